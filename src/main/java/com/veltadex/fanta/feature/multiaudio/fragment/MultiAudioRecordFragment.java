/*
 * Fragment screen that records one numbered audio answer for a question while running speech
 * recognition, and shows the recognized text beneath the record button. setupViews reads the
 * arguments and then wires the record button to the shared MultiAudioRecorder, AudioPlayerManager
 * and SpeechManager singletons. Recorder progress drives the button's bar and stops recording at
 * the cap. Recognized text builds up in a StringBuilder, is saved through AudioTextStore when a
 * recording completes, and is reloaded when the views are set up. Listeners are registered on the
 * singletons in setupViews and cleared in onDestroy, and the speech engine is set up in onResume
 * and released in onStop.
 */
package com.veltadex.fanta.feature.multiaudio.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.AudioFileNamer;
import com.veltadex.fanta.common.view.customview.AnswerRecordButton;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.history.dialog.TitleConfirmDialog;
import com.veltadex.fanta.feature.multiaudio.manager.AudioPlayerManager;
import com.veltadex.fanta.feature.multiaudio.manager.AudioTextStore;
import com.veltadex.fanta.feature.multiaudio.manager.MultiAudioRecorder;
import com.veltadex.fanta.feature.multiaudio.manager.PlaybackListener;
import com.veltadex.fanta.feature.multiaudio.manager.RecordProgressListener;
import com.veltadex.fanta.feature.xunfeiaudio.SpeechManager;
import com.veltadex.fanta.feature.xunfeiaudio.SpeechResultListener;
import com.veltadex.fanta.feature.xunfeiaudio.model.RecognitionResult;
import com.iflytek.cloud.SpeechError;

import rx.functions.Action1;

public class MultiAudioRecordFragment extends BaseFragment {

    private LinearLayout autoChangeLayout;
    /**
     * Set to true only when the source is "rerecord" and then flipped by the switch; together with
     * the source it decides whether recognition results are shown and whether a restart clears the
     * stored text.
     */
    private boolean autoChangeOn;
    private ImageView autoChangeSwitch;
    private AnswerRecordButton recordButton;
    private TextView restartButton;
    private TextView sendButton;
    private TextView audioText;
    private String fromSource;
    private String questionId;
    private int audioIndex;

    /**
     * Collects every recognition result across recordings; it is replaced only by a confirmed
     * restart, so a new recording without a restart appends to the earlier text.
     */
    private StringBuilder recognizedText = new StringBuilder();

    /**
     * The bundle keys written here must match the ones readArguments reads back; "album_id" is
     * stored but never read in this class.
     */
    public static MultiAudioRecordFragment newInstance(final String questionId,final int index,final String fromSource) {
        Bundle args = new Bundle();
        args.putString("question_id", questionId);
        args.putString("album_id", null);
        args.putString("from", fromSource);
        args.putInt("AUDIO_INDEX", index);
        MultiAudioRecordFragment fragment = new MultiAudioRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_multi_audio_record;
    }

    @Override
    protected void setupViews() {
        // readArguments must run before the other steps, because they use questionId, audioIndex
        // and fromSource.
        initToolbar();
        readArguments();
        initRecordControls();
        setupRecorderListener();
        setupProgressListener();
        setupSpeechRecognition();
    }

    private void setupRecorderListener(){
        // The player is a singleton holding one listener, so registering here replaces any
        // listener another screen had set.
        AudioPlayerManager.getInstance().setPlaybackListener(new PlaybackListener()  {
            @Override
            public void onStart(String fileName) {

            }

            @Override
            public void onProgress(String fileName, int totalTime, int progress) {
                if (recordButton != null) {
                    recordButton.setProgress(progress);
                }
            }

            @Override
            public void onComplete(String fileName) {
                recordButton.resetPlayState();
                setButtonsEnabled(true);
                // Posting with a 10 ms delay runs these calls on a later pass of the message loop,
                // after resetPlayState has run.
                recordButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recordButton.setProgressType(2);
                        recordButton.setProgressVisible(true);
                    }
                }, 10);
            }

            @Override
            public void onError(String fileName, String s) {

            }
        });
    }

    private void setupProgressListener() {
        // The index is set before the listener so the recorder works on this screen's slot.
        MultiAudioRecorder.getInstance().setAudioIndex(audioIndex);
        MultiAudioRecorder.getInstance().setProgressListener(new RecordProgressListener() {
            @Override
            public void onProgress(long progress) {
                if (recordButton != null) {
                    recordButton.setProgress(progress);
                    // stop automatically once the maximum recording time is reached
                    if(recordButton.isProgressFull()) {
                        MultiAudioRecorder.getInstance().stopRecording();
                        stopSpeechRecognition();
                        Toast.makeText(getContext(), "录音时间满", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onRecordComplete(String fileName, long duration) {
                if (recordButton != null) {
                    // The bar maximum becomes the real recorded length, so a 12000 recording later
                    // plays back against a 12000-wide bar rather than 60000.
                    recordButton.setMaxProgress(duration);
                    recordButton.showRecorded();
                }
                // The text is stored under the recorder's path for questionId and audioIndex,
                // which is the same key loadAudioText reads.
                saveAudioText(fileName);
                setButtonsEnabled(true);
            }

            @Override
            public void onError(int error, String code) {
            }
        });
    }

    private void saveAudioText(String fileName){
        String path = MultiAudioRecorder.getInstance().getAudioPath(questionId, audioIndex);
        AudioTextStore.getInstance().save(path, audioText.getText().toString());
    }

    private void loadAudioText(){
        String path = MultiAudioRecorder.getInstance().getAudioPath(questionId, audioIndex);
        String text = AudioTextStore.getInstance().load(path);
        audioText.setText(text);
    }

    private void setupSpeechRecognition() {
        SpeechManager.getInstance().setResultListener(new SpeechResultListener() {
            @Override
            public void onResult(RecognitionResult recognitionResult) {
                // Appends unless the source is "rerecord" with the switch off: for "rerecord" with
                // autoChangeOn false both parts are false, so the result is dropped.
                if (!TextUtils.equals("rerecord", fromSource) || isAutoChangeActive()) {
                    recognizedText.append(recognitionResult.getText());
                    audioText.setText(recognizedText.toString());
                }
            }

            @Override
            public void onError(SpeechError error) {
            }
        });
    }

    private void initRecordControls() {
        autoChangeLayout = (LinearLayout) findView(R.id.layout_auto_change);
        // Only the "rerecord" source shows the switch and starts it on; for any other source
        // autoChangeSwitch stays null and autoChangeOn stays false.
        if (TextUtils.equals("rerecord", fromSource)) {
            autoChangeLayout.setVisibility(View.VISIBLE);
            autoChangeOn = true;
            autoChangeSwitch = (ImageView) findView(R.id.is_auto_change);
            autoChangeSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoChangeOn = !autoChangeOn;
                    if (autoChangeOn) {
                        autoChangeSwitch.setBackgroundResource(R.drawable.icon_switch_on);
                    } else {
                        autoChangeSwitch.setBackgroundResource(R.drawable.icon_switch_off);
                    }
                }
            });
        }
        recordButton = (AnswerRecordButton) findView(R.id.answer_record_btn_main);
        restartButton = (TextView) findView(R.id.answer_record_btn_restart);
        sendButton = (TextView) findView(R.id.answer_record_btn_send);
        audioText = (TextView) findView(R.id.audio_text);
        recordButton.setAnswerType(2);
        recordButton.setStateListener(new AnswerRecordButton.StateListener() {
            @Override
            public void onRecordStart(View v) {
                // The cap is reset on every start, because onRecordComplete and onPlayStop set the
                // maximum to the last recording's length.
                recordButton.setMaxProgress(60000L);
                // prepare is called before startRecording, and recognition starts in the same step
                // so the text follows the audio.
                MultiAudioRecorder.getInstance().prepare();
                MultiAudioRecorder.getInstance().startRecording();
                startSpeechRecognition();
            }

            @Override
            public void onRecordStop(View v) {
                MultiAudioRecorder.getInstance().stopRecording();
                stopSpeechRecognition();
            }

            @Override
            public void onPlayStart(View v) {
                // Any sound already playing is stopped first, so only one playback runs on the
                // shared player.
                if (AudioPlayerManager.getInstance().isPlaying())
                    AudioPlayerManager.getInstance().stop();
                AudioPlayerManager.getInstance().play(questionId, MultiAudioRecorder.getInstance().getFilePath());
            }

            @Override
            public void onPlayStop(View v) {
                AudioPlayerManager.getInstance().stop();
                // When playback stops, the bar is put back to full at the recorded length, the
                // same view the playback onComplete leaves.
                recordButton.setMaxProgress(MultiAudioRecorder.getInstance().getDuration());
                recordButton.setProgress(MultiAudioRecorder.getInstance().getDuration());
                recordButton.setProgressType(2);
                recordButton.setProgressVisible(true);
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder's current state is passed on every click; which StateListener
                // callback fires is decided inside the button.
                recordButton.handleClick(MultiAudioRecorder.getInstance().getState());
            }
        });
        recordButton.setProgressHint((TextView) findView(R.id.answer_record_timer));
        recordButton.setStatusHint((TextView) findView(R.id.answer_record_status_hint));
        recordButton.setActionButtons(restartButton, sendButton);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleConfirmDialog.newInstance("重新录制会删除此条录音","确定要重新录制么")
                        .showForResult(getActivity().getSupportFragmentManager())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                // The dialog's emitted value is cast to Boolean, so any other type
                                // would throw here.
                                onConfirmResult((Boolean) o);
                            }

                            public void onConfirmResult(Boolean result) {
                                // Only a true result deletes the recording and resets the button;
                                // a false result leaves everything as it was.
                                if (result) {
                                    MultiAudioRecorder.getInstance().deleteRecording();
                                    recordButton.setMaxProgress(60000L);
                                    recordButton.setProgress(0L);
                                    recordButton.reset();
                                    // Uses the same condition as onResult: stored and shown text
                                    // is cleared only when recognition text is in use for this
                                    // screen.
                                    if (!TextUtils.equals("rerecord", fromSource) || isAutoChangeActive()) {
                                        // The key is the namer's name for the question joined to
                                        // the index, for example nameFor("q1") + "_2" for index 2.
                                        String path = AudioFileNamer.nameFor(questionId) + "_" + audioIndex;
                                        AudioTextStore.getInstance().save(path, null);
                                        recognizedText = new StringBuilder();
                                        audioText.setText(null);
                                    }
                                }
                            }
                        });
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send and the toolbar back arrow both go through the activity's back press, and
                // both do nothing while back presses are blocked.
                if (getActivity() != null && !isBackPressBlocked())
                    getActivity().onBackPressed();
            }
        });
        loadAudioText();
    }

    /**
     * Returns true only for the "rerecord" source with the switch on.
     */
    private boolean isAutoChangeActive() {
        return autoChangeOn && TextUtils.equals("rerecord", fromSource);
    }

    private void initToolbar() {
        TextView toolbar_title = (TextView) findView(R.id.toolbar_title);
        toolbar_title.setText("开始录音");
        View toolbar_nav_back = findView(R.id.toolbar_nav_back);
        toolbar_nav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !isBackPressBlocked())
                    getActivity().onBackPressed();
            }
        });
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Without a bundle or with an empty question id, every field keeps its default: fromSource
        // and questionId stay null and audioIndex stays 0.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("question_id"))){
            fromSource = bundle.getString("from");
            questionId = bundle.getString("question_id");
            audioIndex = bundle.getInt("AUDIO_INDEX");
            fromSource = getArguments().getString("from");
            // An empty or missing source falls back to a fixed label, so fromSource is never null
            // once a question id is present.
            if (TextUtils.isEmpty(fromSource)){
                fromSource = "其他";
            }
        }
    }

    private void initSpeechEngine() {
        // Runs on every onResume and is paired with release in onStop, so the engine is set up
        // again each time the screen comes back.
        SpeechManager.getInstance().init(getContext().getApplicationContext());
        SpeechManager.getInstance().attach(getContext());
    }

    public void startSpeechRecognition() {
        SpeechManager.getInstance().startListening();
    }

    public void stopSpeechRecognition() {
        SpeechManager.getInstance().stopListening();
    }

    /**
     * Both buttons are checked for null because this is called from recorder callbacks and
     * lifecycle methods as well as after setup.
     */
    private void setButtonsEnabled(boolean enabled) {
        if (sendButton != null && restartButton != null) {
            sendButton.setEnabled(enabled);
            restartButton.setEnabled(enabled);
        }
    }

    private void refreshRecordState() {
        // A duration of -1 counts as no recording, so the button is reset and restart and send are
        // disabled; any other value restores the recorded view.
        if (MultiAudioRecorder.getInstance().getDuration() != -1) {
            if (recordButton != null){
                recordButton.setMaxProgress(MultiAudioRecorder.getInstance().getDuration());
                recordButton.showRecorded();
            }
            setButtonsEnabled(true);
        }else {
            disableRecording();
        }
    }

    private void disableRecording() {
        if (recordButton != null)
            recordButton.reset();
        setButtonsEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recognition is set up again here because onStop released it, and the record state is
        // refreshed from the recorder, which may have changed while the screen was away.
        initSpeechEngine();
        refreshRecordState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing in onStop means recognition cannot run while the screen is not visible.
        SpeechManager.getInstance().release();
    }

    @Override
    public void onDestroy() {
        // At destroy, not onDestroyView: the reused root view comes back without setupViews
        // running again, so listeners cleared earlier would stay unset.
        AudioPlayerManager.getInstance().setPlaybackListener(null);
        MultiAudioRecorder.getInstance().setProgressListener(null);
        SpeechManager.getInstance().setResultListener(null);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // No extra state is saved; the fields are rebuilt from the arguments when setupViews runs.
        super.onSaveInstanceState(outState);
    }
}
