/*
 * Maps the three local error codes to fixed texts, and any other code to a generic text that
 * includes the code. getErrorMessage and messageFor only forward to getMessage.
 */
package com.bytedance.sdk.dp.proguard.callback;

/**
 * Local fallback texts for error codes; never returns null.
 */
public class ErrorMessages {

    public static String getMessage(int code) {
        switch (code) {
            case -1:
                return "network error";
            case -2:
                return "data parse error";
            case -3:
                return "no data";
            default:
                // For example, code 404 gives "request failed (404)".
                return "request failed (" + code + ")";
        }
    }

    public static String getErrorMessage(int code) {
        return getMessage(code);
    }

    public static String messageFor(int code) {
        return getMessage(code);
    }
}
