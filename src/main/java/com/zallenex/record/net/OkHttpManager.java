/*
 * Wraps one shared OkHttpClient, supplied from outside through setOkHttpClient, and turns a URL
 * plus an optional body and headers into OkHttp requests. postData, getDataByAsync and initRequest
 * enqueue the call and report the result to the caller's Callback. getDataBySync blocks the
 * calling thread until the response arrives. Every method except initRequest dereferences the
 * client without checking it, so setOkHttpClient must run before any of them.
 */
package com.zallenex.record.net;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述：http请求管理
 */

public class OkHttpManager {

    private OkHttpClient            okHttpClient;


    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and JVM
     * class initialisation makes that thread-safe without explicit locking.
     */
    private static class OkHttpHolder {
        private static final OkHttpManager instance = new OkHttpManager();
    }


    public static OkHttpManager getInstance() {
        return OkHttpHolder.instance;
    }


    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * jsonData becomes a POST body with a JSON UTF-8 content type; the response or the failure
     * arrives on the callback.
     */
    public void postData(String url, String jsonData, Callback callback) {

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            jsonData);
        //创建一个请求对象
        Request request = new Request.Builder().url(url).post(body).build();
        //发送请求获取响应

        okHttpClient.newCall(request).enqueue(callback);

    }

    /**
     * 同步get请求
     */
    public Response getDataBySync(String url) {

        //创建一个Request
        final Request request = new Request.Builder().url(url).build();
        //new call
        Call call = okHttpClient.newCall(request);

        // Stays null when execute throws IOException. peekBody below prints a copy and leaves the
        // body of the returned response unread.
        Response response = null;
        try {
            response = call.execute();
            System.out.println(response.peekBody(Long.MAX_VALUE).string());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A non-null response still has an open body, so the caller must read it or close it.
        return response;
    }

    /**
     * 异步的get请求
     */
    public void getDataByAsync(String url, Callback callback) {

        //创建一个Request
        final Request request = new Request.Builder().url(url).build();

        //new call
        Call call = okHttpClient.newCall(request);

        //请求加入调度
        call.enqueue(callback);
    }

    /**
     * 可扩展的请求
     */
    public void initRequest(String url, RequestBody requestBody, Map<String, String> headerMap,
                            Callback callback) {
        // This is always a POST. OkHttp rejects a null body for POST, so requestBody must be
        // given.
        Request.Builder requestBuilder = new Request.Builder().url(url).post(requestBody);

        if (headerMap != null && headerMap.size() > 0) {
            Headers.Builder headBuilder = new Headers.Builder();
            for (String str : headerMap.keySet()) {
                headBuilder.add(str, headerMap.get(str));
            }
            Headers headers = headBuilder.build();
            // headers() replaces any headers already on the builder with this set, which is built
            // from the map's unique keys.
            requestBuilder.headers(headers);
        }
        Request request = requestBuilder.build();

        // With no client set, the request is dropped and the callback is never invoked.
        if (okHttpClient != null) {
            okHttpClient.newCall(request).enqueue(callback);
        }
    }

}
