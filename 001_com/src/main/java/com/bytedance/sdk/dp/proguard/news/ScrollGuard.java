/*
 * Single-method callback that tells a list page whether it is scrolled to the top;
 * NewsTabsFragment answers it through isListAtTop.
 */
package com.bytedance.sdk.dp.proguard.news;

public interface ScrollGuard {

    boolean isAtTop();
}
