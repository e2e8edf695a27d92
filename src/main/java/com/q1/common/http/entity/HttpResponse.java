/*
 * Mutable holder filled by an IHttpClient call and read by callers. CommLogUtils.logHttpResp
 * prints every field of it.
 */
package com.q1.common.http.entity;

import java.util.Map;

/**
 * Result of one request: the URL and params sent, the HTTP code and body, or the transport error.
 */
public class HttpResponse {

    private String url;
    private Map<String, Object> params;
    private int code;
    private String body;
    /**
     * Null unless the request failed. The transport failure is stored here instead of a status
     * code.
     */
    private Exception error;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Returned as Throwable, although the setter accepts only Exception.
     */
    public Throwable getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }
}
