/*
 * Shows a confirmation dialog after a membership purchase or renewal. newInstance stores the day
 * text, the expiration date and the renewal flag as fragment arguments, and onCreate copies them
 * into fields. onCreateView builds an AspectJ join point and hands a
 * RenewalSuccessfullyDialogFragmentInvoker closure to FragmentAspectj's view-creation advice. That
 * closure calls inflateView, which inflates the layout, binds the three text views, makes the
 * close button dismiss the dialog and fills in the texts. onCreate must therefore run before view
 * creation, because updateTexts reads the fields it sets.
 */
package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.FDDialog;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.newrelic.agent.android.tracing.Trace;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Locale;

public class RenewalSuccessfullyDialogFragment extends FDDialog {

    /**
     * Describes onCreateView for the join points built in that method. It is set once by the
     * static initializer, before any instance can create its view.
     */
    private static JoinPoint.StaticPart onCreateViewStaticPart = null;

    private String renewalDays;
    private boolean isRenewal;
    private String expirationDate;

    private TextView daysText;
    private TextView expirationText;
    private TextView closeButton;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("RenewalSuccessfullyDialogFragment.java", RenewalSuccessfullyDialogFragment.class);
        onCreateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                        "com.veltadex.fanta.feature.column.view.dialogfragment.RenewalSuccessfullyDialogFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 60);
    }

    /**
     * Arguments go into the Bundle rather than into fields, so the values are still available when
     * the framework recreates the fragment.
     */
    public static RenewalSuccessfullyDialogFragment newInstance(@NonNull String renewalDays, @NonNull String expirationDate, boolean isRenewal) {
        RenewalSuccessfullyDialogFragment fragment = new RenewalSuccessfullyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_renewal_days", renewalDays);
        bundle.putBoolean("param_is_renewal", isRenewal);
        bundle.putString("param_expiration_date", expirationDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null for an instance that was not built through newInstance, and the
        // reads below would then throw.
        final Bundle bundle = getArguments();
        renewalDays = bundle.getString("param_renewal_days");
        isRenewal = bundle.getBoolean("param_is_renewal");
        expirationDate = bundle.getString("param_expiration_date");
    }

    /**
     * Static and given the fragment explicitly, because the invoker closure calls it with the
     * fragment from its state array.
     */
    static final View inflateView(final RenewalSuccessfullyDialogFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A window feature has to be requested before the dialog's content is set, which is why
        // this comes before inflation.
        fragment.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window can be null, so the transparent background is applied only when one exists.
        // This lets the layout's own background show instead of the dialog's default.
        if (fragment.getDialog().getWindow() != null) {
            fragment.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // With a non-null container the layout is attached to it and the container itself is
        // returned. findViewById then still reaches the inflated children.
        View view = inflater.inflate(R.layout.dialog_renewal_successfully, container);
        fragment.daysText = (TextView) view.findViewById(R.id.tv_renewal_days);
        fragment.expirationText = (TextView) view.findViewById(R.id.tv_expiration_date);
        fragment.closeButton = (TextView) view.findViewById(R.id.tv_close);
        fragment.closeButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                fragment.dismiss();
            }
        });
        // Must follow the three lookups above, because updateTexts writes into those views.
        fragment.updateTexts();
        return view;
    }

    @Nullable
    @Override
    @Trace
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // The join point records this fragment as both target and this object, together with
            // the three call arguments.
            JoinPoint joinPoint = Factory.makeJP(onCreateViewStaticPart, this, this, new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            // The order here has to match the indexes RenewalSuccessfullyDialogFragmentInvoker.run
            // reads from its state.
            Object[] args = {this, inflater, container, savedInstanceState, joinPoint};
            // The advice returns the result of running the closure, which is the View from
            // inflateView.
            return (View) aspectj.fragmentOnCreateViewMethod(new RenewalSuccessfullyDialogFragmentInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // The call never returns. Writing throw in front of it only tells the compiler the
            // method ends here.
            throw RenewalSuccessfullyDialogFragment.<RuntimeException>rethrowUnchecked(throwable);
        }
    }

    /**
     * The renewal flag picks the wording: true gives the renewed text and a button leading to the
     * latest updates, false gives the purchased text and a start button. renewalDays is inserted
     * verbatim in both cases.
     */
    private void updateTexts() {
        expirationText.setText(String.format(Locale.getDefault(), "%s到期", ColumnAccessHelper.formatDate(expirationDate)));
        if (isRenewal) {
            daysText.setText(String.format(Locale.getDefault(), "您已成功续费%s会员服务", renewalDays));
            closeButton.setText("立即查看最新动态");
        } else {
            daysText.setText(String.format(Locale.getDefault(), "您已成功购买%s会员服务", renewalDays));
            closeButton.setText("开始体验");
        }
    }

    // 不包装，原样抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
