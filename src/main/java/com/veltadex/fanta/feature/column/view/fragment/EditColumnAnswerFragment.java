/*
 * Lets the user rewrite an existing answer to a community question in a rich-text editor and
 * submit it. newInstance packs the column and question as JSON, plus the answer id and original
 * HTML, into the arguments. onRestoreState unpacks them and fills the tracker; initView then loads
 * the HTML into the editor and keeps a plain-text character count and the submit colour in step
 * with edits. A submit tap validates the plain text, sets the submitting flag and sends the editor
 * HTML through AnswerApi.updateAnswer; on success the returned answer is posted on RxBus as an
 * ItemEvent and the screen closes. onClick and onResume wrap their bodies so an analytics aspect
 * runs after each call.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veltadex.client.RetrofitClient;
import com.veltadex.client.api.AnswerApi;
import com.veltadex.a.o.model.AnswerFull;
import com.veltadex.a.o.model.ContentBody2;
import com.veltadex.a.o.model.QuestionDetail;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.common.view.style.TapDebounce;
import com.veltadex.fanta.feature.column.model.event.ItemEvent;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.richeditor.helper.RichEditorViewBinder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

/**
 * 编辑回答界面 fragment
 */

public final class EditColumnAnswerFragment extends FDFragment implements View.OnClickListener, Cancelable {

    /**
     * Parsed from the "question-detail" argument; null when that string is not valid JSON, in
     * which case the tracker records the answer with no title.
     */
    private QuestionDetail questionDetail;
    /**
     * Parsed from "column-detail"; null when that string is not valid JSON, which clears the
     * tracker's column and account.
     */
    private Course columnDetail;

    /**
     * Original answer HTML as passed in; loaded into the editor and compared with the server's
     * returned content after a successful update.
     */
    private String answerContent;
    private String answerId;

    /**
     * Blocks a second submit while one is pending; set in onClick, cleared by each failed
     * validation and by doOnTerminate when the request ends with success or error.
     */
    private boolean submitting = false;

    private TextView submitView;

    private RichEditor contentEditor;
    private RichEditorViewBinder editorHelper;

    /**
     * Both models are serialised with Gson so they travel in the argument Bundle as strings; the
     * four keys must match the ones read in onRestoreState.
     */
    public static EditColumnAnswerFragment newInstance(
            @NonNull Course columnDetail,
            @NonNull QuestionDetail questionDetail,
            String answerId,
            String answerContent) {
        Gson gson = new Gson();
        Bundle arguments = new Bundle();
        arguments.putString("column-detail", GsonInstrumentation.toJson(gson, columnDetail));
        arguments.putString("question-detail", GsonInstrumentation.toJson(gson, questionDetail));
        arguments.putString("arg_answer_id", answerId);
        arguments.putString("arg_answer_content", answerContent);
        EditColumnAnswerFragment fragment = new EditColumnAnswerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {

            answerId = arguments.getString("arg_answer_id");
            answerContent = arguments.getString("arg_answer_content");

            Gson gson = new Gson();
            // Each model is parsed in its own try, so a malformed column string does not lose the
            // question, and the reverse.
            try {
                String columnDetailString = arguments.getString("column-detail");
                columnDetail = GsonInstrumentation.fromJson(gson, columnDetailString, Course.class);
            } catch (JsonSyntaxException e) {
                columnDetail = null;
            }
            try {
                String questionDetailString = arguments.getString("question-detail");
                questionDetail = GsonInstrumentation.fromJson(gson, questionDetailString, QuestionDetail.class);
            } catch (JsonSyntaxException e) {
                questionDetail = null;
            }
        } else {
            answerId = null;
            answerContent = null;
            columnDetail = null;
            questionDetail = null;
        }


        // Tracker context is set here, before the view is built, so events fired later on this
        // page carry the column, account and answer.
        tracker.setPage("社区", "回答编辑");
        if (columnDetail != null) {
            tracker.setColumn(columnDetail.getId(), columnDetail.getName());
            // The nickname is optional: a column without an account object still records its
            // account id, with a null name.
            tracker.setAccount(columnDetail.getAccountId(), columnDetail.getAccount() != null ?
                    columnDetail.getAccount().getNickname() : null);
        } else {
            tracker.clearAccount();
            tracker.clearColumn();
        }
        if (questionDetail != null) {
            tracker.setAnswer(answerId, questionDetail.getTitle());
        } else {
            tracker.setAnswer(answerId, null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_column_answer;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 0. 标题栏相关
        findView(R.id.text_view_publish_answer_toolbar_back).setOnClickListener(this);
        submitView = (TextView) findView(R.id.text_view_publish_answer_toolbar_submit);
        submitView.setOnClickListener(this);

        // 1. 内容相关
        contentEditor = (RichEditor) findView(R.id.edit_text_publish_answer_content);
        contentEditor.setPlaceholder("请填写回答内容");
        contentEditor.setEditorHeight(getResources().getDimensionPixelSize(R.dimen.publish_column_answer_rich_editor_height));
        // The binder owns the link and image insert buttons and supplies the plain-text and HTML
        // forms of the editor content used below.
        editorHelper = new RichEditorViewBinder(this, contentEditor,
                findView(R.id.image_view_insert_link),
                findView(R.id.image_view_insert_image));

        // Must run after editorHelper and submitView are assigned, since it reads both.
        bindAnswerContent();
    }

    /**
     * The counter measures plain text, not HTML, against the 5000 limit; for example "<b>hi</b>"
     * shows 2/5000. Whitespace-only text greys the submit label, but nothing here disables it, so
     * onClick repeats the check.
     */
    private void bindAnswerContent() {
        contentEditor.setHtml(answerContent);
        contentEditor.focusEditor();
        String content = editorHelper.getPlainText();
        ((TextView) findView(R.id.text_view_publish_answer_content_count)).setText(
                String.format(Locale.getDefault(), "%d/5000", content.length()));
        if (!TextUtils.isEmpty(RichEditorViewBinder.trimWhitespace(content))) {
            submitView.setTextColor(Color.parseColor("#333333"));
        } else {
            submitView.setTextColor(Color.parseColor("#CCCCCC"));
        }


        // Recomputes the same colour and counter on every HTML change, so the display follows
        // typing and inserted links or images.
        contentEditor.setOnInnerHTMLChangeListener(new RichEditor.OnInnerHTMLChangeListener() {
            @Override
            public void onInnerHTMLChange(String text) {
                String content = editorHelper.getPlainText();
                if (!TextUtils.isEmpty(RichEditorViewBinder.trimWhitespace(content))) {
                    submitView.setTextColor(Color.parseColor("#333333"));
                } else {
                    submitView.setTextColor(Color.parseColor("#CCCCCC"));
                }
                ((TextView) findView(R.id.text_view_publish_answer_content_count)).setText(
                        String.format(Locale.getDefault(), "%d/5000", content.length()));
            }
        });
    }

    /**
     * Static description of onClick, built once when the class loads and reused to make one
     * JoinPoint per click for the click-analytics aspect.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    private static void initStaticParts() {
        Factory factory = new Factory("EditColumnAnswerFragment.java", EditColumnAnswerFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veltadex.fanta.feature.column.view.fragment.EditColumnAnswerFragment", "android.view.View", "view", "", "void"), 181);
    }

    static {
        initStaticParts();
    }

    @Override
    public void onClick(final View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            try {
                // Taps inside the debounce window do nothing, but the finally block below still
                // reports the click.
                if (TapDebounce.shouldAllowTap()) {
                    switch (view.getId()) {
                        case R.id.text_view_publish_answer_toolbar_back:
                            KeyboardUtils.hideKeyboardFromWindow(getActivity());
                            goBack();
                            break;
                        case R.id.text_view_publish_answer_toolbar_submit:
                            // 0, 登录验证
                            if (!(AccountManager.getInstance().checkBoundOrPrompt())) {
                                return;
                            }
                            if (submitting) {
                                return;
                            } else {
                                submitting = true;
                            }

                            // 1, 内容验证
                            String content = editorHelper.getPlainText();
                            if (TextUtils.isEmpty(RichEditorViewBinder.trimWhitespace(content))) {
                                showShortToast((CharSequence) "回答内容不能为空噢～");
                                submitting = false;
                                return;
                            } else if (content.length() > 5000) {
                                showShortToast((CharSequence) "回答内容不能多于5000字噢～");
                                submitting = false;
                                return;
                            }

                            publishAnswer(answerId);
                            break;
                        default:
                            break;
                    }
                }
            } finally {
                // Runs on every path, including the early returns above, so each tap reaches the
                // analytics aspect once.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            // Passes any throwable on unchanged, checked ones included, without wrapping it.
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Hides the keyboard and returns false, leaving the rest of back handling to the caller.
        KeyboardUtils.hideKeyboardFromWindow(getActivity());
        return false;
    }

    /**
     * Sends the editor HTML, not the plain text, as the new content. The request is wrapped by the
     * base fragment's bindToLifecycle and bindLifecycle; errors go to ToastHttpErrorHandler, and
     * doOnTerminate clears submitting on both success and error.
     */
    private void publishAnswer(String id) {
        final String htmlString = editorHelper.getHtml();

        ContentBody2 body = new ContentBody2();
        body.setContent(htmlString);

        // 3. 更新回答
        bindLifecycle(bindToLifecycle(RetrofitClient.getInstance()
                .create(AnswerApi.class)
                .updateAnswer(null, id, body))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        submitting = false;
                    }
                })
                .subscribe(new rx.functions.Action1<AnswerFull>() {
                    @Override
                    public void call(AnswerFull answer) {
                        showShortToast((CharSequence) "回答发布成功");
                        // A null answer still shows the toast and closes the screen, but no
                        // ItemEvent is posted.
                        if (answer != null) {
                            // 返回内容与原内容相同时，替换为本次提交的 HTML
                            if (answer.getContent() != null && answer.getContent().equals(answerContent)) {
                                answer.setContent(htmlString);
                            }
                            // Delivers the updated answer, carrying the HTML just saved when the
                            // server echoed the old content, to every ItemEvent subscriber.
                            RxBus.post(new ItemEvent(answer));
                        }
                        KeyboardUtils.hideKeyboardFromWindow(getActivity());
                        goBack();
                    }
                }, new ToastHttpErrorHandler(this)));
    }


    /**
     * Same static join point scheme as onClick, here for onResume and the fragment-lifecycle
     * aspect.
     */
    private static JoinPoint.StaticPart onResumeJoinPoint;

    private static void initJoinPoints1() {
        Factory factory = new Factory("EditColumnAnswerFragment.java", EditColumnAnswerFragment.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.column.view.fragment.EditColumnAnswerFragment", "", "", "", "void"), 266);
    }

    static {
        initJoinPoints1();
    }

    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
            try {
                super.onResume();
                // The player entry is hidden only if the fragment is visible at resume;
                // onFragmentShow hides it as well.
                if (isVisible()) {
                    PlayerEntryController.getInstance().hideEntry();
                }
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }


    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        PlayerEntryController.getInstance().hideEntry();
    }

    // 埋点切面可能抛出受检异常，这里原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
