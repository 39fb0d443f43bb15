/*
 * Confirmation dialog for clearing every download that is still in progress. onContentViewCreated
 * sets both button labels and listeners. The positive action calls DownloadManager.cancelAll() and
 * then dismisses, and the negative action only dismisses.
 */
package com.veltadex.fanta.feature.speechdownload.view.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.speechdownload.download.DownloadManager;

/**
 * 清空正在下载内容的确认弹窗
 */
public final class DeleteDownloadingDialogFragment extends BaseConfirmDialogFragment {

    public static DeleteDownloadingDialogFragment newInstance() {
        return new DeleteDownloadingDialogFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_delete_downloading;
    }

    @Override
    protected void onContentViewCreated(View contentView) {

        // Labels are set in code: "全部清空" for confirm and "取消" for cancel.
        setPositiveText("全部清空");
        setNegativeText("取消");

        setPositiveListener(new ActionListener() {
            @Override
            public void onAction(DialogFragment dialog, Bundle extra) {
                final DownloadManager downloadManager = DownloadManager.getInstance();
                // One call cancels the whole queue, so unlike the downloaded-items dialog no uuid
                // list is passed in.
                downloadManager.cancelAll();
                dismiss();
            }
        });

        setNegativeListener(new ActionListener() {
            @Override
            public void onAction(DialogFragment dialog, Bundle extra) {
                dismiss();
            }
        });

    }
}
