/*
 * Builds and shows three anchored popup menus for column screens: actions on an answer, copying a
 * TextView's text, and toggling a post's sticky and featured flags. Each method inflates a layout
 * and measures its natural height at full screen width, falling back to a dimension resource if
 * measuring throws. It then compares the anchor's on-screen position with the screen height to
 * decide whether the menu opens below or above the anchor. A menu choice becomes an RxBus event or
 * a fragment dispatch, and the popup dismisses itself after handling it. No state is kept between
 * calls; each shown menu gets its own PopupWindow.
 */
package com.veltadex.fanta.feature.column.view.popwindow;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltadex.api.model6.Expert;
import com.veltadex.a.o.model.AnswerFull;
import com.veltadex.a.o.model.QuestionDetail;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.feature.column.model.event.ComplexEvent;
import com.veltadex.fanta.feature.column.model.event.PositionPostEvent;
import com.veltadex.fanta.feature.column.model.event.UpdatePostEvent;
import com.veltadex.fanta.feature.column.view.fragment.EditColumnAnswerFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;

import static android.view.View.GONE;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 专栏操作弹窗工具类
 */
public final class ColumnPopupWindowUtil {

    /**
     * 显示操作专栏回答的菜单
     */
    @SuppressLint("InflateParams")
    public static void showAnswerMenu(View shadowView, @NonNull final Course course, @NonNull final QuestionDetail questionDetail, final AnswerFull answer, final int position) {
        // A null anchor shows nothing.
        if (shadowView != null) {
            View popupView = LayoutInflater.from(shadowView.getContext()).inflate(R.layout.popup_window_operate_column_answer, null);
            final PopupWindow popupWindow = new PopupWindow(WRAP_CONTENT, WRAP_CONTENT);
            // Making the window focusable and giving it a background lets outside touches and the
            // back key dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(shadowView.getResources().getDrawable(R.color.color_transparent));
            final DisplayMetrics dm = new DisplayMetrics();
            final WindowManager windowManager = (WindowManager) shadowView.getContext().getSystemService(Context.WINDOW_SERVICE);
            // Without a WindowManager the screen size is unknown, so the method returns silently
            // and no menu appears.
            if (windowManager == null) {
                return;
            }
            windowManager.getDefaultDisplay().getMetrics(dm);
            int popupWindowHeight;
            try {
                // The exact screen width and an unspecified height give the content's natural
                // height before it is attached to any window.
                popupView.measure(MeasureSpec.makeMeasureSpec(dm.widthPixels, EXACTLY), MeasureSpec.makeMeasureSpec(0, UNSPECIFIED));
                popupWindowHeight = popupView.getMeasuredHeight();
            } catch (Exception exception) {
                popupWindowHeight = shadowView.getResources().getDimensionPixelOffset(R.dimen.operate_column_answer_menu_height);
            }
            int yOffset = 0;
            final int[] location = new int[2];
            shadowView.getLocationOnScreen(location);
            // location[1] is the anchor's top on screen. Example: on a 1920 px screen, an anchor
            // at 1700 with height 100 and a 200 px menu gives 2000 > 1920, so the menu flips
            // above: yOffset = -100 - 200 = -300. The drop-down top then lands at 1800 - 300 =
            // 1500, and its bottom meets the anchor's top.
            if (location[1] + shadowView.getMeasuredHeight() + popupWindowHeight > dm.heightPixels) {
                // The alternate layout replaces the view, but the offset still uses the height
                // measured from the first layout.
                popupView = LayoutInflater.from(shadowView.getContext()).inflate(R.layout.popup_window_operate_column_answer_2, null);
                yOffset = -shadowView.getMeasuredHeight() - popupWindowHeight;
            }
            // Both layouts must define this group and every button and divider id used below, or
            // the lookups return null and the casts or calls fail.
            final RadioGroup radioGroup = (RadioGroup) popupView.findViewById(R.id.radio_group_operate_column_answer);

            boolean assistant = false;
            boolean flag1 = false;
            boolean flag2 = false;
            // isAssistant() returns a Boolean, so null counts as not an assistant.
            if (answer.getAccount() != null && answer.getAccount().isAssistant() != null && answer.getAccount().isAssistant()) {
                assistant = true;
            }
            // The assistant toggle appears only when the viewer is the course presenter and the
            // answer's author is not a presenter. Its label reads 取消 (cancel) or 设为 (set as)
            // followed by the course's assistant name, depending on the author's current status.
            if (course.getIsPresenter() != null && course.getIsPresenter()) {
                if (!(answer.getAccount() != null && answer.getAccount().isPresenter() != null && answer.getAccount().isPresenter())) {
                    if (assistant) {
                        ((RadioButton) radioGroup.findViewById(R.id.radio_button_assistant)).setText(String.format("取消%s", course.getAssistantName()));
                    } else {
                        ((RadioButton) radioGroup.findViewById(R.id.radio_button_assistant)).setText(String.format("设为%s", course.getAssistantName()));
                    }
                    radioGroup.findViewById(R.id.radio_button_assistant).setVisibility(VISIBLE);
                    // flag1 and flag2 record which earlier buttons are visible, so each divider
                    // shows only between two visible items.
                    flag1 = true;
                } else {
                    radioGroup.findViewById(R.id.radio_button_assistant).setVisibility(GONE);
                }
            } else {
                radioGroup.findViewById(R.id.radio_button_assistant).setVisibility(GONE);
            }
            // && binds tighter than ||, so this tests presenter or guest; either role may
            // recommend the answer.
            if (course.getIsPresenter() != null && course.getIsPresenter() || course.getIsGuest() != null && course.getIsGuest()) {
                radioGroup.findViewById(R.id.image_view_split_line).setVisibility(flag1 ? VISIBLE : GONE);
                radioGroup.findViewById(R.id.radio_button_forward_answer).setVisibility(VISIBLE);
                ((RadioButton) radioGroup.findViewById(R.id.radio_button_forward_answer)).setText("推荐");
                flag2 = true;
            } else {
                radioGroup.findViewById(R.id.image_view_split_line).setVisibility(GONE);
                radioGroup.findViewById(R.id.radio_button_forward_answer).setVisibility(GONE);
            }
            // Only the answer's own author gets the edit option; its divider shows only if a
            // button above it is visible.
            if (isOwnAnswer(answer)) {
                radioGroup.findViewById(R.id.image_view_split_line_1).setVisibility((flag1 || flag2) ? VISIBLE : GONE);
                radioGroup.findViewById(R.id.radio_button_edit_answer).setVisibility(VISIBLE);
            } else {
                radioGroup.findViewById(R.id.image_view_split_line_1).setVisibility(GONE);
                radioGroup.findViewById(R.id.radio_button_edit_answer).setVisibility(GONE);
            }
            // assistant is reassigned above, so a final copy is needed for the anonymous listener
            // to capture it.
            final boolean finalAssistant = assistant;
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radio_button_assistant:
                            // The author's current assistant status is sent along with the course
                            // and answer; the event's receiver decides what to do with it.
                            RxBus.post(new ComplexEvent(position, finalAssistant, course, answer));
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            break;
                        case R.id.radio_button_edit_answer:
                            // Passes the answer's id and current content so the editor opens
                            // pre-filled, then dispatches it through postEventWithoutContext.
                            EditColumnAnswerFragment.newInstance(course, questionDetail,
                                    answer.getId(), answer.getContent()).postEventWithoutContext();
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            break;
                        case R.id.radio_button_forward_answer:
                            // The recommend action carries the list position so the receiver can
                            // find the item.
                            RxBus.post(new PositionPostEvent(position, answer));
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            break;
                    }
                }
            });
            // The content is set only after the layout choice, so the swapped layout is the one
            // shown.
            popupWindow.setContentView(popupView);
            popupWindow.showAsDropDown(shadowView, 0, yOffset);
        }
    }

    /**
     * 当前登录用户是否为答主
     */
    private static boolean isOwnAnswer(AnswerFull answer) {
        // Returns false when no one is logged in, the account id is null, or the answer is null;
        // otherwise it compares ids with equals.
        final Expert expert = AccountManager.getInstance().getAccount();
        return expert != null && expert.getId() != null
                && answer != null && expert.getId().equals(answer.getAccountId());
    }

    /**
     * 显示复制专栏的菜单
     */
    public static void showCopyMenu(final TextView textView) {
        if (textView != null) {
            // The copy menu is inflated once and never swapped; only its placement changes.
            final View popupView = LayoutInflater.from(textView.getContext()).inflate(R.layout.popup_window_copy_column, null);
            final PopupWindow popupWindow = new PopupWindow(WRAP_CONTENT, WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(textView.getResources().getDrawable(R.color.color_transparent));
            DisplayMetrics dm = new DisplayMetrics();
            final WindowManager windowManager = (WindowManager) textView.getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return;
            }
            windowManager.getDefaultDisplay().getMetrics(dm);
            int popupWindowHeight;
            try {
                popupView.measure(MeasureSpec.makeMeasureSpec(dm.widthPixels, EXACTLY), MeasureSpec.makeMeasureSpec(0, UNSPECIFIED));
                popupWindowHeight = popupView.getMeasuredHeight();
            } catch (Exception exception) {
                // The fallback shares the answer menu's height resource.
                popupWindowHeight = textView.getResources().getDimensionPixelOffset(R.dimen.operate_column_answer_menu_height);
            }
            final TextView textViewCopy = (TextView) popupView.findViewById(R.id.text_view_copy_column);
            textViewCopy.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View view) {
                    // The clipboard is looked up at click time; if it is null the click is ignored
                    // and the popup stays open.
                    ClipboardManager clipboard = (ClipboardManager) textView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard == null) {
                        return;
                    }
                    // Removes U+FFFC characters, which Android text uses as placeholders for
                    // embedded objects such as image spans, so only readable text is copied. The
                    // clip label is null.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, textView.getText().toString().replace("\uFFFC", "")));
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            popupWindow.setContentView(popupView);
            int[] location = new int[2];
            textView.getLocationOnScreen(location);
            // There are three placements: below if the menu fits under the text, above if it fits
            // over it, and centred otherwise. Example: text at 100 with a 300 px menu that does
            // not fit below gives 100 - 300 < 0, so it is centred.
            if (location[1] + textView.getHeight() + popupWindowHeight <= dm.heightPixels) {
                popupWindow.showAsDropDown(textView, 0, 0);
            } else {
                if (location[1] - popupWindowHeight < 0) {
                    // In this branch the TextView is used only to supply the window token.
                    popupWindow.showAtLocation(textView, Gravity.CENTER_VERTICAL, 0, 0);
                } else {
                    popupWindow.showAsDropDown(textView, 0, -textView.getHeight() - popupWindowHeight);
                }
            }
        }
    }

    /**
     * 显示操作练习提问的菜单
     */
    @SuppressLint("InflateParams")
    public static void showUpdatePostMenu(View shadowView, final int position, @NonNull final String postId,
                                          final Boolean isSticky, final Boolean isSelected) {
        // Placement follows the same measure-and-flip steps as the answer menu, with this menu's
        // own fallback height and alternate layout.
        if (shadowView != null) {
            View popupView = LayoutInflater.from(shadowView.getContext()).inflate(R.layout.popup_window_update_exercise_post, null);
            final PopupWindow popupWindow = new PopupWindow(WRAP_CONTENT, WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(shadowView.getResources().getDrawable(R.color.color_transparent));
            final DisplayMetrics dm = new DisplayMetrics();
            final WindowManager windowManager = (WindowManager) shadowView.getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return;
            }
            windowManager.getDefaultDisplay().getMetrics(dm);
            int popupWindowHeight;
            try {
                popupView.measure(MeasureSpec.makeMeasureSpec(dm.widthPixels, EXACTLY), MeasureSpec.makeMeasureSpec(0, UNSPECIFIED));
                popupWindowHeight = popupView.getMeasuredHeight();
            } catch (Exception e) {
                popupWindowHeight = shadowView.getResources().getDimensionPixelOffset(R.dimen.update_speech_post_menu_height);
            }
            int yOffset = 0;
            final int[] location = new int[2];
            shadowView.getLocationOnScreen(location);
            if (location[1] + shadowView.getMeasuredHeight() + popupWindowHeight > dm.heightPixels) {
                popupView = LayoutInflater.from(shadowView.getContext()).inflate(R.layout.popup_window_update_speech_post_2, null);
                yOffset = -shadowView.getMeasuredHeight() - popupWindowHeight;
            }
            // The flipped layout must also contain this group and both button ids.
            final RadioGroup radioGroup = (RadioGroup) popupView.findViewById(R.id.radio_group_update_post);

            ((RadioButton) radioGroup.findViewById(R.id.radio_button_sticky))
                    .setText(isSticky != null && isSticky ? "取消置顶" : "置顶");
            ((RadioButton) radioGroup.findViewById(R.id.radio_button_selected))
                    .setText(isSelected != null && isSelected ? "取消加精" : "加精");

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radio_button_sticky:
                            // The event carries the requested new state: the sticky flag is
                            // inverted and the selected flag is passed unchanged.
                            RxBus.post(new UpdatePostEvent(position, postId, !BooleanUtils.valueOrFalse(isSticky),
                                    BooleanUtils.valueOrFalse(isSelected)));
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            break;
                        case R.id.radio_button_selected:
                            // The mirror of the sticky case: selected is inverted and sticky is
                            // kept.
                            RxBus.post(new UpdatePostEvent(position, postId, BooleanUtils.valueOrFalse(isSticky),
                                    !BooleanUtils.valueOrFalse(isSelected)));
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            break;
                    }
                }
            });
            popupWindow.setContentView(popupView);
            // The popup opens at the anchor's left edge, shifted up only when it was flipped
            // above.
            popupWindow.showAsDropDown(shadowView, 0, yOffset);
        }
    }
}
