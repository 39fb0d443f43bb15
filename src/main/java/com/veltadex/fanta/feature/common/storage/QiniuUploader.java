/*
 * Uploads bytes or files to Qiniu in two steps. It first requests an upload token for a bucket
 * from QiniuService, then flatMaps that token into an UploadHelper upload that uses the token
 * string and its domain. The singleton holds one UploadManager, which every upload shares. The
 * string-path overloads all narrow down to the File variant; omitted keys and progress handlers
 * become null, and the shortest form uses the "public" bucket. A failed token request ends the
 * Observable with an error before any upload starts.
 */
package com.veltadex.fanta.feature.common.storage;

import android.support.annotation.NonNull;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.UploadToken;
import com.veltadex.api.service5.QiniuService;
import com.veltadex.fanta.feature.common.event.UploadResult;
import com.veltadex.fanta.feature.common.format.number.UploadHelper;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 七牛上传
 */
public final class QiniuUploader {

    private static final class SingletonHolder {
        private static final QiniuUploader instance = new QiniuUploader();
    }

    public static QiniuUploader getInstance() {
        return SingletonHolder.instance;
    }

    private QiniuUploader() {
    }

    @NonNull
    private final UploadManager uploadManager = new UploadManager();

    /**
     * The first argument of getQiniuConfig is always null here. subscribeOn(io) takes the token
     * request off the subscribing thread, and the upload then starts from whichever thread emits
     * the token.
     */
    private Observable<UploadToken> fetchToken(String bucket) {
        return HeaderRetrofitClient.getInstance()
                .createService(QiniuService.class)
                .getQiniuConfig(null, bucket)
                .subscribeOn(Schedulers.io());
    }

    public Observable<UploadResult> upload(final byte[] data, String bucket, final String key, final UpProgressHandler upProgressHandler) {
        return fetchToken(bucket)
                .flatMap(new Func1<UploadToken, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(final UploadToken uploadToken) {
                        return UploadHelper.uploadBytes(
                                uploadManager,
                                data,
                                key,
                                uploadToken.getToken(),
                                new UploadOptions(
                                        null,
                                        null,
                                        false,
                                        upProgressHandler,
                                        null
                                ),
                                uploadToken.getDomain()
                        );
                    }
                });
    }

    public Observable<UploadResult> upload(byte[] data, String bucket, UpProgressHandler upProgressHandler) {
        // The key is left null; the resulting UploadResult carries whatever key the SDK reports
        // back in its completion callback.
        return upload(data, bucket, null, upProgressHandler);
    }

    public Observable<UploadResult> upload(final File file, String bucket, final String key, final UpProgressHandler upProgressHandler) {
        return fetchToken(bucket)
                .flatMap(new Func1<UploadToken, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(final UploadToken uploadToken) {
                        return UploadHelper.uploadFile(
                                uploadManager,
                                file,
                                key,
                                uploadToken.getToken(),
                                new UploadOptions(
                                        null,
                                        null,
                                        false,
                                        upProgressHandler,
                                        null
                                ),
                                uploadToken.getDomain()
                        );
                    }
                });
    }

    public Observable<UploadResult> upload(
            String filePath,
            String bucket,
            String key,
            UpProgressHandler upProgressHandler
    ) {
        // The File is built without any existence check, so a bad path only shows up after the
        // token request, when the upload itself runs.
        return upload(
                new File(filePath),
                bucket,
                key,
                upProgressHandler
        );
    }

    public Observable<UploadResult> upload(
            String filePath,
            String bucket,
            UpProgressHandler upProgressHandler
    ) {
        return upload(
                filePath,
                bucket,
                null,
                upProgressHandler
        );
    }

    public Observable<UploadResult> upload(String filePath, String bucket) {
        return upload(
                filePath,
                bucket,
                null,
                null
        );
    }

    public Observable<UploadResult> upload(String filePath) {
        // Defaults to the "public" bucket with no key and no progress reporting; uploadImage makes
        // the same call.
        return upload(filePath, "public", null, null);
    }

    /**
     * 同 upload(String)
     */
    public Observable<UploadResult> uploadImage(String filePath) {
        return upload(filePath);
    }
}
