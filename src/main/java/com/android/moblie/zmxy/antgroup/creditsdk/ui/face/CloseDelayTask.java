/*
 * Runnable that ends the face-check screen by calling close() on the activity passed at
 * construction; it keeps no other state.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

/**
 * 关闭识别页
 */
class CloseDelayTask implements Runnable {

    private final FaceDetectActivity activity;

    CloseDelayTask(FaceDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.close();
    }
}
