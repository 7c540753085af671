/*
 * Sends a Volley POST with no body to a URL and reports the response text, or the error as a
 * string, through a callback.
 */
package com.bridedor.huibangong.network;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * 基于Volley的字符串POST请求
 */

public class StringRequester {
    private RequestQueue requestQueue;

    public StringRequester(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * 异步请求，回调到对应方法上
     *
     * @param url      网络请求地址
     * @param callback 请求后回调
     */
    public void postString(String url, final StringCallback callback) {
        // The request is only queued here; the callback fires later, once, with either onSuccess
        // or onFailure.
        StringRequest request = new StringRequest(
                StringRequest.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures, including HTTP error statuses that Volley reports, reach the
                        // caller only as VolleyError.toString(), so no status code is passed on
                        // separately.
                        callback.onFailure(error.toString());
                    }
                }
        );
        this.requestQueue.add(request);
    }


    //返回结果的接口
    public interface StringCallback {

        void onSuccess(String response);

        void onFailure(String error);
    }

}
