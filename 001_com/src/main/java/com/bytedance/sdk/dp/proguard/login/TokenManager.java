/*
 * Holds the process-wide access token, user id and user type, backed by a PrefStore under the keys
 * tk, ti, uid, ut and did. init records the params and a TokenCallback, loads any stored token,
 * and then either answers at once from the cache or calls update, which asks TokenApi for a new
 * token. A server reply is persisted by saveToken, and every callback registered so far is told
 * the outcome through notifyCallbacks. TokenApi reads the params back through getParams, so init
 * must run before update for the caller's device id and partner to be sent.
 */
package com.bytedance.sdk.dp.proguard.login;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.model.TokenResponse;
import com.bytedance.sdk.dp.utils.CacheStore;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.PrefStore;

import java.util.ArrayList;

public class TokenManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile TokenManager instance;

    private String token;
    private long expireTime;
    private String userId;

    private int userType;
    private RequestParams params;
    /**
     * Collects the callback from every init call. Entries are never removed, so each later result
     * reaches all of them.
     */
    private ArrayList<TokenCallback> callbacks = new ArrayList<>();
    /**
     * Reset by init. It allows exactly one retry.
     */
    private int retryCount = 0;
    private PrefStore storage;

    private TokenManager() {
        storage = CacheStore.getTokenStore();
        params = null;
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    public void init(RequestParams loginParams, TokenCallback callback) {
        loginParams = (RequestParams) ZeusTransformUtils.wrapperContextForParams(loginParams, RequestParams.class, "com.byted.dpsdklivex");
        callback = (TokenCallback) ZeusTransformUtils.wrapperContextForParams(callback, TokenCallback.class, "com.byted.dpsdklivex");
        params = loginParams;
        callbacks.add(callback);
        retryCount = 0;
        // The stored expiry is an absolute time in milliseconds, written by saveToken.
        String localToken = storage.getString("tk", (String) null);
        long localExpire = storage.getLong("ti", 0L);
        userId = storage.getString("uid");
        userType = storage.getInt("ut");
        String did = storage.getString("did");
        // A stored token that has not yet expired is loaded into memory even when a refresh is
        // about to follow.
        if (!TextUtils.isEmpty(localToken) && localExpire >= System.currentTimeMillis()) {
            this.token = localToken;
            this.expireTime = localExpire;
        }
        // Reuse the cached token only while it stays valid for more than seven days
        if (!TextUtils.isEmpty(localToken) && localExpire - 7 * 24 * 3600 * 1000 > System.currentTimeMillis()) {
            // The cache is also refused when the stored id is missing or begins with "ouid_" or
            // "uuid_".
            if (did != null && !did.startsWith("ouid_") && !did.startsWith("uuid_")) {
                LG.d("TokenHelper", "token success from local");
                notifyCallbacks(true);
            } else {
                update();
            }
        } else {
            update();
        }
    }

    private void notifyCallbacks(boolean success) {
        for (Object item : callbacks) {
            ((TokenCallback) ZeusTransformUtils.preCheckCast(item, TokenCallback.class, "com.byted.dpsdklivex")).onResult(success);
        }
    }

    public void update() {
        TokenApi.requestToken(new ResponseCallback<TokenResponse>() {
            @Override
            public void onFailure(int code, String msg, TokenResponse data) {
                LG.d("TokenHelper", "token failure: " + code + ", " + msg);
                // Only code 1 is retried, and only once per init, so a second failure with code 1
                // reports false.
                if (code == 1 && retryCount < 1) {
                    retryCount++;
                    update();
                } else {
                    notifyCallbacks(false);
                }
            }

            @Override
            public void onSuccess(TokenResponse data) {
                LG.d("TokenHelper", "token success from server");
                // Saved before notifying, so a callback that reads getToken sees the new value.
                saveToken(data);
                notifyCallbacks(true);
            }
        });
    }

    public void saveToken(TokenResponse response) {
        if (response == null) return;
        TokenInfo tokenInfo = (TokenInfo) ZeusTransformUtils.preCheckCast(response.getData(), TokenInfo.class, "com.byted.dpsdklivex");
        this.token = tokenInfo.getToken();
        // expires_in is in seconds and becomes an absolute time in milliseconds. For example, 3600
        // gives now plus 3,600,000 ms.
        this.expireTime = System.currentTimeMillis() + tokenInfo.getExpiresIn() * 1000;
        this.userId = tokenInfo.getUserId();
        this.userType = tokenInfo.getUserType();
        storage.putString("tk", token);
        storage.putLong("ti", expireTime);
        storage.putString("uid", userId);
        storage.putInt("ut", userType);
        storage.putString("did", response.getDeviceId());

    }

    public String getToken() {
        // Falls back to the stored tk when memory is empty. Unlike init, this does not compare it
        // against ti.
        if (TextUtils.isEmpty(token)) {
            token = storage.getString("tk", (String) null);
        }
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public RequestParams getParams() {
        return params;
    }

}
