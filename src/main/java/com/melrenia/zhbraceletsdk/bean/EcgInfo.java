/*
 * Carries one ECG result: the wave samples as a list of doubles, plus ecgHR, ecgSBP, ecgDBP and
 * five health index ints. Every field is set once in the constructor and read only through
 * getters.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：EcgInfo，心电数据实体类
 */

public class EcgInfo {
    private List<Double> ecgData;
    private int ecgHR;
    private int ecgSBP;
    private int ecgDBP;
    private int healthHrvIndex;
    private int healthFatigueIndex;
    private int healthLoadIndex;
    private int healthBodyIndex;
    private int healtHeartIndex;

    /**
     * No argument is checked; a null list is stored as null.
     */
    public EcgInfo(List<Double> ecgData, int ecgHR, int ecgSBP, int ecgDBP, int healthHrvIndex, int healthFatigueIndex, int healthLoadIndex, int healthBodyIndex, int healtHeartIndex) {
        // Stores the caller's list itself, not a copy, so later changes to it show through
        // getEcgData.
        this.ecgData = ecgData;
        this.ecgHR = ecgHR;
        this.ecgSBP = ecgSBP;
        this.ecgDBP = ecgDBP;
        this.healthHrvIndex = healthHrvIndex;
        this.healthFatigueIndex = healthFatigueIndex;
        this.healthLoadIndex = healthLoadIndex;
        this.healthBodyIndex = healthBodyIndex;
        this.healtHeartIndex = healtHeartIndex;
    }

    public List<Double> getEcgData() {
        return ecgData;
    }

    public int getEcgHR() {
        return ecgHR;
    }

    public int getEcgSBP() {
        return ecgSBP;
    }

    public int getEcgDBP() {
        return ecgDBP;
    }

    public int getHealthHrvIndex() {
        return healthHrvIndex;
    }

    public int getHealthFatigueIndex() {
        return healthFatigueIndex;
    }

    public int getHealthLoadIndex() {
        return healthLoadIndex;
    }

    public int getHealthBodyIndex() {
        return healthBodyIndex;
    }

    public int getHealtHeartIndex() {
        return healtHeartIndex;
    }
}
