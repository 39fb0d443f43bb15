/*
 * Fetches the update description for the build's channel as JSON, parses it into UpdateInfo, and
 * records in static fields the download URL and a file Uri in the public Downloads directory,
 * named after the URL's last path segment. The getters return null until a check succeeds, and
 * both fields are set before the result is emitted, so subscribers can read them inside onNext.
 */
package com.veltadex.fanta.feature.update;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.gson.Gson;
import com.veltadex.fanta.config.AppConstants;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import java.io.File;

import retrofit2.adapter.rxjava.HttpException;

public final class UpdateUtil {

    private UpdateUtil() {
    }

    public static UpdateUtil getInstance() {
        return InstanceHolder.instance;
    }

    private static final String URL = "https://application-release.example/android/Fanta/";

    /**
     * Each subscription runs the blocking request on the io scheduler. The timestamp query makes
     * every request URL unique, so no cache keyed on the URL can return an older file.
     */
    public static Observable<UpdateInfo> checkUpdate() {
        return Observable.create(new Observable.OnSubscribe<UpdateInfo>() {
            @Override
            public void call(Subscriber<? super UpdateInfo> subscriber) {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(URL + AppConstants.channel + ".json?" + System.currentTimeMillis()).build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        UpdateInfo updateInfo = new Gson().fromJson(response.body().string(), UpdateInfo.class);
                        downloadUrl = updateInfo.getUrl();
                        // Example: a URL ending in /files/app.apk?v=2 yields the file name
                        // app.apk, because the last segment excludes the query; an empty or
                        // missing segment falls back to Fanta.apk.
                        String path = Uri.parse(updateInfo.getUrl()).getLastPathSegment();
                        downloadPath = Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + (TextUtils.isEmpty(path) ? "Fanta.apk" : path));
                        subscriber.onNext(updateInfo);
                        subscriber.onCompleted();
                    } else {
                        // A non-2xx reply becomes a Retrofit HttpException carrying its status and
                        // body, so callers can handle it like a failed Retrofit call.
                        subscriber.onError(new HttpException(retrofit2.Response.error(response.code(), okhttp3.ResponseBody.create(response.body().contentType(), response.body().bytes()))));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private static String downloadUrl;

    public static String getDownloadUrl() {
        return downloadUrl;
    }

    private static Uri downloadPath;

    public static Uri getDownloadPath() {
        return downloadPath;
    }

    private static final class InstanceHolder {
        private static final UpdateUtil instance = new UpdateUtil();
    }
}
