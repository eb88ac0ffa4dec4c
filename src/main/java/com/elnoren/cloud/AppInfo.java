/*
 * Collects metadata about one application release: names, version, download link, update note,
 * md5, icon, channel, size, signature, release date, screenshot and description. Every field has a
 * setter, but md5 is the only one with a getter, so the other values cannot be read back through
 * this class.
 */
package com.elnoren.cloud;

public class AppInfo {

    private String appName;
    private String packageName;
    private String versionName;
    private String downloadUrl;
    private String updateNote;
    private String md5;
    private int versionCode;
    private String iconUrl;
    private String channel;
    private int fileSize;
    private String signature;
    private String releaseDate;
    private String screenshotUrl;
    private String description;

    /**
     * Leaves every String field null and versionCode and fileSize at zero until the setters run.
     */
    public AppInfo() {
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setUpdateNote(String updateNote) {
        this.updateNote = updateNote;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
