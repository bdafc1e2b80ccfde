/*
 * Turns the video engine's per-item preload notifications into calls on the host's preload
 * callback. Each instance ties one preload item to one callback and the VideoItem it belongs to,
 * so that the VideoItem is what gets passed back. A notification with a fetched model sets the
 * resolution on the same item object the caller passed in. States 2, 3 and 5 each end in a success
 * or failure call, and every other state is only logged.
 */
package com.bytedance.sdk.dp.host.vod;

import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.utils.LG;
import com.ss.ttvideoengine.DataLoaderHelper;
import com.ss.ttvideoengine.IPreLoaderItemCallBackListener;
import com.ss.ttvideoengine.PreLoaderItemCallBackInfo;
import com.ss.ttvideoengine.PreloaderVideoModelItem;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.VideoModel;

final class PreloadItemCallback implements IPreLoaderItemCallBackListener {
    final PreloaderVideoModelItem item;
    /**
     * May be null, in which case the outcome is only logged.
     */
    final VodManager.PreloadCallback callback;
    final VideoItem config;

    PreloadItemCallback(PreloaderVideoModelItem item, VodManager.PreloadCallback callback, VideoItem config) {
        this.item = item;
        this.callback = callback;
        this.config = config;
    }

    @Override
    public void preloadItemInfo(PreLoaderItemCallBackInfo preLoaderItemCallBackInfo) {
        if (preLoaderItemCallBackInfo == null) {
            return;
        }
        VideoModel vm = preLoaderItemCallBackInfo.fetchVideoModel;
        // The switch acts on this key alone, and keys other than 2, 3, 4 and 5 do nothing.
        int state = preLoaderItemCallBackInfo.getKey();
        LG.d("DPVodManager", "preload status: " + state + "， " + (vm == null ? "VMNULL" : vm.getJsonInfo()));
        switch (state) {
            // video model fetched: pick the resolution to preload
            case 4:
                if (vm == null) {
                    return;
                }
                PreloaderVideoModelItem preloaderItem = item;
                // SuperHigh is the preferred resolution handed to the engine, which returns the
                // resolution it chooses from the fetched model. The result is written into the
                // item shared with the preloader, not into a copy.
                preloaderItem.mResolution = TTVideoEngine.findDefaultResolution(preLoaderItemCallBackInfo.fetchVideoModel, Resolution.SuperHigh);
                break;
            case 2:
                LG.d("DPVodManager", "preload success");
                // These stay null when the info is missing, so onPreloadSuccess can get null key,
                // id and path.
                String key = null, videoId = null, localPath = null;
                DataLoaderHelper.DataLoaderTaskProgressInfo info = preLoaderItemCallBackInfo.preloadDataInfo;
                if (info != null) {
                    key = info.mKey;
                    videoId = info.mVideoId;
                    localPath = info.mLocalFilePath;
                    LG.d("DPVodManager", "preload success2: " + videoId + ", " + key + ", " + localPath + ", " + info.mMediaSize + ", " + info.mCacheSizeFromZero + ", ");
                }
                if (callback != null) {
                    callback.onPreloadSuccess(config, key, videoId, localPath);
                }
                break;
            case 3:
                LG.d("DPVodManager", "preload failed");
                if (callback != null) {
                    callback.onPreloadFailed(config);
                }
                break;
            // A cancel is reported through onPreloadFailed just like a failure, so the callback
            // cannot tell the two apart.
            case 5:
                LG.d("DPVodManager", "preload canceled");
                if (callback != null) {
                    callback.onPreloadFailed(config);
                }
        }

    }
}
