/*
 * Gson fills this from the token server's JSON, mapping each field from its snake_case name. A
 * field missing from the reply stays null, or 0 for expiresIn, which OAuth2 gives in seconds.
 */
package com.zenbevio.udp.udpsandbox.api.model;

import com.google.gson.annotations.SerializedName;
import com.zenbevio.udp.sdk.common.http.BaseResponse;

/**
 * The token server's OAuth2 reply.
 */
public class TokenResponse extends BaseResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
