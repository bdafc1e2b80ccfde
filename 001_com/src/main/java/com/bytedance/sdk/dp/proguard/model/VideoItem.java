/*
 * Turns one feed JSON object into fields, all read in the constructor. Nested parts (author,
 * images, video model, play data, episode, related info) are null when their key is missing or is
 * not an object; the image lists become empty lists instead. Most fields are final. The ones that
 * can change later are the like, favor and read state, the author, the video model, the category
 * and the api-origin fields that callers set after parsing. Many getters are aliases of one field,
 * and a few checks such as isValid, getCoverImage, isDrawVideo and isAuthorEnabled combine several
 * fields. The static str helper is also used by the other model classes.
 */
package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.entity.VideoModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed entry (article, video, live room, drama episode or ad slot), read from its JSON, which
 * is kept for getOriginalJson().
 */
public class VideoItem {
    /**
     * Holds the same reference that was passed in. Later edits to that object show in
     * getOriginalJson but not in the parsed fields.
     */
    private final JSONObject json;
    private final long groupId;
    private final long itemId;
    private final long id;
    private final String videoId;
    private final String uniqueKey;
    private final String title;
    private final String abstractText;
    private final String description;
    private final String source;
    private final String mediaName;
    private final String tag;
    private final String extra;
    private final String shareUrl;
    private final String commentUrl;
    private final String liveTitle;
    private final String trackSource;
    private final String tabName;
    private final String adExtra;
    private final String adInfo;
    /**
     * Not final, because setCategory may replace the value read from the JSON.
     */
    private String category;
    private final String categoryName;
    private final String categoryServer;
    private final String contentType;
    private final int cellType;
    private final int groupSource;
    private final int imageType;
    private final long coverMode;
    private final long publishTime;
    private final long videoDuration;
    private final long duration;
    private final long videoSize;
    private final int commentCount;
    private final int diggCount;
    private final int likeCount;
    private final int watchCount;
    private final int upCount;
    private final long cursor;
    private final int offset;
    private final boolean stick;
    private final boolean top;
    private final boolean stickProtect;
    private final boolean videoFlag;
    private final boolean live;
    private final boolean ad;
    private final boolean drama;
    private final boolean shortVideo;
    private final boolean dislikeHidden;
    private final boolean filtered;
    private final boolean exposureDisabled;
    private final boolean outside;
    private final boolean inDetail;
    private final boolean deleted;
    private final boolean lastGid;
    /**
     * A tri-state value: null means the JSON gave no like state.
     */
    private Boolean likeState;
    private boolean favor;
    private boolean read;
    private boolean apiStream;
    private boolean fromApi;
    /**
     * These two are never read from the item JSON. Until their setters run they stay null and 0.
     */
    private String fromUserId;
    private int fromUserType;
    private UserInfo user;
    private final NewsImage coverImage;
    private final NewsImage videoCover;
    /**
     * Both lists are never null, since images() returns an empty list for a missing array;
     * getCoverImage relies on this.
     */
    private final List<NewsImage> coverList;
    private final List<NewsImage> imageList;
    private VideoModel videoModel;
    private final VideoData videoData;
    /** Direct play URLs ("play_info"), which VodManager preloads without a video model. */
    private final VideoData playInfo;
    private final Episode episode;
    private final RelatedInfo relatedInfo;

    /**
     * The json must be non-null, because the opt calls below are made on it directly.
     */
    public VideoItem(JSONObject json) {
        this.json = json;
        groupId = json.optLong("group_id");
        itemId = json.optLong("item_id");
        // Falls back to group_id when id is missing or not a number. For example, {"group_id":42}
        // gives id 42, and {"group_id":42,"id":7} gives 7.
        id = json.optLong("id", groupId);
        videoId = str(json, "video_id");
        String key = str(json, "unique_key");
        // Never null. Without unique_key the key is the decimal group id: {"group_id":42} gives
        // "42", and with neither key it gives "0".
        uniqueKey = key != null ? key : String.valueOf(groupId);
        title = str(json, "title");
        abstractText = str(json, "abstract");
        description = str(json, "description");
        source = str(json, "source");
        mediaName = str(json, "media_name");
        tag = str(json, "tag");
        extra = str(json, "extra");
        shareUrl = str(json, "share_url");
        commentUrl = str(json, "comment_url");
        liveTitle = str(json, "live_title");
        trackSource = str(json, "track_source");
        tabName = str(json, "tab_name");
        adExtra = str(json, "ad_extra");
        adInfo = str(json, "ad_info");
        category = str(json, "category");
        categoryName = str(json, "category_name");
        categoryServer = str(json, "category_server");
        contentType = str(json, "content_type");
        cellType = json.optInt("cell_type");
        groupSource = json.optInt("group_source");
        imageType = json.optInt("image_type");
        coverMode = json.optLong("cover_mode");
        publishTime = json.optLong("publish_time");
        videoDuration = json.optLong("video_duration");
        // Uses video_duration when duration is absent. For example, {"video_duration":30} gives 30
        // for both fields.
        duration = json.optLong("duration", videoDuration);
        videoSize = json.optLong("video_size");
        commentCount = json.optInt("comment_count");
        diggCount = json.optInt("digg_count");
        likeCount = json.optInt("like_count");
        watchCount = json.optInt("watch_count");
        upCount = json.optInt("up_count");
        cursor = json.optLong("cursor");
        offset = json.optInt("offset");
        stick = json.optBoolean("is_stick");
        top = json.optBoolean("is_top");
        stickProtect = json.optBoolean("is_stick_protect");
        // True when has_video is true or content_type is exactly "video". isVideo and hasVideo
        // both read this flag.
        videoFlag = json.optBoolean("has_video") || "video".equals(contentType);
        live = json.optBoolean("is_live");
        ad = json.optBoolean("is_ad");
        drama = json.optBoolean("is_drama");
        shortVideo = json.optBoolean("is_short_video");
        dislikeHidden = json.optBoolean("hide_dislike");
        filtered = json.optBoolean("filtered");
        exposureDisabled = json.optBoolean("exposure_disabled");
        outside = json.optBoolean("is_outside");
        inDetail = json.optBoolean("in_detail");
        deleted = json.optBoolean("is_deleted");
        lastGid = json.optBoolean("use_last_gid");
        // has() is true even for "is_like": null, and optBoolean then gives false. So only a
        // missing key leaves the state unknown.
        likeState = json.has("is_like") ? json.optBoolean("is_like") : null;
        favor = json.optBoolean("is_favor");
        JSONObject u = json.optJSONObject("user_info");
        // Without user_info, getAuthorId and getAuthorAvatar return null and isAuthorEnabled is
        // false.
        user = u != null ? new UserInfo(u) : null;
        coverImage = image(json.optJSONObject("cover_image"));
        videoCover = image(json.optJSONObject("video_cover"));
        coverList = images(json.optJSONArray("cover_list"));
        imageList = images(json.optJSONArray("image_list"));
        JSONObject vm = json.optJSONObject("video_model");
        // Built only when video_model is an object; setVideoModel can replace it later.
        videoModel = vm != null ? new VideoModel(vm) : null;
        JSONObject vd = json.optJSONObject("video_data");
        videoData = vd != null ? new VideoData(vd) : null;
        JSONObject pi = json.optJSONObject("play_info");
        // play_info is parsed with the same VideoData class as video_data, so both are read with
        // the same video_model and video_list shape.
        playInfo = pi != null ? new VideoData(pi) : null;
        JSONObject ep = json.optJSONObject("episode");
        // Only the index is kept; a missing index gives 0.
        episode = ep != null ? new Episode(ep.optInt("index")) : null;
        JSONObject ri = json.optJSONObject("related_info");
        relatedInfo = ri != null ? new RelatedInfo(ri) : null;
    }

    /** The string at key, or null when missing or JSON null. */
    static String str(JSONObject json, String key) {
        // For a null json the result is null. A present non-string value comes back as its text,
        // for example 5 gives "5".
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    private static NewsImage image(JSONObject o) {
        return o != null ? new NewsImage(o) : null;
    }

    /**
     * Never returns null. Non-object entries are skipped, so index 0 holds the first object entry.
     */
    private static List<NewsImage> images(JSONArray array) {
        List<NewsImage> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                list.add(new NewsImage(o));
            }
        }
        return list;
    }

    public JSONObject getOriginalJson() {
        return json;
    }

    public long getGroupId() {
        return groupId;
    }

    public boolean hasGroupId() {
        // A missing group_id reads as 0, so this is false.
        return groupId > 0;
    }

    public long getItemId() {
        return itemId;
    }

    public long getId() {
        return id;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getTitle() {
        return title;
    }

    public String getAbstract() {
        return abstractText;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getTag() {
        return tag;
    }

    public String getExtra() {
        return extra;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getTrackSource() {
        return trackSource;
    }

    public String getTabName() {
        return tabName;
    }

    public String getAdExtra() {
        return adExtra;
    }

    public String getAdInfo() {
        return adInfo;
    }

    public String getAuthorId() {
        return user != null ? user.getUserId() : null;
    }

    public String getAuthorAvatar() {
        return user != null ? user.getAvatarUrl() : null;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryServer() {
        return categoryServer;
    }

    public String getContentType() {
        return contentType;
    }

    public int getCellType() {
        return cellType;
    }

    public int getGroupSource() {
        return groupSource;
    }

    public int getImageType() {
        return imageType;
    }

    public long getCoverMode() {
        return coverMode;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public long getDuration() {
        return duration;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getDiggCount() {
        return diggCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public int getUpCount() {
        return upCount;
    }

    public long getCursor() {
        return cursor;
    }

    public int getOffset() {
        return offset;
    }

    public UserInfo getUserInfo() {
        return user;
    }

    public UserInfo getUser() {
        return user;
    }

    public UserInfo getAuthor() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /** The id of the user an api-stream item was opened for (from_user_id of the envelope). */
    public String getUserId() {
        return fromUserId;
    }

    public int getUserType() {
        return fromUserType;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFromUserType(int fromUserType) {
        this.fromUserType = fromUserType;
    }

    /** cover_image, else the first of cover_list, else the first of image_list. */
    public NewsImage getCoverImage() {
        if (coverImage != null) {
            return coverImage;
        }
        if (!coverList.isEmpty()) {
            return coverList.get(0);
        }
        // For example, with no cover_image, an empty cover_list and two image_list entries, the
        // first image_list entry is returned. With all three empty, the result is null.
        return imageList.isEmpty() ? null : imageList.get(0);
    }

    public NewsImage getCover() {
        return getCoverImage();
    }

    public NewsImage getVideoCover() {
        // video_cover takes precedence, then the getCoverImage chain applies, so the result can
        // still be null.
        return videoCover != null ? videoCover : getCoverImage();
    }

    public List<NewsImage> getCoverList() {
        return coverList;
    }

    public List<NewsImage> getCoverImages() {
        return coverList;
    }

    public List<NewsImage> getImageList() {
        return imageList;
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    public VideoData getPlayInfo() {
        return playInfo;
    }

    public Episode getEpisode() {
        return episode;
    }

    public RelatedInfo getRelatedInfo() {
        return relatedInfo;
    }

    /** null while the like state is unknown. */
    public Boolean getLikeState() {
        return likeState;
    }

    public boolean isValid() {
        // Live and ad items are valid without a group id. For example, {"is_live":true} is valid,
        // while a plain item with group_id 0 is not.
        return groupId > 0 || live || ad;
    }

    public boolean isStick() {
        return stick;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isStickProtect() {
        return stickProtect;
    }

    public boolean isVideo() {
        return videoFlag;
    }

    public boolean hasVideo() {
        return videoFlag;
    }

    public boolean isShortVideo() {
        return shortVideo;
    }

    /** Short videos open in the full-screen draw player. */
    public boolean isDrawVideo() {
        // Both flags are required: is_short_video alone, with no has_video and a content_type
        // other than "video", gives false.
        return videoFlag && shortVideo;
    }

    /** An item that carries play data can also be opened in the draw player. */
    public boolean canJumpToDraw() {
        // A video_id counts here whenever the key is present with a non-null value.
        return videoData != null || videoId != null;
    }

    public boolean isAd() {
        return ad;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isDrama() {
        return drama;
    }

    public boolean isFeed() {
        // This only negates the ad flag, so live and drama items also count as feed.
        return !ad;
    }

    public boolean isLike() {
        // Returns false both while the state is unknown and when it is false; getLikeState tells
        // the two apart.
        return likeState != null && likeState;
    }

    public boolean isLikeSelected() {
        return isLike();
    }

    public void setLike(boolean like) {
        // Once set, the state is known and cannot return to null.
        likeState = like;
    }

    public boolean isFavor() {
        return favor;
    }

    public boolean isFavoriteSelected() {
        return favor;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isDislikeHidden() {
        return dislikeHidden;
    }

    public boolean isFiltered() {
        return filtered;
    }

    /** Ads are reported by the ad SDK, not by the content exposure tracker. */
    public boolean isExcludedFromExposure() {
        // This checks the ad flag, not exposure_disabled; that flag is read separately by
        // isExposureDisabled.
        return ad;
    }

    public boolean isExposureDisabled() {
        return exposureDisabled;
    }

    public boolean isApiStream() {
        return apiStream;
    }

    public void setApiStream(boolean apiStream) {
        this.apiStream = apiStream;
    }

    public boolean isFromApi() {
        // Either flag is enough, so setApiStream(true) also makes isFromApi and isNewsApi true.
        return fromApi || apiStream;
    }

    public void setFromApi(boolean fromApi) {
        this.fromApi = fromApi;
    }

    public boolean isNewsApi() {
        return isFromApi();
    }

    public boolean isOutside() {
        return outside;
    }

    public boolean isInDetail() {
        return inDetail;
    }

    /** A favorite whose content was removed, which the user may clear. */
    public boolean isDeletable() {
        return deleted;
    }

    public boolean isAuthorEnabled() {
        // All three conditions must hold: an author is present, its account_status is 0, and its
        // user_id is non-null.
        return user != null && !user.isAccountInvalid() && user.getUserId() != null;
    }

    public boolean useLastGid() {
        return lastGid;
    }

    public static class Episode {
        private final int index;

        public Episode(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
