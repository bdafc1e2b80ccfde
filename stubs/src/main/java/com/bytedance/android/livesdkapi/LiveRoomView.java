// Stand-in for the live SDK's (outside code) room view and preview cover: a plain View that keeps its room and preview state.
package com.bytedance.android.livesdkapi;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.android.livesdkapi.roomplayer.ILivePreviewCoverView;
import com.bytedance.android.livesdkapi.roomplayer.LiveMetricsParams;

/**
 * A card previews its bound room; a cover previews the stream handed to {@link #stream}. Instead of
 * the video it shows one line of text: the room and whether its preview plays.
 */
public class LiveRoomView extends FrameLayout implements ILivePreviewCoverView {

    private String roomId;
    private String userId;
    private String enterFrom;
    private String enterMethod;
    private String streamData;
    private boolean previewing;
    private final TextView state;

    LiveRoomView(Context context, LiveMetricsParams metricsParams) {
        super(context);
        state = new TextView(context);
        addView(state);
        show();
        if (metricsParams != null) {
            enterFrom = String.valueOf(metricsParams.getEnterFromMerge());
            enterMethod = String.valueOf(metricsParams.getEnterMethod());
        }
    }

    /** Binding another room stops the running preview. */
    public void bindRoom(String roomId, String enterFrom, String enterMethod, String userId, boolean isVideo,
                         boolean outsideShow, boolean withRadius) {
        previewing = false;
        this.roomId = roomId;
        this.enterFrom = enterFrom;
        this.enterMethod = enterMethod;
        this.userId = userId;
        setClipToOutline(withRadius);
        show();
    }

    public boolean canPreview() {
        return roomId != null || streamData != null;
    }

    public void startPreview() {
        previewing = canPreview();
        show();
    }

    /** finish also drops the stream, so a cover needs a new one before it plays again. */
    public void stopPreview(boolean finish) {
        previewing = false;
        if (finish) {
            streamData = null;
        }
        show();
    }

    @Override
    public void onShow() {
        startPreview();
    }

    @Override
    public void release() {
        stopPreview(true);
    }

    @Override
    public void stream(String data) {
        streamData = data;
    }

    private void show() {
        state.setText((roomId != null ? "live room " + roomId : "live stream") + (previewing ? ": preview playing" : ": preview stopped"));
    }
}
