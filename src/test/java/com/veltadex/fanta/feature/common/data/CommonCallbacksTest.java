/*
 * Tests three shared data helpers on their own. PageContentFunc1 turns a paged Retrofit response
 * into a PageContent, ApiErrorListener sorts a throwable into one of three callbacks, and the
 * confirm callback passes onConfirm on to an onClick override.
 */
package com.veltadex.fanta.feature.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.veltadex.api.model6.ApiError;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.common.ApiErrorListener;
import com.veltadex.fanta.feature.common.data.func.PageContentFunc1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class CommonCallbacksTest {

    @Test
    public void pageContentTakesTotalFromHeaderAndFailsOnHttpError() {
        Response<List<String>> page = Response.success(Arrays.asList("a", "b"),
                Headers.of("Total-Count", "42"));
        // toBlocking().single() waits for the one PageContent the function emits, so the test can
        // read it synchronously.
        PageContent<String> content = new PageContentFunc1<String>().call(page).toBlocking().single();
        assertEquals(Arrays.asList("a", "b"), content.getList());
        // The total comes from the Total-Count header (42), not from the two items in the page.
        assertEquals(42, content.getCount());

        Response<List<String>> noHeader = Response.success(Arrays.asList("a", "b", "c"));
        // Without the header, the count falls back to the list's own size, three here.
        assertEquals(3, new PageContentFunc1<String>().call(noHeader).toBlocking().single().getCount());

        Response<List<String>> failed = Response.error(500,
                ResponseBody.create(MediaType.parse("application/json"), "{}"));
        Throwable error = null;
        try {
            // A 500 response makes the observable fail, and the blocking call throws that error
            // here.
            new PageContentFunc1<String>().call(failed).toBlocking().single();
        } catch (RuntimeException e) {
            error = e;
        }
        // The caught error must be the HttpException itself, not some other runtime exception.
        assertTrue(error instanceof HttpException);
    }

    @Test
    public void apiErrorListenerRoutesHttpNetworkAndOtherErrors() {
        // Slots 0, 1 and 2 record the API, network and other-failure callbacks, so each assertion
        // below shows which route a throwable took.
        final Object[] seen = new Object[3];
        ApiErrorListener listener = new ApiErrorListener() {
            @Override
            public void onApiError(int statusCode, ApiError error) {
                seen[0] = statusCode;
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                seen[1] = throwable.getMessage();
            }

            @Override
            public void onFailure(Throwable throwable) {
                seen[2] = throwable.getMessage();
            }
        };
        listener.call(new HttpException(Response.error(403,
                ResponseBody.create(MediaType.parse("application/json"), "{\"message\":\"no\"}"))));
        listener.call(new IOException("offline"));
        listener.call(new IllegalStateException("bug"));
        assertEquals(403, seen[0]);
        assertEquals("offline", seen[1]);
        assertEquals("bug", seen[2]);
    }

    @Test
    public void confirmCallbackWrittenWithOnClickStillConfirms() {
        final Bundle[] received = {null};
        BaseConfirmDialog.ConfirmCallback callback = new BaseConfirmDialog.ConfirmCallback() {
            @Override
            public void onClick(DialogFragment dialog, Bundle bundle) {
                received[0] = bundle;
            }
        };
        Bundle args = new Bundle();
        // Only onClick is overridden, yet calling onConfirm must hand the same Bundle to it; the
        // dialog argument is null here.
        callback.onConfirm(null, args);
        assertEquals(args, received[0]);
    }
}
