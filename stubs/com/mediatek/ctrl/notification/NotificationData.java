/* Stand-in for the MediaTek wearable SDK (2502/2503 watches), which is not served: a phone notification for the watch. */
package com.mediatek.ctrl.notification;

import java.util.List;

public class NotificationData {
    private String[] textList;
    private String packageName;
    private String tickerText;
    private String groupKey;
    private String appID;
    private String tag;
    private long when;
    private int msgId;
    private List<String> actionsList;

    public String[] getTextList() {
        return textList;
    }

    public void setTextList(String[] textList) {
        this.textList = textList;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTickerText() {
        return tickerText;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public List<String> getActionsList() {
        return actionsList;
    }

    public void setActionsList(List<String> actionsList) {
        this.actionsList = actionsList;
    }
}
