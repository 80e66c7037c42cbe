/*
 * Plain mutable holder that callers fill field by field as they read a bundle file. Every field
 * starts null, 0 or false, and nothing is checked when a field is set.
 */
package com.evdabex.app.bean;

import android.graphics.Bitmap;

/** An .xapk/.apks bundle on the device: what its manifest says and where it unpacks. */
public class XBapkInfo {
    /**
     * Path of the bundle file itself, separate from unzipDirectory, where its contents go.
     */
    private String filePath;
    private String fileType;
    /**
     * Stays null until set; this class does not unpack anything itself.
     */
    private String unzipDirectory;
    private String appNamae;
    private String versionName;
    private String packageName;
    /**
     * appSize is the display text and longSize the number. The two are set separately, and nothing
     * here keeps them in step.
     */
    private String appSize;
    private long longSize;
    /**
     * Stays false until a caller sets it; nothing here checks the device.
     */
    private boolean installed;
    /**
     * Holds the caller's Bitmap itself, not a copy, so recycling it elsewhere affects this holder
     * too.
     */
    private Bitmap bitmap;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getUnzipDirectory() {
        return unzipDirectory;
    }

    public void setUnzipDirectory(String unzipDirectory) {
        this.unzipDirectory = unzipDirectory;
    }

    public String getAppNamae() {
        return appNamae;
    }

    public void setAppNamae(String appNamae) {
        this.appNamae = appNamae;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public long getLongSize() {
        return longSize;
    }

    public void setLongSize(long longSize) {
        this.longSize = longSize;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
