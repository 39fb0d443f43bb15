/*
 * Shows a bottom dialog listing a course's renewal price packages, with a member discount line and
 * the best available coupon amount. newInstance copies the course id, discount, subscription flag
 * and packages (as Gson JSON) into arguments, and onCreate restores them and subscribes to two
 * RxBus events. onCreateView builds the window and views and then runs bindPackageInfo, which sets
 * the title and discount, attaches the package adapter and requests coupons for the package ids.
 * Selection events from this dialog's own adapter update the selection and are forwarded to the
 * listener. A Signature event whose sign equals the course id closes the dialog.
 */
package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.PriceOption;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.coupon.api.model.CouponTemplate;
import com.veltadex.coupon.api.service.CouponService;
import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.dialog.FDDialog;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.column.model.event.RenewalSelectedEvent;
import com.veltadex.fanta.feature.column.view.adapter.RenewalPackageListAdapter;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.pay.model.event.Signature;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RenewalPackageDialogFragment extends FDDialog {

    private static final String PARAM_COLUMN_ID = "param_column_id";
    private static final String PARAM_DISCOUNT = "param_discount";
    private static final String PARAM_IS_MEMBER = "param_is_member";
    /**
     * Packages travel through the Bundle as a Gson JSON string and are parsed back in onCreate.
     */
    private static final String PARAM_RENEWAL_PACKAGE = "param_renewal_package";
    private String columnId;
    private int discount;
    /**
     * Comes from the course's subscribed flag, with null turned into false. It picks the title,
     * the discount line and the first argument passed to the listener.
     */
    private boolean isMember;
    private List<PriceOption> renewalPackages;

    private TextView titleView;
    private TextView discountView;
    private TextView couponView;
    private RecyclerView recyclerView;

    private RenewalPackageListAdapter adapter;
    /**
     * Held only in this field, not in the arguments, so it must be set on the instance returned by
     * newInstance.
     */
    private OnRenewalSelectedListener renewalListener;

    public static RenewalPackageDialogFragment newInstance(@NonNull Course column) {
        RenewalPackageDialogFragment dialogFragment = new RenewalPackageDialogFragment();
        Bundle bundle = new Bundle();
        // The course must have a non-null renewal object, or this call throws.
        int discount = column.getRenewal().getDiscount();
        List<PriceOption> renewalPackages = column.getRenewalPackages();
        bundle.putString(PARAM_COLUMN_ID, column.getId());
        bundle.putInt(PARAM_DISCOUNT, discount);
        bundle.putBoolean(PARAM_IS_MEMBER, BooleanUtils.valueOrFalse(column.getIsSubscribed()));
        bundle.putString(PARAM_RENEWAL_PACKAGE, new Gson().toJson(renewalPackages));
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * isRenewal receives isMember. The other values are the adapter's current selection after it
     * is updated.
     */
    public interface OnRenewalSelectedListener {
        void onRenewalSelected(boolean isRenewal, Integer supply, Integer longestTime, String amount);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        columnId = bundle.getString(PARAM_COLUMN_ID);
        discount = bundle.getInt(PARAM_DISCOUNT);
        isMember = bundle.getBoolean(PARAM_IS_MEMBER);
        // The anonymous TypeToken subclass keeps the generic type List<PriceOption>, so Gson
        // builds PriceOption elements rather than generic maps.
        renewalPackages = new Gson().fromJson(bundle.getString(PARAM_RENEWAL_PACKAGE), new TypeToken<List<PriceOption>>() {
        }.getType());
        // RxBus is shared, so events are matched to this dialog by the hash code of its own
        // adapter. The adapter is first updated with the event's supply, longest time and amount,
        // and the listener then reads the selection back from it.
        addSubscription(RxBus.toObservable(RenewalSelectedEvent.class)
                .filter(new rx.functions.Func1<RenewalSelectedEvent, Boolean>() {
                    @Override
                    public Boolean call(RenewalSelectedEvent event) {
                        return adapter.hashCode() == event.getAdapterHashCode();
                    }
                })
                .subscribe(new Action1<RenewalSelectedEvent>() {
                    @Override
                    public void call(RenewalSelectedEvent event) {
                        adapter.setSelection(event.getSupply(), event.getLongestTime(), event.getAmount());
                        if (renewalListener != null) {
                            renewalListener.onRenewalSelected(isMember, adapter.getSelectedSupply(), adapter.getSelectedLongestTime(), adapter.getSelectedAmount());
                        }
                    }
                }, new ToastHttpErrorHandler(getContext())));
        // A Signature for this course closes the dialog. dismissAllowingStateLoss avoids an
        // exception if the activity's state has already been saved.
        addSubscription(RxBus.toObservable(Signature.class)
                .filter(new rx.functions.Func1<Signature, Boolean>() {
                    @Override
                    public Boolean call(Signature signature) {
                        return columnId != null && columnId.equals(signature.getSign());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Signature>() {
                    @Override
                    public void call(Signature signature) {
                        dismissAllowingStateLoss();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removing the title and making the window background transparent lets the layout's own
        // background and shape show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if( window != null ){
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        View view = inflater.inflate(R.layout.dialog_renewal_package, container);
        titleView = (TextView) view.findViewById(R.id.title);
        discountView = (TextView) view.findViewById(R.id.tv_discount);
        couponView = (TextView) view.findViewById(R.id.tv_coupon);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        bindPackageInfo();
        return view;
    }

    /**
     * Members get the renewal title, plus a discount line only when discount is below 100. For
     * example, 80 shows the line and 100 hides it. Non-members get the join title and no discount
     * line. The adapter is created here, and the coupon request starts only after the views exist,
     * because its callback writes couponView.
     */
    private void bindPackageInfo() {
        if (isMember) {
            titleView.setText("会员服务续费");
            if (discount < 100) {
                discountView.setText(String.format(Locale.getDefault(), "老会员%s折（限时优惠）", ColumnAccessHelper.formatPriceNumber(discount)));
                discountView.setVisibility(View.VISIBLE);
            } else {
                discountView.setVisibility(View.GONE);
            }
        } else {
            titleView.setText("成为会员");
            discountView.setVisibility(View.GONE);
        }
        adapter = new RenewalPackageListAdapter(renewalPackages);
        recyclerView.setAdapter(adapter);
        loadCouponPrice();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.global_player_dialog_fragment);
            }
        }
    }

    private void loadCouponPrice() {
        // With no packages no request is made, and couponView keeps its layout text.
        if (ListUtils.isEmpty(renewalPackages)) {
            return;
        }
        // Package ids are sent in list order. The request also passes null, the "column" type and
        // the course id.
        List<Integer> packageIds = new ArrayList<>();
        for (PriceOption renewalPackage : renewalPackages) {
            packageIds.add(renewalPackage.getId());
        }
        addSubscription(CouponApiClient
                .getInstance()
                .create(CouponService.class)
                .getAvailableCoupons(null, "column", columnId, packageIds)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<UserCoupon>>() {
                    @Override
                    public void call(List<UserCoupon> coupons) {
                        // An empty result clears the coupon text.
                        if (ListUtils.isEmpty(coupons)) {
                            couponView.setText(null);
                        } else {
                            // Only the first coupon is shown. A null coupon or template leaves the
                            // price empty, but the hint and currency unit are still written.
                            String priceStr = "";
                            UserCoupon coupon = coupons.get(0);
                            if (coupon != null) {
                                CouponTemplate cp = coupon.getCoupon();
                                if (cp != null) {
                                    priceStr = formatPrice(cp.getAmount());
                                }
                            }
                            StringBuilder sb = new StringBuilder(ResourceUtils.getString(R.string.speech_coupon_hint));
                            // The span covers the price plus the unit suffix, not the hint before
                            // them. For a hint of length 6, a price "5" and a one-character unit,
                            // start is 6 and end is 8. Inside that range the text gets
                            // color_e64a4a and a 15 dip size.
                            int start = sb.length();
                            sb.append(priceStr);
                            sb.append(ResourceUtils.getString(R.string.yuan_value));
                            int end = sb.length();
                            SpannableString spanStr = new SpannableString(sb);
                            ForegroundColorSpan fcs = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_e64a4a));
                            AbsoluteSizeSpan cs = new AbsoluteSizeSpan(15, true);
                            spanStr.setSpan(fcs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanStr.setSpan(cs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            couponView.setText(spanStr);
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Converts an amount in hundredths to the shortest form: 500 gives "5", 250 gives "2.5" and
     * 199 gives "1.99". A null amount gives "". Default-locale formatting may use a comma as the
     * decimal separator.
     */
    private String formatPrice(Integer price) {
        if (price == null) {
            return "";
        } else if (price % 100 == 0) {
            return String.format(Locale.getDefault(), "%d", price / 100);
        } else if (price % 10 == 0) {
            return String.format(Locale.getDefault(), "%.1f", price / 100f);
        } else {
            return String.format(Locale.getDefault(), "%.2f", price / 100f);
        }
    }

    /**
     * Returns this, so the call can be chained after newInstance.
     */
    public RenewalPackageDialogFragment setOnRenewalSelectedListener(OnRenewalSelectedListener onRenewalSelectedListener) {
        this.renewalListener = onRenewalSelectedListener;
        return this;
    }


    /**
     * The view creation as RenewalPackageDialogFragmentInvoker runs it around onCreateView.
     */
    static View inflateAndBindViews(RenewalPackageDialogFragment fragment, LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        // Passes the same inflater, container and state straight to onCreateView, so the window
        // setup and view binding run exactly as in a direct call.
        return fragment.onCreateView(inflater, container, savedInstanceState);
    }
}
