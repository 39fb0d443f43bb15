/*
 * Bottom-anchored dialog that confirms removing a batch of downloaded entries, each identified by
 * a uuid. newInstance stores the uuid list in the arguments under "uuid_list", and initFromBundle
 * reads it back into the field. initViews uses that list to put the count on the delete button
 * and, on click, removes each uuid through RealmDownloadManager before dismissing. onStart makes
 * the window full width with wrapped height at the bottom of the screen, and getBackButtonId gives
 * the base class the cancel view id.
 */
package com.veltadex.fanta.feature.speechdownload.view.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.speechdownload.realm.RealmDownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 删除已下载内容的弹窗
 */
public final class DeleteDownloadedDialogFragment extends FDDialogFragment {

    /**
     * Set only from the arguments in initFromBundle and null when the caller passed null; both the
     * button label and the click handler treat null as an empty list.
     */
    private List<String> uuidList;

    /**
     * Takes an ArrayList because Bundle.putStringArrayList requires one, and its key must match
     * the one read back in initFromBundle.
     */
    public static DeleteDownloadedDialogFragment newInstance(ArrayList<String> uuidList) {
        final Bundle arguments = new Bundle();
        arguments.putStringArrayList("uuid_list", uuidList);
        final DeleteDownloadedDialogFragment fragment = new DeleteDownloadedDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);
        // Assumes the fragment was built through newInstance, since getArguments() is null
        // otherwise.
        final Bundle arguments = getArguments();
        uuidList = arguments.getStringArrayList("uuid_list");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delete_downloaded;
    }

    @Override
    protected int getBackButtonId() {
        return R.id.tv_btn_cancel;
    }


    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        final TextView tvBtnDelete = (TextView) findView(R.id.tv_btn_delete);
        // Three uuids give the label "删除3条下载", and a null list shows 0.
        int count = uuidList == null ? 0 : uuidList.size();
        tvBtnDelete.setText(String.format(Locale.getDefault(), "删除%d条下载", count));

        tvBtnDelete.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                if (uuidList != null) {
                    for (String uuid : uuidList) {
                        RealmDownloadManager.getInstance().removeDownload(uuid);
                    }
                }
                // Dismisses even when the list is null, so the button always closes the dialog.
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() is null when the fragment is not shown as a dialog, hence both null checks.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Changed here, once the dialog window exists, so the sheet fills the screen
                // width, wraps its content height and sits at the bottom using the pop_bottom
                // window animation.
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.pop_bottom);
            }
        }
    }
}
