/*
 * Checks that the video service set up at init is VodManager, then preloads a served feed video
 * and confirms the callback and the cache size. preloadWithCallback is asked for 300_000 bytes of
 * the second hotsoon_video item; the callback fills a two-slot array with the item and its video
 * id, or a failed marker, and the test waits on the first slot.
 */
package com.bytedance.sdk.dp.host.vod;

import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.aq.VideoController;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VodManagerTest extends SdkTest {

    @Test
    public void preloadOfFeedVideoReportsBack() throws Exception {
        assertTrue("init registered VodManager as the video service",
                ServiceManager.getInstance().getService(VideoController.class) instanceof VodManager);
        final VideoItem item = loadFeed("hotsoon_video").get(1);
        // Nothing is cached for the item before the preload.
        assertEquals(0, VodManager.getCacheFileSize(item));

        final Object[] result = new Object[2];
        // 300_000 is the preload size, and the same figure must come back from getCacheFileSize
        // afterwards.
        VodManager.preloadWithCallback(item, 300_000, new VodManager.PreloadCallback() {
            @Override
            public void onPreloadSuccess(VideoItem done, String key, String vid, String path) {
                result[0] = done;
                result[1] = vid;
            }

            @Override
            public void onPreloadFailed(VideoItem failed) {
                // A failure puts a String in the slot, so the equality check against the item then
                // fails.
                result[0] = "failed";
            }
        });
        // Waits up to 3000 ms for either callback.
        assertTrue(waitFor(() -> result[0] != null, 3000));
        assertEquals(item, result[0]);
        assertEquals(item.getVideoId(), result[1]);
        assertEquals(300_000, VodManager.getCacheFileSize(item));
    }
}
