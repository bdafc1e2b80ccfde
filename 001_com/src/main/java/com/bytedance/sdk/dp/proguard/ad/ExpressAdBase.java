package com.bytedance.sdk.dp.proguard.ad;

/**
 * Base of the SDK ad wrappers. The SDK's progress callback stores the last position and duration
 * here, because its pause and complete callbacks carry none.
 */
public abstract class ExpressAdBase extends AdData {
    protected long duration;
    protected long currentPosition;
}
