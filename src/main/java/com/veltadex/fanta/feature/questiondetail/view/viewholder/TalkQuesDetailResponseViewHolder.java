/*
 * Binds the answer area of a question, where a radio group switches between a voice section and a
 * text section. The voice controls are not driven here: bind posts them on RxBus in an
 * AnswerCountdownEvent. The text section keeps a live hint, counter and submit state. It saves
 * drafts to SharedPrefs as a Gson list keyed by bind's text argument and restores the matching
 * draft on every bind. Submitting posts a DetailState built from the trimmed text. Timers started
 * by each edit share isTyping, isSavingDraft and boundText, which lets a late timer notice a newer
 * edit or a rebind.
 */
package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.model6.TextContent;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.AnswerQuestionWithTextDraft;
import com.veltadex.fanta.common.view.customview.AnswerRecordButton;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.questiondetail.model.AnswerCountdownEvent;
import com.veltadex.fanta.feature.questiondetail.model.DetailState;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TalkQuesDetailResponseViewHolder
        extends BaseRecyclerHolder {

    private final int questionId;
    private final View voiceContainer;
    private final View textContainer;
    private final RadioGroup answerTypeGroup;
    private final AnswerRecordButton recordButton;
    private final TextView restartRecordText;
    private final TextView submitVoiceText;
    private final TextView durationText;
    private final TextView recordHintText;
    private final EditText contentEdit;
    private final TextView editHintText;
    private final TextView draftStatusText;
    private final TextView capacityText;
    private final TextView submitTextButton;
    private final boolean recordingEnabled = false;
    /**
     * Set on each edit and cleared by the 2-second timer of any edit. While it is true,
     * showDraftStatus does nothing.
     */
    private boolean isTyping = false;
    /**
     * Prevents overlapping draft cycles. It is set while the draft notice is shown, and cleared
     * when that timer ends or when no cycle starts.
     */
    private boolean isSavingDraft = false;
    /**
     * Loaded by restoreDraft, then changed and written back by saveDraft, so saveDraft needs
     * restoreDraft to have run. bindTextAnswer ensures this, because restoreDraft runs during bind
     * and the timers fire only later.
     */
    private List<AnswerQuestionWithTextDraft> drafts;
    /**
     * Kept so the next bind can remove it; otherwise each rebind would add another watcher tied to
     * an older key.
     */
    private TextWatcher contentWatcher;
    /**
     * Key of the latest bind. Timers compare the key they captured against it and skip their work
     * when the holder has since been bound to another key.
     */
    private String boundText;

    public TalkQuesDetailResponseViewHolder(View itemView, int questionId) {
        super(itemView);
        voiceContainer = findView(R.id.relative_layout_answer_question_with_voice);
        textContainer = findView(R.id.linear_layout_answer_question_with_text);

        answerTypeGroup = (RadioGroup) findView(R.id.radio_group_answer_type);

        recordButton = (AnswerRecordButton) findView(R.id.answer_record_button);
        restartRecordText = (TextView) findView(R.id.text_view_restart_record_voice);
        submitVoiceText = (TextView) findView(R.id.text_view_submit_answer_voice);
        durationText = (TextView) findView(R.id.text_view_answer_duration);
        recordHintText = (TextView) findView(R.id.text_view_answer_record_hint);

        contentEdit = (EditText) findView(R.id.edit_text_answer_content);
        editHintText = (TextView) findView(R.id.text_view_is_edit_answer_content_hint);
        draftStatusText = (TextView) findView(R.id.text_view_draft_status);
        capacityText = (TextView) findView(R.id.text_view_answer_content_capacity);
        submitTextButton = (TextView) findView(R.id.text_view_submit_answer_content);

        this.questionId = questionId;
    }

    public void bind(final String text,
                     final int count,
                     final String enabled) {

        // The listener is set first so that the check below already applies the container
        // visibility whenever it changes the selection. Each bind resets the choice to voice.
        answerTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_button_voice) {
                    voiceContainer.setVisibility(View.VISIBLE);
                    textContainer.setVisibility(View.GONE);
                } else if (checkedId == R.id.radio_button_text) {
                    voiceContainer.setVisibility(View.GONE);
                    textContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        answerTypeGroup.check(R.id.radio_button_voice);

        bindTextAnswer(text, count, enabled);
        postRecordState(text, count, enabled);
    }

    private void postRecordState(String text,
                                 int count,
                                 String enabled) {
        boolean _countdownEnabled = false;
        int _badgeCount = 0;

        // "paid" gives no countdown and the given badge count. "closed" gives a countdown with a
        // zero badge. Any other value, null included, gives neither. The submit click uses the
        // same mapping.
        if("paid".equals(enabled)) {
            _countdownEnabled = false;
            _badgeCount = count;
        } else if ("closed".equals(enabled)) {
            _countdownEnabled = true;
            _badgeCount = 0;
        }

        RxBus.post(new AnswerCountdownEvent(questionId, 1,
                text,
                _badgeCount,
                _countdownEnabled,
                recordButton,
                restartRecordText,
                submitVoiceText,
                durationText,
                recordHintText));
    }

    private void bindTextAnswer(final String text,
                                final int count,
                                final String enabled) {
        // Compared before boundText is overwritten, so it tells whether this bind uses a different
        // key than the last one. The first bind counts as changed whenever text is non-null.
        boolean keyChanged = !TextUtils.equals(boundText, text);
        boundText = text;
        if (contentWatcher != null) {
            contentEdit.removeTextChangedListener(contentWatcher);
        }
        contentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Example: typing "hi " hides the hint, shows "3/300" and enables submit, while
                // three spaces show "3/300" with submit disabled.
                if (s.length() > 0) {
                    editHintText.setVisibility(View.GONE);
                } else {
                    editHintText.setVisibility(View.VISIBLE);
                }
                capacityText.setText(String.format(Locale.getDefault(), "%d/300", s.length()));

                if (!TextUtils.isEmpty(s.toString().trim())) {
                    submitTextButton.setEnabled(true);
                } else {
                    submitTextButton.setEnabled(false);
                }

                // Each edit starts its own pair of timers, so its 3-second save check runs after
                // its own 2-second reset. That check finds isTyping true only if another edit came
                // after the latest reset.
                isTyping = true;
                // 用户停止输入 2s 之后再认为是停止输入。
                new CountDownTimer(2000, 2000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        isTyping = false;
                    }
                }.start();
                // 每隔 3s 显示一次草稿标志，并且保存草稿。
                new CountDownTimer(3000, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // text is the key captured at bind time, so after a rebind to another key
                        // this stale timer does nothing.
                        if (TextUtils.equals(text, boundText)) {
                            showDraftStatus(text);
                        }
                    }
                }.start();
            }
        };
        contentEdit.addTextChangedListener(contentWatcher);
        submitTextButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int resId, View view) {

                int _count = 0;
                boolean _enabled = false;

                if("paid".equals(enabled)) {
                    _count = count;
                    _enabled = false;
                } else if ("closed".equals(enabled)) {
                    _count = 0;
                    _enabled = true;
                }

                TextContent content = new TextContent();
                // The submitted content is trimmed, while drafts keep the raw text.
                content.setContent(contentEdit.getEditableText().toString().trim());

                DetailState detailState = new DetailState();
                detailState.setState(content);
                // The DetailState carries the bind key as text and the question id from the
                // constructor as pageId.
                detailState.setText(text);
                detailState.setCount(_count);
                detailState.setEnabled(_enabled);
                detailState.setPageId(questionId);

                RxBus.post(detailState);
            }
        });

        // Runs after the watcher is attached, so restoring a draft through setText also updates
        // the hint, counter and submit state and starts the save timers. Text typed for another
        // question is cleared first; a rebind for the same question keeps it.
        if (keyChanged && contentEdit.length() > 0) {
            setEditorText("");
        }
        restoreDraft(text);
    }

    /**
     * 显示保存草稿提示文字
     */
    private void showDraftStatus(final String questionId) {
        // Runs at most one cycle at a time. It returns while the user is still typing or a cycle
        // is pending. Otherwise it shows the draft notice, and after 3 seconds hides it and saves
        // the current text if the key still matches. The key passed in is bind's text argument.
        if (this.isTyping) {
            return;
        }
        if (this.isSavingDraft) {
            return;
        }
        this.isSavingDraft = true;
        if (this.draftStatusText != null) {
            // A cycle starts only when the notice is hidden. If the notice is already visible, the
            // flag is reset and nothing is saved.
            if (this.draftStatusText.getVisibility() == View.GONE) {
                this.draftStatusText.setVisibility(View.VISIBLE);
                // 显示草稿文字 3s 之后，隐藏草稿文字，并且保存草稿内容。
                new CountDownTimer(3000, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (draftStatusText != null) {
                            draftStatusText.setVisibility(View.GONE);
                        }
                        if (TextUtils.equals(questionId, boundText)) {
                            saveDraft(questionId);
                        }
                        isSavingDraft = false;
                    }
                }.start();
            } else {
                this.isSavingDraft = false;
            }
        } else {
            this.isSavingDraft = false;
        }
    }

    /**
     * 恢复草稿内容
     */
    private void restoreDraft(String questionId) {
        //恢复草稿
        Gson gson = new Gson();
        String jsonDrafts = SharedPrefs.getInstance().getString("answer_question_with_text_draft_list");
        Type t = new TypeToken<List<AnswerQuestionWithTextDraft>>() { }.getType();
        // When parsing yields null, an empty list is used instead, so saveDraft can always append.
        List<AnswerQuestionWithTextDraft> drafts = gson.fromJson(jsonDrafts, t);

        this.drafts = drafts;
        if (this.drafts == null) {
            this.drafts = new ArrayList<>();
        }
        // Searches from the end, so the last matching entry wins. An empty key never matches,
        // which leaves the editor as it is.
        for (int index = this.drafts.size() - 1; index >= 0; index--) {
            AnswerQuestionWithTextDraft draft = this.drafts.get(index);
            if (!TextUtils.isEmpty(questionId) && questionId.equals(this.drafts.get(index).getId())) {
                setEditorText(draft.getContent());
                return;
            }
        }
    }

    /**
     * 保存草稿到本地
     */
    private void saveDraft(String questionId) {
        boolean isNewDraft = true;
        // Updates the last entry whose id equals the key, which is the entry restoreDraft would
        // read; otherwise a new entry is appended. With drafts [a, b], saving key b replaces b's
        // content, and saving key c gives [a, b, c]. The whole list is then written back.
        for (int index = this.drafts.size() - 1; index >= 0; index--) {
            AnswerQuestionWithTextDraft draft = this.drafts.get(index);
            if (!TextUtils.isEmpty(questionId) && questionId.equals(this.drafts.get(index).getId())) {
                isNewDraft = false;
                draft.setContent(getContent());
                break;
            }
        }
        if (isNewDraft) {
            AnswerQuestionWithTextDraft draft = new AnswerQuestionWithTextDraft();
            draft.setId(questionId);
            draft.setContent(getContent());
            this.drafts.add(draft);
        }
        SharedPrefs.getInstance().putString("answer_question_with_text_draft_list", new Gson()
                .toJson(this.drafts));
    }

    /**
     * 输入文字
     */
    private void setEditorText(String text) {
        // Setting the text fires the content watcher, so this also updates the hint, the counter
        // and the draft timers.
        if (this.contentEdit != null) {
            this.contentEdit.setText(text);
        }
    }

    /**
     * 获取输入的文字
     *
     * @return 输入的文字
     */
    private String getContent() {
        if (this.contentEdit != null) {
            // Returns the raw, untrimmed text, which is what drafts store.
            return this.contentEdit.getEditableText().toString();
        }
        return null;
    }

}
