/*
 * Shows a full-screen dialog that can't be cancelled, listing coupons the user can claim, and
 * claims them all when either button is tapped. The coupons travel in the arguments as JSON.
 * initFromBundle reads them back as CouponRecord objects, and getLayoutId counts them to pick a
 * one-coupon layout, a two-coupon layout or a list. bindViews then fills fixed slots or hands the
 * list to CouponAdapter. A tap sends the coupon ids to the coupon service. On success the dialog
 * posts a delayed BannerEvent and closes, with a shrink-and-fly-away animation when asked for; on
 * failure it shows a toast and closes at once.
 */
package com.veltadex.fanta.feature.main.view.dialogfragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.ClaimCouponsRequest;
import com.veltadex.coupon.api.model.SuccessResponse;
import com.veltadex.coupon.api.model.CouponRecord;
import com.veltadex.coupon.api.model.CouponTemplate;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.coupon.api.service.CouponService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.main.view.adapter.CouponAdapter;
import com.veltadex.fanta.feature.typeface.TypefaceHelper;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * ReceiveCouponDialogFragment
 */

public final class ReceiveCouponDialogFragment extends FDDialogFragment {

    public static ReceiveCouponDialogFragment newInstance(boolean fromNoviceArea,
    @Nullable String title, @NonNull ArrayList<? extends UserCoupon> coupons, boolean showDismissAnim) {
        Bundle args = new Bundle();

        args.putBoolean("is_from_novice_area", fromNoviceArea);
        args.putString("dialog-title", title);
        args.putBoolean("is-show-dismiss-anim", showDismissAnim);

        Gson gson = new Gson();
        // The list is stored as a JSON string. A new Gson is never null, so the condition is false
        // and GsonInstrumentation.toJson always does the serializing.
        args.putString("coupons", !(gson instanceof Gson) ? gson.toJson(coupons) : GsonInstrumentation.toJson(gson, coupons));

        ReceiveCouponDialogFragment fragment = new ReceiveCouponDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);

        // The back key and taps outside the dialog do not close it. It closes only through the
        // dismiss calls in receiveCoupons and its callbacks.
        setCancelable(false);

        Gson gson = new Gson();

        Bundle args = getArguments();
        if (args != null) {
            fromNoviceArea = args.getBoolean("is_from_novice_area");

            dialogTitle = args.getString("dialog-title");

            try {
                String couponsStr = args.getString("coupons");
                // The JSON is read back as CouponRecord objects, whatever the runtime type of the
                // elements that were written, so only the fields CouponRecord declares are kept.
                Type type = new TypeToken<List<CouponRecord>>() {}.getType();
                coupons = !(gson instanceof Gson) ? gson.fromJson(couponsStr, type) : GsonInstrumentation.fromJson(gson, couponsStr, type);
            } catch (Exception ignored) {
                // Any parse failure leaves an empty list. getLayoutId then picks the list layout
                // with nothing bound, and a tap only dismisses.
                coupons = new ArrayList<>();
            }

            showDismissAnim = args.getBoolean("is-show-dismiss-anim");
        } else {
            // Without arguments the dialog has no title and no coupons, so a tap only closes it.
            fromNoviceArea = false;
            dialogTitle = null;
            coupons = new ArrayList<>();
            showDismissAnim = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // This is done in onStart, once the dialog window exists, to stretch the window to
                // the full screen width and height.
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
    }

    /**
     * Needs coupons to be set by initFromBundle first; a null list would throw
     * NullPointerException when its size is read.
     */
    @Override
    protected int getLayoutId() {
        // couponCount is set here and read by bindViews. One or two coupons get fixed
        // layouts, and three or more get a list. Zero also takes the three-coupon layout, but
        // bindViews then fills neither the slots nor the list.
        couponCount = coupons.size();
        if (couponCount == 1) {
            return R.layout.dialog_fragment_coupon_one;
        } else if (couponCount == 2) {
            return R.layout.dialog_fragment_coupon_two;
        } else {
            return R.layout.dialog_fragment_coupon_three;
        }
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // Views are bound before listeners, and both rely on the layout that getLayoutId chose.
        bindViews();

        bindListeners();
    }

    private void bindViews() {
        dialogContainer = (ConstraintLayout) findView(R.id.constraint_layout);

        backgroundView = (TextView) findView(R.id.text_view_background);

        bindTitle();

        couponParentOne = findView(R.id.layout_coupon_parent_one);
        couponParentTwo = findView(R.id.layout_coupon_parent_two);

        // The first slot is filled for one or two coupons. Its scope view is made visible only
        // when the description is non-empty; otherwise it keeps whatever visibility the layout
        // gives it.
        if (couponCount == 1 || couponCount == 2) {
            couponOneName = (TextView) couponParentOne.findViewById(R.id.text_view_coupon_name);
            couponOneValue = (TextView) couponParentOne.findViewById(R.id.text_view_coupon_value);
            couponOneValidity = (TextView) couponParentOne.findViewById(R.id.text_view_coupon_validity);
            couponOneScope = (TextView) couponParentOne.findViewById(R.id.text_view_coupon_scope);

            couponOneName.setText(getCouponName(0));
            setValueText(couponOneValue, getCouponValueText(0));
            setValidityText(couponOneValidity, getCoupon(0));
            if (!TextUtils.isEmpty(getCouponScope(0))) {
                couponOneScope.setVisibility(View.VISIBLE);
                couponOneScope.setText(getCouponScope(0));
            }
        }

        if (couponCount == 2) {
            couponTwoName = (TextView) couponParentTwo.findViewById(R.id.text_view_coupon_name);
            couponTwoValue = (TextView) couponParentTwo.findViewById(R.id.text_view_coupon_value);
            couponTwoValidity = (TextView) couponParentTwo.findViewById(R.id.text_view_coupon_validity);
            couponTwoScope = (TextView) couponParentTwo.findViewById(R.id.text_view_coupon_scope);

            couponTwoName.setText(getCouponName(1));
            setValueText(couponTwoValue, getCouponValueText(1));
            setValidityText(couponTwoValidity, getCoupon(1));
            if (!TextUtils.isEmpty(getCouponScope(1))) {
                couponTwoScope.setVisibility(View.VISIBLE);
                couponTwoScope.setText(getCouponScope(1));
            }
        } else if (couponCount >= 3) {
            // Three or more coupons go to the list. getCouponList drops null records and records
            // without a template, so the list can be shorter than couponCount.
            couponRecyclerView = (RecyclerView) findView(R.id.recycler_view);
            couponRecyclerView.setAdapter(new CouponAdapter(getCouponList()));
        }
    }

    private void bindTitle() {
        titleView = (TextView) findView(R.id.text_view_title);
        titleView.setText(dialogTitle);
    }

    private void bindListeners() {
        closeButton = (ImageView) findView(R.id.image_view_close);
        getCouponButton = (TextView) findView(R.id.text_view_get_coupon);

        closeButton.setOnClickListener(clickListener);
        getCouponButton.setOnClickListener(clickListener);
    }

    /**
     * Applies the bold typeface before setting the text, as the holder does for its value view.
     */
    private void setValueText(TextView textView, String valueText) {
        TypefaceHelper.apply(textView, "helvetica-neue-bold.ttf");
        textView.setText(valueText);
    }

    /**
     * Follows the same three-way rule as CouponViewHolder.setValidityText: a date range, an end
     * date alone, or else a period in days, with 0 for a missing period.
     */
    private void setValidityText(TextView textView, @NonNull CouponTemplate coupon) {
        String strStart = coupon.getDateStart();
        String strEnd = coupon.getDateEnd();

        String validity;
        if (!TextUtils.isEmpty(strStart) && !TextUtils.isEmpty(strEnd)) {
            strStart = TimeUtil.reformatDate(strStart, "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd");
            strEnd = TimeUtil.reformatDate(strEnd, "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd");
            validity = String.format(Locale.getDefault(), "%s - %s", strStart, strEnd);
        } else if (TextUtils.isEmpty(strStart) && !TextUtils.isEmpty(strEnd)) {
            strEnd = TimeUtil.reformatDate(strEnd, "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd");
            validity = String.format(Locale.getDefault(), "有效期：至%s", strEnd);
        } else {
            final int period = IntUtils.valueOrZero(coupon.getPeriod());
            validity = String.format(Locale.getDefault(), "有效期：%d天", period);
        }
        textView.setText(validity);
    }

    private void playDismissAnimation() {
        // First stage, 200 ms: the card scales from full size to 0.2 while the background view
        // fades from transparent to opaque.
        ObjectAnimator backgroundAlphaTo1 = ObjectAnimator.ofFloat(backgroundView,
                "alpha", 0, 1);

        ObjectAnimator scaleXTo02 = ObjectAnimator.ofFloat(dialogContainer,
                "scaleX", 1, 0.2f);

        ObjectAnimator scaleYTo02 = ObjectAnimator.ofFloat(dialogContainer,
                "scaleY", 1, 0.2f);

        final AnimatorSet shrinkAnim = new AnimatorSet();
        shrinkAnim.setDuration(200);
        shrinkAnim.playTogether(scaleXTo02, scaleYTo02, backgroundAlphaTo1);

        // Second stage, 300 ms: the card moves by dismissOffsetX and dismissOffsetY, shrinks from
        // 0.2 to 0.02 and fades to half opacity. The vertical move speeds up and the fade slows
        // down.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(dialogContainer,
                "translationX", 0, dismissOffsetX());

        ObjectAnimator translationY = ObjectAnimator.ofFloat(dialogContainer,
                "translationY", 0, dismissOffsetY());

        ObjectAnimator scaleXTo002 = ObjectAnimator.ofFloat(dialogContainer,
                "scaleX", 0.2f, 0.02f);

        ObjectAnimator scaleYTo002 = ObjectAnimator.ofFloat(dialogContainer,
                "scaleY", 0.2f, 0.02f);

        ObjectAnimator alphaTo05 = ObjectAnimator.ofFloat(dialogContainer,
                "alpha", 1f, 0.5f);

        alphaTo05.setInterpolator(new DecelerateInterpolator());
        translationY.setInterpolator(new AccelerateInterpolator());

        final AnimatorSet dismissAnim = new AnimatorSet();
        dismissAnim.setDuration(300);
        dismissAnim.playTogether(translationX, translationY, scaleXTo002, scaleYTo002,
                alphaTo05);

        final AnimatorSet wholeAnimSet = new AnimatorSet();
        // The stages run one after the other, 500 ms in all, and the dialog is dismissed only when
        // the whole set ends.
        wholeAnimSet.playSequentially(shrinkAnim, dismissAnim);

        wholeAnimSet.start();
        wholeAnimSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Uses the state-loss variant, so the dismiss is committed even if the animation
                // ends after the fragment's state has been saved.
                dismissAllowingStateLoss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
    }

    private float dismissOffsetX() {
        float screenWidth = ScreenUtils.getScreenWidth();
        // Horizontal distance, in float, from the screen centre to 90% of the width: a 1080 px
        // wide screen gives 972 - 540 = 432.
        return screenWidth / 10 * 9 - screenWidth / 2;
    }

    private float dismissOffsetY() {
        int screenHeight = ScreenUtils.getScreenHeight();
        int topBarHeight = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        // Vertical distance, in integer pixels, from the centre down to the screen height less the
        // title bar: a 1920 px screen with a 144 px bar gives 1920 - 144 - 960 = 816.
        return screenHeight - topBarHeight - (screenHeight / 2);
    }

    private void receiveCoupons() {
        // With no coupons, nothing is sent and the dialog just closes.
        if (!ListUtils.isEmpty(coupons)) {
            final ClaimCouponsRequest claimRequest = new ClaimCouponsRequest();

            // ids
            final ArrayList<Integer> couponIds  = new ArrayList<>();
            // Null records and records without an id are skipped, so the request can hold fewer
            // ids than there are coupons, or none at all.
            for (CouponRecord couponTemplate : coupons) {
                if (couponTemplate != null && couponTemplate.getId() != null) {
                    couponIds.add(couponTemplate.getId());
                }
            }
            claimRequest.setCouponIds(couponIds);

            // The claim runs on the io scheduler and is added to this fragment's subscriptions. On
            // error, doOnError shows the failure toast and dismisses, and the error then also
            // reaches ToastHttpErrorHandler.
            addSubscription(bindUntilDestroy(CouponApiClient.getInstance().createService(
                    CouponService.class).claimCoupons(null,
                    claimRequest))
                    .subscribeOn(Schedulers.io())
                    .doOnError(new Action1<Throwable>() {

                        @Override
                        public void call(Throwable throwable) {
                            showShortToast("领取失败");
                            dismissAllowingStateLoss();
                        }

                    })
                    .subscribe(new Action1<SuccessResponse>() {

                        @Override
                        public void call(SuccessResponse claimResultModel) {
                            // A missing ok flag counts as false, so only an explicit true counts
                            // as success.
                            if (BooleanUtils.valueOrFalse(claimResultModel.getOk())) {
                                postCouponReceivedEvent();

                                // The banner event is scheduled before the dialog closes,
                                // whichever way it closes.
                                if (showDismissAnim) {
                                    playDismissAnimation();
                                } else {
                                    dismissAllowingStateLoss();
                                }
                            } else {
                                showShortToast("领取失败");
                                dismissAllowingStateLoss();
                            }
                        }

                    }, new ToastHttpErrorHandler(getContext())));
        } else {
            dismissAllowingStateLoss();
        }
    }

    private void postCouponReceivedEvent() {
        // Subscribed directly, not through addSubscription or bindUntilDestroy, so the BannerEvent
        // carrying fromNoviceArea is posted on the main thread 500 ms later, even after the dialog
        // has been dismissed.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {

                    @Override
                    public void call(Long aLong) {
                        RxBus.post(new BannerEvent(fromNoviceArea));
                    }

                }, new IgnoreThrowableAction());
    }

    private ArrayList<CouponTemplate> getCouponList() {
        ArrayList<CouponTemplate> couponList = new ArrayList<>();

        if (!ListUtils.isEmpty(coupons)) {
            CouponTemplate couponTemplate;
            for (CouponRecord couponRecord : coupons) {
                couponTemplate = couponRecord == null ? null : couponRecord.getCoupon();
                if (couponTemplate != null) {
                    couponList.add(couponTemplate);
                }
            }
        }

        return couponList;
    }

    /**
     * Any failure, such as an index past the end of the list, a null record or a null template,
     * returns an empty CouponTemplate, so setValidityText always receives a non-null coupon.
     */
    private CouponTemplate getCoupon(int index) {
        try {
            final CouponTemplate coupon = coupons.get(index).getCoupon();
            return coupon != null ? coupon : new CouponTemplate();
        } catch (Exception ignored) {
            return new CouponTemplate();
        }
    }

    /**
     * Returns the name in corner brackets, or an empty string when the name is empty or any lookup
     * in the chain fails.
     */
    private String getCouponName(int index) {
        try {
            final String couponName = coupons.get(index).getCoupon().getName();
            if (!TextUtils.isEmpty(couponName)) {
                return String.format(Locale.getDefault(), "「%s」", couponName);
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private String getCouponValueText(int index) {
        try {
            // Uses the same rule as CouponViewHolder: 400 gives "4", 390 gives "3.9" and 395 gives
            // "3.95". A missing amount counts as 0 and shows "0".
            int amount = IntUtils.valueOrZero(coupons.get(index).getCoupon().getAmount());
            String valueText;
            if (amount % 100 == 0) { // 400
                valueText = String.valueOf(amount / 100);
            } else if (amount % 10 == 0) { // 390
                valueText = String.format(Locale.getDefault(), "%.1f",
                        (amount / 100f));
            } else { // 395
                valueText = String.format(Locale.getDefault(), "%.2f",
                        (amount / 100f));
            }
            return valueText;
        } catch (Exception ignored) {
        }
        return "";
    }

    private String getCouponScope(int index) {
        try {
            // Can return null when the template has no description; bindViews checks the result
            // with TextUtils.isEmpty, which treats null as empty.
            return coupons.get(index).getCoupon().getDescription();
        } catch (Exception ignored) {
        }
        return "";
    }

    private boolean fromNoviceArea;

    private boolean showDismissAnim;

    private String dialogTitle;

    /**
     * Set in getLayoutId and read in bindViews. It holds the size of coupons when the layout is
     * chosen, before null records are filtered out.
     */
    private int couponCount;
    private ArrayList<CouponRecord> coupons;

    private ConstraintLayout dialogContainer;
    private TextView backgroundView;
    private TextView titleView;

    private TextView couponOneName;
    private TextView couponOneValue;
    private TextView couponOneValidity;
    private TextView couponOneScope;

    private TextView couponTwoName;
    private TextView couponTwoValue;
    private TextView couponTwoValidity;
    private TextView couponTwoScope;

    private RecyclerView couponRecyclerView;

    private ImageView closeButton;
    private TextView getCouponButton;

    private View couponParentOne;
    private View couponParentTwo;

    /**
     * The close icon and the claim button both call receiveCoupons, so closing the dialog also
     * claims the listed coupons.
     */
    private final GKOnClickListener clickListener = new GKOnClickListener() {

        @Override
        protected void onClicked(int viewId, View view) {
            if (viewId == R.id.image_view_close
                    || viewId == R.id.text_view_get_coupon) {
                receiveCoupons();
            }
        }

    };

}
