package com.bytedance.sdk.dp.proguard.lifecycle;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * View model base: results travel in {@link DataResource}s, UI requests (progress, toast) through
 * {@link #actionLive}, which {@link BaseDataFragment} observes.
 */
public abstract class BaseViewModel extends ViewModel {

    public enum ResourceStatus {
        SUCCESS, FAILED
    }

    public enum UiAction {
        SHOW_PROGRESS, DISMISS_PROGRESS, SHOW_TOAST
    }

    public final MutableLiveData<DataResource<UiAction>> actionLive = new MutableLiveData<>();

    /**
     * Sets the value directly on the main thread and posts it from any other thread.
     */
    protected <T> void emit(MutableLiveData<T> live, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            live.setValue(value);
        } else {
            live.postValue(value);
        }
    }

    /**
     * A result with its status (SUCCESS unless set), an extra (the has-more flag for pages) and
     * a message.
     */
    public static class DataResource<T> {
        private final T data;
        private ResourceStatus status = ResourceStatus.SUCCESS;
        private Object extra;
        private String message;

        public DataResource(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }

        public ResourceStatus getStatus() {
            return status;
        }

        public Object getExtra() {
            return extra;
        }

        public String getMessage() {
            return message;
        }

        public DataResource<T> setResult(ResourceStatus status) {
            this.status = status;
            return this;
        }

        public DataResource<T> setHasMore(boolean hasMore) {
            this.extra = hasMore;
            return this;
        }

        public DataResource<T> setMessage(String message) {
            this.message = message;
            return this;
        }
    }
}
