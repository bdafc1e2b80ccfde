package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

/**
 * Host callbacks of the SDK's widgets (draw feed, grid, cards, banner, text chain, inner push,
 * live card). Every method does nothing by default; override the ones of interest.
 */
public abstract class IDPDrawListener {

    public void onDPClose() {
    }

    public void onDPPageStateChanged(DPPageState state) {
    }

    public void onDPRefreshStart() {
    }

    public void onDPRefreshFinish() {
    }

    /**
     * @param params request details, may be null
     */
    public void onDPRequestStart(Map<String, Object> params) {
    }

    public void onDPRequestFail(int code, String msg, Map<String, Object> params) {
    }

    /**
     * @param list one entry per loaded item
     */
    public void onDPRequestSuccess(List<?> list) {
    }

    /**
     * @param params shown item, may be null
     */
    public void onDPClientShow(Map<String, Object> params) {
    }

    public void onDPClick(Map<String, Object> params) {
    }

    public void onDPItemClick(Map<String, Object> params) {
    }

    public void onDPGridItemClick(Map<String, Object> params) {
    }

    public void onDPLSwipeEnter() {
    }

    public void onDPLiveCardScrollTop(Map<String, Object> params) {
    }

    public void onDPVideoPlay(Map<String, Object> params) {
    }

    public void onDPVideoPause(Map<String, Object> params) {
    }

    public void onDPVideoContinue(Map<String, Object> params) {
    }

    public void onDPVideoCompletion(Map<String, Object> params) {
    }

    public void onDPVideoOver(Map<String, Object> params) {
    }
}
