/*
 * Turns a gift-share request for a speech into a rendered image and hands it to the WX, TIMELINE
 * or WB target. Share events arrive over RxBus, are filtered to this fragment, and store the
 * speech, share key, seat count and platform in fields; an off-screen layout is then inflated and
 * filled with text. Images load in a fixed chain: owner avatar, then sharer avatar, then QR code,
 * each step started from the previous one's completion callback. The last step draws the layout
 * into a bitmap and dispatches it by platform. shareGeneration lets a newer request stop an older
 * chain between steps.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.Expert;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.QrCodeUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.fragment.GKFragment;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.audio.GKFragmentPresenter;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.config.OnlineConfigStore;
import com.veltadex.fanta.feature.speech.payload.ShareGiftToMoments;
import com.veltadex.fanta.feature.speech.payload.ShareGiftToWeibo;
import com.veltadex.fanta.feature.speech.payload.ShareGiftToWeixin;
import com.veltadex.fanta.feature.weibo.share.WeiboShareHelper;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.fanta.feature.weixin.view.share.WeixinImageSharer;
import com.veltadex.net.BackendUrl;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SpeechGiftShareHelper extends GKFragmentPresenter {

    /**
     * Written by the latest share event and read by every later step of the chain. remainingSeats
     * is also used to build the WB share text.
     */
    private SpeechDetail speech;
    private String shareKey;
    private int remainingSeats;
    /**
     * Incremented once per share request. Each asynchronous step captures it and continues only
     * while it still matches, so only the newest request's chain reaches rendering.
     */
    private int shareGeneration;

    /**
     * Selects the branch in renderShareImage; set by whichever event arrived last.
     */
    private SharePlatform platform;

    // 分享视图
    private View shareView;
    /**
     * Children of shareView. They are looked up again on every inflate, so they point into the
     * most recently inflated layout.
     */
    private AvatarView sharerAvatar;
    private TextView sharerName;
    private TextView shareCount;
    private TextView speechTitle;
    private TextView ownerName;
    private TextView ownerTitle;
    private AvatarView ownerAvatar;
    private ImageView qrImage;
    private TextView speechInfo;

    /**
     * bindEvents runs only here, so if getFragment returns null at this point no share events are
     * ever handled.
     */
    public SpeechGiftShareHelper(GKFragment fragment) {
        super(fragment);
        bindEvents();
    }

    // 最终选择的分享方式
    private enum SharePlatform {
        WX, TIMELINE, WB
    }

    /**
     * Each of the three subscriptions is tied to the fragment lifecycle through bindLifecycle and
     * registered with addSubscription. Each accepts only events whose fragment hash equals this
     * presenter's, so share requests from other screens are ignored. The handlers differ only in
     * the platform they record.
     */
    private void bindEvents() {
        GKFragment fragment = getFragment();
        if (fragment != null) {
            fragment.addSubscription(fragment.bindLifecycle(
                    RxBus.toObservable(ShareGiftToWeixin.class))
                    .filter(new Func1<ShareGiftToWeixin, Boolean>() {
                        @Override
                        public Boolean call(ShareGiftToWeixin shareGiftToWeixin) {
                            return getFragmentHash() == shareGiftToWeixin.getFragmentHash();
                        }
                    })
                    .subscribe(new Action1<ShareGiftToWeixin>() {
                        @Override
                        public void call(ShareGiftToWeixin shareGiftToWeixin) {
                            // These values are kept in fields because the later asynchronous steps
                            // read them. A new event overwrites them, so an older chain stops.
                            platform = SharePlatform.WX;
                            speech = shareGiftToWeixin.getSpeech();
                            shareKey = shareGiftToWeixin.getShareKey();
                            remainingSeats = shareGiftToWeixin.getRemainingSeats();
                            // Duration and seat count are passed straight on to fill the layout.
                            shareSpeech(shareGiftToWeixin.getDuration(), remainingSeats);
                        }
                    }, new ToastHttpErrorHandler(getContext())));

            fragment.addSubscription(fragment.bindLifecycle(
                    RxBus.toObservable(ShareGiftToMoments.class))
                    .filter(new Func1<ShareGiftToMoments, Boolean>() {
                        @Override
                        public Boolean call(ShareGiftToMoments shareGiftToMoments) {
                            return getFragmentHash() == shareGiftToMoments.getFragmentHash();
                        }
                    })
                    .subscribe(new Action1<ShareGiftToMoments>() {
                        @Override
                        public void call(ShareGiftToMoments shareGiftToMoments) {
                            platform = SharePlatform.TIMELINE;
                            speech = shareGiftToMoments.getSpeech();
                            shareKey = shareGiftToMoments.getShareKey();
                            remainingSeats = shareGiftToMoments.getRemainingSeats();
                            shareSpeech(shareGiftToMoments.getDuration(), remainingSeats);
                        }
                    }, new ToastHttpErrorHandler(getContext())));

            fragment.addSubscription(fragment.bindLifecycle(
                    RxBus.toObservable(ShareGiftToWeibo.class))
                    .filter(new Func1<ShareGiftToWeibo, Boolean>() {
                        @Override
                        public Boolean call(ShareGiftToWeibo shareGiftToWeibo) {
                            return getFragmentHash() == shareGiftToWeibo.getFragmentHash();
                        }
                    })
                    .subscribe(new Action1<ShareGiftToWeibo>() {
                        @Override
                        public void call(ShareGiftToWeibo shareGiftToWeibo) {
                            platform = SharePlatform.WB;
                            speech = shareGiftToWeibo.getSpeech();
                            shareKey = shareGiftToWeibo.getShareKey();
                            remainingSeats = shareGiftToWeibo.getRemainingSeats();
                            shareSpeech(shareGiftToWeibo.getDuration(), remainingSeats);
                        }
                    }, new ToastHttpErrorHandler(getContext())));
        }
    }

    private void shareSpeech(final int speechDuration, final int remainingSeat) {
        // Bumped before inflating so that callbacks from any earlier chain see a mismatch and
        // stop.
        shareGeneration++;
        if (inflateShareView()) {
            // 依次显示URL图片
            fillShareView(speechDuration, remainingSeat);
        } else {
            showShareFailed();
        }
    }

    private void showShareFailed() {
        showToast("分享失败");
    }

    /**
     * Builds the WB share text: a fixed promotional sentence containing the sharer's nickname, the
     * seat count and the course title, followed by the gift link. For example, share key K yields
     * a link ending in /speech/gift?share_key=K&from=android_app.
     */
    private String buildShareText(String sharer, int seatCount, String course, String shareKey) {
        return "#示例课堂#" + sharer + "送" + seatCount + "个好友免费听" + course
                + "｜小讲，即学即用的实操攻略（分享自@示例课堂）"
                + buildShareUrl("/speech/gift?share_key=" + shareKey + "&from=android_app");
    }

    private String buildShareUrl(String url) {
        String host = OnlineConfigStore.getWeiboShareHost();
        return "http://" + host + url;
    }

    /**
     * Hands a saved image path to WeixinImageSharer; does nothing once the fragment is gone.
     */
    private void openShareUrl(String path) {
        GKFragment fragment = getFragment();
        if (fragment != null) {
            WeixinImageSharer.share(fragment, path);
        }
    }

    /**
     * Writes the bitmap as a quality-90 JPEG named after the given name in the activity's external
     * cache directory. An existing file of that name is deleted first, and a failed delete returns
     * null. An IOException is logged and also returns null, so callers treat null as failure.
     * Because the name passed in is the speech id, sharing the same speech again reuses one file.
     */
    private File saveBitmapToFile(String name, Bitmap bitmap) {
        File dir = getActivity().getExternalCacheDir();
        File file = new File(dir + "/" + name + ".jpg");
        if (file.exists()) {
            if (!file.delete()) {
                return null;
            }
        }
        // try-with-resources closes the stream on both the success and the exception path.
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.flush();
            return file;
        } catch (IOException ioe) {
            DebugLog.debugTag("Exception", ioe.getMessage());
        }
        return null;
    }

    /**
     * Returns null once the fragment is gone; loadQrCode checks for that before starting.
     */
    private Context getContext() {
        GKFragment fragment = getFragment();
        if (fragment != null) {
            return fragment.getContext();
        }
        return null;
    }

    /**
     * Inflates a fresh copy of the share layout on every request, with no parent since it is never
     * attached, and looks up its child views again. Returns false only when there is no fragment.
     */
    private boolean inflateShareView() {
        GKFragment fragment = getFragment();
        if (fragment != null) {
            shareView = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_share_speech_image, null);

            sharerAvatar = (AvatarView) shareView.findViewById(R.id.sharer_avatar);

            sharerName = (TextView) shareView.findViewById(R.id.sharer_nickname);

            shareCount = (TextView) shareView.findViewById(R.id.share_count);

            speechTitle = (TextView) shareView.findViewById(R.id.speech_title);

            ownerName = (TextView) shareView.findViewById(R.id.speech_owner_name);

            ownerTitle = (TextView) shareView.findViewById(R.id.speech_owner_title);

            ownerAvatar = (AvatarView) shareView.findViewById(R.id.speech_owner_avatar);

            qrImage = (ImageView) shareView.findViewById(R.id.Qr_image);

            speechInfo = (TextView) shareView.findViewById(R.id.speech_info);

            return true;
        }
        return false;
    }

    private void fillShareView(int speechDuration, int remainingSeat) {

        // A missing speech, an empty share key or a missing layout aborts before any image load
        // starts.
        if (speech == null || TextUtils.isEmpty(shareKey) || shareView == null) {
            showShareFailed();
            return;
        }

        Expert expert = AccountManager.getInstance().getAccount();
        if (expert == null) {
            showShareFailed();
            return;
        }

        sharerName.setText(String.format(Locale.getDefault(), "%s买单请你听", expert.getNickname()));
        shareCount.setText(String.format(Locale.getDefault(), "仅余%d席，先到先得", remainingSeat));
        // Duration arrives in seconds and is shown in whole minutes by integer division. For
        // example, 754 seconds shows 12.
        speechInfo.setText(String.format(Locale.getDefault(), "%d分钟语音 | %d人已购买",
                speechDuration / 60, speech.getParticipantsCount()));
        speechTitle.setText(speech.getTitle());
        ownerName.setText(speech.getRespondent().getName());
        ownerTitle.setText(speech.getRespondent().getTitle());

        String url = speech.getIcon();
        // The image chain starts here; every later step runs from an image-load callback.
        loadOwnerAvatar(url);
    }

    /**
     * First step: loads the URL into ownerAvatar with avatar options whose value is half of 43 dp.
     * On success it moves on to the sharer's avatar; failure or cancellation shows the failure
     * toast.
     */
    private void loadOwnerAvatar(String url) {
        final int generation = shareGeneration;
        ImageLoader.getInstance().displayImage(
                url,
                ownerAvatar,
                ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(43) / 2),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        showShareFailed();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // A newer share has replaced the fields this chain reads, so it stops.
                        if (generation == shareGeneration) {
                            loadSharerAvatar();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        showShareFailed();
                    }
                });
    }

    /**
     * Second step: loads the current account's avatar into sharerAvatar with half of 80 dp, then
     * continues to the QR code on success. The account is read again here, so a missing account or
     * avatar URL fails the share without loading anything.
     */
    private void loadSharerAvatar() {
        final int generation = shareGeneration;
        Expert expert = AccountManager.getInstance().getAccount();
        String url = null;
        if (expert != null) {
            url = expert.getAvatar();
        }
        if (url == null) {
            showShareFailed();
        } else {
            ImageLoader.getInstance().displayImage(
                    url,
                    sharerAvatar,
                    ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(80) / 2),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            showShareFailed();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (generation == shareGeneration) {
                                loadQrCode();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            showShareFailed();
                        }
                    });
        }
    }

    /**
     * Final step: lays out the filled layout off screen, draws it into a bitmap and sends the
     * result to the recorded platform.
     */
    private void renderShareImage() {
        if (shareView == null) {
            showShareFailed();
            return;
        }
        int pageWidth = 360;
        int pageHeight = 640;
        // AT_MOST lets the layout take its natural size up to 360 × 640 dp. The bitmap then uses
        // that measured size in pixels.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                ScreenUtils.dpToPx(pageWidth), View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                ScreenUtils.dpToPx(pageHeight), View.MeasureSpec.AT_MOST);
        shareView.measure(widthMeasureSpec, heightMeasureSpec);
        // 创建对应大小的bitmap
        Bitmap bmp = Bitmap.createBitmap(shareView.getMeasuredWidth(), shareView.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        // The view is never attached to a window, so it has to be measured and laid out by hand
        // before draw; otherwise its children would have no size or position when drawn.
        shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
        shareView.draw(canvas);

        switch (platform) {
            case WX:
                // WX saves the bitmap to a file named after the speech id and shares the file
                // path. The other branches pass the bitmap itself along with the fragment hash.
                File imageFile = saveBitmapToFile(speech.getId(), bmp);
                if (imageFile != null) {
                    openShareUrl(imageFile.getAbsolutePath());
                } else {
                    showShareFailed();
                }
                break;
            case TIMELINE:
                WeixinHelper.getInstance().shareImage(
                        bmp, true, getFragmentHash());
                break;
            case WB:
                // The WB text needs the sharer's nickname, so the account is read again, and a
                // missing account fails the share.
                Expert expert = AccountManager.getInstance().getAccount();
                if (expert != null) {
                    String shareText = buildShareText(expert.getNickname(),
                            remainingSeats,
                            speech.getTitle(),
                            shareKey);
                    WeiboShareHelper.shareBitmap(shareText, bmp, getFragmentHash());
                } else {
                    showShareFailed();
                }
                break;
        }
    }

    /**
     * Third step: builds the gift URL and generates its QR code asynchronously. It then decodes
     * the app logo scaled to one fifth of the QR code dimension and sets the code as the ImageView
     * background with the logo as its image, so the logo is drawn over the code before rendering.
     */
    @SuppressWarnings("ConstantConditions")
    private void loadQrCode() {
        Context context = getContext();

        // Checked before any asynchronous work. The context supplies the resources used later in
        // the chain.
        if (shareKey == null || context == null) {
            showShareFailed();
            return;
        }

        // create a QR code
        final String host = HeaderRetrofitClient.getInstance().getHost();
        // Unlike the WB text, this link takes its host from the API client and passes it through
        // BackendUrl.rewrite. The query is appended after the rewrite, so share key K gives the
        // rewritten URL followed by ?share_key=K&from=android_app.
        final String url = BackendUrl.rewrite("http://" + host + "/speech/gift");
        final String queryUrl = url + "?share_key=" + shareKey + "&from=android_app";
        final Resources resources = context.getResources();
        final int generation = shareGeneration;

        QrCodeUtils.createQrCodeAsync(queryUrl)
                .flatMap(new Func1<BitmapDrawable, Observable<Pair<BitmapDrawable, Bitmap>>>() {
                    @Override
                    public Observable<Pair<BitmapDrawable, Bitmap>> call(BitmapDrawable drawable) {
                        // For example, a QR dimension of 500 px gives a 100 × 100 px logo.
                        int iconSize = resources.getDimensionPixelSize(R.dimen.speech_gift_qr_code_size) / 5;
                        Bitmap logo = ImageUtils.scaleBitmap(BitmapFactoryInstrumentation.decodeResource(resources, R.drawable.logo), iconSize, iconSize);
                        return Observable.just(new Pair<>(drawable, logo));
                    }
                })
                .subscribe(new Action1<Pair<BitmapDrawable, Bitmap>>() {
                    @Override
                    public void call(Pair<BitmapDrawable, Bitmap> pair) {
                        // A newer share started in the meantime and will render through its own
                        // chain, so this result is dropped.
                        if (generation != shareGeneration) {
                            return;
                        }
                        qrImage.setBackground(pair.getFirst());
                        qrImage.setImageBitmap(pair.getSecond());
                        renderShareImage();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // QR errors show the exception's message rather than the generic failure
                        // toast.
                        showToast(throwable.getMessage());
                    }
                });
    }
}
