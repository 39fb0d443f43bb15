/*
 * Runnable showing a fixed short toast over the activity; unlike the dialog tasks it reads no
 * progressDialog and sets no result.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

import android.widget.Toast;

/**
 * 检测到人脸：提示保持不动
 */
class FaceDetectedTask implements Runnable {

    private final FaceDetectActivity activity;

    FaceDetectedTask(FaceDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "请保持不动", Toast.LENGTH_SHORT).show();
    }
}
