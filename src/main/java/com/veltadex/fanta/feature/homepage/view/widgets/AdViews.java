/*
 * Holds an ad's title and image views as public fields; clear() nulls both references.
 */
package com.veltadex.fanta.feature.homepage.view.widgets;

import android.widget.ImageView;
import android.widget.TextView;

public final class AdViews {

    public TextView titleView;

    public ImageView imageView;

    public void clear() {
        titleView = null;
        imageView = null;
    }
}
