/*
 * Tags a view for exposure tracking by handing the view and its ReferrerTracker straight to
 * ExposureEvents.trackView; nothing is kept here.
 */
package com.veltadex.fanta.feature.tracking.ui.helper;

import android.view.View;

import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;

/**
 * 给视图附上统计属性，见 {@link ExposureEvents#trackView(View, ReferrerTracker)}
 */
public final class ViewTracker {

    private ViewTracker() {
    }

    public static void trackView(View view, ReferrerTracker tracker) {
        ExposureEvents.trackView(view, tracker);
    }
}
