/*
 * Runnable with the same steps as FaceCapturedTask, showing the progress dialog with a fixed
 * verifying text instead; it does nothing when the dialog is null.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

/**
 * 开始验证：显示进度框
 */
class VerifyStartTask implements Runnable {

    private final FaceDetectActivity activity;

    VerifyStartTask(FaceDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.setMessage("正在验证");
            activity.progressDialog.show();
        }
    }
}
