/*
 * Wraps the WeChat open SDK for login, sharing, payment and mini-program launch, and turns each
 * reply into an event posted on RxBus. init must run first: it registers the app and builds the
 * download client, and the methods that talk to the SDK return early until it has run. A request
 * method stores the caller's requestId (and, for shares, the scene) in fields, sends the request,
 * and the reply later reaches onResponse, which tags the event with those stored values and resets
 * them. The fields hold one pending request at a time, so a newer request replaces the stored id.
 * The helper also exchanges an auth code for a token and fetches user info through Retrofit on the
 * io scheduler.
 */
package com.veltadex.fanta.feature.weixin.sdk.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.OauthToken;
import com.veltadex.api.service5.WeixinService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.model.event.IdLabelPair;
import com.veltadex.fanta.common.model.event.OptionalIdNamePair;
import com.veltadex.fanta.common.model.event.TextValue;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.network.api.RequestHeaders;
import com.veltadex.fanta.feature.weixin.userinfo.WeixinUserInfo;
import com.veltadex.fanta.feature.weixin.userinfo.WeixinUserInfoConverter;
import com.veltadex.fanta.feature.weixin.userinfo.api.WeixinUserInfoApi;
import com.veltadex.fanta.feature.weixin.userinfo.client.WeixinApiClient;
import com.veltadex.fanta.feature.weixin.userinfo.event.WeixinAuthEvent;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class WeixinHelper {

    private WeixinHelper() {
    }

    /**
     * Loaded on the first getInstance call, giving one lazily built helper for the whole process.
     */
    private static final class SingletonHolder {
        private static final WeixinHelper instance = new WeixinHelper();
    }

    public static WeixinHelper getInstance() {
        return WeixinHelper.SingletonHolder.instance;
    }

    /**
     * Null until init runs with a non-null context. The intent, auth, mini-program, pay and share
     * methods check it and return early while it is null.
     */
    private IWXAPI wxApi;
    /**
     * Used only by downloadImage. It is built in init, so thumbnail downloads depend on init
     * having run.
     */
    private OkHttpClient okHttpClient;
    /**
     * Held weakly so this process-wide singleton does not keep the caller's context from being
     * collected.
     */
    private WeakReference<Context> contextRef;

    // request id
    private int requestId = 0;
    /**
     * Scene label ("timeline" or "wechat") of the share awaiting a reply. It is set together with
     * requestId before sending, copied into the IdLabelPair posted for the reply, and then reset
     * to null.
     */
    private String shareScene = null;

    private void resetRequestId() {
        requestId = 0;
    }

    private void resetShareScene() {
        shareScene = null;
    }

    /**
     * A null context leaves wxApi and okHttpClient unset. Otherwise the app id is registered with
     * the SDK here, before any request is sent.
     */
    public void init(Context context) {
        if (context != null) {
            contextRef = new WeakReference<>(context);
            String appId = getAppId();
            wxApi = WXAPIFactory.createWXAPI(context, appId);
            wxApi.registerApp(appId);
            // A separate client from the Retrofit ones, with the app's RewriteInterceptor added to
            // every download call.
            okHttpClient = new OkHttpClient.Builder().addInterceptor(new com.veltadex.net.BackendUrl.RewriteInterceptor()).build();
        }
    }

    /**
     * Hands an incoming intent to the SDK, which parses it and calls the given handler. Does
     * nothing before init.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        if (wxApi == null) {
            return;
        }
        wxApi.handleIntent(intent, eventHandler);
    }

    public void unregister() {
        if (wxApi == null) {
            return;
        }
        wxApi.unregisterApp();
    }

    /**
     * Entry point for SDK replies: dispatches by command type to the matching handler. The
     * concrete class is checked first, so a reply of an unexpected class is dropped rather than
     * failing a cast. Other command types are only logged.
     */
    public void onResponse(BaseResp resp) {
        if (resp == null) {
            return;
        }
        DebugLog.infoTag("WeixinHelper", "onWXResponse type = " + resp.getType()
                + " errorCode = " + resp.errCode);
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                if (resp instanceof SendAuth.Resp) {
                    onAuthResponse((SendAuth.Resp) resp);
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                if (resp instanceof SendMessageToWX.Resp) {
                    onShareResponse((SendMessageToWX.Resp) resp);
                }
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                if (resp instanceof PayResp) {
                    onPayResponse((PayResp) resp);
                }
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                if (resp instanceof WXLaunchMiniProgram.Resp) {
                    onLaunchMiniProgramResponse((WXLaunchMiniProgram.Resp) resp);
                }
                break;
        }
    }

    /**
     * Posts an OptionalIdNamePair carrying the stored requestId and the auth code. The code field
     * maps the SDK result to 24928 on success, 24930 on user cancel and 24929 on any other error,
     * and the last two also carry a user-facing title.
     */
    private void onAuthResponse(@NonNull SendAuth.Resp resp) {
        DebugLog.infoTag("WeixinHelper", "onOAuthBack statuesCode = " + resp.errCode);
        OptionalIdNamePair pair = new OptionalIdNamePair(requestId, resp.code);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                pair.setCode(24928);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                pair.setCode(24930);
                pair.setTitle("取消了授权~");
                break;
            default:
                pair.setCode(24929);
                pair.setTitle("授权失败~");
                break;
        }
        RxBus.post(pair);
        // Reset only after posting, because the event was built from the stored id above.
        resetRequestId();
    }

    /**
     * Uses the same 24928/24930/24929 mapping, in the serial field, and tags the event with the
     * stored requestId and scene. Both are then cleared so the next share starts from 0 and null.
     */
    private void onShareResponse(@NonNull SendMessageToWX.Resp resp) {
        DebugLog.infoTag("WeixinHelper", "onSendToWXBack statuesCode = " + resp.errCode);
        IdLabelPair pair = new IdLabelPair(requestId, shareScene);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                pair.setLabel("分享成功~");
                pair.setSerial(24928);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                pair.setLabel("取消了分享~");
                pair.setSerial(24930);
                break;
            default:
                pair.setLabel("分享失败~");
                pair.setSerial(24929);
                break;
        }
        RxBus.post(pair);
        resetRequestId();
        resetShareScene();
    }

    /**
     * Pay replies are keyed by the reply's prepayId rather than requestId, so the stored id is
     * neither read nor reset here.
     */
    private void onPayResponse(@NonNull PayResp resp) {
        DebugLog.infoTag("WeixinHelper", "onPayBack statuesCode = " + resp.errCode);
        TextValue value = new TextValue();
        value.setText(resp.prepayId);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                value.setStatus(24928);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                value.setMessage("取消了支付~");
                value.setStatus(24930);
                break;
            default:
                value.setMessage("支付失败~");
                value.setStatus(24929);
                break;
        }
        RxBus.post(value);
    }

    /**
     * When WeChat is not installed, posts a 24929 failure right away and does not store the id.
     * Otherwise stores the id so onAuthResponse can tag the reply, then asks for the
     * snsapi_userinfo scope.
     */
    public void requestAuth(int requestId) {
        if (wxApi == null) {
            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            OptionalIdNamePair pair = new OptionalIdNamePair(requestId);
            pair.setCode(24929);
            pair.setTitle("要先安装微信哦~");
            RxBus.post(pair);
            return;
        }

        this.requestId = requestId;

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "fanta_android";
        wxApi.sendReq(req);
    }

    /**
     * Uses the same install check and id storage as requestAuth, but the outcome travels as a
     * WeixinAuthEvent. The request always targets the release build of the mini program named by
     * userName.
     */
    public void launchMiniProgram(int requestId, @NonNull String userName, String path) {
        if (wxApi == null) {
            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            WeixinAuthEvent event = new WeixinAuthEvent(requestId, null);
            event.setErrorCode(24929);
            event.setErrorMessage("要先安装微信哦~");
            RxBus.post(event);
            return;
        }

        this.requestId = requestId;

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;
        wxApi.sendReq(req);
    }

    /**
     * Puts the reply's extMsg into the event and maps the result with the same three codes as the
     * other handlers.
     */
    private void onLaunchMiniProgramResponse(@NonNull WXLaunchMiniProgram.Resp resp) {
        DebugLog.infoTag("WeixinHelper", "onLaunchMiniProgramBack statuesCode = " + resp.errCode);
        WeixinAuthEvent event = new WeixinAuthEvent(requestId, resp.extMsg);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                event.setErrorCode(24928);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                event.setErrorMessage("取消了跳转~");
                event.setErrorCode(24930);
                break;
            default:
                event.setErrorMessage("跳转失败~");
                event.setErrorCode(24929);
                break;
        }
        RxBus.post(event);
        resetRequestId();
    }

    /**
     * Fetches the profile for a token and openId through WeixinUserInfoApi. The call is subscribed
     * on the io scheduler, and the caller chooses the thread it observes on.
     */
    public Observable<WeixinUserInfo> fetchAuthInfo(
            String accessToken,
            String openId) {

        WeixinUserInfoApi client = WeixinApiClient.getInstance()
                .createService(WeixinUserInfoApi.class);
        return client.fetchUserInfo(accessToken, openId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Checks run in this order: SDK initialised, WeChat installed, partner id present. The first
     * returns silently; each later failure posts a 24929 TextValue keyed by prepayId instead of
     * sending.
     */
    public void sendPayRequest(String prepayId, String sign, String nonceStr,
            String timeStamp, String packageValue) {
        if (wxApi == null) {
            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            TextValue value = new TextValue();
            value.setText(prepayId);
            value.setStatus(24929);
            value.setMessage("要先安装微信哦~");
            RxBus.post(value);
            return;
        }

        String partnerId = getPartnerId();
        if (TextUtils.isEmpty(partnerId)) {
            TextValue value = new TextValue();
            value.setText(prepayId);
            value.setStatus(24929);
            value.setMessage("无效的PrepayID~");
            RxBus.post(value);
            return;
        }

        PayReq req = new PayReq();
        // The same app id registered in init, so the SDK matches the payment to this registration.
        req.appId = getAppId();
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        // 随机串
        req.nonceStr = nonceStr;
        // 时间戳
        req.timeStamp = timeStamp;
        req.sign = sign;
        wxApi.sendReq(req);
    }

    /**
     * An empty code fails the stream at once with IllegalArgumentException and makes no network
     * call. Otherwise the code is sent through WeixinService with the default request headers,
     * subscribed on the io scheduler.
     */
    public Observable<WeixinUserInfoConverter> getAccessToken(String code) {
        if (TextUtils.isEmpty(code)) {
            return Observable.<WeixinUserInfoConverter>error(
                    new IllegalArgumentException("WeixinHelper getAccessToken params code is null"));
        }

        return HeaderRetrofitClient.getInstance()
                .withHeaders(RequestHeaders.getInstance().getDefaultHeaders())
                .create(WeixinService.class)
                .getWeixinAccessToken(null, code)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response<OauthToken>, Observable<WeixinUserInfoConverter>>() {
                    @Override
                    public Observable<WeixinUserInfoConverter> call(Response<OauthToken> response) {
                        // A 2xx response is converted with WeixinUserInfoConverter.from. Any other
                        // status becomes an HttpException in the stream, so subscribers see HTTP
                        // failures in onError.
                        if (response.isSuccessful()) {
                            return Observable.just(WeixinUserInfoConverter.from(response.body()));
                        } else {
                            return Observable.<WeixinUserInfoConverter>error(new HttpException(response));
                        }
                    }
                });
    }

    /**
     * The id and scene are stored before the install check so the failure event can carry them;
     * both are reset on that path. When the share is sent they stay set until onShareResponse
     * clears them.
     */
    public void shareImage(Bitmap bitmap, boolean shareToTimeline, int requestId) {
        if (bitmap == null) {
            return;
        }

        if (wxApi == null) {
            return;
        }

        this.requestId = requestId;
        shareScene = shareToTimeline ? "timeline" : "wechat";

        if (!wxApi.isWXAppInstalled()) {
            IdLabelPair pair = new IdLabelPair(requestId, shareScene);
            pair.setSerial(24929);
            pair.setLabel("要先安装微信哦~");
            RxBus.post(pair);
            resetRequestId();
            resetShareScene();
            return;
        }

        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imgObj;
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.message = mediaMessage;
        request.transaction = buildTransaction("img");
        // shareToTimeline chooses between posting to the timeline and sending to a chat session;
        // the same flag chose the scene label above.
        request.scene = (shareToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
        wxApi.sendReq(request);
    }

    /**
     * An empty URL, title or description returns without posting any event. A thumbnail URL that
     * is empty or not http(s) falls back to the launcher icon and shares synchronously. Otherwise
     * the image is downloaded and downscaled first, and download errors are only logged, so no
     * share event is posted for them.
     */
    public void shareWebpageByUrl(
            final String webpageUrl,
            final String title,
            final String description,
            String bitmapUrl,
            final boolean shareToTimeline,
            final int requestId) {
        if (TextUtils.isEmpty(webpageUrl)) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            return;
        }

        if (TextUtils.isEmpty(description)) {
            return;
        }

        if (TextUtils.isEmpty(bitmapUrl)
                || !(bitmapUrl.startsWith("http://") || bitmapUrl.startsWith("https://"))) {
            this.shareWebpage(webpageUrl, title, description,
                    BitmapFactoryInstrumentation.decodeResource(GlobalState.appContext.getResources(),
                            R.mipmap.ic_launcher), shareToTimeline, requestId);
            return;
        }

        // No observeOn is applied, so shareWebpage runs on the io thread that finished the
        // download.
        downloadImage(bitmapUrl)
                .flatMap(new Func1<Bitmap, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Bitmap bitmap) {
                        WeixinHelper.this.shareWebpage(
                                webpageUrl,
                                title,
                                description,
                                bitmap,
                                shareToTimeline,
                                requestId
                        );
                        return null;
                    }
                })
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.debugTag("Exception", e.getMessage());
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
    }

    /**
     * Returns silently on empty text, a null bitmap or an uninitialised SDK. Otherwise it stores
     * the id and scene before the install check, in the same order as shareImage.
     */
    private void shareWebpage(String webpageUrl, String title, String description, Bitmap bitmap,
            boolean shareToTimeline, int requestId) {
        if (TextUtils.isEmpty(webpageUrl)) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            return;
        }

        if (TextUtils.isEmpty(description)) {
            return;
        }

        if (bitmap == null) {
            return;
        }

        if (wxApi == null) {
            return;
        }

        this.requestId = requestId;
        shareScene = shareToTimeline ? "timeline" : "wechat";

        if (!wxApi.isWXAppInstalled()) {
            IdLabelPair pair = new IdLabelPair(requestId, shareScene);
            pair.setSerial(24929);
            pair.setLabel("要先安装微信哦~");
            RxBus.post(pair);
            resetRequestId();
            resetShareScene();
            return;
        }

        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = webpageUrl;
        WXMediaMessage mediaMessage = new WXMediaMessage(webObj);
        mediaMessage.title = title;
        mediaMessage.description = description;
        // compressBitmap recycles the bitmap passed in, so callers must not use it afterwards. On
        // the fallback path that bitmap is the launcher icon decoded just for this share.
        mediaMessage.thumbData = compressBitmap(bitmap, true);
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.message = mediaMessage;
        request.transaction = buildTransaction("webpage");
        request.scene = (shareToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
        wxApi.sendReq(request);
    }

    /**
     * Two-pass decode. The first pass only reads the image size, which sets a power-of-two sample
     * size against the screen; the second decodes the reduced bitmap. Returns null if the bytes
     * cannot be decoded; otherwise returns a centred square scaled so its side is 150px.
     */
    private Bitmap decodeThumbnail(byte[] bitmapArray) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap; it only fills outWidth and
        // outHeight for calculateInSampleSize.
        BitmapFactoryInstrumentation.decodeByteArray(bitmapArray, 0, bitmapArray.length, options);
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        options.inSampleSize = calculateInSampleSize(options, screenWidth, screenHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactoryInstrumentation.decodeByteArray(bitmapArray, 0, bitmapArray.length, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float megWidth = 150.0f;
        float megHeight = 150.0f;
        // Takes the larger ratio so the shorter side ends up at 150px. Example: a 600x300 bitmap
        // gives max(0.25, 0.5) = 0.5, the crop below keeps the centre 300x300 starting at x = 150,
        // and scaling makes it 150x150.
        float scale = Math.max(megWidth / (float) width, megHeight / (float) height);
        matrix.setScale(scale, scale);
        int x = 0;
        int y = 0;
        int cropWidth = width;
        int cropHeight = height;
        // crop a centered square along the shorter side
        if (bitmap.getHeight() > bitmap.getWidth()) {
            y = (int) ((bitmap.getHeight() - bitmap.getWidth()) / 2f);
            cropHeight = width;
        } else if (bitmap.getHeight() < bitmap.getWidth()) {
            x = (int) ((bitmap.getWidth() - bitmap.getHeight()) / 2f);
            cropWidth = height;
        }
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight, matrix, false);
        // createBitmap can return the source itself, so the original is recycled only when a new
        // bitmap was made.
        if (bitmap != croppedBitmap) {
            bitmap.recycle();
            System.gc();
        }
        return croppedBitmap;
    }

    /**
     * Doubles the sample size until both scaled dimensions fit the bounds; an image already within
     * bounds gets 1. Example: a 4000x3000 image against a 1080x1920 screen: at 2, 2000 > 1080, so
     * it doubles; at 4, 1000 and 750 both fit, giving 4.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Each subscription makes one blocking OkHttp call on the io scheduler and emits a single
     * decoded thumbnail, then completes. An empty URL errors at once without a request. A non-2xx
     * status is closed and emitted as an HttpException, and IOExceptions are logged and forwarded
     * to onError.
     */
    private Observable<Bitmap> downloadImage(final String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return Observable.error(new IllegalArgumentException(
                    "WeixinHelper downloadImage params url is null"));
        }

        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    // 创建一个Request
                    Request.Builder builder = new Request.Builder()
                            .url(imgUrl);

                    final Request request = !(builder instanceof Request.Builder)
                            ? builder.build() : OkHttp3Instrumentation.build(builder);
                    // download the image
                    okhttp3.Response response = (!(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall(okHttpClient, request)).execute();
                    if (response.isSuccessful()) {
                        // decode the thumbnail
                        Bitmap bitmap = decodeThumbnail(response.body().bytes());
                        if (bitmap != null) {
                            subscriber.onNext(bitmap);
                            subscriber.onCompleted();
                        }
                    } else {
                        // Wraps the status and body in a Retrofit error response, so download
                        // failures arrive as the same HttpException type as the Retrofit calls
                        // produce.
                        HttpException error = new HttpException(
                                Response.error(response.code(), response.body())
                        );
                        response.close();
                        subscriber.onError(error);
                    }
                } catch (IOException ex) {
                    DebugLog.debugTag("Exception", ex.getMessage());
                    subscriber.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 创建追踪请求的身份标志
     */
    private String buildTransaction(final String type) {
        // The tag is the type prefix followed by the current millisecond count, for example "img"
        // plus the millis. Two calls in the same millisecond get the same tag.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Encodes the bitmap as JPEG at quality 85 for the message thumbnail. With isRecycle true, the
     * source bitmap is recycled after encoding, so it must not be drawn or reused.
     */
    private byte[] compressBitmap(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (isRecycle) {
            bitmap.recycle();
        }

        byte[] imageData = output.toByteArray();

        try {
            output.close();
        } catch (Exception e) {
            DebugLog.debugTag("Exception", e.getMessage());
        }
        return imageData;
    }

    /**
     * This app id is used both to register with the SDK in init and in every PayReq.
     */
    private String getAppId() {
        return "YOUR_WEIXIN_APP_ID";
    }

    @SuppressWarnings("SpellCheckingInspection")
    private String getPartnerId() {
        return "YOUR_WEIXIN_PARTNER_ID";
    }

}
