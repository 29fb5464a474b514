/*
 * Holds device settings as strings: a master-device flag, an access key and secret, a password,
 * and a nested list of further SettingDBModel entries. The constructor fills the four strings
 * only.
 */
package com.evdenex.app.PasienQu.models;

import java.util.ArrayList;

public class SettingDBModel {
    /**
     * Kept as a String rather than a boolean, so callers compare its text; read it through
     * getisMasterDevice.
     */
    private String isMasterDevice;
    private String AccessKey;
    private String AccessSecret;
    /**
     * Not set by the constructor, so it is null until setItems is called.
     */
    private ArrayList<SettingDBModel> Items;
    private String Password;

    public SettingDBModel(String isMasterDevice, String accessKey, String accessSecret, String password) {
        this.isMasterDevice = isMasterDevice;
        AccessKey = accessKey;
        AccessSecret = accessSecret;
        Password = password;
    }

    public String getisMasterDevice() {
        return isMasterDevice;
    }

    public void setIsMasterDevice(String name) { this.isMasterDevice = name; }

    public String getAccessKey() {
        return AccessKey;
    }

    public void setAccessKey(String AccessKey) {
        this.AccessKey = AccessKey;
    }

    public String getAccessSecret() {
        return AccessSecret;
    }

    public void setAccessSecret(String AccessSecret) {
        this.AccessSecret = AccessSecret;
    }

    public ArrayList<SettingDBModel> getItems() {
        return Items;
    }

    public void setItems(ArrayList<SettingDBModel> Items) {
        this.Items = Items;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }
}
