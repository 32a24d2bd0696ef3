/*
 * Holds a motion summary for a date string: a step count, distance and calorie values as floats,
 * and a list of ints in motionData. All five are set once in the constructor and read only through
 * getters.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：MotionInfo，运动数据实体类：当天总量及每小时步数
 */

public class MotionInfo {
    private String motionDate;
    private int motionStep;
    private float motionDistance;
    private float motionCalorie;
    private List<Integer> motionData;

    public MotionInfo(String motionDate, int motionStep, float motionDistance, float motionCalorie, List<Integer> motionData) {
        this.motionDate = motionDate;
        this.motionStep = motionStep;
        this.motionDistance = motionDistance;
        this.motionCalorie = motionCalorie;
        // The list is kept by reference, not copied.
        this.motionData = motionData;
    }

    public String getMotionDate() {
        return motionDate;
    }

    public int getMotionStep() {
        return motionStep;
    }

    public float getMotionDistance() {
        return motionDistance;
    }

    public float getMotionCalorie() {
        return motionCalorie;
    }

    public List<Integer> getMotionData() {
        return motionData;
    }
}
