package com.zenbevio.udp.udpsandbox.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The OAuth2 token form that the sandbox login sends: a password grant for a sandbox account.
 */
public class TokenRequest {
    /**
     * Always "password"; Gson serializes it like the other fields.
     */
    @SerializedName("grant_type")
    private final String grantType = "password";
    @SerializedName("client_id")
    private final String clientId;
    private final String username;
    private final String password;

    public TokenRequest(String clientId, String username, String password) {
        this.clientId = clientId;
        this.username = username;
        this.password = password;
    }
}
