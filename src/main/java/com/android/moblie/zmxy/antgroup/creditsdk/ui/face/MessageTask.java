/*
 * Each task carries one message and one showProgress choice fixed at construction, so whether the
 * dialog ends up shown or dismissed depends on which task runs last.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

import android.widget.Toast;

/**
 * 显示信息：showProgress 时显示在进度框里，否则收起进度框并提示
 */
class MessageTask implements Runnable {

    private final FaceDetectActivity activity;
    private final String message;
    private final boolean showProgress;

    MessageTask(FaceDetectActivity activity, String message, boolean showProgress) {
        this.activity = activity;
        this.message = message;
        this.showProgress = showProgress;
    }

    @Override
    public void run() {
        // With no dialog the whole task is skipped, so even the toast branch shows nothing when
        // progressDialog is null.
        if (activity.progressDialog == null) {
            return;
        }
        if (showProgress) {
            activity.progressDialog.setMessage(message);
            activity.progressDialog.show();
        } else {
            activity.progressDialog.dismiss();
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
