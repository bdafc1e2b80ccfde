/*
 * Holds the card type, params and channel set by init. On each load it requests the channel stream
 * with a query built from them and reports exactly one outcome to the caller's callback.
 */
package com.bytedance.sdk.dp.proguard.singlecard;

import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.social.FeedQuery;
import com.bytedance.sdk.dp.utils.LG;

import java.util.List;

/**
 * Loads the channel stream and hands the first valid video to the host as a single card.
 */
class SingleCardLoader {
    private int type;
    private DPWidgetVideoSingleCardParams params;
    private String category;

    /**
     * @param type     0 for the pop card, otherwise the single card
     * @param category the channel the card loads from
     */
    void init(int type, DPWidgetVideoSingleCardParams params, String category) {
        // init must run before load. Otherwise type is 0, so the request goes out as a pop card
        // with a null category and a null scene.
        this.type = type;
        this.params = params;
        this.category = category;
    }

    void load(final IDPWidgetFactory.Callback callback) {
        // Without a callback there is nobody to report to, so no request is sent.
        if (callback == null) {
            return;
        }
        // Type 0 asks for "video_pop" and any other value asks for "video_single_card". Null
        // params leave the scene null.
        FeedQuery query = FeedQuery.create()
                .setCategory(category)
                .setRequestType(type == 0 ? "video_pop" : "video_single_card")
                .setScene(params == null ? null : params.mScene);
        DpRequestManager.getInstance().loadChannelStream(new ResponseCallback<FeedResponse>() {
            @Override
            public void onSuccess(FeedResponse response) {
                List<VideoItem> list = response == null ? null : response.getFeedList();
                if (list != null) {
                    // Takes the first non-null valid item and stops. For example, [null, invalid,
                    // A, B] delivers only A, and B is never reported.
                    for (VideoItem item : list) {
                        if (item != null && item.isValid()) {
                            callback.onSuccess(new SingleCardItem(type, item, params, category));
                            return;
                        }
                    }
                }
                // A null response, a null list, or a list without a valid item all end here with
                // code -3.
                callback.onError(-3, ErrorMessages.getMessage(-3));
            }

            @Override
            public void onError(int code, String msg, FeedResponse response) {
                // Server errors are logged and then forwarded with their code and message
                // unchanged.
                LG.d("SingleCardLoader", "single card error: " + code + ", " + msg);
                callback.onError(code, msg);
            }
        }, query, null);
    }
}
