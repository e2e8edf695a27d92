/*
 * Sends GET requests through one shared asynchronous HTTP client, and opens URLs in an external
 * browser. The static block builds the client once, when the class loads. Both httpRequest
 * overloads send GETs through that client, using caller subclasses of MyAsyncHttpResponseHandler.
 * Those subclasses inherit default failure and user-exception handlers that log to TinkerLog.
 * openBrowser does not use the client and needs only a Context.
 */
package com.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.tencent.tinker.lib.util.TinkerLog;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.UnsupportedEncodingException;

public class HttpRequestUtils {
    private static AsyncHttpClient asyncHttpClient;

    static
    {
        asyncHttpClient=new AsyncHttpClient(){
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
                // Each request gets its own context over the shared one: the client keeps a request's
                // connection in the context, and a concurrent request could pick up one already released.
                AsyncHttpRequest asyncHttpRequest=new AsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, responseHandler);
                return asyncHttpRequest == null?super.newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context):asyncHttpRequest;
            }
        };
    }
    private HttpRequestUtils(){}

    /**
     * The Context goes to the client with the request, and the returned loopj RequestHandle lets
     * the caller cancel the request or check its state.
     */
    public static RequestHandle httpRequest(Context context, String url, RequestParams params, MyAsyncHttpResponseHandler handler){
        return asyncHttpClient.get(context, url, params, handler);
    }

    public static RequestHandle httpRequest(Context context, String url, MyAsyncHttpResponseHandler handler){
        // Sends the GET with an empty parameter set, so the URL goes out exactly as given.
        return asyncHttpClient.get(context, url, new RequestParams(), handler);
    }

    /**
     * Subclasses still have to implement onSuccess; only failures and user exceptions get default
     * logging here.
     */
    public static  abstract class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler{
        private static final String TAG="MyAsyncHttpResponseHandler";
        /**
         * 失败，调用
         * @param statusCode  返回码
         * @param headers 请求头
         * @param responseBody  返回内容
         * @param error 返回的错误
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The body is decoded as UTF-8 for the log line, and a null body logs as empty. For
            // example, status 404 with body "x" logs "404-x==" followed by the stack trace. An
            // encoding error only prints its own trace, and the failure line is not logged.
            try {
                //记录失败信息
                TinkerLog.e(TAG,statusCode+"-"+(responseBody == null ? "" : new String(responseBody,"UTF-8"))+"=="+ Log.getStackTraceString(error));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * 代码抛出异常时调用
         */
        @Override
        public void onUserException(Throwable error) {
            // Logs the full stack trace through a %s format argument.
            TinkerLog.e(TAG,"onUserException:%s", Log.getStackTraceString(error));
        }

    }

    /**
     * Builds an ACTION_VIEW intent limited to BROWSABLE activities for the URL, and shows a
     * chooser so the user can pick the browser.
     */
    public static void openBrowser(Context context,String url){
        Intent intent=new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        Uri uri=Uri.parse(url);
        intent.setData(uri);
        // Checks first that some activity can handle the intent, because startActivity would
        // otherwise throw ActivityNotFoundException. When none exists, a short toast asks the user
        // to download a browser.
        if(intent.resolveActivity(context.getPackageManager())!=null){
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent,"请选择浏览器"));
        }else{
            Toast.makeText(context.getApplicationContext(),"请下载浏览器",Toast.LENGTH_SHORT).show();
        }

    }
}
