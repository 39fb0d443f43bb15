/*
 * Runnable that replaces the text of the activity's progress dialog without showing or dismissing
 * it, so a hidden dialog stays hidden; a null dialog means no change.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

/**
 * 更新进度框里的状态文字
 */
class StatusTask implements Runnable {

    private final FaceDetectActivity activity;
    private final String message;

    StatusTask(FaceDetectActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.setMessage(message);
        }
    }
}
