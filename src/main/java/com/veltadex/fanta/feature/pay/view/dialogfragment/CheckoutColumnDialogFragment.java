/*
 * Checkout dialog for a column subscription described by a SubscribeOrder. The order is passed
 * through the fragment arguments as Gson JSON and parsed back in initFromBundle. Its fields supply
 * the title, price, period text and product id, and isCouponEnabled follows the order's
 * isShowBackView. initData dismisses the dialog when a Signature event carries this column's id.
 * pay chooses among sign-up, the wechat helper and the currency helper, based on the renew flag,
 * the free flag and the checked radio button.
 */
package com.veltadex.fanta.feature.pay.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.pay.model.SubscribeOrder;
import com.veltadex.fanta.feature.pay.model.event.Signature;
import com.veltadex.fanta.feature.pay.controller.helper.ColumnCheckoutHelper;

import rx.functions.Func1;

public final class CheckoutColumnDialogFragment extends CheckoutDialogFragment {

    private SubscribeOrder columnInfo;

    /**
     * Stores the order as JSON under "subscribe-column-info", the same key initFromBundle parses,
     * so the dialog works on its own parsed copy.
     */
    public static CheckoutColumnDialogFragment newInstance(@NonNull SubscribeOrder columnInfo) {
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        bundle.putString("subscribe-column-info", gson.toJson(columnInfo));
        CheckoutColumnDialogFragment checkoutColumnDialogFragment = new CheckoutColumnDialogFragment();
        checkoutColumnDialogFragment.setArguments(bundle);
        return checkoutColumnDialogFragment;
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);
        // Uses getArguments and not the passed bundle. Missing arguments or any parse exception
        // leave columnInfo null, and then the getters return null and pay does nothing.
        Bundle args = getArguments();
        if (args != null){
            try {
                Gson gson = new Gson();
                columnInfo = gson.fromJson(args.getString("subscribe-column-info"), SubscribeOrder.class);
            } catch (Exception e) {
                columnInfo = null;
            }
        } else {
            columnInfo = null;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Only Signature events whose sign equals this column's id dismiss the dialog. The
        // allowing-state-loss variant also works after the fragment state has been saved.
        addSubscription(bindUntilDestroy(RxBus.toObservable(Signature.class))
                .filter(new Func1<Signature, Boolean>() {
                    @Override
                    public Boolean call(Signature event) {
                        return columnInfo != null && columnInfo.getColumnId().equals(event.getSign());
                    }
                })
                .subscribe(new CatchThrowableAction<Signature>() {
                    @Override
                    public void accept(Signature event) {
                        dismissAllowingStateLoss();
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Coupons are offered only when an order was parsed and its isShowBackView is true; a missing
     * order gives false.
     */
    @Override
    protected boolean isCouponEnabled() {
        return columnInfo != null && columnInfo.isShowBackView();
    }

    @Override
    protected String getTitle() {
        if (columnInfo != null) {
            return columnInfo.getColumnName();
        }
        return null;
    }

    @Override
    protected Integer getPrice() {
        if (columnInfo != null) {
            return columnInfo.getActualPrice();
        }
        return null;
    }

    @Override
    protected String getCountText() {
        if (columnInfo != null) {
            return columnInfo.getPeriodZh();
        }
        return null;
    }

    @Override
    protected String getProductId() {
        if(columnInfo != null) {
            return columnInfo.getColumnId();
        }

        return null;
    }

    @Override
    protected void pay() {
        if (columnInfo != null) {
            // With renew enabled, the free flag is not read, so even an order marked free goes
            // through the radio-button payment path.
            if (columnInfo.isEnableRenew()) {
                if (payGroup.getCheckedRadioButtonId() == R.id.radio_button_weixin_pay) {
                    ColumnCheckoutHelper.getInstance().payColumnByWechat(columnInfo);
                } else if (payGroup.getCheckedRadioButtonId() == R.id.radio_button_fenbi_pay) {
                    ColumnCheckoutHelper.getInstance().payColumnByCurrency(columnInfo);
                }
            } else {
                // Sign-up without payment happens only when renew is off and the free flag is
                // true; valueOrFalse treats a null flag as not free.
                if (BooleanUtils.valueOrFalse(columnInfo.getIsFree())) {
                    ColumnCheckoutHelper.getInstance().signUpColumn(columnInfo);
                } else if (payGroup.getCheckedRadioButtonId() == R.id.radio_button_weixin_pay) {
                    ColumnCheckoutHelper.getInstance().payColumnByWechat(columnInfo);
                } else if (payGroup.getCheckedRadioButtonId() == R.id.radio_button_fenbi_pay) {
                    ColumnCheckoutHelper.getInstance().payColumnByCurrency(columnInfo);
                }
            }
        }
    }

    @NonNull
    @Override
    protected String getProductType() {
        // Fixed product type for column checkouts.
        return "column";
    }

    /**
     * Puts the coupon id on the parsed order that payColumnByWechat and payColumnByCurrency then
     * receive; nothing happens while the order is null.
     */
    @Override
    protected void setCouponId(Integer couponId) {

        if(columnInfo != null) {
            columnInfo.setCouponId(couponId);
        }
    }
}
