package com.bytedance.sdk.dp.host.vod;

/**
 * The player controls handed to VodItemView items; the VodLayout counterpart of PlayerControl.
 */
public interface VodController extends PlayerControl {
}
