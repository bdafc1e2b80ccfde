package com.bytedance.sdk.dp.proguard.drawad;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.adplay.AdEventReporter;
import com.bytedance.sdk.dp.proguard.adplay.AdPlayerRegistry;
import com.bytedance.sdk.dp.proguard.adplay.DrawAdPlayer.PlayStateListener;
import com.bytedance.sdk.dp.proguard.adevent.AdEventParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Play-state listener for the manager's ad player. Each event goes to AdEventReporter and to the
 * IDPAdListener registered under the ad's id, with the extras map merged into the event params.
 */
class DrawAdManager$8 implements PlayStateListener {
    final DrawAdManager manager;
    final Map extras;
    /**
     * Set only by onPlayStart and never cleared here, so onContinue forwards to the host listener
     * only after at least one start.
     */
    private boolean started;

    DrawAdManager$8(DrawAdManager drawAdManager, Map map) {
        map = (Map) ZeusTransformUtils.wrapperContextForParams(map,Map.class,"com.byted.dpsdklivex");
        this.manager = drawAdManager;
        this.extras = map;
        this.started = false;
    }

    @Override
    public void onPlayStart() {
        this.started = true;
        // Reports only while the draw listener's current position equals the manager's itemIndex,
        // so events from an off-screen item are not counted.
        if (this.manager.drawListener != null && this.manager.drawListener.getPosition() == this.manager.itemIndex) {
            AdEventReporter.getInstance().reportStart(this.manager.adRecord);
        }
        if (AdPlayerRegistry.getInstance().listeners != null && this.manager.adRecord != null) {
            Map<String, Object> hashMap = new HashMap<>();
            AdEventParams.fillAdParams(hashMap, this.manager.adModel, this.manager.adPlayer, this.manager.drawItem);
            AdEventParams.fillPlayerParams(this.manager.adPlayer.getPlayerInfo(), hashMap);
            // Extras are merged last, so on a key clash they override values written by the fill
            // and put calls.
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            // The host listener is looked up by ad id on every event. If none is registered for
            // the id, no host callback is made.
            IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdPlayerRegistry.getInstance().listeners.get(this.manager.adRecord.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
            if (iDPAdListener != null && this.manager.drawListener.getPosition() == this.manager.itemIndex) {
                iDPAdListener.onDPAdPlayStart(hashMap);
            }
        }
    }

    @Override
    public void onError(int i, int i2) {
    }

    @Override
    public void onProgress(long j, long j2) {
    }

    @Override
    public void onPause(long j, long j2) {
        // Unlike start, continue and complete, pause is reported with no position check.
        AdEventReporter.getInstance().reportPause(this.manager.adRecord);
        if (AdPlayerRegistry.getInstance().listeners != null && this.manager.adRecord != null) {
            Map<String, Object> hashMap = new HashMap<>();
            AdEventParams.fillAdParams(hashMap, this.manager.adModel, this.manager.adPlayer, this.manager.drawItem);
            // j is the playback position and j2 the duration, going by which put call receives
            // each.
            AdEventParams.putDuration(j2, hashMap);
            AdEventParams.putPosition(j, hashMap);
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdPlayerRegistry.getInstance().listeners.get(this.manager.adRecord.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
            // The host pause callback also has no position check, unlike the other callbacks.
            if (iDPAdListener != null) {
                iDPAdListener.onDPAdPlayPause(hashMap);
            }
        }
    }

    @Override
    public void onContinue() {
        if (this.manager.drawListener != null && this.manager.drawListener.getPosition() == this.manager.itemIndex) {
            AdEventReporter.getInstance().reportContinue(this.manager.adRecord);
        }
        // A continue that arrives before any start still reaches the reporter above, but not the
        // host listener.
        if (AdPlayerRegistry.getInstance().listeners != null && this.started && this.manager.adRecord != null) {
            Map<String, Object> hashMap = new HashMap<>();
            AdEventParams.fillAdParams(hashMap, this.manager.adModel, this.manager.adPlayer, this.manager.drawItem);
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdPlayerRegistry.getInstance().listeners.get(this.manager.adRecord.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
            if (iDPAdListener != null && this.manager.drawListener.getPosition() == this.manager.itemIndex) {
                iDPAdListener.onDPAdPlayContinue(hashMap);
            }
        }
    }

    @Override
    public void onComplete(long j) {
        if (this.manager.drawListener != null && this.manager.drawListener.getPosition() == this.manager.itemIndex) {
            AdEventReporter.getInstance().reportComplete(this.manager.adRecord);
        }
        if (AdPlayerRegistry.getInstance().listeners != null && this.manager.adRecord != null) {
            Map<String, Object> hashMap = new HashMap<>();
            AdEventParams.fillAdParams(hashMap, this.manager.adModel, this.manager.adPlayer, this.manager.drawItem);
            // onComplete's single argument is written as the duration.
            AdEventParams.putDuration(j, hashMap);
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdPlayerRegistry.getInstance().listeners.get(this.manager.adRecord.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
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
