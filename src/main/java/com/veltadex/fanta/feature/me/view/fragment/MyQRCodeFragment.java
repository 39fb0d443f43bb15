/*
 * Shows the signed-in account's profile next to a QR code built from the account id, with a logo
 * laid over the code. initData reads the cached account and the QR pixel size, and initView needs
 * both. initView fills the text and avatar views and starts loadQrCode. loadQrCode generates the
 * code asynchronously, pairs it with a scaled logo and applies both to the QR view. clearRootView
 * nulls the views so a late result is dropped, and releaseResources drops the account.
 */
package com.veltadex.fanta.feature.me.view.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.QrCodeUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.functions.Action1;

public final class MyQRCodeFragment extends FDFragment {

    /**
     * Account snapshot read once in initData; when it is null, initView leaves the views unfilled,
     * shows a toast and no QR code is requested.
     */
    private Expert tutor;

    private ImageView avatarImage;

    private TextView nameText;

    private TextView titleText;

    private TextView introductionText;

    private TextView contentText;

    private ImageView qrCodeImage;

    /**
     * Pixel edge of the QR view, taken from a dimension resource; the logo is sized from it.
     */
    private int qrCodeSize;

    public static MyQRCodeFragment newInstance() {
        return new MyQRCodeFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        tracker.setPage("基础", "二维码");
        tracker.track();

        // Must be read before initView, since loadQrCode divides it to size the logo.
        qrCodeSize = getResources().getDimensionPixelOffset(R.dimen.qr_code_fragment_my_width_height);

        tutor = AccountManager.getInstance().getAccount();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle("我的二维码");
        avatarImage = (ImageView) findView(R.id.image_view_user_avatar);
        nameText = (TextView) findView(R.id.text_view_user_name);
        titleText = (TextView) findView(R.id.text_view_user_title);
        introductionText = (TextView) findView(R.id.text_view_user_introduction);
        qrCodeImage = (ImageView) findView(R.id.image_view_user_qr_code);
        contentText = (TextView) findView(R.id.text_view_user_content);
        if (tutor != null) {
            ImageLoader.getInstance().displayImage(tutor.getAvatar(), avatarImage, ImageUtils.defaultAvatarOptions(getResources().getDimensionPixelSize(R.dimen.fanta_avatar_large)));
            nameText.setText(tutor.getNickname());
            titleText.setText(tutor.getTitle());
            introductionText.setText(tutor.getIntroduction());
            contentText.setText(getString(R.string.qr_code_content, tutor.getAnswersCount()));
            // The encoded text is a fixed address prefix followed by the account id, so each
            // account gets its own code.
            loadQrCode("http://qa.example/tutor/" + tutor.getId());
        } else {
            showShortToast("获取用户信息失败");
        }
    }

    private void loadQrCode(final String content) {
        // flatMap turns the generated drawable into a (background, logo) pair so that a single
        // subscriber sets both layers of the ImageView.
        bindLifecycle(QrCodeUtils.createQrCodeAsync(content).flatMap(new rx.functions.Func1<BitmapDrawable, rx.Observable<Pair<BitmapDrawable, Bitmap>>>() {
            @Override
            public rx.Observable<Pair<BitmapDrawable, Bitmap>> call(BitmapDrawable qrCodeBackground) {
                if (qrCodeBackground != null) {
                    Bitmap logoBitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.logo_share);
                    // Each side of the logo is a fifth of qrCodeSize under integer division, so
                    // 500 px gives a 100 by 100 logo and 503 px also gives 100.
                    logoBitmap = ImageUtils.scaleBitmap(logoBitmap, qrCodeSize / 5, qrCodeSize / 5);
                    if (logoBitmap != null) {
                        return rx.Observable.just(new Pair<BitmapDrawable, Bitmap>(qrCodeBackground, logoBitmap));
                    } else {
                        // When the logo cannot be decoded or scaled, the QR code is still shown,
                        // just without an overlay.
                        return rx.Observable.just(new Pair<BitmapDrawable, Bitmap>(qrCodeBackground, null));
                    }
                } else {
                    // With no generated code, both halves are null, so the subscriber clears the
                    // view's background and image.
                    return rx.Observable.just(new Pair<BitmapDrawable, Bitmap>(null, null));
                }
            }
        })).subscribe(new Action1<Pair<BitmapDrawable, Bitmap>>() {
            @Override
            public void call(Pair<BitmapDrawable, Bitmap> pair) {
                // The view field is null once clearRootView has run, so a result that arrives after
                // that is dropped.
                if (qrCodeImage != null) {
                    qrCodeImage.setBackground(pair.getFirst());
                    qrCodeImage.setImageBitmap(pair.getSecond());
                }
            }
        }, new IgnoreThrowableAction());
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Views are nulled here so that the QR subscriber's null check can tell that the view
        // hierarchy is gone.
        avatarImage = null;
        nameText = null;
        titleText = null;
        qrCodeImage = null;
        introductionText = null;
        contentText = null;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // The account is held until release, after clearRootView, and is not read again once the
        // views exist.
        tutor = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_qr_code;
    }

}
