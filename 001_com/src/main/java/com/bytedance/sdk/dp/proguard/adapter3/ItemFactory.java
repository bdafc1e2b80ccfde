/*
 * Single-method factory that turns a raw data object into the AdapterItem that will show it.
 */
package com.bytedance.sdk.dp.proguard.adapter3;

public interface ItemFactory {
    AdapterItem createItem(Object data);
}
