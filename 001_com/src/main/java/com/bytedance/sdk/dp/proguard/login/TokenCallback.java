/*
 * Receives true once a token is available from the cache or the server, and false when the request
 * fails.
 */
package com.bytedance.sdk.dp.proguard.login;

public interface TokenCallback {

    void onResult(boolean success);
}
