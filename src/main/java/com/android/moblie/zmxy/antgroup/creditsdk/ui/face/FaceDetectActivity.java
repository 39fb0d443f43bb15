/*
 * Hosts a full-screen face capture view and hands control to a presenter, which receives the
 * launching intent and the pause, resume and destroy lifecycle events. The presenter reports
 * progress back through the callback methods here. Each callback checks that the activity is not
 * finishing and then moves to the UI thread by wrapping the work in a small task object, so
 * callers may invoke them from any thread. Errors end the screen: the first error shows its
 * message and schedules a close two seconds later.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.moblie.zmxy.antgroup.creditsdk.face.FaceDetectView;
import com.android.moblie.zmxy.antgroup.creditsdk.util.FaceErrorMessages;

/**
 * 人脸识别Activity
 */
public class FaceDetectActivity extends Activity implements FaceDetectCallback {
    FaceDetectView faceDetectView;
    FaceDetectPresenter presenter;
    ProgressDialog progressDialog;
    /**
     * Set once by the first showErrorAndFinish call, so later errors neither show a second message
     * nor schedule a second close. It is volatile because callbacks may arrive from non-UI
     * threads.
     */
    volatile boolean resultHandled;

    private void bindListeners() {
        // 点击事件回调
        faceDetectView.setOnClickListener(new ViewClickListener(this));
        // 视图surface状态回调
        faceDetectView.setSurfaceListener(new SurfaceCallback(this));
    }

    private View createFaceView() {
        faceDetectView = new FaceDetectView(this);
        return faceDetectView;
    }

    @Override
    public void onFaceCaptured() {
        if (this == null || isFinishing()) {
            return;
        }

        runOnUiThread(new FaceCapturedTask(this));
    }

    /**
     * 根据错误码显示提示信息，只处理一次
     */
    @Override
    public synchronized void showErrorAndFinish(int code) {
        if (this == null || isFinishing() || resultHandled) {
            return;
        }
        // The check and this write both happen under the method's lock, so two concurrent errors
        // cannot both get past the guard.
        resultHandled = true;
        // 2秒后执行关闭任务
        new Handler(Looper.getMainLooper()).postDelayed(new CloseDelayTask(this), 2000L);
        String message = FaceErrorMessages.getMessage(code);
        if (!TextUtils.isEmpty(message)) {
            runOnUiThread(new ShowErrorTask(this, message));
        }
    }

    @Override
    public void showToast(String message) {
        if (this == null || isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        runOnUiThread(new ToastTask(this, message));
    }

    @Override
    public void showMessage(String message, boolean showProgress) {
        if (this == null || isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        runOnUiThread(new MessageTask(this, message, showProgress));
    }

    @Override
    public void onVerifyStart() {
        if (this == null || isFinishing()) {
            return;
        }
        runOnUiThread(new VerifyStartTask(this));
    }

    /**
     * 状态更新
     */
    @Override
    public void updateStatus(String message) {
        // Posts straight to a main-looper Handler with no finishing or empty-message check, so
        // status updates are queued whatever the activity's state.
        new Handler(Looper.getMainLooper()).post(new StatusTask(this, message));
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onFaceDetected() {
        if (this == null || isFinishing()) {
            return;
        }
        runOnUiThread(new FaceDetectedTask(this));
    }

    @Override
    public void onVerifySuccess() {
        if (this == null || isFinishing()) {
            return;
        }
        runOnUiThread(new VerifySuccessTask(this));
    }

    @Override
    public void onVerifyFailure() {
        if (this == null || isFinishing()) {
            return;
        }
        runOnUiThread(new VerifyFailureTask(this));
    }

    public FaceDetectView getFaceDetectView() {
        return faceDetectView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The view must exist before the presenter is initialised, since bindListeners and
        // getFaceDetectView both read faceDetectView.
        setContentView(createFaceView());
        presenter = new FaceDetectPresenterImpl(this);
        bindListeners();
        presenter.init(getIntent());
        // Created after presenter.init, so this field is still null while init runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

}
