// Stand-in for the renamed-packaging ad SDK's (outside code) native ad object (the stand-in never produces one).
package com.bykv.vk.openvk;

import android.view.View;

public interface TTNtObject {

    interface AdInteractionListener {
        void onClicked(View view, TTNtObject ad);

        void onCreativeClick(View view, TTNtObject ad);

        void onShow(TTNtObject ad);
    }
}
