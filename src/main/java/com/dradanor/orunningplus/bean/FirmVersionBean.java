package com.dradanor.orunningplus.bean;

/**
 * The firmware server's answer to checkFirmware: whether an update exists, its version and file.
 */
public class FirmVersionBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "FirmVersionBean(data=" + data + ')';
    }

    public static class DataBean {
        private String needUpdate;
        private String version;
        private String filePath;

        /** "true" when the watch should be updated. */
        public String getNeedUpdate() {
            return needUpdate;
        }

        public String getVersion() {
            return version;
        }

        public String getFilePath() {
            return filePath;
        }

        @Override
        public String toString() {
            return "DataBean(needUpdate=" + needUpdate + ", version=" + version + ", filePath=" + filePath + ')';
        }
    }
}
