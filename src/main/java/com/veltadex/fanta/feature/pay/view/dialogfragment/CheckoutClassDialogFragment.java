/*
 * Checkout dialog for a class product described by a ColumnOrder. The order reaches the dialog as
 * Gson JSON in the fragment arguments, and its fields fill the base dialog's title, price, period
 * text and product id. Each getter and pay do nothing useful while classInfo is null, which
 * happens when the arguments are missing or unreadable. initData dismisses the dialog when a
 * Receipt event arrives whose number matches this order's column id. pay sends free orders to
 * onCheckoutDismissed and paid ones to the helper method for the checked pay radio button.
 * setCouponId writes the chosen coupon onto the same order.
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
import com.veltadex.fanta.feature.pay.model.ColumnOrder;
import com.veltadex.fanta.feature.pay.model.event.Receipt;
import com.veltadex.fanta.feature.pay.controller.helper.ClassCheckoutHelper;

import rx.functions.Func1;

public final class CheckoutClassDialogFragment extends CheckoutDialogFragment {

    private ColumnOrder classInfo;

    /**
     * Serializes the order under the key that initFromBundle reads. The dialog works on the copy
     * parsed from that JSON, so setCouponId changes that copy and not the caller's object.
     */
    public static CheckoutClassDialogFragment newInstance(@NonNull ColumnOrder classInfo) {
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        bundle.putString("subscribe-class-info", gson.toJson(classInfo));
        CheckoutClassDialogFragment checkoutClassDialogFragment = new CheckoutClassDialogFragment();
        checkoutClassDialogFragment.setArguments(bundle);
        return checkoutClassDialogFragment;
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);
        // Reads the fragment arguments rather than the bundle parameter, which is only handed to
        // super.
        Bundle args = getArguments();
        if (args != null){
            try {
                Gson gson = new Gson();
                classInfo = gson.fromJson(args.getString("subscribe-class-info"), ColumnOrder.class);
            } catch (Exception e) {
                classInfo = null;
            }
        } else {
            classInfo = null;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Closes the dialog only for receipts whose number equals this order's column id.
        // dismissAllowingStateLoss lets this run even after the fragment state has been saved, and
        // errors go to IgnoreThrowableAction.
        addSubscription(bindUntilDestroy(RxBus.toObservable(Receipt.class))
                .filter(new Func1<Receipt, Boolean>() {
                    @Override
                    public Boolean call(Receipt event) {
                        return classInfo != null && classInfo.getColumnId().equals(event.getReceiptNo());
                    }
                })
                .subscribe(new CatchThrowableAction<Receipt>() {
                    @Override
                    public void accept(Receipt event) {
                        dismissAllowingStateLoss();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected String getTitle() {
        if (classInfo != null) {
            return classInfo.getColumnName();
        }
        return null;
    }

    @Override
    protected Integer getPrice() {
        if (classInfo != null) {
            return classInfo.getActualPrice();
        }
        return null;
    }

    @Override
    protected String getCountText() {
        if (classInfo != null) {
            return classInfo.getPeriodZh();
        }
        return null;
    }

    @Override
    protected String getProductId() {
        if(classInfo != null) {
            return classInfo.getColumnId();
        }

        return null;
    }

    @Override
    protected void pay() {
        if (classInfo != null) {
            // Checked before the radio buttons, so a free order skips payment. valueOrFalse treats
            // a null flag as not free.
            if (BooleanUtils.valueOrFalse(classInfo.getIsFree())) {
                ClassCheckoutHelper.getInstance().onCheckoutDismissed(classInfo);
            } else if (payGroup.getCheckedRadioButtonId() == R.id.radio_button_weixin_pay) {
                ClassCheckoutHelper.getInstance().payClassByWechat(classInfo);
            } else if (payGroup.getCheckedRadioButtonId() == R.id.radio_button_fenbi_pay) {
                ClassCheckoutHelper.getInstance().payClassByCurrency(classInfo);
            }
        }
    }

    @NonNull
    @Override
    protected String getProductType() {
        // Fixed type string for class checkouts; the sibling dialogs return "column" and "course".
        return "class";
    }

    @Override
    protected void setCouponId(Integer couponId) {
        // Stores the id as given, null included, on the parsed order that the pay helpers later
        // receive.
        if(classInfo != null) {
            classInfo.setCouponId(couponId);
        }
    }


}
