/*
 * Adds news events to the draw callbacks. Because it subclasses IDPDrawListener, one object set as
 * DPWidgetNewsParams.mListener gets both sets of callbacks, and each method does nothing until
 * overridden.
 */
package com.bytedance.sdk.dp;

import android.view.View;

import java.util.Map;

/**
 * Host callbacks of the news widgets and news detail pages. Every method does nothing by default.
 */
public abstract class IDPNewsListener extends IDPDrawListener {

    /**
     * @return true when the host handles the share itself
     */
    public boolean onDPNewsClickShare(Map<String, Object> params) {
        // Defaults to false, so unless this is overridden the SDK keeps handling the share.
        return false;
    }

    public void onDPNewsDetailEnter(Map<String, Object> params) {
    }

    public void onDPNewsDetailExit(Map<String, Object> params) {
    }

    public void onDPNewsDetailExitOnce(Map<String, Object> params) {
    }

    public void onDPNewsDetailLoad() {
    }

    public void onDPNewsDetailLoadingOver(Map<String, Object> params) {
    }

    /**
     * Passes the scrolled view, its new and old vertical offset, and a state value.
     */
    public void onDPNewsDetailScrollChange(View view, int scrollY, int oldScrollY, int state) {
    }

    /**
     * Also passes the raw item, so the host can read isFavor or isLike from it.
     */
    public void onDPNewsFavor(Map<String, Object> params, IDPNativeData data) {
    }

    public void onDPNewsLike(Map<String, Object> params, IDPNativeData data) {
    }

    public void onDPNewsItemClick(Map<String, Object> params) {
    }

    public void onDPNewsOtherA(Map<String, Object> params) {
    }

    public void onDPNewsOtherB(Map<String, Object> params) {
    }

    public void onDPNewsOtherC(Map<String, Object> params) {
    }

    public void onDPNewsOtherD(Map<String, Object> params) {
    }

    public void onDPNewsVideoDetailOrientation(Map<String, Object> params) {
    }

    public void onDPRelatedNewsClick(Map<String, Object> params) {
    }
}
