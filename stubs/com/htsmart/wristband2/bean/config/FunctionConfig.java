/* Stand-in for the htsmart wristband2 SDK: the watch's function switches ("setting function ..."). */
package com.htsmart.wristband2.bean.config;

public class FunctionConfig extends FlagConfig {
    public FunctionConfig() {
        super("function");
    }
}
