package com.zenbevio.udp.sdk.common.http;

import java.util.Map;

/**
 * One request made by BaseHttpApi.createRequest; its parsed reply is set once it is sent.
 */
public class HttpRequest<T> {
    /**
     * Package-private so that BaseHttpApi can read these fields directly when it builds the call.
     */
    final HttpMethod method;
    final String url;
    final Object body;
    final Map<String, String> headers;
    final Map<String, String> queryParams;
    final Class<? extends T> responseClass;
    final String contentType;
    /**
     * Set only by sendRequest after a 2xx reply has been parsed; it stays null after any failure.
     */
    private T response;

    HttpRequest(HttpMethod method, String url, Object body, Map<String, String> headers,
                Map<String, String> queryParams, Class<? extends T> responseClass, String contentType) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.queryParams = queryParams;
        this.responseClass = responseClass;
        this.contentType = contentType;
    }

    /**
     * Null until a successful reply was parsed.
     */
    public T getResponse() {
        return response;
    }

    void setResponse(T response) {
        this.response = response;
    }
}
