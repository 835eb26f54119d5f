package com.zenbevio.udp.sdk.common.http;

/**
 * The base type of the replies that BaseHttpApi parses from JSON.
 */
public class BaseResponse {
}
