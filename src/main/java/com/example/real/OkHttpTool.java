/*
 * Sends face records and face searches to the face API as JSON POST requests, each with the
 * caller's Callback. Both methods build a Gson JsonObject of string properties and serialize it
 * with String.valueOf. They then enqueue the call, so it runs on OkHttp's dispatcher thread and
 * the callback fires there, not on the caller's thread.
 */
package com.example.real;

import com.google.gson.JsonObject;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpTool {

    /** The face API's address: the setting face.server, by default the face API's own server. */
    static final String SERVER = System.getProperty("face.server", "https://192.168.0.99");
    final static String url = SERVER + "/index.php/ai/face/addFaceAll";
    final static String searchFaceurl = SERVER + "/index.php/ai/face/searchFace";

    /**
     * Each argument becomes a string property of the same name; Gson stores a null argument as
     * JSON null rather than dropping the key.
     */
    public static void postUser(String user_id,String labels,String imageUrl,String extraData, Callback callback){
        MediaType type = MediaType.parse("");
        JsonObject json = new JsonObject();
        json.addProperty("user_id",user_id);
        json.addProperty("labels",labels);
        json.addProperty("imageUrl",imageUrl);
        json.addProperty("extraData",extraData);
        RequestBody body =  RequestBody.create(type,String.valueOf(json));
        // A new OkHttpClient is built for every call, so no connection pool or dispatcher is
        // shared between requests.
        new OkHttpClient().newCall(
                new Request.Builder().url(url).addHeader("Content-Type","application/json;charset=UTF-8").post(body).build()
        ).enqueue(callback);
    }

    /**
     * Same request shape as postUser, but sent to the searchFace path with limit, user_id and
     * imageUrl as string properties.
     */
    public static void postSearchFace(String limit,String user_id,String imageUrl, Callback callback){
        MediaType type = MediaType.parse("");
        JsonObject json = new JsonObject();
        json.addProperty("limit",limit);
        json.addProperty("user_id",user_id);
        json.addProperty("imageUrl",imageUrl);
        RequestBody body =  RequestBody.create(type,String.valueOf(json));
        new OkHttpClient().newCall(
                new Request.Builder().url(searchFaceurl).addHeader("Content-Type","application/json;charset=UTF-8").post(body).build()
        ).enqueue(callback);
    }

}
