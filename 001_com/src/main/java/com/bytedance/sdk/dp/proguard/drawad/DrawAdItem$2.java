package com.bytedance.sdk.dp.proguard.drawad;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.adplay.AdEventReporter;
import com.bytedance.sdk.dp.proguard.adplay.AdPlayerRegistry;
import com.bytedance.sdk.dp.proguard.adplay.DrawAdPlayer;
import com.bytedance.sdk.dp.proguard.adplay.DrawAdPlayer.PlayStateListener;
import com.bytedance.sdk.dp.proguard.adevent.AdEventParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Play-state listener installed on a DrawAdItem's player. Events go to the reporter, to the host
 * IDPAdListener looked up by ad id, and to the draw listener's callback.
 */
class DrawAdItem$2 implements PlayStateListener {
    final DrawAdItem item;
    final int position;
    final DrawAdPlayer player;
    final Map extras;

    DrawAdItem$2(DrawAdItem drawAdItem, int i, DrawAdPlayer drawAdPlayer, Map map) {
        drawAdPlayer = (DrawAdPlayer) ZeusTransformUtils.wrapperContextForParams(drawAdPlayer,DrawAdPlayer.class,"com.byted.dpsdklivex");
        map = (Map) ZeusTransformUtils.wrapperContextForParams(map,Map.class,"com.byted.dpsdklivex");
        this.item = drawAdItem;
        this.position = i;
        this.player = drawAdPlayer;
        this.extras = map;
    }

    @Override
    public void onBufferStart() {
    }

    @Override
    public void onProgress(long j, long j2) {
    }

    @Override
    public void onError(int i, int i2) {
        // Errors only reach the draw listener's callback. Nothing is reported and the host
        // listener is not called.
        if (this.item.drawListener != null && this.item.drawListener.getCallback() != null) {
            this.item.drawListener.getCallback().onError();
        }
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onPlayStart() {
        // Cleared again by renderAd. onContinue forwards to the host listener only while this is
        // true.
        this.item.playing = true;
        // Reports only when the draw listener's current position equals the position captured at
        // setup, so a recycled or off-screen item stays silent.
        if (this.item.drawListener != null && this.item.drawListener.getPosition() == this.position) {
            AdEventReporter.getInstance().reportStart(this.item.adModel);
        }
        if (this.item.drawListener != null) {
            // onAdPlay is not subject to the position check.
            this.item.drawListener.onAdPlay(this.item.drawItem);
        }
        if (AdPlayerRegistry.getInstance().listeners != null && this.item.adModel != null) {
            Map<String, Object> hashMap = new HashMap<>();
            // Passes null where DrawAdManager$8 passes its draw item, so item-level params come
            // only from the ad model and the player.
            AdEventParams.fillAdParams(hashMap, this.item.adModel, this.player, null);
            AdEventParams.fillPlayerParams(this.player.getPlayerInfo(), hashMap);
            if (this.extras != null) {
                // Extras overwrite any clashing keys written by the fill calls.
                hashMap.putAll(this.extras);
            }
            IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdPlayerRegistry.getInstance().listeners.get(this.item.adModel.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
            if (iDPAdListener != null && this.item.drawListener.getPosition() == this.position) {
                iDPAdListener.onDPAdPlayStart(hashMap);
            }
        }
        // The callback fires after the host listener, and for every position.
        if (this.item.drawListener != null && this.item.drawListener.getCallback() != null) {
            this.item.drawListener.getCallback().onStart();
        }
    }

    @Override
    public void onPause(long j, long j2) {
        // Pause is reported unconditionally, with no position check.
        AdEventReporter.getInstance().reportPause(this.item.adModel);
        if (AdPlayerRegistry.getInstance().listeners != null && this.item.adModel != null) {
            Map<String, Object> hashMap = new HashMap<>();
            AdEventParams.fillAdParams(hashMap, this.item.adModel, this.player, null);
            AdEventParams.putDuration(j2, hashMap);
            // j is the playback position and j2 the duration.
            AdEventParams.putPosition(j, hashMap);
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdPlayerRegistry.getInstance().listeners.get(this.item.adModel.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
            // No position check for the host pause callback.
            if (iDPAdListener != null) {
                iDPAdListener.onDPAdPlayPause(hashMap);
            }
        }
        if (this.item.drawListener != null && this.item.drawListener.getCallback() != null) {
            this.item.drawListener.getCallback().onPause();
        }
    }

    @Override
    public void onContinue() {
        if (this.item.drawListener != null && this.item.drawListener.getPosition() == this.position) {
            AdEventReporter.getInstance().reportContinue(this.item.adModel);
        }
        // A continue before any start in the current render is not forwarded to the host listener,
        // though the reporter above still records it.
        if (AdPlayerRegistry.getInstance().listeners != null && this.item.playing && this.item.adModel != null) {
            Map<String, Object> hashMap = new HashMap<>();
            AdEventParams.fillAdParams(hashMap, this.item.adModel, this.player, null);
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdPlayerRegistry.getInstance().listeners.get(this.item.adModel.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
            if (iDPAdListener != null && this.item.drawListener.getPosition() == this.position) {
                iDPAdListener.onDPAdPlayContinue(hashMap);
            }
        }
        if (this.item.drawListener != null && this.item.drawListener.getCallback() != null) {
            this.item.drawListener.getCallback().onContinue();
        }
    }

    @Override
    public void onComplete(long j) {
        if (this.item.drawListener != null && this.item.drawListener.getPosition() == this.position) {
            AdEventReporter.getInstance().reportComplete(this.item.adModel);
        }
        if (AdPlayerRegistry.getInstance().listeners != null && this.item.adModel != null) {
            Map<String, Object> hashMap = new HashMap<>();
            AdEventParams.fillAdParams(hashMap, this.item.adModel, this.player, null);
            // The single argument is written as the duration.
            AdEventParams.putDuration(j, hashMap);
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            IDPAdListener iDPAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdPlayerRegistry.getInstance().listeners.get(this.item.adModel.getAdId()),IDPAdListener.class,"com.byted.dpsdklivex");
            if (iDPAdListener != null && this.item.drawListener.getPosition() == this.position) {
                iDPAdListener.onDPAdPlayComplete(hashMap);
            }
        }
        if (this.item.drawListener != null && this.item.drawListener.getCallback() != null) {
            this.item.drawListener.getCallback().onComplete();
        }
    }
}
