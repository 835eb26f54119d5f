/*
 * Client for the sandbox store's HTTP API, kept as a single lazily created instance. Its
 * constructor turns the static endpoint paths into full URLs. After that, requestToken posts a
 * form-encoded token request through the inherited request helpers and returns the parsed
 * response.
 */
package com.zenbevio.udp.udpsandbox.api;

import com.zenbevio.udp.sdk.common.http.BaseHttpApi;
import com.zenbevio.udp.sdk.common.http.BaseResponse;
import com.zenbevio.udp.sdk.common.http.HttpMethod;
import com.zenbevio.udp.sdk.common.http.HttpRequest;
import com.zenbevio.udp.udpsandbox.api.model.TokenRequest;
import com.zenbevio.udp.udpsandbox.api.model.TokenResponse;

public class SandboxStoreApi extends BaseHttpApi {
    private static SandboxStoreApi instance;

    /**
     * These hold relative paths until the constructor runs. Afterwards each holds server + /v1 +
     * path, so /oauth2/token becomes <server>/v1/oauth2/token.
     */
    private static String apiVersion = "/v1";
    private static String tokenPath = "/oauth2/token";
    private static String expressChargePath = "/player/store/orders/express-charge";
    private static String itemsPath = "/player/store/items/slug";
    private static String purchaseHistoriesPath = "/player/store/purchase/histories";
    private static String consumePath = "/player/store/purchase/consume";

    private SandboxStoreApi() {
        // prefix every path with the server and the API version; the "udp.sandbox.server"
        // system property points runs and tests at another server
        String server = System.getProperty("udp.sandbox.server", "https://api-udp.zenbevio.com");
        tokenPath = server + apiVersion + tokenPath;
        expressChargePath = server + apiVersion + expressChargePath;
        itemsPath = server + apiVersion + itemsPath;
        purchaseHistoriesPath = server + apiVersion + purchaseHistoriesPath;
        consumePath = server + apiVersion + consumePath;
    }

    public static SandboxStoreApi getInstance() {
        if(instance == null) {
            instance = new SandboxStoreApi();
        }

        return instance;
    }

    public TokenResponse requestToken(TokenRequest tokenRequest) {
        // TokenResponse.class tells the helper what type to parse the reply into, and the content
        // type marks the body as form-encoded.
        HttpRequest<BaseResponse> request = createRequest(HttpMethod.POST, tokenPath, tokenRequest, null, null, TokenResponse.class, "application/x-www-form-urlencoded; charset=UTF-8");
        sendRequest(request);
        // The parsed reply is read back from the request object after sendRequest and cast to the
        // type requested above.
        return (TokenResponse) request.getResponse();
    }
}
