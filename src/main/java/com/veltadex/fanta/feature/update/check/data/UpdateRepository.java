/*
 * Fetches the channel's update file over HTTP on the io scheduler, parses it into an UpdateInfo
 * and emits it once. A successful check also stores the apk's URL and its local path in the
 * Downloads folder in static fields, which the two getters return. The getters return null until a
 * check has succeeded, so read them only after checkUpdate has emitted. Any failure ends the
 * observable with onError.
 */
package com.veltadex.fanta.feature.update.check.data;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.feature.network.BaseClient;
import com.veltadex.fanta.feature.update.model.UpdateInfo;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 检查是否需要更新
 */
public final class UpdateRepository {

    private static String apkUrl;

    private static Uri apkUri;

    public static Observable<UpdateInfo> checkUpdate() {
        return Observable.create(new Observable.OnSubscribe<UpdateInfo>() {
            @Override
            public void call(Subscriber<? super UpdateInfo> subscriber) {
                try {

                    // newBuilder starts from the shared client's settings, so this client keeps
                    // them.
                    OkHttpClient client = BaseClient.getInstance().getClient().newBuilder().build();
                    // The current time in milliseconds is appended as a query, so each request URL
                    // is different.
                    Request request = new Request.Builder().url("https://application-release.updates.example/android/Android_Fanta/" + GlobalState.channelName + ".json?" + System.currentTimeMillis()).build();
                    Response response = client.newCall(request).execute();

                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        UpdateInfo updateInfo = gson.fromJson(response.body().string(), UpdateInfo.class);
                        apkUrl = updateInfo.getUrl();
                        String lastPath = Uri.parse(updateInfo.getUrl()).getLastPathSegment();
                        // The local file is named after the URL's last path segment, so a URL
                        // ending in a file called, say, Fanta-2.apk gives Downloads/Fanta-2.apk; a
                        // null or empty segment falls back to Fanta.apk.
                        apkUri = Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + (TextUtils.isEmpty(lastPath)? "Fanta.apk" : lastPath));
                        subscriber.onNext(updateInfo);
                        subscriber.onCompleted();
                    } else {
                        // A non-success status is wrapped in a Retrofit HttpException that carries
                        // the status code, so callers can handle it like other API errors.
                        Throwable throwable = new HttpException(retrofit2.Response.error(response.code(), response.body()));
                        subscriber.onError(throwable);
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    public static String getApkUrl() {
        return apkUrl;
    }

    public static Uri getApkUri() {
        return apkUri;
    }
}
