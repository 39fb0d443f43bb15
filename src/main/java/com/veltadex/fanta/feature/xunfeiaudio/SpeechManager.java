/*
 * Wraps one shared iFlytek SpeechRecognizer in a singleton. init creates the recognizer once, and
 * prepare sets the dictation parameters, creating the recognizer first if it is missing.
 * startListening runs a session whose results and errors are passed to the registered
 * SpeechResultListener. release cancels and destroys the recognizer, so a later init or prepare
 * builds a new one. All callers share the one recognizer and the one listener.
 */
package com.veltadex.fanta.feature.xunfeiaudio;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.veltadex.fanta.feature.xunfeiaudio.model.RecognitionResult;

/**
 * One iFlytek recognizer for the app: init creates it, startListening/stopListening run a
 * dictation whose results go to the result listener, release destroys it.
 */
public final class SpeechManager {

    private static final SpeechManager INSTANCE = new SpeechManager();

    private SpeechRecognizer recognizer;
    private SpeechResultListener resultListener;

    /**
     * One listener object serves every session; it passes on only results and errors and ignores
     * the other callbacks.
     */
    private final RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            if (resultListener != null && result != null) {
                // Each result is converted together with its isLast flag, so the listener can tell
                // which piece ends the dictation.
                resultListener.onResult(RecognitionResult.fromJson(result.getResultString(), isLast));
            }
        }

        @Override
        public void onError(SpeechError error) {
            if (resultListener != null) {
                resultListener.onError(error);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private SpeechManager() {
    }

    public static SpeechManager getInstance() {
        return INSTANCE;
    }

    public void setResultListener(SpeechResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void init(Context applicationContext) {
        // A second init while a recognizer exists does nothing.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createRecognizer(applicationContext, new InitListener() {
                @Override
                public void onInit(int code) {
                }
            });
        }
    }

    /** Sets the dictation parameters: Mandarin, punctuation on, 4 s of silence ends it. */
    public void prepare(Context context) {
        if (recognizer == null) {
            init(context.getApplicationContext());
        }
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("asr_ptt", "1");
        recognizer.setParameter("vad_eos", "4000");
    }

    public void attach(Context context) {
        prepare(context);
    }

    public void startListening() {
        if (recognizer == null) {
            // Before init or after release there is no recognizer, so the call does nothing and
            // reports no error.
            return;
        }
        int code = recognizer.startListening(recognizerListener);
        // A nonzero code means the session did not start, and it reaches the listener through the
        // same onError path as recognizer errors.
        if (code != 0 && resultListener != null) {
            resultListener.onError(new SpeechError(code, "recognizer not started"));
        }
    }

    public void stopListening() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    public void release() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }
}
