/*
 * Click listener that dismisses the IncomeDescribeDialog it holds, whichever view it is attached
 * to.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.view.View;

class IncomeDescribeDialog$1 implements View.OnClickListener {

    final IncomeDescribeDialog dialog;

    IncomeDescribeDialog$1(IncomeDescribeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
