/*
 * Fetches the text chain feed for the fixed category "open_sv_daoliu_card" through
 * DpRequestManager and delivers it to a TextChainWidget and the host callback. load passes the
 * callback to request, which drops calls while a request is in flight, tells the params listener
 * that a request started, and handles the reply in an anonymous ResponseCallback. On success,
 * invalid items are filtered out and the rest go to the widget before the callback receives the
 * widget; the listener is then sent a description of the raw response items. On error, both the
 * callback and the listener get the code. setWidget and setParams must run before load, since the
 * response path uses the widget and the query reads params.
 */
package com.bytedance.sdk.dp.host.core.bucomponent.textlink;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.social.FeedQuery;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextChainPresenter {
    
    private final String category = "open_sv_daoliu_card";
    TextChainWidget widget;
    private DPWidgetTextChainParams params;
    /**
     * Set for the whole span of a request and cleared in every outcome of the response callback,
     * so overlapping load calls are ignored rather than queued.
     */
    boolean loading = false;
    
    public void setWidget(TextChainWidget widget) {
        this.widget = widget;
    }
    
    public void setParams(DPWidgetTextChainParams params) {
        this.params = params;
    }
    
    public void load(IDPWidgetFactory.Callback callback) {
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
        request(true, callback);
    }
    
    private void request(boolean refresh, IDPWidgetFactory.Callback callback) {
        final IDPWidgetFactory.Callback wrappedCallback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdklivex");
        // A call arriving while loading returns without invoking the callback, so that caller gets
        // neither success nor error.
        if (loading) return;
        loading = true;
        if (null != params && null != params.mListener) {
            params.mListener.onDPRequestStart(null);
            LG.d("TextLinkPresenter", "onDPRequestStart");
        }
        // The query needs params to be non-null: its scene and article level are read here
        // whatever the earlier null check found.
        DpRequestManager.getInstance().loadChannelStream(new ResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleSuccess((FeedResponse) ZeusTransformUtils.preCheckCast(data, FeedResponse.class, "com.byted.dpsdklivex"));
                }
                                                     
                @Override
                public void onError(int code, String s, Object data) {
                    handleError(code, s, (FeedResponse) ZeusTransformUtils.preCheckCast(data, FeedResponse.class, "com.byted.dpsdklivex"));
                }
                                                     
                  private void handleSuccess(FeedResponse response) {
                    // Filtering can empty a non-empty response; for example, three items that are
                    // all invalid leave none, which is treated as error -3.
                    List<VideoItem> items = filterValid(response.getItems());
                    LG.d("TextLinkPresenter", "text chain response: " + items.size());
                    // This path reports -3 to the callback only; the params listener gets no fail
                    // or success call from it.
                    if (items.size() == 0) {
                        loading = false;
                        if (wrappedCallback != null) {
                            wrappedCallback.onError(-3, ErrorMessages.getMessage(-3));
                        }
                        return;
                    }
                    // Cleared before notifying, so a callback that reloads at once is not
                    // rejected.
                    loading = false;
                    // Items reach the widget before onSuccess, so a host that calls getView inside
                    // the callback gets a view built from them.
                    widget.setItems(items);
                    if (wrappedCallback != null) {
                        wrappedCallback.onSuccess(widget);
                    }
                    // Runs after the callback on the response's unfiltered item list, so the
                    // listener can see items that the widget dropped.
                    TextChainPresenter.this.handleResponse(response);
                }
                                                     
                private void handleError(int code, String msg, FeedResponse response) {
                    LG.d("TextLinkPresenter", "text chain error: " + code + ", " + msg);
                    loading = false;
                    if (wrappedCallback != null) {
                        wrappedCallback.onError(code, msg);
                    }
                    // The response passed in may be null; notifyFail then sends null instead of
                    // the request id map.
                    notifyFail(code, msg,response);
                }
                                                 },
                      FeedQuery.create().setCategory(category).setRequestType("video_text_chain")
                              .setScene(params.mScene).setArticleLevel(params.mArticleLevel.getLevel()), null);
    }
    
    /**
     * Returns a new list holding only the items whose isValid is true, in their original order;
     * the input list is only read.
     */
    private List<VideoItem> filterValid(List<VideoItem> items) {
        items = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
        List<VideoItem> result = new ArrayList<>();
        for (Object feed : items) {
            VideoItem feed1 = (VideoItem) ZeusTransformUtils.preCheckCast(feed, VideoItem.class, "com.byted.dpsdklivex");
            if (feed1.isValid()) {
                result.add(feed1);
            }
        }
        return result;
    }

    /**
     * Does nothing without a listener; with a response it sends a map holding only req_id,
     * otherwise null.
     */
    final void notifyFail(int code, String msg,FeedResponse response) {
        if (null != params && null != params.mListener) {
            if (null == response) {
                params.mListener.onDPRequestFail(code, msg,null);
                LG.d("TextLinkPresenter", "onDPRequestFail: code = " + code
                        + ", msg = " + msg);
                return;
            }
            Map<String,Object>map = new HashMap<>();
            map.put("req_id",response.getReqId());
            params.mListener.onDPRequestFail(code, msg,map);
            LG.d("TextLinkPresenter", "onDPRequestFail: code = " + code
                    + ", msg = " + msg + ", map = " + map.toString());
        }
    }
    
    // reports the loaded items to the listener, one map per item
    private void handleResponse(FeedResponse response) {
        if (null == params || null == params.mListener) {
            return;
        }
        if (null == response) {
            params.mListener.onDPRequestFail(-3,
                    ErrorMessages.getMessage(-3),null);
            LG.d("TextLinkPresenter", "onDPRequestFail: code = -3"
                    + ", msg = " + ErrorMessages.getMessage(-3));
            return;
        }
        List<VideoItem> videoItems = response.getItems();
        if (null == videoItems || videoItems.isEmpty()) {
            params.mListener.onDPRequestFail(-3,
                    ErrorMessages.getMessage(-3),null);
            LG.d("TextLinkPresenter", "onDPRequestFail: code = -3"
                    + ", msg = " + ErrorMessages.getMessage(-3));
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        // A fresh map is created after each add, so every list entry is its own map; author_name
        // is present only when the item has an author.
        Map<String, Object> m = new HashMap<>();
        for (Object videoItem : videoItems) {
            VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(videoItem, VideoItem.class, "com.byted.dpsdklivex");
            m.put("req_id", response.getReqId());
            m.put("group_id", item.getGroupId());
            m.put("title", item.getTitle());
            m.put("video_duration", item.getVideoDuration());
            m.put("video_size", item.getVideoSize());
            m.put("category", item.getCategory());
            if (null != item.getAuthor()) {
                m.put("author_name", item.getAuthor().getName());
            }
            m.put("content_type", item.getContentType());
            m.put("is_stick", item.isStick());
            m.put("cover_list", item.getCoverList());
            list.add(m);
            m = new HashMap<>();
        }
        // The listener receives all maps in one call, in response order.
        params.mListener.onDPRequestSuccess(list);

        for (int i = 0; i < list.size(); i++) {
            LG.d("TextLinkPresenter", "onDPRequestSuccess i = " + i + ", map = "
                    + ((Map) ZeusTransformUtils.preCheckCast(list.get(i), Map.class, "com.byted.dpsdklivex")).toString());
        }
    }
    
    
}
