/*
 * Shows the delete-account confirmation controls and reflects whether the user has acknowledged
 * the risk by switching the drawables of the read icon and the delete button. Taps become RxBus
 * events or a dialog instead of changing state here. So the screen that receives SwitchStateEvent
 * must call setConfirmed again before the new state appears.
 */
package com.veltadex.fanta.feature.me.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.me.model.event.SettingsBlankEvent;
import com.veltadex.fanta.feature.me.model.event.SwitchStateEvent;
import com.veltadex.fanta.feature.me.view.dialogfragment.DelAccountConfirmDialogFragment;

/**
 * 注销账号确认项的viewholder
 */
public final class DeleteAccountViewHolder extends BaseRecyclerHolder {

    private final ImageView readIconView;
    private final TextView giveUpView;
    private final TextView deleteAccountView;
    private final TextView knowRiskView;

    public DeleteAccountViewHolder(View itemView) {
        super(itemView);
        readIconView = (ImageView) findView(R.id.text_view_is_read_description);
        giveUpView = (TextView) findView(R.id.text_view_give_up);
        deleteAccountView = (TextView) findView(R.id.text_view_delete_account);
        knowRiskView = (TextView) findView(R.id.text_view_know_risk);
    }

    /**
     * Every call replaces all four click listeners, and each listener captures this call's
     * confirmed value.
     */
    public void setConfirmed(final boolean confirmed) {
        if (confirmed) {
            readIconView.setBackgroundResource(R.drawable.icon_confirm);
            deleteAccountView.setBackgroundResource(R.drawable.rectangle_ff3b30_17dp);
        } else {
            readIconView.setBackgroundResource(R.drawable.icon_not_confirm);
            deleteAccountView.setBackgroundResource(R.drawable.rectangle_999999_17dp);
        }

        // Tapping the risk text or the read icon posts the inverse of the captured value; until
        // the holder is rebound, repeated taps keep posting that same value.
        knowRiskView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View view) {
                RxBus.post(new SwitchStateEvent(!confirmed));
            }
        });

        giveUpView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View view) {
                RxBus.post(new SettingsBlankEvent());
            }
        });
        // The delete button does nothing until the captured flag is true; only then is the
        // confirmation dialog posted.
        deleteAccountView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View view) {
                if (confirmed) {
                    DelAccountConfirmDialogFragment.newInstance().postDefaultEvent();
                }
            }
        });

        readIconView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View view) {
                RxBus.post(new SwitchStateEvent(!confirmed));
            }
        });
    }
}
