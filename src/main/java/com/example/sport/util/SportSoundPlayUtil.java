/*
 * Plays voice prompts through one shared instance. playTextByUrl sends a GET to the server's
 * text-to-speech path with the text and the static voice settings, writes the returned audio into
 * the app cache and plays it on the main thread, while playAssert plays an asset file directly.
 * Both create a new MediaPlayer per sound that starts once prepared and releases itself on
 * completion. init must supply the base address and token before speech is requested.
 */
package com.example.sport.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.util.ApplicationUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Voice announcements: speech for a text, made by the server, and sounds from the app's assets.
 */
public class SportSoundPlayUtil {
    private static final String TAG = "SportSoundPlayUtil";
    private static final String API_TEXT_TO_SPEECH = "/api/v2/Outdoor/textToSpeech";
    /** Speaker voice, pitch and speed of the speech, as the server takes them. */
    public static int per = 0;
    /**
     * Static, so a change applies to every later request.
     */
    public static int pit = 5;
    public static int spd = 5;
    private static final SportSoundPlayUtil INSTANCE = new SportSoundPlayUtil();

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mBaseUrl;
    private String mToken;
    private int mSpeechCount;

    public static SportSoundPlayUtil getInstance() {
        return INSTANCE;
    }

    public void init(String baseUrl, String token) {
        mBaseUrl = baseUrl;
        mToken = token;
    }

    /** Asks the server for the speech of text and plays it. */
    public void playTextByUrl(String text) {
        // Before init, mBaseUrl is null and the string becomes "null/api/...", which has no scheme
        // and does not parse, so the request is logged and dropped.
        HttpUrl url = HttpUrl.parse(mBaseUrl + API_TEXT_TO_SPEECH);
        if (url == null || text == null) {
            Log.e(TAG, "playTextByUrl: no server or no text, baseUrl=" + mBaseUrl);
            return;
        }
        // HttpUrl encodes the query values, so text with spaces or non-ASCII characters is sent
        // intact.
        url = url.newBuilder().addQueryParameter("text", text).addQueryParameter("per", String.valueOf(per))
                .addQueryParameter("pit", String.valueOf(pit)).addQueryParameter("spd", String.valueOf(spd)).build();
        // addHeader rejects a null value, so String.valueOf turns a missing token into the text
        // "null" instead of throwing.
        Request request = new Request.Builder().url(url).addHeader("token", String.valueOf(mToken)).get().build();
        // enqueue runs the call and both callbacks on OkHttp's threads, not the main thread.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "playTextByUrl failed: " + text, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e(TAG, "playTextByUrl: " + response.code() + " for " + text);
                    return;
                }
                // Each speech gets a new numbered file, speech_1.wav, speech_2.wav and so on, so a
                // clip still playing is not overwritten by the next; the count restarts with the
                // process.
                File file = new File(ApplicationUtil.getApplication().getCacheDir(), "speech_" + (++mSpeechCount) + ".wav");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // The whole body is read into memory and written at once; the file is closed
                    // before playback is posted.
                    out.write(response.body().bytes());
                }
                // Posted to the main looper so the MediaPlayer is created there.
                mMainHandler.post(() -> play(file.getAbsolutePath()));
            }
        });
    }

    /** Plays a sound from the app's assets. */
    public void playAssert(String path) {
        Context context = ApplicationUtil.getApplication();
        // The descriptor can be closed right after setDataSource has read its offset and length;
        // openFd needs the asset stored uncompressed.
        try (AssetFileDescriptor afd = context.getAssets().openFd(path)) {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            start(player);
        } catch (IOException e) {
            Log.e(TAG, "playAssert " + path, e);
        }
    }

    private void play(String file) {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(file);
            start(player);
        } catch (IOException e) {
            Log.e(TAG, "play " + file, e);
        }
    }

    private void start(MediaPlayer player) {
        // prepareAsync returns at once; start runs in the prepared callback and release in the
        // completion callback, so each player frees itself after one play.
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(MediaPlayer::release);
        player.prepareAsync();
    }
}
