/*
 * Wraps a native preload engine. The constructor loads the "preload" library through
 * PreloadJniLoader and keeps the handle returned by _create in mHandle, and each public method
 * forwards its arguments with that handle to a matching native method. When the library or native
 * instance is missing the handle is 0, so each method returns early: setters then do nothing and
 * getters return fixed fallbacks. Callback objects (MDL, media, strategy, state supplier) pass
 * through ZeusTransformUtils.wrapperContextForParams before they reach native code, and start and
 * stop also keep a Java-side running flag.
 */
package com.bytedance.vcloud.preload;

import android.util.Log;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.List;

public class MediaLoadManager implements IMediaLoadManager {
    private static final String TAG = "MediaLoadManager";

    /**
     * Log level constants run from 0 (verbose) to 5 (fatal); MEDIALOAD_LOG_LEVEL picks verbose.
     */
    public static final int MEDIALOAD_LOG_VERBOSE = 0;
    public static final int MEDIALOAD_LOG_DEBUG = 1;
    public static final int MEDIALOAD_LOG_INFO = 2;
    public static final int MEDIALOAD_LOG_WARN = 3;
    public static final int MEDIALOAD_LOG_ERROR = 4;
    public static final int MEDIALOAD_LOG_FATAL = 5;
    public static final int MEDIALOAD_LOG_LEVEL = MEDIALOAD_LOG_VERBOSE;

    /**
     * Changed only by start and stop once a native handle exists, so it stays false when the
     * library failed to load; it is never read back from native code.
     */
    private boolean mDidStart;

    public MediaLoadManager(IMediaLoadMDL mdl) {
        // The parameter is replaced by its wrapped form, and that wrapped object is what _create
        // receives.
        mdl = (IMediaLoadMDL) ZeusTransformUtils.wrapperContextForParams(mdl, IMediaLoadMDL.class, "com.byted.dpsdklivex");
        mHandle =  0;
        mDidStart = false;

        // loadLibrary returns at once after an earlier success, while an earlier failure is
        // attempted again, so each construction may retry loading.
        PreloadJniLoader.loadLibrary();

        // Without the native library the handle stays 0 and every call becomes a no-op.
        if (!PreloadJniLoader.isLibraryLoaded) {
            Log.i(TAG, "load library fail.");
            return;
        }

        // If _create itself returns 0, the manager behaves exactly as if the library had not
        // loaded.
        mHandle = _create(mdl);
    }

    public void start() {
        if (0 == mHandle) {
            return;
        }

        // The flag is set after the native call, so isRunning turns true only once _start has
        // returned without throwing.
        _start(mHandle);
        mDidStart = true;
    }

    public boolean isRunning(){
        // Reports the Java flag kept by start and stop, not a state queried from the engine.
        return mDidStart;
    }

    public void stop() {
        if (0 == mHandle) {
            return;
        }
        _stop(mHandle);
        mDidStart = false;
    }

    public void setMDL(IMediaLoadMDL mdl) {
        mdl = (IMediaLoadMDL) ZeusTransformUtils.wrapperContextForParams(mdl, IMediaLoadMDL.class, "com.byted.dpsdklivex");
        if (0 == mHandle) {
            return;
        }

        _setMDL(mHandle, mdl);
    }

    public void setProbeType(int probeType) {
        if (0 == mHandle) {
            return;
        }

        _setProbeType(mHandle, probeType);
    }

    public int getProbeType() {
        if (0 == mHandle) {
            // Fallback when no engine exists: interval probing, the first of the two probe
            // constants.
            return PRELOAD_PROBE_INTERVAL;
        }

        return _getProbeType(mHandle);
    }

    public void setIntervalMS(int intervalMS) {
        if (0 == mHandle) {
            return;
        }

        _setIntervalMS(mHandle, intervalMS);
    }

    public int getIntervalMS() {
        if (0 == mHandle) {
            // Fallback interval of 500 ms, reported when no engine exists.
            return 500;
        }

        return _getIntervalMS(mHandle);
    }

    public void setPlayTaskProgress(float progress){
        if (0 == mHandle) {
            return;
        }

        _setPlayTaskProgress(mHandle, progress);
    }

    public float getPlayTaskProgress() {
        if (0 == mHandle) {
            // Fallback progress of 1.0, reported when no engine exists.
            return 1.0f;
        }

        return _getPlayTaskProgress(mHandle);
    }

    public void addPlayTask(MediaLoadTask task) {
        if (0 == mHandle) {
            return;
        }

        _addPlayTask(mHandle, task);
    }

    public void stopPlayTask(MediaLoadTask task) {
        if (0 == mHandle) {
            return;
        }

        _stopPlayTask(mHandle, task);
    }

    public List<IMediaLoadMedia> orderMediaList(String playSourceID) {
        if (0 == mHandle) {
            // Callers get null, not an empty list, when no engine exists, so they must check for
            // it.
            return null;
        }

        return _orderMediaArray(mHandle, playSourceID);
    }

    public void addMedia(IMediaLoadMedia media, String sceneName) {
        // Media is wrapped before the handle check, so it is wrapped even when the call then does
        // nothing.
        media = (IMediaLoadMedia) ZeusTransformUtils.wrapperContextForParams(media, IMediaLoadMedia.class, "com.byted.dpsdklivex");
        if (0 == mHandle) {
            return;
        }

        _addMedia(mHandle, media, sceneName);
    }

    public void removeMedia(IMediaLoadMedia media, String sceneName) {
        media = (IMediaLoadMedia) ZeusTransformUtils.wrapperContextForParams(media, IMediaLoadMedia.class, "com.byted.dpsdklivex");
        if (0 == mHandle) {
            return;
        }

        _removeMedia(mHandle, media, sceneName);
    }

    public void removeAllMedia(String sceneName, int option) {
        if (0 == mHandle) {
            return;
        }

        // The option value goes to native code without being checked here.
        _removeAllMedia(mHandle, sceneName, option);
    }

    public void setLoadStrategy(IMediaLoadStrategy strategy) {
        strategy = (IMediaLoadStrategy) ZeusTransformUtils.wrapperContextForParams(strategy, IMediaLoadStrategy.class, "com.byted.dpsdklivex");
        if (0 == mHandle) {
            return;
        }

        _setLoadStrategy(mHandle, strategy);
    }

    public IMediaLoadStrategy getLoadStrategy() {
        if (0 == mHandle) {
            return null;
        }

        return _getLoadStrategy(mHandle);
    }

    public void setStateSupplier(IMediaLoadStateSupplier supplier) {
        supplier = (IMediaLoadStateSupplier) ZeusTransformUtils.wrapperContextForParams(supplier, IMediaLoadStateSupplier.class, "com.byted.dpsdklivex");
        if (0 == mHandle) {
            return;
        }

        _setStateSupplier(mHandle, supplier);
    }

    public IMediaLoadStateSupplier getStateSupplier() {
        if (0 == mHandle) {
            return null;
        }

        return _getStateSupplier(mHandle);
    }

    public void playerStall() {
        if (0 == mHandle) {
            return;
        }
        _playerStall(mHandle);
    }

    public void loadProgress(String fileKey, int progress) {
        if (0 == mHandle) {
            return;
        }

        _loadProgress(mHandle, fileKey, progress);
    }

    public void loadFail(String fileKey, int errorCode) {
        if (0 == mHandle) {
            return;
        }

        // Reports a failed load for fileKey with its error code; like loadProgress it has no
        // effect without an engine.
        _loadFail(mHandle, fileKey, errorCode);
    }

    public void setIntOption(int key, int value) {
        if (0 == mHandle) {
            return;
        }

        _setIntValue(mHandle, key, value);
    }

    public void updatePreloadTaskKey(String oldFileKey, String newFileKey) {
        if (0 == mHandle) {
            return;
        }

        // Only the two file keys cross to native code; no media object is passed.
        _updatePreloadTaskMedia(mHandle, oldFileKey, newFileKey);
    }

    public void createScene(String sceneName) {
        if (0 == mHandle) {
            return;
        }

        _createScene(mHandle, sceneName);
    }

    public void destroyScene(String sceneName) {
        if (0 == mHandle) {
            return;
        }

        _destroyScene(mHandle, sceneName);
    }

    public void moveToScene(String sceneName) {
        if (0 == mHandle) {
            return;
        }

        _moveToScene(mHandle, sceneName);
    }

    public void playSource(String playSourceID) {
        if (0 == mHandle) {
            return;
        }

        // Passes the play source ID to the engine; orderMediaList takes the same kind of ID.
        _playSource(mHandle, playSourceID);
    }

    /**
     * Native bindings: each one except _create takes the handle that _create returned, and callers
     * here never pass 0.
     */
    private native long _create(IMediaLoadMDL mdl);
    private native void _setMDL(long handle, IMediaLoadMDL mdl);
    private native void _start(long handle);
    private native void _stop(long handle);
    private native void _release(long handle);

    private native void _addPlayTask(long handle, MediaLoadTask task);
    private native void _stopPlayTask(long handle, MediaLoadTask task);
    private native List<IMediaLoadMedia> _orderMediaArray(long handle, String playSourceID);

    private native void _addMedia(long handle, IMediaLoadMedia mediaInfo, String sceneName);
    private native void _removeMedia(long handle, IMediaLoadMedia mediaInfo, String sceneName);
    private native void _removeAllMedia(long handle, String sceneName, int option);

    private native void _setLoadStrategy(long handle, IMediaLoadStrategy strategy);
    private native IMediaLoadStrategy _getLoadStrategy(long handle);
    private native void _setStateSupplier(long hanle, IMediaLoadStateSupplier supplier);
    private native IMediaLoadStateSupplier _getStateSupplier(long handle);
    private native void _playerStall(long handle);

    private native void _setProbeType(long handle, int type);
    private native int _getProbeType(long handle);

    private native void _setPlayTaskProgress(long hanle, float progress);
    private native float _getPlayTaskProgress(long handle);
    private native void _setIntervalMS(long handle, int intervalMS);
    private native int _getIntervalMS(long handle);

    private native void _loadProgress(long handle, String fileKey, int progress);
    private native void _loadFail(long handle, String fileKey, int errorCode);
    private native void _setIntValue(long handle, int key, int value);
    private native void _updatePreloadTaskMedia(long handle, String oldFileKey, String newFileKey);

    private native void _createScene(long handle, String sceneName);
    private native void _destroyScene(long handle, String sceneName);
    private native void _moveToScene(long handle, String sceneName);

    private native void _playSource(long handle, String playSourceID);

    /**
     * Native instance handle; 0 means none, and each public method checks it first.
     */
    private long mHandle;
}
