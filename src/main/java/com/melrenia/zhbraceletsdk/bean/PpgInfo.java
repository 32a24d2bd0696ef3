/*
 * Wraps one list of doubles; getPpgData returns the same list the constructor received.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：PpgInfo，PPG波形实体类
 */

public class PpgInfo {
    private List<Double> ppgData;

    public PpgInfo(List<Double> ppgData) {
        this.ppgData = ppgData;
    }

    public List<Double> getPpgData() {
        return ppgData;
    }
}
