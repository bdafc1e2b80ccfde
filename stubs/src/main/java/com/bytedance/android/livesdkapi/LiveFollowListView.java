// Stand-in for the live SDK's (outside code) list of followed anchors who are live: a plain View with its empty/error states.
package com.bytedance.android.livesdkapi;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * One child per live room of a followed anchor; the stand-in has no source of rooms, so a refresh
 * finds the list empty.
 */
public class LiveFollowListView extends FrameLayout {

    private final String entrance;
    private final MutableLiveData<Boolean> empty = new MutableLiveData<>();
    private final MutableLiveData<Boolean> error = new MutableLiveData<>();

    LiveFollowListView(Context context, String entrance, int width, int height, int paddingTop) {
        super(context);
        this.entrance = entrance;
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
        setPadding(0, paddingTop, 0, 0);
        refresh();
    }

    public void refresh() {
        set(error, false);
        set(empty, getChildCount() == 0);
    }

    public LiveData<Boolean> getEmptyState() {
        return empty;
    }

    public LiveData<Boolean> getErrorState() {
        return error;
    }

    private static void set(MutableLiveData<Boolean> data, boolean value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }
}
