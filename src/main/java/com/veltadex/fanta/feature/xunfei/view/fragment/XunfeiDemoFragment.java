/*
 * A press-and-hold demo of iFlytek speech dictation. Touching down on the image sets the
 * recognizer parameters and starts listening; lifting or cancelling the touch stops it. The
 * RecognizerListener parses each JSON result with Gson and appends the recognized text to
 * resultView. Once the last result arrives after listening has stopped, it opens
 * XunfeiEditResultFragment with the accumulated text and the audio file path. onBeginOfSpeech
 * starts a 60-second countdown that shows the remaining seconds during the last ten, and stop or
 * end of speech cancels it. View fields are nulled in clearRootView, so every listener callback
 * checks for null before touching a view.
 */
package com.veltadex.fanta.feature.xunfei.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.xunfei.response.RecognitionResult;
import com.veltadex.fanta.feature.xunfei.response.RecognizedSegment;
import com.veltadex.fanta.feature.xunfei.response.RecognizedWord;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.List;

/**
 * 科大讯飞SDK语音听写的Demo。
 */
public final class XunfeiDemoFragment extends FDFragment {

    /**
     * Created in onRestoreState, then cancelled, destroyed and nulled in releaseResources; start
     * and stop do nothing while it is null.
     */
    private SpeechRecognizer recognizer;
    private Gson gson;

    /**
     * Fixed once per fragment instance, so every recognition in this instance is saved under, and
     * handed on with, the same path.
     */
    private String audioPath;
    private TextView resultView;
    private TextView volumeView;
    private TextView hintView;
    private ImageView recognizeImage;

    /**
     * Replaced each time speech begins, and cancelled and nulled on stop or at end of speech.
     */
    private CountDownTimer countDownTimer;

    public static XunfeiDemoFragment newInstance() {
        final Bundle bundle = new Bundle();
        final XunfeiDemoFragment fragment = new XunfeiDemoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The file name is the current time in milliseconds, placed in a folder under the external
        // storage directory.
        audioPath = String.format("%s/android_fanta/speech_recognizer/%s.wav",
                Environment.getExternalStorageDirectory().getPath(),
                System.currentTimeMillis());
        // The init outcome goes to initListener, which only logs it.
        recognizer = SpeechRecognizer.createRecognizer(getActivity(), initListener);
        gson = new Gson();
    }

    /**
     * Reapplied before every startListening call, so each session uses these values, including the
     * current audioPath.
     */
    private void setRecognizerParams() {
        // 设置返回结果格式
        recognizer.setParameter("result_type", "json");
        // 设置语言
        recognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("domain", "iat");
        // 语音端点检测
        recognizer.setParameter("vad_enable", "1");
        recognizer.setParameter("vad_bos", "10000");
        recognizer.setParameter("vad_eos", "10000");
        // 设置音频的采样率
        recognizer.setParameter("sample_rate", "16000");
        // 设置是否进行网络状态检测
        recognizer.setParameter("net_check", "true");
        // 设置网络请求超时时间, 单位为毫秒
        recognizer.setParameter("timeout", "30000");
        // This 60000 equals the length of the CountDownTimer started in onBeginOfSpeech; changing
        // one without the other lets the on-screen countdown and this setting disagree.
        recognizer.setParameter("speech_timeout", "60000");
        // 设置引擎模式
        recognizer.setParameter("engine_mode", "msc");
        // 设置引擎
        recognizer.setParameter("engine_type", "cloud");
        // 设置音频流来源
        recognizer.setParameter("audio_source", String.valueOf(1));
        // 设置过滤音频的起始点偏移时间, 单位为毫秒
        recognizer.setParameter("filter_audio_time", "0");

        recognizer.setParameter("cloud_grammar", null);
        recognizer.setParameter("notify_record_data", "0");
        // 设置标点符号
        recognizer.setParameter("asr_ptt", "1");
        recognizer.setParameter("audio_format", "wav");
        recognizer.setParameter("request_audio_focus", "true");
        recognizer.setParameter("subject", "iat");

        // 音频的保存地址
        recognizer.setParameter("asr_audio_path", audioPath);

        recognizer.setParameter("asr_interrupt_error", "true");
        recognizer.setParameter("asr_nomatch_error", "true");
        recognizer.setParameter("text_encoding", "utf-8");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("语音听写");
        // 获取视图引用
        resultView = (TextView) findView(R.id.text_view_result);
        volumeView = (TextView) findView(R.id.text_view_volume);
        hintView = (TextView) findView(R.id.text_view_recognize_hint);
        recognizeImage = (ImageView) findView(R.id.image_view_recognize);
        // Hold-to-talk: ACTION_DOWN starts a session, while ACTION_UP or ACTION_CANCEL stops it,
        // so a gesture the system cancels also ends the session. Returning true consumes
        // ACTION_DOWN, which lets the view receive the later UP.
        recognizeImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startRecognition();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        stopRecognition();
                        break;
                    }
                }
                return true;
            }
        });
        // Removes any click listener so that only the touch listener drives the image.
        recognizeImage.setOnClickListener(null);
    }

    /**
     * Guarded because recognizer callbacks can call this after clearRootView has nulled the views.
     */
    private void resetViews() {
        if (volumeView == null || hintView == null || recognizeImage == null) {
            return;
        }
        volumeView.setText(null);
        hintView.setText(null);
        recognizeImage.setImageResource(R.drawable.voice_empty);
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        resultView = null;
        volumeView = null;
        hintView = null;
        recognizeImage = null;
        // Stops an active session when the views go away; callbacks that still arrive find null
        // views and skip their UI updates.
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    private void startRecognition() {
        if (recognizer != null) {
            setRecognizerParams();
            // A nonzero return means the session did not start, and that code is shown in a toast.
            final int retValue = recognizer.startListening(recognizerListener);
            if (retValue != 0) {
                showShortToast("语音听写失败，错误码 = " + retValue);
            }
        }
    }

    /**
     * Matches onEndOfSpeech by clearing the hint views and cancelling the countdown. onResult only
     * navigates once isListening reports false, so the edit screen opens after a stop like this
     * rather than during capture.
     */
    private void stopRecognition() {
        if (recognizer != null) {
            recognizer.stopListening();
            resetViews();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    @Override
    protected void releaseResources() {
        // Cancel runs before destroy so any pending session is discarded; nulling the field makes
        // later start and stop calls no-ops.
        super.releaseResources();
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }

    private final InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            DebugLog.d("XunfeiDemoFragment", "onInit: errorCode = " + code);
        }
    };

    /**
     * Shared by every session; its callbacks may run after clearRootView, which is why they check
     * views for null first.
     */
    private final RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            DebugLog.d("XunfeiDemoFragment", "onVolumeChanged: volume = " + volume + ", data.length = " + data.length);
            if (volumeView != null) {
                volumeView.setText(String.format("%s", volume));
            }
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            if (recognizerResult != null) {
                DebugLog.d("XunfeiDemoFragment", "onResult: recognizerResult = " + recognizerResult.getResultString() + ", isLast = " + isLast);
                // Holds only this callback's text, which is appended to resultView; resultView is
                // cleared only in showReleaseToEditHint at the start of speech, so text builds up
                // across the session's callbacks.
                final StringBuilder builder = new StringBuilder();
                try {
                    final RecognitionResult result =
                            gson.fromJson(recognizerResult.getResultString(), RecognitionResult.class);
                    if (result != null) {
                        // Walks two levels, segments from getWords and then each segment's
                        // getCharacters, and skips null segments, words and texts. Word texts "你",
                        // "好", "。" spread over two segments append as "你好。".
                        final List<RecognizedSegment> words = result.getWords();
                        if (!ListUtils.isEmpty(words)) {
                            for (final RecognizedSegment segment : words) {
                                if (segment != null) {
                                    final List<RecognizedWord> words2 = segment.getCharacters();
                                    if (!ListUtils.isEmpty(words2)) {
                                        for (final RecognizedWord recognizedWord : words2) {
                                            if (recognizedWord != null) {
                                                if (recognizedWord.getText() != null) {
                                                    // Any word whose text contains "nomatch" is replaced
                                                    // by the no-match message instead of being shown.
                                                    if (recognizedWord.getText().contains("nomatch")) {
                                                        builder.append("没有匹配结果.");
                                                    } else {
                                                        builder.append(recognizedWord.getText());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is logged and shown as the same no-match message.
                    DebugLog.d("XunfeiDemoFragment", e.getMessage());
                    builder.append("没有匹配结果.");
                }
                if (resultView != null) {
                    resultView.append(builder.toString());
                }
            } else {
                DebugLog.d("XunfeiDemoFragment", "onResult: recognizerResult = null");
            }
            // 跳转到编辑界面
            if (isLast && !recognizer.isListening() && resultView != null) {
                // Runs only for the final result while the recognizer is not listening, so the
                // edit screen gets the whole text built up in resultView; passing true marks it as
                // a new result to store.
                XunfeiEditResultFragment.newInstance(true,
                        resultView.getText().toString(),
                        audioPath)
                        .postEventWithoutContext();
            }
        }

        @Override
        public void onBeginOfSpeech() {
            DebugLog.d("XunfeiDemoFragment", "onBeginOfSpeech");
            // 显示图标和文字
            showReleaseToEditHint();
            // 计时器
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 更新文字
                    if (millisUntilFinished <= 10000 && hintView != null) {
                        // Seconds are rounded down by integer division, so 9500 ms left shows 9;
                        // nothing is shown before the last 10000 ms.
                        hintView.setText(String.format("您这条还能说%s秒钟", millisUntilFinished / 1000));
                    }
                }

                @Override
                public void onFinish() {
                    // 移除文字
                    if (hintView != null) {
                        hintView.setText(null);
                    }
                }
            };
            countDownTimer.start();
        }

        @Override
        public void onEndOfSpeech() {
            DebugLog.d("XunfeiDemoFragment", "onEndOfSpeech");
            // Speech end resets the volume, hint and icon, and the countdown is cancelled and
            // dropped so its ticks stop writing the hint.
            resetViews();
            // 移除计时器
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

        @Override
        public void onError(SpeechError error) {
            DebugLog.d("XunfeiDemoFragment", "onError: errorCode = " + error.getErrorCode() + ", errorDescription = " + error.getErrorDescription());
            // Only the description reaches the user; the error code goes to the log.
            showShortToast(error.getErrorDescription());
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            DebugLog.d("XunfeiDemoFragment", "onEvent: eventType = " + i);
        }

        // Clears the previous result text so the new session starts from empty, shows the
        // release-to-edit hint and switches to the full icon; does nothing if any view is gone.
        private void showReleaseToEditHint() {
            if (resultView == null || volumeView == null || hintView == null || recognizeImage == null) {
                return;
            }
            resultView.setText(null);
            volumeView.setText(null);
            hintView.setText("松手编辑");
            recognizeImage.setImageResource(R.drawable.voice_full);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xunfei_demo;
    }

}
