/*
 * Click listener that passes a tap to its FollowPromotionDialog, running prepareFollow before
 * recording a click event.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.view.View;

class FollowPromotionDialog$1 implements View.OnClickListener {

    final FollowPromotionDialog dialog;

    FollowPromotionDialog$1(FollowPromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.prepareFollow();
        dialog.trackEvent("click");
    }
}
