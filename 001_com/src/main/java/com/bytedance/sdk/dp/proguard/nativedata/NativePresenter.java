/*
 * Runs one channel-stream request and turns each response item into an IDPNativeData wrapper for
 * the listener. News loads query the caller's channel category with request type "sdk_api" and
 * wrap items as NewsNativeData. Video loads query the fixed category "open_sv_daoliu_card" with a
 * request type taken from the channel, and wrap items as plain BaseNativeData. A loading flag
 * makes a second call return early while one is pending; it is cleared on error and on a non-empty
 * result.
 */
package com.bytedance.sdk.dp.proguard.nativedata;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.common.StringUtils;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.social.FeedQuery;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NativePresenter {
    /**
     * Per-instance guard shared by both loaders and their callbacks. It is set before the request
     * is sent. NativeDataManager creates a presenter per call, so it only guards repeated calls on
     * the same instance.
     */
    boolean loading = false;

    public void loadNews(final IDPNativeData.DPNativeDataListener listener, final DPWidgetNewsParams params) {
        final IDPNativeData.DPNativeDataListener listener1 = (IDPNativeData.DPNativeDataListener) ZeusTransformUtils.wrapperContextForParams(
                listener, IDPNativeData.DPNativeDataListener.class, "com.byted.dpsdklivex");
        // A null listener or null params only logs; the caller gets no callback at all.
        if (listener1 == null || params == null) {
            LG.d("NativePresenter", "NativeDataListener is null or params is null");
            return;
        }
        if (loading) {
            return;
        }
        loading = true;

        Map<String, Object> map = new HashMap<>();
        // The only extra request argument for news is end_type, "outside" when mIsOutside is set
        // and "inside" otherwise.
        map.put("end_type", params.mIsOutside ? "outside" : "inside");
        DpRequestManager.getInstance().loadChannelStream(new ResponseCallback() {

            // The listener is wrapped again for use inside the callback, which fires later.
            private final IDPNativeData.DPNativeDataListener dataListener =
                    (IDPNativeData.DPNativeDataListener) ZeusTransformUtils.wrapperContextForParams(
                            listener1, IDPNativeData.DPNativeDataListener.class, "com.byted.dpsdklivex");


            @Override
            public void onError(int code, String message, Object data) {
                FeedResponse responseData = (FeedResponse) ZeusTransformUtils.preCheckCast(data, FeedResponse.class, "com.byted.dpsdklivex");
                onDataError(code, message, responseData);
            }

            @Override
            public void onSuccess(Object data) {
                FeedResponse responseData = (FeedResponse) ZeusTransformUtils.preCheckCast(data, FeedResponse.class, "com.byted.dpsdklivex");
                onDataLoaded(responseData);
            }

            private void onDataLoaded(FeedResponse response) {
                // An empty item list is reported through onDPError with code -3 and its message,
                // instead of loading an empty list.
                List<?> items = response.getItems();
                LG.d("NativePresenter", "native data response: " + items.size());
                if (items.size() == 0) {
                    dataListener.onDPError(-3, ErrorMessages.getMessage(-3));
                    return;
                }
                loading = false;
                // The list is sized to the response and keeps its order. Every item becomes one
                // wrapper tagged with the widget's channel category.
                List<IDPNativeData> data = new ArrayList<>(items.size());
                for (Object item : items) {
                    VideoItem feed = (VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex");
                    IDPNativeData nativeData = createItem(feed, params.mChannelCategory, params);
                    data.add(nativeData);
                }
                dataListener.onDPNativeDataLoad(data);
            }

            private void onDataError(int code, String msg, FeedResponse data) {
                LG.d("NativePresenter", "native data error: " + code + ", " + msg);
                loading = false;
                dataListener.onDPError(code, msg);
            }
        }, FeedQuery.create().setCategory(params.mChannelCategory)
                .setRequestType("sdk_api")
                .setScene(params.mScene), map);
    }

    /**
     * Factory for news items. Binding the params lets NewsNativeData.enterDetail open screens with
     * the caller's ad ids and listeners.
     */
    final IDPNativeData createItem(VideoItem feed, String category, DPWidgetNewsParams params) {
        return new NewsNativeData(feed, category, params);
    }

    public void loadVideo(final IDPNativeData.DPNativeDataListener listener, DPWidgetVideoParams params) {
        final IDPNativeData.DPNativeDataListener listener1 = (IDPNativeData.DPNativeDataListener) ZeusTransformUtils.wrapperContextForParams(
                listener, IDPNativeData.DPNativeDataListener.class, "com.byted.dpsdklivex");
        if (listener1 == null || params == null) {
            LG.d("NativePresenter", "NativeDataListener is null or params is null");
            return;
        }
        // The channel is checked before the loading flag is set, so an empty channel leaves the
        // presenter free for a later call.
        if (StringUtils.isEmpty(params.mChannel)) {
            LG.d("NativePresenter", "channel is null");
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        //获取event_type
        String eventType = null;
        // These event names match the ones NativeDataManager.openVideo reports for the same
        // channels.
        switch (params.mChannel) {
            case "channel_inner_push":
                eventType = "video_inner_push";
                break;
            case "channel_banner":
                eventType = "video_banner";
                break;
            case "channel_text_chain":
                eventType = "video_text_chain";
                break;
            default:
                break;
        }
        // An unrecognised channel clears the flag it just set, so a later call can proceed. No
        // callback is made.
        if (eventType == null) {
            LG.d("NativePresenter", "channel is illegal");
            loading = false;
            return;
        }
        DpRequestManager.getInstance().loadChannelStream(new ResponseCallback() {

            private final IDPNativeData.DPNativeDataListener dataListener =
                    (IDPNativeData.DPNativeDataListener) ZeusTransformUtils.wrapperContextForParams(listener1,
                            IDPNativeData.DPNativeDataListener.class, "com.byted.dpsdklivex");

            @Override
            public void onError(int code, String message, Object data) {
                FeedResponse responseData = (FeedResponse) ZeusTransformUtils.preCheckCast(data, FeedResponse.class, "com.byted.dpsdklivex");
                onDataError(code, message, responseData);
            }

            @Override
            public void onSuccess(Object data) {
                FeedResponse responseData = (FeedResponse) ZeusTransformUtils.preCheckCast(data, FeedResponse.class, "com.byted.dpsdklivex");
                onDataLoaded(responseData);
            }

            private void onDataLoaded(FeedResponse response) {
                List<?> items = response.getItems();
                LG.d("NativePresenter", "native data response: " + items.size());
                if (items.size() == 0) {
                    dataListener.onDPError(-3, ErrorMessages.getMessage(-3));
                    return;
                }
                loading = false;
                List<IDPNativeData> data = new ArrayList<>(items.size());
                for (Object item : items) {
                    VideoItem feed = (VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex");
                    // Every video item gets the fixed category, which getDataExtra later embeds in
                    // the extra string.
                    IDPNativeData nativeData = new BaseNativeData(feed, "open_sv_daoliu_card");
                    data.add(nativeData);
                }
                dataListener.onDPNativeDataLoad(data);
            }

            private void onDataError(int code, String msg, FeedResponse data) {
                LG.d("NativePresenter", "native data error: " + code + ", " + msg);
                loading = false;
                dataListener.onDPError(code, msg);
            }
        }, FeedQuery.create().setCategory("open_sv_daoliu_card")
                .setRequestType(eventType)
                .setScene(params.mScene)
                .setArticleLevel(params.mArticleLevel.getLevel()), null);
    }
}
