package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.model.RelatedInfo;
import com.bytedance.sdk.dp.proguard.news.NewsListFragment;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 新闻详情页参数封装
 */
public final class NewsDetailParams {
    /**
     * One formatter shared by all instances. The default locale is read once, when the class
     * loads.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    public String category;
    public String newsId;
    public VideoItem article;
    public DPWidgetNewsParams params;
    /** The same object as params, under the name the text page reads. */
    public DPWidgetNewsParams widgetParams;
    public long fromGroupId;

    public long bannerGroupId = 0;
    public boolean fromBanner = false;

    public String cachedNewsUrl;

    private NewsDetailParams() {}

    public static NewsDetailParams create() {
        return new NewsDetailParams();
    }

    /**
     * Valid with a newsId alone, or with both article and params present.
     */
    public boolean isValid() {
        return hasNewsId() || (article != null && params != null);
    }

    public boolean hasNewsId() {
        return !TextUtils.isEmpty(newsId);
    }

    /**
     * Banner data counts only for the headline category. Non-headline categories get no banner
     * even when mBannerDatas is filled.
     */
    public boolean hasBanner() {
        // 只有从头条 tab 打开的详情页拥有 banner
        return params != null && NewsListFragment.isHeadline(category) && params.mBannerDatas != null && !params.mBannerDatas.isEmpty();
    }

    /**
     * Returns 0 outside the headline category or without params. bannerGroupId set through
     * setBannerInfo is a separate field.
     */
    public long getBannerFromGroupId() {
        return params != null && NewsListFragment.isHeadline(category) ? params.mBannerFromGroupId : 0;
    }

    /**
     * 文章页地址
     */
    public String getNewsUrl() {
        // The first non-empty URL (with its start time) is cached, so reloads and the error check
        // see the same URL. A new article set after that keeps the old URL. An empty result is
        // retried on the next call.
        if (TextUtils.isEmpty(cachedNewsUrl) && article != null) {
            if (article.getShareUrl() != null) {
                cachedNewsUrl = ApiUrls.appendStartTime(article.getShareUrl());
            }
        }
        return TextUtils.isEmpty(cachedNewsUrl) ? "" : cachedNewsUrl;
    }

    /**
     * 评论页地址
     */
    public String getCommentUrl() {
        if (article != null) {
            String url = article.getCommentUrl();
            // Falls back to the comment page of the group id on the configured host when the
            // article names none.
            return TextUtils.isEmpty(url)
                    ? DpRequestManager.buildCommentUrl(category, article.getGroupId())
                    : url;
        }
        return "";
    }

    /**
     * 作者头像
     */
    public String getAuthorAvatarUrl() {
        return article != null && article.getAuthorAvatar() != null ? article.getAuthorAvatar() : "";
    }

    /**
     * 用户头像
     */
    public String getUserAvatarUrl() {
        if (article == null || article.getUserInfo() == null || article.getUserInfo().getAvatarUrl() == null) {
            return "";
        }
        return article.getUserInfo().getAvatarUrl();
    }

    /**
     * 用户名
     */
    public String getUserName() {
        if (article == null || article.getUserInfo() == null || article.getUserInfo().getName() == null) {
            return "";
        }
        return article.getUserInfo().getName();
    }

    /**
     * 作者信息
     */
    public String getSourceLabel() {
        if (article == null) {
            return "";
        }
        // Media name plus "-头条号 " is prepended to the publish time. Without a publish time the
        // label ends in that trailing space.
        return (article.getMediaName() != null ? article.getMediaName() + "-头条号 " : "") + getPublishTime();
    }

    /**
     * 发布时间
     */
    public String getPublishTime() {
        if (article == null) {
            return "";
        }
        // Publish time is in seconds and is scaled to milliseconds for the formatter. Zero or
        // negative gives "".
        return article.getPublishTime() > 0 ? DATE_FORMAT.format(article.getPublishTime() * 1000L) : "";
    }

    public String getTitle() {
        return article != null ? article.getTitle() : null;
    }

    /**
     * Play URL of the article's video model (from the feed or fetched for the page), else null.
     */
    public String getVideoPath() {
        return article != null && article.getVideoModel() != null ? article.getVideoModel().getUrl() : null;
    }

    /**
     * First stream of the article's video list, else null.
     */
    public String getVideoUrl() {
        if (article == null || article.getVideoData() == null || article.getVideoData().getVideoInfos().isEmpty()) {
            return null;
        }
        return article.getVideoData().getVideoInfos().get(0).getUrl();
    }

    /**
     * A protected pinned article: no ads unless the settings allow them there.
     */
    public boolean isNoAdScene() {
        return article != null ? article.isStickProtect() : false;
    }

    public RelatedInfo getRelatedInfo() {
        return article != null ? article.getRelatedInfo() : null;
    }

    public String getScene() {
        return params != null ? params.mScene : null;
    }

    public IDPNewsListener getListener() {
        return params != null ? params.mListener : null;
    }

    public IDPNewsListener getNewsListener() {
        return getListener();
    }

    public Map<String, Object> getExtra() {
        return getEndTypeParams();
    }

    /**
     * Returns a new map on each call. It is empty when params is null, so end_type is then left
     * out.
     */
    public Map<String, Object> getEndTypeParams() {
        Map<String, Object> params = new HashMap<>();
        if (this.params != null) {
            params.put("end_type", this.params.mIsOutside ? "outside" : "inside");
        }
        return params;
    }

    public NewsDetailParams setNewsId(String newsId) {
        this.newsId = newsId;
        return this;
    }

    public NewsDetailParams setBannerInfo(boolean fromBanner, long bannerFromGroupId) {
        this.fromBanner = fromBanner;
        this.bannerGroupId = bannerFromGroupId;
        return this;
    }

    public NewsDetailParams setCategory(String category) {
        this.category = category;
        return this;
    }

    public NewsDetailParams setArticle(VideoItem article) {
        this.article = article;
        return this;
    }

    public NewsDetailParams setParams(DPWidgetNewsParams params) {
        this.params = params;
        this.widgetParams = params;
        return this;
    }

    public NewsDetailParams setFromGroupId(long fromGroupId) {
        this.fromGroupId = fromGroupId;
        return this;
    }
}
