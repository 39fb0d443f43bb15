/*
 * Serves one fixed update JSON from a local HTTP server, points the app's backend property at that
 * server, and checks the update check against it. UpdateUtil.checkUpdate must ask for the official
 * channel's file under the original host's path. It must also parse the versions and the download
 * URL from the answer. setUp and tearDown pair the server and the property, so each test starts
 * from a fresh server on a new port.
 */
package com.veltadex.fanta.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.veltadex.fanta.common.model.config.AppConfig;
import com.veltadex.net.BackendUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest {

    private HttpServer server;
    /**
     * The path of the last request the server saw, so the test can check where the update check
     * went.
     */
    private String requestedPath;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for a free port, and the port actually bound is read back below
        // to build the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestedPath = exchange.getRequestURI().getPath();
            byte[] body = ("{\"version\":120,\"least_version\":100,\"force_update\":false,"
                    + "\"url\":\"https://cdn.example/fanta-120.apk\",\"desc\":\"fixes\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // With this property set, the client's request is sent to this server, keeping the
        // original host as first path segment, as the expected path below shows.
        System.setProperty(BackendUrl.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // The channel names the update file: with official, the request path ends in
        // official.json.
        AppConfig.channel = "official";
    }

    @After
    public void tearDown() {
        // Cleared so that later tests in the same JVM are not sent to a stopped server.
        System.clearProperty(BackendUrl.PROPERTY);
        server.stop(0);
    }

    @Test
    public void checksTheChannelFileOnTheBackendAndKeepsTheDownloadName() {
        UpdateInfo info = UpdateUtil.checkUpdate().toBlocking().single();

        assertEquals("/updates.example/android/app/official.json", requestedPath);
        assertEquals(120, info.getVersion());
        assertEquals(100, info.getLeast_version());
        // The local download path must end in the last segment of the answer's URL.
        assertTrue(UpdateUtil.getDownloadPath().getPath().endsWith("/fanta-120.apk"));
        assertEquals("https://cdn.example/fanta-120.apk", UpdateUtil.getDownloadUrl());
    }
}
