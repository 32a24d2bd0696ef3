package com.dradanor.orunningplus.bean;

import java.util.List;

/**
 * One entry of the remote-config list btdevice_list: a protocol and the watch names that use it.
 */
public class DeviceProtocol {
    private String protocol;
    private List<String> btdevice_list;

    public String getProtocol() {
        return protocol;
    }

    public List<String> getBtdevice_list() {
        return btdevice_list;
    }
}
