/*
 * Read-only view of one feed item that the SDK hands to the host through DPNativeDataListener
 * after loadNativeVideo or loadNativeNews. The host renders the item itself and calls enterDetail
 * to open its page.
 */
package com.bytedance.sdk.dp;

import java.util.List;

/**
 * One feed item for the host's own (self-rendered) UI.
 */
public interface IDPNativeData {

    long getGroupId();

    String getTag();

    String getTitle();

    String getUserName();

    String getUserAvatarUrl();

    String getSource();

    boolean isHasVideo();

    long getVideoDuration();

    long getCommentCount();

    long getCoverMode();

    List<Image> getCoverImageList();

    int getCellType();

    boolean isLike();

    boolean isFavor();

    int getWatchCount();

    int getUpCount();

    /**
     * Opens the item's detail page.
     */
    void enterDetail();

    String getDataExtra();

    interface Image {
        String getUrl();

        String getUri();

        int getWidth();

        int getHeight();
    }

    /**
     * Receives either the loaded list or an error code with its message.
     */
    interface DPNativeDataListener {
        void onDPNativeDataLoad(List<IDPNativeData> list);

        void onDPError(int code, String msg);
    }
}
