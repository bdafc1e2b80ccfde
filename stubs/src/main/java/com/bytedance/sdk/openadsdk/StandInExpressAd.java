// Stand-in for the ad SDK's (outside code) express (SDK-rendered) ad: a plain view of the requested size.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Map;

final class StandInExpressAd extends StandInAd implements TTNativeExpressAd {

    private ExpressAdInteractionListener listener;
    private Dialog dialog;

    StandInExpressAd(Context context, AdSlot slot, String requestId, int index) {
        super(context, slot, requestId, index);
        float density = context.getResources().getDisplayMetrics().density;
        float width = slot.getExpressViewAcceptedWidth();
        float height = slot.getExpressViewAcceptedHeight();
        view.setLayoutParams(new ViewGroup.LayoutParams(
                width > 0 ? (int) (width * density) : ViewGroup.LayoutParams.WRAP_CONTENT,
                height > 0 ? (int) (height * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        registerClicks(Collections.<View>singletonList(view), false);
        watchShow(view);
    }

    @Override
    public View getExpressAdView() {
        return view;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtra;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void render() {
        if (listener == null) {
            return;
        }
        if (destroyed) {
            listener.onRenderFail(view, "ad destroyed", 0);
        } else {
            // Success is reported at once with the requested dp size, not a measured one; when 0
            // was requested the callback gets 0 even though the view wraps its content.
            listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
        }
    }

    @Override
    public void destroy() {
        release();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The stand-in's view has no dislike button, so no dislike event ever comes. */
    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /** The stand-in has no video, so no video event ever comes. */
    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    /** The stand-in offers no dislike dialog. */
    @Override
    public TTAdDislike getDislikeDialog(Activity activity) {
        return null;
    }

    /** The stand-in's view is a single page: nothing slides. */
    @Override
    public void setSlideIntervalTime(int intervalMs) {
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        if (destroyed || activity == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    void onShown(View v) {
        if (listener != null) {
            listener.onAdShow(v);
        }
    }

    @Override
    void onClicked(View v, boolean creative) {
        if (listener != null) {
            listener.onAdClicked(v);
        }
    }
}
