/*
 * Shows and hides the soft keyboard through InputMethodManager, with alias methods that differ
 * only in name or argument order. Hiding with an input view uses that view's window token; hiding
 * with only an activity uses the decor view of its window and runs only while the manager reports
 * itself active. A null activity, a missing service or a null view makes each call do nothing.
 */
package com.veltadex.fanta.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入法相关
 */
public final class KeyboardUtils {

    /**
     * 隐藏输入法
     */
    public static void hideKeyboard(Activity activity, View inputView) {
        if (activity != null) {
            InputMethodManager imm =
                    (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && inputView != null) {
                // A view not yet attached to a window has no token, in which case nothing is
                // hidden; flag 0 adds no extra condition.
                imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            }
        }
    }

    /**
     * 显示输入法
     */
    public static void showKeyboard(Activity activity, View inputView) {
        if (activity != null) {
            InputMethodManager imm =
                    (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && inputView != null) {
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, rather than
                // letting it close when the user leaves the field.
                imm.showSoftInput(inputView, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboardFromWindow(activity);
    }

    public static void hideKeyboardFromWindow(Activity activity) {
        if (activity != null) {
            InputMethodManager imm =
                    (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                Window window = activity.getWindow();
                if (window != null) {
                    // The decor view belongs to the activity's window, so this closes the keyboard
                    // without knowing which field has focus.
                    View contentView = window.getDecorView();
                    imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
                }
            }
        }
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboardFromWindow(activity);
    }

    public static void hide(Activity activity) {
        hideKeyboardFromWindow(activity);
    }

    /*
     * 输入框在前的写法
     */

    public static void showKeyboard(View inputView, Activity activity) {
        // Overloads are chosen by argument types; the five view-first methods only swap the
        // arguments and delegate to the activity-first ones.
        showKeyboard(activity, inputView);
    }

    public static void show(View inputView, Activity activity) {
        showKeyboard(activity, inputView);
    }

    public static void showSoftInput(View inputView, Activity activity) {
        showKeyboard(activity, inputView);
    }

    public static void hideKeyboard(View inputView, Activity activity) {
        hideKeyboard(activity, inputView);
    }

    public static void hideSoftKeyboard(View inputView, Activity activity) {
        hideKeyboard(activity, inputView);
    }
}
