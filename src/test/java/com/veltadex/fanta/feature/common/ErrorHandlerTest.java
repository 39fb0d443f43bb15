/*
 * Checks that an ErrorAction built on the test application sends an HTTP failure to onApiError
 * with its status code, and sends any other throwable to onNetworkError.
 */
package com.veltadex.fanta.feature.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.veltadex.api.model6.ApiError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    @Test
    public void httpErrorsGoToApiErrorAndOthersToNetworkError() {
        // One-element arrays let the anonymous callbacks record what they received, since a
        // captured local must be effectively final.
        final int[] codes = {0};
        final String[] network = {null};
        ErrorAction action = new ErrorAction(RuntimeEnvironment.getApplication()) {
            @Override
            public void onApiError(int statusCode, ApiError error) {
                codes[0] = statusCode;
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                network[0] = throwable.getMessage();
            }
        };

        action.call(new HttpException(Response.error(404,
                ResponseBody.create(MediaType.parse("application/json"), "{\"message\":\"gone\"}"))));
        assertEquals(404, codes[0]);
        // The 404 went only to the API path, so the network slot is still null.
        assertNull(network[0]);

        action.call(new IOException("offline"));
        assertEquals("offline", network[0]);
    }
}
