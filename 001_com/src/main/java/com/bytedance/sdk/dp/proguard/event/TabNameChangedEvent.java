/*
 * Adds nothing to the bus VisibilityEvent it extends; the subtype itself is the signal.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.VisibilityEvent;

public class TabNameChangedEvent extends VisibilityEvent {
}
