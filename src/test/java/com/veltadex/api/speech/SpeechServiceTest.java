/*
 * Each test puts a canned JSON answer in body, then calls one of the app's Retrofit-style clients
 * through its Rx observable. It waits for the single result. The loopback HttpServer started
 * before each test records the path and body of the last request. The test then checks what the
 * client sent and what the models parsed. BackendUrl.PROPERTY carries the server's address, is set
 * once the server runs, and is cleared after each test.
 */
package com.veltadex.api.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.veltadex.api.model4.CodeRequest;
import com.veltadex.api.service3.CodeRedeemApi;
import com.veltadex.api.speech.model.RadioMenuItem;
import com.veltadex.api.speech.model.SpeechCodeRequest;
import com.veltadex.api.speech.model.SpeechCoupon;
import com.veltadex.api.speech.service.SpeechService;
import com.veltadex.net.BackendUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Speech calls made through the app's own clients reach a server on this machine and their
 * answers parse into the speech models the screens read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechServiceTest {

    private HttpServer server;
    private String requestPath;
    private String requestBody;
    private String body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. Backlog 0 asks for the default queue length.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One context at "/" takes every path. The handler stores the request in fields before it
        // answers, so they are filled by the time the blocking call returns.
        server.createContext("/", exchange -> {
            requestPath = exchange.getRequestURI().getPath();
            requestBody = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            // Each test must assign body before its call. A null body would throw on the server
            // thread instead of answering.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Passing the exact length sends a fixed-length response rather than a chunked one.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The chosen port is only known after the bind, so the property is set last.
        System.setProperty(BackendUrl.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Clearing the property means no later test picks up the address of a stopped server.
        System.clearProperty(BackendUrl.PROPERTY);
        server.stop(0);
    }

    @Test
    public void chaptersParseIntoEpisodesAndPrograms() {
        body = "[{\"title\":\"Part 1\",\"episodes\":[{\"id\":\"e1\",\"title\":\"Intro\","
                + "\"program\":{\"id\":\"p1\",\"duration\":95,\"is_bought\":true,\"praise_count\":3}}]}]";

        List<RadioMenuItem> chapters = ApiClient.getInstance()
                .create(SpeechService.class)
                .getChapters(null, "s1")
                .toBlocking()
                .single();

        // The path begins with the service's host as its first segment and carries the speech id
        // "s1" passed above.
        assertEquals("/speech.app.example/v1/speeches/s1/chapters", requestPath);
        assertEquals(1, chapters.size());
        assertEquals("e1", chapters.get(0).getEpisodes().get(0).getId());
        // The expected duration is boxed, so the check compares two Integer objects.
        assertEquals(Integer.valueOf(95), chapters.get(0).getEpisodes().get(0).getProgram().getDuration());
        assertTrue(chapters.get(0).getEpisodes().get(0).getProgram().getIsBought());
    }

    @Test
    public void redeemedCodeAnswersWithTheCouponTheRedeemScreenReads() {
        body = "{\"type\":\"album\",\"code\":\"ABC\",\"album\":{\"name\":\"Night talks\",\"intro\":\"Six episodes\"}}";
        SpeechCodeRequest request = new SpeechCodeRequest();
        request.setCode("ABC");

        // The cast to CodeRequest succeeds only because SpeechCodeRequest is one. The redeem API
        // then parses the answer as a SpeechCoupon.
        SpeechCoupon coupon = SpeechApiClient.getInstance()
                .create(CodeRedeemApi.class)
                .redeemCode(null, (CodeRequest) request)
                .toBlocking()
                .single();

        // A contains check ignores any other fields the serializer writes.
        assertTrue(requestBody.contains("\"code\":\"ABC\""));
        assertEquals("album", coupon.getType());
        assertEquals("Night talks", coupon.getAlbum().getName());
        assertEquals("Six episodes", coupon.getAlbum().getIntro());
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads in 4096-byte chunks until read returns -1 at the end of the request body.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
