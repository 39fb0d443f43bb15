/*
 * Lets the user answer a question by voice or by text and keeps unfinished text answers as drafts.
 * The target type from the arguments selects the backend: a question API for "talk_question", a
 * reply API for "recourse". The recourse branches also post a RecourseAnsweredEvent on success. A
 * successful answer sets the answered flag, shows a toast and dismisses the dialog. Drafts are a
 * JSON list in PreferenceStore: initSubmitArea loads the list and restores this question's text,
 * and saveDraft later writes the list back, updating, adding or removing this question's entry
 * depending on whether it was answered.
 */
package com.veltadex.fanta.feature.talk.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.fanta.ApiClient;
import com.veltadex.api.fanta.model.AnswerRequest;
import com.veltadex.api.fanta.model.AnswerResult;
import com.veltadex.api.fanta.model.ReplyTracker;
import com.veltadex.api.fanta.service.QuestionSupportApi;
import com.veltadex.api.recourse.ReplyApiClient;
import com.veltadex.api.recourse.model.RecourseAnswerRequest;
import com.veltadex.api.recourse.model.RecourseTextRequest;
import com.veltadex.api.recourse.model.ReplyModifyResult;
import com.veltadex.api.recourse.service.ReplyApi;
import com.veltadex.fanta.common.model.custom.AnswerQuestionWithTextDraft;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.dialog.AnswerWithVoiceOrTextDialog;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.recourse.bus.event.RecourseAnsweredEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public final class AnswerQuestionWithVoiceOrTextDialog extends AnswerWithVoiceOrTextDialog {

    /**
     * Loaded in initSubmitArea and rewritten to preferences in saveDraft; saveDraft relies on it
     * having been loaded first.
     */
    private List<AnswerQuestionWithTextDraft> drafts;
    private String targetType;
    private String questionId;
    /**
     * Set on a successful submission; saveDraft uses it to delete this question's draft instead of
     * saving it.
     */
    private boolean answered = false;

    /**
     * Holds only the latest text submission so onDestroy can cancel it if the dialog goes away
     * mid-request.
     */
    private Subscription submitSubscription;

    public static AnswerQuestionWithVoiceOrTextDialog newInstance(String targetType, String questionId) {
        final Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putString("arg_type", targetType);
        args.putString("arg_id", questionId);
        AnswerQuestionWithVoiceOrTextDialog fragment = new AnswerQuestionWithVoiceOrTextDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave both fields null, and neither submit method matches a known
            // target type then.
            targetType = args.getString("arg_type");
            questionId = args.getString("arg_id");
        } else {
            targetType = null;
            questionId = null;
        }
    }

    @Override
    public void onDestroy() {
        if (submitSubscription != null) {
            submitSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected String getQuestionId() {
        return questionId;
    }

    /**
     * Builds the request but does not subscribe here; the returned Observable emits true once the
     * server responds, and its completion step records the answer and closes the dialog.
     */
    @Override
    protected Observable<Boolean> submitVoiceAnswer(int duration, String onlineUrl, String localUrl) {
        Observable<Boolean> answerRequest;
        if ("talk_question".equals(targetType)) {
            AnswerRequest answer = new AnswerRequest();
            answer.setDuration(duration);
            answer.setOnlineUrl(onlineUrl);
            answer.setLocalUrl(localUrl);
            answerRequest = ApiClient.getInstance().withConfig(ApiConfig.getDefault())
                    .create(QuestionSupportApi.class)
                    .postVoiceAnswer(null, questionId, answer)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<AnswerResult, Boolean>() {
                        @Override
                        public Boolean call(AnswerResult answerResult) {
                            return true;
                        }
                    })
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            answered = true;
                            showToast(getActivity(), "回答成功！");
                            dismiss();
                        }
                    });
        } else if ("recourse".equals(targetType)) {
            RecourseAnswerRequest answer = new RecourseAnswerRequest();
            answer.setDuration(duration);
            answer.setOnlineUrl(onlineUrl);
            answer.setLocalUrl(localUrl);
            answerRequest = ReplyApiClient.getInstance().withConfig(ApiConfig.getDefault())
                    .create(ReplyApi.class)
                    .postVoiceAnswer(null, questionId, answer)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<ReplyModifyResult, Boolean>() {
                        @Override
                        public Boolean call(ReplyModifyResult answerResult) {
                            return true;
                        }
                    })
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            answered = true;
                            // The event carries the question id for listeners that need to update
                            // after a recourse answer.
                            EventBus.post(new RecourseAnsweredEvent(questionId));
                            showToast(getActivity(), "抢答成功！");
                            dismiss();
                        }
                    });
        } else {
            // Unknown or null target types send nothing and report success immediately.
            answerRequest = Observable.just(true);
        }
        return answerRequest;
    }

    @Override
    protected void submitTextAnswer(final EditText editText, final TextView submitButton) {
        if ("talk_question".equals(targetType)) {
            // The button is disabled while the request is in flight and re-enabled on both success
            // and error by doOnTerminate, so it cannot be sent twice at once.
            submitButton.setEnabled(false);
            ReplyTracker textReply = new ReplyTracker();
            // Leading and trailing whitespace is trimmed before sending.
            textReply.setContent(editText.getEditableText().toString().trim());
            submitSubscription = ApiClient.getInstance().withConfig(ApiConfig.getDefault())
                    .create(QuestionSupportApi.class)
                    .postTextAnswer(null, questionId, textReply)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            submitButton.setEnabled(true);
                        }
                    })
                    .subscribe(new Action1<AnswerResult>() {
                        @Override
                        public void call(AnswerResult answerResult) {
                            answered = true;
                            showToast(getActivity(), "回答成功！");
                            dismiss();
                        }
                    }, new ErrorAction(getActivity()));
        } else if ("recourse".equals(targetType)) {
            submitButton.setEnabled(false);
            RecourseTextRequest textReply = new RecourseTextRequest();
            textReply.setContent(editText.getEditableText().toString().trim());
            submitSubscription = ReplyApiClient.getInstance().withConfig(ApiConfig.getDefault())
                    .create(ReplyApi.class)
                    .postTextAnswer(null, questionId, textReply)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            submitButton.setEnabled(true);
                        }
                    })
                    .subscribe(new Action1<ReplyModifyResult>() {
                        @Override
                        public void call(ReplyModifyResult answerResult) {
                            answered = true;
                            EventBus.post(new RecourseAnsweredEvent(questionId));
                            showToast(getActivity(), "抢答成功！");
                            dismiss();
                        }
                    }, new ErrorAction(getActivity()));
        }
    }

    @Override
    protected void initSubmitArea() {
        Gson gson = new Gson();
        // A missing key or an unparsable value can leave drafts null, which is replaced by an
        // empty list below.
        String json = PreferenceStore.getInstance().getString("answer_question_with_text_draft_list");
        Type type = new TypeToken<List<AnswerQuestionWithTextDraft>>() {}.getType();
        drafts = gson.fromJson(json, type);
        if (drafts == null) {
            drafts = new ArrayList<>();
        }

        int size = drafts.size();
        // Scans from the end, so if several entries share this id the most recently appended one
        // is restored.
        for (int i = size - 1; i >= 0; i--) {
            AnswerQuestionWithTextDraft draft = drafts.get(i);
            if (!TextUtils.isEmpty(questionId) && questionId.equals(drafts.get(i).getId())) {
                setAnswerText(draft.getContent());
                break;
            }
        }
    }

    @Override
    protected void saveDraft() {
        // Starts true only when not answered; an answered question with no stored draft therefore
        // adds nothing.
        boolean isNewDraft = !answered;
        int size = drafts.size();
        for (int i = size - 1; i >= 0; i--) {
            AnswerQuestionWithTextDraft draft = drafts.get(i);
            // Example: drafts [A, B] with this id B. If answered, B is removed, giving [A]; if
            // not, B's content is replaced. With id C not answered, the loop finds nothing and a
            // new C entry is appended, giving [A, B, C].
            if (!TextUtils.isEmpty(questionId) && questionId.equals(drafts.get(i).getId())) {
                isNewDraft = false;
                if (answered) {
                    drafts.remove(i);
                } else {
                    draft.setContent(getAnswerText());
                }
                break;
            }
        }

        if (isNewDraft) {
            AnswerQuestionWithTextDraft draft = new AnswerQuestionWithTextDraft();
            draft.setId(questionId);
            draft.setContent(getAnswerText());
            drafts.add(draft);
        }

        // The whole list is serialized and overwrites the stored value every time, including after
        // a removal.
        PreferenceStore.getInstance().putString("answer_question_with_text_draft_list", new Gson().toJson(drafts));
    }

}
