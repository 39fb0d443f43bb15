/*
 * Bottom-anchored, full-width dialog for answering a question by voice or by text, with a radio
 * group that switches between the two panels and starts on voice. Voice recording goes through
 * AnswerQuestionWithVoiceHelper, whose uploader calls the subclass's submitVoiceAnswer; text
 * submission, draft saving, editor setup and the question id are also left to subclasses. Every
 * text change updates a hint, a counter and the submit button, then restarts two timers:
 * recentlyEdited clears after 2 s, and after 3 s a draft hint appears for 3 s before saveDraft
 * runs. Drafts are also saved on pause, and onDismiss stops the timers and releases the voice
 * helper.
 */
package com.veltadex.fanta.feature.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.AnswerRecordButton;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.talk.controller.helper.AnswerQuestionWithVoiceHelper;

import java.util.Locale;

import rx.Observable;

public abstract class AnswerWithVoiceOrTextDialogFragment extends BaseConfirmDialogFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_answer_question_with_voice_or_text;
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        // Resizing is skipped while there is no dialog or window. Otherwise the dialog spans the
        // screen width, wraps its height to the content and sits at the bottom.
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                final WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    protected void showToast(Context context, String text) {
        // A null context, as when the fragment is detached, skips the toast instead of letting
        // makeText fail.
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        hideButtonArea();

        final RadioGroup answerTypeGroup = (RadioGroup) contentView.findViewById(R.id.radio_group_answer_type);
        final View voiceLayout = contentView.findViewById(R.id.relative_layout_answer_question_with_voice);
        final View textLayout = contentView.findViewById(R.id.linear_layout_answer_question_with_text);

        answerTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_button_voice) {
                    voiceLayout.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.radio_button_text) {
                    voiceLayout.setVisibility(View.GONE);
                    textLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The listener is registered before check, so this first selection runs it and sets the
        // two panels' visibility; reversing the order would skip that first update.
        answerTypeGroup.check(R.id.radio_button_voice);

        initVoiceAnswer(contentView);
        initTextAnswer(contentView);
    }

    private AnswerQuestionWithVoiceHelper voiceHelper;

    private void initVoiceAnswer(View view) {
        final AnswerRecordButton answerRecordButton = (AnswerRecordButton) view.findViewById(R.id.answer_record_button);
        final View textViewRestartRecordVoice = view.findViewById(R.id.text_view_restart_record_voice);
        final View textViewSubmitAnswerVoice = view.findViewById(R.id.text_view_submit_answer_voice);
        final TextView textViewAnswerDuration = (TextView) view.findViewById(R.id.text_view_answer_duration);
        final TextView textViewAnswerRecordHint = (TextView) view.findViewById(R.id.text_view_answer_record_hint);

        // The helper receives this fragment and the subclass's question id, so getQuestionId must
        // already return a value when the content view is created.
        voiceHelper = new AnswerQuestionWithVoiceHelper(
                this,
                getQuestionId(),
                answerRecordButton,
                textViewRestartRecordVoice,
                textViewSubmitAnswerVoice,
                textViewAnswerDuration,
                textViewAnswerRecordHint
        );
        // Routes the helper's upload request to the abstract submitVoiceAnswer, so the subclass
        // owns the actual submission.
        voiceHelper.setUploader(new AnswerQuestionWithVoiceHelper.Uploader() {

            @Override
            public Observable<Boolean> upload(int seconds, String filePath, String questionId) {
                return submitVoiceAnswer(seconds, filePath, questionId);
            }

        });
    }

    private EditText answerEditText;

    protected void initTextAnswer(View view) {
        answerEditText = (EditText) view.findViewById(R.id.edit_text_answer_content);
        final TextView isEditAnswerContentHint = (TextView) view.findViewById(R.id.text_view_is_edit_answer_content_hint);
        draftStatusView = (TextView) view.findViewById(R.id.text_view_draft_status);
        final TextView answerContentCapacity = (TextView) view.findViewById(R.id.text_view_answer_content_capacity);
        final TextView submitAnswerContent = (TextView) view.findViewById(R.id.text_view_submit_answer_content);

        answerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    isEditAnswerContentHint.setVisibility(View.GONE);
                } else {
                    isEditAnswerContentHint.setVisibility(View.VISIBLE);
                }
                // The counter shows the raw length, whitespace included; for example, 12
                // characters gives "12/300". The 300 is only displayed here.
                answerContentCapacity.setText(String.format(Locale.getDefault(), "%d/300", editable.length()));
                // Submit is enabled only when the trimmed text is not empty, so whitespace-only
                // input still counts toward the counter but cannot be sent.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    submitAnswerContent.setEnabled(true);
                } else {
                    submitAnswerContent.setEnabled(false);
                }
                //标记最近编辑过，2s之后可以显示"草稿箱"
                recentlyEdited = true;
                // Every edit restarts both timers; the previous ones are cancelled first.
                cancelEditTimers();
                // Timeline for a single edit at t=0: recentlyEdited clears at 2 s, and
                // showDraftHint runs at 3 s. If the status view is GONE, the hint then hides and
                // saveDraft runs at 6 s. Typing again before 3 s cancels and restarts both timers,
                // so the hint appears only after a 3 s pause in typing.
                recentEditTimer = new CountDownTimer(2000, 2000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        recentlyEdited = false;
                    }
                }.start();
                //最近一次编辑3s之后显示"草稿箱", 保存草稿
                draftSaveTimer = new CountDownTimer(3000, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        showDraftHint();
                    }
                }.start();
            }
        });
        submitAnswerContent.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View sourceView) {
                onSubmitClick(answerEditText, submitAnswerContent);
            }
        });
        //初始化编辑框
        initEditor();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // cancelEditTimers does not touch the hint timer, so that one is cancelled separately
        // here; no hint or saveDraft callback fires after dismissal.
        cancelEditTimers();
        if (draftHintTimer != null) {
            draftHintTimer.cancel();
        }
        if (voiceHelper != null) {
            // voiceHelper stays null until the content view has been set up, and only then is
            // there anything to release.
            voiceHelper.release();
        }
    }

    protected void setAnswerContent(String answerContent) {
        if (answerEditText != null) {
            answerEditText.setText(answerContent);
        }
    }

    protected String getAnswerContent() {
        if (answerEditText != null) {
            return answerEditText.getEditableText().toString();
        }
        return null;
    }

    protected abstract Observable<Boolean> submitVoiceAnswer(int seconds, String filePath, String questionId);

    protected abstract void onSubmitClick(EditText answerEditText, TextView view);

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause, independent of the timers, means text typed in the last 3 s
        // before leaving still reaches saveDraft.
        saveDraft();
    }

    protected abstract String getQuestionId();

    protected abstract void saveDraft();

    protected abstract void initEditor();

    private TextView draftStatusView;

    //是否最近开始编辑过, 2s钟之内不提示草稿箱
    private boolean recentlyEdited = false;

    private void showDraftHint() {
        if (recentlyEdited) {
            return;
        }
        // hintScheduled stays true while a hint is on screen. A draft timer that finishes in that
        // window returns here, so the hint does not restart and saveDraft is not called early.
        if (hintScheduled) {
            return;
        }
        hintScheduled = true;

        if (draftStatusView != null) {
            // The hint is shown only from GONE. If the view is already visible or missing, the
            // flag is reset at once, and neither the hint timer nor saveDraft runs on this path.
            if (draftStatusView.getVisibility() == View.GONE) {
                draftStatusView.setVisibility(View.VISIBLE);
                //显示3秒钟, 再隐藏
                draftHintTimer = new CountDownTimer(3000, 3000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (draftStatusView != null) {
                            draftStatusView.setVisibility(View.GONE);
                        }
                        //保存草稿
                        saveDraft();
                        // Cleared only after saveDraft, so the next pause in typing can schedule a
                        // new hint.
                        hintScheduled = false;
                    }
                }.start();
            } else {
                hintScheduled = false;
            }
        } else {
            hintScheduled = false;
        }
    }

    private boolean hintScheduled = false;

    private CountDownTimer recentEditTimer;

    private CountDownTimer draftSaveTimer;

    private CountDownTimer draftHintTimer;

    private void cancelEditTimers() {
        if (recentEditTimer != null) {
            recentEditTimer.cancel();
        }
        if (draftSaveTimer != null) {
            draftSaveTimer.cancel();
        }
    }

}
