/*
 * Shows a drop-down menu under an anchor view with share and speech-guide items, each registered
 * for exposure tracking with the given tracker. Tapping an item dismisses the menu and then runs
 * its callback if one was given. The menu is inflated from the application context, and the window
 * is kept in a static field so the click handlers can close it.
 */
package com.veltadex.fanta.feature.coursera.view.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

/**
 * @Description popupWindow, 详情页菜单（分享、帮助）
 */

public final class CourseraMenuPopup {

    /**
     * Holds the most recently shown window; dismissPopup acts only on this one.
     */
    private static PopupWindow popupWindow;

    public interface MenuCallback {
        void onSelected();
    }

    public static void show(View anchor,
                            @NonNull ReferrerTracker tracker,
                            MenuCallback shareCallback,
                            MenuCallback speechCallback) {
        LayoutInflater inflater = (LayoutInflater) GlobalState.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater nothing is shown and no callback can fire.
        if (inflater == null) return;
        View menuView = inflater.inflate(R.layout.coursera_detail_menu, null, false);
        View share = menuView.findViewById(R.id.share);
        View speechPolicy = menuView.findViewById(R.id.speech_guide);
        ExposureEvents.trackView(share, tracker);
        ExposureEvents.trackView(speechPolicy, tracker);
        //分享
        share.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                dismissPopup();
                if (shareCallback != null) shareCallback.onSelected();
            }
        });
        //帮助
        speechPolicy.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                dismissPopup();
                if (speechCallback != null) speechCallback.onSelected();
            }
        });
        //处理PopupWindow的展示
        popupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // The window is created focusable; the transparent background leaves the visible look to
        // the menu layout.
        popupWindow.setBackgroundDrawable(ResourceUtils.getDrawable(R.color.color_transparent));
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Checks isShowing, so a tap after the window has closed does nothing.
     */
    private static void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
