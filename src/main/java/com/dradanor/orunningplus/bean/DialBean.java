/*
 * Carries the watch-face server's reply as a status code and a list of DataBean entries. Each
 * entry describes one face with the same seven text fields that LocalDialBean stores. Neither
 * class has setters, so the fields are filled by whatever writes the private fields directly, and
 * they are read through the getters.
 */
package com.dradanor.orunningplus.bean;

import java.util.List;

/**
 * The watch-face server's answer to checkClockDial: status 0 and the faces for the watch.
 */
public class DialBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "DialBean(status=" + status + ", data=" + data + ')';
    }

    public static class DataBean {
        private String id;
        private String adapterID;
        private String dialName;
        private String dialSize;
        private String dialPreviewPath;
        private String filePath;
        private String appDescribe;

        public String getId() {
            return id;
        }

        public String getAdapterID() {
            return adapterID;
        }

        public String getDialName() {
            return dialName;
        }

        public String getDialSize() {
            return dialSize;
        }

        public String getDialPreviewPath() {
            return dialPreviewPath;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getAppDescribe() {
            return appDescribe;
        }

        @Override
        public String toString() {
            // Only id, adapterID, dialName and filePath are printed. For example, a face with id
            // "7" and dialName "Sport" shows as DataBean(id=7, adapterID=null, dialName=Sport,
            // filePath=null).
            return "DataBean(id=" + id + ", adapterID=" + adapterID + ", dialName=" + dialName + ", filePath=" + filePath + ')';
        }
    }
}
