package com.renridor.okhttplib;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One shared client; every call is asynchronous and its callback runs on an OkHttp worker thread.
 */
public class OkHttpManager {

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * One client for every call, sharing its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void getResponse(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Posts the params as a form body of key=value pairs joined by '&', the values as they are,
     * without URL encoding.
     */
    public static void postRequestNoEncode(String url, Map<String, String> params, Callback callback) {
        // An empty map sends an empty body.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Callers must encode values themselves, e.g. {a: "1 2"} is sent as "a=1 2". Pair
            // order follows the map's iteration order.
            body.append(param.getKey()).append('=').append(param.getValue());
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(FORM, body.toString())).build();
        client.newCall(request).enqueue(callback);
    }
}
