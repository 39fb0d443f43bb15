/*
 * Shows two dropdown popups anchored to a view: one picks a post filter for a speech, the other
 * toggles the sticky or selected flag of a post. Both inflate a layout and measure its natural
 * height at screen width. When the popup would run past the bottom of the screen, they swap in an
 * alternate layout and shift it above the anchor. Choices are not applied here. They are posted on
 * RxBus as a ValueTextEvent or SpeechUpdateEvent, and the popup then dismisses itself.
 */
package com.veltadex.fanta.feature.speech.view.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltadex.api.model4.PostUpdate;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.speech.payload.SpeechUpdateEvent;
import com.veltadex.fanta.feature.speech.payload.ValueTextEvent;

public final class SpeechPopupWindowUtil {

    @SuppressLint("InflateParams")
    public static void showPostFilterPopup(final View anchorView, final int speechId, String postFilter) {
        if (anchorView == null) {
            return;
        }
        View contentView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.popup_window_speech_post_filter, null);
        final PopupWindow popupWindow = new PopupWindow(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a non-null background lets the popup take key input and close on back or
        // on an outside touch.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(anchorView.getResources().getDrawable(R.color.color_transparent));

        int popupHeight = 0;

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) anchorView.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(dm);

        try {
            // An exact screen width with an unspecified height yields the content's natural
            // height. If measuring throws, a fixed dimension is used instead.
            contentView.measure(
                    View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            popupHeight = contentView.getMeasuredHeight();
        } catch (Exception e) {
            popupHeight = anchorView.getResources().getDimensionPixelOffset(R.dimen.speech_post_filter_menu_height);
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int yOffset = 0;
        // Example: anchor top 1700, anchor height 100, popup 300, screen 1920. 1700 + 100 + 300 =
        // 2100 > 1920, so the popup flips above the anchor.
        if (location[1] + anchorView.getMeasuredHeight() + popupHeight > dm.heightPixels) {
            contentView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.popup_window_speech_post_filter_2, null);
            // showAsDropDown puts the popup's top at the anchor's bottom. Moving it up by anchor
            // height plus popup height (here 400) puts its bottom at the anchor's top. The height
            // comes from the first layout, so the alternate layout lines up only as far as its
            // height matches.
            yOffset = -anchorView.getMeasuredHeight() - popupHeight;
        }
        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radio_group_post_filter);
        // The current filter is checked before the listener is attached, so this preselection
        // posts no event. An unrecognised or null filter leaves no option checked.
        if ("default".equals(postFilter)) {
            radioGroup.check(R.id.radio_button_default);
        } else if ("participation".equals(postFilter)) {
            radioGroup.check(R.id.radio_button_participation);
        } else if ("selected".equals(postFilter)) {
            radioGroup.check(R.id.radio_button_selected);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each option posts its filter key with the speech id. Tapping the option that is
                // already checked is not a change, so it posts nothing and leaves the popup open.
                if (checkedId == R.id.radio_button_default) {
                    RxBus.post(new ValueTextEvent(speechId, "default"));
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else if (checkedId == R.id.radio_button_participation) {
                    RxBus.post(new ValueTextEvent(speechId, "participation"));
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else if (checkedId == R.id.radio_button_selected) {
                    RxBus.post(new ValueTextEvent(speechId, "selected"));
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        // On any dismissal, the anchor's right drawable is reset to the down arrow. This cast
        // requires the anchor to be a TextView.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = anchorView.getResources().getDrawable(R.drawable.icon_arrow_down);
                // setCompoundDrawables draws using the drawable's own bounds, so they must be set
                // first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((TextView) anchorView).setCompoundDrawables(null, null, drawable, null);
            }
        });
        // The content is set only after the flip decision, so the alternate layout is the one
        // shown when the popup flips.
        popupWindow.setContentView(contentView);
        popupWindow.showAsDropDown(anchorView, 0, yOffset);
    }

    /**
     * Uses the same measuring and flipping as the filter popup, with its own two layouts and
     * fallback height.
     */
    @SuppressLint("InflateParams")
    public static void showUpdatePostPopup(final View anchorView, final int postId, final String postTitle, final Boolean isSticky, final Boolean isSelected) {
        if (anchorView == null) {
            return;
        }
        View contentView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.popup_window_update_speech_post, null);
        final PopupWindow popupWindow = new PopupWindow(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(anchorView.getResources().getDrawable(R.color.color_transparent));

        int popupHeight = 0;

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) anchorView.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(dm);

        try {
            contentView.measure(
                    View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            popupHeight = contentView.getMeasuredHeight();
        } catch (Exception e) {
            popupHeight = anchorView.getResources().getDimensionPixelOffset(R.dimen.update_speech_post_menu_height);
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int yOffset = 0;
        if (location[1] + anchorView.getMeasuredHeight() + popupHeight > dm.heightPixels) {
            contentView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.popup_window_update_speech_post_2, null);
            yOffset = -anchorView.getMeasuredHeight() - popupHeight;
        }
        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radio_group_update_post);
        RadioButton stickyRadioButton = (RadioButton) radioGroup.findViewById(R.id.radio_button_sticky);
        // Labels name the opposite of the current state, and a null flag counts as false. For
        // example, a sticky post shows "取消置顶".
        stickyRadioButton.setText(isSticky != null && isSticky.booleanValue() ? "取消置顶" : "置顶");
        RadioButton selectedRadioButton = (RadioButton) radioGroup.findViewById(R.id.radio_button_selected);
        selectedRadioButton.setText(isSelected != null && isSelected.booleanValue() ? "取消加精" : "加精");
        // No option is preselected, so the first tap on either button always fires this listener.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_button_sticky:
                        // 置顶
                        PostUpdate updateSticky = new PostUpdate();
                        // Sends the inverse of the current flag: null or false becomes true, and
                        // true becomes false. Each PostUpdate sets only one field, so each event
                        // carries a single change.
                        updateSticky.setSticky(isSticky == null || !isSticky);
                        RxBus.post(new SpeechUpdateEvent(postId, postTitle, updateSticky));
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        break;
                    case R.id.radio_button_selected:
                        // 加精
                        PostUpdate updateSelect = new PostUpdate();
                        updateSelect.setSelected(isSelected == null || !isSelected);
                        RxBus.post(new SpeechUpdateEvent(postId, postTitle, updateSelect));
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Unlike the filter popup, this one sets no dismiss listener, so the anchor is left
        // unchanged.
        popupWindow.setContentView(contentView);
        popupWindow.showAsDropDown(anchorView, 0, yOffset);
    }
}
