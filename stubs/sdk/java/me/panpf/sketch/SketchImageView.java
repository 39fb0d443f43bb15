// Stand-in for Sketch's me.panpf.sketch.SketchImageView: an ImageView that shows the image Sketch
// loads and tells its listeners; zooming only keeps its settings.
package me.panpf.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.DisplayOptions;
import me.panpf.sketch.request.DownloadProgressListener;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;
import me.panpf.sketch.zoom.ImageZoomer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SketchImageView extends ImageView {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final DisplayOptions options = new DisplayOptions();
    private ImageZoomer zoomer;
    private DisplayListener displayListener;
    private DownloadProgressListener downloadProgressListener;
    private int requestGeneration;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomer = enabled ? (zoomer != null ? zoomer : new ImageZoomer()) : null;
    }

    public boolean isZoomEnabled() {
        return zoomer != null;
    }

    public ImageZoomer getZoomer() {
        return zoomer;
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public void setDisplayListener(DisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setDownloadProgressListener(DownloadProgressListener downloadProgressListener) {
        this.downloadProgressListener = downloadProgressListener;
    }

    public void displayImage(String uri) {
        load(uri, options);
    }

    private static String resolve(String url) {
        String backend = System.getProperty("fanta.backend");
        if (backend != null && !backend.isEmpty() && !url.startsWith(backend)) {
            int scheme = url.indexOf("://");
            if (scheme > 0) {
                return (backend.endsWith("/") ? backend : backend + "/") + url.substring(scheme + 3);
            }
        }
        return url;
    }

    /**
     * Every request reads or downloads the image again on its own thread, with no memory or disk
     * cache, unlike Sketch, which caches loaded images.
     */
    void load(final String uri, final DisplayOptions requestOptions) {
        final int generation = ++requestGeneration;
        final Handler main = new Handler(Looper.getMainLooper());
        if (displayListener != null) {
            displayListener.onStarted();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                ImageFrom from = ImageFrom.LOCAL;
                ErrorCause cause = null;
                // Only the bitmap config reaches decoding here; lowQualityImage and
                // preferQualityOverSpeed have no effect, unlike in Sketch.
                BitmapFactory.Options decode = new BitmapFactory.Options();
                if (requestOptions.getBitmapConfig() != null) {
                    decode.inPreferredConfig = requestOptions.getBitmapConfig();
                }
                try {
                    if (uri.startsWith("http://") || uri.startsWith("https://")) {
                        from = ImageFrom.NETWORK;
                        Response response = HTTP.newCall(new Request.Builder().url(resolve(uri)).build()).execute();
                        try {
                            if (!response.isSuccessful() || response.body() == null) {
                                throw new IOException("HTTP " + response.code());
                            }
                            byte[] data = response.body().bytes();
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decode);
                        } finally {
                            response.close();
                        }
                    } else {
                        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
                        if (!new File(path).isFile()) {
                            cause = ErrorCause.URI_NO_SUPPORT;
                        } else {
                            bitmap = BitmapFactory.decodeFile(path, decode);
                        }
                    }
                    if (bitmap == null && cause == null) {
                        cause = ErrorCause.DECODE_UNKNOWN_EXCEPTION;
                    }
                } catch (IOException e) {
                    cause = ErrorCause.DOWNLOAD_EXCEPTION;
                }
                final Bitmap result = bitmap;
                final ImageFrom imageFrom = from;
                final ErrorCause error = cause;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != requestGeneration) {
                            return;
                        }
                        if (error != null) {
                            if (displayListener != null) {
                                displayListener.onError(error);
                            }
                            return;
                        }
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), result);
                        setImageDrawable(drawable);
                        // Progress is reported once, after decoding, with the bitmap's byte count
                        // as both total and done, not as bytes arrive as in Sketch.
                        if (downloadProgressListener != null && imageFrom == ImageFrom.NETWORK) {
                            downloadProgressListener.onUpdateDownloadProgress(result.getByteCount(), result.getByteCount());
                        }
                        if (displayListener != null) {
                            displayListener.onCompleted(drawable, imageFrom,
                                    new ImageAttrs("image/*", result.getWidth(), result.getHeight(), 0));
                        }
                    }
                });
            }
        }, "SketchStandIn:load").start();
    }
}
