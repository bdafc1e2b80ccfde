package com.bytedance.sdk.dp.proguard.callback;

/**
 * API-level result callback. Dispatchers call only onSuccess or onError; the other methods are the
 * names some callers override, chained so that each override is reached.
 */
public interface ResponseCallback<T> {

    default void onSuccess(T data) {
        onApiSuccess(data);
    }

    default void onApiSuccess(T data) {
        handleResponse(data);
    }

    default void handleResponse(T data) {
    }

    default void onError(int code, String msg, T data) {
        onFailure(code, msg, data);
    }

    default void onFailure(int code, String msg, T data) {
        onApiFailure(code, msg, data);
    }

    default void onApiFailure(int code, String msg, T data) {
        handleError(code, msg, data);
    }

    default void handleError(int code, String msg, T data) {
    }
}
