/*
 * Sends an asynchronous GET to the given url with the token in a "token" header, and hands the
 * outcome to the caller's OkHttp callback.
 */
package com.example.sport;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpTool {
    public static void getPushStep(String url, String token, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request=new Request.Builder().url(url).get().
                addHeader("token",token)
                .build();
        client.newCall(request).enqueue(callback);
    }
}
