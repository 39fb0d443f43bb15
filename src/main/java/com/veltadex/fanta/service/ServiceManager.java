/*
 * Singleton gating use by login, where check forwards to AccountService.checkLogin with the
 * source, and owning one AnswerRecorder for the whole app. Start and stop are guarded by
 * isRecording, so a second start while recording is ignored, as is a stop while idle.
 */
package com.veltadex.fanta.service;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.common.answer.AnswerRecorder;

import java.io.File;

/**
 * 按来源检查能否使用服务（需要登录），以及录音的开始和结束
 */
public final class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    private final AnswerRecorder recorder = new AnswerRecorder();

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * 已登录返回 true；未登录时按 source 请求打开登录页并返回 false
     */
    public boolean check(String source) {
        return AccountService.getInstance().checkLogin(source);
    }

    public void startRecording(@NonNull String file) {
        if (!recorder.isRecording()) {
            recorder.start(file);
        }
    }

    public void stopRecording() {
        if (recorder.isRecording()) {
            recorder.stop();
        }
    }

    /**
     * 录到应用缓存目录
     */
    public void start(Context context) {
        if (context != null) {
            // Each start uses the same fixed file name in the cache directory, so every recording
            // goes to the same path as the previous one.
            startRecording(new File(context.getCacheDir(), "service_recording.m4a").getAbsolutePath());
        }
    }

    public void stop() {
        stopRecording();
    }
}
