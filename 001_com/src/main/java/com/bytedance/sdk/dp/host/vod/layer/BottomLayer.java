/*
 * Bottom control bar of a video player: a play/pause button, a fullscreen toggle, a seek bar, and
 * current and total time texts. Player callbacks (onStart, onPause, onProgress, onCompletion)
 * refresh these views from the bound host. Taps on the buttons and seek bar drive the host and the
 * fullscreen helper. Events from the dispatcher toggle the bar or leave fullscreen. A main-looper
 * handler auto-hides the bar five seconds after it is shown or after a drag ends. Visibility
 * changes are broadcast as events 21 (shown) and 22 (hidden), which other layers listen for.
 */
package com.bytedance.sdk.dp.host.vod.layer;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.DPSeekBar;
import com.bytedance.sdk.dp.host.vod.PlayerControl;
import com.bytedance.sdk.dp.proguard.event.BaseEvent;
import com.bytedance.sdk.dp.proguard.event.EventDispatcher;
import com.bytedance.sdk.dp.proguard.event.TouchEvent;
import com.bytedance.sdk.dp.proguard.fullscreen.FullscreenHelper;
import com.bytedance.sdk.dp.proguard.resource.ResourceIds;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.WeakHandler;

public class BottomLayer extends BaseVodLayer implements WeakHandler.Callback {

    private ImageView playButton;
    private ImageView fullscreenButton;
    private LinearLayout container;
    private TextView totalTimeText;
    private TextView currentTimeText;
    private DPSeekBar seekBar;

    private FullscreenHelper fullScreenHelper;
    /**
     * Stays false until onStart or onPause first runs; until then, play taps and seek drags do
     * nothing to the player.
     */
    private boolean isPrepared = false;
    /**
     * True while the user drags the seek bar, so that progress callbacks do not move the thumb
     * away from the finger and the current-time text shows the drag target.
     */
    private boolean isSeeking = false;
    // message 100 hides this layer
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    @Override
    public void bindPlayer(PlayerControl host, EventDispatcher controller) {
        super.bindPlayer((PlayerControl) ZeusTransformUtils.wrapperContextForParams(host, PlayerControl.class, "com.byted.dpsdklivex"), controller);
    }

    public BottomLayer(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        initView((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void initView(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        // The helper is created before the views are looked up, because it decides which
        // fullscreen icon is set first.
        fullScreenHelper = FullscreenHelper.create(context);

        View view = ZeusTransformUtils.inflate(LayoutInflater.from(context),
                ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_layer_bottom, "layout", "ttdp_layer_bottom"), this, true, "com.byted.dpsdklivex");
        playButton = (ImageView) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_layer_bottom_play_btn, "id", "ttdp_layer_bottom_play_btn")), ImageView.class, "com.byted.dpsdklivex");
        fullscreenButton = (ImageView) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_layer_bottom_fullscreen, "id", "ttdp_layer_bottom_fullscreen")), ImageView.class, "com.byted.dpsdklivex");
        container = (LinearLayout) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_layer_bottom_container, "id", "ttdp_layer_bottom_container")), LinearLayout.class, "com.byted.dpsdklivex");
        totalTimeText = (TextView) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_layer_bottom_total, "id", "ttdp_layer_bottom_total")), TextView.class, "com.byted.dpsdklivex");
        currentTimeText = (TextView) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_layer_bottom_current, "id", "ttdp_layer_bottom_current")), TextView.class, "com.byted.dpsdklivex");
        seekBar = (DPSeekBar) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_layer_bottom_seekbar, "id", "ttdp_layer_bottom_seekbar")), DPSeekBar.class, "com.byted.dpsdklivex");

        fullscreenButton.setImageResource(fullScreenHelper.isFullscreen() ?
                ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_video_fullscreen_no, "drawable", "ttdp_video_fullscreen_no")
                : ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_video_fullscreen, "drawable", "ttdp_video_fullscreen"));

        // Toggles between pause and start depending on the host's current state, then redraws the
        // icon from the state the host reports after the call.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPrepared) {
                    return;
                }
                if (host != null) {
                    if (host.isPlaying()) {
                        host.pause();
                    } else {
                        host.start();
                    }
                }
                updatePlayIcon();
            }
        });

        // Switches fullscreen and re-reads the helper's state afterwards, so the icon and the
        // dispatched event (31 when now fullscreen, 32 when not) both reflect the new state that
        // FullScreenTitleLayer tracks.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenHelper != null) {
                    fullScreenHelper.toggle(BottomLayer.this);
                    fullscreenButton.setImageResource(fullScreenHelper.isFullscreen() ?
                            ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_video_fullscreen_no, "drawable", "ttdp_video_fullscreen_no")
                            : ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_video_fullscreen, "drawable", "ttdp_video_fullscreen"));
                    controller.dispatch(BaseEvent.create(fullScreenHelper.isFullscreen() ? 31 : 32));
                }
            }
        });

        seekBar.setOnDPSeekBarChangeListener(new DPSeekBar.OnDPSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(DPSeekBar seekBar) {
                isSeeking = true;
                handler.removeMessages(100);
            }

            @Override
            public void onProgressChanged(DPSeekBar seekBar, float fraction, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(DPSeekBar seekBar) {
                isSeeking = false;
                handler.sendEmptyMessageDelayed(100, 5000L);
                if (isPrepared) {
                    host.seekTo(host.getDuration() * seekBar.getProgress() / 100L);
                }
            }
        });

        // Showing the bar goes through onVisibilityChanged, which arms the auto-hide timer and
        // announces event 21.
        setVisibility(VISIBLE);
    }

    private boolean isFullScreen() {
        return fullScreenHelper != null && fullScreenHelper.isFullscreen();
    }

    /**
     * Reuses the fullscreen button's own click handler, so leaving fullscreen this way also
     * updates the icon and dispatches the event.
     */
    private void performFullscreenClick() {
        if (fullscreenButton != null) {
            fullscreenButton.performClick();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Gives the fullscreen helper a chance to release what it holds once the bar leaves the
        // window.
        if (fullScreenHelper != null) {
            fullScreenHelper.release();
        }
    }

    @Override
    public void onDataChanged(BaseEvent data) {
        // A touch event of type 13 flips the bar between shown and hidden, cancelling any pending
        // auto-hide first. Event 5001, sent by the fullscreen title's back button, leaves
        // fullscreen only when fullscreen is active.
        if (ZeusTransformUtils.instanceOf(data, TouchEvent.class)) {
            if (((TouchEvent) ZeusTransformUtils.preCheckCast(data, TouchEvent.class, "com.byted.dpsdklivex")).getType() == 13) {
                if (isShown()) {
                    handler.removeMessages(100);
                    setVisibility(GONE);
                } else {
                    handler.removeMessages(100);
                    setVisibility(VISIBLE);
                }
            }
        } else if (data.getType() == 5001) {
            if (isFullScreen()) {
                performFullscreenClick();
            }
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time the bar becomes visible, the old hide message is cleared before a new one is
        // queued, so only one timer counts down at once.
        if (visibility == VISIBLE) {
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 5000L);
            controller.dispatch(BaseEvent.create(21));
        } else {
            controller.dispatch(BaseEvent.create(22));
        }
    }

    @Override
    public void onStart() {
        // Marks the player ready and syncs the seek bar, the time texts and the icon to the host's
        // position right away, rather than waiting for the first progress callback.
        isPrepared = true;
        updateSeekBar(host.getCurrentPosition());
        updateTimeText(host.getCurrentPosition());
        updatePlayIcon();
    }

    @Override
    public void onPause() {
        // Pause also counts as prepared, so controls work even if a pause arrives before any
        // start.
        isPrepared = true;
        updatePlayIcon();
    }

    @Override
    public void onError(int code, String message, Throwable error) {
        updatePlayIcon();
    }

    @Override
    public void onCompletion() {
        // Queues the hide message with no delay, so the bar disappears as soon as playback
        // completes.
        handler.removeMessages(100);
        handler.sendEmptyMessage(100);
    }

    @Override
    public void onBufferingUpdate(int percent, int duration) {
    }

    @Override
    public void onProgress(long position) {
        updatePlayIcon();
        updateSeekBar(position);
        updateTimeText(position);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    private void updatePlayIcon() {
        if (playButton != null) {
            playButton.setImageResource(host.isPlaying() ?
                            ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_news_video_pause, "drawable", "ttdp_news_video_pause")
                            : ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_news_video_play, "drawable", "ttdp_news_video_play"));
        }
    }

    /**
     * Converts the position to a whole percentage of the duration, for example 15000 of 60000 ms
     * gives 25. The step is skipped when the duration is 0, which avoids a division by zero. The
     * buffered percentage is applied as secondary progress on each call that is not made during a
     * drag.
     */
    private void updateSeekBar(long position) {
        if (isSeeking) {
            return;
        }

        if (seekBar != null) {
            if (host.getDuration() > 0) {
                seekBar.setProgress(position * 100 / host.getDuration());
            }
            seekBar.setSecondaryProgress(host.getBufferedPercentage());
        }
    }

    /**
     * Each of the two values from CommonUtils.toMinutesAndSeconds is padded to at least two digits
     * and joined with a colon, so values 2 and 5 print as "02:05" and 12 and 30 print as "12:30".
     * During a drag, the current text is built from the seek bar's percentage instead of the
     * playback position.
     */
    private void updateTimeText(long position) {

        if (totalTimeText != null) {
            long[] time = CommonUtils.toMinutesAndSeconds(host.getDuration() / 1000);
            StringBuilder builder = new StringBuilder();
            if (time[0] > 9) {
                builder.append(time[0]).append(":");
            } else {
                builder.append(0).append(time[0]).append(":");
            }
            if (time[1] > 9) {
                builder.append(time[1]);
            } else {
                builder.append(0).append(time[1]);
            }
            CharSequence content = builder.toString();
            totalTimeText.setText(content);
        }

        if (currentTimeText != null) {
            long[] time = CommonUtils.toMinutesAndSeconds(position / 1000);
            // 拖动形成差异
            if (isSeeking) {
                time = CommonUtils.toMinutesAndSeconds(host.getDuration() * seekBar.getProgress() / 100 / 1000);
            }
            StringBuilder builder = new StringBuilder();
            if (time[0] > 9) {
                builder.append(time[0]).append(":");
            } else {
                builder.append(0).append(time[0]).append(":");
            }
            if (time[1] > 9) {
                builder.append(time[1]);
            } else {
                builder.append(0).append(time[1]);
            }
            CharSequence content = builder.toString();
            currentTimeText.setText(content);
        }
    }


    @Override
    public void onMessage(Message msg) {
        // Removing any other queued 100 messages before hiding keeps a stale timer from firing
        // after the bar has been shown again.
        if (msg.what == 100) {
            handler.removeMessages(100);
            setVisibility(GONE);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
