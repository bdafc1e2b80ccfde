/*
 * Stacks VodItemView layers in a FrameLayout and passes each player event and state callback to
 * every layer in the order they were added. Call bind before addItem, because each item is bound
 * with the controller and listener held at the moment it is added, and bind does not re-bind
 * existing items. The layout is itself a VodItemView, so one layout can be added as an item of
 * another.
 */
package com.bytedance.sdk.dp.host.vod;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.proguard.event.PlayerEvent;
import com.bytedance.sdk.dp.proguard.event.PlayerEventListener;

import java.util.LinkedList;
import java.util.List;

class VodLayout extends FrameLayout implements VodItemView {
    /**
     * Insertion order is both the dispatch order and the child order, so later items draw on top.
     */
    private List<VodItemView> items = new LinkedList<>();
    private VodController controller;
    private PlayerEventListener listener;

    public VodLayout(Context context) {
        super(context);
        setupContext(context);
    }

    @Override
    public void bind(VodController controller, PlayerEventListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    /**
     * Null items are ignored. Duplicates are not checked, so an item added twice gets every
     * callback twice.
     */
    public void addItem(VodItemView item) {
        if (item == null) {
            return;
        }
        items.add(item);
        item.bind(controller, this.listener);
        // An item with no view is still kept and still gets events; only the view is left out.
        if (item.getView() != null) {
            addView(item.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    @Override
    public void onEvent(PlayerEvent event) {
        if (items != null) {
            for (VodItemView item : items) {
                if (item != null) {
                    item.onEvent(event);
                }
            }
        }
    }

    @Override
    public void onStart() {
        if (items != null) {
            for (VodItemView item : items) {
                if (item != null) {
                    item.onStart();
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (items != null) {
            for (VodItemView item : items) {
                if (item != null) {
                    item.onPause();
                }
            }
        }
    }

    @Override
    public void onError(int code, String msg, Throwable throwable) {
        if (items != null) {
            for (VodItemView item : items) {
                if (item != null) {
                    item.onError(code, msg, throwable);
                }
            }
        }
    }

    @Override
    public void onStop() {
        if (items != null) {
            for (VodItemView item : items) {
                if (item != null) {
                    item.onStop();
                }
            }
        }
    }


    @Override
    public void onSizeChanged(int width, int height) {
        if (items != null) {
            for (VodItemView item : items) {
                if (item != null) {
                    item.onSizeChanged(width, height);
                }
            }
        }
    }

    @Override
    public void onBufferUpdate(int progress, int max) {
        if (items != null) {
            for (VodItemView item : items) {
                if (item != null) {
                    item.onBufferUpdate(progress, max);
                }
            }
        }
    }

    @Override
    public void onProgress(long progress) {
        if (items != null) {
            for (VodItemView item : items) {
                if (item != null) {
                    item.onProgress(progress);
                }
            }
        }
    }

    /**
     * Runs inside the constructor, before any subclass field initializers and before bind. Any
     * item an override adds is therefore bound with a null controller and listener.
     */
    public void setupContext(Context context) {
    }

    @Override
    public View getView() {
        return this;
    }
}
