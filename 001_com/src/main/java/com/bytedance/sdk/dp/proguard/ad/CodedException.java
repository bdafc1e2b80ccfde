/*
 * Checked exception carrying an integer code and its own public message field, with the code read
 * back through getCode.
 */
package com.bytedance.sdk.dp.proguard.ad;

public class CodedException extends Exception {

    public String message;
    public int code;

    public CodedException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }
}
