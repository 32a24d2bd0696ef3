/*
 * Holds one measurement result as three ints, mesureInfoHR, mesureInfoSBP and mesureInfoDBP, fixed
 * by the constructor and read only through getters; it has the same shape as HeartInfo.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：MesureInfo，测量结果实体类
 */

public class MesureInfo {
    private int mesureInfoHR;
    private int mesureInfoSBP;
    private int mesureInfoDBP;

    public MesureInfo(int mesureInfoHR, int mesureInfoSBP, int mesureInfoDBP) {
        this.mesureInfoHR = mesureInfoHR;
        this.mesureInfoSBP = mesureInfoSBP;
        this.mesureInfoDBP = mesureInfoDBP;
    }

    public int getMesureInfoHR() {
        return mesureInfoHR;
    }

    public int getMesureInfoSBP() {
        return mesureInfoSBP;
    }

    public int getMesureInfoDBP() {
        return mesureInfoDBP;
    }
}
