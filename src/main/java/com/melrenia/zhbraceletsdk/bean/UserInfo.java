/*
 * Holds height, weight, age and sex as values fixed by the constructor, with no setters and no
 * validation.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：UserInfo，用户资料实体类，身高厘米、体重公斤，sex 为 true 表示男
 */

public class UserInfo {
    private int userHeight;
    private int userWeight;
    private int age;
    private boolean sex;

    public UserInfo(int userHeight, int userWeight, int age, boolean sex) {
        this.userHeight = userHeight;
        this.userWeight = userWeight;
        this.age = age;
        this.sex = sex;
    }

    public int getUserHeight() {
        return userHeight;
    }

    public int getUserWeight() {
        return userWeight;
    }

    public int getAge() {
        return age;
    }

    /**
     * Returns the raw flag as stored; no other sex encoding is applied here.
     */
    public boolean getSex() {
        return sex;
    }
}
