/*
 * Cancel listener for a FollowPromotionDialog that unsubscribes both of its subscriptions,
 * skipping any that are null or already unsubscribed, so their results stop reaching the cancelled
 * dialog.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.content.DialogInterface;

class FollowPromotionDialog$3 implements DialogInterface.OnCancelListener {

    final FollowPromotionDialog dialog;

    FollowPromotionDialog$3(FollowPromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (dialog.subscription != null && !dialog.subscription.isUnsubscribed())
            dialog.subscription.unsubscribe();
        if (dialog.pageSubscription != null && !dialog.pageSubscription.isUnsubscribed())
            dialog.pageSubscription.unsubscribe();
    }
}
