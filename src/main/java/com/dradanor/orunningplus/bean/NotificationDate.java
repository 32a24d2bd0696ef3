package com.dradanor.orunningplus.bean;

/**
 * A phone notification, call or message to show on the watch: the sending app's package, the
 * notification tag, and its title and text.
 */
public class NotificationDate {
    private final String pkg;
    private final String tag;
    private final String contentTitle;
    private final String contentText;

    public NotificationDate(String pkg, String tag, String contentTitle, String contentText) {
        this.pkg = pkg;
        this.tag = tag;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
    }

    public String getPkg() {
        return pkg;
    }

    public String getTag() {
        return tag;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentText() {
        return contentText;
    }

    @Override
    public String toString() {
        return "NotificationDate(pkg=" + pkg + ", tag=" + tag + ", contentTitle=" + contentTitle + ", contentText=" + contentText + ')';
    }
}
