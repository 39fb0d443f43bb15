/*
 * Runnable that ends the flow as failed; it follows VerifySuccessTask step for step except for the
 * result code.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

import android.app.Activity;

/**
 * 验证失败：收起进度框，以 RESULT_CANCELED 关闭
 */
class VerifyFailureTask implements Runnable {

    private final FaceDetectActivity activity;

    VerifyFailureTask(FaceDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        // The result is set before close() so it is already recorded when the screen closes.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.close();
    }
}
