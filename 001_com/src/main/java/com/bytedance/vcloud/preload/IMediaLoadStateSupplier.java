/*
 * Supplies the cache state, network speed and playback position that a load strategy reads.
 */
package com.bytedance.vcloud.preload;

import java.util.Map;

public interface IMediaLoadStateSupplier {
    Map<IMediaLoadMedia, Integer> getCacheState();
    float getNetworkSpeed();
    String getCurrentPlaySourceId();
    float getPlayPos();
}
