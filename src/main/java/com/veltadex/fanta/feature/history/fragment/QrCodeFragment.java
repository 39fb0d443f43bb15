/*
 * Shows the logged-in user's profile card with a QR code. A logged-out user gets a toast and is
 * sent back before any profile view is filled. Otherwise the card is filled from AccountService's
 * UserInfo2: the avatar through ImageLoader, the name, title and introduction, a 512 by 512 QR
 * code built from a profile address ending in the user id, and a content string formatted with the
 * QR code name. An analytics event is sent after the card is filled.
 */
package com.veltadex.fanta.feature.history.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.account.model.UserInfo2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.AvatarOptionsFactory;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.service.AccountService;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QrCodeFragment extends BaseFragment {
    public static QrCodeFragment newInstance() {
        QrCodeFragment qrCodeFragment = new QrCodeFragment();

        return qrCodeFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qr_code;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.toolbar_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText("分答 - 付费语音问答");

        // The early return keeps getUserInfo from being read when no account is logged in.
        if (!AccountService.getInstance().isLoggedIn()) {
            Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
            return;
        }

        UserInfo2 userInfo = AccountService.getInstance().getUserInfo();
        ImageView avatarView = findViewById(R.id.avatar);
        // The avatar options are sized by the large avatar dimension, converted to pixels for this
        // device.
        ImageLoader.getInstance().displayImage(userInfo.getAvatar(), avatarView, AvatarOptionsFactory.createAvatarOptions(
                getResources().getDimensionPixelSize(R.dimen.fanta_avatar_large)));
        ((TextView) findViewById(R.id.name)).setText(userInfo.getName());
        ((TextView) findViewById(R.id.title)).setText(userInfo.getTitle());
        ((TextView) findViewById(R.id.introduction)).setText(userInfo.getIntroduction());
        ((ImageView) findViewById(R.id.qrcodeImage)).setImageBitmap(AvatarOptionsFactory.createQrCode(
                "http://app.example/tutor/" + userInfo.getId(), 512, 512));
        ((TextView) findViewById(R.id.content)).setText(getString(R.string.qr_code_content, userInfo.getQrCodeName()));

        // The event is tracked only on the logged-in path, because the logged-out branch returns
        // before reaching this call.
        trackEntryClick();
    }

    private void trackEntryClick() {
        Analytics.getInstance().trackEvent(getActivity(), "二维码入口点击");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
