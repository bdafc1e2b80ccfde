package com.bytedance.sdk.dp.proguard.as;

/**
 * Flat holder of string ids. toString gives each field its label, for example feedNewsListCodeId
 * is mFeedNewsListCodeId.
 */
public class DynamicModel {

    /**
     * smallGridDrawCodeId and smallGridDrawNativeCodeId pair with smallGridCodeId for grid cards,
     * and smallCardCodeId to smallCardDrawNativeCodeId are card ids. smallStaggeredGridCodeId to
     * smallStaggeredGridDrawNativeCodeId are the staggered grid set used by card style 2.
     */
    public String smallGridDrawCodeId;

    public String smallGridDrawNativeCodeId;

    public String smallCardCodeId;

    public String smallCardDrawCodeId;

    public String smallCardDrawNativeCodeId;

    public String smallStaggeredGridCodeId;

    public String smallStaggeredGridDrawCodeId;

    public String smallStaggeredGridDrawNativeCodeId;

    public String smallDrawHalfScreenInterstitialCodeId;

    public String smallDrawFullScreenInterstitialCodeId;

    public String drawBannerCodeId;

    public String liveCardAdCodeId;

    public String livePreviewDrawAdCodeId;

    public String livePreviewDrawNativeAdCodeId;

    /**
     * The init values; ConfigManager.getInitSiteId() returns siteId.
     */
    public String partner;
    public String secureKey;
    public String appId;
    public String siteId;

    /**
     * feedNewsListCodeId to feedNewsInterstitialCodeId are inner feed ids, and each is copied into
     * news params when non-empty.
     */
    public String feedNewsListCodeId;
    public String feedRelatedCodeId;
    public String feedNewsFirstCodeId;
    public String feedNewsSecondCodeId;
    public String feedVideoFirstCodeId;
    public String feedVideoSecondCodeId;
    public String feedNewsDrawCodeId;
    public String feedNewsDrawNativeCodeId;
    public String feedNewsInterstitialCodeId;

    /**
     * feedNewsOuterListCodeId to feedNewsOuterInterstitialCodeId are the outer feed ids, ordered
     * differently from feedNewsListCodeId to feedNewsInterstitialCodeId. feedNewsOuterListCodeId
     * pairs with feedNewsListCodeId, feedNewsOuterFirstCodeId with feedNewsFirstCodeId,
     * feedNewsOuterSecondCodeId with feedNewsSecondCodeId, feedOuterVideoSecondCodeId with
     * feedVideoSecondCodeId, feedOuterRelatedCodeId with feedRelatedCodeId, feedNewsOuterDrawCodeId
     * with feedNewsDrawCodeId, feedNewsOuterDrawNativeCodeId with feedNewsDrawNativeCodeId,
     * feedNewsOuterInterstitialCodeId with feedNewsInterstitialCodeId.
     */
    public String feedNewsOuterListCodeId;
    public String feedNewsOuterFirstCodeId;
    public String feedNewsOuterSecondCodeId;
    public String feedOuterVideoSecondCodeId;
    public String feedOuterRelatedCodeId;
    public String feedNewsOuterDrawCodeId;
    public String feedNewsOuterDrawNativeCodeId;
    public String feedNewsOuterInterstitialCodeId;

    /**
     * smallDrawCodeId and smallDrawNativeCodeId go into draw params;
     * ConfigManager.getSmallDrawNoteCodeId() returns smallDrawNoteCodeId.
     */
    public String smallDrawCodeId;
    public String smallDrawNativeCodeId;
    public String smallDrawInterstitialCodeId;
    public String smallDrawNoteCodeId;

    public String smallGridCodeId;

    /**
     * Base URL of the content API (config key api_host); HostConfig reads it.
     */
    public String apiHost;

    @Override
    public String toString() {
        // Labels follow field order, and a null field prints as the text null.
        return "DynamicModel{" +
                "mInitPartner='" + partner + '\'' +
                ", mInitSecureKey='" + secureKey + '\'' +
                ", mInitAppId='" + appId + '\'' +
                ", mInitSiteId='" + siteId + '\'' +
                "," + " mFeedNewsListCodeId='" + feedNewsListCodeId + '\'' +
                ", mFeedRelatedCodeId='" + feedRelatedCodeId + '\'' +
                ", mFeedNewsFirstCodeId='" + feedNewsFirstCodeId + '\'' +
                ", mFeedNewsSecondCodeId='" + feedNewsSecondCodeId + '\'' +
                ", mFeedVideoFirstCodeId='" + feedVideoFirstCodeId + '\'' +
                ", mFeedVideoSecondCodeId='" + feedVideoSecondCodeId + '\'' +
                ", mFeedNewsDrawCodeId='" + feedNewsDrawCodeId + '\'' +
                ", mFeedNewsDrawNativeCodeId='" + feedNewsDrawNativeCodeId + '\'' +
                ", mFeedNewsInterstitialCodeId='" + feedNewsInterstitialCodeId + '\'' +
                "," + " mFeedNewsOuterListCodeId='" + feedNewsOuterListCodeId + '\'' +
                ", mFeedNewsOuterFirstCodeId='" + feedNewsOuterFirstCodeId + '\'' +
                ", mFeedNewsOuterSecondCodeId='" + feedNewsOuterSecondCodeId + '\'' +
                ", mFeedOuterVideoSecondCodeId='" + feedOuterVideoSecondCodeId + '\'' +
                ", mFeedOuterRelatedCodeId='" + feedOuterRelatedCodeId + '\'' +
                ", mFeedNewsOuterDrawCodeId='" + feedNewsOuterDrawCodeId + '\'' +
                ", mFeedNewsOuterDrawNativeCodeId='" + feedNewsOuterDrawNativeCodeId + '\'' +
                ", mFeedNewsOuterInterstitialCodeId='" + feedNewsOuterInterstitialCodeId + '\'' +
                "," + " mSmallDrawCodeId='" + smallDrawCodeId + '\'' +
                ", mSmallDrawNativeCodeId='" + smallDrawNativeCodeId + '\'' +
                ", mSmallDrawInterstitialCodeId='" + smallDrawInterstitialCodeId + '\'' +
                ", mSmallDrawNoteCodeId='" + smallDrawNoteCodeId + '\'' +
                "," + " mSmallGridCodeId='" + smallGridCodeId + '\'' +
                ", mSmallGridDrawCodeId='" + smallGridDrawCodeId + '\'' +
                ", mSmallGridDrawNativeCodeId='" + smallGridDrawNativeCodeId + '\'' +
                "," + " mSmallCardCodeId='" + smallCardCodeId + '\'' +
                ", mSmallCardDrawCodeId='" + smallCardDrawCodeId + '\'' +
                ", mSmallCardDrawNativeCodeId='" + smallCardDrawNativeCodeId + '\'' +
                "," + " mSmallStaggeredGridCodeId='" + smallStaggeredGridCodeId + '\'' +
                ", mSmallStaggeredGridDrawCodeId='" + smallStaggeredGridDrawCodeId + '\'' +
                ", mSmallStaggeredGridDrawNativeCodeId='" + smallStaggeredGridDrawNativeCodeId + '\'' +
                "," + " mSmallDrawHalfScreenInterstitialCodeId='" + smallDrawHalfScreenInterstitialCodeId + '\'' +
                ", mSmallDrawFullScreenInterstitialCodeId='" + smallDrawFullScreenInterstitialCodeId + '\'' +
                ", mDrawBannerCodeId = '" + drawBannerCodeId + '\'' +
                ", mLiveCardAdCodeId = '" + liveCardAdCodeId + '\'' +
                ", mLivePreviewDrawAdCodeId = '" + livePreviewDrawAdCodeId + '\'' +
                ", mLivePreviewDrawNativeAdCodeId = '" + livePreviewDrawNativeAdCodeId + '\'' +
                '}';
    }
}
