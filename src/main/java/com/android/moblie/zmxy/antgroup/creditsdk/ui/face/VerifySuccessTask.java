/*
 * Runnable that ends the flow as successful in a fixed order: the dialog is dismissed, the result
 * is recorded, then close() runs, so the result is in place before the screen closes.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

import android.app.Activity;

/**
 * 验证成功：收起进度框，以 RESULT_OK 关闭
 */
class VerifySuccessTask implements Runnable {

    private final FaceDetectActivity activity;

    VerifySuccessTask(FaceDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.setResult(Activity.RESULT_OK);
        activity.close();
    }
}
