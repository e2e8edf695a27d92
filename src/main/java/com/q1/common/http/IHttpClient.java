/*
 * Declares blocking HTTP operations that take parameters and headers as maps: a file download that
 * reports progress through DownloadListener, and GET, POST and PATCH requests that return an
 * HttpResponse with the code, body or error.
 */
package com.q1.common.http;

import com.q1.common.http.callback.DownloadListener;
import com.q1.common.http.entity.DownloadResponse;
import com.q1.common.http.entity.HttpResponse;

import java.util.Map;

/**
 * Synchronous HTTP client. Each call blocks and reports its outcome on the returned response.
 */
public interface IHttpClient {

    /**
     * The response goes to filePath. Progress reaches listener while the call blocks.
     */
    DownloadResponse download(String uri, Map<String, Object> headers, String filePath, DownloadListener listener);

    HttpResponse get(String url, Map<String, Object> params, Map<String, Object> headers);

    HttpResponse post(String url, Map<String, Object> params, Map<String, Object> headers);

    HttpResponse postJson(String url, Map<String, Object> params, Map<String, Object> headers);

    HttpResponse patch(String url, Map<String, Object> params, Map<String, Object> headers);

    HttpResponse patchJson(String url, Map<String, Object> params, Map<String, Object> headers);
}
