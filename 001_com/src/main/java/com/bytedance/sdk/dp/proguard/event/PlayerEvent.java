package com.bytedance.sdk.dp.proguard.event;

/**
 * An event passed between the items of a VodLayout, not through the event bus.
 */
public class PlayerEvent extends BaseEvent {
}
