/*
 * Describes a media item by its URLs, file key, play source ID, sizes, duration and offset, with a
 * getter and setter for each.
 */
package com.bytedance.vcloud.preload;

import java.util.List;

public interface IMediaLoadMedia {
    List<String> getUrls();
    void setUrls(List<String> urls);
    long getFileSize();
    void setFileSize(long size);
    String getFileKey();
    void setFileKey(String fileKey);
    long getDownloadSize();
    void setDownloadSize(long size);
    long getDuration();
    void setDuration(long duration);
    long getOffset();
    void setOffset(long offset);
    String getPlaySourceId();
    void setPlaySourceId(String playSourceId);
    /**
     * Media serve as keys in IMediaLoadStateSupplier.getCacheState maps, so map lookups depend on
     * these two methods.
     */
    @Override
    public boolean equals(Object obj);
    @Override
    public int hashCode();
}
