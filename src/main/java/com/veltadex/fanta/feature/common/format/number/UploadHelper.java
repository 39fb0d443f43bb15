/*
 * Wraps the Qiniu UploadManager's callback-based put calls, for a byte array or a file, in RxJava
 * Observables that emit one UploadResult and then complete. Nothing is uploaded until
 * subscription, and each subscription builds its own completion handler and starts a fresh put, so
 * subscribing twice uploads twice. Both paths share onUploadComplete, which turns the SDK response
 * into either a result followed by completion or an IllegalStateException carrying the response's
 * error text. The domain argument is not used for the transfer and is only copied into the result.
 */
package com.veltadex.fanta.feature.common.format.number;

import com.veltadex.fanta.feature.common.event.UploadResult;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 七牛贴帮助类
 */
public final class UploadHelper {

    private static void onUploadComplete(
            Subscriber<? super UploadResult> subscriber,
            String key,
            ResponseInfo responseInfo,
            JSONObject jsonObject,
            String uptoken_domain
    ) {
        // The SDK callback can arrive after the subscriber has unsubscribed, and this check keeps
        // anything from being emitted to it in that case.
        if (!subscriber.isUnsubscribed()) {
            // Success sends exactly one item followed by onCompleted. Failure sends only onError,
            // whose message embeds responseInfo.error.
            if (responseInfo.isOK()) {
                subscriber.onNext(new UploadResult(
                        key,
                        responseInfo,
                        jsonObject,
                        uptoken_domain
                ));
                subscriber.onCompleted();
            } else {
                subscriber.onError(new IllegalStateException(
                        String.format("上传失败：%s", responseInfo.error)
                ));
            }
        }
    }

    /**
     * 包装上传操作
     *
     * @param uploadManager 七牛管理者
     * @param data          上传数据
     * @param key           上传 key
     * @param token         上传 token
     * @param options       上传参数
     * @return Observable 上传结果
     */
    public static Observable<UploadResult> uploadBytes(
            final UploadManager uploadManager,
            final byte[] data,
            final String key,
            final String token,
            final UploadOptions options,
            final String uptoken_domain
    ) {
        return Observable.create(new Observable.OnSubscribe<UploadResult>() {
            @Override
            public void call(final Subscriber<? super UploadResult> subscriber) {
                // The handler captures this subscription's subscriber, so each upload reports only
                // to the subscriber that started it.
                final UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
                    @Override
                    public void complete(
                            String key,
                            ResponseInfo responseInfo,
                            JSONObject jsonObject
                    ) {
                        onUploadComplete(
                                subscriber,
                                key,
                                responseInfo,
                                jsonObject,
                                uptoken_domain
                        );
                    }
                };
                // put returns at once and reports later through the handler, so the Observable
                // emits only when that handler runs.
                uploadManager.put(
                        data,
                        key,
                        token,
                        upCompletionHandler,
                        options
                );
            }
        });
    }

    /**
     * 包装上传操作
     *
     * @param uploadManager 七牛管理者
     * @param file          上传文件
     * @param key           上传 key
     * @param token         上传 token
     * @param options       上传参数
     * @return Observable 上传结果
     */
    public static Observable<UploadResult> uploadFile(
            final UploadManager uploadManager,
            final File file,
            final String key,
            final String token,
            final UploadOptions options,
            final String uptoken_domain
    ) {
        return Observable.create(new Observable.OnSubscribe<UploadResult>() {
            @Override
            public void call(final Subscriber<? super UploadResult> subscriber) {
                final UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
                    @Override
                    public void complete(
                            String key,
                            ResponseInfo responseInfo,
                            JSONObject jsonObject
                    ) {
                        onUploadComplete(
                                subscriber,
                                key,
                                responseInfo,
                                jsonObject,
                                uptoken_domain
                        );
                    }
                };
                // Same flow as uploadBytes; only the data source passed to put differs.
                uploadManager.put(
                        file,
                        key,
                        token,
                        upCompletionHandler,
                        options
                );
            }
        });
    }

}
