/*
 * Sends HTTP requests synchronously with OkHttp and turns JSON replies into response objects with
 * Gson. A subclass builds an HttpRequest through createRequest, passes it to sendRequest, and then
 * reads getResponse. buildRequest adds the query parameters, headers and body to the URL, and
 * encodeBody chooses form or JSON encoding from the content type. Every request sent by one
 * instance shares its single OkHttpClient and Gson.
 */
package com.zenbevio.udp.sdk.common.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zenbevio.udp.sdk.common.Logger;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseHttpApi {
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    /**
     * One client per instance, so its connection pool is reused across calls.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    protected <T extends BaseResponse> HttpRequest<T> createRequest(HttpMethod method, String url, Object body,
                                                                     Map<String, String> headers,
                                                                     Map<String, String> queryParams,
                                                                     Class<? extends T> responseClass,
                                                                     String contentType) {
        return new HttpRequest<>(method, url, body, headers, queryParams, responseClass, contentType);
    }

    /**
     * Sends the request on the calling thread and sets its parsed reply on it. A failed call is
     * logged and leaves the reply null.
     */
    protected <T extends BaseResponse> void sendRequest(HttpRequest<T> request) {
        try {
            // execute() blocks the caller, so this must not run on Android's main thread, where
            // network calls are refused.
            Response response = client.newCall(buildRequest(request)).execute();
            // try-with-resources closes the body on every path, the early return included, which
            // releases the connection.
            try (ResponseBody body = response.body()) {
                // isSuccessful covers codes 200 to 299; a 401, for example, is logged and the
                // reply stays unset.
                if (!response.isSuccessful()) {
                    Logger.logError(request.url + " answered HTTP " + response.code());
                    return;
                }
                // Malformed JSON throws JsonSyntaxException, a JsonParseException, which the catch
                // below handles.
                request.setResponse(gson.fromJson(body.string(), request.responseClass));
            }
        } catch (IOException | JsonParseException e) {
            Logger.logError(request.url + " failed: " + e);
        }
    }

    private Request buildRequest(HttpRequest<?> request) throws IOException {
        // The url must be an absolute http or https URL, because HttpUrl.parse returns null for
        // anything else.
        HttpUrl.Builder url = HttpUrl.parse(request.url).newBuilder();
        if (request.queryParams != null) {
            for (Map.Entry<String, String> param : request.queryParams.entrySet()) {
                // addQueryParameter percent-encodes name and value, so the pair a and "b c"
                // becomes ?a=b%20c.
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(url.build());
        if (request.headers != null) {
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                // header() replaces an earlier value of the same name instead of adding a second
                // one.
                builder.header(header.getKey(), header.getValue());
            }
        }
        RequestBody body = null;
        if (request.body != null) {
            // With a null content type the body is sent with no media type.
            MediaType mediaType = request.contentType == null ? null : MediaType.parse(request.contentType);
            body = RequestBody.create(mediaType, encodeBody(request));
        }
        // The enum's name, such as "POST", becomes the method; OkHttp requires a non-null body for
        // POST, so a POST request needs one.
        return builder.method(request.method.name(), body).build();
    }

    /**
     * The body's fields form-encoded for the form content type, else the body as JSON.
     */
    private String encodeBody(HttpRequest<?> request) throws IOException {
        // Only a type that begins with the form type, such as "application/x-www-form-urlencoded;
        // charset=utf-8", is form-encoded; null or any other type gives JSON.
        if (request.contentType == null || !request.contentType.startsWith(FORM_CONTENT_TYPE)) {
            return gson.toJson(request.body);
        }
        StringBuilder form = new StringBuilder();
        // The body must serialize to a JSON object, because getAsJsonObject throws
        // IllegalStateException otherwise; every field must be a primitive for getAsString to
        // work.
        for (Map.Entry<String, JsonElement> field : gson.toJsonTree(request.body).getAsJsonObject().entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Each pair is key=value with URLEncoder escaping, so a username "a b" becomes
            // username=a+b and "p&q" becomes p%26q.
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                .append(URLEncoder.encode(field.getValue().getAsString(), "UTF-8"));
        }
        return form.toString();
    }
}
