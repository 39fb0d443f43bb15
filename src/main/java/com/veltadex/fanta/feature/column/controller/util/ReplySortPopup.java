/*
 * Shows a drop-down popup below a sort button, or above it when the screen has no room, with two
 * radio buttons for newest or oldest replies. Picking one posts a PageTitleEvent carrying the
 * column id and a sort value on RxBus, then dismisses the popup. The popup's dismiss listener
 * resets the button's right-hand arrow icon.
 */
package com.veltadex.fanta.feature.column.controller.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.column.model.event.PageTitleEvent;
import com.veltadex.fanta.feature.common.bus.RxBus;

/**
 * 回复排序方式的下拉框
 */

public final class ReplySortPopup
{

    /**
     * Precondition: targetView must be a TextView, because the dismiss listener casts it. A
     * sortKey other than look_old_reply or look_new_reply leaves both buttons unchecked.
     */
    @SuppressLint("InflateParams")
    public static void showSortPopup(final int columnId, final View targetView, final String sortKey, @NonNull final String columnType) {
        if (null == targetView) {
            return;
        }
        //弹出框的内容视图
        View content = LayoutInflater
                .from(targetView.getContext())
                .inflate(R.layout.popup_exercise_reply_sort_layout, null);
        //创建弹出框
        final PopupWindow sortPopup = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //获得焦点
        sortPopup.setFocusable(true);
        //设置背景
        sortPopup.setBackgroundDrawable(targetView.getResources().getDrawable(R.color.color_transparent));
        /*-----------------------弹出框位置偏移设置-----------------------*/
        //获得屏幕的信息
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) targetView.getContext().
                getSystemService(Activity.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        //计算弹出框的高度
        int height;
        try {
            // Measuring at the exact screen width with an unspecified height gives the popup's
            // natural height. If measuring throws, a fixed dimension is used instead.
            content.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = content.getMeasuredHeight();
        } catch (Exception e) {
            height = targetView.getResources().
                    getDimensionPixelOffset(R.dimen.speech_post_filter_menu_height);
        }
        //按钮在屏幕上的位置
        final int[] locationY = new int[2];
        // Fills in the x and y screen coordinates; only the y value is used for the fit check.
        targetView.getLocationOnScreen(locationY);
        //纵向偏移
        int top = 0;
        //下方空间不足时显示在按钮上方
        if (!(locationY[1] + targetView.getMeasuredHeight() + height <= displayMetrics.heightPixels)) {
            // The layout is inflated again here, and the radio setup and listeners below go onto
            // this new view.
            content = LayoutInflater
                    .from(targetView.getContext())
                    .inflate(R.layout.popup_exercise_reply_sort_layout, null);
            // Example: the button's top is at y 1700, the button is 100 high, the popup is 300
            // high and the screen is 1920 pixels. Since 2100 exceeds 1920, the offset is -400, and
            // the popup's top sits 300 pixels above the button.
            top = - targetView.getMeasuredHeight() - height;
        }
        RadioGroup radioGroup = (RadioGroup)content.findViewById(R.id.radio_group_post_filter);
        if("look_old_reply".equals(sortKey)){
            radioGroup.check(R.id.radio_button_look_oldreply);
        }else if("look_new_reply".equals(sortKey)){
            radioGroup.check(R.id.radio_button_look_newreply);
        }
        // The listener is attached after the initial check call, so preselecting from sortKey does
        // not post an event.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For exercise columns the sort values are date_updated and date_updated-asc; for
                // any other columnType they are desc and asc.
                switch (checkedId) {
                    //新回复
                    case R.id.radio_button_look_newreply:
                        //更改排序
                        RxBus.post(new PageTitleEvent(columnId, "exercise".equals(columnType) ? "date_updated" : "desc"));
                        //隐藏
                        if(sortPopup.isShowing()){
                            // Dismissing triggers the dismiss listener below, which restores the
                            // arrow icon.
                            sortPopup.dismiss();
                        }
                        break;
                    //旧回复
                    case R.id.radio_button_look_oldreply:
                        //更改排序
                        RxBus.post(new PageTitleEvent(columnId, "exercise".equals(columnType) ? "date_updated-asc" : "asc"));
                        //隐藏
                        if(sortPopup.isShowing()){
                            sortPopup.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //关闭的回调函数
            @Override
            public void onDismiss() {
                Drawable drawable = targetView.getResources().getDrawable(R.drawable.icon_arrow_down);
                // setCompoundDrawables draws with the bounds it is given, so they are set to the
                // drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((TextView)targetView).setCompoundDrawables(null, null, drawable, null);
            }
        });
        //设置视图
        sortPopup.setContentView(content);
        //展示
        sortPopup.showAsDropDown(targetView, 0, top);
    }
}
