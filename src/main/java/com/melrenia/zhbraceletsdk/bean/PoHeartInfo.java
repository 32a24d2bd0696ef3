/*
 * Holds a date string, one poHeartRecent value and a list of ints for that date, all set once in
 * the constructor. getPoHeartData returns the stored list itself, not a copy.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：PoHeartInfo，心率记录实体类：最近一次心率及当天每小时心率
 */

public class PoHeartInfo {
    private String poHeartDate;
    private int poHeartRecent;
    private List<Integer> poHeartData;

    public PoHeartInfo(String poHeartDate, int poHeartRecent, List<Integer> poHeartData) {
        this.poHeartDate = poHeartDate;
        this.poHeartRecent = poHeartRecent;
        this.poHeartData = poHeartData;
    }

    public String getPoHeartDate() {
        return poHeartDate;
    }

    public int getPoHeartRecent() {
        return poHeartRecent;
    }

    public List<Integer> getPoHeartData() {
        return poHeartData;
    }
}
