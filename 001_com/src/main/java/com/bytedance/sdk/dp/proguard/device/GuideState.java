package com.bytedance.sdk.dp.proguard.device;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.CacheStore;
import com.bytedance.sdk.dp.utils.PrefStore;

import java.util.Set;

/**
 * Guide state helper for draw feed.
 * Persists first-time flags and the watched video set.
 */
public final class GuideState {

    private PrefStore store;
    private boolean hasDrawnVideo = false;
    private static volatile GuideState instance;

    public static GuideState getInstance() {
        if (instance == null) {
            synchronized (GuideState.class) {
                if (instance == null) {
                    instance = new GuideState();
                }
            }
        }
        return instance;
    }

    /**
     * has_draw_video is read only here. Later calls use the in-memory copy, so changes made to the
     * preference elsewhere after construction are not seen.
     */
    private GuideState() {
        this.store = CacheStore.getGuideStore();
        hasDrawnVideo = store.get("has_draw_video", false);
    }

    /**
     * Check if any video has been drawn before, and mark as drawn.
     *
     * @return whether a previous draw event exists
     */
    public boolean checkAndMarkVideoDrawn() {
        // Returns the state from before marking: false on the very first call, and true on every
        // later call, including after a restart. The preference is written only on that first
        // transition.
        boolean hadDrawn = hasDrawnVideo;
        if (!hadDrawn) {
            hasDrawnVideo = true;
            store.put("has_draw_video", true);
        }
        return hadDrawn;
    }

    /**
     * Save watched videos.
     *
     * @param videos watched video set
     */
    public void saveWatchedVideos(Set<String> videos) {
        store.put(
                "hadWatchedVideoSet",
                (Set<String>) ZeusTransformUtils.wrapperContextForParams(videos, Set.class, "com.byted.dpsdklivex")
        );
    }

    /**
     * Get watched videos saved before.
     *
     * @return watched video set
     */
    public Set<String> getWatchedVideos() {
        // Returns null when nothing has been saved.
        return store.get("hadWatchedVideoSet", (Set<String>) null);
    }

    /**
     * Whether like guide has been shown before.
     */
    public boolean isLikeGuideShown() {
        return store.get("hadLikeGuideShown", false);
    }

    public void setLikeGuideShown() {
        store.put("hadLikeGuideShown", true);
    }

    /**
     * Whether follow guide has been shown before.
     */
    public boolean isFollowGuideShown() {
        return store.get("hadFollowGuideShown", false);
    }

    public void setFollowGuideShown() {
        store.put("hadFollowGuideShown", true);
    }

    public static boolean isSpecialType(int sourceType) {
        return sourceType == 100 || sourceType == 2 || sourceType == 16 || sourceType == 15 || sourceType == 19
                || sourceType == 20;
    }
}
