/*
 * Title bar with a back button, shown only when the player is in fullscreen and the bottom
 * controls are visible. Two flags follow these conditions from dispatcher events: 31 and 32 mark
 * entering and leaving fullscreen (sent by BottomLayer's fullscreen button), and 21 and 22 mark
 * the bottom bar shown and hidden. Each event updates one flag and recomputes visibility from
 * both. The back button dispatches 5001, which BottomLayer handles by leaving fullscreen, and that
 * in turn arrives here as 32.
 */
package com.bytedance.sdk.dp.host.vod.layer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.vod.PlayerControl;
import com.bytedance.sdk.dp.proguard.event.BaseEvent;
import com.bytedance.sdk.dp.proguard.event.EventDispatcher;
import com.bytedance.sdk.dp.proguard.resource.ResourceIds;

public class FullScreenTitleLayer extends BaseVodLayer {

    private ImageView backButton;
    private TextView titleText;

    private boolean isFullScreen = false;
    /**
     * Starts true because the bottom bar makes itself visible when it is built, so entering
     * fullscreen shows the title right away.
     */
    private boolean isControlsShown = true;

    @Override
    public void bindPlayer(PlayerControl host, EventDispatcher controller) {
        super.bindPlayer((PlayerControl) ZeusTransformUtils.wrapperContextForParams(host, PlayerControl.class, "com.byted.dpsdklivex"), controller);
    }

    public FullScreenTitleLayer(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        initView((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void initView(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        ZeusTransformUtils.inflate(LayoutInflater.from(context),
                ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_layer_fullscreen_title, "layout", "ttdp_layer_fullscreen_title"), this, true, "com.byted.dpsdklivex");

        backButton = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_layer_fullscreen_title_back, "id", "ttdp_layer_fullscreen_title_back")), ImageView.class, "com.byted.dpsdklivex");
        titleText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_layer_fullscreen_title_title, "id", "ttdp_layer_fullscreen_title_title")), TextView.class, "com.byted.dpsdklivex");

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving fullscreen is not done here. BottomLayer reacts to this event, and the
                // resulting 32 hides this bar.
                controller.dispatch(BaseEvent.create(5001));
            }
        });

        // Hidden until event 31 reports fullscreen.
        setVisibility(GONE);
    }

    public void setTitle(String title) {
        // Null or empty titles are ignored, so the previous text stays.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(String.valueOf(title));
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onError(int code, String message, Throwable error) {

    }

    @Override
    public void onCompletion() {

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
        // Visibility is recomputed as fullscreen AND controls shown. For example, a 22 followed by
        // a 31 leaves the bar hidden until the next 21.
        if (data.getType() == 31) {
            isFullScreen = true;
            if (isControlsShown) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        } else if (data.getType() == 32) {
            isFullScreen = false;
            setVisibility(GONE);
        } else if (data.getType() == 21) {
            isControlsShown = true;
            if (isFullScreen) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        } else if (data.getType() == 22) {
            isControlsShown = false;
            setVisibility(GONE);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
