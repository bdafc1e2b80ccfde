package com.bytedance.sdk.dp.proguard.mvvm;

/**
 * Load result of a list page: status, data and the has-more flag as extra.
 */
public final class LoadState {

    public enum Status {
        SUCCESS, FAILED
    }

    private LoadState() {
    }

    public static class Result<T> {
        private final Status status;
        private final T data;
        private final Object extra;

        public Result(Status status, T data, Object extra) {
            this.status = status;
            this.data = data;
            this.extra = extra;
        }

        public Status getStatus() {
            return status;
        }

        public T getData() {
            return data;
        }

        public Object getExtra() {
            return extra;
        }
    }
}
