/*
 * Screen-side interface the face-check flow calls; its methods take only plain values: an int
 * error code, message strings, and a boolean for showMessage.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

/**
 * 人脸识别过程回调
 */
public interface FaceDetectCallback {

    void onFaceCaptured();

    void showErrorAndFinish(int code);

    void showToast(String message);

    void showMessage(String message, boolean showProgress);

    void onVerifyStart();

    void updateStatus(String message);

    void close();

    void onFaceDetected();

    void onVerifySuccess();

    void onVerifyFailure();
}
