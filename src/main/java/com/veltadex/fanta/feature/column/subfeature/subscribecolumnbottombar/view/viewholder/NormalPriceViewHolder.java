/*
 * Inherits all binding and countdown behaviour from CountDownPriceViewHolder, adding only a
 * pass-through constructor.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder;

import android.view.View;

public final class NormalPriceViewHolder extends CountDownPriceViewHolder {

    public NormalPriceViewHolder(View itemView) {
        super(itemView);
    }

}
