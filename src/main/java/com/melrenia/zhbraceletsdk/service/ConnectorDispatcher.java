package com.melrenia.zhbraceletsdk.service;

import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;

import java.util.ArrayList;

/**
 * Calls one connection callback on every listener in list order, on the caller's thread, like
 * ResponseNotifier does for the data callbacks.
 */
public class ConnectorDispatcher {
    public static void notifyConnected(ArrayList<ConnectorListener> listeners) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onConnect();
        }
    }

    public static void notifyDisconnected(ArrayList<ConnectorListener> listeners) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onDisconnect();
        }
    }
}
