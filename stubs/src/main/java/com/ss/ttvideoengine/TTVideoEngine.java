// Stand-in for the video engine (outside code): a player that keeps real playback state and fires its listener; it decodes, draws and fetches nothing.
package com.ss.ttvideoengine;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.log.VideoEventManager;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.net.TTVNetClient;
import com.ss.ttvideoengine.utils.Error;

import org.json.JSONObject;

import java.util.Map;

/**
 * Playback states: 0 stopped, 1 playing, 2 paused, 3 error. The position follows the uptime clock
 * while playing (times the speed), up to the duration of the video model; a bare URL has duration
 * 0 (unknown), so its position is not capped and it never completes. Callbacks are posted to the
 * main looper and dropped after releaseAsync or a new source.
 */
public class TTVideoEngine {

    public static final int PLAYBACK_STATE_STOPPED = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_PAUSED = 2;
    public static final int PLAYBACK_STATE_ERROR = 3;
    /** Error code when play is called without a data source. */
    public static final int ERROR_NO_SOURCE = -9990;

    private static final String VERSION = "1.0.0-standin";

    private final Context context;
    private final int type;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Resolution resolution;
    private boolean looping;
    private String subTag;
    private float speed = 1f;
    private VideoEngineListener listener;

    private VideoModel videoModel;
    private String directUrl;
    private Surface surface;

    private int state = PLAYBACK_STATE_STOPPED;
    private boolean prepared;
    private boolean renderStarted;
    private boolean released;
    /** Bumped on release and on a new source, so callbacks posted before are dropped. */
    private int generation;
    /** Position when the clock was last settled, and the uptime of that moment. */
    private int positionMs;
    private long clockStart;
    private long watchedMs;

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            onReachEnd();
        }
    };

    public TTVideoEngine(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    // ---- process-wide settings and data loader ----

    /** Keys appid (number), appname, appchannel, appversion. */
    public static void setAppInfo(Context context, Map<String, Object> info) {
        Object id = info.get("appid");
        AppInfo.mAppID = id instanceof Number ? ((Number) id).intValue() : Integer.parseInt(String.valueOf(id));
        AppInfo.mAppName = (String) info.get("appname");
        AppInfo.mAppChannel = (String) info.get("appchannel");
        AppInfo.mAppVersion = (String) info.get("appversion");
    }

    /** Key 0: cache directory. */
    public static void setStringValue(int key, String value) {
        DataLoaderHelper.getDataLoader().setStringValue(key, value);
    }

    /** Key 1: cache size in bytes; other keys are stored. */
    public static void setIntValue(int key, int value) {
        DataLoaderHelper.getDataLoader().setIntValue(key, value);
    }

    public static void startDataLoader(Context context) {
        DataLoaderHelper.getDataLoader().start(context);
    }

    public static long getCacheFileSize(VideoModel model, Resolution resolution) {
        return DataLoaderHelper.getDataLoader().getCacheSize(model, resolution);
    }

    public static void addTask(String key, String videoId, String url, long preloadSize) {
        DataLoaderHelper.getDataLoader().addTask(key, videoId, url, preloadSize);
    }

    public static void addTask(PreloaderVideoModelItem item) {
        DataLoaderHelper.getDataLoader().addTask(item);
    }

    /**
     * The wanted resolution when the model has it, else the best one below it, else the lowest
     * one above it; the wanted one when the model lists no known definition.
     */
    public static Resolution findDefaultResolution(VideoModel model, Resolution wanted) {
        VideoRef ref = model != null ? model.getVideoRef() : null;
        if (ref == null || wanted == null) {
            return wanted;
        }
        Resolution below = null;
        Resolution above = null;
        for (JSONObject stream : ref.mVideoList) {
            Resolution r = Resolution.fromDefinition(stream.optString("definition"));
            if (r == null) {
                continue;
            }
            if (r == wanted) {
                return r;
            }
            if (r.ordinal() < wanted.ordinal()) {
                if (below == null || r.ordinal() > below.ordinal()) {
                    below = r;
                }
            } else if (above == null || r.ordinal() < above.ordinal()) {
                above = r;
            }
        }
        return below != null ? below : above != null ? above : wanted;
    }

    /**
     * This stub always returns this fixed string, not the version of an engine build.
     */
    public static String getEngineVersion() {
        return VERSION;
    }

    // ---- configuration ----

    public void configResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    /**
     * This stub ignores every integer option; the engine applies them to playback.
     */
    public void setIntOption(int key, int value) {
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setNetworkClient(TTVNetClient client) {
    }

    public void setSubTag(String subTag) {
        this.subTag = subTag;
    }

    public void setPlaybackParams(PlaybackParams params) {
        if (params == null) {
            return;
        }
        settle();
        // A speed of 0 or below (an unset PlaybackParams) plays at normal speed.
        speed = params.getSpeed() > 0 ? params.getSpeed() : 1f;
        scheduleEnd();
    }

    public void setListener(VideoEngineListener listener) {
        this.listener = listener;
    }

    /**
     * This stub drops the listener, so onSARChanged is never called; the engine reports changes of
     * the video's sample aspect ratio through it.
     */
    public void setSARChangeListener(SARChangeListener listener) {
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (surface != null && state == PLAYBACK_STATE_PLAYING && !renderStarted) {
            renderStarted = true;
            fire(new Callback() {
                @Override
                public void call(VideoEngineListener l) {
                    l.onRenderStart(TTVideoEngine.this);
                }
            });
        }
    }

    public float getMaxVolume() {
        AudioManager am = context != null ? (AudioManager) context.getSystemService(Context.AUDIO_SERVICE) : null;
        return am != null ? am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0f;
    }

    /**
     * This stub ignores both volumes, so the level never changes; the engine's own player applies
     * the left and right volume to its audio output.
     */
    public void setVolume(float left, float right) {
    }

    // ---- source ----

    public void setVideoModel(VideoModel model) {
        resetForSource();
        videoModel = model;
        directUrl = null;
    }

    public void setDirectUrlUseDataLoader(String url, String key) {
        resetForSource();
        videoModel = null;
        directUrl = url;
    }

    private void resetForSource() {
        generation++;
        handler.removeCallbacks(endTask);
        boolean wasActive = state != PLAYBACK_STATE_STOPPED;
        state = PLAYBACK_STATE_STOPPED;
        prepared = false;
        renderStarted = false;
        positionMs = 0;
        clockStart = SystemClock.uptimeMillis();
        if (wasActive) {
            fireState(PLAYBACK_STATE_STOPPED);
        }
    }

    private boolean hasSource() {
        return videoModel != null || !TextUtils.isEmpty(directUrl);
    }

    /** The stream played from the model, or null for a URL or a model without streams. */
    private JSONObject currentStream() {
        VideoRef ref = videoModel != null ? videoModel.getVideoRef() : null;
        if (ref == null || ref.mVideoList.isEmpty()) {
            return null;
        }
        JSONObject stream = ref.getStream(findDefaultResolution(videoModel, resolution != null ? resolution : Resolution.SuperHigh));
        return stream != null ? stream : ref.mVideoList.get(0);
    }

    // ---- playback ----

    public void play() {
        if (released || state == PLAYBACK_STATE_PLAYING) {
            return;
        }
        if (!hasSource()) {
            state = PLAYBACK_STATE_ERROR;
            fire(new Callback() {
                @Override
                public void call(VideoEngineListener l) {
                    l.onError(new Error("TTVideoEngine", ERROR_NO_SOURCE, "no data source"));
                    l.onPlaybackStateChanged(TTVideoEngine.this, PLAYBACK_STATE_ERROR);
                }
            });
            return;
        }
        final boolean first = !prepared;
        prepared = true;
        int duration = getDuration();
        if (state == PLAYBACK_STATE_STOPPED && duration > 0 && positionMs >= duration) {
            // Played to the end before: start again.
            positionMs = 0;
        }
        state = PLAYBACK_STATE_PLAYING;
        clockStart = SystemClock.uptimeMillis();
        scheduleEnd();
        final boolean render = surface != null && !renderStarted;
        renderStarted |= render;
        final int width = getVideoWidth();
        final int height = getVideoHeight();
        fire(new Callback() {
            @Override
            public void call(VideoEngineListener l) {
                if (first) {
                    l.onPrepare(TTVideoEngine.this);
                    l.onLoadStateChanged(TTVideoEngine.this, 1);
                    l.onPrepared(TTVideoEngine.this);
                    if (width > 0 && height > 0) {
                        l.onVideoSizeChanged(TTVideoEngine.this, width, height);
                    }
                }
                if (render) {
                    l.onRenderStart(TTVideoEngine.this);
                }
                l.onPlaybackStateChanged(TTVideoEngine.this, PLAYBACK_STATE_PLAYING);
            }
        });
    }

    public void pause() {
        if (released || state != PLAYBACK_STATE_PLAYING) {
            return;
        }
        settle();
        state = PLAYBACK_STATE_PAUSED;
        handler.removeCallbacks(endTask);
        fireState(PLAYBACK_STATE_PAUSED);
    }

    /** Stops for good: state 0, no more callbacks; reports the play to VideoEventManager. */
    public void releaseAsync() {
        if (released) {
            return;
        }
        settle();
        released = true;
        generation++;
        handler.removeCallbacksAndMessages(null);
        state = PLAYBACK_STATE_STOPPED;
        if (prepared) {
            final JSONObject event = new JSONObject();
            try {
                event.put("sub_tag", subTag);
                event.put("vid", videoModel != null && videoModel.getVideoRef() != null ? videoModel.getVideoRef().mVideoId : null);
                event.put("url", directUrl);
                event.put("duration", getDuration());
                event.put("position", positionMs);
                event.put("watch_dur", watchedMs);
            } catch (Exception ignored) {
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    VideoEventManager.instance.addEvent(event);
                }
            });
        }
    }

    public void seekTo(int ms, final SeekCompletionListener seekListener) {
        final boolean ok = !released && prepared;
        if (ok) {
            settle();
            int duration = getDuration();
            positionMs = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
            scheduleEnd();
        }
        if (seekListener != null) {
            final int gen = generation;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (gen == generation) {
                        seekListener.onCompletion(ok);
                    }
                }
            });
        }
    }

    public int getPlaybackState() {
        return state;
    }

    public int getCurrentPlaybackTime() {
        if (state != PLAYBACK_STATE_PLAYING) {
            return positionMs;
        }
        return cap(positionMs + (long) ((SystemClock.uptimeMillis() - clockStart) * speed));
    }

    public int getWatchedDuration() {
        long running = state == PLAYBACK_STATE_PLAYING ? SystemClock.uptimeMillis() - clockStart : 0;
        return (int) (watchedMs + running);
    }

    /** Milliseconds, from the model's video_duration; 0 for a URL. */
    public int getDuration() {
        VideoRef ref = videoModel != null ? videoModel.getVideoRef() : null;
        return ref != null ? ref.getDurationMs() : 0;
    }

    /** Percent of the video up to the position: what is played counts as loaded. */
    public int getLoadedProgress() {
        int duration = getDuration();
        return duration > 0 ? (int) (getCurrentPlaybackTime() * 100L / duration) : 0;
    }

    public int getVideoWidth() {
        JSONObject stream = currentStream();
        return stream != null ? stream.optInt("vwidth") : 0;
    }

    public int getVideoHeight() {
        JSONObject stream = currentStream();
        return stream != null ? stream.optInt("vheight") : 0;
    }

    // ---- clock ----

    private int cap(long position) {
        int duration = getDuration();
        return (int) (duration > 0 ? Math.min(position, duration) : position);
    }

    /** Folds the running stretch into position and watched time. */
    private void settle() {
        long now = SystemClock.uptimeMillis();
        if (state == PLAYBACK_STATE_PLAYING) {
            long elapsed = now - clockStart;
            watchedMs += elapsed;
            positionMs = cap(positionMs + (long) (elapsed * speed));
        }
        clockStart = now;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        int duration = getDuration();
        if (state == PLAYBACK_STATE_PLAYING && duration > 0) {
            handler.postDelayed(endTask, Math.max(0, (long) Math.ceil((duration - positionMs) / speed)));
        }
    }

    private void onReachEnd() {
        if (released || state != PLAYBACK_STATE_PLAYING) {
            return;
        }
        settle();
        if (positionMs < getDuration()) {
            scheduleEnd();
            return;
        }
        if (looping) {
            positionMs = 0;
            scheduleEnd();
            return;
        }
        state = PLAYBACK_STATE_STOPPED;
        fire(new Callback() {
            @Override
            public void call(VideoEngineListener l) {
                l.onPlaybackStateChanged(TTVideoEngine.this, PLAYBACK_STATE_STOPPED);
                l.onCompletion(TTVideoEngine.this);
            }
        });
    }

    // ---- callbacks ----

    private interface Callback {
        void call(VideoEngineListener l);
    }

    private void fireState(final int newState) {
        fire(new Callback() {
            @Override
            public void call(VideoEngineListener l) {
                l.onPlaybackStateChanged(TTVideoEngine.this, newState);
            }
        });
    }

    private void fire(final Callback callback) {
        final int gen = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                VideoEngineListener l = listener;
                if (!released && gen == generation && l != null) {
                    callback.call(l);
                }
            }
        });
    }
}
