package com.bytedance.sdk.dp.proguard.ad;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ad2.FeedAdFactory;
import com.bytedance.sdk.dp.proguard.ad2.SdkAdLoader;
import com.bytedance.sdk.dp.proguard.event.AdEvent;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the widgets' ad slots. Keeps each slot's developer listener and a cache of loaded
 * ads, which the feeds check (hasAd) and take (getAd). Every successful load posts an AdEvent with
 * the slot's code id; a failed one only leaves the cache as it was.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    private static volatile AdManager sInstance;

    /** Developer listeners by slot key (AdSlot.getKey()); read directly by the ad holders. */
    public final Map<String, IDPAdListener> listenerMap = new ConcurrentHashMap<>();
    public final Map<String, IDPAdListener> adListeners = listenerMap;
    public final Map<String, IDPAdListener> listeners = listenerMap;

    private final Map<String, SlotState> slots = new ConcurrentHashMap<>();
    private final AdFactory factory = new FeedAdFactory();
    private final AdLoader adLoader = new SdkAdLoader();

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (sInstance == null) {
            synchronized (AdManager.class) {
                if (sInstance == null) {
                    sInstance = new AdManager();
                }
            }
        }
        return sInstance;
    }

    public AdLoader getAdLoader() {
        return adLoader;
    }

    /** Registers the slot for ads of adType and the developer listener for its events. */
    public void register(int adType, AdSlot slot, IDPAdListener listener) {
        String key = slot == null ? null : slot.getKey();
        if (key == null) {
            return;
        }
        SlotState state = slots.get(key);
        if (state == null || state.adType != adType) {
            slots.put(key, new SlotState(slot, adType, factory.createAd(false, adType, slot, listener)));
        } else {
            state.slot = slot;
        }
        if (listener != null) {
            listenerMap.put(key, listener);
        }
    }

    public void registerListener(int adType, AdSlot slot, IDPAdListener listener) {
        register(adType, slot, listener);
    }

    public void registerInner(int adType, AdSlot slot, IDPAdListener listener) {
        register(adType, slot, listener);
    }

    /** Registers the slot and requests its first ads. */
    public void requestAd(int adType, AdSlot slot, IDPAdListener listener) {
        register(adType, slot, listener);
        load(slot, 0);
    }

    public void loadAd(int adType, AdSlot slot, IDPAdListener listener) {
        requestAd(adType, slot, listener);
    }

    /**
     * Requests ads for a registered slot unless a request is running or more than index ads are
     * cached already.
     */
    public void load(AdSlot slot, int index) {
        final SlotState state = getState(slot);
        if (state == null || state.loader == null || !state.slot.isShowAd()) {
            return;
        }
        synchronized (state) {
            if (state.loading || state.ads.size() > index) {
                return;
            }
            state.loading = true;
        }
        state.loader.load(null, state.slot.getAdCount(), new AdLoader.AdLoadCallback() {
            @Override
            public void onAdLoaded(List<AdData> ads) {
                boolean held;
                synchronized (state) {
                    state.loading = false;
                    held = slots.get(state.slot.getKey()) == state;
                    if (held) {
                        state.ads.addAll(ads);
                    }
                }
                if (!held) {
                    for (AdData ad : ads) {
                        ad.destroy();
                    }
                    return;
                }
                new AdEvent(state.slot.getAdId()).send();
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                synchronized (state) {
                    state.loading = false;
                }
                LG.d(TAG, "ad load failed: " + state.slot.getAdId() + ", " + code + ", " + message);
            }
        });
    }

    public void preload(AdSlot slot, int index) {
        load(slot, index);
    }

    public void loadAd(AdSlot slot, int index) {
        load(slot, index);
    }

    /** A request of its own for one feed item; the ads go to callback, not to the cache. */
    public void loadAd(AdSlot slot, AdParamsBuilder params, AdLoader.AdLoadCallback callback) {
        SlotState state = getState(slot);
        if (state == null || state.loader == null) {
            callback.onAdLoadFailed(AdWrapper.ERROR_NO_AD, "ad slot not registered");
            return;
        }
        state.loader.load(params, slot.getAdCount(), callback);
    }

    /**
     * Whether more than index ads are cached for the slot (index = ads already placed on the page).
     * When not, more are requested for the next pages.
     */
    public boolean hasAd(AdSlot slot, int index) {
        SlotState state = getState(slot);
        if (state == null) {
            return false;
        }
        synchronized (state) {
            if (state.ads.size() > index) {
                return true;
            }
        }
        load(slot, index);
        return false;
    }

    public boolean canInsertAd(AdSlot slot, int index) {
        return hasAd(slot, index);
    }

    public boolean canShowAd(AdSlot slot, int index) {
        return hasAd(slot, index);
    }

    public boolean shouldLoad(AdSlot slot, int index) {
        return hasAd(slot, index);
    }

    /** Takes the oldest cached ad of the slot, or null. */
    public AdData getAd(AdSlot slot) {
        SlotState state = getState(slot);
        if (state == null) {
            return null;
        }
        synchronized (state) {
            return state.ads.poll();
        }
    }

    public AdData obtainAd(AdSlot slot) {
        return getAd(slot);
    }

    public AdData pollAd(AdSlot slot) {
        return getAd(slot);
    }

    public AdData getAdData(AdSlot slot) {
        return getAd(slot);
    }

    public AdData obtainPlayer(AdSlot slot) {
        return getAd(slot);
    }

    /** Request id of the next cached ad, sent with the feed request so the feed can place it; null when none. */
    public String getAdInfo(AdSlot slot) {
        SlotState state = getState(slot);
        if (state == null) {
            return null;
        }
        AdData ad;
        synchronized (state) {
            ad = state.ads.peek();
        }
        return ad == null ? null : ad.getRequestId();
    }

    public String getGroupId(AdSlot slot) {
        return getAdInfo(slot);
    }

    public String resolveAdCode(AdSlot slot) {
        return getAdInfo(slot);
    }

    /** Drops the slots, listeners and cached ads of the widget whose params have this hashCode. */
    public void release(int widgetHash) {
        List<AdData> dropped = new ArrayList<>();
        Iterator<Map.Entry<String, SlotState>> it = slots.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, SlotState> entry = it.next();
            SlotState state = entry.getValue();
            if (state.slot.getWidgetHash() != widgetHash) {
                continue;
            }
            it.remove();
            listenerMap.remove(entry.getKey());
            synchronized (state) {
                dropped.addAll(state.ads);
                state.ads.clear();
            }
        }
        for (AdData ad : dropped) {
            ad.destroy();
        }
    }

    public void remove(int widgetHash) {
        release(widgetHash);
    }

    public void clear(int widgetHash) {
        release(widgetHash);
    }

    public void clearAd(int widgetHash) {
        release(widgetHash);
    }

    private SlotState getState(AdSlot slot) {
        String key = slot == null ? null : slot.getKey();
        return key == null ? null : slots.get(key);
    }

    private static class SlotState {
        AdSlot slot;
        final int adType;
        final AdWrapper loader;
        final LinkedList<AdData> ads = new LinkedList<>();
        boolean loading;

        SlotState(AdSlot slot, int adType, AdWrapper loader) {
            this.slot = slot;
            this.adType = adType;
            this.loader = loader;
        }
    }
}
