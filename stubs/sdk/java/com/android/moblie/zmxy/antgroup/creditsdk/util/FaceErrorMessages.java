// Stand-in for the Zhima credit face-check SDK's
// com.android.moblie.zmxy.antgroup.creditsdk.util.FaceErrorMessages.
package com.android.moblie.zmxy.antgroup.creditsdk.util;

public class FaceErrorMessages {

    public static String getMessage(int code) {
        return "人脸识别失败 (" + code + ")";
    }
}
