/*
 * Static bindings to native audio routines. The static initializer loads the veltadex-jni library
 * when the class is first initialized, so it is loaded before any native method here runs.
 */
package com.veltadex.jni;

@SuppressWarnings("unused")
public final class AudioPreprocessor {

    static {
        System.loadLibrary("veltadex-jni");
    }

    public static native void init(int msPerFrame);

    public static native boolean enableNoiseSuppression(int nSNRInDb);

    public static native int getFrameSize();

    public static native boolean process(short[] audio);

    public static native void destroy();

}
