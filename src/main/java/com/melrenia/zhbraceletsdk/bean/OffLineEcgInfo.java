/*
 * Carries one stored ECG record: a date string, the wave data list, and ints for offLineEcgHR,
 * offLineEcgSBP, offLineEcgDBP and five health indexes. Every field is set in the constructor and
 * read only through getters, so no field changes after construction.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：OffLineEcgInfo，离线心电实体类
 */

public class OffLineEcgInfo {
    /**
     * Kept as the string passed in; it is never parsed here.
     */
    private String offLineEcgDate;
    /**
     * A raw List with no declared element type, so any object can be stored and readers of
     * getOffLineEcgData must cast each element.
     */
    private List offLineEcgData;
    private int offLineEcgHR;
    private int offLineEcgSBP;
    private int offLineEcgDBP;
    private int offLineHealthHrvIndex;
    private int offLineHealthFatigueIndex;
    private int offLineHealthLoadIndex;
    private int offLineHealthBodyIndex;
    private int offLineHealtHeartIndex;

    public OffLineEcgInfo(String offLineEcgDate, List offLineEcgData, int offLineEcgHR, int offLineEcgSBP, int offLineEcgDBP, int offLineHealthHrvIndex, int offLineHealthFatigueIndex, int offLineHealthLoadIndex, int offLineHealthBodyIndex, int offLineHealtHeartIndex) {
        this.offLineEcgDate = offLineEcgDate;
        // Stores the caller's list itself, not a copy.
        this.offLineEcgData = offLineEcgData;
        this.offLineEcgHR = offLineEcgHR;
        this.offLineEcgSBP = offLineEcgSBP;
        this.offLineEcgDBP = offLineEcgDBP;
        this.offLineHealthHrvIndex = offLineHealthHrvIndex;
        this.offLineHealthFatigueIndex = offLineHealthFatigueIndex;
        this.offLineHealthLoadIndex = offLineHealthLoadIndex;
        this.offLineHealthBodyIndex = offLineHealthBodyIndex;
        this.offLineHealtHeartIndex = offLineHealtHeartIndex;
    }

    public String getOffLineEcgDate() {
        return offLineEcgDate;
    }

    public List getOffLineEcgData() {
        return offLineEcgData;
    }

    public int getOffLineEcgHR() {
        return offLineEcgHR;
    }

    public int getOffLineEcgSBP() {
        return offLineEcgSBP;
    }

    public int getOffLineEcgDBP() {
        return offLineEcgDBP;
    }

    public int getOffLineHealthHrvIndex() {
        return offLineHealthHrvIndex;
    }

    public int getOffLineHealthFatigueIndex() {
        return offLineHealthFatigueIndex;
    }

    public int getOffLineHealthLoadIndex() {
        return offLineHealthLoadIndex;
    }

    public int getOffLineHealthBodyIndex() {
        return offLineHealthBodyIndex;
    }

    public int getOffLineHealtHeartIndex() {
        return offLineHealtHeartIndex;
    }
}
