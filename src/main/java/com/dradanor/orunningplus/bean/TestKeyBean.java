package com.dradanor.orunningplus.bean;

/**
 * The firmware server's answer to testKey: data.type "0" accepts the key.
 */
public class TestKeyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String type;

        public String getType() {
            return type;
        }
    }
}
