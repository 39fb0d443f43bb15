// Stand-in for the Qiniu Android SDK's com.qiniu.android.storage.UploadManager (cloud storage
// upload). Instead of Qiniu's servers it POSTs the bytes to the backend stand-in at
// <fanta.backend>/upload.qiniu/<key> (system property fanta.backend, e.g. http://127.0.0.1:8765)
// and reports success with the key. Without the property it reports an error (status -1).
// A null key becomes the SHA-1 of the content, as Qiniu names keyless uploads by content hash.
// Called on the main thread, the upload runs on its own thread and completes on the main thread
// (like the SDK); called on any other thread, it runs and completes on that thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class UploadManager {

    public static final String BACKEND_PROPERTY = "fanta.backend";

    private final OkHttpClient client = new OkHttpClient();

    public UploadManager() {
    }

    public void put(final byte[] data, final String key, final String token,
                    final UpCompletionHandler complete, final UploadOptions options) {
        start(new Runnable() {
            @Override
            public void run() {
                upload(data, key, token, complete, options);
            }
        });
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler complete, final UploadOptions options) {
        start(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    data = readAll(file);
                } catch (IOException e) {
                    finish(complete, key, new ResponseInfo(-3, "file can not read: " + e.getMessage(), key), null);
                    return;
                }
                upload(data, key, token, complete, options);
            }
        });
    }

    private final ThreadLocal<Boolean> onMain = new ThreadLocal<>();

    private void start(final Runnable upload) {
        Looper main = Looper.getMainLooper();
        if (main != null && main.getThread() == Thread.currentThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onMain.set(Boolean.TRUE);
                    upload.run();
                }
            }, "qiniu-upload").start();
        } else {
            upload.run();
        }
    }

    private void finish(final UpCompletionHandler complete, final String key,
                        final ResponseInfo info, final JSONObject response) {
        if (complete == null) {
            return;
        }
        if (Boolean.TRUE.equals(onMain.get())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    complete.complete(key, info, response);
                }
            });
        } else {
            complete.complete(key, info, response);
        }
    }

    private void upload(byte[] data, String requestedKey, String token,
                        UpCompletionHandler complete, UploadOptions options) {
        String key = requestedKey != null ? requestedKey : sha1(data);
        // Cancellation is checked only here, once before the request; the SDK also checks it while
        // the upload is under way.
        if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
            finish(complete, key, new ResponseInfo(-2, "cancelled by user", key), null);
            return;
        }
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.isEmpty()) {
            finish(complete, key, new ResponseInfo(ResponseInfo.NetworkError,
                    "no upload server: system property " + BACKEND_PROPERTY + " is not set", key), null);
            return;
        }
        String url = (backend.endsWith("/") ? backend : backend + "/") + "upload.qiniu/" + key;
        // Of the options only the MIME type, progress handler and cancellation signal are read;
        // the params and CRC flag are neither sent nor checked as the SDK does.
        String mimeType = options != null ? options.mimeType : "application/octet-stream";
        Request.Builder request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse(mimeType), data));
        if (token != null) {
            request.header("Authorization", "UpToken " + token);
        }
        // Progress is reported only at 0 and at 1, with nothing in between, unlike the SDK's
        // running reports.
        progress(options, key, 0d);
        try (Response response = client.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            String text = body != null ? body.string() : "";
            if (!response.isSuccessful()) {
                finish(complete, key, new ResponseInfo(response.code(),
                        text.isEmpty() ? response.message() : text, key), null);
                return;
            }
            progress(options, key, 1d);
            finish(complete, key, new ResponseInfo(200, null, key), responseJson(text, key, data));
        } catch (IOException e) {
            finish(complete, key, new ResponseInfo(ResponseInfo.NetworkError, String.valueOf(e.getMessage()), key), null);
        }
    }

    private static void progress(UploadOptions options, String key, double percent) {
        if (options != null && options.progressHandler != null) {
            new Handler(Looper.getMainLooper()).post(() -> options.progressHandler.progress(key, percent)); // as the SDK: on the main thread
        }
    }

    private static JSONObject responseJson(String text, String key, byte[] data) {
        try {
            JSONObject json = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
            if (!json.has("key")) {
                json.put("key", key);
            }
            if (!json.has("hash")) {
                // The filled-in hash is the hex SHA-1 of the bytes, not Qiniu's etag format.
                json.put("hash", sha1(data));
            }
            return json;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        }
    }

    private static String sha1(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(System.currentTimeMillis());
        }
    }
}
