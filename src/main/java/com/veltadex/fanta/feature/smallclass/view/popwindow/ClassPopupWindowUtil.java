/*
 * Builds and shows three anchored popup menus: one for operating on an answer post, one for
 * toggling a comment's sticky and selected flags, and one for choosing a sort order. Each public
 * method inflates a layout meant to sit below the anchor, measures it to learn its height, and
 * swaps in an alternate layout placed above the anchor when the below position would run past the
 * screen bottom. A radio choice either opens an edit fragment or posts a CommentTarget or
 * FilterSort event on RxBus, and then the popup dismisses itself. The two private pickers map a
 * type string and the placement to a layout resource.
 */
package com.veltadex.fanta.feature.smallclass.view.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltadex.api.model6.Expert;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.Post;
import com.veltadex.api.model.QuestionDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.smallclass.model2.CommentTarget;
import com.veltadex.fanta.feature.smallclass.model2.FilterSort;
import com.veltadex.fanta.feature.smallclass.view.fragment.ModifyClassQuestionAnswerFragment;

/**
 * Holds only static methods and no state, so each call builds its own PopupWindow and nothing is
 * shared between popups.
 */
public final class ClassPopupWindowUtil {

    /**
     * Returns true only when a logged-in account with a non-null id exists, the post is non-null,
     * and the account id equals the post's account id. A null account id on the post gives false,
     * because equals on a non-null Integer returns false for null.
     */
    private static boolean isCurrentUser(Post post) {
        boolean isCurrentUser = false;
        Expert expert = AccountManager.getInstance().getAccount();
        if (expert != null && expert.getId() != null && post != null) {
            Integer questionAnswerExpertId = post.getAccountId();
            isCurrentUser = expert.getId().equals(questionAnswerExpertId);
        }
        return isCurrentUser;
    }

    /**
     * Shows the answer operations menu under the anchor, or above it when space runs out. The
     * assistant and forward entries and their split lines are always hidden, so the only action
     * wired here is editing, which is shown only for the post's own author. Returns early without
     * showing anything if the window service is unavailable.
     */
    @SuppressLint("InflateParams")
    public static void showOperateColumnAnswerPopup(View anchorView,
                                                    @NonNull QuestionDetail questionDetail,
                                                    @NonNull Course2 course2,
                                                    Post post) {
        if (anchorView != null) {
            // The layout is inflated without a parent, which is why the InflateParams lint warning
            // is suppressed. It is measured standalone below.
            View contentView = LayoutInflater
                    .from(anchorView.getContext())
                    .inflate(R.layout.popup_window_operate_column_answer, null);
            final PopupWindow popupWindow = new PopupWindow(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Being focusable lets the popup take key input such as back. The transparent
            // background gives it a non-null background drawable, which the platform's PopupWindow
            // uses for outside-touch and back-key dismissal.
            popupWindow.setFocusable(true);
            Resources resources = anchorView.getResources();
            popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.color_transparent));
            int popupHeight;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) anchorView.getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            } else {
                return;
            }
            try {
                // Width is forced to the full screen width and height is left unspecified, so the
                // measured height is the content's natural height at that width. If measuring
                // throws, a fixed dimension resource is used instead.
                contentView.measure(
                        View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels,
                                View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                popupHeight = contentView.getMeasuredHeight();
            } catch (Exception e) {
                popupHeight = resources.getDimensionPixelOffset(R.dimen.operate_column_answer_menu_height);
            }
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int yOffset = 0;
            // The popup fits below when the anchor's top on screen plus its height plus the popup
            // height stays within the display height. For example, with the anchor top at 1500,
            // anchor height 100, popup height 400 and screen height 1920, the sum is 2000, which
            // is over 1920, so the popup goes above.
            boolean showAsDropDown = location[1] + anchorView.getMeasuredHeight() + popupHeight <= displayMetrics.heightPixels;
            if (!showAsDropDown) {
                // The alternate layout replaces the one that was measured, and popupHeight still
                // holds the first layout's height.
                contentView = LayoutInflater
                        .from(anchorView.getContext())
                        .inflate(R.layout.popup_window_operate_column_answer_2, null);
                // showAsDropDown places the popup's top at the anchor's bottom, so shifting up by
                // anchor height plus popup height puts the popup's bottom at the anchor's top. In
                // the example above, yOffset is -100 - 400 = -500.
                yOffset = -anchorView.getMeasuredHeight() - popupHeight;
            }
            RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radio_group_operate_column_answer);
            // 隐藏助教和转发回答操作
            radioGroup.findViewById(R.id.radio_button_assistant).setVisibility(View.GONE);
            radioGroup.findViewById(R.id.image_view_split_line).setVisibility(View.GONE);
            radioGroup.findViewById(R.id.radio_button_forward_answer).setVisibility(View.GONE);
            radioGroup.findViewById(R.id.image_view_split_line_1).setVisibility(View.GONE);
            // 是否是当前用户，显示编辑回答的 RadioButton
            if (isCurrentUser(post)) {
                radioGroup.findViewById(R.id.radio_button_edit_answer).setVisibility(View.VISIBLE);
            } else {
                radioGroup.findViewById(R.id.radio_button_edit_answer).setVisibility(View.GONE);
            }
            // Only the edit entry acts. It can be checked only when it is visible, which requires
            // isCurrentUser to have returned true, and that in turn requires post to be non-null
            // before post.getId() is read.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radio_button_edit_answer:
                            ModifyClassQuestionAnswerFragment.newInstance(course2, questionDetail,
                                    post.getId(), post.getContent()).postEventWithoutContext();
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            popupWindow.setContentView(contentView);
            popupWindow.showAsDropDown(anchorView, 0, yOffset);
        }
    }

    /**
     * Shows a menu to toggle a comment's sticky and selected flags. The layout is chosen from
     * targetType and placement, and each button's label reflects the current flag so the tap reads
     * as set or cancel. Returns early without showing anything if the window service is
     * unavailable.
     */
    @SuppressLint("InflateParams")
    public static void showUpdatePostPopup(View anchorView, int questionId, String targetType,
                                           @NonNull String commentId, boolean sticky, boolean selected) {
        if (anchorView != null) {
            View contentView = LayoutInflater
                    .from(anchorView.getContext())
                    .inflate(getUpdateCommentLayout(true, targetType), null);
            final PopupWindow popupWindow = new PopupWindow(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            Resources resources = anchorView.getResources();
            popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.color_transparent));
            int popupHeight;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) anchorView.getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            } else {
                return;
            }
            try {
                contentView.measure(
                        View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels,
                                View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                popupHeight = contentView.getMeasuredHeight();
            } catch (Exception e) {
                popupHeight = resources.getDimensionPixelOffset(R.dimen.update_speech_post_menu_height);
            }
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int yOffset = 0;
            boolean showAsDropDown = location[1] + anchorView.getMeasuredHeight() + popupHeight <= displayMetrics.heightPixels;
            if (!showAsDropDown) {
                contentView = LayoutInflater
                        .from(anchorView.getContext())
                        .inflate(getUpdateCommentLayout(false, targetType), null);
                yOffset = -anchorView.getMeasuredHeight() - popupHeight;
            }
            RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radio_group_update_post);

            // Either button may be absent in a given layout, so each is null-checked before its
            // label is set.
            RadioButton stickyButton = (RadioButton) radioGroup.findViewById(R.id.radio_button_sticky);
            RadioButton selectedButton = (RadioButton) radioGroup.findViewById(R.id.radio_button_selected);
            if (stickyButton != null) {
                stickyButton.setText(sticky ? "取消置顶" : "置顶");
            }
            if (selectedButton != null) {
                selectedButton.setText(selected ? "取消好评" : "好评");
            }
            // No button is pre-checked, so any tap fires this listener. Each branch posts a
            // CommentTarget with only its own flag inverted and the other unchanged. For example,
            // with sticky true and selected false, tapping sticky posts sticky false and selected
            // false.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radio_button_sticky: {
                            CommentTarget commentTarget = new CommentTarget(
                                    questionId, targetType, commentId, !sticky, selected);
                            RxBus.post(commentTarget);
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                        break;
                        case R.id.radio_button_selected: {
                            CommentTarget commentTarget = new CommentTarget(
                                    questionId, targetType, commentId, sticky, !selected);
                            RxBus.post(commentTarget);
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
            });
            popupWindow.setContentView(contentView);
            popupWindow.showAsDropDown(anchorView, 0, yOffset);
        }
    }

    /**
     * Shows the sort-order menu with the current sort pre-checked, and posts a FilterSort event
     * for the chosen order. Its dismiss listener casts the anchor to TextView, so the anchor must
     * be a TextView. Unlike the other two methods, it has no guard on the window service.
     */
    @SuppressLint("InflateParams")
    public static void showOrderByPopup(View anchorView, final int questionId, final String tabType, final String sort, boolean presenter) {
        if (anchorView != null) {
            View contentView = LayoutInflater
                    .from(anchorView.getContext())
                    .inflate(getOrderByLayout(true, tabType, presenter), null);
            final PopupWindow popupWindow = new PopupWindow(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            Resources resources = anchorView.getResources();
            popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.color_transparent));
            int popupHeight;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) anchorView.getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            try {
                contentView.measure(
                        View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels,
                                View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                popupHeight = contentView.getMeasuredHeight();
            } catch (Exception e) {
                popupHeight = resources.getDimensionPixelOffset(R.dimen.account_answer_order_by_menu_height);
            }
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int yOffset = 0;
            boolean showAsDropDown = location[1] + anchorView.getMeasuredHeight() + popupHeight <= displayMetrics.heightPixels;
            if (!showAsDropDown) {
                contentView = LayoutInflater
                        .from(anchorView.getContext())
                        .inflate(getOrderByLayout(false, tabType, presenter), null);
                yOffset = -anchorView.getMeasuredHeight() - popupHeight;
            }
            RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radio_group_order_by);
            // An unrecognized or null sort leaves no button checked. The check is applied before
            // the listener is attached, so this initial selection posts no event.
            if ("desc".equals(sort)) {
                radioGroup.check(R.id.radio_button_latest);
            } else if ("hot".equals(sort)) {
                radioGroup.check(R.id.radio_button_hot);
            } else if ("mine".equals(sort)) {
                radioGroup.check(R.id.radio_button_mine);
            } else if ("uncommented".equals(sort)) {
                radioGroup.check(R.id.radio_button_uncommented);
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each case maps a button to the sort string it posts. These are the same four
                    // strings used above to pre-check a button, so reopening the menu with the
                    // posted sort checks the same option.
                    switch (checkedId) {
                        case R.id.radio_button_latest:
                            RxBus.post(new FilterSort(questionId, tabType, "desc"));
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            break;
                        case R.id.radio_button_hot:
                            RxBus.post(new FilterSort(questionId, tabType, "hot"));
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            break;
                        case R.id.radio_button_mine:
                            RxBus.post(new FilterSort(questionId, tabType, "mine"));
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            break;
                        case R.id.radio_button_uncommented:
                            RxBus.post(new FilterSort(questionId, tabType, "uncommented"));
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            // On every dismissal, whether it comes from a choice, an outside touch or back, the
            // anchor's right compound drawable is reset to the down arrow.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Drawable drawable = anchorView.getResources().getDrawable(R.drawable.icon_arrow_down);
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds are
                    // set to its minimum size first; without them the icon would have empty
                    // bounds.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((TextView) anchorView).setCompoundDrawables(null, null, drawable, null);
                }
            });
            popupWindow.setContentView(contentView);
            popupWindow.showAsDropDown(anchorView, 0, yOffset);
        }
    }

    /**
     * Chooses among four order-by layouts. "exercise_reply" selects the homework set, and any
     * other value, including null, selects the article or lesson set. Within a set, below picks
     * the plain or the "_2" layout, and presenter picks the presenter variant.
     */
    private static int getOrderByLayout(boolean below, String tabType, boolean presenter) {
        if ("exercise_reply".equals(tabType)) {
            if (below) {
                return presenter ? R.layout.popup_window_class_homework_reply_order_by_presenter :
                        R.layout.popup_window_class_homework_reply_order_by;
            } else {
                return presenter ? R.layout.popup_window_class_homework_reply_order_by_2_presenter :
                        R.layout.popup_window_class_homework_reply_order_by_2;
            }
        } else {
            if (below) {
                return presenter ? R.layout.popup_window_class_article_or_lesson_reply_order_by_presenter :
                        R.layout.popup_window_class_article_or_lesson_reply_order_by;
            } else {
                return presenter ? R.layout.popup_window_class_article_or_lesson_reply_order_by_2_presenter :
                        R.layout.popup_window_class_article_or_lesson_reply_order_by_2;
            }
        }
    }

    /**
     * Takes the caller's targetType as tabType. "article_comment" and "lesson_comment" select the
     * lesson comment layouts, and every other value, including null, selects the homework ones.
     * Calling equals on the literal keeps a null type from throwing.
     */
    private static int getUpdateCommentLayout(boolean below, String tabType) {
        if ("article_comment".equals(tabType) || "lesson_comment".equals(tabType)) {
            if (below) {
                return R.layout.popup_window_update_lesson_comment;
            } else {
                return R.layout.popup_window_update_lesson_comment_2;
            }
        } else {
            if (below) {
                return R.layout.popup_window_update_homework_comment;
            } else {
                return R.layout.popup_window_update_homework_comment_2;
            }
        }
    }
}
