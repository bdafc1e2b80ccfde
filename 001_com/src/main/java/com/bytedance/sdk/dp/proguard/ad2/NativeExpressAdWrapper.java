/*
 * Adapts a TTNativeExpressAd to the ExpressAdBase contract. Getters and destroy hand off to the
 * ad, and the dislike and video callbacks from the ad are turned into calls on the caller's AdData
 * listeners. setListener stores the listener both in the base class and in the listener field.
 * proxyListener reads that field on every event, so it always forwards to the listener most
 * recently set. Each method first checks for a null ad and does nothing, or returns null, when
 * there is none.
 */
package com.bytedance.sdk.dp.proguard.ad2;

import android.app.Activity;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.ExpressAdBase;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.Map;

public class NativeExpressAdWrapper extends ExpressAdBase {

    protected AdData.ExpressAdListener listener;

    protected TTNativeExpressAd expressAd;

    /**
     * Set once in the constructor and reported as the ad id.
     */
    private long loadTime;

    public NativeExpressAdWrapper(TTNativeExpressAd expressAd, long loadTime) {
        TTNativeExpressAd expressAd1 = (TTNativeExpressAd) ZeusTransformUtils.wrapperContextForParams(expressAd, TTNativeExpressAd.class, "com.byted.dpsdklivex");
        this.expressAd = expressAd1;
        this.loadTime = loadTime;
    }

    @Override
    public long getAdId() {
        // The id is the load time given at construction, so two wrappers built with the same value
        // report the same id.
        return loadTime;
    }

    @Override
    public View getAdView() {
        if (expressAd == null) {
            return null;
        }
        // Whatever view the ad returns is passed through unchanged, and it may be null before
        // rendering.
        return expressAd.getExpressAdView();
    }

    @Override
    public String getSource() {
        // The raw ad is handed to AdInfoHelper even when it is null, so that helper decides the
        // result for a missing ad.
        return AdInfoHelper.getSource(expressAd);
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return AdInfoHelper.getExtraInfo(expressAd);
    }

    @Override
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public void setDislikeCallback(Activity activity, AdData.AdActivityParams adActivityParams) {
        Activity activity1 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
        AdData.AdActivityParams wrappedParams = (AdData.AdActivityParams) ZeusTransformUtils.wrapperContextForParams(adActivityParams, AdData.AdActivityParams.class, "com.byted.dpsdklivex");

        // The arguments are wrapped first, but with no ad nothing is registered and the params
        // never hear any event.
        if (expressAd == null) return;

        expressAd.setDislikeCallback(activity1, new TTAdDislike.DislikeInteractionCallback() {
            public void onShow() {
                if (wrappedParams != null) {
                    wrappedParams.onShow();
                }
            }

            // The boolean from the three-argument variant is dropped, so both onSelected forms
            // reach the params in the same way.
            public void onSelected(int i, String s, boolean b) {
                if (wrappedParams != null) {
                    wrappedParams.onSelected(i,s);
                }
            }

            public void onSelected(int i, String s) {
                if (wrappedParams != null) {
                    wrappedParams.onSelected(i,s);
                }
            }

            public void onCancel() {
                if (wrappedParams != null) {
                    wrappedParams.onCancel();
                }
            }

            public void onRefuse() {
                if (wrappedParams != null) {
                    wrappedParams.onRefuse();
                }
            }
        });
    }

    @Override
    public void setVideoListener(AdData.VideoListener adPlayCallback) {
        AdData.VideoListener videoListener = (AdData.VideoListener) ZeusTransformUtils.wrapperContextForParams(adPlayCallback, AdData.VideoListener.class, "com.byted.dpsdklivex");

        // Nothing is registered unless both the ad and the listener exist.
        if (expressAd == null || videoListener == null) return;

        expressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            public void onVideoLoad() {
                videoListener.onVideoLoad();
            }

            public void onVideoError(int i, int i1) {
                videoListener.onVideoError(i,i1);
            }

            public void onVideoAdStartPlay() {
                videoListener.onVideoStart();
            }

            public void onVideoAdPaused() {
                // Paused reports the position and duration saved by the last progress update. For
                // example, after onProgressUpdate(3000, 15000) a pause reports (3000, 15000).
                videoListener.onVideoPaused(currentPosition, duration);
            }

            public void onVideoAdContinuePlay() {
                videoListener.onVideoContinue();
            }

            public void onProgressUpdate(long l, long l1) {
                // The listener gets the values before they are saved, so a later pause or
                // completion reports what this update delivered.
                videoListener.onProgressUpdate(l,l1);
                currentPosition = l;
                duration = l1;
            }

            public void onVideoAdComplete() {
                // Completion reports only the last saved duration, 15000 in the example above.
                videoListener.onVideoComplete(duration);
            }

            public void onClickRetry() {
                videoListener.onClickRetry();
            }
        });
    }

    @Override
    public void showDislikeDialog(Activity activity, AdData.AdActivityParams adActivityParams) {
        Activity activity1 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
        AdData.AdActivityParams wrappedParams = (AdData.AdActivityParams) ZeusTransformUtils.wrapperContextForParams(adActivityParams, AdData.AdActivityParams.class, "com.byted.dpsdklivex");

        if (expressAd == null) return;

        // The ad may give no dislike dialog, and in that case no callback is set and nothing is
        // shown.
        TTAdDislike dislikeDialog = expressAd.getDislikeDialog(activity1);
        if (dislikeDialog != null) {
            dislikeDialog.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                public void onShow() {
                    if (wrappedParams != null) {
                        wrappedParams.onShow();
                    }
                }

                public void onSelected(int i, String s, boolean b) {
                    if (wrappedParams != null) {
                        wrappedParams.onSelected(i,s);
                    }
                }

                public void onSelected(int i, String s) {
                    if (wrappedParams != null) {
                        wrappedParams.onSelected(i,s);
                    }
                }

                public void onCancel() {
                    if (wrappedParams != null) {
                        wrappedParams.onCancel();
                    }
                }

                public void onRefuse() {
                    if (wrappedParams != null) {
                        wrappedParams.onRefuse();
                    }
                }
            });
            // The callback is attached before showing so that the onShow of the dialog's own show
            // reaches the params.
            dislikeDialog.showDislikeDialog();
        }
    }

    @Override
    public void setListener(AdData.ExpressAdListener expressAdListener) {
        AdData.ExpressAdListener eal = (AdData.ExpressAdListener) ZeusTransformUtils.wrapperContextForParams(expressAdListener, AdData.ExpressAdListener.class, "com.byted.dpsdklivex");
        // The same wrapped listener goes to the superclass and to the field that proxyListener
        // reads.
        super.setListener(eal);
        listener = eal;
    }

    /**
     * Package-private access to the single forwarding listener, which lasts as long as the
     * wrapper.
     */
    AdData.ExpressAdListener getProxyListener() {
        return proxyListener;
    }

    /**
     * The interval goes to the ad unchanged, and the call is dropped when there is no ad.
     */
    public void setSlideInterval(int interval) {
        if (expressAd != null) {
            expressAd.setSlideIntervalTime(interval);
        }
    }

    // Forwards every event to the listener currently set, if any.
    private final AdData.ExpressAdListener proxyListener = new AdData.ExpressAdListener() {
        @Override
        public void onRenderFail(AdData adData, String s, int i) {
            // Each event reads listener at call time, so events that arrive before setListener, or
            // while it is null, are dropped.
            AdData adData1 = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
            if (listener != null) {
                listener.onRenderFail(adData1, s, i);
            }
        }

        @Override
        public void onRenderSuccess(AdData adData, float v, float v1) {
            AdData ad = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
            if (listener != null) {
                listener.onRenderSuccess(ad,v,v1);
            }
        }

        @Override
        public void onAdClosed() {
            // This event carries no AdData, so nothing is wrapped before forwarding.
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onAdClicked(View view, AdData adData) {
            AdData adData1 = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
            if (listener != null) {
                listener.onAdClicked(view,adData1);
            }
        }

        @Override
        public void onAdShow(View view, AdData adData) {
            AdData adData1 = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
            if (listener != null) {
                listener.onAdShow(view,adData1);
            }
        }

        @Override
        public void onAdComplete(AdData adData) {
            // Completion is forwarded with the wrapped AdData just like the render, click and show
            // events.
            AdData wad = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdklivex");
            if (listener != null) {
                listener.onAdComplete(wad);
            }
        }
    };
}
