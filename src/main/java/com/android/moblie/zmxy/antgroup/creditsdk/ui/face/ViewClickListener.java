/*
 * Click handler that repeats a fixed face-alignment prompt through showToast while resultHandled
 * is false; once it turns true, clicks are ignored.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

import android.view.View;

/**
 * 点击识别视图：识别尚未开始时重新显示提示
 */
class ViewClickListener implements View.OnClickListener {

    private final FaceDetectActivity activity;

    ViewClickListener(FaceDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.resultHandled) {
            activity.showToast("请将脸部对准屏幕");
        }
    }
}
