/*
 * Replaces the network fetch of Universal Image Loader's BaseImageDownloader with a GET made
 * through the Retrofit service from InsecureRetrofit. The response body comes back as a buffered
 * stream that reports its length.
 */
package com.veltadex.fanta.common;

import android.content.Context;

import com.veltadex.fanta.feature.insecure.InsecureRetrofit;
import com.veltadex.fanta.feature.insecure.InsecureService;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 通过自定义的 Retrofit 服务下载网络图片
 */
public final class NetworkImageDownloader extends BaseImageDownloader {

    public NetworkImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(final String uri, final Object extra) throws IOException {
        // The call runs synchronously with execute(), so this method blocks until the response
        // arrives.
        final Response<ResponseBody> response = InsecureRetrofit.getInstance()
                .createService(InsecureService.class)
                .getStream(uri)
                .execute();
        if (response.isSuccessful()) {
            final ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // The body is wrapped in a 32768-byte buffer. contentLength is cast to int, and
                // OkHttp returns -1 when the length is unknown.
                return new ContentLengthInputStream(new BufferedInputStream(responseBody.byteStream(), 32768),
                        (int) responseBody.contentLength());
            }
        }
        // Reached for a non-2xx status or a missing body; null is returned rather than an
        // exception thrown.
        return null;
    }

}
