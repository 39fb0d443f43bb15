/*
 * Runs a screen for asking a question in one class: the user enters a title and rich-text content,
 * can mark the question anonymous when that is allowed, and submits it to the question service.
 * Arguments from newInstance are read back in onRestoreState, which also loads or deserializes the
 * draft. initView builds the title bar and the form, then fills them from that draft. onPause
 * copies the current input into the draft, and releaseResources keeps the draft in the store or
 * removes it, depending on whether publishing succeeded. Counters, submit colour and bottom-bar
 * visibility follow the listeners as the user types and moves focus.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.client.v2.service.QuestionService;
import com.veltadex.api.model.ArticleDraft;
import com.veltadex.api.model.PostRequest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.ModelListStore;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.richeditor.helper.RichEditorController;
import com.veltadex.fanta.feature.smallclass.model.ColumnTarget;

import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

/**
 * 发起提问
 */
public final class CreateQuestionFragment extends FDFragment {

    /**
     * Kept across clearRootView, so a rebuilt view can take this same editor instance and its
     * content instead of inflating a new one.
     */
    private RichEditor richEditor;

    private EditText titleEditText;
    private FrameLayout editorContainer;
    private TextView cancelView;
    private ConstraintLayout bottomBarLayout;
    private TextView titleView7;
    private TextView submitView;
    private TextView titleCountView;
    private TextView contentCountView;
    private TextView anonymityTextView;
    private ImageView anonymityImageView;

    /**
     * Persistent list of drafts under the store name "class_question_create_draft"; drafts are
     * looked up by a ColumnTarget built from the class id.
     */
    private ModelListStore<ColumnTarget> draftHelper;
    /**
     * Draft for this class: the title goes in title and the editor HTML goes in subtitle. It is
     * null when the store has no match, until saveDraft creates one.
     */
    private ColumnTarget draft;
    private RichEditorController richEditorHelper;

    private String classId;
    private String assistantName;
    private String gender;
    private boolean isSupportAnonymous;
    private boolean toQuestionHomePage;

    private boolean isAnonymous = false;
    /**
     * Set before validation and cleared on every exit path, so repeated taps on submit cannot
     * start a second request.
     */
    private boolean isSubmitting = false;
    /**
     * Decides in releaseResources whether the draft is removed or kept.
     */
    private boolean isPublished = false;
    /**
     * Set by setupRichEditor; tells restoreDraft not to overwrite the reused editor's HTML.
     */
    private boolean isReuseRichEditor = false;

    /**
     * The askerName argument is stored under "assistant-name"; all five keys must match those read
     * in onRestoreState.
     */
    public static CreateQuestionFragment newInstance(
            String classId,
            String askerName,
            String askerGender,
            boolean isSupportAnonymous,
            boolean toQuestionHomePage) {
        Bundle arguments = new Bundle();
        arguments.putString("class-id", classId);
        arguments.putString("assistant-name", askerName);
        arguments.putString("gender", askerGender);
        arguments.putBoolean("is-support-anonymous", isSupportAnonymous);
        arguments.putBoolean("to-question-home-page", toQuestionHomePage);
        CreateQuestionFragment fragment = new CreateQuestionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            classId = arguments.getString("class-id");
            assistantName = arguments.getString("assistant-name");
            gender = arguments.getString("gender");
            isSupportAnonymous = arguments.getBoolean("is-support-anonymous");
            toQuestionHomePage = arguments.getBoolean("to-question-home-page");
        }

        // On a fresh start the draft is taken from the persistent store. On recreation it comes
        // from the JSON that onSaveState wrote.
        if (savedInstanceState == null) {
            draftHelper = new ModelListStore<>("class_question_create_draft");
            draft = draftHelper.find(new ColumnTarget(classId));
        } else {
            Gson gson = new Gson();
            isAnonymous = savedInstanceState.getBoolean("is-anonymous");
            isReuseRichEditor = savedInstanceState.getBoolean("is-reuse-rich-editor");
            try {
                // Any parse failure is ignored; the finally block falls back to a new store with
                // the same name, so draftHelper is never null afterwards.
                draftHelper = gson.fromJson(
                        savedInstanceState.getString("sp-draft-helper"),
                        new TypeToken<ModelListStore<ColumnTarget>>() {
                        }.getType());
            } catch (Exception ignored) {
            } finally {
                if (draftHelper == null) {
                    draftHelper = new ModelListStore<>("class_question_create_draft");
                }
            }

            try {
                draft = gson.fromJson(
                        savedInstanceState.getString("create-question-draft"),
                        new TypeToken<ColumnTarget>() {
                        }.getType());
            } catch (Exception ignored) {
            } finally {
                // When no saved draft can be parsed, the lookup in the store by class id is used
                // instead, as on a fresh start.
                if (draft == null) {
                    draft = draftHelper.find(new ColumnTarget(classId));
                }
            }
        }

        richEditorHelper = new RichEditorController(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_question;
    }

    @Override
    protected void initData() {
        super.initData();
        richEditorHelper.subscribeToImageEvents();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitleBar();
        initForm();
    }

    private void initTitleBar() {
        titleView7 = (TextView) findView(R.id.text_view_title);

        submitView = (TextView) findView(R.id.text_view_submit);
        cancelView = (TextView) findView(R.id.text_view_cancel);

        String title = ResourceUtils.getString(R.string.column_create_question_title);
        // Any gender other than exactly "male", null included, gives the pronoun "她"; the pronoun
        // and the assistant name fill the two slots of the title format.
        if ("male".equals(gender)) {
            title = String.format(Locale.getDefault(), title, "他", assistantName);
        } else {
            title = String.format(Locale.getDefault(), title, "她", assistantName);
        }
        titleView7.setText(title);
        submitView.setOnClickListener(onClickListener);
        cancelView.setOnClickListener(onClickListener);
    }

    private void initForm() {
        bottomBarLayout = (ConstraintLayout) findView(R.id.constraint_layout_bottom_bar);

        titleEditText = (EditText) findView(R.id.edit_text_title);
        titleCountView = (TextView) findView(R.id.text_view_title_count);
        titleEditText.addTextChangedListener(titleTextWatcher);
        titleEditText.setOnFocusChangeListener(focusChangeListener);

        editorContainer = (FrameLayout) findView(R.id.frame_layout_answer_content);
        contentCountView = (TextView) findView(R.id.text_view_content_count);
        // The anonymity controls are shown and wired only when anonymity is supported; otherwise
        // isAnonymous stays false.
        updateAnonymity();
        setupRichEditor();

        // 还原草稿。
        restoreDraft();
    }

    private void updateAnonymity() {
        if (isSupportAnonymous) {
            anonymityTextView = (TextView) findView(R.id.text_view_anonymity);
            anonymityImageView = (ImageView) findView(R.id.image_view_anonymity);
            anonymityTextView.setVisibility(View.VISIBLE);
            anonymityImageView.setVisibility(View.VISIBLE);
            // Re-run after each toggle, so the selected state of the icon mirrors isAnonymous.
            anonymityImageView.setSelected(isAnonymous);
            anonymityImageView.setOnClickListener(onClickListener);
        }
    }

    private void setupRichEditor() {
        // First build: inflate a new editor. Later builds, after clearRootView has kept the field,
        // detach the existing editor from its old parent before adding it here, because a view can
        // have only one parent.
        if (richEditor == null) {
            isReuseRichEditor = false;
            richEditor = (RichEditor) ViewInflater.inflate(R.layout.item_rich_editor, editorContainer, false);
            editorContainer.addView(richEditor);
            richEditor.setPlaceholder("提出好问题，被回答的可能性更高");
            richEditor.setEditorHeight(getResources().getDimensionPixelSize(
                    R.dimen.publish_column_answer_rich_editor_height));
        } else {
            isReuseRichEditor = true;
            ViewParent parent = richEditor.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(richEditor);
            }
            editorContainer.addView(richEditor);
        }
        // The controller is re-bound on each build so that it drives the editor now shown,
        // together with the link and image buttons of the current layout.
        richEditorHelper.bindViews(richEditor, findView(R.id.image_view_insert_link), findView(R.id.image_view_insert_image));
        richEditor.setOnFocusChangeListener(focusChangeListener);
        richEditor.setOnInnerHTMLChangeListener(richEditorListener);
    }

    /**
     * Must run after setupRichEditor, since it reads isReuseRichEditor. The counters are only set
     * when the draft has a value; for example, a stored title of 12 characters shows "12/30".
     */
    private void restoreDraft() {
        String draftTitle = getDraftTitle();     // 获取草稿标题。
        String draftContent = getDraftContent(); // 获取草稿内容。

        titleEditText.setText(draftTitle);

        if (draftTitle != null) {
            titleCountView.setText(String.format(Locale.getDefault(), "%d/30", draftTitle.length()));
        }

        // A reused editor still holds what the user typed, which may be newer than the draft, so
        // its HTML is left alone.
        if (!isReuseRichEditor) {
            richEditor.setHtml(draftContent);
        }

        if (draftContent != null) {
            contentCountView.setText(String.format(Locale.getDefault(), "%d/1500", draftContent.length()));
        }
    }

    private GKOnClickListener onClickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(int identifier, View v) {
            switch (identifier) {
                case R.id.text_view_cancel:
                    goBack();
                    break;

                case R.id.text_view_submit:
                    submitQuestion();
                    break;

                case R.id.image_view_anonymity:
                    // Flips the flag and refreshes the icon; the value is sent with the request
                    // and saved in onSaveState.
                    isAnonymous = !isAnonymous;
                    updateAnonymity();
                    break;

                default:
                    break;
            }
        }
    };

    private void submitQuestion() {
        // When the account check fails, the method returns before isSubmitting is set, so no reset
        // is needed.
        if (!AccountManager.getInstance().checkBoundOrPrompt()) {
            return;
        }

        if (isSubmitting) {
            return;
        }

        isSubmitting = true;

        String questionTitle = getTitleText(); // 获取问题标题。
        questionTitle = questionTitle.trim();
        // Only used for the emptiness check: inner HTML with whitespace trimmed. The content that
        // is sent comes from richEditorHelper.getHtml().
        String questionContent = RichEditorController.trimWhitespace(richEditor.getInnerHTML());
        if (TextUtils.isEmpty(questionTitle) || TextUtils.isEmpty(questionContent)) {
            showShortToast("提问标题或补充说明不能为空噢～");
            isSubmitting = false;
            return;
        }
        // Counted on the trimmed title; for example, "  short  " has 5 characters and is rejected.
        if (questionTitle.length() < 10) {
            showShortToast("提问标题不能少于10个字噢～");
            isSubmitting = false;
            return;
        }
        // This limit is measured on the trimmed plain text, the text the on-screen counter counts,
        // so markup does not count toward it.
        if (RichEditorController.trimWhitespace(richEditorHelper.getPlainText()).length() > 1500) {
            showShortToast("提问补充说明不能多于1500个字噢～");
            isSubmitting = false;
            return;
        }

        // 发布问题。
        questionTitle = questionTitle.replaceAll("\\n{3,}", "\n\n ");
        publishQuestion(questionTitle, richEditorHelper.getHtml());
    }

    /**
     * A failure triggers both the doOnError toast and the ToastHttpErrorHandler. doAfterTerminate
     * clears isSubmitting after either success or error, so the user can submit again.
     */
    private void publishQuestion(String questionTitle, String questionContent) {
        PostRequest postRequest = new PostRequest();
        postRequest.setTitle(questionTitle);
        postRequest.setContent(questionContent);
        postRequest.setAnonymous(isAnonymous);

        addSubscription(bindLifecycle(ApiClient.getInstance().createService(QuestionService.class)
                .createQuestion(null, classId, postRequest))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        isPublished = false;
                        showShortToast("发布失败噢～");
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        isSubmitting = false;
                    }
                })
                .subscribe(new rx.functions.Action1<ArticleDraft>() {
                    @Override
                    public void call(final ArticleDraft articleDraft) {
                        isPublished = true;
                        showShortToast("问题发起成功");

                        // The draft is removed from the store at once, and isPublished makes
                        // releaseResources remove it again instead of saving it.
                        draftHelper.remove(draft);

                        // Either posts an event to open the class question home page with "全部" and
                        // true, or closes this screen.
                        if (toQuestionHomePage) {
                            ClassQuestionHomeFragment.newInstance(classId, "全部", true).postEventWithoutContext();
                        } else {
                            goBack();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));

    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // The editor can be null if the fragment is shown before initView has built it.
        if (richEditor != null) {
            richEditor.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerEntryController.getInstance().hideEntry();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only copies input into the in-memory draft; writing it to the store happens in
        // releaseResources.
        saveDraft();
    }

    private void saveDraft() {
        String questionTitle = getTitleText(); // 获取提问标题。
        String questionContent = richEditorHelper.getHtml(); // 获取提问内容。

        // Creates a draft for this class when none was found, so that releaseResources always has
        // one to check.
        if (draft == null) {
            draft = new ColumnTarget(classId);
        }
        draft.setTitle(questionTitle);
        draft.setSubtitle(questionContent);
    }

    /**
     * The draft store and the draft go through Gson as JSON strings; onRestoreState parses them
     * back with matching TypeTokens.
     */
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putBoolean("is-anonymous", isAnonymous);
        outState.putBoolean("is-reuse-rich-editor", isReuseRichEditor);
        outState.putString("sp-draft-helper", gson.toJson(draftHelper));
        outState.putString("create-question-draft", gson.toJson(draft));
    }

    @Override
    protected void clearRootView() {
        // Listeners are detached before the views are nulled; richEditor, bottomBarLayout and
        // editorContainer are not cleared here.
        super.clearRootView();
        titleEditText.removeTextChangedListener(titleTextWatcher);
        richEditor.setOnInnerHTMLChangeListener(null);
        titleEditText.setOnFocusChangeListener(null);
        richEditor.setOnFocusChangeListener(null);
        cancelView = null;
        titleEditText = null;
        submitView = null;
        titleView7 = null;
        titleCountView = null;
        contentCountView = null;
        anonymityTextView = null;
        anonymityImageView = null;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Saves the draft when publishing did not succeed and either title or content is
        // non-empty; otherwise it is removed from the store, which also drops an older copy.
        if (!isPublished && (
                !TextUtils.isEmpty(draft.getTitle()) || !TextUtils.isEmpty(draft.getSubtitle())
        )) {
            draftHelper.add(draft);
            Toast.makeText(getContext(), "草稿已保存", Toast.LENGTH_SHORT).show();
        } else {
            draftHelper.remove(draft);
        }
        // Clearing the listener fields here means later callbacks can no longer reach this
        // fragment through them.
        draft = null;
        draftHelper = null;
        richEditorHelper = null;
        onClickListener = null;
        titleTextWatcher = null;
        focusChangeListener = null;
        richEditorListener = null;
    }

    private TextWatcher titleTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the raw length of the title against 30; for example, 8 characters give "8/30".
            titleCountView.setText(String.format(Locale.getDefault(), "%d/30", s.length()));
            updateSubmitColor();
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only a gain of focus matters: the bottom bar is hidden while the title has focus and
            // shown when another view, such as the editor, gets focus.
            if (hasFocus && bottomBarLayout != null) {
                bottomBarLayout.setVisibility(R.id.edit_text_title == (v.getId()) ? View.GONE : View.VISIBLE);
            }
        }
    };

    private RichEditor.OnInnerHTMLChangeListener richEditorListener = new RichEditor.OnInnerHTMLChangeListener() {
        @Override
        public void onInnerHTMLChange(String text) {
            // Counts the plain text of the editor, not its HTML, against the 1500 limit.
            contentCountView.setText(String.format(Locale.getDefault(), "%d/1500",
                    richEditorHelper.getPlainText().length()));
            updateSubmitColor();
        }
    };

    /**
     * Dark text when both the trimmed title and the trimmed plain content are non-empty, grey
     * otherwise. Only the colour changes; submitQuestion still does the full validation.
     */
    private void updateSubmitColor() {
        String title = getTitleText().trim();
        if (!TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(RichEditorController.trimWhitespace(richEditorHelper.getPlainText()))) {
            submitView.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        } else {
            submitView.setTextColor(ResourceUtils.getColor(R.color.color_cccccc));
        }
    }

    private String getTitleText() {
        // Returns "" once clearRootView has nulled the field, so callers can always call trim on
        // the result.
        return titleEditText != null ? titleEditText.getEditableText().toString() : "";
    }

    private String getDraftTitle() {
        return draft == null ? null : draft.getTitle();
    }

    private String getDraftContent() {
        return draft == null ? null : draft.getSubtitle();
    }

}
