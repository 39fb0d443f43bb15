/*
 * Shared success dialog for a redeemed item. Subclasses supply the texts, image, web path and
 * detail navigation through the abstract package-private getters, and this class lays them out and
 * wires the buttons. initViews binds the views, loads the image and attaches the close, WeChat,
 * Moments, Weibo and detail handlers. All share links come from getWebUrl(), and each share call
 * passes getHashId(). initData listens on the bus for IdLabelPair events carrying that same id and
 * shows their label as a toast until the dialog is destroyed.
 */
package com.veltadex.fanta.feature.redeem.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.event.IdLabelPair;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.config.OnlineConfigStore;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.fanta.feature.weibo.share.WeiboShareHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.functions.Action1;
import rx.functions.Func1;

public abstract class BaseRedeemSuccessfullyDialog extends FDDialogFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_column_redeem;
    }

    @Override
    protected void initData() {
        super.initData();
        // Only events carrying this dialog's hash id are shown here.
        addSubscription(bindUntilDestroy(RxBus.toObservable(IdLabelPair.class)).filter(new Func1<IdLabelPair, Boolean>() {
            @Override
            public Boolean call(IdLabelPair idLabelPair) {
                return getHashId() == idLabelPair.getSerial();
            }
        }).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // The raw Action1 receives a plain Object. The cast holds because the stream is
                // built from RxBus.toObservable(IdLabelPair.class).
                showLabel((IdLabelPair) o);
            }

            public void showLabel(IdLabelPair idLabelPair) {
                showShortToast(idLabelPair.getLabel());
            }
        }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Every view is looked up once here and captured by the listeners below, so the layout
        // from getLayoutId() must contain each of these ids.
        final TextView nicknameTextView = (TextView) findView(R.id.nickname);
        final TextView titleTextView = (TextView) findView(R.id.title);
        final ImageView columnImageView = (ImageView) findView(R.id.column_img);
        final TextView redeemSuccessfullyTextView = (TextView) findView(R.id.tv_redeem_success_hint);
        final TextView toDetailTextView = (TextView) findView(R.id.tv_to_detail);
        findView(R.id.close).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                dismiss();
            }
        });
        findView(R.id.weixin).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                String url = getH5Url();
                String title = getShareTitle();
                String description = getShareDesc();
                // The WeChat share sends the subclass share title, description and avatar URL. Its
                // only other difference from the Moments call is the false flag, where Moments
                // passes true.
                WeixinHelper.getInstance().shareWebpageByUrl(url, title, description, getAvatarUrl(), false, getHashId());
            }
        });
        findView(R.id.moments).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                String url = getH5Url();
                String title = getMomentsTitle();

                // Moments passes getMomentsTitle() as both the title and the description, so each
                // subclass packs the whole message into that one string.
                WeixinHelper.getInstance().shareWebpageByUrl(url, title, title, getAvatarUrl(), true, getHashId());
            }
        });
        findView(R.id.weibo).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Weibo gets plain text only, which is why each subclass puts getWebUrl() inside
                // getWeiboText().
                WeiboShareHelper.shareText(getWeiboText(), getHashId());
            }
        });
        // A null or empty nickname hides the row with GONE, so it takes no space. The speech album
        // dialog relies on this by returning null.
        String nickname = getNickname();
        if (!TextUtils.isEmpty(nickname)) {
            nicknameTextView.setVisibility(View.VISIBLE);
            nicknameTextView.setText(nickname);
        } else {
            nicknameTextView.setVisibility(View.GONE);
        }
        titleTextView.setText(getTitle());
        redeemSuccessfullyTextView.setText(getSuccessText());
        toDetailTextView.setText(getButtonText());
        toDetailTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                openDetail();
            }
        });
        ImageLoader.getInstance().displayImage(getImageUrl(), columnImageView,
                ImageUtils.plainOptions(R.drawable.image_place_holder_1688_716));
    }

    // Web URL of the redeemed item, used in the Weibo share text.
    String getWebUrl() {
        String weiboShareRoot = "http://" + OnlineConfigStore.getWeiboShareHost();
        return weiboShareRoot + getPath();
    }

    /**
     * Returns the same URL as getWebUrl(), here for both WeChat shares.
     */
    private String getH5Url() {
        return getWebUrl();
    }

    abstract String getPath();

    abstract String getTitle();

    abstract String getImageUrl();

    abstract String getNickname();

    abstract String getSuccessText();

    abstract String getButtonText();

    /**
     * Sent to the WeChat helper as the image URL for both WeChat shares. The two speech dialogs
     * return an empty string.
     */
    abstract String getAvatarUrl();

    abstract String getShareTitle();

    abstract String getShareDesc();

    abstract String getMomentsTitle();

    abstract String getWeiboText();

    /**
     * Runs when the detail button is tapped. Each implementation dismisses and navigates only when
     * its id is non-empty.
     */
    abstract void openDetail();
}
