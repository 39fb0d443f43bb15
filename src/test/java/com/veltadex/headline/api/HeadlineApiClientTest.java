/*
 * Checks both outcomes of a digest call made through the app's headline client, against a local
 * server whose status and body each test sets before calling. The success test reads the parsed
 * list synchronously, then checks the path, the Authorization header and the nested author. The
 * error test subscribes with an HttpErrorHandler. It expects a 403 to arrive there as its code and
 * parsed error body, not as data and not as another error.
 */
package com.veltadex.headline.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.veltadex.api.model6.ApiError;
import com.veltadex.fanta.feature.common.HttpErrorHandler;
import com.veltadex.headline.api.model.HeadlineDigest;
import com.veltadex.headline.api.service.HeadlineService;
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

import rx.functions.Action1;

/**
 * A service call made through the app's own client (HeadlineApiClient, HeadlineService) goes to a
 * server on this machine when {@code fanta.backend} is set, and its answer reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeadlineApiClientTest {

    private HttpServer server;
    private String requestPath;
    private String requestAuthorization;
    /**
     * Status and body the server answers with; each test sets both before the call, as the handler
     * reads them on every request.
     */
    private int status;
    private String body;

    @Before
    public void startServer() throws Exception {
        // A free loopback port; the backend property below is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requestPath = exchange.getRequestURI().getPath();
            // Recorded so the test can check that the token given to getDigest goes out as the
            // Authorization header.
            requestAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The body is written for error statuses too, because the error path reads the error
            // fields from it.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(BackendUrl.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(BackendUrl.PROPERTY);
        server.stop(0);
    }

    @Test
    public void digestComesFromTheLocalBackendAndParsesIntoTheModel() {
        status = 200;
        // One digest whose account object must come back through getAuthor(), so the model maps
        // the account field to the author.
        body = "[{\"id\":\"h1\",\"title\":\"Morning brief\",\"account\":{\"id\":\"a1\",\"nickname\":\"Lin Wei\"}}]";

        List<HeadlineDigest> digests = HeadlineApiClient.getInstance()
                .createService(HeadlineService.class)
                .getDigest("token-1")
                .toBlocking()
                .single();

        // The original host tt.app.example stays as the first path segment of the request that
        // reaches the local server.
        assertEquals("/tt.app.example/v2/headlines/digest", requestPath);
        // The header value is the bare token: no scheme is put in front of it.
        assertEquals("token-1", requestAuthorization);
        assertEquals(1, digests.size());
        assertEquals("Morning brief", digests.get(0).getTitle());
        assertEquals("Lin Wei", digests.get(0).getAuthor().getNickname());
    }

    @Test
    public void httpErrorReachesTheErrorHandlerWithItsBody() {
        status = 403;
        body = "{\"error\":\"forbidden\",\"message\":\"Not allowed\"}";
        // One-element arrays let the anonymous callbacks record what they got, since they can only
        // capture effectively final locals.
        final int[] code = {0};
        final ApiError[] error = {null};
        final Throwable[] other = {null};

        // The checks below run straight after subscribe, so this call is expected to deliver its
        // outcome before subscribe returns.
        HeadlineApiClient.getInstance()
                .createService(HeadlineService.class)
                .getDigest(null)
                .subscribe(new Action1<List<HeadlineDigest>>() {
                    @Override
                    public void call(List<HeadlineDigest> digests) {
                        // An HTTP error must skip onNext, and reaching it fails the test.
                        throw new AssertionError("an HTTP error must not reach onNext");
                    }
                }, new HttpErrorHandler() {
                    @Override
                    public void onHttpError(int httpCode, ApiError apiError) {
                        code[0] = httpCode;
                        error[0] = apiError;
                    }

                    @Override
                    public void onOtherError(Throwable throwable) {
                        other[0] = throwable;
                    }
                });

        // Nothing may reach onOtherError: the 403 must be reported through onHttpError alone.
        assertNull(other[0]);
        assertEquals(403, code[0]);
        // Both the error and message fields of the body must arrive in the ApiError.
        assertEquals("forbidden", error[0].getError());
        assertEquals("Not allowed", error[0].getMessage());
    }
}
