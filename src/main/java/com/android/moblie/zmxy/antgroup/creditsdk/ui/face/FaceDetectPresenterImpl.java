package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

import android.content.Intent;

/**
 * Stand-in for the face-check SDK's detection flow: no camera face check can be made here, so init
 * reports ERROR_UNAVAILABLE, and the screen shows the error and closes.
 */
public class FaceDetectPresenterImpl implements FaceDetectPresenter {

    public static final int ERROR_UNAVAILABLE = -1;

    private FaceDetectCallback callback;

    public FaceDetectPresenterImpl(FaceDetectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init(Intent intent) {
        if (callback != null) {
            callback.showErrorAndFinish(ERROR_UNAVAILABLE);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        callback = null;
    }
}
