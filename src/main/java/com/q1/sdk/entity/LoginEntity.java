/*
 * Read-only answer with getters only; the tokens are stored as the server sent them, and nothing
 * here decodes the access token's claims.
 */
package com.q1.sdk.entity;

/**
 * Sign-in answer from the server: the JWT access token, the refresh token and the player's
 * real name and mobile as the server holds them.
 */
public class LoginEntity {
    private String accessToken;
    private String refreshToken;
    private String realName;
    private String mobile;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRealName() {
        return realName;
    }

    public String getMobile() {
        return mobile;
    }
}
