package com.bytedance.sdk.dp.proguard.ad;

import com.bytedance.sdk.dp.proguard.model.VideoItem;

/**
 * Extra parameters of one ad request made for a feed item (AdManager.loadAd with a callback): the
 * ad extra and ad info the server sent with the item, its group id and the item itself.
 */
public class AdParamsBuilder {
    private String adExtra;
    private String adInfo;
    private long groupId;
    private VideoItem item;

    public static AdParamsBuilder create() {
        return new AdParamsBuilder();
    }

    public AdParamsBuilder setAdExtra(String adExtra) {
        this.adExtra = adExtra;
        return this;
    }

    public AdParamsBuilder setAdInfo(String adInfo) {
        this.adInfo = adInfo;
        return this;
    }

    public AdParamsBuilder groupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public AdParamsBuilder setItem(VideoItem item) {
        this.item = item;
        return this;
    }

    public String getAdExtra() {
        return adExtra;
    }

    public String getAdInfo() {
        return adInfo;
    }

    public long getGroupId() {
        return groupId;
    }

    public VideoItem getItem() {
        return item;
    }
}
