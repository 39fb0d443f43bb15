/*
 * Bottom-anchored dialog that lets a user answer a question either by recorded voice or by typed
 * text, switched with a radio group. The voice side is handed to an AnswerRecorder, whose callback
 * routes each finished recording into the subclass's submitVoiceAnswer. The text side shows a
 * length counter, enables submit, and shows a draft-status label once typing pauses. Subclasses
 * supply the question id, the submit area, draft saving and both submit paths. The draft is saved
 * on pause and at the end of each draft hint, and dismissal releases the recorder and stops every
 * timer.
 */
package com.veltadex.fanta.feature.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.AnswerRecordButton;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.talk.helper.AnswerRecorder;

import java.util.Locale;

import rx.Observable;

/**
 * 文字或语音答案 Dialog
 */

public abstract class AnswerWithVoiceOrTextDialog extends BaseConfirmDialog {

    /**
     * True from each text change until that change's 2 s cooldown timer finishes; while it is
     * true, showDraftStatus does nothing.
     */
    private boolean inputCooldown = false;
    private EditText answerEditText;
    private AnswerRecorder recordController;

    private TextView draftStatusView;
    /**
     * Set while a draft hint cycle runs, so a second check cannot start a second hint timer; it is
     * cleared when the hint hides, when showDraftStatus gives up, or on dismiss.
     */
    private boolean draftHintShowing = false;
    private CountDownTimer cooldownTimer;
    private CountDownTimer draftCheckTimer;
    private CountDownTimer draftHintTimer;

    protected abstract String getQuestionId();

    protected abstract void initSubmitArea();

    protected abstract void saveDraft();

    protected abstract Observable<Boolean> submitVoiceAnswer(int duration, String path, String transcodTid);

    protected abstract void submitTextAnswer(final EditText answerEditText, final TextView submitView);

    @Override
    public int getLayoutId() {
        return R.layout.dialog_answer_question_with_voice_or_text;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();

                // Full width, content height and bottom gravity together pin the dialog along the
                // bottom edge of the screen; this is reapplied each time the dialog starts.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                window.setAttributes(layoutParams);
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }


    /**
     * Does nothing when the context is null instead of trying to build a toast.
     */
    protected void showToast(Context context, String text) {
        if (null != context) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initViews(final View view) {
        initDialog();

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_answer_type);
        final View voiceView = view.findViewById(R.id.relative_layout_answer_question_with_voice);
        final View textView = view.findViewById(R.id.linear_layout_answer_question_with_text);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            //这里的 checkedId 是新选中的 RadioButton 的 Id
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radio_button_voice) {
                    voiceView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                } else if(checkedId == R.id.radio_button_text) {
                    voiceView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Voice is the selected mode at start; the listener registered just above hides the text
        // pane whenever this call changes the selection.
        radioGroup.check(R.id.radio_button_voice);

        initRecordView(view);
        initTextInput(view);
    }

    private void initRecordView(final View view) {
        AnswerRecordButton answerRecordButton = (AnswerRecordButton) view.findViewById(R.id.answer_record_button);
        View restartView = view.findViewById(R.id.text_view_restart_record_voice);
        View submitView = view.findViewById(R.id.text_view_submit_answer_voice);
        TextView durationView = (TextView) view.findViewById(R.id.text_view_answer_duration);
        TextView hintView = (TextView) view.findViewById(R.id.text_view_answer_record_hint);
        // The recorder gets the dialog, the question id and every record widget, so getQuestionId
        // must already return its value when initViews runs.
        recordController = new AnswerRecorder(AnswerWithVoiceOrTextDialog.this,
                getQuestionId(), answerRecordButton, restartView, submitView, durationView, hintView);
        // The callback only forwards to this class's abstract submitVoiceAnswer, which leaves the
        // upload itself to the subclass.
        recordController.setRecordCallback(new AnswerRecorder.RecordCallback() {
            @Override
            public Observable<Boolean> submitVoiceAnswer(int duration, String path, String transcodeTid) {
                return AnswerWithVoiceOrTextDialog.this.submitVoiceAnswer(duration, path, transcodeTid);
            }
        });
    }

    protected void initTextInput(final View view) {
        answerEditText = (EditText) view.findViewById(R.id.edit_text_answer_content);
        final TextView hintView = (TextView) view.findViewById(R.id.text_view_is_edit_answer_content_hint);
        draftStatusView = (TextView) view.findViewById(R.id.text_view_draft_status);
        final TextView capacityView = (TextView) view.findViewById(R.id.text_view_answer_content_capacity);
        final TextView submitView = (TextView) view.findViewById(R.id.text_view_submit_answer_content);

        answerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The placeholder hint is shown only while the field is empty.
                if (s.length() > 0) {
                    hintView.setVisibility(View.GONE);
                } else {
                    hintView.setVisibility(View.VISIBLE);
                }
                // The counter shows the raw length, whitespace included, against 300; for example,
                // five characters give 5/300.
                capacityView.setText(String.format(Locale.getDefault(), "%d/300", s.length()));
                // Submit is enabled only when the trimmed text is non-empty, so an answer of
                // spaces only still counts toward the 300 but cannot be sent.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    submitView.setEnabled(true);
                } else {
                    submitView.setEnabled(false);
                }
                // Each change cancels the previous pair of timers and starts its own. The draft
                // check fires at 3 s, one second after this change's 2 s cooldown ends.
                inputCooldown = true;
                if (cooldownTimer != null) {
                    cooldownTimer.cancel();
                }
                if (draftCheckTimer != null) {
                    draftCheckTimer.cancel();
                }
                // Example: a change at 0 s and another at 1.5 s cancels the first pair, so the
                // cooldown ends at 3.5 s and the draft check runs at 4.5 s.
                cooldownTimer = (new CountDownTimer(2000, 2000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        inputCooldown = false;
                    }

                }).start();

                draftCheckTimer = (new CountDownTimer(3000, 3000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        showDraftStatus();
                    }

                }).start();
            }
        });

        // Sending the text is left wholly to the subclass, which receives both the edit text and
        // the submit view.
        submitView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                submitTextAnswer(answerEditText, submitView);
            }
        });

        // Runs last, so the subclass can rely on answerEditText and the other text views already
        // being bound.
        initSubmitArea();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The recorder is released and all three timers are cancelled so that none of them fires
        // after dismissal; the flags are reset so a dialog shown again starts with no cooldown and
        // no hint.
        if (recordController != null) {
            recordController.release();
        }
        if (cooldownTimer != null) {
            cooldownTimer.cancel();
        }
        if (draftCheckTimer != null) {
            draftCheckTimer.cancel();
        }
        if (draftHintTimer != null) {
            draftHintTimer.cancel();
        }
        inputCooldown = false;
        draftHintShowing = false;
    }

    protected void setAnswerText(String answerText) {
        if (answerEditText != null) {
            answerEditText.setText(answerText);
        }
    }

    /**
     * Returns null until initTextInput has bound the field.
     */
    protected String getAnswerText() {
        return answerEditText != null ? answerEditText.getEditableText().toString() : null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This save happens on every pause, in addition to the save at the end of each draft hint.
        saveDraft();
    }

    /**
     * Shows the draft-status label for 3 s once typing has paused, then hides it and saves the
     * draft.
     */
    private void showDraftStatus() {
        if (!this.inputCooldown && !this.draftHintShowing) {
            this.draftHintShowing = true;
            if (this.draftStatusView != null) {
                // If the label is already visible, the flag is cleared at once so that a later
                // check can try again.
                if (this.draftStatusView.getVisibility() == View.GONE) {
                    this.draftStatusView.setVisibility(View.VISIBLE);
                    draftHintTimer = (new CountDownTimer(3000, 3000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (AnswerWithVoiceOrTextDialog.this.draftStatusView != null) {
                                AnswerWithVoiceOrTextDialog.this.draftStatusView.setVisibility(View.GONE);
                            }

                            // With a 3 s pause before the check and a 3 s hint after it, the draft
                            // is stored about 6 s after the last change.
                            AnswerWithVoiceOrTextDialog.this.saveDraft();
                            // The flag is cleared only after the save, so another hint can begin
                            // only once this cycle is fully done.
                            AnswerWithVoiceOrTextDialog.this.draftHintShowing = false;
                        }

                    }).start();
                } else {
                    this.draftHintShowing = false;
                }
            } else {
                this.draftHintShowing = false;
            }
        }
    }
}
