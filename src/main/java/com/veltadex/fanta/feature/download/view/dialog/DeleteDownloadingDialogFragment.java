/*
 * Confirmation dialog for clearing all downloading feeds. It follows the same confirm-and-emit
 * flow as the downloaded-items dialog but carries no count and keeps the base window layout.
 * confirm() sets up the subject and calls the base postDefaultEvent; the clear button dismisses
 * the dialog, then emits true and completes.
 */
package com.veltadex.fanta.feature.download.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public final class DeleteDownloadingDialogFragment extends FDDialogFragment {

    private SerializedSubject<Boolean, Boolean> deleteSubject;

    public static DeleteDownloadingDialogFragment newInstance() {
        return new DeleteDownloadingDialogFragment();
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        TextView vClear = (TextView) findView(R.id.tv_btn_clear);
        vClear.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                dismiss();
                // If confirm() was not called on this instance, deleteSubject is null and nothing
                // is emitted.
                if (deleteSubject != null) {
                    deleteSubject.onNext(true);
                    deleteSubject.onCompleted();
                }
            }
        });
    }

    public Observable<Boolean> confirm() {
        PublishSubject<Boolean> delete = PublishSubject.create();
        // Wrapping the PublishSubject in a SerializedSubject lets onNext and onCompleted come from
        // different threads without overlapping. A subscriber must subscribe before the tap; one
        // that subscribes afterwards only sees completion.
        deleteSubject = new SerializedSubject<>(delete);
        postDefaultEvent();

        return deleteSubject;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delete_all_downloading_feed;
    }

    @Override
    protected int getBackButtonId() {
        return R.id.tv_btn_cancel;
    }
}
