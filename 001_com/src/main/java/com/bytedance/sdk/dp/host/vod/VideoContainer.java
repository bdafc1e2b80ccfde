/*
 * A FrameLayout that stacks video layers and fans playback callbacks out to them. A caller binds a
 * player and event dispatcher first, then adds layers. Each added layer is bound to whatever
 * player and dispatcher the container holds at that moment, and its view, if it has one, goes on
 * top of the earlier ones at full size. Each forwarded callback visits the layers in the order
 * they were added. The container is itself a VideoLayer, so it follows the same binding and event
 * contract as the layers it holds.
 */
package com.bytedance.sdk.dp.host.vod;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.event.BaseEvent;
import com.bytedance.sdk.dp.proguard.event.EventDispatcher;

import java.util.LinkedList;
import java.util.List;

/**
 * onPrepared, onRenderStart and onStateChanged are not overridden, so they keep VideoCallback's
 * empty defaults and never reach the layers.
 */
class VideoContainer extends FrameLayout implements VideoLayer {
    private PlayerControl player;
    private EventDispatcher listener;
    private List<VideoLayer> layers = new LinkedList<>();

    public VideoContainer(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        attachContext(getContext());
    }

    @Override
    public void bindPlayer(PlayerControl player, EventDispatcher listener) {
        this.player = (PlayerControl) ZeusTransformUtils.wrapperContextForParams(player, PlayerControl.class, "com.byted.dpsdklivex");
        this.listener = listener;
    }

    /**
     * The layer is bound before its view is attached. A layer whose getView returns null still
     * receives every forwarded callback.
     */
    public void addLayer(VideoLayer layer) {
        layer = (VideoLayer) ZeusTransformUtils.wrapperContextForParams(layer, VideoLayer.class, "com.byted.dpsdklivex");
        if (layer != null) {
            layers.add(layer);
            layer.bindPlayer(player, listener);
            if (layer.getView() != null) {
                // MATCH_PARENT on both axes makes each layer cover the container, and FrameLayout
                // draws later children above earlier ones.
                addView(layer.getView(), new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public void onDataChanged(BaseEvent data) {
        if (layers != null) {
            // A layer that comes back null from the cast check is skipped, and the loop goes on to
            // the rest.
            for (VideoLayer l : layers) {
                l = (VideoLayer) ZeusTransformUtils.preCheckCast(l, VideoLayer.class, "com.byted.dpsdklivex");
                if (l != null) {
                    l.onDataChanged(data);
                }
            }
        }
    }

    @Override
    public void onStart() {
        if (layers != null) {
            for (VideoLayer l : layers) {
                l = (VideoLayer) ZeusTransformUtils.preCheckCast(l, VideoLayer.class, "com.byted.dpsdklivex");
                if (l != null) {
                    l.onStart();
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (layers != null) {
            for (VideoLayer l : layers) {
                l = (VideoLayer) ZeusTransformUtils.preCheckCast(l, VideoLayer.class, "com.byted.dpsdklivex");
                if (l != null) {
                    l.onPause();
                }
            }
        }
    }

    @Override
    public void onError(int error, String vid, Throwable cause) {
        if (layers != null) {
            for (VideoLayer l : layers) {
                l = (VideoLayer) ZeusTransformUtils.preCheckCast(l, VideoLayer.class, "com.byted.dpsdklivex");
                if (l != null) {
                    l.onError(error, vid, cause);
                }
            }
        }
    }

    @Override
    public void onCompletion() {
        if (layers != null) {
            for (VideoLayer l : layers) {
                l = (VideoLayer) ZeusTransformUtils.preCheckCast(l, VideoLayer.class, "com.byted.dpsdklivex");
                if (l != null) {
                    l.onCompletion();
                }
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (layers != null) {
            for (VideoLayer l : layers) {
                l = (VideoLayer) ZeusTransformUtils.preCheckCast(l, VideoLayer.class, "com.byted.dpsdklivex");
                if (l != null) {
                    l.onVideoSizeChanged(width, height);
                }
            }
        }
    }

    @Override
    public void onBufferingUpdate(int state, int value) {
        if (layers != null) {
            for (VideoLayer l : layers) {
                l = (VideoLayer) ZeusTransformUtils.preCheckCast(l, VideoLayer.class, "com.byted.dpsdklivex");
                if (l != null) {
                    l.onBufferingUpdate(state, value);
                }
            }
        }
    }

    @Override
    public void onProgress(long progress) {
        if (layers != null) {
            for (VideoLayer l : layers) {
                l = (VideoLayer) ZeusTransformUtils.preCheckCast(l, VideoLayer.class, "com.byted.dpsdklivex");
                if (l != null) {
                    l.onProgress(progress);
                }
            }
        }
    }

    public void attachContext(Context context) {
        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
    }

    @Override
    public View getView() {
        // Returning the container itself means that adding it as a layer to another container
        // places its whole subtree there.
        return this;
    }
}
