/*
 * Gives the HTTP layer one shared entry point. It is a lazily created singleton holding a single
 * OkHttpClientImpl. It appends query parameters to a URL, gives access to the default parser, and
 * routes requests to the client by a request-type string.
 */
package com.q1.common.http.helper;

import android.net.Uri;

import com.q1.common.http.IHttpClient;
import com.q1.common.http.entity.HttpResponse;
import com.q1.common.http.impl.OkHttpClientImpl;
import com.q1.common.http.parser.IHttpParser;
import com.q1.common.http.parser.impl.DefaultHttpParser;

import java.util.Map;

/**
 * Describe: Http助手类
 */
public class HttpHelper
{
    private IHttpClient mHttpClient;

    private HttpHelper()
    {
        mHttpClient = new OkHttpClientImpl();
    }

    public static HttpHelper getInstance()
    {
        // The holder class is initialized on first call, and JVM class initialization makes that
        // creation happen once even with concurrent callers.
        return Instance.sHelper;
    }

    /**
     * 将参数集合 拼装为拼写式url
     */
    public String getCompleteUrlByMap( String url, Map<String, Object> paramsMap )
    {
        String completeUrl = url;

        if ( paramsMap == null || paramsMap.size() == 0 ) { return completeUrl; }

        StringBuilder sb = new StringBuilder();
        sb.append( completeUrl + "?" );

        for ( Map.Entry<String, Object> entry : paramsMap.entrySet() )
        {
            // Values are URL-encoded, in the map's iteration order. For example, {a=1, b=2} becomes
            // "url?a=1&b=2".
            sb.append( entry.getKey() ).append( "=" ).append( Uri.encode( String.valueOf( entry.getValue() ) ) ).append( "&" );
        }

        completeUrl = sb.toString();
        // Drops the trailing ampersand left by the loop.
        completeUrl = completeUrl.substring( 0, completeUrl.length() - 1 );

        return completeUrl;
    }

    public IHttpClient getHttpClient()
    {
        return mHttpClient;
    }

    /**
     * get IHttpParser
     */
    public IHttpParser getParser()
    {
        return DefaultHttpParser.getInstance();
    }

    /**
     * 请求方法
     */
    public HttpResponse request( String url, Map<String, Object> paramsMap, String requestType )
    {
        // Same as the four-argument form with a null header map.
        return request( url, paramsMap, null, requestType );
    }

    /**
     * 请求方法
     */
    public HttpResponse request( String url, Map<String, Object> paramsMap, Map<String, Object> headMap, String requestType )
    {
        HttpResponse result = null;

        // Matching is exact and case-sensitive; any other requestType, such as GET in capitals,
        // falls through and the method returns null.
        if ( "get".equals( requestType ) )
        {
            result = mHttpClient.get( url, paramsMap, headMap );
        }
        else if ( "post".equals( requestType ) )
        {
            result = mHttpClient.post( url, paramsMap, headMap );
        }
        else if ( "postJson".equals( requestType ) )
        {
            result = mHttpClient.postJson( url, paramsMap, headMap );
        }
        else if ( "patch".equals( requestType ) )
        {
            result = mHttpClient.patch( url, paramsMap, headMap );
        }
        else if ( "patchJson".equals( requestType ) )
        {
            result = mHttpClient.patchJson( url, paramsMap, headMap );
        }

        return result;
    }

    private static class Instance
    {
        private static final HttpHelper sHelper = new HttpHelper();
    }
}
