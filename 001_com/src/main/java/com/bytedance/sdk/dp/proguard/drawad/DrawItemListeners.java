package com.bytedance.sdk.dp.proguard.drawad;

import com.bytedance.sdk.dp.proguard.draw.DrawAdapter;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

/**
 * Listener of a draw item: the feed's DrawAdapter.Listener under the names the drawad items use.
 */
public class DrawItemListeners {

    public interface DrawItemListener extends DrawAdapter.Listener {

        default int getPosition() {
            return getCurrentPosition();
        }

        default DrawAdapter.PlayStateListener getCallback() {
            return getPlayStateListener();
        }

        default void onAdPlay(VideoItem item) {
            onItemPlay(item);
        }
    }
}
