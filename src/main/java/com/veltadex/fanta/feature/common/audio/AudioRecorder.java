/*
 * Process-wide singleton that tracks the one AnswerRecorder registered last; every method is
 * synchronized on that instance, so registering, querying and stopping don't interleave.
 */
package com.veltadex.fanta.feature.common.audio;

import com.veltadex.fanta.feature.common.answer.AnswerRecorder;

/**
 * 应用内正在进行的录音：最后一个开始录音的 {@link AnswerRecorder}
 */
public final class AudioRecorder {

    private static final AudioRecorder INSTANCE = new AudioRecorder();

    private AnswerRecorder activeRecorder;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the previous recorder without stopping it.
     */
    public synchronized void setActiveRecorder(AnswerRecorder recorder) {
        activeRecorder = recorder;
    }

    public synchronized boolean isRecording() {
        return activeRecorder != null && activeRecorder.isRecording();
    }

    /**
     * 结束正在进行的录音，录好的文件照常回调给录音的监听者
     */
    public synchronized void stop() {
        if (activeRecorder != null) {
            activeRecorder.stop();
            // Cleared so that isRecording reports false until a new recorder is set.
            activeRecorder = null;
        }
    }
}
