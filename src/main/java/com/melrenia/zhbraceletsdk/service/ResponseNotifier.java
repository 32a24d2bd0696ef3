/*
 * Passes each kind of device response on to every registered SimplePerformerListener. Each method
 * walks the given list by index in list order and invokes one callback with the same argument.
 * Listeners run synchronously on the calling thread, so a slow or throwing callback delays or
 * stops the ones after it. An empty list does nothing, and a null list throws
 * NullPointerException.
 */
package com.melrenia.zhbraceletsdk.service;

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
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;
import java.util.List;

public class ResponseNotifier {
    /**
     * size() is read again on each pass, so a listener added to the list by a callback earlier in
     * the loop is also called in this pass.
     */
    public static void notifyComplete(ArrayList<SimplePerformerListener> listeners) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResponseComplete();
        }
    }

    /**
     * Every listener receives the same DeviceInfo reference, so any change one listener makes to
     * it is visible to the listeners called after it.
     */
    public static void notifyDeviceInfo(ArrayList<SimplePerformerListener> listeners, DeviceInfo info) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResponseDeviceInfo(info);
        }
    }

    public static void notifyEcgInfo(ArrayList<SimplePerformerListener> listeners, EcgInfo info) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResponseEcgInfo(info);
        }
    }

    public static void notifyHeartInfo(ArrayList<SimplePerformerListener> listeners, HeartInfo info) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResponseHeartInfo(info);
        }
    }

    public static void notifyMotionInfo(ArrayList<SimplePerformerListener> listeners, MotionInfo info) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResponseMotionInfo(info);
        }
    }

    public static void notifyOffLineInfo(ArrayList<SimplePerformerListener> listeners, OffLineEcgInfo info) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResponseOffLineInfo(info);
        }
    }

    public static void notifyPoHeartInfo(ArrayList<SimplePerformerListener> listeners, PoHeartInfo info) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResponsePoHeartInfo(info);
        }
    }

    public static void notifyPpgInfo(ArrayList<SimplePerformerListener> listeners, PpgInfo info) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResponsePpgInfo(info);
        }
    }

    public static void notifySleepInfo(ArrayList<SimplePerformerListener> listeners, SleepInfo info) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResponseSleepInfo(info);
        }
    }

    public static void notifyWoHeartInfo(ArrayList<SimplePerformerListener> listeners, WoHeartInfo info) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResponseWoHeartInfo(info);
        }
    }

    /**
     * The same list object goes to every listener, so items one listener adds or removes are seen
     * by the later ones.
     */
    public static void notifyOffMotionModel(ArrayList<SimplePerformerListener> listeners, List<OffMotionModleInfo> offMotionModleInfos) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResponseOffMotionModleInfo(offMotionModleInfos);
        }
    }

    /**
     * Takes no payload; each listener is only told that the event happened.
     */
    public static void notifyPhoto(ArrayList<SimplePerformerListener> listeners) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResponsePhoto();
        }
    }

    public static void notifyFindPhone(ArrayList<SimplePerformerListener> listeners) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResponseFindPhone();
        }
    }

    public static void notifyOffLineStart(ArrayList<SimplePerformerListener> listeners) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResponseOffLineStart();
        }
    }

    public static void notifyOffLineEnd(ArrayList<SimplePerformerListener> listeners) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResponseOffLineEnd();
        }
    }
}
