/*
 * Serves canned replies to the sport tests from a local mock HTTP server. A dispatcher picks each
 * reply by request path, so tests can read the path back from the reply body or from
 * takeRequest(). start() returns the server already running, and the caller must shut it down.
 */
package com.example.sport;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The sport backend for tests: speech is a short WAV, a path under /fail fails (500), every other request answers with its own path. */
final class SportServer {
    static MockWebServer start() throws IOException {
        // Read once per start and reused as the body of every speech request.
        byte[] speech = Files.readAllBytes(Paths.get("src/main/assets/sound/gps_weak.wav"));
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().contains("textToSpeech")
                        ? new MockResponse().setBody(new Buffer().write(speech))
                        : request.getPath().startsWith("/fail") ? new MockResponse().setResponseCode(500).setBody("{\"code\":0}")
                        : new MockResponse().setBody("{\"code\":1,\"path\":\"" + request.getPath() + "\"}");
            }
        });
        server.start();
        return server;
    }
}
