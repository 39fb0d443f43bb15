/*
 * Base dialog fragment that reads referrer values from its arguments into fields and into
 * argsHolder. It looks up an optional title bar, back button and title text by ids that subclasses
 * can override. A click on the back button dismisses the dialog while allowing state loss.
 * clearRootView drops these view references along with the base class's own.
 */
package com.veltadex.fanta.common.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;

public abstract class FDDialogFragment extends GKDialogFragment {
    protected View titleBar;
    protected View backButton;
    protected TextView titleText;

    protected String titleArg;
    protected String subtitleArg;
    protected Integer intArg;

    @NonNull
    protected final ReferrerTracker argsHolder = new ReferrerTracker();

    @Override
    protected void initFromBundle(Bundle arguments) {
        super.initFromBundle(arguments);
        // Each value read through SensorsBundles is kept in a field and also passed to argsHolder
        // in that order.
        titleArg = SensorsBundles.getFrom(getArguments());
        intArg = SensorsBundles.getFromOrder(getArguments());
        subtitleArg = SensorsBundles.getFromCategory(getArguments());
        argsHolder.setFrom(titleArg, intArg, subtitleArg);
    }

    @Override
    protected void initViews(@Nullable Bundle arguments) {
        // bindBackButton and setTitle null-check these fields, so a layout without these ids is
        // tolerated by them.
        titleBar = findView(getTitleBarId());
        backButton = findView(getBackButtonId());
        titleText = (TextView) findView(getTitleTextId());
        bindBackButton();
    }

    private void bindBackButton() {
        if (backButton != null) {
            backButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View clickedView) {
                    dismissDialog();
                }
            });
        }
    }

    protected final void dismissDialog() {
        // Allowing state loss lets a back click dismiss the dialog even after the host's state has
        // been saved.
        dismissAllowingStateLoss();
    }

    protected final void setTitle(CharSequence title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    protected void clearRootView() {
        // Nulls the view references so they are not held past the view's lifetime.
        super.clearRootView();
        titleBar = null;
        titleText = null;
        backButton = null;
    }

    @IdRes
    protected int getTitleBarId() {
        return R.id.relative_layout_title_bar;
    }

    @IdRes
    protected int getBackButtonId() {
        return R.id.image_view_back;
    }

    @IdRes
    protected int getTitleTextId() {
        return R.id.text_view_title;
    }

    protected final <T extends View> T findViewById(int viewId) {
        // Generic wrapper over findView so callers get the view type without casting.
        return findView(viewId);
    }
}
