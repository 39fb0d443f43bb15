/*
 * SurfaceHolder callback that keeps presenter.resume() and pause() in step with the detection
 * surface; the size and format callback does nothing.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

import android.view.SurfaceHolder;

/**
 * 识别视图 surface 状态：surface 可用时恢复识别，销毁时暂停
 */
class SurfaceCallback implements SurfaceHolder.Callback {

    private final FaceDetectActivity activity;

    SurfaceCallback(FaceDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // presenter is read at each event, so a surface created before the presenter is assigned
        // resumes nothing and is not retried later.
        if (activity.presenter != null) {
            activity.presenter.resume();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (activity.presenter != null) {
            activity.presenter.pause();
        }
    }
}
