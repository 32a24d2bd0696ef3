/*
 * Pairs a date string with a list of hourly values, both fixed at construction.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：WoHeartInfo，静息心率记录实体类：当天每小时数值
 */

public class WoHeartInfo {
    private String woHeartDate;
    private List<Integer> woHeartData;

    public WoHeartInfo(String woHeartDate, List<Integer> woHeartData) {
        this.woHeartDate = woHeartDate;
        this.woHeartData = woHeartData;
    }

    public String getWoHeartDate() {
        return woHeartDate;
    }

    /**
     * Returns the same list object the constructor received, so a change made through any holder
     * is seen by all of them.
     */
    public List<Integer> getWoHeartData() {
        return woHeartData;
    }
}
