/*
 * Confirm dialog that shows only the no-recourse-permission layout: once the content view exists
 * it hides the negative button, the positive button and then the button row and line, leaving no
 * buttons.
 */
package com.veltadex.fanta.feature.recourse.view.dialogfragment;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

public final class NoRecoursePermissionDialogFragment extends BaseConfirmDialogFragment {

    public static NoRecoursePermissionDialogFragment newInstance() {
        return new NoRecoursePermissionDialogFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_no_recourse_permission;
    }

    @Override
    protected void onContentViewCreated(View rootView) {
        hideNegativeButton();
        hidePositiveButton();
        hideButtonAndLine();
    }
}
