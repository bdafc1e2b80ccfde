/*
 * Loads cards for a UniversalWidget, stores the valid items in it, then passes that widget to the
 * caller's callback. The widget and params must be set through setWidget and setParams before
 * requestCards, since the success path writes into the widget and the query reads params.mScene
 * and params.mArticleLevel. Failures, including a response with no valid items, go to both the
 * callback and the params listener. Successes go to the callback and then to the listener as one
 * map per item from the full response.
 */
package com.bytedance.sdk.dp.proguard.universal;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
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

/**
 * Requests universal-interface cards for a widget. The category is fixed to cardType and the
 * request type to "video_universal_interface". Only one request runs at a time.
 */
public class UniversalPresenter {

    private static final String TAG = "UniversalPresenter";

    /**
     * Sent as the query category; it matches the card type that UniversalLoader gives the widget.
     */
    private final String cardType = "open_sv_daoliu_card";
    private DPWidgetUniversalParams params;
    UniversalWidget widget;
    /**
     * Set when a request is sent and cleared in every response branch before the callback;
     * startRequest returns early while it is true.
     */
    boolean requesting = false;

    public void setWidget(UniversalWidget widget) {
        this.widget = widget;
    }

    public void setParams(DPWidgetUniversalParams params) {
        this.params = params;
    }

    public void requestCards(IDPWidgetFactory.Callback callback) {
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
        startRequest(true, callback);
    }

    private void startRequest(boolean refresh, final IDPWidgetFactory.Callback callback) {
        final IDPWidgetFactory.Callback wrapperCb = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
        // A null callback returns before requesting is set, so later calls are not blocked.
        if (wrapperCb == null) {
            LG.d(TAG, "UniversalPresenter IDPWidgetFactory.Callback is null");
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        if (params != null && params.mListener != null) {
            params.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }
        DpRequestManager.getInstance().loadChannelStream(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                final FeedResponse response = (FeedResponse) ZeusTransformUtils.preCheckCast(data, FeedResponse.class, "com.byted.dpsdklivex");
                // Items failing isValid are removed first; for example, a response of two items
                // that are both invalid leaves a size of 0 and takes the -3 path below.
                List<VideoItem> items = filterValidItems(response.getItems());
                LG.d(TAG, "universal interface response: " + items.size());
                if (items.size() == 0) {
                    requesting = false;
                    if (wrapperCb != null) {
                        wrapperCb.onError(-3, ErrorMessages.getMessage(-3));
                    }
                    // The listener is told as well, with the response's req_id in the extra map,
                    // so an empty result looks like any other failure to it.
                    reportFailure(-3, ErrorMessages.getMessage(-3), response);
                    return;
                }
                requesting = false;
                // The widget stores the filtered items before onSuccess, so getApiDatas on the
                // widget passed to the callback already has them.
                widget.setItems(items);
                if (wrapperCb != null) {
                    wrapperCb.onSuccess(widget);
                }
                // handleResponse reads the unfiltered item list from the response, so the listener
                // may see items that the widget dropped.
                UniversalPresenter.this.handleResponse(response);
            }

            @Override
            public void onFailure(int code, String message, Object data) {
                final FeedResponse response = (FeedResponse) ZeusTransformUtils.preCheckCast(data, FeedResponse.class, "com.byted.dpsdklivex");
                LG.d(TAG, "universal interface error: " + code + ", " + message);
                requesting = false;
                if (wrapperCb != null) {
                    wrapperCb.onError(code, message);
                }
                // data may be null here; reportFailure then omits the extra map.
                reportFailure(code, message, response);
            }
        }, FeedQuery.create()
                .setCategory(cardType)
                .setRequestType("video_universal_interface")
                .setScene(params.mScene)
                .setArticleLevel(params.mArticleLevel.getLevel()), null);
    }

    /**
     * Builds a new list of only the items whose isValid is true, keeping their order; the input
     * list itself is not modified.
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
     * The extra map holds only req_id when a response exists, and is null otherwise.
     */
    final void reportFailure(int code, String msg, FeedResponse feedResponse) {
        if (params != null && params.mListener != null) {
            if (feedResponse == null) {
                params.mListener.onDPRequestFail(code, msg, null);
                LG.d(TAG, "onDPRequestFail: " + "code = " + code + ", msg = " + msg);
            } else {
                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("req_id", feedResponse.getReqId());
                params.mListener.onDPRequestFail(code, msg, extraMap);
                LG.d(TAG, "onDPRequestFail: " + "code = " + code + ", msg = " + msg + ", map = " + extraMap.toString());
            }
        }
    }

    /**
     * Maps each response item to its fields for onDPRequestSuccess, or reports failure -3 when the
     * response is null or has no items.
     */
    private void handleResponse(final FeedResponse feedResponse) {
        if (params != null && params.mListener != null) {
            if (feedResponse == null) {
                params.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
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
                        // author_name is written only for items with an author.
                        if (item.getAuthor() != null) {
                            map.put("author_name", item.getAuthor().getName());
                        }
                        map.put("content_type", item.getContentType());
                        map.put("is_stick", item.isStick());
                        map.put("cover_list", item.getCoverList());
                        mapList.add(map);
                        // A new map for each item keeps the list entries separate; without it,
                        // every entry would be the same map holding the last item's values.
                        map = new HashMap<>();
                    }
                    params.mListener.onDPRequestSuccess(mapList);
                    // Logs each map with its index after the listener has been called.
                    for (int i = 0; i < mapList.size(); i++) {
                        LG.d(TAG, "onDPRequestSuccess " + "i = " + i + ", map = " + ((Map) ZeusTransformUtils.preCheckCast(mapList.get(i), Map.class, "com.byted.dpsdklivex")).toString());
                    }
                } else {
                    params.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
                    LG.d(TAG, "onDPRequestFail: " + "code = -3" + ", msg = " + ErrorMessages.getMessage(-3));
                }
            }
        }
    }
}
