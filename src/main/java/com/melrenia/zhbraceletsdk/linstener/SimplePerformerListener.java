/*
 * Base class for bracelet data callbacks in which every method has an empty body, so a subclass
 * overrides only the events it cares about and ignores the rest. Because the bodies are empty,
 * adding a method here does not break existing subclasses. Each data callback receives one parsed
 * bean, except offline motion, which arrives as a list. The callbacks without parameters only
 * signal that an event happened.
 */
package com.melrenia.zhbraceletsdk.linstener;

import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.EcgInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.OffLineEcgInfo;
import com.melrenia.zhbraceletsdk.bean.OffMotionModleInfo;
import com.melrenia.zhbraceletsdk.bean.PoHeartInfo;
import com.melrenia.zhbraceletsdk.bean.PpgInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;

import java.util.List;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.linstener</p>
 * <p>类描述：SimplePerformerListener，手环数据回调，每个方法默认不做任何事，按需覆盖
 */

public class SimplePerformerListener {
    public void onResponseComplete() {
    }

    public void onResponseDeviceInfo(DeviceInfo deviceInfo) {
    }

    public void onResponseEcgInfo(EcgInfo ecgInfo) {
    }

    public void onResponseHeartInfo(HeartInfo heartInfo) {
    }

    public void onResponseMotionInfo(MotionInfo motionInfo) {
    }

    /**
     * Carries an OffLineEcgInfo; onResponseOffLineStart and onResponseOffLineEnd below carry no
     * data.
     */
    public void onResponseOffLineInfo(OffLineEcgInfo ecgInfo) {
    }

    public void onResponsePoHeartInfo(PoHeartInfo heartInfo) {
    }

    public void onResponsePpgInfo(PpgInfo ppgInfo) {
    }

    public void onResponseSleepInfo(SleepInfo sleepInfo) {
    }

    public void onResponseWoHeartInfo(WoHeartInfo woHeartInfo) {
    }

    public void onResponseOffMotionModleInfo(List<OffMotionModleInfo> offMotionModleInfos) {
    }

    public void onResponsePhoto() {
    }

    public void onResponseFindPhone() {
    }

    public void onResponseOffLineStart() {
    }

    public void onResponseOffLineEnd() {
    }
}
