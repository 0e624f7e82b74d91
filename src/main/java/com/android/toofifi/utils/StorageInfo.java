package com.android.toofifi.utils;

/** A mounted storage volume: its description and its root path. */
public class StorageInfo {
    public final String description;
    public final String path;

    public StorageInfo(String description, String path) {
        this.description = description;
        this.path = path;
    }
}
