/*
 * An immutable holder for one parsed token reply: the token string, its lifetime as given by
 * expires_in, the user id and the user type.
 */
package com.bytedance.sdk.dp.proguard.login;

/**
 * 登录信息物，json 转对象
 */
public class TokenInfo {
    private String token;
    /**
     * A relative lifetime in seconds. TokenManager.saveToken multiplies it by 1000 and adds the
     * current time.
     */
    private long expiresIn;
    private String userId;
    private int userType;

    public TokenInfo(String token, long expiresIn, String userId, int userType) {
        this.token = token;
        this.expiresIn = expiresIn;
        this.userId = userId;
        this.userType = userType;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }
}
