/*
 * Serializable record of one download, stored as a map value in the file that DownloadUtils reads
 * and writes. The six-argument constructor fills the fields known when a download is enqueued;
 * downloadPath is set later by the completion receiver. Only the seven-argument constructor or
 * setFileName sets fileName.
 */
package com.melvabex.sdk.business.downloader.domestic;

import java.io.Serializable;

public class ResourceDownloadInfo implements Serializable {
    /**
     * Records are stored with this id, so a change to it makes the existing file unreadable, which
     * the getDownloadTask methods turn into an empty result.
     */
    public static final long serialVersionUID = 20170523;

    private String resourceId;
    private int resourceType;
    private String resourcetitle;
    private String resourceLogo;
    private String resourceDestFolder;
    private long downloadId;
    /**
     * Null until the completion receiver stores the local file path of the finished download.
     */
    private String downloadPath;
    /**
     * DownloadUtils.download uses the six-argument constructor, so its records keep this null.
     */
    private String fileName;

    public ResourceDownloadInfo() {}

    /**
     * Delegates the shared fields to the six-argument constructor, then adds fileName.
     */
    public ResourceDownloadInfo(String resourceId , int resourceType, String resourcetitle, String resourceLogo, String desFolder, String fileName, long downloadId) {
        this(resourceId, resourceType, resourcetitle, resourceLogo, desFolder, downloadId);
        this.fileName = fileName;
    }

    public ResourceDownloadInfo(String resourceId , int resourceType, String resourcetitle, String resourceLogo, String desFolder, long downloadId) {
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.resourcetitle = resourcetitle;
        this.resourceLogo = resourceLogo;
        this.downloadId = downloadId;
        this.resourceDestFolder = desFolder;
    }

    public String getResourceLogo() {
        return resourceLogo;
    }

    public void setResourceLogo(String resourceLogo) {
        this.resourceLogo = resourceLogo;
    }

    public String getResourcetitle() {
        return resourcetitle;
    }

    public void setResourcetitle(String resourcetitle) {
        this.resourcetitle = resourcetitle;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getResourceDestFolder() {
        return resourceDestFolder;
    }

    public void setResourceDestFolder(String resourceDestFolder) {
        this.resourceDestFolder = resourceDestFolder;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
