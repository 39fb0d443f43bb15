/*
 * Drives a promotional share for one configured column: it offers a dialog once, then, on request,
 * draws the user's nickname and avatar over a downloaded background into a bitmap and sends it to
 * WeChat. The constructor subscribes to four bus event types, each tied to the fragment lifecycle
 * and filtered to this instance by getViewId or the fragment position. A channel event sets
 * shareChannel and starts a chain: inflate the layout, bind the nickname, load the background,
 * load the avatar, then renderAndShare, with each step running only after the previous image load
 * completes. Result events record the share and show a toast.
 */
package com.veltadex.fanta.feature.column.controller.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.event.IdLabelPair;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ShareEvents;
import com.veltadex.fanta.feature.column.model.event.NumberLabelChangeEvent;
import com.veltadex.fanta.feature.column.model.event.NumberLabelEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyCountEvent;
import com.veltadex.fanta.feature.column.model.state.ColumnModel;
import com.veltadex.fanta.feature.column.view.dialogfragment.ShareFlashingDialog;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.config.OnlineConfigStore;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import rx.functions.Action1;
import rx.functions.Func1;

public final class FlashingSharePresenter extends FragmentPresenter {

    /**
     * Supplies scene, id, name and content to the share analytics and is passed on to the flashing
     * dialog.
     */
    private final ReferrerTracker shareData;
    private final ColumnModel columnInfo;
    /**
     * Created per share request by inflateFlashingView and never attached to a window; it is
     * measured and drawn by hand in renderAndShare.
     */
    private View flashingView;
    private ImageView backgroundImage;
    private ImageView avatarImage;
    private TextView nicknameText;
    /**
     * Set by an event handler just before a render chain starts and read at its end in
     * renderAndShare to choose friend or timeline.
     */
    private ShareChannel shareChannel;

    public FlashingSharePresenter(@NonNull FDFragment fragment, @NonNull ColumnModel columnInfo, @NonNull ReferrerTracker shareData) {
        super(fragment);
        this.shareData = shareData;
        this.columnInfo = columnInfo;
        subscribeEvents();
    }

    /**
     * Registers nothing when getFragment returns null. Every handler filters on an id first, so
     * only events addressed to this presenter act.
     */
    private void subscribeEvents() {
        final FDFragment fragment = getFragment();
        if (fragment != null) {
            // The flashing dialog opens only when the event's reply count equals this fragment's
            // position.
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(ReplyCountEvent.class))
                    .filter(new Func1<ReplyCountEvent, Boolean>() {
                        @Override
                        public Boolean call(ReplyCountEvent replyCountEvent) {
                            int fragmentPosition = getFragmentPosition();
                            return fragmentPosition == replyCountEvent.getReplyCount();
                        }
                    })
                    .subscribe(new Action1<ReplyCountEvent>() {
                        @Override
                        public void call(ReplyCountEvent replyCountEvent) {
                            showFlashingDialog();
                        }
                    }, new IgnoreThrowableAction()));
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(NumberLabelChangeEvent.class))
                    .filter(new Func1<NumberLabelChangeEvent, Boolean>() {
                        @Override
                        public Boolean call(NumberLabelChangeEvent numberLabelChangeEvent) {
                            // getViewId is the same id passed to ShareFlashingDialog, so only
                            // events carrying that number start a render.
                            return getViewId() == numberLabelChangeEvent.getNumber();
                        }
                    })
                    .subscribe(new Action1<NumberLabelChangeEvent>() {
                        @Override
                        public void call(NumberLabelChangeEvent numberLabelChangeEvent) {
                            // A change event means a WeChat friend share; its label is used as the
                            // background image URI.
                            shareChannel = ShareChannel.WX;
                            showFlashingView(numberLabelChangeEvent.getLabel());
                        }
                    }, new IgnoreThrowableAction()));
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(NumberLabelEvent.class))
                    .filter(new Func1<NumberLabelEvent, Boolean>() {
                        @Override
                        public Boolean call(NumberLabelEvent numberLabelEvent) {
                            return getViewId() == numberLabelEvent.getNumber();
                        }
                    })
                    .subscribe(new Action1<NumberLabelEvent>() {
                        @Override
                        public void call(NumberLabelEvent numberLabelEvent) {
                            // The plain label event means a timeline share, with its label again
                            // used as the background URI.
                            shareChannel = ShareChannel.TIMELINE;
                            showFlashingView(numberLabelEvent.getLabel());
                        }
                    }, new IgnoreThrowableAction()));
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(IdLabelPair.class))
                    .filter(new Func1<IdLabelPair, Boolean>() {
                        @Override
                        public Boolean call(IdLabelPair idLabelPair) {
                            return getViewId() == idLabelPair.getSerial();
                        }
                    })
                    .subscribe(new Action1<IdLabelPair>() {
                        @Override
                        public void call(IdLabelPair idLabelPair) {
                            // Only result events whose number equals 24928 are recorded as a
                            // succeeded share; every matching result event still shows its label
                            // as a toast.
                            if (24928 == idLabelPair.getNumber()) {
                                trackShare(idLabelPair.getLabel2());
                            }
                            showToast(idLabelPair.getLabel());
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    /**
     * True only for the column whose id matches the online config value, and only until the
     * has_shown_flashing_share_view flag is stored; an empty column id never matches.
     */
    public boolean shouldShowFlashingShare() {
        final String columnId = columnInfo.getColumnId();
        return !TextUtils.isEmpty(columnId) &&
                columnId.equals(OnlineConfigStore.getFlashingColumnId()) &&
                !SharedPrefs.getInstance().getBoolean("has_shown_flashing_share_view");
    }

    /**
     * Does nothing unless both the card URL and the share URL are configured. The shown flag is
     * written before the dialog is posted, so shouldShowFlashingShare is false from then on even
     * if the dialog is dismissed.
     */
    public void showFlashingDialog() {
        final String cardUrl = OnlineConfigStore.getFlashingColumnCardUrl();
        final String shareUrl = OnlineConfigStore.getFlashingColumnShareUrl();
        if (!TextUtils.isEmpty(cardUrl) && !TextUtils.isEmpty(shareUrl)) {
            SharedPrefs.getInstance().putBoolean("has_shown_flashing_share_view", true);
            ShareFlashingDialog.newInstance(cardUrl, shareUrl, getViewId(), shareData).postDefaultEvent();
        }
    }

    /**
     * Starts the asynchronous chain; the bitmap is sent later from the avatar load callback, not
     * from here.
     */
    private void showFlashingView(String flashingUri) {
        inflateFlashingView();
        bindFlashingContent(flashingUri);
    }

    /**
     * Maps the channel label to the analytics name: weibo stays weibo, weixin becomes message,
     * timeline stays timeline, and anything else, null included, becomes an empty string.
     */
    private void trackShare(String shareChannel) {
        String channel = "weibo";
        if (!"weibo".equals(shareChannel)) {
            if ("weixin".equals(shareChannel)) {
                channel = "message";
            } else if ("timeline".equals(shareChannel)) {
                channel = "timeline";
            } else {
                channel = "";
            }
        }
        ShareEvents.trackShareSucceed(
                shareData.getScene(), "宣誓卡", shareData.getSceneId(),
                shareData.getSceneName(), channel, shareData.getContent()
        );
    }

    /**
     * This object's hash code is the id tying the dialog, the bus events and the WeChat share
     * requests to this instance.
     */
    private int getViewId() {
        return this.hashCode();
    }

    private void showShareFailed() {
        showToast("分享失败");
    }

    /**
     * Null when the fragment is gone.
     */
    private Context getFragmentContext() {
        final FDFragment fragment = getFragment();
        if (fragment != null) {
            return fragment.getContext();
        }
        return null;
    }

    /**
     * Inflated without a parent, so the root's layout params are not resolved against any
     * container.
     */
    private void inflateFlashingView() {
        flashingView = LayoutInflater
                .from(getFragmentContext())
                .inflate(R.layout.layout_img_flashing_column, null);
        backgroundImage = flashingView.findViewById(R.id.iv_bg);
        avatarImage = flashingView.findViewById(R.id.iv_avatar);
        nicknameText = flashingView.findViewById(R.id.tv_nickname);
    }

    /**
     * Ends with the failure toast when there is no view or no logged-in account; otherwise sets
     * the nickname and moves on to the background load.
     */
    private void bindFlashingContent(String flashingUri) {
        if (flashingView == null) {
            showShareFailed();
        } else {
            final Expert account = AccountManager.getInstance().getAccount();
            if (account != null) {
                final String nickname = account.getNickname();
                nicknameText.setText(nickname);
                loadBackground(flashingUri);
            } else {
                showShareFailed();
            }
        }
    }

    /**
     * Loads the background into the off-screen image view with a default placeholder drawable.
     * Only on completion does the avatar load begin, so the bitmap is never drawn before the
     * background is in place; failure or cancellation ends the chain with the failure toast.
     */
    private void loadBackground(String flashingUri) {
        ImageLoader.getInstance().displayImage(
                flashingUri,
                backgroundImage,
                ImageUtils.plainOptions(R.drawable.flashing_column_default_img),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        showShareFailed();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, android.graphics.Bitmap bitmap) {
                        loadAvatar();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        showShareFailed();
                    }

                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }
                });
    }

    /**
     * Reads the account again instead of reusing the one from bindFlashingContent, so a logout in
     * between fails the share. On completion the layout is drawn and sent.
     */
    private void loadAvatar() {
        final Expert account = AccountManager.getInstance().getAccount();
        final String avatar = account != null ? account.getAvatar() : null;
        if (avatar == null) {
            showShareFailed();
        } else {
            ImageLoader.getInstance().displayImage(avatar, avatarImage, ImageUtils.defaultAvatarOptions(60), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    showShareFailed();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    renderAndShare();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    showShareFailed();
                }

                @Override
                public void onLoadingStarted(String s, View view) {
                }
            });
        }
    }

    /**
     * Measures the detached layout at exactly 800 by 1300 pixels, lays it out at the origin and
     * draws it into a bitmap of the same size.
     */
    private void renderAndShare() {
        if (flashingView == null) {
            showShareFailed();
            return;
        }
        final int width = 800;
        final int height = 1300;
        final int rawWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        final int rawHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        flashingView.measure(rawWidth, rawHeight);
        flashingView.layout(0, 0, flashingView.getMeasuredWidth(), flashingView.getMeasuredHeight());

        // ARGB_4444 uses two bytes per pixel, so this bitmap takes 800 × 1300 × 2 = 2,080,000
        // bytes, half of what ARGB_8888 would need.
        Bitmap bitmap = Bitmap.createBitmap(
                flashingView.getMeasuredWidth(),
                flashingView.getMeasuredHeight(),
                Bitmap.Config.ARGB_4444
        );
        Canvas canvas = new Canvas(bitmap);
        flashingView.draw(canvas);

        // The boolean passed to shareImage is true for the timeline and false for a friend chat;
        // getViewId tags the request with the same id the IdLabelPair filter checks.
        switch (shareChannel) {
            case WX:
                WeixinHelper.getInstance().shareImage(bitmap, false, getViewId());
                break;
            case TIMELINE:
                WeixinHelper.getInstance().shareImage(bitmap, true, getViewId());
                break;
        }
    }

    /**
     * Set only from the two channel event types.
     */
    private enum ShareChannel {
        WX, TIMELINE
    }
}
