/*
 * Opens a popup under a text anchor for choosing between newest-first and oldest-first reply
 * order. It measures the menu to decide whether it fits below the anchor and, if not, shifts it to
 * sit above. The radio button for the current sort type starts checked, and a new choice posts a
 * PositionTextEvent carrying the caller's position and the chosen type, then closes the popup. On
 * dismiss the anchor's right icon is reset to the down arrow.
 */
package com.veltadex.fanta.feature.coursera.view.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.PositionTextEvent;

/**
 * @Description util，回复排序下拉框
 */

public class CourseraPostReplySortUtils {

    /**
     * 显示下拉菜单
     *
     * @param position 随排序选择事件一同发出
     */
    public static void showSortMenu(final int position, final TextView anchor, String currentSortType) {
        // A null anchor shows nothing.
        if (anchor != null) {
            View parent = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_exercise_reply_sort_layout, null);
            // -2 is WRAP_CONTENT for both width and height; being focusable lets the popup take
            // key and touch focus.
            final PopupWindow popMenu = new PopupWindow(-2, -2);
            popMenu.setFocusable(true);
            Resources resources = anchor.getResources();
            Drawable transparent = resources.getDrawable(R.color.color_transparent);
            popMenu.setBackgroundDrawable(transparent);
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int height;
            try {
                // Measures at full screen width with unbounded height to get the menu's natural
                // height; if measuring throws, a fixed dimension is used instead.
                parent.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = parent.getMeasuredHeight();
            } catch (Exception e) {
                height = anchor.getResources().getDimensionPixelOffset(R.dimen.speech_post_filter_menu_height);
            }
            int[] anchorLocation = new int[2];
            anchor.getLocationOnScreen(anchorLocation);
            int yOff = 0;
            // Flips above the anchor when the menu would pass the screen bottom. Example: screen
            // height 1920, anchor top 1700, anchor height 100 and menu 300 give 2100 > 1920, so
            // yOff = -400 and the menu spans 1400 to 1700, directly above the anchor.
            if (anchorLocation[1] + anchor.getMeasuredHeight() + height > dm.heightPixels) {
                parent = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_exercise_reply_sort_layout, null);
                yOff = -anchor.getMeasuredHeight() - height;
            }
            final RadioGroup radioGroup = (RadioGroup) parent.findViewById(R.id.radio_group_post_filter);
            // Any other sort type leaves both buttons unchecked. The check runs before the
            // listener is attached, so it posts no event.
            if ("look_old_reply".equals(currentSortType)) {
                radioGroup.check(R.id.radio_button_look_oldreply);
            } else if ("look_new_reply".equals(currentSortType)) {
                radioGroup.check(R.id.radio_button_look_newreply);
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Ids other than the two buttons are ignored and leave the popup open.
                    switch (checkedId) {
                        case R.id.radio_button_look_newreply:
                            RxBus.post(new PositionTextEvent(position, "look_new_reply"));
                            if (popMenu.isShowing()) {
                                popMenu.dismiss();
                            }
                            break;
                        case R.id.radio_button_look_oldreply:
                            RxBus.post(new PositionTextEvent(position, "look_old_reply"));
                            if (popMenu.isShowing()) {
                                popMenu.dismiss();
                            }
                            break;
                    }
                }
            });
            popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Runs on every dismissal, whether caused by a selection or otherwise, so the
                    // arrow always returns to pointing down.
                    Drawable rightDrawable = ResourceUtils.getDrawable(R.drawable.icon_arrow_down);
                    anchor.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                }
            });
            popMenu.setContentView(parent);
            popMenu.showAsDropDown(anchor, 0, yOff);
        }
    }
}
