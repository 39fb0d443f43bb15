/*
 * Lets the user write a recommendation for a question or an answer, identified by the id and type
 * passed in the fragment arguments. The text is kept as a per-id draft inside one JSON list stored
 * in PreferenceStore. The draft is loaded when the views are set up and saved on every edit, on
 * the toolbar back button and on the back key. Submit picks one of two API services by type and
 * runs the request on an Rx io thread. When it completes, the fragment marks the repost done,
 * deletes the draft, posts a refresh event and pops itself.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client.ApiClient;
import com.veltadex.api.client.model.QuestionRepostRequest;
import com.veltadex.api.client.model.RecommendRequest;
import com.veltadex.api.client.model.RecommendResponse;
import com.veltadex.api.client.service.AnswerService;
import com.veltadex.api.client.service.MyQuestionsRequest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.SubRepostQuestionDraft;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.event.ColumnArticleRefreshEvent;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.bus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 发起对专栏提问或者回答的推荐
 */
public final class ColumnForwardQuestionOrAnswerFragment extends BaseFragment implements View.OnClickListener, BackPressHandler {


    /**
     * 推荐的类型
     */
    private String type;
    /**
     * 提问或回答的id
     */
    private String questionId;
    private EditText contentEditText;
    private TextView countText;
    private TextView submitText;
    /**
     * All stored drafts, loaded once in loadDraft. saveDraft edits this list and writes it back,
     * so it must be non-null before any edit or click.
     */
    private List<SubRepostQuestionDraft> drafts;
    /**
     * Set before a request starts and cleared when it ends, so repeated taps on submit cannot send
     * a second request.
     */
    private boolean submitting = false;
    /**
     * Once true, saveDraft removes this id's draft instead of rewriting it. It is set before the
     * success-path save.
     */
    private boolean reposted = false;
    /**
     * Kept so onDestroy can unsubscribe. After that, callbacks cannot toast or pop a destroyed
     * fragment.
     */
    private rx.Subscription repostSubscription;


    /**
     * Packs the id and type under the "id" and "type" keys, which onCreate reads back.
     */
    public static ColumnForwardQuestionOrAnswerFragment newInstance(String questionId,String type) {

        Bundle args = new Bundle();
        args.putString("id", questionId);
        args.putString("type",type);
        ColumnForwardQuestionOrAnswerFragment fragment = new ColumnForwardQuestionOrAnswerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_repost_question_layout;
    }

    @Override
    protected void initViewsAndData() {
        initViews();
        setupToolbar();
    }

    private void initViews() {
        // The views must be found before loadDraft, because it writes into both the editor and the
        // counter.
        contentEditText = (EditText) findViewById(R.id.edit_text_sub_repost_question_content);
        countText = (TextView) findViewById(R.id.text_sub_repost_question_count);
        submitText = (TextView) findViewById(R.id.text_view_sub_repost_question_toolbar_submit);
        // The draft is restored before the TextWatcher is attached. Setting the text here
        // therefore does not trigger an immediate saveDraft.
        loadDraft(questionId);
        String recommend = "请填写推荐语";
        contentEditText.setHint(recommend);
        // The submit label's colour reflects whether the trimmed text is non-blank. The same check
        // is repeated on every change below.
        if (!TextUtils.isEmpty(getContent().trim())) {
            submitText.setTextColor(Color.parseColor("#333333"));
        } else {
            submitText.setTextColor(Color.parseColor("#CCCCCC"));
        }
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the raw length, including whitespace, against 500. For example, 12 typed
                // characters show "12/500".
                countText.setText(String.format(Locale.getDefault(), "%d/500", s.length()));

                if (!TextUtils.isEmpty(getContent().trim())) {
                    submitText.setTextColor(Color.parseColor("#333333"));
                } else {
                    submitText.setTextColor(Color.parseColor("#CCCCCC"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves on every edit, so text survives even if the fragment is left without
                // pressing back.
                saveDraft(questionId, getContent());

            }
        });
    }


    /**
     * 获取输入的内容
     */
    @NonNull
    private String getContent() {
        return contentEditText.getEditableText().toString();
    }

    /**
     * 加载草稿
     */
    private void loadDraft(String questionId) {
        Gson gson = new Gson();
        String gsonStr = PreferenceStore.getInstance().getString("colum_repost_question_draft");
        Type type = new TypeToken<List<SubRepostQuestionDraft>>() {
        }.getType();
        // Gson yields null for a missing or empty stored string, which the next check turns into
        // an empty list.
        drafts = gson.fromJson(gsonStr, type);
        if (drafts == null) {
            drafts = new ArrayList<>();
        }

        // Scans from the end so the most recently added draft for this id wins. A null or empty id
        // never matches, so the editor stays empty.
        for (int index = drafts.size() - 1; index >= 0; index -= 1) {
            SubRepostQuestionDraft draft = drafts.get(index);
            if (!TextUtils.isEmpty(questionId) && questionId.equals(draft.getQuestionId())) {
                contentEditText.setText(draft.getRepostContent());
                break;
            }
        }
        countText.setText(String.format(Locale.getDefault(), "%d/500", getContent().length()));

    }


    private void setupToolbar() {
        String title = "推荐";
        ((TextView) findViewById(R.id.text_view_sub_repost_question_toolbar_title)).setText(title);
        submitText.setOnClickListener(this);
        findViewById(R.id.text_view_sub_repost_question_toolbar_back).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            questionId = args.getString("id");
            type = args.getString("type");
        } else {
            questionId = null;
            type = null;
        }
    }






    @Override
    public void onClick(View v) {
        // ClickGuard throttles rapid taps for both toolbar buttons.
        if (ClickGuard.isClickAllowed()) {
            switch (v.getId()) {
                case R.id.text_view_sub_repost_question_toolbar_back:
                    saveDraft(questionId, getContent());
                    popBackStack();
                    break;
                case R.id.text_view_sub_repost_question_toolbar_submit:
                    if (!submitting) {
                        // The flag is set first and cleared again on each path that sends nothing:
                        // blank text or an unrecognised type.
                        submitting = true;
                        if (TextUtils.isEmpty(getContent().trim())) {
                            showToast("推荐语不能为空噢～");
                            submitting = false;
                        } else {
                            if ("answer".equals(type)){
                                // Runs of three or more newlines collapse to a blank line plus a
                                // space. For example, "a\n\n\n\nb" becomes "a\n\n b".
                                postAnswerRepost(getContent().trim().replaceAll("\\n{3,}","\n\n "));
                            }else if ("question".equals(type)){
                                postQuestionRepost(getContent().trim().replaceAll("\\n{3,}","\n\n "));
                            }else {
                                submitting = false;
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     *
     * 推荐提问
     */
    private void postQuestionRepost(String content) {
        QuestionRepostRequest repostRequest = new QuestionRepostRequest();
        repostRequest.setContent(content);


        // The first argument is passed as null. The subscription runs the request on the io
        // scheduler and delivers the callbacks on the main thread.
        repostSubscription = ApiClient.getInstance().withConfig(ApiConfig.getInstance()).create(MyQuestionsRequest.class).postRepost(
            null, questionId, repostRequest
            )
            .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnCompleted(new rx.functions.Action0() {
            @Override
            public void call() {
                // Must come before saveDraft so that the call deletes this id's draft instead of
                // storing the submitted text again.
                reposted = true;
                showToast("推荐成功");
                saveDraft(questionId, getContent());
                KeyboardUtils.hideSoftInput(getActivity());
                // Tells listeners the article data changed before the fragment pops itself.
                EventBus.post(new ColumnArticleRefreshEvent());
                popBackStack();
            }
        }).doOnError(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only a toast here. The ErrorAction given to subscribe also receives the same
                // error.
                showToast("推荐失败");
            }
        }).doAfterTerminate(new rx.functions.Action0() {
            @Override
            public void call() {
                // Runs after success or failure, so submit is re-enabled in both cases.
                submitting = false;
            }
        }).subscribe(new rx.functions.Action1<RecommendResponse>() {
            @Override
            public void call(RecommendResponse subRepostResponse) {

            }
        }, new ErrorAction(getActivity()));
    }

    /**
     *
     * 推荐回答
     */
    private void postAnswerRepost(String content) {
        RecommendRequest request = new RecommendRequest();
        request.setContent(content);

        // Same flow as postQuestionRepost, but uses AnswerService and a RecommendRequest body.
        repostSubscription = ApiClient.getInstance().withConfig(ApiConfig.getInstance()).create(AnswerService.class).postRecommend(
            null, questionId,request
            )
            .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnCompleted(new rx.functions.Action0() {
            @Override
            public void call() {
                // Set before saving so the draft is removed rather than rewritten.
                reposted = true;
                showToast("推荐成功");
                saveDraft(questionId, getContent());
                KeyboardUtils.hideSoftInput(getActivity());
                EventBus.post(new ColumnArticleRefreshEvent());
                popBackStack();
            }
        }).doOnError(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showToast("推荐失败");
            }
        }).doAfterTerminate(new rx.functions.Action0() {
            @Override
            public void call() {
                // Re-enables submit after either outcome.
                submitting = false;
            }
        }).subscribe(new rx.functions.Action1<RecommendResponse>() {
            @Override
            public void call(RecommendResponse subRepostResponse) {

            }
        }, new ErrorAction(getActivity()));
    }

    /**
     * 保存草稿，推荐成功后删除该草稿
     */
    private void saveDraft(String questionId, String text) {
        // Looks for the last draft with this id. After a successful repost it removes that draft;
        // otherwise it replaces the draft's text. With no match and no repost, it appends a new
        // draft. The whole list is then serialised back under the same key that loadDraft reads.
        boolean find = false;
        for (int index = drafts.size() - 1; index >= 0; index -= 1) {
            SubRepostQuestionDraft draft = drafts.get(index);
            if (!TextUtils.isEmpty(questionId) && questionId.equals(draft.getQuestionId())) {
                find = true;
                if (reposted) {
                    drafts.remove(index);
                } else {
                    draft.setRepostContent(text);
                }
                break;
            }
        }

        // After a repost, a missing draft is not recreated, so a completed recommendation leaves
        // nothing behind.
        if (!find && !reposted) {
            SubRepostQuestionDraft draft = new SubRepostQuestionDraft();
            draft.setQuestionId(questionId);
            draft.setRepostContent(text);
            drafts.add(draft);
        }

        Gson gson = new Gson();
        PreferenceStore.getInstance().putString("colum_repost_question_draft", gson.toJson(drafts));


    }

    @Override
    public boolean onBackPressed() {
        // Saves the current text and returns false, so the press is not reported as handled here.
        saveDraft(questionId, getContent());
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cancels any in-flight request and drops the reference before the fragment is destroyed.
        if (repostSubscription != null) {
            repostSubscription.unsubscribe();
            repostSubscription = null;
        }
        super.onDestroy();
    }
}
