/*
 * Detects the soft keyboard by watching global layouts of a root view. On each pass it compares
 * the root view's height with the visible display frame and treats a gap over 500 px as an open
 * keyboard. keyboardShown records the last state, so listeners hear only transitions rather than
 * every layout. The constructor registers the object with the view tree observer at once.
 * Listeners are notified in the order they were added.
 */
package com.bytedance.sdk.dp.proguard.comment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final List<KeyboardListener> listeners;
    private final View rootView;
    private boolean keyboardShown;
    private int keyboardHeight;

    public KeyboardVisibilityListener(View rootView) {
        this(rootView, false);
    }

    /**
     * keyboardShown seeds the starting state. Passing true when the keyboard is already open
     * prevents a spurious shown event on the first layout.
     */
    public KeyboardVisibilityListener(View rootView, boolean keyboardShown) {
        this.listeners = new LinkedList<KeyboardListener>();
        this.rootView = rootView;
        this.keyboardShown = keyboardShown;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();

        rootView.getWindowVisibleDisplayFrame(rect);

        // 根视图高度与可见区域高度之差，超过 500 视为键盘弹出
        int heightDiff = rootView.getRootView()
                .getHeight() - (rect.bottom - rect.top);
        // Example: with a root height of 2340 and a visible frame from 80 to 1400, the difference
        // is 1020, so the keyboard counts as shown with height 1020. Closed, the frame runs from
        // 80 to 2340, the difference is 80, and it counts as hidden. A difference of exactly 500
        // matches neither branch and keeps the current state.
        if (!keyboardShown && heightDiff > 500) {
            keyboardShown = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardShown && heightDiff < 500) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    public void addListener(KeyboardListener listener) {
        listener = (KeyboardListener) ZeusTransformUtils.wrapperContextForParams(listener, KeyboardListener.class, "com.byted.dpsdklivex");
        listeners.add(listener);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        addListener(listener);
    }

    /**
     * Records the height, then notifies each non-null listener in insertion order.
     */
    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (Object item : listeners) {
            KeyboardListener listener = (KeyboardListener) ZeusTransformUtils.preCheckCast(item, KeyboardListener.class, "com.byted.dpsdklivex");
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (Object item : listeners) {
            KeyboardListener listener = (KeyboardListener) ZeusTransformUtils.preCheckCast(item, KeyboardListener.class, "com.byted.dpsdklivex");
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    public interface KeyboardListener {

        /**
         * 键盘打开回调
         */
        void onKeyboardShown(int height);

        /**
         * 键盘隐藏回调
         */
        void onKeyboardHidden();

    }
}
