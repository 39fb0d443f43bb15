/*
 * Runnable that shows its message as a short toast; it never reads progressDialog, so it runs the
 * same whether or not a dialog exists.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui.face;

import android.widget.Toast;

/**
 * 显示提示
 */
class ToastTask implements Runnable {

    private final FaceDetectActivity activity;
    private final String message;

    ToastTask(FaceDetectActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
