/*
 * Fetches one inner-push video card from the channel stream and hands it to a widget callback.
 * Callers set params and source through setParams, then call requestPush. startRequest builds a
 * FeedQuery with the source as category and sends it through DpRequestManager. On success, the
 * first valid item becomes an InnerPushNativeCard for the callback, and the full response is
 * turned into one map per item for the params listener. On failure, the callback gets the error
 * and the listener gets onDPRequestFail. The requesting flag is shared between the caller and the
 * response callbacks, and allows one request at a time.
 */
package com.bytedance.sdk.dp.proguard.innerpush;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.social.FeedQuery;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PushPresenter {

    private static final String TAG = "PushPresenter";

    DPWidgetInnerPushParams pushParams;
    String source;
    /**
     * Set before sending and cleared in each response branch before the callback runs. While it is
     * true, startRequest returns without doing anything, so a branch that skipped the reset would
     * block every later request.
     */
    boolean requesting = false;

    /**
     * Must be called before requestPush: startRequest reads pushParams.mScene and mArticleLevel
     * while building the query, and source becomes both the query category and an argument to each
     * card.
     */
    public void setParams(DPWidgetInnerPushParams params, String source) {
        pushParams = params;
        this.source = source;
    }

    public void requestPush(IDPWidgetFactory.Callback callback) {
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
        startRequest(true, callback);
    }

    private void startRequest(boolean refresh, final IDPWidgetFactory.Callback callback) {
        final IDPWidgetFactory.Callback wrapperCb = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
        // A null callback ends the call before the requesting flag is touched, so nothing is left
        // blocked.
        if (wrapperCb == null) {
            LG.d(TAG, "InnerPushPresenter IDPWidgetFactory.Callback is null");
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        if (pushParams != null && pushParams.mListener != null) {
            pushParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }
        DpRequestManager.getInstance().loadChannelStream(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                final FeedResponse response = (FeedResponse) ZeusTransformUtils.preCheckCast(data, FeedResponse.class, "com.byted.dpsdklivex");
                // Invalid items are dropped before the count check, so a response whose items all
                // fail isValid is treated like an empty one and reported as error -3.
                List<VideoItem> items = filterValidItems(response.getItems());
                LG.d(TAG, "banner response: " + items.size());
                if (items.size() == 0) {
                    requesting = false;
                    wrapperCb.onError(-3, ErrorMessages.getMessage(-3));
                    return;
                }
                requesting = false;
                // Only the first valid item is used; for example, with valid items [A, B] the card
                // wraps A and B is ignored.
                InnerPushNativeCard innerPushNativeCard = new InnerPushNativeCard((VideoItem) ZeusTransformUtils.preCheckCast(items.get(0), VideoItem.class, "com.byted.dpsdklivex"), pushParams, source);
                wrapperCb.onSuccess(innerPushNativeCard);
                // Runs after the callback and reports to the listener from the response's own item
                // list, not the filtered one.
                PushPresenter.this.handleResponse(response);
            }

            @Override
            public void onFailure(int code, String message, Object data) {
                final FeedResponse response = (FeedResponse) ZeusTransformUtils.preCheckCast(data, FeedResponse.class, "com.byted.dpsdklivex");
                LG.d(TAG, "video single card error: " + code + ", " + message);
                requesting = false;
                wrapperCb.onError(code, message);
                reportFailure(code, message, response);
            }
        }, FeedQuery.create()
                .setCategory(source)
                .setRequestType("video_inner_push")
                .setScene(pushParams.mScene)
                .setArticleLevel(pushParams.mArticleLevel.getLevel()), null);
    }

    /**
     * Returns a new list holding only items whose isValid is true, in their original order; for
     * example, [A valid, B invalid, C valid] gives [A, C].
     */
    private List<VideoItem> filterValidItems(List<VideoItem> items) {
        items = (List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
        List<VideoItem> list = new ArrayList<>();
        for (Object obj : items) {
            VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(obj, VideoItem.class, "com.byted.dpsdklivex");
            if (item.isValid()) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * With a response, the listener gets a map holding only its req_id; without one, the extra map
     * argument is null.
     */
    final void reportFailure(int code, String msg, FeedResponse feedResponse) {
        if (pushParams != null && pushParams.mListener != null) {
            if (feedResponse == null) {
                pushParams.mListener.onDPRequestFail(code, msg, null);
                LG.d(TAG, "onDPRequestFail: " + "code = " + code + ", msg = " + msg);
            } else {
                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("req_id", feedResponse.getReqId());
                pushParams.mListener.onDPRequestFail(code, msg, extraMap);
                LG.d(TAG, "onDPRequestFail: " + "code = " + code + ", msg = " + msg + ", map = " + extraMap.toString());
            }
        }
    }

    /**
     * Converts each response item into a map of its fields for onDPRequestSuccess; a null
     * response, or a null or empty item list, is reported as failure -3 instead.
     */
    private void handleResponse(final FeedResponse feedResponse) {
        if (pushParams != null && pushParams.mListener != null) {
            if (feedResponse == null) {
                pushParams.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
                LG.d(TAG, "onDPRequestFail: " + "code = -3" + ", msg = " + ErrorMessages.getMessage(-3));
            } else {
                List<VideoItem> items = feedResponse.getItems();
                if (items != null && !items.isEmpty()) {
                    List<Map<String, Object>> mapList = new ArrayList<>();
                    Map<String, Object> map = new HashMap<>();
                    for (Object obj : items) {
                        VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(obj, VideoItem.class, "com.byted.dpsdklivex");
                        map.put("req_id", feedResponse.getReqId());
                        map.put("group_id", item.getGroupId());
                        map.put("title", item.getTitle());
                        map.put("video_duration", item.getVideoDuration());
                        map.put("video_size", item.getVideoSize());
                        map.put("category", item.getCategory());
                        // author_name is present only when the item has an author, so listeners
                        // must allow the key to be missing.
                        if (item.getAuthor() != null) {
                            map.put("author_name", item.getAuthor().getName());
                        }
                        map.put("content_type", item.getContentType());
                        map.put("is_stick", item.isStick());
                        map.put("cover_list", item.getCoverList());
                        mapList.add(map);
                        // A fresh map per item keeps the list entries distinct; reusing one map
                        // would leave every entry pointing at the last item's values.
                        map = new HashMap<>();
                    }
                    pushParams.mListener.onDPRequestSuccess(mapList);
                    for (int i = 0; i < mapList.size(); i++) {
                        LG.d(TAG, "onDPRequestSuccess " + "i = " + i + ", map = " + ((Map) ZeusTransformUtils.preCheckCast(mapList.get(i), Map.class, "com.byted.dpsdklivex")).toString());
                    }
                } else {
                    pushParams.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
                    LG.d(TAG, "onDPRequestFail: " + "code = -3" + ", msg = " + ErrorMessages.getMessage(-3));
                }
            }
        }
    }
}
