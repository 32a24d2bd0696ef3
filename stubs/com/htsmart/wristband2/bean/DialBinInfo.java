/* Stand-in for the htsmart wristband2 SDK: the dial the watch holds; shape 0 is square, 1 round. */
package com.htsmart.wristband2.bean;

public class DialBinInfo {
    private final int shape;

    public DialBinInfo(int shape) {
        this.shape = shape;
    }

    public int getShape() {
        return shape;
    }
}
