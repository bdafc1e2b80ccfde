// Stand-in for the ad SDK's (outside code) ad loading entry: no network, no real ad, no billing.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers each request on the main thread with as many ads as it asks for, made from the request, or
 * with an error when it names no code id.
 */
public class TTAdNative {

    /** Error of a request that names no code id. */
    public static final int ERROR_NO_CODE_ID = 20001;

    private static final AtomicLong REQUESTS = new AtomicLong();

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadDrawFeedAd(final AdSlot slot, final DrawFeedAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                String requestId = requestId(slot);
                List<TTDrawFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new StandInDrawAd(context, slot, requestId, i));
                }
                listener.onDrawFeedAdLoad(ads);
            }
        });
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                String requestId = requestId(slot);
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new StandInExpressAd(context, slot, requestId, i));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    private static String requestId(AdSlot slot) {
        return slot.getCodeId() + "-" + REQUESTS.incrementAndGet();
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
