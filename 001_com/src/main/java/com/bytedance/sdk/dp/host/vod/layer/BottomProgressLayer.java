/*
 * Thin progress strip that appears only while the main bottom bar is hidden. It reacts to the
 * bottom bar's visibility events: 21 hides the strip and 22 shows it. Player progress callbacks
 * set the strip's maximum to the duration in milliseconds, and the position and buffered share are
 * measured on that same scale. After completion the flag isHiddenBySeek keeps the strip hidden
 * against event 22 until playback starts or pauses again.
 */
package com.bytedance.sdk.dp.host.vod.layer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.vod.PlayerControl;
import com.bytedance.sdk.dp.proguard.event.BaseEvent;
import com.bytedance.sdk.dp.proguard.event.EventDispatcher;
import com.bytedance.sdk.dp.proguard.resource.ResourceIds;

public class BottomProgressLayer extends BaseVodLayer {

    private ProgressBar progressBar;

    @Override
    public void bindPlayer(PlayerControl host, EventDispatcher controller) {
        super.bindPlayer((PlayerControl) ZeusTransformUtils.wrapperContextForParams(host, PlayerControl.class, "com.byted.dpsdklivex"), controller);
    }

    public BottomProgressLayer(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        initView((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void initView(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        View view = ZeusTransformUtils.inflate(LayoutInflater.from(context),
                ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_layer_bottom_progress, "layout", "ttdp_layer_bottom_progress"), this, true, "com.byted.dpsdklivex");
        progressBar = (ProgressBar) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_layer_bottom_pg, "id", "ttdp_layer_bottom_pg")), ProgressBar.class, "com.byted.dpsdklivex");

        setVisibility(GONE);
    }

    /**
     * Max is reset to the duration on each update if it is known, so the progress value is raw
     * milliseconds. Secondary progress is the buffered percentage of max; for example, max 60000
     * and 50 percent buffered give 30000.
     */
    private void updateProgress(long position) {
        if (progressBar != null) {
            if (host.getDuration() > 0) {
                progressBar.setMax(Long.valueOf(host.getDuration()).intValue());
            }
            progressBar.setProgress(Long.valueOf(position).intValue());
            progressBar.setSecondaryProgress(progressBar.getMax() * host.getBufferedPercentage() / 100);
        }
    }

    /**
     * Set on completion and cleared by onStart or onPause. While it is true, the strip ignores the
     * event that would otherwise show it.
     */
    private boolean isHiddenBySeek = false;

    @Override
    public void onDataChanged(BaseEvent data) {
        if (data.getType() == 21) {
            setVisibility(GONE);
        } else if (data.getType() == 22 && !isHiddenBySeek) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onStart() {
        // The strip is brought back only if completion hid it. Otherwise its visibility is left to
        // the bottom bar's events.
        updateProgress(host.getCurrentPosition());
        if (isHiddenBySeek) {
            isHiddenBySeek = false;
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPause() {
        if (isHiddenBySeek) {
            isHiddenBySeek = false;
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onError(int code, String message, Throwable error) {
    }

    @Override
    public void onCompletion() {
        isHiddenBySeek = true;
        setVisibility(GONE);
    }

    @Override
    public void onBufferingUpdate(int percent, int duration) {
    }

    @Override
    public void onProgress(long position) {
        updateProgress(position);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public View getView() {
        return this;
    }
}
