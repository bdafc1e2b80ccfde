/*
 * Turns preload status reports for one preload task into PreloadCallback calls for the VideoItem
 * it was built with. VodManager.preloadWithCallback creates it with the task's
 * PreloaderVideoModelItem and attaches it before queuing the task, and the engine then calls
 * preloadItemInfo. That method switches on the report key. Key 2 reports success with the cache
 * key, video id and local path when present, keys 3 and 5 both report failure, and key 4 only
 * updates the task item's resolution.
 */
package com.bytedance.sdk.dp.host.vod;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.utils.LG;
import com.ss.ttvideoengine.IPreLoaderItemCallBackListener;
import com.ss.ttvideoengine.PreLoaderItemCallBackInfo;
import com.ss.ttvideoengine.PreloaderVideoModelItem;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.VideoModel;

final class PreloadListener implements IPreLoaderItemCallBackListener {

    final PreloaderVideoModelItem item;
    final VodManager.PreloadCallback callback;
    final VideoItem videoItem;

    PreloadListener(PreloaderVideoModelItem item, VodManager.PreloadCallback callback, VideoItem videoItem) {
        VodManager.PreloadCallback wrappedCallback = (VodManager.PreloadCallback) ZeusTransformUtils.wrapperContextForParams(callback, VodManager.PreloadCallback.class, "com.byted.dpsdklivex");
        this.item = item;
        this.callback = wrappedCallback;
        this.videoItem = videoItem;
    }

    @Override
    public void preloadItemInfo(PreLoaderItemCallBackInfo info) {
        // A null report is dropped, so no callback fires for it.
        if (info == null) {
            return;
        }

        VideoModel vm = info.fetchVideoModel;
        int key = info.getKey();
        LG.d("DPVodManager", "preload status: " + key + "\uff0c " + ((vm == null) ? "VMNULL" : vm.getJsonInfo()));
        // Keys outside 2 to 5 do nothing beyond the log line above.
        switch (key) {
            case 2: {
                LG.d("DPVodManager", "preload success");
                // These stay null when the report has no preloadDataInfo, so onPreloadSuccess can
                // receive three nulls.
                String vid = null;
                String key2 = null;
                String path = null;
                if (info.preloadDataInfo != null) {
                    key2 = info.preloadDataInfo.mKey;
                    vid = info.preloadDataInfo.mVideoId;
                    path = info.preloadDataInfo.mLocalFilePath;
                    long mediaSize = info.preloadDataInfo.mMediaSize;
                    long cacheSizeFromZero = info.preloadDataInfo.mCacheSizeFromZero;
                    LG.d("DPVodManager", "preload success2: " + vid + ", " + key2 + ", " + path + ", " + mediaSize + ", " + cacheSizeFromZero + ", ");
                }

                if (callback != null) {
                    callback.onPreloadSuccess(videoItem, key2, vid, path);
                }
                break;
            }
            case 3: {
                LG.d("DPVodManager", "preload failed");
                if (callback != null) {
                    callback.onPreloadFailed(videoItem);
                }
                break;
            }
            case 4: {
                // Without a fetched model there is nothing to pick a resolution from, so the
                // report is dropped. Otherwise the task item's resolution is set from that model,
                // with Resolution.SuperHigh passed in.
                if (vm == null) {
                    return;
                }
                item.mResolution = TTVideoEngine.findDefaultResolution(info.fetchVideoModel, Resolution.SuperHigh);
                break;
            }
            case 5: {
                LG.d("DPVodManager", "preload canceled");
                if (callback != null) {
                    callback.onPreloadFailed(videoItem);
                }
                break;
            }
        }
    }
}
