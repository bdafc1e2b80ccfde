// Stand-in for the video engine (outside code): the media data loader; it records preload tasks and downloads nothing.
package com.ss.ttvideoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataLoaderHelper {

    public static final int KEY_CACHE_DIR = 0;
    public static final int KEY_MAX_CACHE_SIZE = 1;

    public static class DataLoaderTaskProgressInfo {
        public String mKey;
        public String mVideoId;
        public String mLocalFilePath;
        public long mMediaSize;
        public long mCacheSizeFromZero;
    }

    private static final DataLoaderHelper sInstance = new DataLoaderHelper();

    private final Map<Integer, String> stringValues = new HashMap<>();
    private final Map<Integer, Integer> intValues = new HashMap<>();
    /** Tasks by cache key, oldest first. */
    private final Map<String, DataLoaderTaskProgressInfo> tasks = new LinkedHashMap<>();
    private boolean started;

    public static DataLoaderHelper getDataLoader() {
        return sInstance;
    }

    public synchronized void setStringValue(int key, String value) {
        stringValues.put(key, value);
    }

    public synchronized void setIntValue(int key, int value) {
        intValues.put(key, value);
    }

    /** Needs the cache directory (string value 0); creates it. */
    public synchronized void start(Context context) {
        String dir = stringValues.get(KEY_CACHE_DIR);
        if (TextUtils.isEmpty(dir)) {
            throw new IllegalStateException("data loader: cache dir not set");
        }
        File file = new File(dir);
        if (!file.isDirectory() && !file.mkdirs()) {
            throw new IllegalStateException("data loader: cannot create " + dir);
        }
        started = true;
    }

    public synchronized boolean isRunning() {
        return started;
    }

    /**
     * Records a task for a direct URL; as nothing is fetched, it counts as cached up to its preload
     * size at once. No listener is attached to this kind of task.
     */
    public synchronized DataLoaderTaskProgressInfo addTask(String key, String videoId, String url, long preloadSize) {
        DataLoaderTaskProgressInfo info = tasks.get(key);
        if (info == null) {
            info = new DataLoaderTaskProgressInfo();
            info.mKey = key;
            tasks.put(key, info);
        }
        info.mVideoId = videoId;
        String dir = stringValues.get(KEY_CACHE_DIR);
        info.mLocalFilePath = dir != null && key != null ? new File(dir, key).getPath() : null;
        info.mCacheSizeFromZero = Math.max(info.mCacheSizeFromZero, preloadSize);
        return info;
    }

    /**
     * Records a task for a video model and reports it on the main looper: done (key 2, cached up to
     * the preload size, at most the stream's size) when the model has a stream of the item's
     * resolution, else failed (key 3).
     */
    public void addTask(final PreloaderVideoModelItem item) {
        VideoRef ref = item.mVideoModel != null ? item.mVideoModel.getVideoRef() : null;
        JSONObject stream = ref != null ? ref.getStream(item.mResolution) : null;
        DataLoaderTaskProgressInfo info = addTask(streamKey(ref, stream, item.mResolution),
                ref != null ? ref.mVideoId : null, stream != null ? stream.optString("main_url") : null, item.mPreloadSize);
        synchronized (this) {
            info.mMediaSize = stream != null ? stream.optLong("size") : 0;
            // Without a stream nothing is cached; with one, at most the whole stream.
            if (stream == null || info.mMediaSize > 0) {
                info.mCacheSizeFromZero = Math.min(info.mCacheSizeFromZero, info.mMediaSize);
            }
        }
        final IPreLoaderItemCallBackListener listener = item.getCallBackListener();
        if (listener == null) {
            return;
        }
        final PreLoaderItemCallBackInfo result = new PreLoaderItemCallBackInfo(stream != null ? 2 : 3);
        result.preloadDataInfo = stream != null ? info : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.preloadItemInfo(result);
            }
        });
    }

    /** Bytes cached for the model's stream of this resolution. */
    public synchronized long getCacheSize(VideoModel model, Resolution resolution) {
        VideoRef ref = model != null ? model.getVideoRef() : null;
        DataLoaderTaskProgressInfo info = tasks.get(streamKey(ref, ref != null ? ref.getStream(resolution) : null, resolution));
        return info != null ? info.mCacheSizeFromZero : 0;
    }

    /** The stream's file_hash, else the video id and definition. */
    static String streamKey(VideoRef ref, JSONObject stream, Resolution resolution) {
        if (stream != null && !TextUtils.isEmpty(stream.optString("file_hash"))) {
            return stream.optString("file_hash");
        }
        String vid = ref != null ? ref.mVideoId : null;
        return vid + "_" + (resolution != null ? resolution.definition : "");
    }
}
