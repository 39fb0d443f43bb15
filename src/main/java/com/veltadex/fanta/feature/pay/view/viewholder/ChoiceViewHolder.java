/*
 * Binds the row that stands for using no coupon. Its radio button shows whether that option is
 * chosen. A click posts a CouponSelection with a null coupon, tagged with the id passed to the
 * constructor, for the listening dialog to match.
 */
package com.veltadex.fanta.feature.pay.view.viewholder;

import android.view.View;
import android.widget.RadioButton;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.pay.model.event.CouponSelection;

public final class ChoiceViewHolder extends BaseRecyclerHolder {

    private final int sourcePageId;

    private final RadioButton radioButton;

    public ChoiceViewHolder(
            View itemView,
            int sourcePageId
    ) {
        super(itemView);
        this.sourcePageId = sourcePageId;

        radioButton = (RadioButton) findView(R.id.radio_button);
    }

    public void bind(final boolean chosen) {
        radioButton.setChecked(chosen);
        // The listener ignores chosen, so clicking the row while it is already chosen posts the
        // same event again.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int hash, View v) {
                RxBus.post(new CouponSelection(sourcePageId, null));
            }
        });
    }
}
