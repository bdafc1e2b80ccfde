/*
 * Contract for a preload manager. It is given an MDL, a load strategy and a state supplier, and it
 * is started and stopped. It is fed media per named scene and told about play tasks, stalls, load
 * progress and failures. Probing uses one of two probe types.
 */
package com.bytedance.vcloud.preload;

import java.util.List;

public interface IMediaLoadManager {
    /**
     * Default probe type; MediaLoadManager.getProbeType also returns it when no native engine
     * exists.
     */
    int PRELOAD_PROBE_INTERVAL = 0;
    int PRELOAD_PROBE_PLAY_TASK_PROGRESS = 1;

    void setMDL(IMediaLoadMDL mdl);
    void start();
    void stop();
    boolean isRunning();
    void setProbeType(int type);
    int getProbeType();
    void setIntervalMS(int intervalMS);
    int getIntervalMS();
    void setPlayTaskProgress(float progress);
    float getPlayTaskProgress();
    void addPlayTask(MediaLoadTask task);
    void stopPlayTask(MediaLoadTask task);
    List<IMediaLoadMedia> orderMediaList(String playSourceID);
    void addMedia(IMediaLoadMedia media, String sceneName);
    void removeMedia(IMediaLoadMedia media, String sceneName);
    void removeAllMedia(String sceneName, int option);
    void setLoadStrategy(IMediaLoadStrategy strategy);
    IMediaLoadStrategy getLoadStrategy();
    void setStateSupplier(IMediaLoadStateSupplier supplier);
    IMediaLoadStateSupplier getStateSupplier();
    void playerStall();
    void loadProgress(String fileKey, int progress);
    void loadFail(String fileKey, int errorCode);
    void setIntOption(int key, int value);
    void updatePreloadTaskKey(String oldFileKey, String newFileKey);

    void createScene(String name);
    void destroyScene(String name);
    void moveToScene(String sceneID);

    void playSource(String playSourceID);
}
