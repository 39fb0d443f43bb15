/*
 * Shows a bottom-anchored checkout dialog for one product, with its title and price, a coupon
 * choice and a payment-method radio group, and leaves the product data and the payment call to
 * subclasses through abstract hooks. loadData fetches the coupon list and the account balance
 * together and stores them in a BalanceCheckout holder. That holder survives recreation as JSON in
 * the saved state, and the refresh methods push it into the views. Coupon picks come back over
 * RxBus as CouponApplied events, and a PaySuccessEvent reloads the balance. View fields are bound
 * in initViews and nulled in clearRootView, so most later callbacks check them for null first.
 */
package com.veltadex.fanta.feature.pay.view.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client2.ApiClient;
import com.veltadex.api.response.Balance;
import com.veltadex.api.client.service2.PaymentApi;
import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.coupon.api.service.CouponService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.pay.model.coupon.BalanceCheckout;
import com.veltadex.fanta.feature.pay.model.event.CouponApplied;
import com.veltadex.fanta.feature.pay.model.event.PaySuccessEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public abstract class CheckoutDialogFragment extends FDDialogFragment {

    protected TextView courseText;
    protected TextView priceText;
    protected TextView noCouponText;
    protected TextView couponText;
    protected RadioGroup payGroup;
    protected RadioButton weixinPayButton;
    protected RadioButton fenbiPayButton;
    protected TextView fenbiBalanceText;
    protected TextView payText;
    /**
     * Holds the coupon list, the selected coupon and the balance. initFromBundle always leaves it
     * non-null, and only onDestroyed sets it back to null.
     */
    protected BalanceCheckout dataHelper;
    /**
     * Set to true as soon as a load subscribes, and to false when a load or a balance refresh
     * fails. onResume reloads only while it is false, so a failed fetch is retried on the next
     * resume.
     */
    protected boolean lastRefreshSucceeded;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_checkout;
    }

    @Override
    protected void initFromBundle(Bundle savedInstanceState) {
        super.initFromBundle(savedInstanceState);
        // A fresh start begins with an empty holder; a restore reads back the flag and the JSON
        // that saveCustomState wrote.
        if (savedInstanceState == null) {
            lastRefreshSucceeded = false;
            dataHelper = new BalanceCheckout();
        } else {
            lastRefreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                Gson gson = new Gson();
                dataHelper = gson.fromJson(
                        savedInstanceState.getString("data-helper"),
                        new TypeToken<BalanceCheckout>() {
                        }.getType());
            } catch (Exception e) {
                // Ignore
            } finally {
                // Gson yields null for a missing string and throws on malformed JSON; this
                // fallback keeps the holder non-null in both cases.
                if (dataHelper == null) {
                    dataHelper = new BalanceCheckout();
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // ChooseCouponDialogFragment is given getHashId(), and this filter keeps only events
        // carrying that id, so picks meant for another instance are dropped.
        addSubscription(bindUntilDestroy(RxBus.toObservable(CouponApplied.class)).filter(new Func1<CouponApplied, Boolean>() {
            @Override
            public Boolean call(CouponApplied event) {
                return event.getCouponId()==getHashId();
            }
        }).subscribe(new CatchThrowableAction<CouponApplied>() {
            @Override
            public void accept(CouponApplied event) {
                applyCoupon(event.getCoupon());
            }
        }, new IgnoreThrowableAction()));
        // After a payment only the balance is reloaded; the coupon list is left as it is.
        addSubscription(bindUntilDestroy(RxBus.toObservable(PaySuccessEvent.class)).subscribe(
                new CatchThrowableAction<PaySuccessEvent>() {
                    @Override
                    public void accept(PaySuccessEvent event) {
                        refreshAccount();
                    }
                }, new IgnoreThrowableAction()));
    }


    /**
     * The default hides the back button; INVISIBLE keeps its space in the layout. Subclasses
     * return true to show it.
     */
    protected boolean isCouponEnabled() {
        return false;
    }

    protected abstract String getTitle();

    /**
     * May return null; the price math below passes it through IntUtils.valueOrZero, and setupViews
     * hands it straight to the formatter.
     */
    protected abstract Integer getPrice();

    /**
     * Null or empty text shows the price alone; otherwise the text follows the price after a
     * slash.
     */
    protected abstract String getCountText();

    /**
     * Sent with getProductId as the key for the available-coupons request.
     */
    @NonNull
    protected abstract String getProductType();

    /**
     * A null id skips the coupon request entirely (see fetchCoupons).
     */
    protected abstract String getProductId();

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        courseText = (TextView) findView(R.id.text_view_course);
        priceText = (TextView) findView(R.id.text_view_price);
        noCouponText = (TextView) findView(R.id.text_view_no_coupon);
        couponText = (TextView) findView(R.id.text_view_coupon);
        payGroup = (RadioGroup) findView(R.id.radio_group_pay);
        weixinPayButton = (RadioButton) findView(R.id.radio_button_weixin_pay);
        fenbiPayButton = (RadioButton) findView(R.id.radio_button_fenbi_pay);
        fenbiBalanceText = (TextView) findView(R.id.text_view_fenbi_balance);
        payText = (TextView) findView(R.id.text_view_pay);
        // Opens the picker only once coupons are loaded, passing the current selection and this
        // dialog's hash id so the CouponApplied result is routed back here.
        couponText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                if (dataHelper != null) {
                    UserCoupon coupon = dataHelper.getCoupon();
                    List<UserCoupon> couponList = dataHelper.getItems();
                    if (!ListUtils.isEmpty(couponList)) {
                        ChooseCouponDialogFragment.newInstance(couponList, coupon, getHashId()).postDefaultEvent();
                    }
                }
            }
        });
        // Must run after every view above is bound, because it writes to them.
        setupViews();
    }

    private void setupViews() {
        backButton.setVisibility(isCouponEnabled() ? View.VISIBLE : View.INVISIBLE);
        courseText.setText(getTitle());
        String price = PriceFormatter.formatPrice(getPrice());
        String countText = getCountText();
        // With formatted price P and count text C the label is "¥P / C"; with no count text it is
        // just "¥P".
        if (TextUtils.isEmpty(countText)) {
            priceText.setText(String.format("¥%s", price));
        } else {
            priceText.setText(String.format("¥%s / %s", price, countText));
        }
        payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                refreshPayButton();
            }
        });
        payText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                pay();
            }
        });
        // These draw whatever dataHelper already holds: the restored state after recreation,
        // otherwise empties until loadData delivers.
        refreshCouponVisibility();
        refreshBalance();
        refreshPayButton();
        // Reapplying also rewrites the pay text and pushes the coupon id into the subclass order,
        // which on recreation is rebuilt from the arguments without it.
        if (dataHelper != null) {
            // 恢复已选择的优惠券
            applyCoupon(dataHelper.getCoupon());
        }
    }

    private void refreshCouponVisibility() {
        if (dataHelper != null && noCouponText != null && couponText != null) {
            // A null or empty list shows only the placeholder and hides the tappable coupon row.
            if (ListUtils.isEmpty(dataHelper.getItems())) {
                noCouponText.setVisibility(View.VISIBLE);
                couponText.setVisibility(View.GONE);
            } else {
                noCouponText.setVisibility(View.GONE);
                couponText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshBalance() {
        if (dataHelper != null && fenbiBalanceText != null) {
            // A null balance is passed to the formatter unchanged.
            fenbiBalanceText.setText(String.format("%s",
                    PriceFormatter.formatPrice(dataHelper.getBalance())));
        }
    }

    private void refreshPayButton() {
        if (dataHelper == null || payGroup == null || payText == null) {
            return;
        }
        // Null price and null coupon amount both count as zero. For price 1990 and coupon amount
        // 500 the formatter gets 1490; with no coupon it gets 1990.
        Integer price = getPrice();
        Integer couponAmount = dataHelper.getCoupon() == null || dataHelper
                .getCoupon().getCoupon() == null
                ? null : dataHelper.getCoupon().getCoupon().getAmount();
        String priceString = PriceFormatter.formatPrice(IntUtils.valueOrZero(price) - IntUtils.valueOrZero(couponAmount));
        // The weixin button gets the "¥" prefix; the other label is used for every other case,
        // including when no method is checked.
        if (payGroup.getCheckedRadioButtonId() == R.id.radio_button_weixin_pay) {
            payText.setText(String.format("¥%s  支付", priceString));
        } else {
            payText.setText(String.format("%s在行币  支付", priceString));
        }
    }

    /**
     * Records the selection (null clears it), updates the coupon row and computes the pay text the
     * same way refreshPayButton does, then hands the coupon id to the subclass. Unlike the refresh
     * methods it does not null-check couponText or payGroup, so the views must be bound when it
     * runs; loadData checks this before calling it.
     */
    private void applyCoupon(UserCoupon coupon) {
        if (dataHelper != null) {
            dataHelper.setCoupon(coupon);
            Integer couponAmount = coupon == null || coupon.getCoupon() == null ? null : coupon.getCoupon().getAmount();
            if (coupon != null) {
                // A coupon without an inner coupon still shows the row, with a null amount given
                // to the formatter.
                couponText.setText(String.format("-%s元", PriceFormatter.formatPrice(couponAmount)));
            } else {
                couponText.setText("未选择");
            }
            String priceString = PriceFormatter.formatPrice(IntUtils.valueOrZero(getPrice()) - IntUtils.valueOrZero(couponAmount));
            if (payGroup.getCheckedRadioButtonId() == R.id.radio_button_weixin_pay) {
                payText.setText(String.format("¥%s  支付", priceString));
            } else {
                payText.setText(String.format("%s在行币  支付", priceString));
            }
            if (coupon != null) {
                setCouponId(coupon.getId());
            } else {
                setCouponId((Integer) null);
            }
        }
    }

    protected abstract void setCouponId(Integer couponId);

    @Override
    protected void clearRootView() {
        // After this the view fields are null, and the refresh methods and loadData's coupon step
        // check for that before touching the UI.
        super.clearRootView();
        courseText = null;
        priceText = null;
        noCouponText = null;
        couponText = null;
        payGroup = null;
        weixinPayButton = null;
        fenbiPayButton = null;
        fenbiBalanceText = null;
        payText = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog to full width, sizes it to its content and anchors it to the bottom
        // with its own animation; this runs in onStart, when the dialog's window is available.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.global_player_dialog_fragment);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first resume and again after any failure; once a load has started, later
        // resumes do not repeat it.
        if (!lastRefreshSucceeded) {
            loadData();
        }
    }

    private Observable<List<UserCoupon>> fetchCoupons(@NonNull String key, String id, @NonNull List<Integer> price) {
        // Emits a single null instead of calling the service, so the zip in loadData still
        // produces a pair and the null list shows the no-coupon state.
        if (id==null) {
            return Observable.just(null);
        }
        // The price list is sent with the type and id; the request runs on the io scheduler.
        return CouponApiClient.getInstance().createService(CouponService.class)
            .getAvailableCoupons(null, key, id, price)
                .subscribeOn(Schedulers.io());
    }

    private Observable<Balance> fetchAccount() {
        // Shared by loadData and refreshAccount; the request runs on the io scheduler.
        return ApiClient.getInstance().createService(PaymentApi.class)
                .getBalance(null)
                .subscribeOn(Schedulers.io());
    }

    private void loadData() {
        // 获取数据
        List<Integer> price = new ArrayList<>();
        price.add(getPrice());
        // zip waits for both requests and emits one pair; if either fails, the whole load fails
        // and dataHelper is left unchanged.
        addSubscription(bindUntilDestroy(Observable.zip(fetchCoupons(getProductType(),getProductId(), price), fetchAccount(), new Func2<List<UserCoupon>, Balance, Pair<List<UserCoupon>, Balance>>() {
            @Override
            public Pair<List<UserCoupon>, Balance> call(List<UserCoupon> couponList, Balance account) {
                return new Pair<>(couponList, account);
            }
        })).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Set at subscription, before any result arrives, so a resume during the load does
                // not start a second one.
                lastRefreshSucceeded = true;
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Cleared so that the next onResume retries the full load.
                lastRefreshSucceeded = false;
            }
        }).subscribe(new Action1<Pair<List<UserCoupon>, Balance>>() {
            @Override
            public void call(Pair<List<UserCoupon>, Balance> dataPair) {
                if (dataHelper != null) {
                    // The list and the balance replace the held values; a null Balance clears the
                    // balance.
                    dataHelper.setItems(dataPair.getFirst());
                    if (dataPair.getSecond() != null) {
                        dataHelper.setBalance(dataPair.getSecond().getBalance());
                    } else {
                        dataHelper.setBalance((Integer) null);
                    }
                    refreshCouponVisibility();
                    // Picks the first coupon only when none is selected, so a restored or user
                    // choice is kept. If the views are already cleared, the pick is only stored,
                    // and setupViews applies it when the views are rebuilt.
                    if (dataHelper.getCoupon()==null && !ListUtils.isEmpty(dataHelper.getItems())) {
                        if (couponText != null && payGroup != null && payText != null) {
                            applyCoupon(dataHelper.getItems().get(0));
                        } else {
                            dataHelper.setCoupon(dataHelper.getItems().get(0));
                        }
                    }
                    refreshBalance();
                }
            }
        }, new ToastHttpErrorHandler(getActivity())));
    }

    private void refreshAccount() {
        // Reloads only the balance; a failure also clears lastRefreshSucceeded, so the next resume
        // reloads coupons and balance together.
        addSubscription(bindUntilDestroy(fetchAccount()).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                lastRefreshSucceeded = false;
            }
        }).subscribe(new Action1<Balance>() {
            @Override
            public void call(Balance balance) {
                if (dataHelper != null) {
                    if (balance != null) {
                        dataHelper.setBalance(balance.getBalance());
                    } else {
                        dataHelper.setBalance((Integer) null);
                    }
                    refreshBalance();
                }
            }
        }, new ToastHttpErrorHandler(getActivity())));
    }

    @Override
    protected void saveCustomState(Bundle savedInstanceState) {
        super.saveCustomState(savedInstanceState);
        Gson gson = new Gson();
        // Both values are read back in initFromBundle under the same keys; the whole holder, with
        // list, selection and balance, goes in as JSON.
        savedInstanceState.putBoolean("refresh-data-successfully-for-last-time", lastRefreshSucceeded);
        savedInstanceState.putString("data-helper", gson.toJson(dataHelper));
    }

    protected abstract void pay();

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        // The callbacks above check dataHelper for null, so any of them that still runs after this
        // does nothing.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }
}
