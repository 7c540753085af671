/*
 * An OkHttp interceptor that passes calls through untouched at NONE. At BASIC it logs to logcat
 * under the "HttpLog" tag.
 */
package com.bridedor.huibangong.utils;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each HTTP call: BASIC writes the request line, then the response code, URL and time taken.
 */
public class HttpLogInterceptor implements Interceptor {

    private static final String TAG = "HttpLog";

    public enum Level {
        NONE,
        BASIC
    }

    /**
     * volatile, so a level set on one thread is seen by requests running on others.
     */
    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.i(TAG, "--> " + request.method() + " " + request.url());
        // Elapsed time is taken with nanoTime and converted: 250,000,000 ns logs as 250ms.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.i(TAG, "<-- HTTP FAILED: " + e);
            // Rethrown, so the caller still gets the failure unchanged.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        // Logs the response's own request URL, which differs from the logged request line after a
        // redirect.
        Log.i(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)");
        return response;
    }
}
