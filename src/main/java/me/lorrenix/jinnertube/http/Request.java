package me.lorrenix.jinnertube.http;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request for Http.download: url, method, headers and a Body sent as JSON.
 */
public class Request {
    private final String url;
    private final String method;
    private final String body;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public Request(String url, String method, Body body) {
        this.url = url;
        this.method = method;
        // Turned into JSON once here, not on every read.
        this.body = body == null ? null : new Gson().toJson(body);
    }

    /**
     * Sets a header, replacing any earlier value under the same name, and returns this request.
     */
    public Request header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The body's public fields as JSON, or null when there is no body.
     */
    public String getBody() {
        return body;
    }
}
