/*
 * Lets the user reply to a speech post with either a recorded voice answer or typed text by
 * filling in the hooks of AnswerWithVoiceOrTextDialog. Text replies go to SpeechPostApi.postReply
 * and voice answers to postAnswer. Both paths broadcast a SpeechPostReplyEvent and set submitted
 * before dismissing. Text drafts use the same preference key and the same post-and-receiver
 * matching as ReplySpeechPostWithTextDialog, so a draft typed in one dialog reappears in the
 * other.
 */
package com.veltadex.fanta.feature.speech.view.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.speech.model.AnswerRequest;
import com.veltadex.api.speech.model.ReplyRequest;
import com.veltadex.api.speech.model.ReplyResponse;
import com.veltadex.api.speech.service.SpeechPostApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.ReplySpeechPostWithTextDraft;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.dialog.AnswerWithVoiceOrTextDialog;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.speech.model.event.SpeechPostReplyEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ReplySpeechPostWithVoiceOrTextDialog extends AnswerWithVoiceOrTextDialog {

    private String speechPostId;

    /*
     * 接收者 ID，可为空
     * */
    private Integer receiverId;

    /*
    * 接收者昵称，可为空
    * */
    private String receiverNickname;

    /**
     * Set by both the voice path and the text path. Once it is true, saveDraft deletes this post's
     * draft instead of storing the current text.
     */
    private boolean submitted = false;

    /**
     * Assigned only in initSubmitArea. saveDraft dereferences it, so that hook must have run
     * before any draft is saved.
     */
    private List<ReplySpeechPostWithTextDraft> drafts;

    public static ReplySpeechPostWithVoiceOrTextDialog newInstance(@NonNull String questionId, @Nullable Integer receiverId, @Nullable String receiverNickname) {
        Bundle args = new Bundle();
        args.putString("arg_speech_post_id", questionId);
        // Stored only when non-null so that onCreate's containsKey check can tell "no receiver"
        // apart from 0.
        if (receiverId != null) {
            args.putInt("arg_receiver_id", receiverId);
        }
        args.putString("arg_receiver_nickname", receiverNickname);
        ReplySpeechPostWithVoiceOrTextDialog fragment = new ReplySpeechPostWithVoiceOrTextDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_reply_speech_post_with_voice_or_text;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.speechPostId = args.getString("arg_speech_post_id");
            if (args.containsKey("arg_receiver_id")) {
                this.receiverId = args.getInt("arg_receiver_id");
            } else {
                this.receiverId = null;
            }
            this.receiverNickname = args.getString("arg_receiver_nickname");
        } else {
            this.speechPostId = null;
            this.receiverId = null;
            this.receiverNickname = null;
        }
    }

    /**
     * Gives the base class the speech post id, which is null if the fragment had no arguments.
     */
    @Override
    protected String getQuestionId() {
        return speechPostId;
    }

    /**
     * Builds the request and returns the chain without subscribing. The side effects below run
     * only once the caller subscribes, and errors flow to the caller's subscriber. Unlike the text
     * path, no receiver id is sent.
     */
    @Override
    protected Observable<Boolean> submitVoiceAnswer(final int voiceDuration, String voiceId, String voiceURL) {
        AnswerRequest answerRequest = new AnswerRequest();
        answerRequest.setDuration(voiceDuration);
        answerRequest.setVoiceId(voiceId);
        answerRequest.setVoiceUrl(voiceURL);
        return ApiClient.getInstance().configure(ApiConfig.getInstance()).create(SpeechPostApi.class)
                .postAnswer(null, speechPostId, answerRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ReplyResponse>() {
                    @Override
                    public void call(ReplyResponse replyResponse) {
                        EventBus.post(new SpeechPostReplyEvent(speechPostId, replyResponse));
                    }
                }).map(new Func1<ReplyResponse, Boolean>() {
                    @Override
                    public Boolean call(ReplyResponse voiceAnswerResponse) {
                        return true;
                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        submitted = true;
                        showToast(getActivity(), "提交成功！");
                        dismiss();
                    }
                });
    }

    @Override
    protected void submitTextAnswer(EditText textEdit, final TextView submitView) {
        // Same rules as the submit in ReplySpeechPostWithTextDialog. Whitespace-only text is
        // refused, the button stays disabled until the request terminates, and the flag is set
        // before dismiss so that the draft is removed.
        if (TextUtils.isEmpty(textEdit.getEditableText().toString().trim())) {
            showToast(getActivity(), "回复不能为空！");
            return;
        }
        submitView.setEnabled(false);
        final ReplyRequest replyRequest = new ReplyRequest();
        replyRequest.setContent(textEdit.getEditableText().toString().trim());
        replyRequest.setReceiverId(receiverId);
        ApiClient.getInstance().configure(ApiConfig.getInstance()).create(SpeechPostApi.class)
                .postReply(null, speechPostId, replyRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        submitView.setEnabled(true);
                    }
                })
                .subscribe(new Action1<ReplyResponse>() {
                    @Override
                    public void call(ReplyResponse replyResponse) {
                        submitted = true;
                        showToast(getActivity(), "回复成功！");
                        EventBus.post(new SpeechPostReplyEvent(speechPostId, replyResponse));
                        dismiss();
                    }
                }, new ErrorAction(getActivity()));
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initTextInput(View view) {
        // super runs first so that the base sets up the input. The hint then goes on a separate
        // TextView rather than on the EditText itself.
        super.initTextInput(view);
        final TextView contentHintView = ((TextView) view.findViewById(R.id.text_view_is_edit_answer_content_hint));
        if (TextUtils.isEmpty(receiverNickname)) {
            contentHintView.setText("回复（0-300字）");
        } else {
            contentHintView.setText(String.format("回复%s（0-300字）", receiverNickname));
        }
    }

    /**
     * Restores the text draft despite the hook's name. It parses the shared JSON list, where a
     * missing preference becomes an empty list, scans from the end and hands the newest draft
     * matching post id and receiver to setAnswerText.
     */
    @Override
    protected void initSubmitArea() {
        Gson gson = new Gson();
        String json = PreferenceStore.getInstance().getString("reply_speech_post_with_text_draft_list");
        Type type = new TypeToken<List<ReplySpeechPostWithTextDraft>>() {
        }.getType();
        drafts = gson.fromJson(json, type);
        if (drafts == null) {
            drafts = new ArrayList<>();
        }
        for (int index = drafts.size() - 1; index >= 0; index--) {
            ReplySpeechPostWithTextDraft draft = drafts.get(index);
            if (speechPostId == null || !speechPostId.equals(draft.getSpeechPostId())) {
                continue;
            }
            // Receivers match when the ids are equal or both are null.
            if ((receiverId == null || !receiverId.equals(draft.getReceiverId()))
                    && (receiverId != null || draft.getReceiverId() != null)) {
                continue;
            }
            setAnswerText(draft.getContent());
            break;
        }
    }

    @Override
    protected void saveDraft() {
        boolean add = !submitted;
        for (int index = drafts.size() - 1; index >= 0; index--) {
            ReplySpeechPostWithTextDraft draft = drafts.get(index);
            if (speechPostId == null || !speechPostId.equals(draft.getSpeechPostId())) {
                continue;
            }
            if ((receiverId == null || !receiverId.equals(draft.getReceiverId()))
                    && (receiverId != null || draft.getReceiverId() != null)) {
                continue;
            }
            add = false;
            if (submitted) {
                drafts.remove(index);
            } else {
                draft.setContent(getAnswerText());
            }
            break;
        }
        if (add) {
            ReplySpeechPostWithTextDraft draft = new ReplySpeechPostWithTextDraft();
            draft.setSpeechPostId(speechPostId);
            draft.setReceiverId(receiverId);
            draft.setContent(getAnswerText());
            drafts.add(draft);
        }
        PreferenceStore.getInstance().putString("reply_speech_post_with_text_draft_list", new Gson().toJson(drafts));
    }

}
