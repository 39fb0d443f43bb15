/*
 * Inherits all binding and countdown behaviour from CountDownPriceViewHolder, adding only a
 * pass-through constructor.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder;

import android.view.View;

public final class ExpiredPriceViewHolder extends CountDownPriceViewHolder {

    public ExpiredPriceViewHolder(View itemView) {
        super(itemView);
    }

}
