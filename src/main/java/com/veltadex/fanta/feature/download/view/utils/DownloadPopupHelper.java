/*
 * Shows a small popup under an anchor view with a delete action. Tapping it closes the popup and
 * posts an RxBus event carrying the module type and title. The two public entry points share
 * showPopup and differ only in the event class they post, TitledId or IdNamePair, so each reaches
 * subscribers of its own type. A null anchor shows nothing.
 */
package com.veltadex.fanta.feature.download.view.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.download.view.model.IdNamePair;
import com.veltadex.fanta.feature.download.view.model.TitledId;

public final class DownloadPopupHelper {

    public static void showDownloadPopup(View anchor, final int moduleType, final String moduleTitle) {
        if (anchor != null) {
            showPopup(anchor, new ActionCallback() {
                @Override
                public void onAction() {
                    RxBus.post(new TitledId(moduleType, moduleTitle));
                }
            });
        }
    }

    public static void showDownloadPopupAlt(View anchor, final int moduleType, final String moduleTitle) {
        if (anchor != null) {
            showPopup(anchor, new ActionCallback() {
                @Override
                public void onAction() {
                    RxBus.post(new IdNamePair(moduleType, moduleTitle));
                }
            });
        }
    }

    /**
     * Builds a focusable popup whose width comes from a dimension resource and whose height wraps
     * its content. If the context returns no inflater, nothing is shown and the callback never
     * runs.
     */
    private static void showPopup(View anchor, final ActionCallback callback) {
        Context context = anchor.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflated with no parent, so the layout's root size params are not applied; the
            // PopupWindow constructor sets the size instead.
            View contentView = inflater.inflate(R.layout.popup_window_download, null);
            final int popupWidth = context.getResources().getDimensionPixelSize(R.dimen.download_popup_window_width);
            final PopupWindow popupWindow = new PopupWindow(contentView, popupWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A transparent background leaves only the inflated content visible around the popup.
            popupWindow.setBackgroundDrawable(
                    context.getResources().getDrawable(R.color.color_transparent));
            TextView deleteView = contentView.findViewById(R.id.tv_btn_delete);
            deleteView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int position, View view) {
                    // The popup is dismissed before the callback, so the event is posted after the
                    // window has closed.
                    popupWindow.dismiss();
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            });
            // Centres the popup under the anchor. A 300 px anchor with a 200 px popup gives an
            // offset of 50; a popup wider than the anchor gets a negative offset and shifts left.
            int xOffset = (anchor.getWidth() - popupWidth) / 2;
            popupWindow.showAsDropDown(anchor, xOffset, 0);
        }
    }

    private interface ActionCallback {
        void onAction();
    }
}
