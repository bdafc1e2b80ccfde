/*
 * Pairs a load task with a start or stop instruction; IMediaLoadStrategy.probeLoadAction returns a
 * list of these.
 */
package com.bytedance.vcloud.preload;

public class MediaLoadAction {
    public static final int ACTION_OPTION_START = 0;
    public static final int ACTION_OPTION_STOP  = 1;

    public MediaLoadTask mTask = null;
    public int mAction = ACTION_OPTION_START;

    public MediaLoadAction(MediaLoadTask task, int action)
    {
        mTask = task;
        mAction = action;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("\n");
        stringBuilder.append(" MediaLoadAction: ").append("\n");

        // A null task is left out of the dump rather than making toString fail.
        if (mTask != null) {
            stringBuilder.append("mTask: ").append(mTask.toString()).append("\n");
        }

        stringBuilder.append("mAction: ").append(mAction).append("\n");

        return stringBuilder.toString();
    }
}
