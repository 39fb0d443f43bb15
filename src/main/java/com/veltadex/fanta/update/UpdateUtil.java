/*
 * Fetches the per-channel update JSON and parses it into UpdateInfo. It also records the download
 * URL and a local target file path in static fields, which getDownloadUrl and getDownloadPath
 * return. reqCode is kept alongside so callers can track a download task. Every member is static,
 * so the singleton from getInstance carries no state of its own.
 */
package com.veltadex.fanta.update;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.google.gson.Gson;
import com.veltadex.fanta.common.model.config.AppConfig;
import com.veltadex.net.BackendUrl;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import java.io.File;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

public class UpdateUtil {

    private static final String URL =  "http://updates.example/android/app/";


    public static UpdateUtil getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static final UpdateUtil instance = new UpdateUtil();
    }


    /**
     * Null until a checkUpdate subscription succeeds; each success overwrites both.
     */
    private static Uri downloadPath;
    private static String downloadUrl;
    private static long reqCode = -2;

    public static Observable<UpdateInfo> checkUpdate() {

        return Observable.create(new Observable.OnSubscribe<UpdateInfo>() {
            @Override
            public void call(Subscriber<? super UpdateInfo> subscriber) {
                try {

                    OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new BackendUrl.RewriteInterceptor()).build();

                    // The path is URL plus the channel plus .json; the current time as a query
                    // string makes each request URL distinct, so no cached response can match it.
                    String url = URL + AppConfig.channel +".json?"+ System.currentTimeMillis();

                    Request request = new Request.Builder()
                            .url(url)
                            .build();


                    // execute blocks; subscribeOn(Schedulers.io()) below keeps it off the
                    // subscribing thread.
                    okhttp3.Response response = client.newCall(request).execute();

                    if (response.isSuccessful()) {

                        Gson gson = new Gson();
                        // If Gson yields null, for example from an empty body, getUrl throws and
                        // the catch passes the error to the subscriber.
                        UpdateInfo updateInfo = gson.fromJson(response.body().string(), UpdateInfo.class);

                        downloadUrl = updateInfo.getUrl();

                        final Uri originUri = Uri.parse(updateInfo.getUrl());
                        final String originDownloadFileName = originUri.getLastPathSegment();
                        // The target is the public Downloads directory plus the URL's last path
                        // segment, e.g. .../app-2.apk keeps app-2.apk; a URL with no path segment
                        // falls back to Fanta.apk.
                        downloadPath = Uri.parse("file://" +
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
                                File.separator +
                                //if origin download path is null, make it default
                                (TextUtils.isEmpty(originDownloadFileName) ? "Fanta.apk" : originDownloadFileName));

                        subscriber.onNext(updateInfo);
                        subscriber.onCompleted();

                    } else {
                        // Non-2xx codes become a Retrofit HttpException carrying the status code,
                        // the same error type Retrofit-based calls produce.
                        subscriber.onError(new HttpException(Response.error(response.code(), response.body())));
                    }


                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        })
                .subscribeOn(Schedulers.io());

    }


    public static Uri getDownloadPath(){

        return downloadPath;

    }

    public static String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * 下载任务的 id，-2 表示没有下载任务
     */
    public static long getReqCode() {
        return reqCode;
    }

    public static void setReqCode(long code) {
        reqCode = code;
    }
}
