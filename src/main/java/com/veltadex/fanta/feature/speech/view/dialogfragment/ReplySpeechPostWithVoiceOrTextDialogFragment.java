/*
 * Replies to a speech post with either a voice recording or text, filling in hooks of
 * AnswerWithVoiceOrTextDialogFragment. A voice reply is sent through PostApi.createVoiceReply, and
 * a text reply through PostApi.replyToPost with the same checks as the text-only dialog. Drafts
 * use the same SharedPrefs key, draft model and post-and-receiver matching as
 * ReplySpeechPostWithTextDialogFragment, so text typed in either dialog is restored by the other.
 * initEditor loads the drafts list, and saveDraft writes it back; the submitted flag set by a
 * successful text reply makes saveDraft remove the draft.
 */
package com.veltadex.fanta.feature.speech.view.dialogfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client4.ApiClient;
import com.veltadex.api.model4.Message2;
import com.veltadex.api.model4.ReplyRequest;
import com.veltadex.api.model4.UploadRequest;
import com.veltadex.api.service3.PostApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.ReplySpeechPostWithTextDraft;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.common.view.dialog.AnswerWithVoiceOrTextDialogFragment;
import com.veltadex.fanta.feature.speech.payload.CommentEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

public final class ReplySpeechPostWithVoiceOrTextDialogFragment extends AnswerWithVoiceOrTextDialogFragment {

    private static final String ARG_SPEECH_POST_ID = "arg_speech_post_id";
    private static final String ARG_REPLY_ID = "arg_reply_id";
    private static final String ARG_RECEIVER_ID = "arg_receiver_id";
    private static final String ARG_RECEIVER_NICKNAME = "arg_receiver_nickname";

    private String speechPostId;
    private String replyId;
    private Integer receiverId;
    private String receiverNickname;

    private List<ReplySpeechPostWithTextDraft> drafts;
    /**
     * Set after a successful voice or text reply; saveDraft then deletes the matching draft
     * instead of storing text.
     */
    private boolean submitted = false;

    public static ReplySpeechPostWithVoiceOrTextDialogFragment newInstance(String speechPostId,
                                                                           String replyId,
                                                                           Integer receiverId,
                                                                           String receiverNickname) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SPEECH_POST_ID, speechPostId);
        bundle.putString(ARG_REPLY_ID, replyId);
        // A missing key stands for a null receiver, since a Bundle cannot hold a null int;
        // onCreate decodes it with containsKey.
        if (receiverId != null) {
            bundle.putInt(ARG_RECEIVER_ID, receiverId);
        }
        bundle.putString(ARG_RECEIVER_NICKNAME, receiverNickname);
        ReplySpeechPostWithVoiceOrTextDialogFragment fragment =
                new ReplySpeechPostWithVoiceOrTextDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            speechPostId = bundle.getString(ARG_SPEECH_POST_ID);
            replyId = bundle.getString(ARG_REPLY_ID);
            if (bundle.containsKey(ARG_RECEIVER_ID)) {
                receiverId = bundle.getInt(ARG_RECEIVER_ID);
            } else {
                receiverId = null;
            }
            receiverNickname = bundle.getString(ARG_RECEIVER_NICKNAME);
        } else {
            speechPostId = null;
            replyId = null;
            receiverId = null;
            receiverNickname = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_reply_speech_post_with_voice_or_text;
    }

    @Override
    protected String getQuestionId() {
        return speechPostId;
    }

    /**
     * Returns a cold Observable: nothing is sent until the caller subscribes. Each server reply is
     * posted as a CommentEvent and mapped to true, and completion marks the reply submitted, shows
     * a toast and closes the dialog.
     */
    @Override
    protected Observable<Boolean> submitVoiceAnswer(
            int duration, String key, String hash) {
        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.setDuration(Integer.valueOf(duration));
        // The key argument is stored as the source and the hash argument as the request key.
        uploadRequest.setSource(key);
        uploadRequest.setKey(hash);
        return ApiClient
                .getInstance()
                .createService(PostApi.class)
                .createVoiceReply(null, speechPostId, uploadRequest)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        onReplySuccess((Message2) o);
                    }

                    private void onReplySuccess(Message2 message2) {
                        RxBus.post(new CommentEvent(speechPostId, message2));
                    }
                })
                .map(new Func1<Message2, Boolean>() {
                    @Override
                    public Boolean call(Message2 message2) {
                        return true;
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        submitted = true;
                        showToast(getActivity(), "提交成功！");
                        dismiss();
                    }
                });
    }

    @Override
    protected void onSubmitClick(EditText answerEditText, final TextView submitTextView) {
        // Whitespace-only text is rejected; the same trimmed text is what gets sent.
        if (TextUtils.isEmpty(answerEditText.getEditableText().toString().trim())) {
            showToast(getActivity(), "回复不能为空！");
        } else {
            // Disabled until doOnTerminate re-enables it after success or error, which blocks
            // duplicate sends.
            submitTextView.setEnabled(false);
            ReplyRequest replyRequest = new ReplyRequest();
            replyRequest.setContent(answerEditText.getEditableText().toString().trim());
            replyRequest.setReceiverId(receiverId);
            replyRequest.setReplyId(replyId);
            ApiClient
                    .getInstance()
                    .createService(PostApi.class)
                    .replyToPost(null, speechPostId, replyRequest)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnTerminate(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            submitTextView.setEnabled(true);
                        }
                    })
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onReplySuccess((Message2) o);
                        }

                        private void onReplySuccess(Message2 message2) {
                            // Must be set before saveDraft so the draft is removed rather than
                            // refreshed with the sent text.
                            submitted = true;
                            // onPause may already have saved the sent text when the dialog was
                            // closed before this reply arrived.
                            saveDraft();
                            showToast(getActivity(), "回复成功！");
                            RxBus.post(new CommentEvent(speechPostId, message2));
                            // Once the dialog was closed or its screen recreated, this fragment
                            // has no manager to dismiss it with.
                            if (isAdded()) {
                                dismiss();
                            }
                        }
                    }, new ToastHttpErrorHandler(getActivity()));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initTextAnswer(View view) {
        super.initTextAnswer(view);
        // The hint is a separate TextView from the answer editor; with a nickname such as "Ann" it
        // reads "回复Ann（0-300字）".
        TextView hint = (TextView) view.findViewById(R.id.text_view_is_edit_answer_content_hint);
        if (TextUtils.isEmpty(receiverNickname)) {
            hint.setText("回复（0-300字）");
        } else {
            hint.setText(String.format("回复%s（0-300字）", receiverNickname));
        }
    }

    @Override
    protected void initEditor() {
        Gson gson = new Gson();
        String json = SharedPrefs.getInstance().getString("reply_speech_post_with_text_draft_list");
        Type type = new TypeToken<List<ReplySpeechPostWithTextDraft>>() {
        }.getType();
        // A missing or empty stored string makes Gson return null, which becomes an empty list.
        drafts = gson.fromJson(json, type);
        if (drafts == null) {
            drafts = new ArrayList<>();
        }
        // The newest matching draft wins: the search runs from the end and compares post id and
        // receiver id, with two nulls counting as equal.
        for (int i = drafts.size() - 1; i >= 0; i--) {
            ReplySpeechPostWithTextDraft draft = drafts.get(i);
            if ((speechPostId != null && speechPostId.equals(draft.getSpeechPostId())) &&
                    (
                            (receiverId != null && receiverId.equals(draft.getReceiverId())) ||
                                    (receiverId == null && draft.getReceiverId() == null)
                    )
                    ) {
                setAnswerContent(draft.getContent());
                break;
            }
        }
    }

    // Drops the matching draft once the reply was sent, otherwise stores the current text.
    @Override
    protected void saveDraft() {
        // Starts true only when nothing was submitted, so a submit with no stored draft adds
        // nothing.
        boolean newDraft = !submitted;
        for (int i = drafts.size() - 1; i >= 0; i--) {
            ReplySpeechPostWithTextDraft draft = drafts.get(i);
            if ((speechPostId != null && speechPostId.equals(draft.getSpeechPostId())) &&
                    (
                            (receiverId != null && receiverId.equals(draft.getReceiverId())) ||
                                    (receiverId == null && draft.getReceiverId() == null)
                    )
                    ) {
                newDraft = false;
                if (submitted) {
                    // Removal is fine inside the loop because the loop breaks immediately
                    // afterward.
                    drafts.remove(i);
                } else {
                    draft.setContent(getAnswerContent());
                }
                break;
            }
        }
        if (newDraft) {
            ReplySpeechPostWithTextDraft draft = new ReplySpeechPostWithTextDraft();
            draft.setSpeechPostId(speechPostId);
            draft.setReceiverId(receiverId);
            draft.setContent(getAnswerContent());
            drafts.add(draft);
        }
        // The full list, including drafts for other posts, replaces the stored string.
        SharedPrefs.getInstance().putString("reply_speech_post_with_text_draft_list", new Gson().toJson(drafts));
    }
}
