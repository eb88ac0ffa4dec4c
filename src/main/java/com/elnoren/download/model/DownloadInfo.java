/*
 * Serializable data holder for one download task: an id, the source URL, the local storage path,
 * the total size and the number of bytes downloaded so far. Each field has a plain getter and
 * setter with no checks. Nothing here keeps downloadedSize within totalSize, and both sizes stay
 * at zero until they are set.
 */
package com.elnoren.download.model;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    /** the task id, the book's ssid as text */
    private String id;
    /**
     * 下载的URL地址
     */
    private String url;

    /**
     * 下载文件本地存储路径
     */
    private String path;

    /**
     * 下载文件的总大小
     */
    private long totalSize;

    /**
     * 下载文件已下载的字节大小
     */
    private long downloadedSize;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long size) {
        this.totalSize = size;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downedSize) {
        this.downloadedSize = downedSize;
    }
}
