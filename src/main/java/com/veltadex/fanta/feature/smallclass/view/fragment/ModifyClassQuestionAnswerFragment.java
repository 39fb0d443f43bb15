/*
 * Hosts a rich-text editor for changing an existing answer to a question, and submits the edited
 * HTML through the answer service. newInstance packs the column and question as JSON, plus the
 * answer id and original content, into the arguments. onRestoreState unpacks them, restores or
 * seeds the draft, fills the analytics tracker and creates the editor controller, which initData
 * and initView then start and bind. Each edit updates the draft, the submit button colour and a
 * character counter. submitAnswer checks the text, blocks double submission with a flag, and on
 * success broadcasts the updated post on RxBus and leaves.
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
import com.google.gson.JsonSyntaxException;
import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.client.v2.service.AnswerService;
import com.veltadex.api.model.ContentRequest;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.Post;
import com.veltadex.api.model.QuestionDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.richeditor.helper.RichEditorController;
import com.veltadex.fanta.feature.smallclass.model2.ItemWrapper;
import com.veltadex.fanta.feature.smallclass.comment.AnswerContent;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class ModifyClassQuestionAnswerFragment extends FDFragment implements Cancelable {

    // Static join point handed to the analytics aspect around onResume()
    private static JoinPoint.StaticPart onResumeJoinPoint = null;

    /**
     * Holds the current draft HTML; onSaveState serialises it under "data-helper" so edits survive
     * recreation, and releaseResources clears it.
     */
    private AnswerContent draftHelper;

    /**
     * Kept across view recreation: initView reattaches this same editor instead of inflating a new
     * one, so its content is not rebuilt from the draft.
     */
    private RichEditor editor;
    private RichEditorController editorHelper;
    private TextView answerCountView;
    /**
     * True from the start of submitAnswer until a check fails or the request terminates; while it
     * is true, further taps do nothing.
     */
    private boolean submitting = false;
    private TextView submitButton;
    private String answerContent; // 原始的回答内容，用来替换item中的
    /**
     * Passed to updateAnswer to select which answer is changed.
     */
    private String answerId;

    static {
        initOnResumeJoinPoint();
    }

    private static void initOnResumeJoinPoint() {
        Factory factory = new Factory("ModifyClassQuestionAnswerFragment.java", ModifyClassQuestionAnswerFragment.class);
        // The signature describes this class's public void onResume; the join point made from it
        // is what FragmentAspectj receives.
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.smallclass.view.fragment.ModifyClassQuestionAnswerFragment", "", "", "", "void"), 254);
    }

    public static ModifyClassQuestionAnswerFragment newInstance(Course2 columnDetail, QuestionDetail questionDetail, String answerId, String answerContent) {
        Gson gson = new Gson();
        Bundle data = new Bundle();
        // gson is always a Gson, so the instanceof test is always true and serialisation always
        // goes through GsonInstrumentation. The keys written here must match the ones
        // onRestoreState reads.
        data.putString("column-detail", !(gson instanceof Gson) ? gson.toJson(columnDetail) : GsonInstrumentation.toJson(gson, columnDetail));
        data.putString("question-detail", !(gson instanceof Gson) ? gson.toJson(questionDetail) : GsonInstrumentation.toJson(gson, questionDetail));
        data.putString("answer-id", answerId);
        data.putString("answer-content", answerContent);
        ModifyClassQuestionAnswerFragment fragment = new ModifyClassQuestionAnswerFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        Course2 columnDetail = null;
        QuestionDetail questionDetail = null;

        Bundle data = getArguments();
        if (data != null) {
            Gson gson = new Gson();
            try {
                // Malformed JSON leaves columnDetail null, and the tracker then clears the column
                // and author instead of setting them.
                columnDetail = !(gson instanceof Gson) ? gson.fromJson(data.getString("column-detail"), Course2.class) : GsonInstrumentation.fromJson(gson, data.getString("column-detail"), Course2.class);
            } catch (JsonSyntaxException ignored) {
            }
            try {
                questionDetail = !(gson instanceof Gson) ? gson.fromJson(data.getString("question-detail"), QuestionDetail.class) : GsonInstrumentation.fromJson(gson, data.getString("question-detail"), QuestionDetail.class);
            } catch (JsonSyntaxException ignored) {
            }
            answerId = data.getString("answer-id");
            answerContent = data.getString("answer-content");
        } else {
            answerId = null;
            answerContent = null;
        }

        // Gson returns null for a missing "data-helper" string and parse errors are swallowed, so
        // the finally block falls back to a fresh draft seeded with the original answer content.
        if (savedInstanceState != null) {
            try {
                Gson gson = new Gson();
                draftHelper = !(gson instanceof Gson) ? gson.fromJson(savedInstanceState.getString("data-helper"), AnswerContent.class) : GsonInstrumentation.fromJson(gson, savedInstanceState.getString("data-helper"), AnswerContent.class);
            } catch (Exception ignored) {
            } finally {
                if (draftHelper == null) {
                    draftHelper = new AnswerContent();
                    draftHelper.setAnswerContent(answerContent);
                }
            }
        } else {
            draftHelper = new AnswerContent();
            draftHelper.setAnswerContent(answerContent);
        }

        tracker.setPageInfo("社区", "回答编辑");

        if (columnDetail != null) {
            tracker.setColumn(columnDetail.getId(), columnDetail.getName());
            tracker.setAuthor(columnDetail.getAccountId(), columnDetail.getAccount() != null ? columnDetail.getAccount().getNickname() : null);
        } else {
            tracker.clearAuthor();
            tracker.clearColumn();
        }

        if (questionDetail != null) {
            tracker.setAnswer(answerId, questionDetail.getTitle());
        } else {
            tracker.setAnswer(answerId, null);
        }

        // Must exist before initData and initView run, since both use it without a null check.
        editorHelper = new RichEditorController(this);
    }

    @Override
    protected void initData() {
        super.initData();
        editorHelper.init();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        findView(R.id.text_view_cancel).setOnClickListener(new GKOnClickListener() {

            @Override
            protected void onClicked(int i, View v) {
                KeyboardUtils.hideKeyboardFromWindow(getActivity());
                goBack();
            }

        });

        submitButton = (TextView) findView(R.id.text_view_submit);
        submitButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                submitAnswer();
            }
        });
        final FrameLayout answerContentLayout = (FrameLayout) findView(R.id.frame_layout_answer_content);
        // The first time, the editor is inflated and filled from the draft. Later, the existing
        // editor is detached from its old parent first, because Android's addView throws if the
        // child already has a parent.
        if (editor == null) {
            editor = (RichEditor) ViewInflater.inflate(
                    R.layout.item_rich_editor, answerContentLayout, false);
            answerContentLayout.addView(editor);
            editor.setPlaceholder("请填写回答内容");
            editor.setEditorHeight(getResources().getDimensionPixelSize(R.dimen.publish_column_answer_rich_editor_height));
            editor.setHtml(draftHelper.getAnswerContent());
            editor.focusEditor();
        } else {
            ViewParent viewParent = editor.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(editor);
            }
            answerContentLayout.addView(editor);
            editor.requestFocus();
        }
        answerCountView = (TextView) findView(R.id.text_view_answer_content_count);
        editorHelper.bind(editor, findView(R.id.image_view_insert_link), findView(R.id.image_view_insert_image));
        initEditorListener();
    }

    private void initEditorListener() {
        // Called once before the listener is set, so the button colour and counter match the
        // initial draft.
        updateAnswerState();
        editor.setOnInnerHTMLChangeListener(new RichEditor.OnInnerHTMLChangeListener() {
            @Override
            public void onInnerHTMLChange(String html) {
                // Each change is copied into the draft so onSaveState captures the latest HTML.
                draftHelper.setAnswerContent(html);
                updateAnswerState();
            }
        });
    }

    private void updateAnswerState() {
        // The null checks cover calls after clearRootView or releaseResources, which null these
        // fields. Example: plain text of two spaces trims to empty, so the button turns grey, yet
        // the counter reads 2/5000 because it counts the untrimmed length.
        if (editorHelper != null) {
            String plainText = editorHelper.getPlainText();

            if (submitButton != null) {
                if (!TextUtils.isEmpty(RichEditorController.trimWhitespace(plainText))) {
                    submitButton.setTextColor(Color.parseColor("#333333"));
                } else {
                    submitButton.setTextColor(Color.parseColor("#CCCCCC"));
                }
            }

            if (answerCountView != null) {
                answerCountView.setText(String.format(Locale.getDefault(), "%d/5000", plainText.length()));
            }
        }
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Only the views are dropped, so updateAnswerState skips them; editor stays so initView
        // can reattach it.
        submitButton = null;
        answerCountView = null;
    }

    @Override
    public void onResume() {
        // super.onResume and hiding the player entry run first. The finally block reports to the
        // analytics aspect even if they throw, and wraps any Throwable from the aspect in a
        // RuntimeException.
        JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
        try {
            super.onResume();
            PlayerEntryController.getInstance().hideEntry();
        } finally {
            try {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            } catch (Throwable th) {
                throw new RuntimeException(th);
            }
        }
    }

    private void submitAnswer() {
        if (submitting) {
            return;
        }
        // Set before the checks, so every early return below has to reset it; a missed reset would
        // block all later submits.
        submitting = true;

        if (!AccountManager.getInstance().checkBoundOrPrompt()) {
            submitting = false;
            return;
        }

        if (editor == null) {
            submitting = false;
            return;
        }

        String plainText = editorHelper.getPlainText();

        if (TextUtils.isEmpty(RichEditorController.trimWhitespace(plainText))) {
            showShortToast((CharSequence) "回答内容不能为空噢～");
            submitting = false;
            return;
        }

        // The limit applies to the untrimmed plain text, so 5001 characters are rejected even if
        // many of them are spaces.
        if (plainText.length() > 5000) {
            showShortToast((CharSequence) "回答内容不能多于5000字噢～");
            submitting = false;
            return;
        }

        // The HTML is sent, not the plain text. It is final so the success callback can write it
        // into the returned post.
        final String html = editorHelper.getHtml();

        ContentRequest contentRequest = new ContentRequest();
        contentRequest.setContent(html);

        addSubscription(bindLifecycle(ApiClient.getInstance()
                .createService(AnswerService.class)
                .updateAnswer(null, answerId, contentRequest))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnTerminate(new rx.functions.Action0() {
                    // doOnTerminate fires on both completion and error, so submitting is
                    // re-enabled either way.
                    @Override
                    public void call() {
                        submitting = false;
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object object) {
                        onPostCreated((Post) object);
                    }

                    public void onPostCreated(Post post) {

                        showShortToast((CharSequence) "回答发布成功");

                        if (post != null) {
                            // If the returned post still carries the original content, it is
                            // replaced with the submitted HTML so listeners receive the edited
                            // text. Example: original "<p>a</p>", edited "<p>b</p>": a returned
                            // content of "<p>a</p>" becomes "<p>b</p>" before RxBus.post.
                            if (post.getContent() != null && post.getContent().equals(answerContent)) {
                                post.setContent(html);
                            }
                            RxBus.post(new ItemWrapper(post));
                        }

                        KeyboardUtils.hideKeyboardFromWindow(getActivity());
                        goBack();
                    }
                }, new ToastHttpErrorHandler(this)));
    }


    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // Only the draft is saved; the arguments already carry the column, question, id and
        // original content.
        outState.putString("data-helper", !(gson instanceof Gson) ? gson.toJson(draftHelper) : GsonInstrumentation.toJson(gson, draftHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (draftHelper != null) {
            draftHelper.clear();
            draftHelper = null;
        }

        editor = null;
        editorHelper = null;
    }

    @Override
    public boolean onBackPressed() {
        // Hides the keyboard whenever a back press reaches this fragment.
        KeyboardUtils.hideKeyboardFromWindow(getActivity());
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_class_question_answer;
    }
}
