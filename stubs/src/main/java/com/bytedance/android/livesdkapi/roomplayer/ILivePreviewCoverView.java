// Stand-in for the live SDK's (outside code) live preview cover view (implementations are Views).
package com.bytedance.android.livesdkapi.roomplayer;

public interface ILivePreviewCoverView {

    void onShow();

    void release();

    void stream(String title);
}
