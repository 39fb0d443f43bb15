/*
 * Click listener that dismisses the Recourse2QuickAskDialog it was given. It goes through
 * SafeClickListener's onSafeClick rather than handling onClick directly.
 */
package com.veltadex.fanta.feature.recourse.view.dialog;

import android.view.View;

import com.veltadex.fanta.feature.common.SafeClickListener;

class QuickAskDismissListener extends SafeClickListener {

    final Recourse2QuickAskDialog dialog;

    QuickAskDismissListener(Recourse2QuickAskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onSafeClick(int viewId, View view) {
        this.dialog.dismiss();
    }

}
