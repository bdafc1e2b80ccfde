package com.bytedance.sdk.dp.proguard.as;

/**
 * Flat holder of string ids. toString gives each field its label, for example e is
 * mFeedNewsListCodeId.
 */
public class DynamicModel {

    /**
     * A and B pair with z for grid cards, and C to E are card ids. F to H are the staggered grid
     * set used by card style 2.
     */
    public String A;

    public String B;

    public String C;

    public String D;

    public String E;

    public String F;

    public String G;

    public String H;

    public String I;

    public String J;

    public String K;

    public String L;

    public String M;

    public String N;

    /**
     * The init values; ConfigManager.getInitSiteId() returns siteId.
     */
    public String partner;
    public String secureKey;
    public String appId;
    public String siteId;

    /**
     * e to m are inner feed ids, and each is copied into news params when non-empty.
     */
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
    public String j;
    public String k;
    public String l;
    public String m;

    /**
     * n to u are the outer feed ids, ordered differently from e to m. n pairs with e, o with g, p
     * with h, q with j, r with f, s with k, t with l, u with m.
     */
    public String n;
    public String o;
    public String p;
    public String q;
    public String r;
    public String s;
    public String t;
    public String u;

    /**
     * v and w go into draw params; ConfigManager.l() returns y.
     */
    public String v;
    public String w;
    public String x;
    public String y;

    public String z;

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
                "," + " mFeedNewsListCodeId='" + e + '\'' +
                ", mFeedRelatedCodeId='" + f + '\'' +
                ", mFeedNewsFirstCodeId='" + g + '\'' +
                ", mFeedNewsSecondCodeId='" + h + '\'' +
                ", mFeedVideoFirstCodeId='" + i + '\'' +
                ", mFeedVideoSecondCodeId='" + j + '\'' +
                ", mFeedNewsDrawCodeId='" + k + '\'' +
                ", mFeedNewsDrawNativeCodeId='" + l + '\'' +
                ", mFeedNewsInterstitialCodeId='" + m + '\'' +
                "," + " mFeedNewsOuterListCodeId='" + n + '\'' +
                ", mFeedNewsOuterFirstCodeId='" + o + '\'' +
                ", mFeedNewsOuterSecondCodeId='" + p + '\'' +
                ", mFeedOuterVideoSecondCodeId='" + q + '\'' +
                ", mFeedOuterRelatedCodeId='" + r + '\'' +
                ", mFeedNewsOuterDrawCodeId='" + s + '\'' +
                ", mFeedNewsOuterDrawNativeCodeId='" + t + '\'' +
                ", mFeedNewsOuterInterstitialCodeId='" + u + '\'' +
                "," + " mSmallDrawCodeId='" + v + '\'' +
                ", mSmallDrawNativeCodeId='" + w + '\'' +
                ", mSmallDrawInterstitialCodeId='" + x + '\'' +
                ", mSmallDrawNoteCodeId='" + y + '\'' +
                "," + " mSmallGridCodeId='" + z + '\'' +
                ", mSmallGridDrawCodeId='" + A + '\'' +
                ", mSmallGridDrawNativeCodeId='" + B + '\'' +
                "," + " mSmallCardCodeId='" + C + '\'' +
                ", mSmallCardDrawCodeId='" + D + '\'' +
                ", mSmallCardDrawNativeCodeId='" + E + '\'' +
                "," + " mSmallStaggeredGridCodeId='" + F + '\'' +
                ", mSmallStaggeredGridDrawCodeId='" + G + '\'' +
                ", mSmallStaggeredGridDrawNativeCodeId='" + H + '\'' +
                "," + " mSmallDrawHalfScreenInterstitialCodeId='" + I + '\'' +
                ", mSmallDrawFullScreenInterstitialCodeId='" + J + '\'' +
                ", mDrawBannerCodeId = '" + K + '\'' +
                ", mLiveCardAdCodeId = '" + L + '\'' +
                ", mLivePreviewDrawAdCodeId = '" + M + '\'' +
                ", mLivePreviewDrawNativeAdCodeId = '" + N + '\'' +
                '}';
    }
}
