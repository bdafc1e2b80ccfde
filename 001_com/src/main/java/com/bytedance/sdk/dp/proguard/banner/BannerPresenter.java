/*
 * Fetches banner videos from the channel stream and turns the first valid one into a BannerWidget.
 * setParams must be called before loadBanner, because the request reads width, height and scene
 * from the params. A requesting flag drops loads that overlap a pending one, and it is cleared
 * before each callback call. Results go both to the caller's callback, as a widget or an error
 * code, and to the params' listener when one is set, as request start, failure, or a list of
 * per-item report maps.
 */
package com.bytedance.sdk.dp.proguard.banner;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.social.FeedQuery;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BannerPresenter {

    DPWidgetBannerParams params;
    /**
     * Set before the network call and reset in the response callbacks, so a second loadBanner
     * while one is pending returns silently and never calls its callback.
     */
    boolean requesting = false;
    String category;

    public void setParams(DPWidgetBannerParams params, String category) {
        this.params = params;
        this.category = category;
    }

    public void loadBanner(IDPWidgetFactory.Callback customCallback) {
        IDPWidgetFactory.Callback callback = ((IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(customCallback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex"));
        requestBanner(true, callback);
    }

    private void requestBanner(boolean refresh, IDPWidgetFactory.Callback customCallback) {
        IDPWidgetFactory.Callback callback = ((IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(customCallback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex"));
        // A null callback ends the load before any request or listener notification.
        if (callback == null) {
            LG.d("BannerPresenter", "BannerPresenter IDPWidgetFactory.Callback is null");
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        if (params != null && params.mListener != null) {
            params.mListener.onDPRequestStart(null);
            LG.d("BannerPresenter", "onDPRequestStart");
        }
        // The query tags the request as "video_banner" under the category given to setParams.
        FeedQuery requestParams = FeedQuery.create()
                .setCategory(category)
                .setWidth(params.mWidth)
                .setHeight(params.mHeight)
                .setRequestType("video_banner")
                .setScene(params.mScene);
        DpRequestManager.getInstance().loadChannelStream(new ResponseCallback() {
            @Override
            public void onSuccess(Object customData) {
                FeedResponse data = (FeedResponse) ZeusTransformUtils.preCheckCast(customData, FeedResponse.class, "com.byted.dpsdklivex");
                handleResponse(data);
            }

            @Override
            public void onError(int code, String message, Object customData) {
                FeedResponse data = (FeedResponse) ZeusTransformUtils.preCheckCast(customData, FeedResponse.class, "com.byted.dpsdklivex");
                handleError(code, message, data);
            }

            private void handleError(int code, String message, FeedResponse data) {
                LG.d("BannerPresenter", "video single card error: " + code + ", " + message);
                // The flag is cleared before notifying, so a callback that starts a new load is
                // not dropped.
                requesting = false;
                callback.onError(code, message);
                notifyFail(code, message, data);
            }

            private void handleResponse(FeedResponse data) {
                List<VideoItem> feedList = ((List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(data.getFeedList(), List.class, "com.byted.dpsdklivex"));
                // Only items whose isValid() holds are kept; a response of three items with one
                // invalid leaves two.
                feedList = filterValid(feedList);
                LG.d("BannerPresenter", "banner response: " + feedList.size());
                // An empty filtered list is reported as error -3 to both the callback and the
                // listener, even when the raw response held invalid items.
                if (feedList.size() == 0) {
                    requesting = false;
                    callback.onError(-3, ErrorMessages.getMessage(-3));
                    notifyFail(-3, ErrorMessages.getMessage(-3), data);
                    return;
                }
                requesting = false;
                // Only the first valid item becomes the widget; any others are not displayed.
                callback.onSuccess(new BannerWidget((VideoItem) ZeusTransformUtils.preCheckCast(feedList.get(0), VideoItem.class, "com.byted.dpsdklivex"), params, category));

                // Calls the outer handleResponse, not this inner one, so the listener gets report
                // maps built from the unfiltered feed list.
                BannerPresenter.this.handleResponse(data);
            }
        }, requestParams, null);
    }

    /**
     * Copies the items that pass isValid() into a new list in their original order, leaving the
     * input list as it was.
     */
    private List<VideoItem> filterValid(List<VideoItem> feedList) {
        feedList = ((List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(feedList, List.class, "com.byted.dpsdklivex"));
        List<VideoItem> list = new ArrayList<>();
        for (VideoItem feed : feedList) {
            feed = ((VideoItem) ZeusTransformUtils.preCheckCast(feed, VideoItem.class, "com.byted.dpsdklivex"));
            if (feed.isValid()) {
                list.add(feed);
            }
        }
        return list;
    }

    /**
     * Notifies the listener only, never the callback; with a response it passes the request id
     * under "req_id", otherwise a null map.
     */
    final void notifyFail(int code, String msg, FeedResponse response) {
        if (params != null && params.mListener != null) {
            if (response == null) {
                params.mListener.onDPRequestFail(code, msg, null);
                LG.d("BannerPresenter", "onDPRequestFail: " + "code = " + code + ", msg = " + msg);
            } else {
                Map<String, Object> reportResponseMap = new HashMap<>();
                reportResponseMap.put("req_id", response.getRequestId());
                params.mListener.onDPRequestFail(code, msg, reportResponseMap);
                LG.d("BannerPresenter", "onDPRequestFail: " + "code = " + code + ", msg = " + msg + ", map = " + reportResponseMap.toString());
            }
        }
    }

    /**
     * Reports success to the listener with one map per raw item, including items that filterValid
     * dropped. A null response or an empty list becomes failure -3 instead.
     */
    private void handleResponse(FeedResponse data) {
        if (params != null && params.mListener != null) {
            if (data == null) {
                params.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
                LG.d("BannerPresenter", "onDPRequestFail: " + "code = -3" + ", msg = " + ErrorMessages.getMessage(-3));
                return;
            }
            List<VideoItem> videoItemList = data.getFeedList();
            if (videoItemList == null || videoItemList.isEmpty()) {
                params.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
                LG.d("BannerPresenter", "onDPRequestFail: " + "code = -3" + ", msg = " + ErrorMessages.getMessage(-3));
                return;
            }
            List<Map<String, Object>> reportResponseList = new ArrayList<>();
            Map<String, Object> reportResponseMap = new HashMap<>();
            for (Object o : videoItemList) {
                VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(o, VideoItem.class, "com.byted.dpsdklivex");
                reportResponseMap.put("req_id", data.getRequestId());
                reportResponseMap.put("group_id", item.getGroupId());
                reportResponseMap.put("title", item.getTitle());
                reportResponseMap.put("video_duration", item.getVideoDuration());
                reportResponseMap.put("video_size", item.getVideoSize());
                reportResponseMap.put("category", item.getCategory());
                // author_name is left out of the map, not set to null, when the item has no user.
                if (item.getUser() != null) {
                    reportResponseMap.put("author_name", item.getUser().getName());
                }
                reportResponseMap.put("content_type", item.getContentType());
                reportResponseMap.put("is_stick", item.isStick());
                reportResponseMap.put("cover_list", item.getCoverList());
                reportResponseList.add(reportResponseMap);
                // A new map for each item keeps each list entry separate, instead of every entry
                // sharing one map holding the last item's values.
                reportResponseMap = new HashMap<>();
            }
            params.mListener.onDPRequestSuccess(reportResponseList);
            for (int i = 0; i < reportResponseList.size(); i++) {
                LG.d("BannerPresenter", "onDPRequestSuccess" + " i = " + i + ", map = " + ((Map<String, Object>) ZeusTransformUtils.preCheckCast(reportResponseList.get(i), Map.class, "com.byted.dpsdklivex")).toString());
            }
        }
    }
}
