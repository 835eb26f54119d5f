/*
 * HTTP methods BaseHttpApi can send; name() becomes the request method.
 */
package com.zenbevio.udp.sdk.common.http;

public enum HttpMethod {
    POST
}
