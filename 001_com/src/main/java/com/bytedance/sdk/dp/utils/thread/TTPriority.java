/*
 * Constant holders for task priorities (10, 5, 1) and thread pool types (1 to 3).
 */
package com.bytedance.sdk.dp.utils.thread;

public interface TTPriority {
    @interface Priority{
        int HIGH = 10;
        int NORMAL = 5;
        int LOW = 1;
    }

    @interface ThreadType{
        int DEFAULT = 1;
        int API = 2;
        int LOG = 3;
    }
}
