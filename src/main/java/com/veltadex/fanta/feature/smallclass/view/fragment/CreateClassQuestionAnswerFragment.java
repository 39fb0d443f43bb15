/*
 * Lets the user write a rich-text answer to one question, keeps an unsent draft for each question
 * in shared preferences, and publishes the answer through the answer service. The question id
 * comes from the fragment arguments. The answer content is held in an AnswerContent2, which is
 * either restored from saved instance state as JSON or filled from the stored draft list. Each
 * HTML change in the editor updates that content, refreshes the submit color and character count,
 * and rewrites the draft list. A successful submit sets published, so the next draft save removes
 * this question's entry instead of updating it, and then the screen posts an event and goes back.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.client.v2.service.AnswerService;
import com.veltadex.api.model.ContentBody;
import com.veltadex.api.model.Thread;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.richeditor.helper.RichEditorController;
import com.veltadex.fanta.feature.smallclass.model.QuestionAnswerBody;
import com.veltadex.fanta.feature.smallclass.model2.TitledText;
import com.veltadex.fanta.feature.smallclass.comment.AnswerContent2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

public final class CreateClassQuestionAnswerFragment
        extends FDFragment
        implements Cancelable {

    // 草稿列表
    private List<QuestionAnswerBody> drafts;
    // 有关帖子内容的逻辑入口
    private AnswerContent2 dataHelper;

    // 提交按钮
    private TextView submitView;
    /**
     * Read from the "question-id" argument in onRestoreState. When it is null, submitAnswer
     * returns without sending, and draft lookups never match an existing entry.
     */
    private String
            questionId;

    /**
     * Created once in initView and kept across view rebuilds. On later initView calls the same
     * instance is moved into the new container.
     */
    private RichEditor editor;
    // 富文本编辑控制
    private RichEditorController editorHelper;

    private TextView answerCountView;

    /**
     * The "question-id" key must match the key read in onRestoreState.
     */
    public static CreateClassQuestionAnswerFragment newInstance(String questionId) {
        Bundle bundle = new Bundle();
        bundle.putString("question-id", questionId);
        CreateClassQuestionAnswerFragment fragment = new CreateClassQuestionAnswerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(@Nullable Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // 读取问题 ID
        Bundle bundle = getArguments();
        if (bundle != null) {
            questionId = bundle.getString("question-id");
        } else {
            questionId = null;
        }
        // 恢复帖子内容的逻辑入口
        if (savedInstanceState != null) {
            // Gson returns null when the saved string is absent, and a parse error is swallowed.
            // In both cases the finally block falls back to fresh content seeded from the stored
            // draft for this question.
            try {
                Gson gson = new Gson();
                dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"), AnswerContent2.class);
            } catch (Exception e) {
                // ignore.
            } finally {
                if (dataHelper == null) {
                    dataHelper = new AnswerContent2();
                    loadDrafts(questionId);
                }
            }
        } else {
            dataHelper = new AnswerContent2();
            loadDrafts(questionId);
        }
        // 初始化富文本控制逻辑
        editorHelper = new RichEditorController(this);
    }

    @Override
    protected void initData() {
        super.initData();
        editorHelper.subscribeToImageEvents();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 取消按钮
        View backView = findView(R.id.text_view_cancel);
        backView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // The draft is saved before the check. The toast only appears when nothing was
                // published and the plain text is not blank after trimming.
                saveDraft();
                if (!published && editorHelper != null &&
                        !TextUtils.isEmpty(RichEditorController
                                .trimWhitespace(editorHelper.getPlainText()))) {
                    showShortToast("草稿已保存");
                }
                KeyboardUtils.hideKeyboardFromWindow(getActivity());
                goBack();
            }
        });
        // 发布按钮
        submitView = findView(R.id.text_view_submit);
        submitView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                submitAnswer();
            }
        });
        // 回答内容
        FrameLayout editorContainer = findView(R.id.frame_layout_answer_content);
        // The editor is null on the first view build and after releaseResources. Otherwise the
        // existing editor and its content are reused.
        if (editor == null ) {
            editor = (RichEditor) ViewInflater
                    .inflate(R.layout.item_rich_editor, editorContainer, false);
            editorContainer.addView(editor);
            // 绑定富文本控制逻辑
            editorHelper.bindViews(
                    editor,
                    findView(R.id.image_view_insert_link),
                    findView(R.id.image_view_insert_image));
            // 初始化富文本
            editor.setPlaceholder("请写回答，返回时将自动保存草稿。");
            editor.setEditorHeight(getResources().getDimensionPixelSize(R.dimen.publish_column_answer_rich_editor_height));
            // This shows the restored or draft content. Focus is requested only when that content
            // has non-blank text.
            editor.setHtml(dataHelper.getAnswerContent());
            if (!TextUtils.isEmpty(RichEditorController.trimWhitespace(editorHelper.getPlainText()))) {
                editor.focusEditor();
            }
        } else {
            // 复用已有的编辑器，先从原父布局移除
            ViewParent parent = editor.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(editor);
            }
            editorContainer.addView(editor);
            // 绑定富文本控制逻辑
            editorHelper.bindViews(
                    editor,
                    findView(R.id.image_view_insert_link),
                    findView(R.id.image_view_insert_image));
            editor.requestFocus();
        }
        answerCountView = findView(R.id.text_view_answer_content_count);
        // 监听回答内容
        bindEditorChanges();
    }

    /**
     * 刷新提交状态，并监听回答内容的变化
     */
    private void bindEditorChanges() {
        // Sets the button color and count from the current content before any change event
        // arrives.
        updateSubmitState();
        // 内容变化时更新数据、刷新提交状态
        editor.setOnInnerHTMLChangeListener(new RichEditor.OnInnerHTMLChangeListener() {
            @Override
            public void onInnerHTMLChange(String html) {
                // Keeps dataHelper in sync so onSaveState can serialize it. saveDraft reads the
                // editor's HTML directly rather than this field.
                dataHelper.setAnswerContent(html);
                updateSubmitState();
                // 保存草稿
                saveDraft();
            }
        });
    }

    /**
     * 根据回答内容更新提交按钮颜色和字数
     */
    private void updateSubmitState() {
        if (editorHelper != null) {
            // This is plain text, not HTML. For the typed text "hello", the counter reads
            // "5/5000", the same limit submitAnswer enforces.
            final String html = editorHelper.getPlainText();
            if (submitView != null) {
                if (!TextUtils.isEmpty(RichEditorController.trimWhitespace(html))) {
                    // Only the color changes. The button stays clickable, and submitAnswer itself
                    // rejects blank input with a toast.
                    submitView.setTextColor(Color.parseColor("#333333"));
                } else {
                    submitView.setTextColor(Color.parseColor("#CCCCCC"));
                }
            }
            if (answerCountView != null) {
                answerCountView.setText(String.format(Locale.getDefault(), "%d/5000", html.length()));
            }
        }
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // updateSubmitState skips these views while they are null, between view teardown and rebuild.
        submitView = null;
        answerCountView = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        PlayerEntryController.getInstance().hideEntry();
    }

    // 读取草稿列表，并恢复当前问题的草稿
    private void loadDrafts(String questionId) {
        // 从本地读取
        Gson gson = new Gson();
        // A missing preference string parses to null, which becomes an empty list.
        List<QuestionAnswerBody> dummyList = gson.fromJson(
                SharedPrefs.getInstance().getString("publish_class_question_answer_draft_list"),
                new TypeToken<List<QuestionAnswerBody>>(){}.getType());
        if (dummyList != null) {
            drafts = dummyList;
        } else {
            drafts = new ArrayList<>();
        }
        // 查找当前问题的草稿
        for (int index = drafts.size() - 1; index >= 0; index--) {
            QuestionAnswerBody draft = drafts.get(index);
            if (!TextUtils.isEmpty(questionId) && questionId.equals(draft.getQuestionId())) {
                dataHelper.setAnswerContent(draft.getAnswerContent());
                break;
            }
        }
    }

    private void saveDraftEntry(String questionId, String html) {
        // 从保存的状态恢复时草稿列表尚未读取
        if (drafts == null) {
            List<QuestionAnswerBody> savedList = new Gson().fromJson(
                    SharedPrefs.getInstance().getString("publish_class_question_answer_draft_list"),
                    new TypeToken<List<QuestionAnswerBody>>(){}.getType());
            drafts = savedList != null ? savedList : new ArrayList<QuestionAnswerBody>();
        }
        // 保存至列表
        boolean exists = false;
        // An entry that matches the question is removed after publishing or overwritten otherwise.
        // With no match and nothing published, a new entry is appended. For example, a list [A, B]
        // becomes [A] once the answer to B is published, or stays [A, B] with B's content replaced
        // while still drafting.
        for (int index = drafts.size() - 1; index >= 0; index--) {
            QuestionAnswerBody draft = drafts.get(index);
            if (!TextUtils.isEmpty(questionId) && questionId.equals(draft.getQuestionId())) {
                if (published) {
                    drafts.remove(index);
                } else {
                    draft.setAnswerContent(html);
                }
                exists = true;
                break;
            }
        }
        if (!exists && !published) {
            QuestionAnswerBody body = new QuestionAnswerBody();
            body.setQuestionId(questionId);
            body.setAnswerContent(html);
            drafts.add(body);
        }
        // 保存列表到本地
        SharedPrefs.getInstance().putString("publish_class_question_answer_draft_list", new Gson().toJson(drafts));
    }

    // 保存当前回答为草稿
    private void saveDraft() {
        // After releaseResources this returns early, so late back or cancel clicks do not write
        // drafts.
        if (editorHelper == null) {
            return;
        }
        // Stores the editor's current inner HTML, including markup, under this question id.
        saveDraftEntry(questionId, editor.getInnerHTML());
    }

    /**
     * Set while a request is in flight, so repeated taps do nothing. Every early return below
     * clears it again.
     */
    private boolean submitting = false;
    /**
     * Once true, saveDraftEntry deletes this question's draft and the "draft saved" toasts are
     * suppressed.
     */
    private boolean published = false;
    private void submitAnswer() {
        if (submitting) {
            return;
        }
        submitting = true;
        if (questionId == null) {
            submitting = false;
            return;
        }
        if (!AccountManager.getInstance().checkBoundOrPrompt()) {
            submitting = false;
            return;
        }
        if (editorHelper == null) {
            submitting = false;
            return;
        }
        // The length limit is checked against plain text, but the HTML from getHtml is what gets
        // sent.
        String answerContent = editorHelper.getPlainText();
        if (TextUtils.isEmpty(RichEditorController.trimWhitespace(answerContent))) {
            showShortToast("回答内容不能为空噢～");
            submitting = false;
            return;
        } else if (answerContent.length() > 5000) {
            showShortToast("回答内容不能多于5000字噢～");
            submitting = false;
            return;
        }
        ContentBody contentBody = new ContentBody();
        contentBody.setContent(editorHelper.getHtml());
        addSubscription(
                bindLifecycle(ApiClient.getInstance().createService(AnswerService.class)
                        .createAnswer(null, questionId, contentBody))
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .doAfterTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                submitting = false;
                            }
                        })
                        .subscribe(new rx.functions.Action1<Thread>() {
                            @Override
                            public void call(Thread thread) {
                                showShortToast("回答发布成功");
                                // Must be set before saveDraft so that the call removes the stored
                                // draft instead of updating it.
                                published = true;
                                // 清掉草稿
                                saveDraft();
                                if (thread != null) {
                                    // Broadcasts the thread's column id together with the question
                                    // id.
                                    RxBus.post(new TitledText(
                                            thread.getColumnId(),
                                            questionId));
                                }
                                // 退出当前界面
                                KeyboardUtils.hideKeyboardFromWindow(getActivity());
                                goBack();
                            }
                        }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Read back in onRestoreState under the same "data-helper" key.
        outState.putString("data-helper", new Gson().toJson(dataHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            // After this, editor and editorHelper are null too, so saveDraft and updateSubmitState
            // become no-ops.
            dataHelper.clear();
            dataHelper = null;
        }
        editor = null;
        editorHelper = null;
    }

    @Override
    public boolean onBackPressed() {
        saveDraft();
        if (!published && editorHelper != null &&
                !TextUtils.isEmpty(RichEditorController
                        .trimWhitespace(editorHelper.getPlainText()))) {
            showShortToast("草稿已保存");
        }
        KeyboardUtils.hideKeyboardFromWindow(getActivity());
        // Returns false after saving and hiding the keyboard, so the back press is not reported as
        // handled here.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publish_class_question_answer;
    }
}
