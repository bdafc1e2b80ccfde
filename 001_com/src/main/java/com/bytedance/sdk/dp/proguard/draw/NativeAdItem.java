/*
 * Empty marker type; DrawAdapter shows it with DrawNativeAdHolder and records its removal.
 */
package com.bytedance.sdk.dp.proguard.draw;

class NativeAdItem {


}
