/*
 * Exposes one VideoItem plus a category string through IDPNativeData, so callers read display
 * fields without touching the model. Each getter checks the shared feed field and forwards to it.
 * getDataExtra packs the item into one opaque string, and NativeDataManager.parseItem rebuilds a
 * feed from that string when the matching group id is passed back. enterDetail is empty here, and
 * NewsNativeData overrides it. Cover images are copied into new ImageInfo objects on each call.
 */
package com.bytedance.sdk.dp.proguard.nativedata;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.proguard.common.StringUtils;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.resource.ResourceIds;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapts one VideoItem to the public IDPNativeData view. Every getter tolerates a null feed and
 * answers 0, false, an empty string or null instead of throwing.
 */
public class BaseNativeData implements IDPNativeData {
    /**
     * The item being exposed. It may be null, and every getter tests it before use. Subclasses
     * read it directly.
     */
    protected VideoItem feed;
    /**
     * No getter returns this. It is only written into the getDataExtra payload, where parseItem
     * puts it back on the rebuilt feed when it is non-empty.
     */
    protected String category;

    public BaseNativeData(VideoItem feed, String category) {
        this.feed = feed;
        this.category = category;
    }

    @Override
    public long getGroupId() {
        if (feed == null) {
            return 0;
        }
        return feed.getGroupId();
    }

    @Override
    public String getTag() {
        if (feed == null) {
            return "";
        }
        return feed.getTag();
    }

    @Override
    public String getTitle() {
        if (feed == null) {
            return "";
        }
        // A null or empty title falls back to a string resource read from the SDK context. The
        // resource id goes through mapRes with its type and name, so an untitled item still has
        // display text.
        if (TextUtils.isEmpty(feed.getTitle())) {
            return InnerManager.getContext().getString(ZeusTransformUtils.mapRes(
                    ResourceIds.string.ttdp_news_draw_video_text, "string", "ttdp_news_draw_video_text"));
        } else {
            return feed.getTitle();
        }
    }

    @Override
    public String getUserName() {
        // Both the feed and its user are checked, because the user can be absent while the feed is
        // present.
        if (feed == null || feed.getUser() == null) {
            return "";
        }
        return feed.getUser().getName();
    }

    @Override
    public String getUserAvatarUrl() {
        if (feed == null || feed.getUser() == null) {
            return "";
        }
        return feed.getUser().getAvatarUrl();
    }

    @Override
    public String getSource() {
        if (feed == null) {
            return "";
        }
        return feed.getSource();
    }

    @Override
    public boolean isHasVideo() {
        if (feed == null) {
            return false;
        }
        return feed.hasVideo();
    }

    @Override
    public long getVideoDuration() {
        if (feed == null) {
            return 0;
        }
        return feed.getVideoDuration();
    }

    @Override
    public long getCommentCount() {
        if (feed == null) {
            return 0;
        }
        return feed.getCommentCount();
    }

    @Override
    public long getCoverMode() {
        if (feed == null) {
            return 0;
        }
        return feed.getCoverMode();
    }

    @Override
    public List<Image> getCoverImageList() {
        // A null feed yields null, not an empty list, and buildCoverImages also yields null when
        // the feed has no cover list. Callers must handle null as well as empty.
        if (this.feed == null) {
            return null;
        }
        return buildCoverImages();
    }

    @Override
    public int getCellType() {
        if (this.feed == null) {
            return 0;
        }
        return feed.getCellType();
    }

    @Override
    public boolean isLike() {
        if (feed == null) {
            return false;
        }
        return feed.isLike();
    }

    @Override
    public boolean isFavor() {
        if (feed == null) {
            return false;
        }
        return feed.isFavor();
    }

    @Override
    public int getWatchCount() {
        if (feed == null) {
            return 0;
        }
        return feed.getWatchCount();
    }

    @Override
    public int getUpCount() {
        if (feed == null) {
            return 0;
        }
        return feed.getUpCount();
    }

    /**
     * Does nothing in the base class. Items from NativePresenter.loadVideo are plain
     * BaseNativeData, so this call has no effect for them; they are opened through
     * NativeDataManager.openVideo with the extra string.
     */
    @Override
    public void enterDetail() {

    }

    /**
     * Returns "" when there is no original JSON; parseItem rejects such input because it needs
     * more than 16 characters. Otherwise the group id as a decimal string is the key. For group id
     * 123 the result is encrypt(json, "123") + transform(digest("123")), and only a call passing
     * 123 again will decode it.
     */
    @Override
    public String getDataExtra() {
        if (feed == null || feed.getOriginalJson() == null) {
            return "";
        }
        JSONObject jsonObject = JSON.build();
        // The original feed JSON is stored as a string, not as a nested object. parseItem reads it
        // with getString and parses it a second time.
        JSON.putObject(jsonObject, "feed_original", feed.getOriginalJson().toString());
        JSON.putBoolean(jsonObject, "is_like", feed.isLike());
        JSON.putBoolean(jsonObject, "is_favor", feed.isFavor());
        JSON.putObject(jsonObject, "category", category);

        // encrypted payload followed by the transformed digest of the group id
        String groupId = String.valueOf(feed.getGroupId());
        String encrypt = CryptoUtils.encrypt(jsonObject.toString(), groupId);
        String digest = CryptoUtils.digest(groupId);
        encrypt = encrypt + StringUtils.transform(digest);
        return encrypt;
    }

    /**
     * Builds a fresh list on each call and keeps the source order. Entries for which the cast
     * check gives null are skipped, so the result can be shorter than the feed's list. Returns
     * null when the feed has no cover list.
     */
    private List<Image> buildCoverImages() {
        if (feed == null || feed.getCoverImages() == null) {
            return null;
        }
        List<NewsImage> coverImages = feed.getCoverImages();
        List<Image> images = new ArrayList<>();
        for (int i = 0; i < coverImages.size(); i++) {
            NewsImage coverImage = (NewsImage) ZeusTransformUtils.preCheckCast(coverImages.get(i), NewsImage.class, "com.byted.dpsdklivex");
            if (coverImage != null) {
                ImageInfo info = new ImageInfo();
                info.setUrl(coverImage.getUrl());
                info.setUri(coverImage.getUri());
                info.setWidth(coverImage.getWidth());
                info.setHeight(coverImage.getHeight());
                images.add(info);
            }
        }
        return images;
    }
}
