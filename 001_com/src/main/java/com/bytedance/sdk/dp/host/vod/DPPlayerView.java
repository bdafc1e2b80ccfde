package com.bytedance.sdk.dp.host.vod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.proguard.event.BaseEvent;
import com.bytedance.sdk.dp.proguard.event.EventDispatcher;
import com.bytedance.sdk.dp.proguard.measure.FullscreenControllerFactory;
import com.bytedance.sdk.dp.proguard.player.PlayerFactory;
import com.bytedance.sdk.dp.proguard.player.VideoPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Player view: a renderer under a VideoContainer of layers, driving a player from PlayerFactory.
 * Layer events (fullscreen 31/32, controls 21/22, touches 11-14) go to every layer and to the
 * layer listener; player callbacks go to the layers and to the video listener, with state -41
 * also sent as onStart and -42 as onPause. The player is made by start and released by stop,
 * reset, clear and release; the data source and looping are kept for the next start, which plays
 * from the beginning.
 */
public class DPPlayerView extends FrameLayout implements PlayerControl {

    private final VideoRenderer renderer;
    private final VideoContainer container;
    private final EventDispatcher dispatcher;
    private VideoPlayer player;
    private VideoCallback videoListener;
    private VodEventListener layerListener;
    private String url;
    private String cacheKey;
    /** Null until set: the player then keeps its own default. */
    private Boolean looping;

    public DPPlayerView(Context context) {
        this(context, null);
    }

    public DPPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = FullscreenControllerFactory.create(context);
        addView(renderer.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        container = new VideoContainer(context);
        dispatcher = EventDispatcher.newInstance();
        dispatcher.setListener(new EventDispatcher.EventListener() {
            @Override
            public void onEvent(BaseEvent event) {
                container.onDataChanged(event);
                if (layerListener != null) {
                    layerListener.onDataReady(event);
                }
            }
        });
        // Bound before any addLayer, as layers take the player and dispatcher when added.
        container.bindPlayer(this, dispatcher);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Null clears it.
     */
    public void setVideoListener(VideoCallback listener) {
        this.videoListener = listener;
    }

    public void setLayerListener(VodEventListener listener) {
        this.layerListener = listener;
    }

    public void addLayer(VideoLayer layer) {
        container.addLayer(layer);
    }

    /**
     * Hands an event from outside to every layer.
     */
    public void sendEvent(BaseEvent event) {
        container.onDataChanged(event);
    }

    public void setUrl(String url) {
        setDataSource(url, null);
    }

    /**
     * An empty key makes the player derive the cache key from the url.
     */
    public void setDataSource(String url, String key) {
        this.url = url;
        this.cacheKey = key;
        if (player != null) {
            player.setDataSourceUrl(url, sourceHeader());
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    @Override
    public void start() {
        if (player == null) {
            player = PlayerFactory.createPlayer(getContext());
            player.setVideoCallback(playerCallback);
            player.prepare();
            if (looping != null) {
                player.setLooping(looping);
            }
            if (url != null) {
                player.setDataSourceUrl(url, sourceHeader());
            }
            renderer.setOptions(player);
        }
        if (!player.isPlaying()) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Ends playback; the layers are told the player is no longer playing.
     */
    public void stop() {
        if (player == null) {
            return;
        }
        player.release();
        player = null;
        renderer.setOptions(null);
        container.onPause();
    }

    /**
     * Back to the state before the first start, keeping the data source.
     */
    public void reset() {
        stop();
    }

    /**
     * Stops and drops the data source, for the view to be bound to another video.
     */
    public void clear() {
        stop();
        url = null;
        cacheKey = null;
    }

    /**
     * Stops and drops the listeners.
     */
    public void release() {
        stop();
        videoListener = null;
        layerListener = null;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (player != null) {
            player.seekTo(time);
        }
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public long getWatchedDuration() {
        return player != null ? player.getWatchedDuration() : 0;
    }

    @Override
    public int getBufferedPercentage() {
        return player != null ? player.getBufferedPosition() : 0;
    }

    private Map<String, String> sourceHeader() {
        Map<String, String> header = new HashMap<>();
        if (cacheKey != null) {
            header.put("file_hash", cacheKey);
        }
        return header;
    }

    private final VideoCallback playerCallback = new VideoCallback() {
        @Override
        public void onPrepared() {
            if (videoListener != null) {
                videoListener.onPrepared();
            }
        }

        @Override
        public void onRenderStart() {
            if (videoListener != null) {
                videoListener.onRenderStart();
            }
        }

        @Override
        public void onStateChanged(int type, int extra) {
            if (type == -41) {
                container.onStart();
                if (videoListener != null) {
                    videoListener.onStart();
                }
            } else if (type == -42) {
                container.onPause();
                if (videoListener != null) {
                    videoListener.onPause();
                }
            }
            if (videoListener != null) {
                videoListener.onStateChanged(type, extra);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            renderer.setSize(width, height);
            container.onVideoSizeChanged(width, height);
            if (videoListener != null) {
                videoListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onBufferingUpdate(int state, int value) {
            container.onBufferingUpdate(state, value);
            if (videoListener != null) {
                videoListener.onBufferingUpdate(state, value);
            }
        }

        @Override
        public void onProgress(long progress) {
            container.onProgress(progress);
            if (videoListener != null) {
                videoListener.onProgress(progress);
            }
        }

        @Override
        public void onCompletion() {
            container.onCompletion();
            if (videoListener != null) {
                videoListener.onCompletion();
            }
        }

        @Override
        public void onError(int error, String msg, Throwable cause) {
            container.onError(error, msg, cause);
            if (videoListener != null) {
                videoListener.onError(error, msg, cause);
            }
        }
    };
}
