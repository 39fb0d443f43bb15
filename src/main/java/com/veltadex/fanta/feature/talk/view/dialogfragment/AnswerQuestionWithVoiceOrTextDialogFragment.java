/*
 * Answers a question by voice or by text. The type argument picks the backend: talk_question goes
 * to AnswerService through HeaderRetrofitClient, and recourse goes to ReplyService through
 * ApiClient. initEditor restores this question's text draft, submitVoiceAnswer and onSubmitClick
 * send the answer, and saveDraft writes the text back. These hooks share the submitted flag, which
 * a successful send sets and which makes saveDraft delete the draft instead of updating it. Drafts
 * for every question are kept together as one JSON list in SharedPrefs, matched by question id.
 */
package com.veltadex.fanta.feature.talk.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client3.ApiClient;
import com.veltadex.api.model3.Reply;
import com.veltadex.api.model3.TxtReplyRequest;
import com.veltadex.api.model3.VoiceReplyRequest;
import com.veltadex.api.service2.ReplyService;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.MediaUpload2;
import com.veltadex.api.model6.TextContent;
import com.veltadex.api.model6.VoiceAnswer2;
import com.veltadex.api.service5.AnswerService;
import com.veltadex.fanta.common.model.custom.AnswerQuestionWithTextDraft;
import com.veltadex.fanta.feature.analytics.event.AnswerEvents;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.common.view.dialog.AnswerWithVoiceOrTextDialogFragment;
import com.veltadex.fanta.feature.recourse.data.param.QueryParam;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * 回答 / 快问回答
 */
public final class AnswerQuestionWithVoiceOrTextDialogFragment extends AnswerWithVoiceOrTextDialogFragment {

    /**
     * Read from the arguments. It is reported only in the recourse tracking events, while
     * talk_question events always report 0.
     */
    private int amountPaid;

    /**
     * Becomes true only after a successful send. saveDraft reads it to remove this question's
     * draft and to skip creating a new one.
     */
    private boolean submitted = false;

    /**
     * Only talk_question and recourse lead to a request. Any other value, including null, makes
     * onSubmitClick do nothing and makes submitVoiceAnswer return true without a request.
     */
    private String type;

    /**
     * Used as the request path parameter, the draft key and the RxBus payload. It is null when the
     * fragment has no arguments.
     */
    private String questionId;

    /**
     * 草稿列表
     */
    private List<AnswerQuestionWithTextDraft> drafts;

    /**
     * Holds only the text submission. The voice Observables are returned to the caller and are not
     * kept here, so onDestroy cancels only text requests.
     */
    private Subscription submitSubscription;

    @Override
    protected String getQuestionId() {
        return questionId;
    }

    /**
     * @param type        talk_question 回答提问 recourse 快问
     * @param amountPaid  支付金额
     * @param questionId  问题ID
     */
    public static AnswerQuestionWithVoiceOrTextDialogFragment newInstance(String type,String questionId,int amountPaid) {
        // The values travel in the arguments Bundle so that onCreate can read them back even when
        // the system recreates the fragment.
        AnswerQuestionWithVoiceOrTextDialogFragment fragment = new AnswerQuestionWithVoiceOrTextDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("arg_type", type);
        arguments.putString("arg_id", questionId);
        arguments.putInt("arg_question_amount_paid",amountPaid);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, type and questionId are null, so neither submit path sends anything
        // and initEditor restores no draft. amountPaid keeps its default of 0.
        if (arguments != null) {
            type = arguments.getString("arg_type");
            questionId = arguments.getString("arg_id");
            amountPaid = arguments.getInt("arg_question_amount_paid");
        } else {
            type = null;
            questionId = null;
        }
    }

    @Override
    public void onDestroy() {
        // Stops a pending text request, so its callbacks no longer enable buttons, toast or
        // dismiss after the fragment is destroyed.
        if (submitSubscription != null) {
            submitSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected Observable<Boolean> submitVoiceAnswer(final int duration, String format, final String mediaId) {
        if ("talk_question".equals(type)) {

            // Builds the voice answer from the uploaded media id, its duration and its format.
            MediaUpload2 mediaUpload2 = new MediaUpload2();
            mediaUpload2.setDuration(duration);
            mediaUpload2.setSource(format);
            mediaUpload2.setMediaId(mediaId);

            // Nothing is sent until the returned Observable is subscribed. A non-null answer is
            // tracked, map turns any answer into true, and on completion (delivered on the main
            // thread) the answer is marked submitted, a toast is shown and the dialog is
            // dismissed.
            return HeaderRetrofitClient.getInstance().createService(AnswerService.class).updateQuestion(null, questionId, mediaUpload2).doOnNext(new Action1<VoiceAnswer2>() {
                @Override
                public void call(VoiceAnswer2 answer) {
                    if (answer!=null){
                        trackAskDuration(duration);
                    }
                }
            }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map(new Func1<VoiceAnswer2, Boolean>() {
                @Override
                public Boolean call(VoiceAnswer2 voiceAnswer2) {
                    return true;
                }
            }).doOnCompleted(new Action0() {
                @Override
                public void call() {
                    // Set before dismiss so that any later saveDraft removes this question's draft
                    // instead of saving it.
                    submitted = true;
                    showToast(getActivity(),"回答成功！");
                    dismiss();
                }
            });

        }
        // Same chain as above, except that it uses ReplyService and also posts the question id on
        // RxBus when it completes.
        if ("recourse".equals(type)) {
            VoiceReplyRequest voiceReplyRequest = new VoiceReplyRequest();
            voiceReplyRequest.setDuration(duration);
            voiceReplyRequest.setSource(format);
            voiceReplyRequest.setMediaId(mediaId);
            return ApiClient.getInstance().create(ReplyService.class).createReply(null, questionId, voiceReplyRequest).doOnNext(new Action1<Reply>() {
                @Override
                public void call(Reply reply) {
                    if (reply!=null){
                        trackQuickAskDuration(duration);
                    }
                }
            }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map(new Func1<Reply, Boolean>() {
                @Override
                public Boolean call(Reply reply) {
                    return true;
                }
            }).doOnCompleted(new Action0() {
                @Override
                public void call() {
                    submitted = true;
                    // Posts a QueryParam carrying the question id on RxBus.
                    RxBus.post(new QueryParam(questionId));
                    showToast(getActivity(),"抢答成功！");
                    dismiss();
                }
            });
        }
        // Reached only for an unknown type. No request is made, submitted stays false and the
        // caller simply receives true.
        return Observable.just(true);
    }

    /**
     * 快问录音时间
     */
    private void trackQuickAskDuration(int duration) {
        // The duration is sent as text with an s suffix, so 45 becomes "45s", together with the
        // paid amount.
        AnswerEvents.trackAnswer("快问",amountPaid,questionId,duration+"s",false,false);
    }

    @Override
    protected void onSubmitClick(final EditText editor, final TextView submit) {
        if ("talk_question".equals(type)) {
            // The button stays disabled while the request runs, and doOnTerminate re-enables it on
            // success or error, which blocks a double submission.
            submit.setEnabled(false);
            final TextContent content = new TextContent();
            // The text is trimmed, so leading and trailing whitespace is never posted or tracked.
            content.setContent(editor.getEditableText().toString().trim());
            // Stored so that onDestroy can unsubscribe it.
            submitSubscription = HeaderRetrofitClient.getInstance().createService(AnswerService
                    .class).postTxtAnswer(null, questionId, content).doOnNext(new Action1<VoiceAnswer2>() {
                @Override
                public void call(VoiceAnswer2 answer) {
                    if (answer!=null){
                        trackAskText(content);
                    }
                }
            }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnTerminate(new Action0() {
                @Override
                public void call() {
                    submit.setEnabled(true);
                }
            }).subscribe(new Action1<VoiceAnswer2>() {
                @Override
                public void call(VoiceAnswer2 answer) {
                    // Runs on the main thread after a successful post. Errors go to
                    // ToastHttpErrorHandler instead and leave submitted false, so saveDraft keeps
                    // updating the draft.
                    submitted = true;
                    showToast(getActivity(),"回答成功！");
                    dismiss();
                }
            }, new ToastHttpErrorHandler(getActivity()));
        } else if ("recourse".equals(type)) {
            // The recourse text path mirrors the one above, but uses ReplyService and also posts
            // the question id on RxBus when it succeeds.
            submit.setEnabled(false);
            final TxtReplyRequest request = new TxtReplyRequest();
            request.setContent(editor.getEditableText().toString().trim());
            submitSubscription = ApiClient.getInstance().create(ReplyService.class).createTxtReply(null, questionId, request).doOnNext(new Action1<Reply>() {
                @Override
                public void call(Reply reply) {
                    if (reply!=null){
                        trackQuickAskText(request);
                    }
                }
            }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnTerminate(new Action0() {
                @Override
                public void call() {
                    submit.setEnabled(true);
                }
            }).subscribe(new Action1<Reply>() {
                @Override
                public void call(Reply reply) {
                    // Marks the answer submitted before dismissing, so the draft is removed on the
                    // next saveDraft.
                    submitted = true;
                    RxBus.post(new QueryParam(questionId));
                    showToast(getActivity(),"抢答成功！");
                    dismiss();
                }
            }, new ToastHttpErrorHandler(getActivity()));
        }
    }

    /**
     * 快问回答文字
     */
    private void trackQuickAskText(TxtReplyRequest request) {
        // The tracked value is the trimmed reply text itself, together with the paid amount.
        AnswerEvents.trackAnswer("快问",amountPaid,questionId,request.getContent(),false,false);
    }

    @Override
    protected void initEditor() {
        // Loads every stored draft, not only this question's. Gson returns null for null or empty
        // input, which the next check turns into an empty list.
        drafts = new Gson().fromJson(SharedPrefs.getInstance().getString(
                "answer_question_with_text_draft_list"),
                new TypeToken<List<AnswerQuestionWithTextDraft>>() {
                }.getType()
        );
        if (drafts == null) {
            drafts = new ArrayList<>();
        }
        // Scans from the end, so if several entries share this id, the one added last is restored.
        // Nothing is restored when questionId is empty.
        for (int i = drafts.size() - 1; i >= 0; i--) {
            AnswerQuestionWithTextDraft draft = drafts.get(i);
            if (!TextUtils.isEmpty(questionId)
                    && questionId.equals(drafts.get(i).getId())) {
                // 恢复草稿
                setAnswerContent(draft.getContent());
                break;
            }
        }
    }

    @Override
    protected void saveDraft() {
        // Starts as true only when not submitted. After a successful send, no new draft is created
        // even if none was found.
        boolean isDraftNotExist = !submitted;
        // Also scans from the end, so only the last matching entry is removed or updated. Example:
        // for question q1, an unsubmitted first save of "abc" appends {q1, abc}, a later save
        // updates that entry, and a save after submission deletes it.
        for (int i = drafts.size() - 1; i >= 0; i--) {
            AnswerQuestionWithTextDraft draft = drafts.get(i);
            if (!TextUtils.isEmpty(questionId)
                    && questionId.equals(drafts.get(i).getId())) {
                // A match was found, so nothing is appended below.
                isDraftNotExist = false;
                if (submitted) {
                    // 移除草稿
                    drafts.remove(i);
                } else {
                    // 更新草稿
                    draft.setContent(getAnswerContent());
                }
                break;
            }
        }
        // No entry exists for this question and the answer is not yet submitted, so the current
        // text is appended as a new draft.
        if (isDraftNotExist) {
            AnswerQuestionWithTextDraft draft = new AnswerQuestionWithTextDraft();
            draft.setId(questionId);
            draft.setContent(getAnswerContent());
            drafts.add(draft);
        }
        // Rewrites the whole list, including other questions' drafts, as JSON under the shared
        // key.
        SharedPrefs.getInstance().putString(
                "answer_question_with_text_draft_list",
                new Gson().toJson(drafts));
    }

    /**
     * 回答问题录音时间
     */
    private void trackAskDuration(int duration) {
        // talk_question events always report an amount of 0. The duration is sent as text, for
        // example "30s".
        AnswerEvents.trackAnswer("提问",0,questionId,duration+"s",false,false);
    }

    /**
     * 回答问题文字
     */
    private void trackAskText(@NonNull TextContent content) {
        // Tracks the trimmed answer text as the event value.
        AnswerEvents.trackAnswer("提问",0,questionId,content.getContent(),false,false);
    }
}
