/*
 * Sends HTTP requests through one lazily built OkHttp client and reports each outcome in a result
 * object instead of throwing. Every method follows the same steps. It builds a request and adds
 * the caller's headers through addHeaders. It then runs the call synchronously on the calling
 * thread and stores the URL, status code and either the body or the error in a fresh response
 * object. get puts params into the URL, post and patch form-encode them, postJson and patchJson
 * send them as a JSON body, and download streams the body to a file while reporting progress to a
 * listener.
 */
package com.q1.common.http.impl;

import com.q1.common.http.IHttpClient;
import com.q1.common.http.callback.DownloadListener;
import com.q1.common.http.entity.DownloadResponse;
import com.q1.common.http.entity.HttpResponse;
import com.q1.common.http.helper.HttpHelper;
import com.q1.common.util.FileUtils;
import com.q1.common.util.GsonUtils;
import com.q1.common.util.ObjectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpClientImpl implements IHttpClient {

    /**
     * Built on first use by getClient and reused by every request of this instance, so all calls
     * share its connection pool and timeouts.
     */
    private OkHttpClient mOkHttpClient;

    private OkHttpClient getClient() {
        // Connecting and reading each time out after 15 seconds; changing this affects every
        // method, downloads included.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(15, TimeUnit.SECONDS)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return mOkHttpClient;
    }

    /**
     * Copies each entry with addHeader, which appends rather than replaces, and sends each value
     * as its toString text, e.g. 3 becomes "3".
     */
    private void addHeaders(Map<String, Object> headers, Request.Builder builder) {
        // A null or empty map leaves the builder untouched.
        if (headers == null || builder == null || headers.size() == 0) {
            return;
        }
        Set<String> keys = headers.keySet();
        for (String key : keys) {
            builder.addHeader(key, headers.get(key).toString());
        }
    }

    /**
     * Runs a GET for uri, the builder's default method, and writes the body to filePath. The
     * status code is recorded before the body is read, and the body is saved whatever that code
     * is, so an error page also ends up in the file.
     */
    @Override
    public DownloadResponse download(String uri, Map<String, Object> headers, String filePath, DownloadListener listener) {
        DownloadResponse response = new DownloadResponse();
        OkHttpClient client = getClient();
        response.setUrl(uri);
        response.setDownloadListener(listener);
        InputStream is = null;
        // Size of each read, which also sets how often progress is reported.
        byte[] buf = new byte[2048];
        FileOutputStream fos = null;
        Request.Builder builder = new Request.Builder();
        addHeaders(headers, builder);
        Request request = builder.url(uri)
                .build();
        Response res = null;
        try {
            // Blocks until the response arrives or the call fails; a failure here skips all file
            // work and is stored by the outer catch.
            res = client.newCall(request).execute();
            response.setCode(res.code());
            File file = FileUtils.createFileIfNotExists(filePath);
            try {
                is = res.body().byteStream();
                // OkHttp gives -1 when the length is unknown, and then no progress is reported.
                long total = res.body().contentLength();
                // A new FileOutputStream truncates the file, so every download starts from byte
                // zero rather than resuming.
                fos = new FileOutputStream(file);
                long sum = 0;
                int len = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    // Percentage of bytes written so far, e.g. 1024 of 4096 gives 25. It is
                    // reported once per chunk of up to 2048 bytes, when the length is known.
                    int progress = (int) (sum * 1.0f / total * 100);
                    if (total > 0) {
                        listener.onProgressUpdate(progress);
                    }
                }
                fos.flush();
            } catch (Exception e) {
                response.setError(e);
            } finally {
                // Both streams are closed here whether or not the copy finished.
                ObjectUtils.closeQuietly(is);
                ObjectUtils.closeQuietly(fos);
            }
        } catch (IOException e) {
            response.setError(e);
        }
        return response;
    }

    /**
     * The full URL is built from url and params by HttpHelper, and that full URL is the one stored
     * in the result.
     */
    @Override
    public HttpResponse get(String url, Map<String, Object> params, Map<String, Object> headers) {
        HttpResponse response = new HttpResponse();
        OkHttpClient client = getClient();
        String realUrl = HttpHelper.getInstance().getCompleteUrlByMap(url, params);
        response.setUrl(realUrl);
        response.setParams(params);
        Request.Builder builder = new Request.Builder();
        addHeaders(headers, builder);
        Request request = builder.url(realUrl)
                .get()
                .build();
        Response res = null;
        try {
            res = client.newCall(request).execute();
            response.setCode(res.code());
            // string() reads the whole body into memory and closes it.
            response.setBody(res.body().string());
        } catch (IOException e) {
            response.setError(e);
        }
        return response;
    }

    /**
     * Sends params serialized to JSON by GsonUtils as the POST body, with the JSON media type.
     */
    @Override
    public HttpResponse postJson(String url, Map<String, Object> params, Map<String, Object> headers) {
        HttpResponse response = new HttpResponse();
        OkHttpClient client = getClient();
        response.setUrl(url);
        response.setParams(params);
        RequestBody requestBody = RequestBody.create(JSON, GsonUtils.toJson(params));
        Request.Builder builder = new Request.Builder();
        addHeaders(headers, builder);
        Request request = builder.url(url)
                .post(requestBody)
                .build();
        Response res = null;
        try {
            res = client.newCall(request).execute();
            response.setCode(res.code());
            response.setBody(res.body().string());
        } catch (IOException e) {
            response.setError(e);
        }
        return response;
    }

    /**
     * A null params map still sends a POST, with an empty form body.
     */
    @Override
    public HttpResponse post(String url, Map<String, Object> params, Map<String, Object> headers) {
        HttpResponse response = new HttpResponse();
        OkHttpClient client = getClient();
        response.setUrl(url);
        response.setParams(params);
        // Params, if any, are form-encoded, each value as String.valueOf gives it (as get() does).
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                formBuilder.add(key, String.valueOf(params.get(key)));
            }
        }
        Request.Builder builder = new Request.Builder();
        addHeaders(headers, builder);
        Request request = builder.url(url)
                .post(formBuilder.build())
                .build();
        Response res = null;
        try {
            res = client.newCall(request).execute();
            response.setCode(res.code());
            response.setBody(res.body().string());
        } catch (IOException e) {
            response.setError(e);
        }
        return response;
    }

    /**
     * Same steps as post, but with the PATCH method.
     */
    @Override
    public HttpResponse patch(String url, Map<String, Object> params, Map<String, Object> headers) {
        HttpResponse response = new HttpResponse();
        OkHttpClient client = getClient();
        response.setUrl(url);
        response.setParams(params);
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                formBuilder.add(key, String.valueOf(params.get(key)));
            }
        }
        Request.Builder builder = new Request.Builder();
        addHeaders(headers, builder);
        Request request = builder.url(url)
                .patch(formBuilder.build())
                .build();
        Response res = null;
        try {
            res = client.newCall(request).execute();
            response.setCode(res.code());
            response.setBody(res.body().string());
        } catch (IOException e) {
            response.setError(e);
        }
        return response;
    }

    /**
     * Same steps as postJson, but with the PATCH method.
     */
    @Override
    public HttpResponse patchJson(String url, Map<String, Object> params, Map<String, Object> headers) {
        HttpResponse response = new HttpResponse();
        OkHttpClient client = getClient();
        response.setUrl(url);
        response.setParams(params);
        RequestBody requestBody = RequestBody.create(JSON, GsonUtils.toJson(params));
        Request.Builder builder = new Request.Builder();
        addHeaders(headers, builder);
        Request request = builder.url(url)
                .patch(requestBody)
                .build();
        Response res = null;
        try {
            res = client.newCall(request).execute();
            response.setCode(res.code());
            response.setBody(res.body().string());
        } catch (IOException e) {
            response.setError(e);
        }
        return response;
    }

    /**
     * Content type for the postJson and patchJson bodies, declaring UTF-8 text.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
}
