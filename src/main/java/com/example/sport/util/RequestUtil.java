/*
 * Sends a finished run to the server as JSON through one OkHttp client shared across calls,
 * without waiting for the reply. init must run first, because uploadRunningData reads the client,
 * base URL and token it stores; the outcome is only logged and nothing reaches the caller.
 */
package com.example.sport.util;

import android.util.Base64;
import android.util.Log;

import com.example.sport.entity.RunningFinishData;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestUtil {
    private static final String API_UPLOAD_RUNNING_FINISH = "/api/v2/Outdoor/saveCoordinateHistory";
    /**
     * Static state shared by all callers; a second init replaces the URL and token but keeps the
     * existing client.
     */
    private static OkHttpClient mClient;
    private static String mToken;
    private static String mBaseUrl;

    public static void init(String baseUrl, String token) {
        RequestUtil.mToken = token;
        RequestUtil.mBaseUrl = baseUrl;
        if (mClient == null) {
            mClient = new OkHttpClient.Builder().build();
        }
        Log.d("RequestUtil", "初始化：baseUrl="+ baseUrl);
    }

    public static void uploadRunningData(RunningFinishData data) {
        //坐标数据以base64格式上传
        //用Base64编码字符串
        // Overwrites the caller's field, so passing the same object twice encodes it twice;
        // coordinate must not be null.
        data.coordinate = Base64.encodeToString(data.coordinate.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Serialised after the encoding above, so the JSON carries the Base64 text in coordinate.
        String bodyJson = new Gson().toJson(data);
        Log.i("RequestUtil", "uploadRunningData() called with: bodyJson = [" + bodyJson + "]");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyJson);
        // The URL is the base and path concatenated as they are, and the token is sent in a header
        // literally named "token".
        Request request = new Request.Builder().url(mBaseUrl + API_UPLOAD_RUNNING_FINISH).addHeader("token", mToken).post(body).build();
        // enqueue returns at once; both callbacks run later on OkHttp's own threads, not the
        // caller's.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("RequestUtil", "接口调用失败", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("RequestUtil", "uploadRunningData onResponse: code=" + response.code() + ", msg=" + response.message());
                try {
                    // A non-success status is only logged through the code line above; the body is
                    // read only on success.
                    if (response.isSuccessful() && response.body() != null) {
                        Log.i("RequestUtil", "uploadRunningData成功: " + response.body().string());
                    }
                }catch (Exception e){
                    Log.e("RequestUtil", "onResponse body解析失败",e );
                } finally {
                    // Closing in finally releases the response even when reading the body throws.
                    response.close();
                }
            }
        });
    }
}
