/*
 * Overlay for three player states: a failure (error view with retry), completion (replay button),
 * and an optional continue button that holds playback on mobile data. Player callbacks decide
 * which overlay is shown, and each tap is forwarded to a listener the host code sets through
 * setOnClickRetry or setOnClickRePlay. The first onStart on mobile data pauses the host and shows
 * the continue view. After one tap, continueConfirmed stays true for the life of this layer, so
 * later starts play straight through.
 */
package com.bytedance.sdk.dp.host.vod.layer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.DPErrorView;
import com.bytedance.sdk.dp.host.vod.PlayerControl;
import com.bytedance.sdk.dp.proguard.event.BaseEvent;
import com.bytedance.sdk.dp.proguard.event.EventDispatcher;
import com.bytedance.sdk.dp.proguard.resource.ResourceIds;
import com.bytedance.sdk.dp.utils.NetworkUtils;

public class ErrorLayer extends BaseVodLayer {
    private DPErrorView errorView;
    private View replayLayout;
    private ImageView replayButton;
    private TextView replayTipText;
    private View.OnClickListener retryListener;
    private View.OnClickListener replayListener;
    private View continueView;
    private boolean continueConfirmed;

    @Override
    public void bindPlayer(PlayerControl host, EventDispatcher controller) {
        super.bindPlayer((PlayerControl) ZeusTransformUtils.wrapperContextForParams(host, PlayerControl.class, "com.byted.dpsdklivex"), controller);
    }

    public ErrorLayer(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        initView((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void initView(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        ZeusTransformUtils.inflate(LayoutInflater.from(context),
                ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_layer_error, "layout", "ttdp_layer_error"), this, true, "com.byted.dpsdklivex");

        errorView = (DPErrorView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_layer_error_error, "id", "ttdp_layer_error_error")), DPErrorView.class, "com.byted.dpsdklivex");
        replayLayout = findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_layer_error_replay_layout, "id", "ttdp_layer_error_replay_layout"));
        replayTipText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_layer_error_replay_tip, "id", "ttdp_layer_error_replay_tip")), TextView.class, "com.byted.dpsdklivex");
        replayButton = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_layer_error_replay_btn, "id", "ttdp_layer_error_replay_btn")), ImageView.class, "com.byted.dpsdklivex");
        // The replay layout is hidden before the listener runs, so it is gone even when no
        // listener has been set.
        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                replayLayout.setVisibility(GONE);
                if (replayListener != null) {
                    replayListener.onClick(v);
                }
            }
        });
        // Optional in the layout: held over the player on mobile data until tapped.
        continueView = findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_continue_play, "id", "ttdp_video_continue_play"));
        if (continueView != null) {
            // The flag is set before onContinuePlay runs, so a subclass override still prevents
            // the pause from happening again.
            continueView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    continueConfirmed = true;
                    onContinuePlay(v);
                }
            });
        }
        // Reads the field at tap time, so a listener set after construction still takes effect;
        // with none set, the tap does nothing.
        errorView.setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
    }

    /**
     * 设置点击错误重试按钮回调。
     *
     * @param listener 监听
     */
    public void setOnClickRetry(View.OnClickListener listener) {
        this.retryListener = (View.OnClickListener) ZeusTransformUtils.wrapperContextForParams(listener, View.OnClickListener.class, "com.byted.dpsdklivex");
    }

    /**
     * 设置点击播放完成的重播按钮回调。
     *
     * @param listener 监听
     */
    public void setOnClickRePlay(View.OnClickListener listener) {
        this.replayListener = (View.OnClickListener) ZeusTransformUtils.wrapperContextForParams(listener, View.OnClickListener.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onStart() {
        // Each condition guards a separate case: there is no continue view in the layout, the user
        // has already confirmed, no player is bound yet, or the network is not mobile. In any of
        // these cases playback runs on.
        if (continueView != null && !continueConfirmed && host != null && onCheckIsMobileNetwork()) {
            host.pause();
            continueView.setVisibility(VISIBLE);
        }
    }

    /**
     * Whether playback runs on mobile data, so that the first start waits for the continue button.
     */
    protected boolean onCheckIsMobileNetwork() {
        int type = NetworkUtils.getNetworkType(getContext());
        // Any network type other than 0 and 1 counts as mobile, so an unrecognised type also
        // triggers the prompt.
        return type != 0 && type != 1;
    }

    /**
     * The continue button was tapped: hides it and resumes playback.
     */
    protected void onContinuePlay(View v) {
        v.setVisibility(GONE);
        if (host != null) {
            host.start();
        }
    }

    /**
     * Shows the error view for a failure outside the player, such as a failed video request.
     */
    public void showError(int code, String message, Throwable error) {
        // Goes through the same path as a player error, so the replay layout is hidden and the
        // error view is shown.
        onError(code, message, error);
    }

    @Override
    public void onPause() {
        // Pausing clears both overlays, so a pause after an error or after completion leaves the
        // video area unobstructed.
        errorView.show(false);
        replayLayout.setVisibility(GONE);
    }

    @Override
    public void onError(int code, String message, Throwable error) {
        replayLayout.setVisibility(GONE);
        errorView.show(true);
    }

    @Override
    public void onCompletion() {
        // Completion and error are mutually exclusive: each shows its own overlay and hides the
        // other.
        replayLayout.setVisibility(VISIBLE);
        errorView.show(false);
    }

    @Override
    public void onBufferingUpdate(int percent, int duration) {

    }

    @Override
    public void onProgress(long position) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onDataChanged(BaseEvent data) {

    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Lets the host code show or hide the replay layout directly, outside the player callbacks.
     */
    public void setRetryLayoutVisible(boolean visible) {
        replayLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setErrorViewShow(boolean isShow) {
        errorView.show(isShow);
    }
}
