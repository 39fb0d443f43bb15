/*
 * Before each test, starts a JDK HttpServer on loopback with one context and points the column
 * client at it through a system property. Each test then calls one Retrofit service and blocks
 * until the answer arrives. The handler records the method, path and body of the latest request in
 * fields and answers with whatever JSON the test put in body, so a test must set body before it
 * calls. After each test the property is cleared and the server is stopped.
 */
package com.veltadex.api.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.veltadex.api.column.api.CommentApi;
import com.veltadex.api.column.model.Course;
import com.veltadex.api.column.model.SupportRequest;
import com.veltadex.api.column.service.ColumnService;
import com.veltadex.api.column.service.SupportApi;
import com.veltadex.net.BackendUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Column calls made through the column client reach a server on this machine, send the bodies
 * the screens build, and their answers parse into the column models.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColumnServiceTest {

    private HttpServer server;
    private String requestMethod;
    private String requestPath;
    private String requestBody;
    /**
     * JSON sent back for every request; the handler reads it at request time, not at setup.
     */
    private String body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requestMethod = exchange.getRequestMethod();
            requestPath = exchange.getRequestURI().getPath();
            requestBody = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The exact byte count is declared; every body here is non-empty, since a length of 0
            // would make HttpServer switch to chunked encoding.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Must come after start so the bound port is known; the tests rely on the column client
        // taking its backend from this property.
        System.setProperty(BackendUrl.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Cleared first so later tests in the same JVM don't keep using the stopped server's
        // address.
        System.clearProperty(BackendUrl.PROPERTY);
        server.stop(0);
    }

    @Test
    public void columnParsesIntoCourseWithItsPurchaseFlag() {
        body = "{\"id\":\"c1\",\"name\":\"Design\",\"cover\":\"http://img/c1.png\",\"is_purchased\":true,"
                + "\"author\":{\"nickname\":\"Ann\"}}";

        // A null authorization and null optional parameters leave the header and query values out;
        // toBlocking().single() waits for exactly one item and fails on none or on more.
        Course course = ColumnApiClient.getInstance()
                .create(ColumnService.class)
                .getColumn(null, "c1", null, null)
                .toBlocking()
                .single();

        assertEquals("GET", requestMethod);
        // The expected path shows the client places the sub.app.example/v1 prefix in the path on
        // the local server.
        assertEquals("/sub.app.example/v1/columns/c1", requestPath);
        assertEquals("c1", course.getId());
        assertEquals("Design", course.getName());
        assertEquals("http://img/c1.png", course.getCover());
        // is_purchased maps to a Boolean getter, so it is compared against Boolean.TRUE.
        assertEquals(Boolean.TRUE, course.getIsPurchased());
    }

    @Test
    public void supportSendsTheTargetAsJson() {
        body = "{}";
        SupportRequest request = new SupportRequest();
        request.setTargetType("lesson");
        request.setTargetId("l7");

        ColumnApiClient.getInstance()
                .create(SupportApi.class)
                .postSupport(null, request)
                .toBlocking()
                .single();

        assertEquals("POST", requestMethod);
        // Checked by substring, so the order in which Gson writes the two fields doesn't matter;
        // the whole body doubles as the failure message.
        assertTrue(requestBody, requestBody.contains("\"target_id\":\"l7\""));
        assertTrue(requestBody, requestBody.contains("\"target_type\":\"lesson\""));
    }

    @Test
    public void unlikeGoesToThePluralTargetPath() {
        body = "{}";

        // The singular target type exercise is expected to become the plural exercises path
        // segment.
        ColumnApiClient.getInstance()
                .create(CommentApi.class)
                .deleteLike(null, "exercise", "e3")
                .toBlocking()
                .single();

        assertEquals("DELETE", requestMethod);
        assertEquals("/sub.app.example/v1/exercises/e3/likings", requestPath);
    }

    /**
     * Reads until read returns -1; a GET or DELETE with no body yields an empty array, so
     * requestBody becomes empty.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
