/*
 * Holds parameters for a draw feed request or page in a fluent style. create() returns an instance
 * with duration, position and refPosition at -1, source set to an empty string and firstItem null,
 * and each setter stores one value and returns the same builder for chaining. The fields are
 * public, so callers read them directly; there is no build step.
 */
package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DrawHolderBuilder {
    public String groupId;
    public int type;
    public String adCodeId;
    public String nativeAdCodeId;
    public String scene;
    public List<VideoItem> items;
    public int count;
    public String source;
    public Map<String, Object> extraMap;
    public int offset;
    public int pageSize;
    public int pageIndex;
    public long duration;
    public int position;

    /**
     * -1 means no reference position has been set.
     */
    public int refPosition = -1;
    public VideoItem firstItem = null;

    private DrawHolderBuilder() {
        this.duration = -1;
        this.position = -1;
        this.source = "";
    }

    public static DrawHolderBuilder create() {
        return new DrawHolderBuilder();
    }

    public DrawHolderBuilder setGroupId(String group) {
        groupId = group;
        return this;
    }

    public DrawHolderBuilder setItem(VideoItem item) {
        // A null item is ignored and keeps any earlier items; otherwise the single item replaces
        // the list's contents, and the list is reused.
        if (item == null) {
            return this;
        }
        if (items == null) {
            items = new LinkedList<>();
        }
        items.clear();
        items.add(item);
        return this;
    }

    public DrawHolderBuilder setItems(List<VideoItem> videos) {
        List<VideoItem> realList = (List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(videos, List.class, "com.byted.dpsdklivex");
        // A null list leaves items unchanged, while an empty list clears them. The elements are
        // copied into the builder's own LinkedList, so later changes to the caller's list do not
        // affect it.
        if (realList == null) {
            return this;
        }
        if (items == null) {
            items = new LinkedList<>();
        }
        items.clear();
        items.addAll(realList);
        return this;
    }

    public DrawHolderBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public DrawHolderBuilder setAdCodeId(String adCodeId) {
        this.adCodeId = adCodeId;
        return this;
    }

    public DrawHolderBuilder setNativeAdCodeId(String nativeAdCodeId) {
        this.nativeAdCodeId = nativeAdCodeId;
        return this;
    }

    public DrawHolderBuilder setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public boolean hasItems() {
        // Returns false both when no items were ever set and when the last list given was empty.
        return items != null && !items.isEmpty();
    }

    public DrawHolderBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public DrawHolderBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public DrawHolderBuilder setExtraMap(Map<String, Object> ext) {
        this.extraMap = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(ext, Map.class, "com.byted.dpsdklivex");
        return this;
    }

    public DrawHolderBuilder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public DrawHolderBuilder setPageSize(int size) {
        this.pageSize = size;
        return this;
    }

    public DrawHolderBuilder setPageIndex(int index) {
        this.pageIndex = index;
        return this;
    }

    public DrawHolderBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public DrawHolderBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public DrawHolderBuilder setRefPosition(int position) {
        this.refPosition = position;
        return this;
    }

    public DrawHolderBuilder setFirstItem(VideoItem item) {
        this.firstItem = item;
        return this;
    }
}
