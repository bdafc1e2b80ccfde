/*
 * An event with no fields of its own; its type alone is the message.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;

public class RefreshEvent extends Event {
}
