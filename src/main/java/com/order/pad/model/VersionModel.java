/*
 * Read-only release record. version is display text, while edition is an int, so it can be
 * compared numerically with the app's versionCode, which the text version could not be.
 */
package com.order.pad.model;

/**
 * Answer of Merchant/upgrade: the newest release, its versionCode (edition), notes and download
 * path.
 */
public class VersionModel {
    private String version;
    private int edition;
    private String description;
    private String path;

    public String getVersion() {
        return version;
    }

    public int getEdition() {
        return edition;
    }

    public String getDescription() {
        return description;
    }

    public String getPath() {
        return path;
    }
}
