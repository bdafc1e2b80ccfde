/*
 * Sends the feed request behind the native data API and turns the response into IDPNativeData
 * items. loadNews and loadVideo check their input, set the loading flag, build a FeedQuery and
 * pass a DPNativeDataCall to DpRequestManager; the callback wraps each returned VideoItem as
 * NewsNativeData for news or BaseNativeData for video and hands the list to the listener. The
 * loading flag is shared by both load methods and the callback, so one presenter sends at most one
 * request at a time.
 */
package com.bytedance.sdk.dp.host.core.bunative;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.social.FeedQuery;
import com.bytedance.sdk.dp.proguard.common.StringUtils;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NativePresenter {

    /**
     * Set before a request is sent and cleared when a non-empty result or an error arrives; while
     * it is set, further load calls on this presenter return with no callback.
     */
    boolean loading;

    /**
     * 加载信息流数据
     *
     * @param listener 接收加载数据回调
     * @param params   信息流入口的slot参数
     */
    public void loadNews(IDPNativeData.DPNativeDataListener listener, DPWidgetNewsParams params) {
        listener = (IDPNativeData.DPNativeDataListener) ZeusTransformUtils.wrapperContextForParams(listener, IDPNativeData.DPNativeDataListener.class, "com.byted.dpsdklivex");
        // A missing listener or params ends the call after a log, with no callback to anyone.
        if (listener == null || params == null) {
            LG.d("NativePresenter", "NativeDataListener is null or params is null");
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        Map<String, Object> map = new HashMap<>();
        // end_type records whether the entry is outside; news requests pass this map, while video
        // requests pass null.
        map.put("end_type", params.mIsOutside ? "outside" : "inside");
        // isNews is true and the params are kept so the callback can build NewsNativeData with the
        // channel category and entry params.
        DPNativeDataCall dataCall = new DPNativeDataCall(listener, true, params);
        // The query carries the channel category as category, "sdk_api" as request type and the
        // scene as scene.
        DpRequestManager.getInstance().loadChannelStream(dataCall,
                FeedQuery.create().setCategory(params.mChannelCategory)
                        .setRequestType("sdk_api")
                        .setScene(params.mScene), map);
    }

    /**
     * 加载短视频数据
     *
     * @param listener 接收加载数据回调
     * @param params   短视频的slot参数
     */
    public void loadVideo(IDPNativeData.DPNativeDataListener listener, DPWidgetVideoParams params) {
        listener = (IDPNativeData.DPNativeDataListener) ZeusTransformUtils.wrapperContextForParams(listener, IDPNativeData.DPNativeDataListener.class, "com.byted.dpsdklivex");
        if (listener == null || params == null) {
            LG.d("NativePresenter", "NativeDataListener is null or params is null");
            return;
        }
        // Video loads need a channel, since it selects the request type below.
        if (StringUtils.isEmpty(params.mChannel)) {
            LG.d("NativePresenter", "channel is null");
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        String channelName = null;
        // For example "channel_inner_push" becomes "video_inner_push", the same name
        // NativeDataManager.openVideo reports on click.
        switch (params.mChannel) {
            case "channel_banner":
                channelName = "video_banner";
                break;
            case "channel_inner_push":
                channelName = "video_inner_push";
                break;
            case "channel_text_chain":
                channelName = "video_text_chain";
                break;
            default:
                break;
        }
        // An unknown channel is only logged. The request still goes out with a null request type.
        if (channelName == null) {
            LG.d("NativePresenter", "channel is illegal");
        }
        // The video callback gets no params; every item is tagged with the fixed
        // "open_sv_daoliu_card" category used in the query below.
        DPNativeDataCall dataCall = new DPNativeDataCall(listener, false);
        DpRequestManager.getInstance().loadChannelStream(dataCall,
                FeedQuery.create().setCategory("open_sv_daoliu_card")
                        .setRequestType(channelName)
                        .setScene(params.mScene)
                        .setArticleLevel(params.mArticleLevel.getLevel()), null);
    }

    /**
     * Package-private factory for news items; handleResponse calls it once per news item.
     */
    IDPNativeData createNativeData(VideoItem feed, String category, DPWidgetNewsParams params) {
        return new NewsNativeData(feed, category, params);
    }

    /**
     * 内部接口回调类
     */
    private class DPNativeDataCall implements ResponseCallback<FeedResponse> {

        private final IDPNativeData.DPNativeDataListener listener;
        private final boolean isNews;

        private final DPWidgetNewsParams params;

        DPNativeDataCall(IDPNativeData.DPNativeDataListener listener, boolean isNews) {
            this(listener, isNews, null);
        }

        DPNativeDataCall(IDPNativeData.DPNativeDataListener listener, boolean isNews, DPWidgetNewsParams params) {
            this.listener = (IDPNativeData.DPNativeDataListener) ZeusTransformUtils.wrapperContextForParams(listener, IDPNativeData.DPNativeDataListener.class, "com.byted.dpsdklivex");
            this.isNews = isNews;
            this.params = params;
        }

        @Override
        public void handleResponse(FeedResponse response) {
            // An empty list is reported as error -3 with the message ErrorMessages gives for it,
            // and the listener gets no data call.
            List<?> list = response.getFeedList();
            LG.d("NativePresenter", "native data response: " + list.size());
            if (list.size() == 0) {
                listener.onDPError(-3, ErrorMessages.getMessage(-3));
                return;
            }
            loading = false;
            List<IDPNativeData> list1 = new ArrayList<>(list.size());
            // Items are cast through preCheckCast and wrapped in list order, so the result keeps
            // the server's order and size.
            for (Object o : list) {
                VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(o, VideoItem.class, "com.byted.dpsdklivex");
                if (isNews) {
                    list1.add(createNativeData(item, params.mChannelCategory, params));
                } else {
                    list1.add(new BaseNativeData(item, "open_sv_daoliu_card"));
                }
            }
            listener.onDPNativeDataLoad(list1);
        }

        @Override
        public void handleError(int code, String errorMsg, FeedResponse response) {
            LG.d("NativePresenter", "native data error: " + code + ", " + errorMsg);
            // Errors clear the flag and pass the server's code and message through unchanged.
            loading = false;
            listener.onDPError(code, errorMsg);
        }
    }
}
