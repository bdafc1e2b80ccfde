// Stand-in for the ad SDK's (outside code) ad objects: content made from the request and a plain view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the views registered for interaction and reports every click on them, and the show once a
 * watched view is attached to a window.
 */
abstract class StandInAd {

    /** Image URLs of this scheme name placeholders: nothing is fetched for them. */
    private static final String IMAGE_SCHEME = "standin-ad://";

    final AdSlot slot;
    final String title;
    final String description;
    final TTImage icon;
    final List<TTImage> images;
    final Map<String, Object> mediaExtra = new HashMap<>();
    final TextView view;
    final List<View> interactionViews = new ArrayList<>();
    boolean destroyed;
    private boolean shown;

    StandInAd(Context context, AdSlot slot, String requestId, int index) {
        this.slot = slot;
        String name = slot.getCodeId() + "/" + (index + 1);
        title = "Ad " + name;
        description = "Ad " + (index + 1) + " of " + slot.getAdCount() + " for code " + slot.getCodeId();
        icon = new TTImage(IMAGE_SCHEME + name + "/icon");
        images = Collections.singletonList(new TTImage(IMAGE_SCHEME + name + "/image"));
        mediaExtra.put("request_id", requestId);
        view = new TextView(context);
        view.setText(title);
    }

    /** Reports the show when v is (or once it gets) attached to a window, once per ad. */
    void watchShow(View v) {
        if (v.isAttachedToWindow()) {
            show(v);
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attached) {
                attached.removeOnAttachStateChangeListener(this);
                show(attached);
            }

            @Override
            public void onViewDetachedFromWindow(View detached) {
            }
        });
    }

    /** Records the views and reports each click on them. */
    void registerClicks(List<View> views, final boolean creative) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            interactionViews.add(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (!destroyed) {
                        onClicked(clicked, creative);
                    }
                }
            });
        }
    }

    private void show(View v) {
        if (!shown && !destroyed) {
            shown = true;
            onShown(v);
        }
    }

    void release() {
        destroyed = true;
        for (View v : interactionViews) {
            v.setOnClickListener(null);
        }
        interactionViews.clear();
    }

    abstract void onShown(View v);

    abstract void onClicked(View v, boolean creative);
}
