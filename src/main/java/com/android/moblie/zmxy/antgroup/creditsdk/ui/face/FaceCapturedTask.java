/*
 * Runnable that puts a fixed processing text in the activity's progress dialog and shows it; if
 * progressDialog is null the task does nothing.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

/**
 * 已采集到人脸：显示进度框
 */
class FaceCapturedTask implements Runnable {

    private final FaceDetectActivity activity;

    FaceCapturedTask(FaceDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.setMessage("正在处理");
            activity.progressDialog.show();
        }
    }
}
