/*
 * Adapts a single VideoItem feed entry to the public IDPNativeData interface, so callers read
 * title, author, counts and cover images without touching the model type. Every getter first
 * checks for a null feed and falls back to 0, false, an empty string or null, then delegates to
 * the feed. getDataExtra packs the feed's original JSON with its like, favor and category state
 * into an encrypted token keyed by the group id, and NativeDataManager.parseFeed reverses it to
 * rebuild the feed when a page is opened. enterDetail does nothing here and is overridden by
 * NewsNativeData.
 */
package com.bytedance.sdk.dp.host.core.bunative;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.common.StringUtils;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseNativeData implements IDPNativeData {

    /**
     * Shared with NewsNativeData, which reads it in enterDetail; it may be null, and every getter
     * here tolerates that.
     */
    protected VideoItem mFeed;
    /**
     * Written into the token by getDataExtra; parseFeed applies it to the rebuilt feed only when
     * it is non-empty.
     */
    protected String mCategory;

    public BaseNativeData(VideoItem feed, String category) {
        this.mFeed = feed;
        this.mCategory = category;
    }

    @Override
    public long getGroupId() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getGroupId();
    }

    @Override
    public String getTag() {
        if (mFeed == null) {
            return "";
        }
        return mFeed.getTag();
    }

    @Override
    public String getTitle() {
        if (mFeed == null) {
            return "";
        }
        // An empty or null title falls back to a string resource, whose id is first passed through
        // ZeusTransformUtils.mapRes with its type and name before getString reads it.
        if (TextUtils.isEmpty(mFeed.getTitle())) {
            return InnerManager.getContext().getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_news_draw_video_text, "string", "ttdp_news_draw_video_text"));
        }
        return mFeed.getTitle();
    }

    @Override
    public String getUserName() {
        if (mFeed == null) {
            return "";
        }
        // Author fields come from the optional user info; when the feed has none, the result is an
        // empty string rather than null.
        if (mFeed.getUserInfo() != null) {
            return mFeed.getUserInfo().getName();
        }
        return "";
    }

    @Override
    public String getUserAvatarUrl() {
        if (mFeed == null) {
            return "";
        }
        if (mFeed.getUserInfo() != null) {
            return mFeed.getUserInfo().getAvatarUrl();
        }
        return "";
    }

    @Override
    public String getSource() {
        if (mFeed == null) {
            return "";
        }
        return mFeed.getSource();
    }

    @Override
    public boolean isHasVideo() {
        if (mFeed == null) {
            return false;
        }
        return mFeed.hasVideo();
    }

    @Override
    public long getVideoDuration() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getVideoDuration();
    }

    @Override
    public long getCommentCount() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getCommentCount();
    }

    @Override
    public long getCoverMode() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getCoverMode();
    }

    @Override
    public List<Image> getCoverImageList() {
        // Null here means there is no feed; covertImages also returns null when the feed has no
        // cover list, but an empty list when the list exists and no entry survives the cast.
        if (mFeed == null) {
            return null;
        }
        return covertImages();
    }

    @Override
    public int getCellType() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getCellType();
    }

    @Override
    public boolean isLike() {
        if (mFeed == null) {
            return false;
        }
        return mFeed.isLike();
    }

    @Override
    public boolean isFavor() {
        if (mFeed == null) {
            return false;
        }
        return mFeed.isFavor();
    }

    @Override
    public int getWatchCount() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getWatchCount();
    }

    @Override
    public int getUpCount() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getUpCount();
    }

    @Override
    public String getDataExtra() {
        // Without the original JSON there is nothing to rebuild the feed from, so an empty token
        // is returned; parseFeed rejects such data because it needs more than 16 characters.
        if (mFeed == null || mFeed.getOriginalJson() == null) return "";
        JSONObject jsonObject = JSON.build();
        JSON.putObject(jsonObject, "feed_original", mFeed.getOriginalJson().toString());
        JSON.putBoolean(jsonObject, "is_like", mFeed.isLike());
        JSON.putBoolean(jsonObject, "is_favor", mFeed.isFavor());
        JSON.putObject(jsonObject, "category", mCategory);
        // The group id's decimal string is both the encryption key and the input for the check
        // suffix, so openNews and openVideo must be given the same group id for parseFeed to
        // recompute matching values.
        String groupId = String.valueOf(mFeed.getGroupId());
        // encrypted payload followed by a check suffix derived from the group id
        return CryptoUtils.encrypt(jsonObject.toString(), groupId) + StringUtils.scramble(CryptoUtils.hash(groupId));
    }

    /**
     * Base items carry no launch parameters, so opening a page is left to NewsNativeData or to
     * NativeDataManager.openVideo.
     */
    @Override
    public void enterDetail() {

    }

    /**
     * Copies each cover entry into a NativeImage; entries for which preCheckCast yields null are
     * skipped, so the result can be shorter than the source, e.g. three covers with one null give
     * two images.
     */
    private List<Image> covertImages() {
        if (mFeed == null || mFeed.getCoverImages() == null) {
            return null;
        }
        List<NewsImage> newsImages = mFeed.getCoverImages();
        List<Image> images = new ArrayList<>();
        for (int i = 0; i < newsImages.size(); i++) {
            NewsImage newsImage = (NewsImage) ZeusTransformUtils.preCheckCast(newsImages.get(i), NewsImage.class, "com.byted.dpsdklivex");
            if (newsImage != null) {
                NativeImage image = new NativeImage();
                image.setUrl(newsImage.getUrl());
                image.setUri(newsImage.getUri());
                image.setWidth(newsImage.getWidth());
                image.setHeight(newsImage.getHeight());
                images.add(image);
            }
        }
        return images;
    }
}
