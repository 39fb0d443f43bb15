/*
 * init receives the launching Intent; SurfaceCallback calls resume and pause as the detection
 * surface is created and destroyed.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

import android.content.Intent;

/**
 * 人脸识别流程，随 Activity 生命周期调用
 */
public interface FaceDetectPresenter {

    void init(Intent intent);

    void pause();

    void resume();

    void destroy();
}
