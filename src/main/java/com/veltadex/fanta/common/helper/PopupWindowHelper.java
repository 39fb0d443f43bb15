/*
 * Builds a drop-down list under an anchor view, one text row per item, with selected rows tinted
 * and the anchor's right-hand arrow set to arrowUp while open and back to arrowDown on dismiss.
 * Tapping a row closes the window, reports the item to the tracker set just before, if any, and
 * posts a SimpleMessage with ownerHash, key and title on RxBus, so the screen that opened it can
 * tell its own selections apart. The helper is one shared instance whose only state is the pending
 * tracker.
 */
package com.veltadex.fanta.common.helper;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltadex.fanta.common.model.custom.PopupWindowItemModel;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.SimpleMessage;

import java.util.List;

/**
 * 筛选弹窗：在 anchor 下方列出各项，选中一项后发出 SimpleMessage(ownerHash, key, title)
 */
public final class PopupWindowHelper {

    private static final PopupWindowHelper INSTANCE = new PopupWindowHelper();

    /**
     * Set by setSelectListener and taken by the next show.
     */
    private ReferrerTracker selectTracker;

    private PopupWindowHelper() {
    }

    public static PopupWindowHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 选中时用于统计的 tracker，只对下一次 show 有效
     */
    public PopupWindowHelper setSelectListener(ReferrerTracker tracker) {
        this.selectTracker = tracker;
        return this;
    }

    public void show(final View anchor, @ColorRes int selectedColor, @DrawableRes final int arrowDown,
                     @DrawableRes int arrowUp, List<PopupWindowItemModel> items, final int ownerHash) {
        // Read and cleared at once, so a tracker serves at most one popup and a later show without
        // setSelectListener reports nothing.
        final ReferrerTracker tracker = selectTracker;
        selectTracker = null;
        Context context = anchor.getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        final PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Rows get 24dp on the sides and 12dp top and bottom, from padding and padding * 2.
        int padding = ScreenUtils.dpToPx(12);
        for (final PopupWindowItemModel item : items) {
            TextView itemView = new TextView(context);
            itemView.setText(item.getTitle());
            itemView.setPadding(padding * 2, padding, padding * 2, padding);
            // Unselected rows keep the TextView's default text color.
            if (item.isSelected()) {
                itemView.setTextColor(ResourceUtils.getColor(selectedColor));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first also runs the dismiss listener, which resets the arrow
                    // before the message is posted.
                    window.dismiss();
                    if (tracker != null) {
                        tracker.setContentIdAndContent(item.getKey(), item.getTitle());
                    }
                    RxBus.post(new SimpleMessage(ownerHash, item.getKey(), item.getTitle()));
                }
            });
            content.addView(itemView);
        }
        setArrow(anchor, arrowUp);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setArrow(anchor, arrowDown);
            }
        });
        window.showAsDropDown(anchor);
    }

    private static void setArrow(View anchor, @DrawableRes int arrow) {
        // Only a TextView anchor shows the arrow, as its right compound drawable; other views are
        // left as they are.
        if (anchor instanceof TextView) {
            ((TextView) anchor).setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0);
        }
    }
}
