/*
 * Shows a non-cancelable dialog that explains the permission groups, then re-requests the denied
 * permissions from its single confirm button. Everything comes from the fragment arguments: each
 * group name becomes one icon-and-label row, the denied list feeds the runtime request, and the
 * today flag goes to the update check. After the request, a grant starts
 * UpdateChecker.checkUpdate, a refusal finishes the host activity, and errors are only logged.
 */
package com.veltadex.fanta.feature.permission.view.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.history.view.dialogfragment.ReactiveConfirmDialogFragment;
import com.veltadex.fanta.feature.update.check.UpdateChecker;

import java.util.ArrayList;

/**
 * 权限获取说明对话框
 */
@Deprecated
public final class PermissionRationaleDialogFragment extends ReactiveConfirmDialogFragment {

    /**
     * Filled in onContentViewCreated and read later by the confirm listener, so the arguments are
     * parsed before the button can act on them.
     */
    private ArrayList<String> deniedPermissions;

    /**
     * Passed unchanged to checkUpdate once the denied permissions are granted; false when no
     * arguments were supplied.
     */
    private boolean ignoreUpdateToday;

    @Override
    protected void onContentViewCreated(View view) {

        // 解析传递参数
        final Bundle argument = getArguments();
        final ArrayList<String> permissions;
        // Without arguments every value falls back to empty, so the dialog shows no rows and the
        // button only dismisses it.
        if (argument != null) {
            permissions = argument.getStringArrayList("permission-group-list");
            deniedPermissions = argument.getStringArrayList("denied-permission-list");
            ignoreUpdateToday = argument.getBoolean("ignore-update-today");
        } else {
            permissions = null;
            deniedPermissions = null;
            ignoreUpdateToday = false;
        }

        // 修正弹框属性
        this.setCancelable(false);
        // Only the positive button remains, and since cancel is disabled the user can leave the
        // dialog only through that button.
        this.hideMiddleLine();
        this.hideNegativeButton();
        this.setPositiveText("好的");

        // 动态更新布局
        if (!ListUtils.isEmpty(permissions)) {
            final LinearLayout layout = (LinearLayout) view.findViewById(R.id.linear_layout_permission_group);
            for (String permission : permissions) {
                final View itemView = ViewInflater.inflate(R.layout.item_permission_group, layout, false);
                final Context context = layout.getContext();
                // Resource names come from the group name: a group "STORAGE" gives
                // "permission_storage", which is looked up both as a drawable for the icon and as
                // a string for the label, so both resources need that name.
                final String identifier = "permission_" + permission.toLowerCase();
                ((ImageView) itemView.findViewById(R.id.image_view_permission_group))
                        .setImageResource(context.getResources()
                                .getIdentifier(identifier, "drawable", context.getPackageName()));
                ((TextView) itemView.findViewById(R.id.text_view_permission_group))
                        .setText(context.getResources()
                                .getIdentifier(identifier, "string", context.getPackageName()));
                // Rows are appended in the order the groups appear in the argument list.
                layout.addView(itemView);
            }
        }

        // 设置确认按钮动作
        this.setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
            @Override
            public void onAction(DialogFragment dialogFragment, Bundle argument) {
                // The dialog is dismissed first, then the activity is read and null-checked, so a
                // fragment that is no longer attached skips the request.
                dialogFragment.dismiss();
                final FragmentActivity activity = dialogFragment.getActivity();
                if (activity != null) {

                    // 动态申请被拒绝的权限
                    if (!ListUtils.isEmpty(deniedPermissions)) {
                        // Only the denied permissions are requested again; when that list is empty
                        // the click just dismisses the dialog and no update check starts.
                        com.tbruyelle.rxpermissions.RxPermissions.getInstance(activity)
                                .request(deniedPermissions.toArray(new String[deniedPermissions.size()]))
                                .subscribe(new rx.functions.Action1() {
                                    @Override
                                    public void call(Object o) {
                                        handleGranted((Boolean) o);
                                    }

                                    public void handleGranted(Boolean granted) {
                                        // A refusal closes the activity instead of showing this
                                        // dialog again.
                                        if (granted) {
                                            // 同意授权
                                            UpdateChecker.getInstance().checkUpdate(activity, ignoreUpdateToday);
                                        } else {
                                            // 不同意授权，关闭页面
                                            activity.finish();
                                        }
                                    }
                                }, new rx.functions.Action1() {
                                    @Override
                                    public void call(Object o) {
                                        handleError((Throwable) o);
                                    }

                                    public void handleError(Throwable throwable) {
                                        // Failures are only logged, under the class name written
                                        // out as the tag.
                                        DebugLog.debugTag("PermissionRationaleDialogFragment", throwable.getMessage());
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        // This layout must contain linear_layout_permission_group, which the row-building step
        // looks up.
        return R.layout.dialog_permission_rationale;
    }
}
