package com.veltadex.fanta.feature.xunfeiaudio;

import com.iflytek.cloud.SpeechError;
import com.veltadex.fanta.feature.xunfeiaudio.model.RecognitionResult;

/**
 * Told by SpeechManager about each recognized text and about errors.
 */
public interface SpeechResultListener {

    void onResult(RecognitionResult recognitionResult);

    void onError(SpeechError error);
}
