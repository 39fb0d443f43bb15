/*
 * Checkout dialog for a course described by a CourseOrder. The order is passed as Gson JSON in the
 * fragment arguments and read back by initFromBundle. It supplies the title, price, period text
 * and product id, and the dialog dismisses itself when a Nonce event carrying this course's id
 * arrives. pay has no free-order path: it calls purchaseCourse or payWithBalance depending on the
 * checked radio button. setCouponId writes the coupon onto the same parsed order before payment.
 */
package com.veltadex.fanta.feature.pay.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.pay.model.CourseOrder;
import com.veltadex.fanta.feature.pay.model.event.Nonce;
import com.veltadex.fanta.feature.pay.controller.helper.CourseraPaymentHelper;

import rx.functions.Func1;

public final class CheckoutCourseraDialogFragment extends CheckoutDialogFragment {

    private CourseOrder courseraInfo;

    /**
     * Stores the order under "subscribe-coursera-info", the key initFromBundle parses, so later
     * coupon changes apply to the dialog's parsed copy.
     */
    public static CheckoutCourseraDialogFragment newInstance(@NonNull CourseOrder courseraInfo) {
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        bundle.putString("subscribe-coursera-info", gson.toJson(courseraInfo));
        CheckoutCourseraDialogFragment checkoutCourseraDialogFragment = new CheckoutCourseraDialogFragment();
        checkoutCourseraDialogFragment.setArguments(bundle);
        return checkoutCourseraDialogFragment;
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);
        // Reads the fragment arguments, not the bundle parameter. Missing arguments or a parse
        // exception leave courseraInfo null.
        Bundle args = getArguments();
        if (args != null){
            try {
                Gson gson = new Gson();
                courseraInfo = gson.fromJson(args.getString("subscribe-coursera-info"), CourseOrder.class);
            } catch (Exception e) {
                courseraInfo = null;
            }
        } else {
            courseraInfo = null;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Dismisses only for Nonce events whose value equals this course's id; errors are passed
        // to IgnoreThrowableAction.
        addSubscription(bindUntilDestroy(RxBus.toObservable(Nonce.class))
                .filter(new Func1<Nonce, Boolean>() {
                    @Override
                    public Boolean call(Nonce nonce) {
                        return courseraInfo != null && courseraInfo.getCourseId().equals(nonce.getNonce());
                    }
                })
                .subscribe(new CatchThrowableAction<Nonce>() {
                    @Override
                    public void accept(Nonce event) {
                        dismissAllowingStateLoss();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected String getTitle() {
        if (courseraInfo != null) {
            return courseraInfo.getCourseName();
        }
        return null;
    }

    @Override
    protected Integer getPrice() {
        if (courseraInfo != null) {
            // Uses getCoursePrice, whereas the class and column dialogs use getActualPrice.
            return courseraInfo.getCoursePrice();
        }
        return null;
    }

    @Override
    protected String getCountText() {
        if (courseraInfo != null) {
            return courseraInfo.getCoursePeriodZh();
        }
        return null;
    }


    @Override
    protected void pay() {
        // Nothing happens while the order is null or when neither pay radio button is checked.
        if (courseraInfo != null) {
            if (payGroup.getCheckedRadioButtonId() == R.id.radio_button_weixin_pay) {
                CourseraPaymentHelper.getInstance().purchaseCourse(courseraInfo);
            } else if (payGroup.getCheckedRadioButtonId() == R.id.radio_button_fenbi_pay) {
                CourseraPaymentHelper.getInstance().payWithBalance(courseraInfo);
            }
        }
    }

    @Override
    protected String getProductId() {

        if(courseraInfo != null) {
            return courseraInfo.getCourseId();
        }

        return null;
    }

    @Override
    protected void setCouponId(Integer couponId) {

        // Stores the id as given, null included, on the order that purchaseCourse and
        // payWithBalance later receive.
        if(courseraInfo != null) {
            courseraInfo.setCouponId(couponId);
        }
    }

    @NonNull
    @Override
    protected String getProductType() {
        // Fixed product type string for course checkouts.
        return "course";
    }



}
