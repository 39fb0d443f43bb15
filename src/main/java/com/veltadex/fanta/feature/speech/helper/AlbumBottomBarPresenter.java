/*
 * Drives the album page's purchase bar: it binds the bar's views from the host fragment, fills
 * them from the shared SpeechAlbumInfo and starts order creation from the participate button or a
 * gift purchase. Both order paths go through requestOrder. An order that is not paid yet has its
 * id kept in pendingOrderId and is announced as a SpeechInfoEvent on RxBus. A later UrlEvent or
 * ContentEvent carrying that same id completes the flow through BottomBarListener. bindViews must
 * run before updateViews has any effect, unbindViews drops the views again, and a BannerEvent
 * reloads coupons into albumInfo before the bar is refreshed.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.CouponTemplate;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.coupon.api.service.CouponService;
import com.veltadex.network.ApiClient;
import com.veltadex.network.model.Order;
import com.veltadex.network.model.OrderRequest;
import com.veltadex.network.service.AlbumService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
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
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.speech.payload.ContentEvent;
import com.veltadex.fanta.feature.speech.payload.GiftPurchaseEvent;
import com.veltadex.fanta.feature.speech.payload.IdEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechInfoEvent;
import com.veltadex.fanta.feature.speech.payload.UrlEvent;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumInfo;
import com.veltadex.fanta.feature.speech.view.customview.SpeechCouponView;
import com.veltadex.fanta.feature.speech.view.dialogfragment.BuyGiftDialogFragment;
import com.veltadex.fanta.feature.speech.view.dialogfragment.ShareSpeechAlbumGiftDialogFragment;
import com.veltadex.third.testinabtesting.TestinAnalytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;

/**
 * Every subscription made here is handed to the host fragment through addSubscription and
 * bindLifecycle, so the presenter keeps no subscription handle of its own.
 */
public final class AlbumBottomBarPresenter extends SwipeRefreshListPresenter {

    /**
     * The superclass receives whatever the weak reference yields at this moment, possibly null.
     * Events are subscribed here, so they are handled from construction onward, even before
     * bindViews.
     */
    public AlbumBottomBarPresenter(
            @NonNull WeakReference<? extends FDSwipeRefreshListFragment> fragment,
            @NonNull SpeechAlbumInfo albumInfo,
            @NonNull ReferrerTracker referrerTracker,
            BottomBarListener listener) {
        super(fragment.get());

        this.albumInfo = albumInfo;
        this.referrerTracker = referrerTracker;
        this.listener = listener;

        countdownHelper = new CountdownHelper();
        bound = false;
        pendingShareDialog = false;
        pendingOrderId = null;

        // Called last so that albumInfo, listener and the pending-state fields read by the
        // handlers are already assigned.
        subscribeEvents();
    }

    private final SpeechAlbumInfo albumInfo;
    private final ReferrerTracker referrerTracker;
    private final CountdownHelper countdownHelper;
    private final BottomBarListener listener;
    /**
     * The most recently shown gift dialog; createGiftOrder dismisses it when a gift order comes
     * back.
     */
    private BuyGiftDialogFragment buyGiftDialog;
    /**
     * True only between a bindViews that found a fragment and the next unbindViews; updateViews
     * returns early otherwise, because the view fields are then null.
     */
    private boolean bound;
    /**
     * Set by a matching ContentEvent. The next bound updateViews opens the share dialog and clears
     * the flag.
     */
    private boolean pendingShareDialog;
    /**
     * Id of the order still awaiting a result; the UrlEvent and ContentEvent filters match against
     * it. It is overwritten by each new unpaid or gift order and cleared when a request errors.
     */
    private String pendingOrderId;

    /**
     * Registers five bus listeners; without a fragment none are registered, and this presenter
     * then reacts to no events at all.
     */
    private void subscribeEvents() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }

        // Only events whose position equals this presenter's getPosition are handled, so pages
        // sharing the bus do not act on each other's events. A match creates a gift order for the
        // event's count.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(GiftPurchaseEvent.class))
                .filter(new rx.functions.Func1<GiftPurchaseEvent, Boolean>() {
                    @Override
                    public Boolean call(GiftPurchaseEvent giftPurchaseEvent) {
                        return giftPurchaseEvent.getPosition() == getPosition();
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleEvent((GiftPurchaseEvent) o);
                    }

                    public void handleEvent(GiftPurchaseEvent giftPurchaseEvent) {
                        String id = albumInfo.getAlbumId();
                        createGiftOrder(id, giftPurchaseEvent.getCount());
                    }
                }, new ToastHttpErrorHandler(fragment.getContext())));

        // An IdEvent whose id equals this position reopens the buy-gift dialog with the album's
        // limit count, but only when the user is logged in.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(IdEvent.class))
                .filter(new rx.functions.Func1<IdEvent, Boolean>() {
                    @Override
                    public Boolean call(IdEvent idEvent) {
                        return idEvent.getId() == getPosition();
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleEvent((IdEvent) o);
                    }

                    public void handleEvent(IdEvent idEvent) {
                        if (AccountManager.getInstance().checkLoggedIn()) {
                            buyGiftDialog = BuyGiftDialogFragment.newInstance(albumInfo.getLimitCount(), getPosition());
                            buyGiftDialog.showInFragment(getFragment());
                        }
                    }
                }, new ToastHttpErrorHandler(fragment.getContext())));

        // A UrlEvent counts as confirmation only when its url equals pendingOrderId. While
        // pendingOrderId is null nothing matches, because equals(null) is false.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(UrlEvent.class))
                .filter(new rx.functions.Func1<UrlEvent, Boolean>() {
                    @Override
                    public Boolean call(UrlEvent urlEvent) {
                        return urlEvent != null && urlEvent.getUrl() != null
                                && urlEvent.getUrl().equals(pendingOrderId);
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        pendingOrderId = null;
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleEvent((UrlEvent) o);
                    }

                    // Same outcome as an order that is already paid in createOrderAndPay: the tip
                    // appears for free albums, then the listener's onPaid runs.
                    public void handleEvent(UrlEvent urlEvent) {
                        showGiftTip();
                        if (listener != null) {
                            listener.onPaid();
                        }
                    }
                }, new ToastHttpErrorHandler(fragment.getContext())));

        // The share dialog is not opened here. The flag defers it to the next updateViews, and the
        // listener is told through onContentReady.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(ContentEvent.class))
                .filter(new rx.functions.Func1<ContentEvent, Boolean>() {
                    @Override
                    public Boolean call(ContentEvent contentEvent) {
                        return contentEvent != null && contentEvent.getContent() != null
                                && contentEvent.getContent().equals(pendingOrderId);
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleEvent((ContentEvent) o);
                    }

                    public void handleEvent(ContentEvent contentEvent) {
                        pendingShareDialog = true;
                        if (listener != null) {
                            listener.onContentReady();
                        }
                    }
                }, new ToastHttpErrorHandler(fragment.getContext())));

        // Any BannerEvent triggers a coupon reload, with no position or id filter.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(BannerEvent.class))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleEvent((BannerEvent) o);
                    }

                    public void handleEvent(BannerEvent bannerEvent) {
                        loadCoupons();
                    }
                }, new ToastHttpErrorHandler(fragment.getContext())));
    }

    /**
     * The view references below are non-null only while bound; unbindViews resets each one.
     */
    private LinearLayout bottomBar;
    private TextView promotionText;
    private SpeechCouponView couponView;
    private View couponEntry;
    private TextView totalPriceView;
    private TextView discountPriceView;
    private TextView participateButton;
    private TextView hintView;
    private ImageView discountToggle;
    private RelativeLayout discountDetailLayout;
    private TextView discountDetailTotal;
    private RelativeLayout participatedLayout;
    private TextView participatedText;
    private RelativeLayout discountLayout;
    private TextView discountText;

    /**
     * Looks up every view from the fragment's layout and points the countdown at promotionText.
     * bound is set to true only after all lookups; with no fragment it stays false, so updateViews
     * does nothing.
     */
    public void bindViews() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment == null) {
            bound = false;
            return;
        }

        bottomBar = fragment.findView(R.id.bottom_bar);
        promotionText = fragment.findView(R.id.tv_promotion);
        countdownHelper.setCountdownView(promotionText);
        couponView = fragment.findView(R.id.coupon_view);
        couponEntry = fragment.findView(R.id.get_coupon_view);
        totalPriceView = fragment.findView(R.id.total_price);
        discountPriceView = fragment.findView(R.id.discount_price);
        participateButton = fragment.findView(R.id.participate);
        hintView = fragment.findView(R.id.hint);

        // 原价价格区域
        discountToggle = fragment.findView(R.id.discount_layout_btn);
        discountDetailLayout = fragment.findView(R.id.discount_detail_layout);

        discountDetailTotal = fragment.findView(R.id.discount_detail_layout_total);
        participatedLayout = fragment.findView(R.id.discount_detail_layout_participated_layout);
        participatedText = fragment.findView(R.id.discount_detail_layout_participated);
        discountLayout = fragment.findView(R.id.discount_detail_layout_discount_layout);
        discountText = fragment.findView(R.id.discount_detail_layout_discount);

        // Tapping the expanded detail panel collapses it and resets the toggle's tag to false, so
        // the next toggle tap expands the panel again.
        discountDetailLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                discountToggle.setTag(false);
                discountToggle.setImageResource(R.drawable.arrow_up_white);
                discountDetailLayout.setVisibility(View.GONE);
            }
        });

        bound = true;
    }

    /**
     * Clears every view reference, including the countdown's target view. bindViews must run again
     * before updateViews can do anything.
     */
    public void unbindViews() {
        bottomBar = null;
        promotionText = null;
        countdownHelper.setCountdownView(null);
        couponView = null;
        couponEntry = null;
        totalPriceView = null;
        discountPriceView = null;
        participateButton = null;
        hintView = null;

        // 原价区域
        discountToggle = null;
        discountDetailLayout = null;
        discountDetailTotal = null;
        participatedLayout = null;
        participatedText = null;
        discountLayout = null;
        discountText = null;

        bound = false;
    }

    /**
     * Rebuilds the bar from albumInfo and can be called repeatedly; each call installs fresh click
     * listeners. The promotion line, coupon entry and coupon badge share one slot, taken in that
     * order of precedence.
     */
    public void updateViews() {
        if (!bound) {
            return;
        }

        // A non-sellable album only hides the whole bar (see the else branch at the end).
        if (albumInfo.isSellable()) {
            String beginAt = albumInfo.getAlbumCover();
            // Both phases are decided from the same value. Promoting starts a labelled countdown;
            // pre-promotion first shows a formatted time and then starts a plain countdown.
            boolean promoting = SpeechPromotionHelper.isPromoting(beginAt);
            // visible records whether a higher-priority element already took the slot; once it is
            // true, the later blocks hide their element.
            boolean visible;
            if (promoting) {
                visible = true;
                promotionText.setVisibility(View.VISIBLE);
                countdownHelper.startCountdownWithLabel(getPosition(), albumInfo.getAlbumPrice());
            } else if (SpeechPromotionHelper.isPrePromotion(beginAt)) {
                visible = true;
                promotionText.setVisibility(View.VISIBLE);
                promotionText.setText(SpeechPromotionHelper.formatPreTime(albumInfo.getAlbumDescription()));
                countdownHelper.startCountdown(getPosition(), albumInfo.getAlbumPrice());
            } else {
                visible = false;
                promotionText.setVisibility(View.GONE);
            }

            // The coupon entry is considered only when no promotion text shows. If albumInfo
            // reports a receivable coupon, the entry is shown and its exposure tracked, and a tap
            // posts CouponConfig(false).
            if (!visible) {
                visible = albumInfo.getHaveReceivableCoupon();
                if (visible) {
                    couponEntry.setVisibility(View.VISIBLE);
                    ExposureEvents.trackView(couponEntry, referrerTracker);

                    couponEntry.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(int viewId, View view) {
                            RxBus.post(new CouponConfig(false));
                        }
                    });
                } else {
                    couponEntry.setVisibility(View.GONE);
                }
            } else {
                couponEntry.setVisibility(View.GONE);
            }

            // The coupon badge appears only when neither promotion nor entry took the slot, and
            // only for a positive amount. A missing coupon or a missing template gives 0, which
            // hides the badge.
            if (!visible) {
                int couponAmount;
                UserCoupon userCoupon = albumInfo.getUserCoupon();
                if (userCoupon != null) {
                    CouponTemplate couponTemplate = userCoupon.getCoupon();
                    couponAmount = couponTemplate != null ? IntUtils.valueOrZero(couponTemplate.getAmount()) : 0;
                } else {
                    couponAmount = 0;
                }
                if (couponAmount > 0) {
                    couponView.setVisibility(View.VISIBLE);
                    couponView.setCouponValue(couponAmount);
                } else {
                    couponView.setVisibility(View.GONE);
                }
            } else {
                couponView.setVisibility(View.GONE);
            }

            albumInfo.bindPriceViews(
                    discountPriceView,
                    totalPriceView,
                    hintView,
                    discountToggle);

            // 绑定原价价格区域
            ExposureEvents.trackView(discountToggle, referrerTracker);
            // The toggle's expanded state lives in its tag and is flipped on each tap; the arrow
            // image follows the new state.
            discountToggle.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View view) {
                    boolean expand = BooleanUtils.valueOrFalse((Boolean) view.getTag());
                    view.setTag(!expand);
                    if (!expand) {
                        ((ImageView) view).setImageResource(R.drawable.arrow_down_white);
                        // On expand, the panel's bottom margin becomes the negated sum of the
                        // measured heights of the promotion text, coupon badge and coupon entry.
                        // For example, 40, 0 and 0 give a margin of -40.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) discountDetailLayout
                                .getLayoutParams();
                        layoutParams.bottomMargin = -promotionText.getMeasuredHeight();
                        layoutParams.bottomMargin += -couponView.getMeasuredHeight();
                        layoutParams.bottomMargin += -couponEntry.getMeasuredHeight();
                        discountDetailLayout.setVisibility(View.VISIBLE);
                    } else {
                        ((ImageView) view).setImageResource(R.drawable.arrow_up_white);
                        discountDetailLayout.setVisibility(View.GONE);
                    }
                }
            });

            ExposureEvents.trackView(participateButton, referrerTracker);
            // Every tap is tracked. An order for one copy is created only if the user is logged
            // in.
            participateButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View view) {
                    trackParticipateClick();
                    if (AccountManager.getInstance().checkLoggedIn()) {
                        createOrderAndPay(albumInfo.getAlbumId());
                    }
                }
            });

            discountDetailTotal.setText(albumInfo.getPriceText());
            // The savings row and the discount row are shown independently: the first follows
            // isPriceRaised, the second isPriceChanged.
            if (albumInfo.isPriceRaised()) {
                participatedLayout.setVisibility(View.VISIBLE);
                participatedText.setText(albumInfo.getSavingsText());
            } else {
                participatedLayout.setVisibility(View.GONE);
            }
            if (albumInfo.isPriceChanged()) {
                discountLayout.setVisibility(View.VISIBLE);
                discountText.setText(albumInfo.getDiscountText());
            } else {
                discountLayout.setVisibility(View.GONE);
            }

            // The fade runs only when the bar is not already visible, so repeated updates do not
            // restart it. It takes alpha from 0 to 0.9 over 1000 ms at a linear rate, leaving the
            // bar slightly translucent.
            if (bottomBar.getVisibility() != View.VISIBLE) {
                bottomBar.setAlpha(0.0f);
                bottomBar.setVisibility(View.VISIBLE);

                ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "alpha", 0.0f, 0.9f);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(1000);
                animator.start();
            }

            // Opens the share dialog deferred by a matching ContentEvent exactly once, then clears
            // the flag.
            if (pendingShareDialog) {
                showShareGiftDialog();
                pendingShareDialog = false;
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the analytics event only when the referrer's from value is "icon_list".
     */
    private void trackParticipateClick() {
        if ("icon_list".equals(referrerTracker.getFrom())) {
            TestinAnalytics.getInstance().track("click_subscribe_speech_album_from_knowledge");
        }
    }

    /**
     * Passes the fragment's hashCode as the dialog's last argument and shows the dialog in that
     * same fragment.
     */
    private void showShareGiftDialog() {
        ShareSpeechAlbumGiftDialogFragment
                .newInstance(
                        albumInfo.getAlbumWithItems(),
                        albumInfo.getTotalPurchasedCount(),
                        albumInfo.getTotalDuration(),
                        albumInfo.getShareKey(),
                        getFragment().hashCode())
                .showInFragment(getFragment());
    }

    /**
     * For a logged-in user: with no purchases yet, the buy-gift dialog opens; otherwise the share
     * dialog opens.
     */
    public void onGiftClicked() {
        if (AccountManager.getInstance().checkLoggedIn()) {
            if (albumInfo.getTotalPurchasedCount() == 0) {
                buyGiftDialog = BuyGiftDialogFragment.newInstance(albumInfo.getLimitCount(), getPosition());
                buyGiftDialog.showInFragment(getFragment());
            } else {
                showShareGiftDialog();
            }
        }
    }

    /**
     * Only the countdown is stopped; the event subscriptions belong to the fragment.
     */
    public void release() {
        countdownHelper.cancel();
    }

    /**
     * Asks the coupon service for coupons usable on this album, keeps the first one in albumInfo,
     * then refreshes the bar. Without a fragment nothing is requested.
     */
    private void loadCoupons() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }

        // The threshold list holds a single entry, the album's discount amount.
        List<Integer> amountThresholds = new ArrayList<>();
        amountThresholds.add(albumInfo.getDiscountAmount());

        fragment.addSubscription(fragment.bindLifecycle(CouponApiClient
                .getInstance()
                .createService(CouponService.class)
                .getAvailableCouponsResponse(
                        null,
                        "speech_album",
                        albumInfo.getAlbumId(),
                        amountThresholds))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .flatMap(new rx.functions.Func1<Response<List<UserCoupon>>, Observable<List<UserCoupon>>>() {
                    @Override
                    public Observable<List<UserCoupon>> call(Response<List<UserCoupon>> listResponse) {
                        // On success the new-coupons header sets the receivable flag. For example,
                        // "2" gives true, while "0", an absent header or "abc" gives false,
                        // because the failed parse leaves the count at 0.
                        if (listResponse.isSuccessful()) {
                            int newCoupons = 0;
                            try {
                                newCoupons = Integer.parseInt(listResponse.headers().get("new-coupons"));
                            } catch (Exception e) {
                                // a missing or malformed header counts as no new coupons
                            }
                            if (newCoupons > 0) {
                                albumInfo.setHaveReceivableCoupon(true);
                            } else {
                                albumInfo.setHaveReceivableCoupon(false);
                            }
                            return Observable.just(listResponse.body());
                        } else {
                            // A non-successful status becomes an error. onErrorReturn below turns
                            // it into null, so the receivable flag keeps its old value while the
                            // coupon is still processed.
                            return Observable.error(new Throwable());
                        }

                    }
                })
                .onErrorReturn(new rx.functions.Func1<Throwable, List<UserCoupon>>() {
                    // Replaces any error with a null list, so both network and HTTP failures
                    // continue to doOnNext and updateViews instead of ending the stream.
                    @Override
                    public List<UserCoupon> call(Throwable throwable) {
                        return null;
                    }
                })
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void call(Object o) {
                        handleEvent((List<UserCoupon>) o);
                    }

                    public void handleEvent(List<UserCoupon> userCoupons) {
                        // Only the first returned coupon is stored; an empty result clears the
                        // stored coupon.
                        if (ListUtils.isEmpty(userCoupons)) {
                            albumInfo.setUserCoupon((UserCoupon) null);
                        } else {
                            albumInfo.setUserCoupon(userCoupons.get(0));
                        }
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void call(Object o) {
                        handleEvent((List<UserCoupon>) o);
                    }

                    public void handleEvent(List<UserCoupon> userCoupons) {
                        // Runs after albumInfo has been updated; the refresh does nothing while
                        // unbound.
                        updateViews();
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * The message is shown only for free albums.
     */
    private void showGiftTip() {
        if (albumInfo.isFree()) {
            showMessage("您可以前往小讲页面将小讲赠送给好友喔～");
        }
    }

    /**
     * onPaid follows a paid album order or a matched UrlEvent; onContentReady follows a matched
     * ContentEvent.
     */
    public interface BottomBarListener {
        void onPaid();
        void onContentReady();
    }

    /**
     * A "paid" status finishes immediately. Any other status saves the order id and posts a
     * SpeechInfoEvent tagged "speech_album" with the price and album, and the result is expected
     * back as a UrlEvent or ContentEvent carrying that id.
     */
    private void createOrderAndPay(String albumId) {
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setNum(1);
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }

        fragment.addSubscription(fragment.bindLifecycle(requestOrder(albumId, orderRequest))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleEvent((Order) o);
                    }

                    public void handleEvent(Order order) {
                        if ("paid".equals(order.getStatus())) {
                            showGiftTip();
                            if (listener != null) {
                                listener.onPaid();
                            }
                        } else {
                            // Stored before posting, so any reply to the posted event can already
                            // match it.
                            pendingOrderId = order.getId();
                            RxBus.post(new SpeechInfoEvent(
                                    getPosition(),
                                    order.getId(),
                                    order.getSource(),
                                    "speech_album",
                                    order.getPrice(),
                                    albumInfo.getAlbumId(),
                                    albumInfo.getAlbumWithItems()));
                        }
                    }
                }, new ToastHttpErrorHandler(fragment.getContext())));
    }

    /**
     * Orders orderNum copies. Unlike createOrderAndPay there is no paid shortcut: each non-null
     * order closes a visible buy-gift dialog, saves its id and is posted tagged
     * "speech_album_gift".
     */
    private void createGiftOrder(String albumId, int orderNum) {
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setNum(orderNum);
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }

        fragment.addSubscription(fragment.bindLifecycle(requestOrder(albumId, orderRequest))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleEvent((Order) o);
                    }

                    public void handleEvent(Order order) {
                        if (order != null) {
                            if (buyGiftDialog.isVisible()) {
                                buyGiftDialog.dismiss();
                            }
                            pendingOrderId = order.getId();
                            RxBus.post(new SpeechInfoEvent(
                                    getPosition(),
                                    order.getId(),
                                    order.getSource(),
                                    "speech_album_gift",
                                    order.getPrice(),
                                    albumInfo.getAlbumId(),
                                    albumInfo.getAlbumWithItems()));
                        }
                    }
                }, new ToastHttpErrorHandler(fragment.getContext())));
    }

    /**
     * Used by both order paths. The request runs on the io scheduler, any request error clears
     * pendingOrderId, and a null body becomes an error, so subscribers receive only non-null
     * orders and failures reach the toast handler.
     */
    private Observable<Order> requestOrder(String albumId, OrderRequest orderRequest) {
        return ApiClient.getInstance().create(AlbumService.class)
                .createOrder(null, albumId, orderRequest)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnError(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleEvent((Throwable) o);
                    }

                    public void handleEvent(Throwable throwable) {
                        pendingOrderId = null;
                    }
                })
                .flatMap(new rx.functions.Func1<Order, Observable<Order>>() {
                    @Override
                    public Observable<Order> call(Order order) {
                        return order == null ? Observable.error(new Throwable("订单创建失败")) : Observable.just(order);
                    }
                });
    }
}
