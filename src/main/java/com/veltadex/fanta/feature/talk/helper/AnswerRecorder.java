package com.veltadex.fanta.feature.talk.helper;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.common.view.customview.AnswerRecordButton;
import com.veltadex.fanta.feature.talk.controller.helper.AnswerQuestionWithVoiceHelper;

import rx.Observable;

/**
 * Voice recording for an answer dialog, as {@link AnswerQuestionWithVoiceHelper} records and
 * uploads it: the record, restart and submit views drive the recording; once the recording is
 * uploaded, the callback submits the answer with its duration (seconds) and the uploaded key.
 */
public final class AnswerRecorder {

    public interface RecordCallback {

        Observable<Boolean> submitVoiceAnswer(int duration, String path, String transcodeTid);
    }

    private final AnswerQuestionWithVoiceHelper helper;

    public AnswerRecorder(Fragment fragment, String questionId, AnswerRecordButton recordButton,
                          View restartView, View submitView, TextView durationView, TextView hintView) {
        helper = new AnswerQuestionWithVoiceHelper(fragment, questionId, recordButton, restartView, submitView,
                durationView, hintView);
    }

    public void setRecordCallback(final RecordCallback callback) {
        helper.setUploader(new AnswerQuestionWithVoiceHelper.Uploader() {
            @Override
            public Observable<Boolean> upload(int duration, String source, String mediaId) {
                return callback.submitVoiceAnswer(duration, mediaId, null);
            }
        });
    }

    public void release() {
        helper.release();
    }
}
