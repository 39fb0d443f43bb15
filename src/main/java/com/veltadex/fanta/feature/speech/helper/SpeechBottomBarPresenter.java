/*
 * Drives the bottom action bar of a speech album detail screen from the state held in
 * SpeechAlbumDetail. updateViews binds the bar's views on first use. It then shows either a
 * publish entry (when isAvailable is true) or the purchase path: promotion countdown, coupon entry
 * or coupon amount, play button and priced participate button. It fades the bar in, or hides it
 * when there is no detail. Bus subscriptions made in the constructor open the buy-gift dialog for
 * IdEvents matching this presenter's position. On each BannerEvent they fetch available coupons,
 * write the first coupon and the receivable flag into the model, and re-run updateViews.
 * unbindViews drops the view references so the next updateViews rebinds them.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.CouponTemplate;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.coupon.api.service.CouponService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.CouponConfig;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.speech.payload.IdEvent;
import com.veltadex.fanta.feature.speech.payload.IdTextEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechEvent;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumDetail;
import com.veltadex.fanta.feature.speech.view.customview.SpeechCouponView;
import com.veltadex.fanta.feature.speech.view.dialogfragment.BuyGiftDialogFragment;
import com.veltadex.fanta.feature.speech.view.dialogfragment.ShareSpeechGiftDialogFragment;
import com.veltadex.third.testinabtesting.TestinAnalytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Speech bottom bar presenter.
 */

public final class SpeechBottomBarPresenter extends SwipeRefreshListPresenter {

    private final ReferrerTracker trackingHelper;

    /**
     * Countdown driver for the promotion label; its target TextView is attached in bindViews and
     * detached in unbindViews.
     */
    private final CountdownHelper promotionHelper;

    private final SpeechAlbumDetail speechViewModel;

    /**
     * Set through setPendingGiftShare; the next updateViews that finds a non-null detail opens the
     * share-gift dialog once and then clears it.
     */
    private boolean pendingGiftShare = false;

    /**
     * Last buy-gift dialog created from either the bus event or the gift click, kept so
     * dismissGiftDialog can close it.
     */
    private BuyGiftDialogFragment buyGiftDialog;

    /**
     * True between bindViews and unbindViews; updateViews binds when it is false, and
     * fadeInBottomBar and hideBottomBar return early while it is false.
     */
    private boolean viewsBound;

    private LinearLayout bottomBar;

    private TextView promotionText;

    private LinearLayout publishLayout;

    private LinearLayout playLayout;

    private TextView participantButton;

    private TextView giftCountText;

    private RelativeLayout giftLayout;

    private TextView playButton;

    private SpeechCouponView couponView;

    private View couponEntry;

    public SpeechBottomBarPresenter(
            final @NonNull WeakReference<FDSwipeRefreshListFragment> fragmentRef,
            final @NonNull SpeechAlbumDetail speechAlbumDetail,
            final @NonNull ReferrerTracker trackingHelper
    ) {
        // The weak reference is read once, here, and its referent handed to the base presenter.
        super(fragmentRef.get());
        this.speechViewModel = speechAlbumDetail;
        this.trackingHelper = trackingHelper;
        this.viewsBound = false;
        this.promotionHelper = new CountdownHelper();
        // Subscribing at construction means bus events are handled even before any view has been
        // bound.
        subscribeEvents();
    }

    private void subscribeEvents() {
        final FDSwipeRefreshListFragment fragment = getFragment();
        // Without a fragment no subscription is made, so this presenter never reacts to IdEvent or
        // BannerEvent.
        if (fragment != null) {
            // buy gift.
            fragment.addSubscription(
                    fragment.bindLifecycle(
                            RxBus.toObservable(IdEvent.class)
                    )
                            .filter(new Func1<IdEvent, Boolean>() {
                                @Override
                                public Boolean call(IdEvent event) {
                                    // Events carrying another position are dropped, so only buy
                                    // requests addressed to this presenter open a dialog.
                                    return event.getId() == getPosition();
                                }
                            })
                            .subscribe(new Action1<IdEvent>() {
                                @Override
                                public void call(IdEvent idEvent) {
                                    // The dialog is shown only when checkLoggedIn returns true;
                                    // otherwise the event is consumed with no visible effect here.
                                    if (AccountManager.getInstance().checkLoggedIn()) {
                                        buyGiftDialog = BuyGiftDialogFragment.newInstance(
                                                speechViewModel.getSpeechDetail().getPrice(),
                                                getPosition()
                                        );
                                        buyGiftDialog.showInFragment(getFragment());
                                    }
                                }
                            }, new ToastHttpErrorHandler(getFragment().getContext()))
            );

            // load coupon.
            fragment.addSubscription(
                    fragment.bindLifecycle(RxBus.toObservable(BannerEvent.class))
                            .subscribe(new Action1<BannerEvent>() {
                                @Override
                                public void call(BannerEvent event) {
                                    // Any BannerEvent, whatever its content, triggers a fresh
                                    // coupon request.
                                    loadCoupons();
                                }
                            }, new ToastHttpErrorHandler(fragment.getContext()))
            );
        }
    }

    /**
     * Looks up every bar view from the fragment and points the countdown helper at the promotion
     * label; with no fragment it changes nothing and returns false.
     */
    private boolean bindViews() {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            bottomBar = (LinearLayout) fragment.findView(R.id.bottom_bar);
            promotionText = (TextView) fragment.findView(R.id.tv_promotion);
            promotionHelper.setCountdownView(promotionText);
            publishLayout = (LinearLayout) fragment.findView(R.id.ll_publish_layout);
            playLayout = (LinearLayout) fragment.findView(R.id.ll_play_layout);
            participantButton = (TextView) fragment.findView(R.id.tv_btn_participant);
            giftCountText = (TextView) fragment.findView(R.id.tv_gift_count);
            giftLayout = (RelativeLayout) fragment.findView(R.id.rl_gift_layout);
            playButton = (TextView) fragment.findView(R.id.tv_btn_play);
            couponView = (SpeechCouponView) fragment.findView(R.id.coupon_view);
            couponEntry = fragment.findView(R.id.get_coupon_view);
            viewsBound = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calling this while already unbound does nothing; afterwards the countdown helper has no view
     * to write to.
     */
    public void unbindViews() {
        if (!viewsBound) return;
        bottomBar = null;
        promotionText = null;
        promotionHelper.setCountdownView(null);
        couponView = null;
        giftCountText = null;
        giftLayout = null;
        participantButton = null;
        playButton = null;
        publishLayout = null;
        playLayout = null;
        couponEntry = null;
        viewsBound = false;
    }

    /**
     * Rebuilds the whole bar from the model each time, including after every coupon reload, so
     * each branch sets visibility in both directions and either replaces or clears click
     * listeners.
     */
    public void updateViews() {
        if (!viewsBound) {
            bindViews();
        }
        final SpeechDetail speechDetail = speechViewModel.getSpeechDetail();
        if (null != speechDetail) {
            final boolean isMyspeech = speechViewModel.isAvailable();

            // Free speeches hide the gift entry and remove its listener, so a stale handler from
            // an earlier paid state cannot fire.
            if (speechViewModel.isFree()) {
                giftLayout.setVisibility(View.GONE);
                giftLayout.setOnClickListener(null);
            } else {
                giftLayout.setVisibility(View.VISIBLE);
                ExposureEvents.trackView(giftLayout, trackingHelper);
                giftLayout.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        if (AccountManager.getInstance().checkLoggedIn()) {
                            final int boughtGiftCount = speechViewModel.getGiftCount();
                            final int receivedGiftCount = speechViewModel.getReceivedCount();
                            final int receivedFreeGiftCount = speechViewModel.getFreeReceivedCount();
                            // With bought, received and free-received counts all zero the click
                            // opens the buy dialog; any non-zero count (for example 0 bought, 1
                            // received) opens the share dialog instead.
                            if (boughtGiftCount == 0 && receivedGiftCount == 0 && receivedFreeGiftCount == 0) {
                                buyGiftDialog = BuyGiftDialogFragment.newInstance(
                                        speechViewModel.getSpeechDetail().getPrice(),
                                        getPosition()
                                );
                                buyGiftDialog.showInFragment(getFragment());
                            } else {
                                showShareGiftDialog();
                            }
                        }
                    }
                });

                final int buyGiftCount = speechViewModel.getGiftCount();
                // The badge reflects only bought gifts: 3 bought shows 3, while 0 bought hides it
                // even if gifts were received.
                if (buyGiftCount > 0) {
                    giftCountText.setText(String.valueOf(buyGiftCount));
                    giftCountText.setVisibility(View.VISIBLE);
                } else {
                    giftCountText.setVisibility(View.GONE);
                }
            }

            // When isAvailable is true, every purchase-related view is hidden and only the publish
            // entry is shown, whose click posts an IdTextEvent with this position and the speech
            // id.
            if (isMyspeech) {
                promotionText.setVisibility(View.GONE);
                couponView.setVisibility(View.GONE);
                couponEntry.setVisibility(View.GONE);
                playLayout.setVisibility(View.GONE);
                participantButton.setVisibility(View.GONE);

                publishLayout.setVisibility(View.VISIBLE);
                ExposureEvents.trackView(publishLayout, trackingHelper);
                publishLayout.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        if (AccountManager.getInstance().checkLoggedIn()) {
                            final String speechId = speechViewModel.getSpeechId();
                            RxBus.post(new IdTextEvent(getPosition(), speechId));
                        }
                    }
                });
            } else {
                publishLayout.setVisibility(View.GONE);
                publishLayout.setOnClickListener(null);

                boolean hasPromotion;
                final String promotionType = speechDetail.getPromotionType();
                // Promotion precedence: an active promotion starts a labelled countdown; a
                // pre-promotion shows the formatted start time and starts a plain countdown;
                // anything else hides the label.
                if (SpeechPromotionHelper.isPromoting(promotionType)) {
                    promotionText.setVisibility(View.VISIBLE);
                    promotionHelper.startCountdownWithLabel(
                            getPosition(),
                            speechDetail.getPromotionCountdown()
                    );
                    hasPromotion = true;
                } else if (SpeechPromotionHelper.isPrePromotion(promotionType)) {
                    promotionText.setVisibility(View.VISIBLE);
                    promotionText.setText(SpeechPromotionHelper.formatPreTime(speechDetail.getDatePromotionStart()));
                    promotionHelper.startCountdown(
                            getPosition(),
                            speechDetail.getPromotionCountdown()
                    );
                    hasPromotion = true;
                } else {
                    promotionText.setVisibility(View.GONE);
                    hasPromotion = false;
                }

                // The coupon entry can appear only when no promotion is showing and the model
                // reports a receivable coupon; showing it sets hasPromotion, which in turn
                // suppresses the coupon amount view below.
                if (!hasPromotion) {
                    if (speechViewModel.getHaveReceivableCoupon()) {
                        hasPromotion = true;
                        couponEntry.setVisibility(View.VISIBLE);
                        ExposureEvents.trackView(couponEntry, trackingHelper);
                        couponEntry.setOnClickListener(new GKOnClickListener() {
                            @Override
                            protected void onClicked(int id, View v) {
                                // Posts a CouponConfig built with false on the bus.
                                RxBus.post(new CouponConfig(false));
                            }
                        });
                    } else
                        couponEntry.setVisibility(View.GONE);
                } else {
                    couponEntry.setVisibility(View.GONE);
                }

                // The coupon amount appears only when neither a promotion nor the coupon entry is
                // shown. It is read from the stored user coupon's template, with a null amount
                // treated as 0, and it is shown only if positive.
                if (!hasPromotion) {
                    int couponValue = 0;
                    final UserCoupon userCoupon = speechViewModel.getUserCoupon();
                    CouponTemplate couponTemplate;
                    if (userCoupon != null && (couponTemplate = userCoupon.getCoupon()) != null) {
                        couponValue = IntUtils.valueOrZero(couponTemplate.getAmount());
                    }
                    if (couponValue > 0) {
                        couponView.setVisibility(View.VISIBLE);
                        couponView.setCouponValue(couponValue);
                    } else {
                        couponView.setVisibility(View.GONE);
                    }
                } else {
                    couponView.setVisibility(View.GONE);
                }

                // The play label depends only on whether the model reports a preview item.
                if (speechViewModel.hasPreviewItem()) {
                    playButton.setText("试听");
                } else {
                    playButton.setText("连续听");
                }
                playLayout.setVisibility(View.VISIBLE);
                ExposureEvents.trackView(playLayout, trackingHelper);
                playLayout.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        // Starts playback from the first playable id; the emitted MediaItem is not
                        // used, and errors are reported through the toast handler.
                        final String firstItemId = speechViewModel.getFirstPlayableId();
                        final FDSwipeRefreshListFragment fragment = getFragment();
                        if (fragment != null) {
                            fragment.addSubscription(
                                    fragment.bindLifecycle(SpeechPlaybackHelper
                                            .getInstance()
                                            .playSpeech(firstItemId, speechViewModel, trackingHelper))
                                            .subscribe(new Action1<MediaItem>() {
                                                @Override
                                                public void call(MediaItem mediaItem) {
                                                }
                                            }, new ToastHttpErrorHandler(getFragment().getContext()))
                            );
                        }
                    }
                });

                participantButton.setVisibility(View.VISIBLE);
                // participate
                int basicPrice = IntUtils.valueOrZero(speechDetail.getNovicePrice());
                if (basicPrice <= 0) {  // no novice price.
                    basicPrice = IntUtils.valueOrZero(speechDetail.getPrice());
                }
                // The priced label is computed from getPrice divided by 100: 1900 passes the
                // modulo test and shows 19, while 1990 fails it and shows 19.90.
                if (basicPrice <= 0) {
                    participantButton.setText("免费参加");
                } else if (speechDetail.getPrice() % 100 == 0) {
                    participantButton.setText(String.format(Locale.getDefault(), "¥%d 参加", speechDetail.getPrice() / 100));
                } else {
                    participantButton.setText(String.format(Locale.getDefault(), "¥%.2f 参加", speechDetail.getPrice() / 100.0f));
                }
                ExposureEvents.trackView(participantButton, trackingHelper);
                participantButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        // The click is tracked before the login check, so it is counted even when
                        // the user is not logged in.
                        trackSubscribeClick();
                        if (AccountManager.getInstance().checkLoggedIn()) {
                            RxBus.post(new SpeechEvent(speechViewModel.getSpeechDetail()));
                        }
                    }
                });
            }

            // Runs after every populated update, but it animates only when the bar is not yet
            // visible.
            fadeInBottomBar();

            // The pending share is handled after the views are built, so the dialog reads the same
            // model state the bar shows.
            if (pendingGiftShare) {
                showShareGiftDialog();
                pendingGiftShare = false;
            }

        } else {
            hideBottomBar();
        }
    }

    private void trackSubscribeClick() {
        // The A/B event is recorded only when the tracker's source equals icon_list.
        if ("icon_list".equals(trackingHelper.getFrom())) {
            TestinAnalytics.getInstance().track("click_subscribe_speech_from_knowledge_category");
        }
    }

    /**
     * Closes only a dialog that exists and is currently visible.
     */
    public void dismissGiftDialog() {
        if (buyGiftDialog != null && buyGiftDialog.isVisible()) buyGiftDialog.dismiss();
    }

    public void setPendingGiftShare(boolean pendingGiftShare) {
        this.pendingGiftShare = pendingGiftShare;
    }

    private void fadeInBottomBar() {
        if (!viewsBound) return;
        // Alpha is set to 0 before the bar is made visible, so it never appears at full opacity
        // first; it then rises linearly to 1 over 2000 ms, and an already visible bar is left
        // untouched.
        if (bottomBar.getVisibility() != View.VISIBLE) {
            bottomBar.setAlpha(0.0f);
            bottomBar.setVisibility(View.VISIBLE);
            final ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "alpha", 0.0f, 1.0f);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(2000);
            animator.start();
        }
    }

    /**
     * Stops the countdown; a later updateViews that still finds a promotion starts a new one.
     */
    public void releasePromotionHelper() {
        promotionHelper.cancel();
    }

    private void hideBottomBar() {
        if (!viewsBound) return;
        bottomBar.setVisibility(View.GONE);
    }

    private void showShareGiftDialog() {
        // The share dialog receives the sum of all three counts, for example 2 bought, 1 received
        // and 0 free gives 3.
        final int giftCount = speechViewModel.getGiftCount() +
                speechViewModel.getReceivedCount() + speechViewModel.getFreeReceivedCount();
        final ShareSpeechGiftDialogFragment shareGiftDialog = ShareSpeechGiftDialogFragment.newInstance(
                speechViewModel.getSpeechDetail(),
                giftCount,
                speechViewModel.getTotalDuration(),
                speechViewModel.getShareKey(),
                getPosition()
        );
        shareGiftDialog.showInFragment(getFragment());
    }

    /**
     * Fetches coupons usable for this speech, stores the result in the model and then refreshes
     * the bar.
     */
    private void loadCoupons() {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            // The price filter holds a single value, the model's price.
            List<Integer> priceRange = new ArrayList<>();
            priceRange.add(speechViewModel.getPriceValue());
            // The request is subscribed on the io scheduler and asks for coupons of type speech
            // for this speech id.
            fragment.addSubscription(fragment.bindLifecycle(CouponApiClient.getInstance().createService(CouponService.class)
                    .getAvailableCouponsResponse(null, "speech", speechViewModel.getSpeechId(), priceRange))
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Response<List<UserCoupon>>, Observable<List<UserCoupon>>>() {
                        @Override
                        public Observable<List<UserCoupon>> call(Response<List<UserCoupon>> listResponse) {
                            if (listResponse.isSuccessful()) {
                                int freshCouponCount = 0;
                                try {
                                    // A missing or non-numeric new-coupons header makes parseInt
                                    // throw; the exception is swallowed and the count stays 0, so
                                    // the receivable flag becomes false, while a header of 2 sets
                                    // it true.
                                    freshCouponCount = Integer.parseInt(listResponse.headers().get("new-coupons"));
                                } catch (Exception e) {
                                }
                                if (freshCouponCount > 0) {
                                    speechViewModel.setHaveReceivableCoupon(true);
                                } else {
                                    speechViewModel.setHaveReceivableCoupon(false);
                                }
                                return Observable.just(listResponse.body());
                            }
                            // A non-successful response becomes an error, so it takes the same
                            // path as a network failure.
                            return Observable.error(new Throwable());
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, List<UserCoupon>>() {
                        @Override
                        public List<UserCoupon> call(Throwable throwable) {
                            // Every error is turned into a null list, so the stored coupon is
                            // cleared and the bar still refreshes; the receivable flag keeps its
                            // previous value in that case.
                            return null;
                        }
                    })
                    .doOnNext(new Action1<List<UserCoupon>>() {
                        @Override
                        public void call(List<UserCoupon> userCouponList) {
                            // A null or empty list clears the stored coupon; otherwise only the
                            // first coupon is kept.
                            if (ListUtils.isEmpty(userCouponList)) {
                                speechViewModel.setUserCoupon(null);
                                return;
                            }
                            speechViewModel.setUserCoupon(userCouponList.get(0));
                        }
                    })
                    .subscribe(
                            new Action1<List<UserCoupon>>() {
                                @Override
                                public void call(List<UserCoupon> userCouponList) {
                                    updateViews();
                                }
                            },
                            new IgnoreThrowableAction()
                    )
            );
        }
    }
}
