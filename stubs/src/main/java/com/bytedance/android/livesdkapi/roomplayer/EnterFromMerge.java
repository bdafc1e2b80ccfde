// Stand-in for the live SDK's (outside code) "entered from" tag, with the names the project passes.
package com.bytedance.android.livesdkapi.roomplayer;

public enum EnterFromMerge {
    LIVE_CHANNEL,
    HOMEPAGE_HOT,
    HOMEPAGE_HOT_TASK
}
