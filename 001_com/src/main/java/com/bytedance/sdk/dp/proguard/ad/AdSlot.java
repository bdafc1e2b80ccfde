package com.bytedance.sdk.dp.proguard.ad;

import java.util.Map;

/**
 * One ad position of a widget: the code id to request, the size in dp and the report fields. The
 * code id is also the key AdManager registers the slot and its listener under, and the id ad
 * events carry.
 */
public class AdSlot {
    /** Ads asked for per request when the widget sets no count. */
    private static final int DEFAULT_AD_COUNT = 3;

    private final String scene;
    private String codeId;
    private Map<String, Object> extra;
    private int widgetHash;
    private String channelId;
    private String category;
    private int width;
    private int height;
    private int adCount = DEFAULT_AD_COUNT;
    private boolean showAd = true;
    private boolean supportLuck;

    private AdSlot(String scene) {
        this.scene = scene;
    }

    public static AdSlot create(String scene) {
        return new AdSlot(scene);
    }

    public static AdSlot obtain(String scene) {
        return create(scene);
    }

    public static AdSlot builder(String scene) {
        return create(scene);
    }

    public AdSlot setCodeId(String codeId) {
        this.codeId = codeId;
        return this;
    }

    public AdSlot codeId(String codeId) {
        return setCodeId(codeId);
    }

    /** Extra report params added to the slot's events. */
    public AdSlot setExtra(Map<String, Object> extra) {
        this.extra = extra;
        return this;
    }

    public AdSlot extras(Map<String, Object> extra) {
        return setExtra(extra);
    }

    public AdSlot setExtraMap(Map<String, Object> extra) {
        return setExtra(extra);
    }

    public AdSlot setEndTypeParams(Map<String, Object> extra) {
        return setExtra(extra);
    }

    /** hashCode of the widget params the slot belongs to; AdManager releases by it. */
    public AdSlot setWidgetHash(int widgetHash) {
        this.widgetHash = widgetHash;
        return this;
    }

    public AdSlot setParamsHash(int widgetHash) {
        return setWidgetHash(widgetHash);
    }

    public AdSlot widgetHash(int widgetHash) {
        return setWidgetHash(widgetHash);
    }

    public AdSlot setHashCode(int widgetHash) {
        return setWidgetHash(widgetHash);
    }

    public AdSlot setId(int widgetHash) {
        return setWidgetHash(widgetHash);
    }

    public AdSlot setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public AdSlot setCategory(String category) {
        this.category = category;
        return this;
    }

    public AdSlot category(String category) {
        return setCategory(category);
    }

    public AdSlot setWidth(int width) {
        this.width = width;
        return this;
    }

    public AdSlot width(int width) {
        return setWidth(width);
    }

    /** 0 leaves the height to the ad. */
    public AdSlot setHeight(int height) {
        this.height = height;
        return this;
    }

    public AdSlot height(int height) {
        return setHeight(height);
    }

    public AdSlot setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }

    /** false: no ad is requested for this slot. */
    public AdSlot setShowAd(boolean showAd) {
        this.showAd = showAd;
        return this;
    }

    public AdSlot supportLuck(boolean supportLuck) {
        this.supportLuck = supportLuck;
        return this;
    }

    /** The code id, reported as "ad_id". */
    public String getCodeId() {
        return codeId;
    }

    public String getAdId() {
        return getCodeId();
    }

    public String getId() {
        return getCodeId();
    }

    public String getSlotId() {
        return getCodeId();
    }

    /** The key the slot and its listener are registered under. */
    public String getKey() {
        return getCodeId();
    }

    public String getListenerKey() {
        return getKey();
    }

    public String getUniqueKey() {
        return getKey();
    }

    public int getWidgetHash() {
        return widgetHash;
    }

    public String getScene() {
        return scene;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public String getCategory() {
        return category;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAdCount() {
        return adCount;
    }

    public boolean isShowAd() {
        return showAd;
    }

}
