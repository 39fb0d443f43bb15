/*
 * Builds three drop-down popup menus under an anchor view: column detail, class home and speech
 * detail. Each row records an exposure with the given tracking info. On a click, a row first
 * closes the popup and then runs its optional callback. All three show methods write the same
 * static popup field that dismissMenu reads, so a row click closes whichever popup was shown last.
 * The column detail menu also hides optional rows, together with their divider lines, according to
 * boolean flags.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public class ColumnMenus {

    /**
     * All three show methods share this field, and each call overwrites it with its new popup.
     * dismissMenu acts only on the popup this field holds at the time of the click.
     */
    private static PopupWindow popupWindow;

    /**
     * The method inflates the layout, wires all seven rows, then hides the optional rows before
     * showing the popup. Rows that are hidden afterwards still get listeners, but a GONE view
     * takes no clicks.
     */
    public static void showColumnDetailMenu(View anchor, ReferrerTracker trackingInfo, final ActionCallback shareCallback, final ActionCallback infoCallback, final ActionCallback pushCallback,
                                            final ActionCallback vowCallback, boolean canVow, final ActionCallback flashingCallback, boolean isTriggerFlashHint, final ActionCallback certificateCallback,
                                            boolean showCertificate, String certificateDesc, final ActionCallback goalCallback, boolean showGoal) {
        // Inflating with a null parent drops the layout root's own layout params, so the
        // WRAP_CONTENT sizes given to the PopupWindow below decide the window size.
        View contentView = ((LayoutInflater) GlobalState.appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.column_detail_menu, null);

        // Every row follows this pattern: record an exposure, then on a click close the popup
        // before running the callback. The callback therefore runs with the menu already gone, and
        // a null callback just closes the menu.
        View menuView = contentView.findViewById(R.id.menu_share);
        ExposureEvents.trackView(menuView, trackingInfo);
        menuView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismissMenu();
                if (shareCallback != null) {
                    shareCallback.invoke();
                }
            }
        });
        menuView = contentView.findViewById(R.id.menu_column_info);
        ExposureEvents.trackView(menuView, trackingInfo);
        menuView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismissMenu();
                if (infoCallback != null) {
                    infoCallback.invoke();
                }
            }
        });
        // This row is wired even when canVow is false; the visibility block below hides it in that
        // case.
        menuView = contentView.findViewById(R.id.menu_column_vow);
        ExposureEvents.trackView(menuView, trackingInfo);
        menuView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismissMenu();
                if (vowCallback != null) {
                    vowCallback.invoke();
                }
            }
        });
        // This row is shown only when isTriggerFlashHint is true.
        menuView = contentView.findViewById(R.id.tv_flashing);
        ExposureEvents.trackView(menuView, trackingInfo);
        menuView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismissMenu();
                if (flashingCallback != null) {
                    flashingCallback.invoke();
                }
            }
        });
        // The label comes from certificateDesc only when showCertificate is true; otherwise the
        // row keeps its layout text and is hidden.
        menuView = contentView.findViewById(R.id.menu_column_certificate);
        ExposureEvents.trackView(menuView, trackingInfo);
        menuView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismissMenu();
                if (certificateCallback != null) {
                    certificateCallback.invoke();
                }
            }
        });
        menuView = contentView.findViewById(R.id.menu_column_goal);
        ExposureEvents.trackView(menuView, trackingInfo);
        menuView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismissMenu();
                if (goalCallback != null) {
                    goalCallback.invoke();
                }
            }
        });
        // Share, info and push setting have no visibility flag, so these three rows always show in
        // this menu.
        menuView = contentView.findViewById(R.id.menu_column_push_setting);
        ExposureEvents.trackView(menuView, trackingInfo);
        menuView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismissMenu();
                if (pushCallback != null) {
                    pushCallback.invoke();
                }
            }
        });

        // Each optional row is switched together with its divider line, so a hidden row leaves no
        // stray line behind.
        if (canVow) {
            contentView.findViewById(R.id.menu_column_vow).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.menu_column_vow_line).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.menu_column_vow).setVisibility(View.GONE);
            contentView.findViewById(R.id.menu_column_vow_line).setVisibility(View.GONE);
        }

        if (isTriggerFlashHint) {
            contentView.findViewById(R.id.tv_flashing).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.view_flashing_line).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.tv_flashing).setVisibility(View.GONE);
            contentView.findViewById(R.id.view_flashing_line).setVisibility(View.GONE);
        }

        if (showCertificate) {
            contentView.findViewById(R.id.menu_column_certificate).setVisibility(View.VISIBLE);
            ((TextView) contentView.findViewById(R.id.menu_column_certificate)).setText(certificateDesc);
            contentView.findViewById(R.id.menu_column_certificate_line).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.menu_column_certificate).setVisibility(View.GONE);
            contentView.findViewById(R.id.menu_column_certificate_line).setVisibility(View.GONE);
        }

        if (showGoal) {
            contentView.findViewById(R.id.menu_column_goal).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.menu_column_goal_line).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.menu_column_goal).setVisibility(View.GONE);
            contentView.findViewById(R.id.menu_column_goal_line).setVisibility(View.GONE);
        }

        // The final true makes the popup focusable, so it takes key events such as back while it
        // is open.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Older Android versions need a non-null background, here transparent, before a focusable
        // PopupWindow closes on outside touches.
        popupWindow.setBackgroundDrawable(GlobalState.appContext.getResources()
                .getDrawable(R.color.color_transparent));
        // The popup opens below the anchor's bottom-left corner, and PopupWindow shifts it when
        // there is no room on screen.
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * This follows the column detail pattern with four fixed rows and no visibility flags, so
     * every row always shows.
     */
    public static void showClassHomeMenu(View anchor, ReferrerTracker trackingInfo, final ActionCallback shareCallback, final ActionCallback homeworkCallback, final ActionCallback infoCallback, final ActionCallback pushCallback) {
        View contentView = ((LayoutInflater) GlobalState.appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.menu_class_home, null);

        View menuView = contentView.findViewById(R.id.menu_share);
        ExposureEvents.trackView(menuView, trackingInfo);
        menuView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismissMenu();
                if (shareCallback != null) {
                    shareCallback.invoke();
                }
            }
        });
        menuView = contentView.findViewById(R.id.menu_homework);
        ExposureEvents.trackView(menuView, trackingInfo);
        menuView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismissMenu();
                if (homeworkCallback != null) {
                    homeworkCallback.invoke();
                }
            }
        });
        menuView = contentView.findViewById(R.id.menu_column_info);
        ExposureEvents.trackView(menuView, trackingInfo);
        menuView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismissMenu();
                if (infoCallback != null) {
                    infoCallback.invoke();
                }
            }
        });
        menuView = contentView.findViewById(R.id.menu_column_push_setting);
        ExposureEvents.trackView(menuView, trackingInfo);
        menuView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismissMenu();
                if (pushCallback != null) {
                    pushCallback.invoke();
                }
            }
        });

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(GlobalState.appContext.getResources()
                .getDrawable(R.color.color_transparent));
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * This is the two-row variant with share and guide; both rows always show, and each closes the
     * popup before running its callback.
     */
    public static void showSpeechDetailMenu(View anchor, ReferrerTracker trackingInfo,
                                            final ActionCallback shareCallback,
                                            final ActionCallback guideCallback) {
        View contentView = ((LayoutInflater) GlobalState.appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.speech_detail_menu, null);
        View view = contentView.findViewById(R.id.share);
        ExposureEvents.trackView(view, trackingInfo);
        view.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismissMenu();
                if (shareCallback != null) {
                    shareCallback.invoke();
                }
            }
        });

        view = contentView.findViewById(R.id.speech_guide);
        ExposureEvents.trackView(view, trackingInfo);
        view.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismissMenu();
                if (guideCallback != null) {
                    guideCallback.invoke();
                }
            }
        });

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(GlobalState.appContext.getResources()
                .getDrawable(R.color.color_transparent));
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Only the popup in the shared field is closed, and only while it is showing. A second click,
     * or a click when no popup was ever shown, does nothing.
     */
    private static void dismissMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The callback takes no arguments; callers may pass null for any row, and a click on that row
     * then only closes the menu.
     */
    public interface ActionCallback {
        void invoke();
    }

}
