package com.bytedance.sdk.dp.host.core.bucomponent.bubble;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.view.DPCircleImage;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.as.ConfigManager;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseElement;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.social.FeedQuery;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * Loads the bubble's channel and hands the callback an element whose round view shows the first
 * valid item's cover; a tap opens it in the full-screen player.
 */
public class BubbleLoader {
    private static final BubbleLoader INSTANCE = new BubbleLoader();

    public static BubbleLoader getInstance() {
        return INSTANCE;
    }

    public void load(DPWidgetBubbleParams params, final IDPWidgetFactory.Callback callback) {
        if (callback == null) {
            return;
        }
        DpRequestManager.getInstance().loadChannelStream(new ResponseCallback<FeedResponse>() {
            @Override
            public void onSuccess(FeedResponse response) {
                for (VideoItem item : response.getItems()) {
                    if (item.isValid()) {
                        callback.onSuccess(new BubbleElement(item));
                        return;
                    }
                }
                callback.onError(-3, ErrorMessages.getMessage(-3));
            }

            @Override
            public void onError(int code, String msg, FeedResponse response) {
                callback.onError(code, msg);
            }
        }, FeedQuery.create().setCategory("open_sv_daoliu_card").setRequestType("video_bubble"), null);
    }

    private static class BubbleElement extends BaseElement {
        private final VideoItem item;
        private DPCircleImage view;

        BubbleElement(VideoItem item) {
            this.item = item;
        }

        @Override
        public View getView() {
            if (view == null) {
                view = new DPCircleImage(InnerManager.getContext());
                int size = ScreenUtils.dpToPx(56);
                view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                String cover = item.getCoverImage() != null ? item.getCoverImage().getUrl()
                        : item.getImageList().isEmpty() ? null : item.getImageList().get(0).getUrl();
                ImageLoader.with(InnerManager.getContext()).load(cover).centerCrop().into(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DPDrawPlayActivity.launchMode6(item, ConfigManager.getInstance().getSmallCardDrawCodeId(),
                                ConfigManager.getInstance().getSmallCardDrawNativeCodeId(), null, null, null);
                    }
                });
            }
            return view;
        }

        @Override
        public String getTitle() {
            return item.getTitle();
        }
    }
}
