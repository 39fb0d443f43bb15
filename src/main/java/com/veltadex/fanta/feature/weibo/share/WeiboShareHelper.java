/*
 * Wraps the Weibo SDK for sharing and for fetching a user profile from an access token, through
 * one app-wide instance. init must run first: it installs the SDK, creates the SSO and share
 * handlers, and keeps the Activity only through a weak reference. A share call records its source
 * type, resolves an image from a bitmap, a drawable resource or a downloaded URL, and hands a
 * message to the share handler. onShareIntent forwards a response Intent to the SDK, and
 * onShareResult reports the verdict by posting an IdNamePair on the RxBus and clearing the source
 * type.
 */
package com.veltadex.fanta.feature.weibo.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.event.IdNamePair;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.weibo.api.WeiboUser;
import com.veltadex.fanta.feature.weibo.net.client.WeiboApiClient;
import com.veltadex.fanta.feature.weibo.net.download.WeiboDownloadApi;
import com.veltadex.fanta.feature.weibo.net.request.WeiboUserApi;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class WeiboShareHelper {

    private static final class InstanceHolder {
        private static final WeiboShareHelper instance = new WeiboShareHelper();
    }

    public static WeiboShareHelper getInstance() {
        return WeiboShareHelper.InstanceHolder.instance;
    }

    /**
     * Weak, so the singleton does not keep a finished Activity alive; the methods that read it
     * return quietly once it is cleared, but it stays null until init runs.
     */
    private WeakReference<Activity> activityRef;
    private SsoHandler ssoHandler;
    private WbShareHandler shareHandler;
    /**
     * Set by storeAndShare, echoed as the pair's id in onShareResult, then reset to 0; starting a
     * second share before the first result arrives overwrites it.
     */
    private int sourceType = 0;

    private WeiboShareHelper() {

    }

    private void resetSource() {
        sourceType = 0;
    }

    /**
     * Must precede any share, fetch or toast, since those dereference activityRef and shareHandler
     * without a null check; calling it again replaces the Activity and both handlers.
     */
    public void init(@NonNull final Activity activity) {
        activityRef = new WeakReference<>(activity);
        WbSdk.install(activity, new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        ssoHandler = new SsoHandler(activity);
        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
    }

    /**
     * Before init there is no SSO handler and the result is dropped.
     */
    public void handleSsoResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Parses the token's uid as a long, which throws for a non-numeric uid, then queries the user
     * API. callback runs only with a parsed user; an empty response or a null parse shows a
     * failure toast, and an SDK exception shows an error toast.
     */
    void fetchUserInfo(Oauth2AccessToken accessToken, final Action1<WeiboUser> callback) {
        final Activity activity = activityRef.get();
        if (activity == null) return;
        WeiboUserApi weiboUserApi = new WeiboUserApi(activity, "YOUR_WEIBO_APP_KEY", accessToken);
        weiboUserApi.fetchUser(Long.parseLong(accessToken.getUid()), new RequestListener() {
            @Override
            public void onComplete(String response) {
                if (!TextUtils.isEmpty(response)) {
                    WeiboUser weiboUser = WeiboUser.parse(response);
                    if (weiboUser != null) {
                        if (callback != null) callback.call(weiboUser);
                    } else {
                        showToast("获取微博用户个人信息失败!");
                    }
                } else {
                    showToast("获取微博用户个人信息失败!");
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                showToast("获取微博用户个人信息错误!");
            }
        });
    }

    public static void shareText(String text, int srcType) {
        shareInternal(text, null, null, null, srcType);
    }

    public static void shareBitmap(String text, Bitmap bitmap, int srcType) {
        shareInternal(text, bitmap, null, null, srcType);
    }

    public static void shareImageUrl(String text, String url, int srcType) {
        shareInternal(text, null, null, url, srcType);
    }

    /**
     * Every public share entry point routes through the singleton, so init must already have run.
     */
    private static void shareInternal(String text, Bitmap bitmap, Integer resource, String url, int srcType) {
        getInstance().storeAndShare(text, bitmap, resource, url, srcType);
    }

    private void storeAndShare(String text, Bitmap bitmap, Integer resource, String url, int srcType) {
        this.sourceType = srcType;
        loadAndShare(text, bitmap, resource, url);
    }

    /**
     * Tries the image sources in priority order. A bitmap is sent at once; a resource id or a
     * non-empty URL is decoded on the io scheduler and delivered back on the main thread. If none
     * is given, the text goes alone, so shareImageUrl("hi", "") shares text only. Async failures
     * toast and log instead of sharing.
     */
    private void loadAndShare(final String text, Bitmap bitmap, Integer resource, String url) {
        final Activity activity = activityRef.get();
        if (activity == null) return;
        if (bitmap != null) {
            sendMessage(text, bitmap);
        } else if (resource != null) {
            Observable.just(resource).subscribeOn(Schedulers.io())
                    .map(new Func1<Integer, Bitmap>() {
                        @Override
                        public Bitmap call(Integer resource) {
                            return BitmapFactoryInstrumentation.decodeResource(activity.getResources(), resource);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            sendMessage(text, bitmap);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showToast("获取图片失败!");
                            DebugLog.debugTag("WeiboHelper", throwable.getMessage());
                        }
                    });
        } else if (!TextUtils.isEmpty(url)) {
            WeiboDownloadApi downloadApi = WeiboApiClient.getInstance().create(WeiboDownloadApi.class);
            downloadApi.downloadFile(url)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<ResponseBody, Bitmap>() {
                        @Override
                        public Bitmap call(ResponseBody responseBody) {
                            try {
                                return BitmapFactoryInstrumentation.decodeStream(responseBody.byteStream());
                            } finally {
                                // The body is closed in finally, whether or not decoding succeeds.
                                responseBody.close();
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            sendMessage(text, bitmap);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showToast("获取图片失败!");
                            DebugLog.debugTag("WeiboHelper", throwable.getMessage());
                        }
                    });
        } else {
            sendMessage(text, null);
        }
    }

    /**
     * Text is added when non-null, and an image when a bitmap is given. An image without text gets
     * a fixed default caption, so an image never goes out without text.
     */
    private void sendMessage(String text, Bitmap bitmap) {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        if (text != null) {
            TextObject textObject = new TextObject();
            textObject.text = text;
            multiMessage.textObject = textObject;
        }
        if (bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            multiMessage.imageObject = imageObject;
            if (multiMessage.textObject == null) {
                TextObject textObject = new TextObject();
                textObject.text = "分享图片";
                multiMessage.textObject = textObject;
            }
        }
        shareHandler.shareMessage(multiMessage, false);
    }

    /**
     * Forwards only when the Activity implements WbShareCallback and the extras carry the SDK's
     * response error-code key, so unrelated Intents are ignored.
     */
    public void onShareIntent(@NonNull Activity activity, @NonNull Intent intent) {
        if (activity instanceof WbShareCallback) {
            Bundle data = intent.getExtras();
            if (data != null && data.containsKey("_weibo_resp_errcode")) {
                if (shareHandler != null) {
                    shareHandler.doResultIntent(intent, (WbShareCallback) activity);
                }
            }
        }
    }

    /**
     * Codes 0, 1 and 2 show success, cancel and failure toasts, and only 0 sets the pair's result
     * code. The pair is posted on every call: sourceType 3 with code 0 posts id 3 with result code
     * 0, and sourceType then returns to 0.
     */
    public void onShareResult(int resultCode) {
        IdNamePair result = new IdNamePair(sourceType, "sina_weibo");
        switch (resultCode) {
            case 0: {
                showToast("微博分享成功!");
                result.setResultCode(0);
                break;
            }
            case 1: {
                showToast("微博分享取消!");
                break;
            }
            case 2: {
                showToast("微博分享失败!");
                break;
            }
        }
        RxBus.post(result);
        resetSource();
    }

    private void showToast(String message) {
        Activity activity = activityRef.get();
        if (activity == null) return;
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public interface WeiboUserCallback {
        void onUserInfo(String uid, String token, String name, String avatar, String intro);
    }

}
