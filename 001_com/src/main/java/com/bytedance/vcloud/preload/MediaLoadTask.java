/*
 * Describes one load job for a media item. The constructor sets the media, a target byte count and
 * a priority. Byte count, progress and state fields start at zero or TASK_STATE_INIT and are
 * public so other code can update them. The media argument is wrapped by ZeusTransformUtils before
 * it is stored. toString prints the media's file key, play source ID and URLs when media is
 * present, then the loaded bytes, priority, progress and status.
 */
package com.bytedance.vcloud.preload;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public class MediaLoadTask {
    /**
     * TASKPRIORITY_PLAY is 0, which is also the default for mPriority before the constructor
     * overwrites it.
     */
    public static final int TASKPRIORITY_PLAY   = 0;
    public static final int TASKPRIORITY_PRELOAD = 1;

    public static final int TASK_STATE_INIT     = 0;
    public static final int TASK_STATE_RUNNING  = 1;
    public static final int TASK_STATE_STOPED   = 2;
    public static final int TASK_STATE_FAILED   = 3;
    public static final int TASK_STATE_COMPLETED = 4;

    public IMediaLoadMedia mMedia = null;
    public long mLoadByteSize = 0;
    public long mTargetByteSize = 0;
    public int mPriority = TASKPRIORITY_PLAY;
    public float mLoadProgress = 0.0f;
    public int mStatus = TASK_STATE_INIT;

    public MediaLoadTask(IMediaLoadMedia media, long size, int priority)
    {
        media = (IMediaLoadMedia) ZeusTransformUtils.wrapperContextForParams(media, IMediaLoadMedia.class, "com.byted.dpsdklivex");
        mMedia = media;
        mTargetByteSize = size;
        mPriority = priority;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("\n");
        builder.append(" MediaLoadTask: ").append("\n");

        if (mMedia != null) {
            builder.append("file_key: ").append(mMedia.getFileKey()).append("\n");
            builder.append("playsourceid: ").append(mMedia.getPlaySourceId()).append("\n");
            // URLs are printed only when the list is non-null, so toString avoids a
            // NullPointerException.
            if (mMedia.getUrls() != null)
                builder.append("urls: ").append(mMedia.getUrls().toString()).append("\n");
        }

        builder.append("mLoadByteSize: ").append(mLoadByteSize).append("\n");
        builder.append("mPriority: ").append(mPriority).append("\n");
        builder.append("mLoadProgress: ").append(mLoadProgress).append("\n");
        builder.append("mStatus: ").append(mStatus).append("\n");

        return builder.toString();
    }
}
