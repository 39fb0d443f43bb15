/*
 * Explains a set of permissions to the user. newInstance stores the given names under args_groups,
 * and initViews reads them back and inflates one icon-and-text row per name into permissionHolder.
 * Confirm and cancel results come from ReactiveConfirmDialog through showConfirm.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;

import java.util.ArrayList;

/**
 * @desc 权限申请的对话框，展示需要的权限介绍内容
 */
public final class PermissionRationaleDialog extends ReactiveConfirmDialog {

    private ArrayList<String> permissions;

    public static PermissionRationaleDialog newInstance(ArrayList<String> extraPermissionPairs) {
        Bundle args = new Bundle();
        args.putStringArrayList("args_groups", extraPermissionPairs);
        PermissionRationaleDialog dialog = new PermissionRationaleDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission_rationale;
    }

    @Override
    protected void initViews(View root) {
        // Without an argument list, initViews returns before any setup, leaving the dialog
        // cancelable and the holder empty.
        if (getArguments() != null)
            permissions = getArguments().getStringArrayList("args_groups");
        if (permissions == null) return;
        // The back key and outside taps cannot close the dialog, so one of the buttons must
        // answer.
        setCancelable(false);
        setupTitle();
        setupCancel();
        setConfirmText("好的");
        Context context = root.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout holder = (LinearLayout) root.findViewById(R.id.permissionHolder);
        for (String permission : permissions) {
            // The row is inflated against holder without attaching, so it gets holder's layout
            // params, and is added once below. Each name, duplicates included, yields one row in
            // list order.
            View item = inflater.inflate(R.layout.item_permission, holder, false);
            // icon and text are looked up by resource name, e.g. permission_camera
            String resourcePart = "permission_" + permission.toLowerCase();
            ImageView image = (ImageView) item.findViewById(R.id.image);
            // getIdentifier returns 0 when no resource matches the permission_ name.
            image.setImageResource(context.getResources().getIdentifier(resourcePart, "drawable", context.getPackageName()));
            TextView content = (TextView) item.findViewById(R.id.text);
            content.setText(context.getResources().getIdentifier(resourcePart, "string", context.getPackageName()));
            holder.addView(item);
        }
    }
}
