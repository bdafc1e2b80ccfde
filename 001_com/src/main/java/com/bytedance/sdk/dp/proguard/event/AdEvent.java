package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * An ad for this code id is ready. Listeners read the id under the name they know it by.
 */
public class AdEvent extends Event {
    private final String codeId;

    public AdEvent(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getAdCodeId() {
        return codeId;
    }

    public String getAdId() {
        return codeId;
    }

    public String getSlotId() {
        return codeId;
    }

    public String getSlotKey() {
        return codeId;
    }

    public String getFeedId() {
        return codeId;
    }
}
