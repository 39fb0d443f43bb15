/*
 * Shows a renewal bar when the user's membership is close to expiry. shouldShow passes the column
 * detail and the user's membership from ColumnModel to ColumnAccessHelper.isNearlyExpired. Once
 * bindViews has succeeded, render shows the remaining days and wires the close and renew buttons.
 * Renewing posts a Reference event carrying the column id on RxBus for a subscriber to handle, and
 * closing only hides the bar.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.a.o.model.Membership;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.model.state.ColumnModel;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.pay.model.event.Reference;

import java.util.Locale;

/**
 * 会员服务即将过期时的续费提示条
 * */
public final class RenewalCardHelper extends FragmentPresenter {

    private final
    @NonNull
    ColumnModel columnModel;

    private final
    @NonNull
    ReferrerTracker exposureTracker;

    public RenewalCardHelper(@NonNull FDFragment fragment,
                             @NonNull ColumnModel columnModel,
                             @NonNull ReferrerTracker exposureTracker) {
        super(fragment);
        this.columnModel = columnModel;
        this.exposureTracker = exposureTracker;
    }

    private ConstraintLayout renewalLayout;
    private TextView leftDaysView;
    private TextView renewButton;
    private ImageView closeButton;
    /**
     * Set by a successful bindViews and cleared by unbindViews; render does nothing while it is
     * false.
     */
    private boolean bound;  // 是否与视图绑定

    public void bindViews() {
        final FDFragment fragment = getFragment();
        if (fragment != null) {
            renewalLayout = (ConstraintLayout) fragment.findView(R.id.cl_renewal);
            leftDaysView = (TextView) renewalLayout.findViewById(R.id.tv_left_days);
            renewButton = (TextView) renewalLayout.findViewById(R.id.tv_btn_renewal);
            closeButton = (ImageView) renewalLayout.findViewById(R.id.iv_btn_close);

            bound = true;
        } else {
            bound = false;
        }
    }

    public void unbindViews() {
        renewalLayout = null;
        leftDaysView = null;
        renewButton = null;
        closeButton = null;
        bound = false;
    }

    /**
     * 是否应该显示
     */
    public boolean shouldShow() {
        return ColumnAccessHelper.isNearlyExpired(
                columnModel.getColumnDetail(),
                columnModel.getAccountSelf());
    }

    /**
     * 渲染数据
     */
    public void render() {
        // render expects getAccountSelf() to return a membership, since it reads
        // getRemainingDays() from it directly; callers check shouldShow first.
        if (!bound) {
            return;
        }
        renewalLayout.setVisibility(View.VISIBLE);

        final Membership membership = columnModel.getAccountSelf();
        // The day count is inserted as is through %d, so 3 remaining days reads as 3 days left.
        leftDaysView.setText(String.format(Locale.getDefault(), "您的会员服务剩余%d天即将过期", membership.getRemainingDays()));

        ExposureEvents.trackView(closeButton, exposureTracker);
        closeButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // Nothing is stored, so a later render call shows the bar again.
                renewalLayout.setVisibility(View.GONE);
            }
        });

        ExposureEvents.trackView(renewButton, exposureTracker);
        renewButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // The column id is read at click time, when the event is posted.
                RxBus.post(new Reference(columnModel.getColumnId()));
            }
        });
    }
}
