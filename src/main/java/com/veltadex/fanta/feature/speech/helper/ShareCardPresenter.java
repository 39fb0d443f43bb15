/*
 * Builds a share card image for a speech album and sends it through one of three channels when a
 * matching share event arrives on RxBus. Each subscription keeps only events for this fragment's
 * position, copies channel, album, share key and seat count into fields, and calls renderCard.
 * renderCard inflates an off-screen layout and fills its text. The chain then loads the account
 * avatar, builds a QR code for the gift link with a logo, and finally draws the card to a bitmap
 * in shareImage and dispatches it. A shareGeneration counter, bumped per render and captured by
 * the async steps, stops the success steps of an older chain once a newer event has started.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model6.Expert;
import com.veltadex.network.model.AlbumDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.QrCodeUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.config.OnlineConfigStore;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.fanta.feature.weixin.view.share.WeixinImageSharer;
import com.veltadex.fanta.feature.speech.payload.ShareAlbumToMoments;
import com.veltadex.fanta.feature.speech.payload.ShareAlbumToWeibo;
import com.veltadex.fanta.feature.speech.payload.ShareAlbumToWeixin;
import com.veltadex.fanta.feature.weibo.share.WeiboShareHelper;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ShareCardPresenter extends FragmentPresenter {
    /**
     * Chooses in shareImage how the bitmap leaves the app: WB sends it with a share text, WX saves
     * a JPEG and shares its path, and TIMELINE passes the bitmap on directly.
     */
    private enum ShareChannel {
        WX,
        TIMELINE,
        WB
    }
    private ShareChannel shareChannel;
    /**
     * Incremented by each renderCard. The avatar and QR callbacks compare it with the value they
     * captured; for example, two quick events give 1 then 2, and the first chain's avatar callback
     * sees 2 and stops.
     */
    private int shareGeneration;
    private AlbumDetail speechAlbum;
    private String shareKey;

    /**
     * Copied from the event; it feeds both the card's seat line and the WB share text.
     */
    private int remainingSeats;
    /**
     * Inflated afresh for each render and never attached to a window, so shareImage has to measure
     * and lay it out by hand before drawing.
     */
    private View shareView;
    private AvatarView sharerAvatar;
    private TextView sharerNickname;
    private TextView shareCount;
    private TextView titleText;
    private TextView participatedText;
    private TextView countText;
    private TextView durationText;
    private ImageView qrImage;

    /**
     * Subscribing here means events are handled from construction on; with no fragment,
     * subscribeEvents returns and this presenter never reacts.
     */
    public ShareCardPresenter(@NonNull FDFragment fragment) {
        super(fragment);
        subscribeEvents();
    }

    private void subscribeEvents() {
        FDFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }

        // Events whose position differs from this fragment's are filtered out; failures in the
        // stream go to a toast error handler built with the context available at subscribe time.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(ShareAlbumToWeixin.class))
                .filter(new Func1<ShareAlbumToWeixin, Boolean>() {
                    @Override
                    public Boolean call(ShareAlbumToWeixin event) {
                        return getFragmentPosition() == event.getPosition();
                    }
                })
                .subscribe(new Action1() {

                    @Override
                    public void call(Object o) {
                        onWeixinShare((ShareAlbumToWeixin) o);
                    }

                    // These fields are read again after the avatar and QR code load
                    // asynchronously. A newer share event overwrites them, so an older chain stops.
                    public void onWeixinShare(ShareAlbumToWeixin event) {
                        shareChannel = ShareChannel.WX;
                        speechAlbum = event.getAlbum();
                        shareKey = event.getShareKey();
                        remainingSeats = event.getRemainingSeats();
                        renderCard(event.getDuration(), remainingSeats);
                    }

                }, new ToastHttpErrorHandler(getShareContext())));
        // Same handling as the WX stream, differing only in the channel stored.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(ShareAlbumToMoments.class))
                .filter(new Func1<ShareAlbumToMoments, Boolean>() {
                    @Override
                    public Boolean call(ShareAlbumToMoments event) {
                        return getFragmentPosition() == event.getPosition();
                    }
                })
                .subscribe(new Action1() {

                    @Override
                    public void call(Object o) {
                        onTimelineShare((ShareAlbumToMoments) o);
                    }

                    public void onTimelineShare(ShareAlbumToMoments event) {
                        shareChannel = ShareChannel.TIMELINE;
                        speechAlbum = event.getAlbum();
                        shareKey = event.getShareKey();
                        remainingSeats = event.getRemainingSeats();
                        renderCard(event.getDuration(), remainingSeats);
                    }

                }, new ToastHttpErrorHandler(getShareContext())));
        // Same handling again for the WB channel.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(ShareAlbumToWeibo.class))
                .filter(new Func1<ShareAlbumToWeibo, Boolean>() {
                    @Override
                    public Boolean call(ShareAlbumToWeibo event) {
                        return getFragmentPosition() == event.getPosition();
                    }
                })
                .subscribe(new Action1() {

                    @Override
                    public void call(Object o) {
                        onWeiboShare((ShareAlbumToWeibo) o);
                    }

                    public void onWeiboShare(ShareAlbumToWeibo event) {
                        shareChannel = ShareChannel.WB;
                        speechAlbum = event.getAlbum();
                        shareKey = event.getShareKey();
                        remainingSeats = event.getRemainingSeats();
                        renderCard(event.getDuration(), remainingSeats);
                    }

                }, new ToastHttpErrorHandler(getShareContext())));
    }

    /**
     * The generation is bumped before inflating, so even a failed render invalidates any chain
     * still in flight.
     */
    private void renderCard(int audioDuration, int remainingSeats) {
        shareGeneration++;
        if (inflateShareView()) {
            fillShareCard(audioDuration, remainingSeats);
        } else {
            showShareFailed();
        }
    }

    private void showShareFailed() {
        showToast("分享失败");
    }

    /**
     * Joins the seat count, title and gift link into the WB text; for example, 3 seats, title T
     * and key k give "...送出3个免费名额听T..." followed by the URL ending in
     * "/speech/gift?share_key=k&from=android_app".
     */
    private String buildShareText(int remainingSeats, String title, String shareKey) {
        return "#听学小站小讲#送出" + remainingSeats + "个免费名额听" + title + "｜听学小站小讲，私家干货亲授（分享自@听学小站）" +
                buildShareUrl("/speech/gift?share_key=" + shareKey + "&from=android_app");
    }

    /**
     * The host is read from online config on every call, with the scheme fixed to http.
     */
    private String buildShareUrl(String urlPath) {
        return "http://" + OnlineConfigStore.getWeiboShareHost() + urlPath;
    }

    private void shareImagePath(String imagePath) {
        FDFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        WeixinImageSharer.share(fragment, imagePath);
    }

    /**
     * Writes to the external cache dir, named after the album id. An existing file is deleted
     * first; a failed delete or a write IOException returns null, which the WX branch reports as a
     * failed share. try-with-resources closes the stream.
     */
    private File saveShareImage(String name, Bitmap bitmap) {
        File shotFile = new File(getActivity().getExternalCacheDir() + "/" + name + ".jpg");
        if (shotFile.exists()) {
            if (!shotFile.delete()) {
                return null;
            }
        }
        try (FileOutputStream fos = new FileOutputStream(shotFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            DebugLog.debugTag("Exception", e.getMessage());
            return null;
        }
        return shotFile;
    }

    private Context getShareContext() {
        FDFragment fragment = getFragment();
        return fragment != null ? fragment.getContext() : null;
    }

    /**
     * Inflates with a null root and looks up every child view, replacing the previous card's
     * references; returns false only when the fragment is gone.
     */
    private boolean inflateShareView() {
        FDFragment fragment = getFragment();
        if (fragment == null) {
            return false;
        }
        shareView = LayoutInflater.from(getShareContext())
                .inflate(R.layout.layout_share_speech_album_image, null);
        sharerAvatar = (AvatarView) shareView.findViewById(R.id.sharer_avatar);
        sharerNickname = (TextView) shareView.findViewById(R.id.sharer_nickname);
        shareCount = (TextView) shareView.findViewById(R.id.share_count);
        titleText = (TextView) shareView.findViewById(R.id.tv_title);
        participatedText = (TextView) shareView.findViewById(R.id.tv_participated);
        countText = (TextView) shareView.findViewById(R.id.tv_count);
        durationText = (TextView) shareView.findViewById(R.id.tv_duration);
        qrImage = (ImageView) shareView.findViewById(R.id.Qr_image);
        return true;
    }

    /**
     * Needs the album, a non-empty share key and the inflated view, or the share fails.
     * audioDuration / 60 is integer division, so 150 shows as 2.
     */
    private void fillShareCard(int audioDuration, int remainingSeats) {
        if (speechAlbum == null || TextUtils.isEmpty(shareKey) || shareView == null) {
            showShareFailed();
            return;
        }
        // A signed-in account supplies the nickname here and the avatar in the next step; without
        // one the share fails.
        Expert account = AccountManager.getInstance().getAccount();
        if (account != null) {
            sharerNickname.setText(String.format(Locale.getDefault(), "%s买单请你听", account.getNickname()));
            shareCount.setText(String.format(Locale.getDefault(), "仅余%d席，先到先得", remainingSeats));
            titleText.setText(speechAlbum.getTitle());
            countText.setText(String.valueOf(speechAlbum.getItemsCount()));
            durationText.setText(String.valueOf(audioDuration / 60));
            participatedText.setText(String.valueOf(speechAlbum.getTotalParticipantsCount()));
            loadSharerAvatar();
        } else {
            showShareFailed();
        }
    }

    /**
     * The account is read again because the avatar URL is needed here. The generation is captured
     * before the load starts, and only a completed load of the current render moves on to
     * loadQrCode. A cancelled or failed load shows the failure toast. The corner value is half of
     * 80dp.
     */
    private void loadSharerAvatar() {
        Expert account = AccountManager.getInstance().getAccount();
        String avatarUrl = account != null ? account.getAvatar() : null;
        final int generation = shareGeneration;
        if (avatarUrl == null) {
            showShareFailed();
            return;
        }
        ImageLoader.getInstance().displayImage(avatarUrl, sharerAvatar,
                ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(80) / 2),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        showShareFailed();
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        showShareFailed();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (generation == shareGeneration) {
                            loadQrCode();
                        }
                    }
                });
    }

    /**
     * Measures with AT_MOST 360dp by 640dp, so the card never exceeds that size. It is laid out at
     * 0,0 and drawn onto an ARGB_4444 bitmap of the measured size. The layout step is needed
     * because the detached view has no bounds otherwise.
     */
    private void shareImage() {
        if (shareView == null) {
            showShareFailed();
            return;
        }
        int measureWidth = View.MeasureSpec.makeMeasureSpec(ScreenUtils.dpToPx(360), View.MeasureSpec.AT_MOST);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(ScreenUtils.dpToPx(640), View.MeasureSpec.AT_MOST);
        shareView.measure(measureWidth, measuredHeight);
        final Bitmap bitmap = Bitmap.createBitmap(shareView.getMeasuredWidth(), shareView.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bitmap);
        shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
        shareView.draw(c);

        // The channel is the one stored by the most recent handled event.
        switch (shareChannel) {
            case WB:
                WeiboShareHelper.shareBitmap(buildShareText(remainingSeats, speechAlbum.getTitle(), shareKey), bitmap, getFragmentPosition());
                break;
            case WX:
                File shareFile = saveShareImage(speechAlbum.getId(), bitmap);
                if (shareFile != null) {
                    shareImagePath(shareFile.getAbsolutePath());
                } else {
                    showShareFailed();
                }
                break;
            case TIMELINE:
                WeixinHelper.getInstance()
                        .shareImage(bitmap, true, getFragmentPosition());
                break;
        }
    }

    /**
     * Encodes the same gift link as buildShareText. The QR code is built asynchronously, and
     * flatMap pairs it with the app logo scaled to the size set in the comment below; for example,
     * a 500px dimen gives a 100px logo.
     */
    private void loadQrCode() {
        final Context context = getShareContext();
        if (shareKey == null || context == null) {
            showShareFailed();
            return;
        }
        final String url = buildShareUrl("/speech/gift?share_key=" + shareKey + "&from=android_app");
        final Resources resources = context.getResources();
        final int generation = shareGeneration;
        QrCodeUtils.createQrCodeAsync(url)
                .flatMap(new Func1<BitmapDrawable, Observable<Pair<BitmapDrawable, Bitmap>>>() {
                    @Override
                    public Observable<Pair<BitmapDrawable, Bitmap>> call(BitmapDrawable qr) {
                        // The logo drawn over the QR code is a fifth of its size
                        int logoSize = resources.getDimensionPixelSize(R.dimen.speech_gift_qr_code_size) / 5;
                        Bitmap logo = ImageUtils.scaleBitmap(BitmapFactoryInstrumentation.decodeResource(resources, com.veltadex.fanta.R.drawable.logo),
                                logoSize, logoSize);
                        return Observable.just(new Pair(qr, logo));
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onQrLoaded((Pair<BitmapDrawable, Bitmap>) o);
                    }

                    public void onQrLoaded(Pair<BitmapDrawable, Bitmap> qrAndLogo) {
                        // A newer render has started, so this QR result is dropped and nothing is
                        // shared.
                        if (generation != shareGeneration) {
                            return;
                        }
                        // The QR code becomes the ImageView's background and the logo its image,
                        // so the logo is drawn over the code.
                        qrImage.setBackground(qrAndLogo.getFirst());
                        qrImage.setImageBitmap(qrAndLogo.getSecond());
                        shareImage();
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onQrError((Throwable) o);
                    }

                    // Errors from QR creation only show their message; the card is not shared.
                    public void onQrError(Throwable throwable) {
                        showToast(throwable.getMessage());
                    }
                });
    }
}
