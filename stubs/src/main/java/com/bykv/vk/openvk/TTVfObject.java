// Stand-in for the renamed-packaging ad SDK's (outside code) feed ad object (the stand-in never produces one).
package com.bykv.vk.openvk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTVfObject extends TTNtObject {

    String getTitle();

    String getButtonText();

    Bitmap getAdLogo();

    View getAdView();

    TTImage getIcon();

    String getDescription();

    List<TTImage> getImageList();

    TTImage getVideoCoverImage();

    double getVideoDuration();

    CustomizeVideo getCustomVideo();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    TTNtObject.AdInteractionListener listener);

    void setVideoListener(VideoVfListener listener);

    interface VideoVfListener {
        void onVideoLoad(TTVfObject ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoStartPlay(TTVfObject ad);

        void onVideoPaused(TTVfObject ad);

        void onVideoContinuePlay(TTVfObject ad);

        void onProgressUpdate(long current, long duration);

        void onVideoComplete(TTVfObject ad);
    }

    interface CustomizeVideo {
        String getVideoUrl();

        void reportVideoPause(long position);

        void reportVideoContinue(long position);

        void reportVideoFinish();

        void reportVideoBreak(long position);

        void reportVideoAutoStart();

        void reportVideoStartError(int errorCode, int extraCode);

        void reportVideoError(long position, int errorCode, int extraCode);
    }
}
