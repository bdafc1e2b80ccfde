/*
 * Adapts the video engine to the VideoPlayer contract. Calls such as start, pause, seekTo and
 * setSpeed go to the engine, and engineListener turns engine callbacks into numeric state codes
 * and other events on videoCallback. Playback waits for a surface: start queues its work in
 * pendingTasks until setSurface flushes it. While playing, handler messages with code 1001 report
 * progress every 60 ms. suppressCallbacks silences most engine callbacks from playback state 3
 * until the next render start, error or new data source. prepare must run first, because it
 * registers the listener.
 */
package com.bytedance.sdk.dp.proguard.player;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.vod.VodManager;
import com.bytedance.sdk.dp.proguard.model.VideoData;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.Map;

class TTVideoPlayer extends VideoPlayer {
    private Context appContext;

    private PendingTaskQueue pendingTasks;
    private TTVideoEngine engine;
    private PlaybackParams playbackParams;

    /**
     * Set by setSurface and cleared by release; start plays at once only while this is true.
     */
    private boolean surfaceAttached = false;
    /**
     * Set when the engine reports playback state 3, and while it is true engineListener drops most
     * callbacks. It is cleared by setDataSource, setDataSourceUrl, onRenderStart, onError and
     * onVideoStatusException.
     */
    private boolean suppressCallbacks = false;
    /**
     * Sample aspect ratio from onSARChanged. It stays -1 until reported, and only a positive value
     * changes reported heights.
     */
    private float aspectRatio = -1;

    TTVideoPlayer(Context context) {
        super();
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        // Uses InnerManager's context when none is given; otherwise the application context of the
        // given one is kept.
        this.appContext = ZeusTransformUtils.wrapperContext(context != null ? context.getApplicationContext() : InnerManager.getContext(), "com.byted.dpsdklivex");
        this.pendingTasks = new PendingTaskQueue();
        this.engine = VodManager.createPlayer();
        // Speed starts at 1. setSpeed reuses this same object, so getSpeed reads the stored value
        // back from it.
        this.playbackParams = new PlaybackParams();
        this.playbackParams.setSpeed(1f);
        engine.setPlaybackParams(playbackParams);
    }

    @Override
    public void prepare() {
        // Registers the one engineListener for both kinds of engine callback; until this runs, no
        // engine event reaches videoCallback.
        if (engine != null) {
            engine.setListener(engineListener);
            engine.setSARChangeListener(engineListener);
        }
    }

    @Override
    public void setDataSourceUrl(String url, Map<String, String> header) {
        header = (Map) ZeusTransformUtils.wrapperContextForParams(header, Map.class, "com.byted.dpsdklivex");
        // Clears suppression left over from a previous video so that this source's callbacks get
        // through.
        suppressCallbacks = false;
        if (engine != null) {
            // The cache key is the file_hash header when it is non-empty, and otherwise
            // CryptoUtils' MD5 hex of the URL, so the same URL always gives the same key.
            String key = (String) ZeusTransformUtils.preCheckCast(header.get("file_hash"), String.class, "com.byted.dpsdklivex");
            if (TextUtils.isEmpty(key)) {
                key = CryptoUtils.md5HexOfString(url);
            }
            engine.setDirectUrlUseDataLoader(url, key);
        }
    }

    @Override
    public void setDataSource(VideoData dataSource) {
        suppressCallbacks = false;
        if (engine != null) {
            try {
                // A failure to build or set the model is logged and swallowed, and no error
                // callback comes from here.
                VideoModel videoModel = VodManager.buildVideoModel(dataSource);
                engine.setVideoModel(videoModel);
            } catch (Throwable e) {
                LG.e("TTPlayer", "setDataSource1", e);
            }
        }
    }


    @Override
    public void start() {
        // With a surface already set, playback starts at once.
        if (surfaceAttached) {
            progressTicker.run();
        } else if (pendingTasks != null) {
            // 尚未设置 Surface，等 setSurface 时再开始播放
            pendingTasks.clear();
            // Clearing first keeps at most one start queued, so several start calls before the
            // surface arrives play once.
            pendingTasks.enqueue(progressTicker);
        }
    }

    @Override
    public void pause() {
        // Stops progress reports first. The engine is paused only in state 1, which isPlaying
        // treats as playing, and errors from pause are ignored.
        handler.removeMessages(1001);
        if (engine != null && engine.getPlaybackState() == 1) {
            try {
                engine.pause();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void release() {
        // A later start must wait for a new setSurface.
        surfaceAttached = false;
        if (pendingTasks != null) {
            pendingTasks.clear();
        }
        // A null token removes every pending message and callback, which ends the progress loop.
        handler.removeCallbacksAndMessages(null);
        if (engine != null) {
            try {
                engine.releaseAsync();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public int getPlaybackState() {
        if (engine != null) {
            // States 1, 2 and 3 pass through unchanged; any other state, and a missing engine,
            // give 0.
            switch (engine.getPlaybackState()) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                default:
                    return 0;
            }
        }
        return 0;
    }


    @Override
    public boolean isPlaying() {
        return getPlaybackState() == 1;
    }

    @Override
    public void seekTo(long millis) {
        if (engine != null) {
            // The position is narrowed to int, so values above Integer.MAX_VALUE milliseconds wrap
            // around. The seek result is ignored.
            engine.seekTo(Long.valueOf(millis).intValue(), new SeekCompletionListener() {
                @Override
                public void onCompletion(boolean b) {
                }
            });
        }
    }


    @Override
    public long getCurrentPosition() {
        return engine != null ? engine.getCurrentPlaybackTime() : 0;
    }


    @Override
    public long getWatchedDuration() {
        return engine != null ? engine.getWatchedDuration() : 0;
    }


    @Override
    public long getDuration() {
        return engine != null ? engine.getDuration() : 0;
    }


    @Override
    public int getBufferedPosition() {
        return engine != null ? engine.getLoadedProgress() : 0;
    }


    @Override
    public void setSurface(Surface surface) {
        surfaceAttached = true;

        if (engine != null) {
            engine.setSurface(surface);
        }
        // The surface reaches the engine before queued tasks run, so a deferred start plays onto
        // it.
        if (pendingTasks != null) {
            pendingTasks.flush();
        }
    }


    @Override
    public void setVolume(float leftVolume, float rightVolume) {

        if (engine != null) {
            // The inputs act as fractions of the engine's maximum: with a maximum of 15, the
            // values 0.5 and 1.0 give 7.5 and 15.
            float maxVolume = engine.getMaxVolume();
            engine.setVolume(maxVolume * leftVolume, maxVolume * rightVolume);
        }
    }


    @Override
    public void setLooping(boolean looping) {
        if (engine != null) {
            engine.setLooping(looping);
        }
    }


    @Override
    public void setSpeed(float speed) {
        // Without an engine the new speed is not stored, so getSpeed keeps returning the previous
        // value.
        if (engine != null) {
            this.playbackParams.setSpeed(speed);
            engine.setPlaybackParams(playbackParams);
        }
    }

    @Override
    public float getSpeed() {
        return playbackParams.getSpeed();
    }


    @Override
    public void onMessage(Message msg) {
        // Each 1001 message reports the position and schedules the next one in 60 ms. The loop
        // runs until removeMessages(1001) or release removes it.
        if (msg.what == 1001) {
            if (videoCallback != null) {
                videoCallback.onProgress(getCurrentPosition());
            }
            handler.sendEmptyMessageDelayed(1001, 60);
        }
    }

    private final EngineListener engineListener = new EngineListener() {
        @Override
        public void onSARChanged(int i, int i1) {
            LG.d("TTPlayer", "onSARChanged: " + i + "， " + i1);
            try {
                // The cast applies before the division, so 4 and 3 give about 1.33 rather than 1.
                aspectRatio = (float) i / i1;
            } catch (Throwable e) {
                aspectRatio = -1;
            }
        }

        @Override
        public void onPlaybackStateChanged(TTVideoEngine engine, int playbackState) {
            // Every callback except render start, errors and SAR changes returns early while
            // suppression is on.
            if (suppressCallbacks) {
                return;
            }
            LG.d("TTPlayer", "onPlaybackStateChanged: " + playbackState);
            // States map 0 to -40, 1 to -41, 2 to -42 and 3 to -43. Any other state reports -40
            // and leaves the progress loop as it is.
            int eventType = -40;
            switch (playbackState) {
                case 0:
                    handler.removeMessages(1001);
                    break;
                case 1:
                    eventType = -41;
                    // Entering state 1 starts progress reports, and states 0, 2 and 3 stop them.
                    handler.sendEmptyMessageDelayed(1001, 60);
                    break;
                case 2:
                    eventType = -42;
                    handler.removeMessages(1001);
                    break;
                case 3:
                    // Suppression turns on after this report, so it is the last callback passed on
                    // until a render start, an error or a new source.
                    suppressCallbacks = true;
                    eventType = -43;
                    handler.removeMessages(1001);
                    break;
            }
            if (TTVideoPlayer.this.videoCallback != null) {
                TTVideoPlayer.this.videoCallback.onStateChanged(eventType, 0);
            }
        }

        @Override
        public void onLoadStateChanged(TTVideoEngine engine, int loadState) {
            if (suppressCallbacks) {
                return;
            }
            LG.d("TTPlayer", "onLoadStateChanged: " + loadState);
            if (TTVideoPlayer.this.videoCallback != null) {
                int eventType = -30;
                // Load states 1, 2 and 3 map to -31, -32 and -33; any other state reports -30.
                switch (loadState) {
                    case 1:
                        eventType = -31;
                        break;
                    case 2:
                        eventType = -32;
                        break;
                    case 3:
                        eventType = -33;
                        break;
                }
                TTVideoPlayer.this.videoCallback.onStateChanged(eventType, 0);
            }
        }

        @Override
        public void onVideoSizeChanged(TTVideoEngine engine, int width, int height) {
            if (suppressCallbacks) {
                return;
            }
            LG.d("TTPlayer", "onVideoSizeChanged: " + width + ", " + height);
            // A positive ratio rescales the height: width 1280, height 720 and ratio 1.5 are
            // reported as 1280 by 480.
            if (aspectRatio > 0) {
                height = Math.round(height / aspectRatio);
                LG.d("TTPlayer", "onVideoSizeChanged2: " + width + ", " + height);
            }
            if (TTVideoPlayer.this.videoCallback != null) {
                TTVideoPlayer.this.videoCallback.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onBufferingUpdate(TTVideoEngine engine, int bufferedPercent) {
            if (suppressCallbacks) {
                return;
            }
            LG.d("TTPlayer", "onBufferingUpdate: " + bufferedPercent);
        }

        @Override
        public void onPrepare(TTVideoEngine engine) {
            if (suppressCallbacks) {
                return;
            }
            LG.d("TTPlayer", "onPrepare");
        }

        @Override
        public void onPrepared(TTVideoEngine engine) {
            if (suppressCallbacks) {
                return;
            }
            LG.d("TTPlayer", "onPrepared");
            if (TTVideoPlayer.this.videoCallback != null) {
                TTVideoPlayer.this.videoCallback.onPrepared();

                // This reports the engine's raw width and height, without the aspect-ratio
                // adjustment that onVideoSizeChanged applies.
                TTVideoPlayer.this.videoCallback.onVideoSizeChanged(engine.getVideoWidth(), engine.getVideoHeight());
            }
        }

        @Override
        public void onRenderStart(TTVideoEngine engine) {
            // A render start while suppressed clears suppression and restarts progress reports,
            // but it does not call onRenderStart.
            if (suppressCallbacks) {
                suppressCallbacks = false;
                handler.sendEmptyMessageDelayed(1001, 60);
                return;
            }
            LG.d("TTPlayer", "onRenderStart");
            handler.sendEmptyMessageDelayed(1001, 60);
            if (TTVideoPlayer.this.videoCallback != null) {
                TTVideoPlayer.this.videoCallback.onRenderStart();
            }
        }

        @Override
        public void onStreamChanged(TTVideoEngine engine, int streamType) {
            if (suppressCallbacks) {
                return;
            }
            LG.d("TTPlayer", "onStreamChanged: " + streamType);
        }

        @Override
        public void onCompletion(TTVideoEngine engine) {
            if (suppressCallbacks) {
                return;
            }
            LG.d("TTPlayer", "onCompletion");
            if (TTVideoPlayer.this.videoCallback != null) {
                TTVideoPlayer.this.videoCallback.onCompletion();
            }
        }

        @Override
        public void onError(com.ss.ttvideoengine.utils.Error error) {
            LG.d("TTPlayer", "onError: " + error.toString());
            // Errors are passed on even while suppressed, and they clear suppression.
            suppressCallbacks = false;
            if (TTVideoPlayer.this.videoCallback != null) {
                TTVideoPlayer.this.videoCallback.onError(error.code, error.toString(), null);
            }
        }

        @Override
        public void onVideoStatusException(int i) {
            LG.d("TTPlayer", "onVideoStatusException: " + i);
            suppressCallbacks = false;
            if (videoCallback != null) {
                // The raw status value becomes the error code.
                videoCallback.onError(i, "video status error", null);
            }
        }
    };


    /**
     * start runs this either directly or from the pending queue. It schedules the first progress
     * report before asking the engine to play, and errors from play are ignored.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessageDelayed(1001, 60);
            if (engine != null) {
                try {
                    engine.play();
                } catch (Throwable e) {
                }
            }
        }
    };


}
