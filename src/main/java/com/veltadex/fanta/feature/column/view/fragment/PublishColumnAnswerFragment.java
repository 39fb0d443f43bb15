/*
 * Lets the user write an answer to a question in a rich-text editor, keep it as a draft, and
 * publish it. The question id, column id and forward flag come in as fragment arguments. Drafts
 * for every question are kept together as one JSON list in shared preferences; they are reloaded
 * when the view is built and rewritten on every editor change and on leaving. Submitting checks
 * the account, blocks double taps and validates length, then creates the answer. On success it
 * marks the fragment published, which makes saveDraft delete that question's draft, and it may
 * also forward the answer before going back.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.client.RetrofitClient;
import com.veltadex.client.api.AnswerApi;
import com.veltadex.a.o.model.ActivityRecord;
import com.veltadex.a.o.model.ArticleComment;
import com.veltadex.a.o.model.ContentRequest;
import com.veltadex.a.o.model.DescriptionRequest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.ColumnPublishAnswerDraft;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.common.view.style.TapDebounce;
import com.veltadex.fanta.feature.column.model.event.EmptyEvent;
import com.veltadex.fanta.feature.column.model.event.NamePairEvent;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.richeditor.helper.RichEditorViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Description:回答编辑器 Fragment
 * <p/>
 * PackageName: com.veltadex.fanta.feature.column.view.fragment
 */
public final class PublishColumnAnswerFragment extends FDFragment implements View.OnClickListener, Cancelable {

    /**
     * Keys shared by newInstance, which writes them, and onRestoreState, which reads them back;
     * the two must stay in step.
     */
    private static final String ARG_QUESTION_ID = "arg_question_id";
    private static final String ARG_COLUMN_ID = "arg_column_id";
    private static final String ARG_IS_CAN_FORWARD = "arg_is_can_forward";

    /**
     * Every stored draft for every question, not only this one. loadDraft fills it and saveDraft
     * changes it and writes the whole list back, so saveDraft needs loadDraft to have run first.
     */
    private List<ColumnPublishAnswerDraft> drafts;
    private RichEditor contentEditor;
    private RichEditorViewBinder editorHelper;
    private String questionId;
    private String columnId;

    private RelativeLayout forwardColumnLayout;
    private ImageView forwardButton;
    private TextView submitButton;

    /**
     * Guards against sending twice. onClick sets it and clears it when validation fails; the
     * createAnswer error path clears it, and so does the end of recommendAnswer.
     */
    private boolean submitting = false;
    /**
     * Once true, saveDraft removes this question's draft instead of updating it, and never adds a
     * new one.
     */
    private boolean published = false;

    /**
     * Decides whether the forward row is shown at all; the forward button's selected state decides
     * whether forwarding actually runs.
     */
    private boolean canForward = false;

    public static PublishColumnAnswerFragment newInstance(String questionId, String columnId, boolean isCanForward) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_QUESTION_ID, questionId);
        bundle.putString(ARG_COLUMN_ID, columnId);
        bundle.putBoolean(ARG_IS_CAN_FORWARD, isCanForward);
        PublishColumnAnswerFragment fragment = new PublishColumnAnswerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments, all three fields fall back to null or false. restoreDraft then finds
        // no draft, because a null id never matches.
        if (arguments != null) {
            questionId = arguments.getString(ARG_QUESTION_ID);
            columnId = arguments.getString(ARG_COLUMN_ID);
            canForward = arguments.getBoolean(ARG_IS_CAN_FORWARD);
        } else {
            questionId = null;
            columnId = null;
            canForward = false;
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        findView(R.id.text_view_publish_answer_toolbar_back).setOnClickListener(this);

        forwardColumnLayout = (RelativeLayout) findView(R.id.relative_forward_column);
        forwardButton = (ImageView) findView(R.id.image_view_selected_forward_btn);

        submitButton = (TextView) findView(R.id.text_view_publish_answer_toolbar_submit);
        submitButton.setOnClickListener(this);

        contentEditor = (RichEditor) findView(R.id.edit_text_publish_answer_content);
        contentEditor.setPlaceholder("请写回答，返回时将自动保存草稿。");
        contentEditor.setEditorHeight(getResources().getDimensionPixelSize(R.dimen.publish_column_answer_rich_editor_height));

        editorHelper = new RichEditorViewBinder(this, contentEditor,
                findView(R.id.image_view_insert_link),
                findView(R.id.image_view_insert_image));

        // Must run after editorHelper and the views are bound, because loading the draft and
        // updating the counter use both of them.
        restoreDraft();
    }

    private void restoreDraft() {
        loadDraft(questionId);
        final String editorCleanText = editorHelper.getPlainText();
        // Focus is given to the editor only when the restored draft has visible text; a
        // whitespace-only draft counts as empty.
        if (!TextUtils.isEmpty(RichEditorViewBinder.trimWhitespace(editorCleanText))) {
            contentEditor.focusEditor();
        }

        // The submit colour is only a visual hint: dark when there is text, grey when there is
        // none. onClick runs its own checks whatever the colour.
        if (!TextUtils.isEmpty(RichEditorViewBinder.trimWhitespace(editorCleanText))) {
            submitButton.setTextColor(Color.parseColor("#333333"));
        } else {
            submitButton.setTextColor(Color.parseColor("#CCCCCC"));
        }

        if (canForward) {
            forwardColumnLayout.setVisibility(View.VISIBLE);
        } else {
            forwardColumnLayout.setVisibility(View.GONE);
        }
        forwardButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Flips the selected state. After publishing, that state decides whether
                // recommendAnswer runs and whether the fragment leaves at once or waits for it.
                if (forwardButton.isSelected()) {
                    forwardButton.setSelected(false);
                } else {
                    forwardButton.setSelected(true);
                }
            }
        });

        // Each editor change recomputes the submit colour and the counter, then serialises and
        // stores the full draft list again.
        contentEditor.setOnInnerHTMLChangeListener(new RichEditor.OnInnerHTMLChangeListener() {
            @Override
            public void onInnerHTMLChange(String text) {
                final String cleanText = editorHelper.getPlainText();
                if (!TextUtils.isEmpty(RichEditorViewBinder.trimWhitespace(cleanText))) {
                    submitButton.setTextColor(Color.parseColor("#333333"));
                } else {
                    submitButton.setTextColor(Color.parseColor("#CCCCCC"));
                }

                //更新回答内容的长度
                TextView countTextView = (TextView) findView(R.id.text_view_publish_answer_content_count);
                // Counts plain text, not HTML, so "<b>abc</b>" shows "3/5000". The limit matches
                // the 5000 check in onClick.
                countTextView.setText(String.format(Locale.getDefault(), "%d/5000", cleanText.length()));
                //保存草稿
                saveDraft(questionId, editorHelper.getHtml());
            }
        });
    }

    /**
     * Called with the question id, despite the parameter name, so drafts are keyed by question. If
     * parsing the stored string gives null, an empty list is used so saveDraft can append to it.
     */
    private void loadDraft(String answerId) {
        drafts = new Gson().fromJson(SharedPrefs.getInstance().getString("column_publish_answer_draft"), new TypeToken<List<ColumnPublishAnswerDraft>>() {
        }.getType());
        if (drafts == null) {
            drafts = new ArrayList<>();
        }
        // Searches from the end and stops at the first match, so if one id appears twice the later
        // entry is loaded. An empty id matches nothing and leaves the editor empty.
        for (int i = drafts.size() - 1; i >= 0; i--) {
            final ColumnPublishAnswerDraft draft = drafts.get(i);
            if (!TextUtils.isEmpty(answerId) && answerId.equals(draft.getAnswerId())) {
                this.contentEditor.setHtml(draft.getAnswerContent());
                break;
            }
        }
        //更新回答内容的长度
        TextView countTextView = (TextView) findView(R.id.text_view_publish_answer_content_count);
        // The counter is refreshed even when no draft was found, so it reads "0/5000".
        countTextView.setText(String.format(Locale.getDefault(), "%d/5000", editorHelper.getPlainText().length()));
    }

    /**
     * Example with drafts [q1]: saving q1 unpublished replaces its content; saving q2 unpublished
     * appends q2; saving q1 published removes it; saving q2 published changes nothing. In each
     * case the resulting list is written back.
     */
    private void saveDraft(String answerId, String answerText) {
        boolean isExist = false;
        //逆序查询，避免删除时发生错位
        for (int i = this.drafts.size() - 1; i >= 0; i--) {
            final ColumnPublishAnswerDraft draft = this.drafts.get(i);
            if (!TextUtils.isEmpty(answerId) && answerId.equals(draft.getAnswerId())) {
                isExist = true;
                if (published) {//回答已经成功发布，删除草稿
                    this.drafts.remove(i);
                } else {
                    draft.setAnswerContent(answerText);
                }
                break;
            }
        }
        if (!isExist && !published) {//如果是一条新回答草稿，并且之前没有发布成功过，那么保存为草稿
            final ColumnPublishAnswerDraft draft = new ColumnPublishAnswerDraft();
            draft.setAnswerId(answerId);
            draft.setAnswerContent(answerText);
            this.drafts.add(draft);
        }
        SharedPrefs.getInstance().putString("column_publish_answer_draft", new Gson().toJson(this.drafts));
    }

    @Override
    public void onClick(View view) {
        // Fast repeated taps are dropped before either button's action runs.
        if (!TapDebounce.shouldAllowTap()) {
            return;
        }
        switch (view.getId()) {
            case R.id.text_view_publish_answer_toolbar_back:
                // Leaving with the back button always stores the draft, even blank HTML, but the
                // "draft saved" toast appears only when there is visible text.
                saveDraft(questionId, editorHelper.getHtml());
                if (!TextUtils.isEmpty(RichEditorViewBinder.trimWhitespace(this.editorHelper.getPlainText()))) {
                    showShortToast("草稿已保存");
                }
                KeyboardUtils.hideKeyboardFromWindow(getActivity());
                goBack();
                break;
            case R.id.text_view_publish_answer_toolbar_submit:
                //账号检查未通过，不提交
                if (!AccountManager.getInstance().checkBoundOrPrompt()) {
                    break;
                }
                //如果正在上传，不提交
                if (submitting) {
                    break;
                }
                //检查是否超出字符数限制
                submitting = true;
                String cleanText = editorHelper.getPlainText();
                if (TextUtils.isEmpty(RichEditorViewBinder.trimWhitespace(cleanText))) {
                    showShortToast("回答内容不能为空噢～");
                    submitting = false;
                    break;
                }
                // The length is measured on plain text, so markup does not count: 5000 characters
                // pass and 5001 are rejected.
                if (cleanText.length() > 5000) {
                    showShortToast("回答内容不能多于5000字噢～");
                    submitting = false;
                    break;
                }
                submitAnswer(questionId);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Saves the same way as the toolbar back button, then returns false and leaves the
        // navigation itself to the caller.
        saveDraft(questionId, editorHelper.getHtml());
        if (!TextUtils.isEmpty(RichEditorViewBinder.trimWhitespace(this.editorHelper.getPlainText()))) {
            showShortToast("草稿已保存");
        }
        KeyboardUtils.hideKeyboardFromWindow(getActivity());
        return false;
    }
    /**
     * 发布回答
     * @param questionId id
     */
    private void submitAnswer(final String questionId) {
        //上传回答内容
        final ContentRequest request = new ContentRequest();
        // HTML is sent, while validation ran on the plain text taken from it.
        request.setContent(editorHelper.getHtml());
        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(AnswerApi.class)
                .createAnswer(null, questionId, request))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnError(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    // Only resets the flag so the user can submit again; the HTTP error handler
                    // passed to subscribe reports the error.
                    public void onError(Throwable throwable) {
                        submitting = false;
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onSuccess((ArticleComment) o);
                    }

                    public void onSuccess(ArticleComment articleComment) {
                        showShortToast("回答发布成功");
                        // Must be set before saveDraft so that call deletes this question's draft
                        // rather than saving it again.
                        published = true;
                        saveDraft(questionId, editorHelper.getHtml());
                        /*
                        如果用户点击了推荐按钮则调用推荐接口
                         */
                        if (forwardButton.isSelected()) {
                            // The plain text becomes the forward description and the new answer id
                            // is the target. Going back is then left to recommendAnswer's
                            // terminate step.
                            recommendAnswer(editorHelper.getCleanText(), articleComment.getId());
                        }
                        KeyboardUtils.hideKeyboardFromWindow(getActivity());
                        // Sends the column id from the server response together with the question
                        // id to listeners on the bus.
                        RxBus.post(new NamePairEvent(articleComment.getColumnId(), questionId));
                        if (!forwardButton.isSelected()) {
                            goBack();
                        }
                    }
                }, new ToastHttpErrorHandler(getActivity())));
    }

    /**
     * 推荐回答
     */
    private void recommendAnswer(String description, String answerID){
        // Runs only after the answer was created. Whether forwarding succeeds or fails, the
        // terminate step below clears the flag and leaves the screen.
        DescriptionRequest request = new DescriptionRequest();
        request.setDescription(description);
        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(AnswerApi.class)
                .forwardAnswer(null, answerID, request))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        showShortToast("推荐成功");
                        KeyboardUtils.hideKeyboardFromWindow(getActivity());
                        RxBus.post(new EmptyEvent());
                    }
                })
                .doOnError(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) {
                        showShortToast("推荐失败");
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs after either completion or error, so the fragment is closed in both
                        // cases after the matching toast.
                        submitting = false;
                        goBack();
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onSuccess((ActivityRecord) o);
                    }

                    public void onSuccess(ActivityRecord activityRecord) {
                    }
                }, new ToastHttpErrorHandler(PublishColumnAnswerFragment.this)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player entry is hidden here only while the fragment is visible; onFragmentShow hides
        // it whenever the fragment is shown.
        if (isVisible()) {
            PlayerEntryController.getInstance().hideEntry();
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        PlayerEntryController.getInstance().hideEntry();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publish_column_answer;
    }
}
