/*
 * Keeps the ad state of one draw-feed page and turns its ad player's play events into reports. The
 * page creates a manager with its index, slot and item listener, then calls bindPlayer with the
 * item shown, which takes or reuses a player and hangs a fresh AdPlayListener on it. The listener
 * reads the manager's fields at each event, so an item bound later is what later events report.
 * Start, continue and complete reach AdReporter only while the item listener's position equals the
 * page index; the host's IDPAdListener, found by the slot's ad id, gets a map built from slot,
 * player, item, durations and extras.
 */
package com.bytedance.sdk.dp.proguard.drawad;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdReporter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.device.AdReportParams;
import com.bytedance.sdk.dp.proguard.drawad.DrawItemListeners.DrawItemListener;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad playback state of one draw-feed page: its slot, the player taken for it and the item it
 * plays for. The player's events are reported for that item while the page is the current one.
 */
public class DrawAdManager {
    DrawItemListener drawListener;
    int itemIndex;
    /**
     * Both slot fields start as the same slot; adRecord drives reporting and the listener lookup
     * by ad id, while adModel only feeds the params map.
     */
    AdSlot adRecord;
    AdSlot adModel;
    AdData adPlayer;
    VideoItem drawItem;

    DrawAdManager(int itemIndex, AdSlot adSlot, DrawItemListener drawListener) {
        this.itemIndex = itemIndex;
        this.adRecord = adSlot;
        this.adModel = adSlot;
        this.drawListener = drawListener;
    }

    /** Takes a player for the slot when none is held and reports its events for item; null without an ad. */
    AdData bindPlayer(VideoItem item) {
        // The item is stored before the player check, so a rebind with a reused player reports its
        // events for the new item.
        this.drawItem = item;
        // The player is obtained once and then reused; if obtainPlayer returns null, the next bind
        // tries again.
        if (this.adPlayer == null) {
            this.adPlayer = AdManager.getInstance().obtainPlayer(this.adRecord);
        }
        if (this.adPlayer != null) {
            // Each bind sets a new listener, with the player's current event params as extras, in
            // place of the one set before.
            this.adPlayer.setPlayStateListener(new AdPlayListener(this, this.adPlayer.getEventParams()));
        }
        return this.adPlayer;
    }

    /**
     * Play-state listener for the manager's ad player. Each event goes to AdReporter and to the
     * IDPAdListener registered under the ad's id, with the extras map merged into the event params.
     */
    static class AdPlayListener implements AdData.VideoListener {
        final DrawAdManager manager;
        /**
         * Put into each host map after the ad params, so an extra overrides a key of the same
         * name.
         */
        final Map extras;
        private boolean started;

        AdPlayListener(DrawAdManager drawAdManager, Map map) {
            map = (Map) ZeusTransformUtils.wrapperContextForParams(map,Map.class,"com.byted.dpsdklivex");
            this.manager = drawAdManager;
            this.extras = map;
            this.started = false;
        }

        @Override
        public void onPlayStart() {
            // Set before any check, so onContinue is forwarded to the host only after some start
            // was seen, whatever page was current then.
            this.started = true;
            // Events of a page that is not the current one are kept out of AdReporter by this
            // position check.
            if (this.manager.drawListener != null && this.manager.drawListener.getPosition() == this.manager.itemIndex) {
                AdReporter.getInstance().reportPlayStart(this.manager.adRecord);
            }
            if (AdManager.getInstance().listeners != null && this.manager.adRecord != null) {
                Map<String, Object> hashMap = new HashMap<>();
                AdReportParams.addAdParams(hashMap, this.manager.adModel, this.manager.adPlayer, this.manager.drawItem);
                // Here the total duration comes from the player's info, while pause and complete
                // take it from their arguments.
                AdReportParams.putTotalDuration(this.manager.adPlayer.getPlayerInfo(), hashMap);
                if (this.extras != null) {
                    hashMap.putAll(this.extras);
                }
                IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listeners.get(this.manager.adRecord.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
                if (iDPAdListener != null && this.manager.drawListener.getPosition() == this.manager.itemIndex) {
                    iDPAdListener.onDPAdPlayStart(hashMap);
                }
            }
        }

        /**
         * Errors are dropped: neither AdReporter nor the host listener hears them, and the same
         * holds for progress, buffering and prepared events below.
         */
        @Override
        public void onError(int i, int i2) {
        }

        @Override
        public void onProgress(long j, long j2) {
        }

        @Override
        public void onPause(long j, long j2) {
            // Pause is reported with no current-page check, so a page that pauses after being left
            // still reports it, and the host hears it too.
            AdReporter.getInstance().reportPlayPause(this.manager.adRecord);
            if (AdManager.getInstance().listeners != null && this.manager.adRecord != null) {
                Map<String, Object> hashMap = new HashMap<>();
                AdReportParams.addAdParams(hashMap, this.manager.adModel, this.manager.adPlayer, this.manager.drawItem);
                AdReportParams.putTotalDuration(j2, hashMap);
                // j goes in as the current position and j2 as the total duration.
                AdReportParams.putCurrentDuration(j, hashMap);
                if (this.extras != null) {
                    hashMap.putAll(this.extras);
                }
                IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listeners.get(this.manager.adRecord.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
                if (iDPAdListener != null) {
                    iDPAdListener.onDPAdPlayPause(hashMap);
                }
            }
        }

        @Override
        public void onContinue() {
            if (this.manager.drawListener != null && this.manager.drawListener.getPosition() == this.manager.itemIndex) {
                AdReporter.getInstance().reportPlayContinue(this.manager.adRecord);
            }
            if (AdManager.getInstance().listeners != null && this.started && this.manager.adRecord != null) {
                Map<String, Object> hashMap = new HashMap<>();
                AdReportParams.addAdParams(hashMap, this.manager.adModel, this.manager.adPlayer, this.manager.drawItem);
                if (this.extras != null) {
                    hashMap.putAll(this.extras);
                }
                IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listeners.get(this.manager.adRecord.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
                if (iDPAdListener != null && this.manager.drawListener.getPosition() == this.manager.itemIndex) {
                    iDPAdListener.onDPAdPlayContinue(hashMap);
                }
            }
        }

        @Override
        public void onComplete(long j) {
            // Complete carries only the total duration, taken from its single argument.
            if (this.manager.drawListener != null && this.manager.drawListener.getPosition() == this.manager.itemIndex) {
                AdReporter.getInstance().reportPlayComplete(this.manager.adRecord);
            }
            if (AdManager.getInstance().listeners != null && this.manager.adRecord != null) {
                Map<String, Object> hashMap = new HashMap<>();
                AdReportParams.addAdParams(hashMap, this.manager.adModel, this.manager.adPlayer, this.manager.drawItem);
                AdReportParams.putTotalDuration(j, hashMap);
                if (this.extras != null) {
                    hashMap.putAll(this.extras);
                }
                IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listeners.get(this.manager.adRecord.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
                if (iDPAdListener != null && this.manager.drawListener.getPosition() == this.manager.itemIndex) {
                    iDPAdListener.onDPAdPlayComplete(hashMap);
                }
            }
        }

        @Override
        public void onBufferStart() {
        }

        @Override
        public void onPrepared() {
        }
    }
}
