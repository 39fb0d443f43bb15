/*
 * Runnable that reports an error through a long toast, first dismissing the progress dialog when
 * one exists.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

import android.widget.Toast;

/**
 * 收起进度框并显示错误信息
 */
class ShowErrorTask implements Runnable {

    private final FaceDetectActivity activity;
    private final String message;

    ShowErrorTask(FaceDetectActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        // This sits outside the null check, so the toast appears even when progressDialog is null,
        // unlike in MessageTask.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
