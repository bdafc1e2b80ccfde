/*
 * Strategy callback that turns the current state, running tasks and media list into start or stop
 * actions.
 */
package com.bytedance.vcloud.preload;

import java.util.List;

public interface IMediaLoadStrategy {
    List<MediaLoadAction> probeLoadAction(int probeType, IMediaLoadStateSupplier supplier, List<MediaLoadTask> runningTaskList, List<IMediaLoadMedia> mediaList);
}
