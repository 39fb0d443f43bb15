/*
 * Confirmation dialog for deleting a known number of downloaded items, shown as a full-width sheet
 * anchored to the bottom of the screen. newInstance stores the count in the fragment arguments,
 * initFromBundle reads it back, and initViews writes it into the delete button's text. A caller
 * calls confirm() and subscribes to the returned Observable. A tap on delete dismisses the dialog,
 * emits true once and then completes. The cancel view is handed to the base class as the back
 * button, and this class emits nothing for it.
 */
package com.veltadex.fanta.feature.download.view.dialog;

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

import java.util.Locale;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public final class DeleteDownloadedDialogFragment extends FDDialogFragment {

    private static final String KEY_COUNT = "count";

    /**
     * Defaults to 0 when no arguments were set; newInstance(3) leaves 3 here, and that number then
     * shows in the button label through the %d slot.
     */
    private int count;

    /**
     * Created anew by each confirm() call, so only the Observable from the latest call sees the
     * tap.
     */
    private SerializedSubject<Boolean, Boolean> deleteSubject;

    public static DeleteDownloadedDialogFragment newInstance(int count) {
        DeleteDownloadedDialogFragment fragment = new DeleteDownloadedDialogFragment();

        // arguments
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_COUNT, count);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);

        Bundle arguments = getArguments();
        // Null when the fragment was built without newInstance, in which case count keeps its
        // default.
        if (arguments != null) {
            count = arguments.getInt(KEY_COUNT);
        }
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        TextView vDelete = (TextView) findView(R.id.tv_btn_delete);
        vDelete.setText(String.format(Locale.getDefault(), "删除%d条下载", count));
        vDelete.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                dismiss();
                // If confirm() was not called on this instance, deleteSubject is null and nothing
                // is emitted.
                if (deleteSubject != null) {
                    deleteSubject.onNext(true);
                    // Completing right after the single true makes the stream one-shot; any later
                    // onNext on the completed subject is dropped.
                    deleteSubject.onCompleted();
                }
            }
        });
    }

    public Observable<Boolean> confirm() {
        PublishSubject<Boolean> delete = PublishSubject.create();
        deleteSubject = new SerializedSubject<>(delete);
        postDefaultEvent();

        return deleteSubject;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Guarded because getDialog and getWindow can both return null.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                window.setAttributes(params);
                window.setGravity(Gravity.BOTTOM);

                // 动画效果
                window.setWindowAnimations(R.style.pop_bottom);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delete_downloaded;
    }

    @Override
    protected int getBackButtonId() {
        return R.id.tv_btn_cancel;
    }

}
