// Stand-in for the Zhima credit face-check SDK's
// com.android.moblie.zmxy.antgroup.creditsdk.face.FaceDetectView: a camera surface that shows
// nothing here.
package com.android.moblie.zmxy.antgroup.creditsdk.face;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FaceDetectView extends SurfaceView {

    public FaceDetectView(Context context) {
        super(context);
    }

    public void setSurfaceListener(SurfaceHolder.Callback callback) {
        getHolder().addCallback(callback);
    }
}
