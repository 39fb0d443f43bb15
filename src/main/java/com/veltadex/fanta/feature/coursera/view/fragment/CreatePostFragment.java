/*
 * Provides the screen for writing and publishing a post in a course column: a title field and a
 * rich HTML editor, each with a live character counter, plus a submit button whose color shows
 * whether both hold non-blank text. On restore it loads the draft for the column id either from a
 * draft store named "coursera_post_create_draft" or from Gson copies kept in saved state. onPause
 * copies the current title and HTML into the draft object, and releaseResources later adds that
 * draft to the store or removes it, depending on whether the post was published or both fields are
 * empty. Submitting validates the input and calls the post service on an IO thread. On success it
 * removes the draft, posts a UrlEvent and posts a detail fragment for the new topic id.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.ContentDraft;
import com.veltadex.api.model2.CourseTopic;
import com.veltadex.api.service.PostService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.ModelListStore;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.coursera.model.PostDraft;
import com.veltadex.fanta.feature.coursera.model.event.UrlEvent;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.richeditor.helper.RichEditorController;

import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

/**
 专栏发布帖子
 */
public class CreatePostFragment extends FDFragment {

    /**
     * Read from the "param_coursera_id" argument; it keys the draft and is the target column of
     * the create call.
     */
    private String courseraId;
    private TextView submitTextView;
    private TextView backTextView;

    private EditText titleEditText;

    private RichEditor richEditor;

    /**
     * Created in onRestoreState and set to null in releaseResources, so the editor listeners that
     * call it must be detached before then, as clearRootView does.
     */
    private RichEditorController richEditorHelper;

    private FrameLayout answerContainer;
    private TextView titleCountView;
    private TextView contentCountView;
    private RelativeLayout bottomBar;

    private ModelListStore<PostDraft> draftStore;
    private PostDraft draft;

    /**
     * Guards against double submission; cleared on a validation failure or in doAfterTerminate
     * once the request ends.
     */
    private boolean submitting = false;
    /**
     * Set only by the request callbacks; saveDraftOnExit drops the draft when it is true.
     */
    private boolean published = false;
    /**
     * Set by setupRichEditor: true when an existing editor instance is moved into a new container,
     * which tells fillContent not to overwrite its live content with the draft.
     */
    private boolean reuseRichEditor = false;

    private final GKOnClickListener toolbarClickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(int resId, View view) {
            switch (resId) {
                case R.id.text_view_speech_talk_toolbar_back_text: {
                    goBack();
                    break;
                }
                case R.id.text_view_speech_talk_toolbar_submit: {
                    submitPost();
                    break;
                }
            }
        }
    };

    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the title length against 60, e.g. a 12-character title gives "12/60"; the 60
            // is display text only.
            titleCountView.setText(String.format(Locale.getDefault(), "%d/60", s.length()));
            updateSubmitColor();
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus matters: the title field hides the bottom bar, and any other view
            // with this listener (the rich editor) shows it again.
            if (hasFocus && bottomBar != null) {
                bottomBar.setVisibility(R.id.edit_text_talk_title == v.getId() ? View.GONE : View.VISIBLE);
            }
        }
    };

    private RichEditor.OnInnerHTMLChangeListener richEditorChangeListener = new RichEditor.OnInnerHTMLChangeListener() {
        @Override
        public void onInnerHTMLChange(String text) {
            updateSubmitColor();
            // Counts the plain text from the controller, not the HTML length, so markup does not
            // count toward the 5000.
            contentCountView.setText(String.format(Locale.getDefault(), "%d/5000", richEditorHelper.getPlainText().length()));
        }
    };

    public static CreatePostFragment newInstance(String courseraId) {
        CreatePostFragment fragment = new CreatePostFragment();
        Bundle args = new Bundle();
        args.putString("param_coursera_id", courseraId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.courseraId = args.getString("param_coursera_id");
        }
        // On a fresh start a new PostDraft for the column id is passed to find as a probe, and the
        // result replaces it; the code allows for a null result.
        if (savedInstanceState == null) {
            this.draftStore = new ModelListStore<>("coursera_post_create_draft");
            this.draft = new PostDraft(courseraId);
            this.draft = this.draftStore.find(this.draft);
        } else {
            Gson gson = new Gson();
            reuseRichEditor = savedInstanceState.getBoolean("is-reuse-rich-editor");
            // Fall back to fresh objects when the saved state can't be parsed
            try {
                String json = savedInstanceState.getString("sp-draft-helper");
                // A raw ModelListStore type token is used, so parsing restores the store without a
                // typed element list.
                draftStore = gson.fromJson(json, new TypeToken<ModelListStore>() {
                }.getType());
            } catch (Exception ignore) {
            } finally {
                // Any parse failure is swallowed, and the finally block makes sure a store exists
                // before the draft lookup below uses it.
                if (draftStore == null) {
                    draftStore = new ModelListStore<>("coursera_post_create_draft");
                }
            }
            try {
                String json = savedInstanceState.getString("create-post-draft");
                draft = gson.fromJson(json, new TypeToken<PostDraft>() {
                }.getType());
            } catch (Exception ignore) {
            } finally {
                // If no draft could be parsed, the same store lookup as on a fresh start is used.
                if (draft == null) {
                    draft = new PostDraft(courseraId);
                    draft = this.draftStore.find(this.draft);
                }
            }
        }
        // Must exist before initView, because setupRichEditor binds views to it.
        richEditorHelper = new RichEditorController(this);
    }

    @Override
    protected void initData() {
        super.initData();
        richEditorHelper.subscribeToImageEvents();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initToolbar();
        initForm();
    }

    private void initToolbar() {
        submitTextView = (TextView) findView(R.id.text_view_speech_talk_toolbar_submit);
        backTextView = (TextView) findView(R.id.text_view_speech_talk_toolbar_back_text);
        submitTextView.setOnClickListener(toolbarClickListener);
        backTextView.setOnClickListener(toolbarClickListener);
    }

    private void initForm() {
        bottomBar = (RelativeLayout) findView(R.id.relative_layout_bottom_bar);
        titleEditText = (EditText) findView(R.id.edit_text_talk_title);
        answerContainer = (FrameLayout) findView(R.id.frame_layout_answer_content);
        titleCountView = (TextView) findView(R.id.text_view_talk_title_count);
        contentCountView = (TextView) findView(R.id.text_view_publish_post_content_count);
        titleEditText.addTextChangedListener(titleWatcher);
        titleEditText.setOnFocusChangeListener(focusChangeListener);
        setupRichEditor();
        // setupRichEditor must run first so the editor exists and reuseRichEditor is decided
        // before fillContent reads it.
        fillContent();
    }

    private void setupRichEditor() {
        // clearRootView keeps the richEditor field, so when the view is rebuilt the same editor
        // instance lands in the else branch.
        if (richEditor == null) {
            reuseRichEditor = false;
            richEditor = (RichEditor) ViewInflater.inflate(R.layout.item_rich_editor, answerContainer, false);
            answerContainer.addView(richEditor);
            richEditor.setPlaceholder("填写帖子正文");
            richEditor.setEditorHeight(getResources().getDimensionPixelSize(R.dimen.publish_column_answer_rich_editor_height));
        } else {
            reuseRichEditor = true;
            ViewParent parent = richEditor.getParent();
            // An Android view can have only one parent; adding it to the new container without
            // removing it first throws an IllegalStateException.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(richEditor);
            }
            answerContainer.addView(richEditor);
        }
        // Connects the editor to the insert-link and insert-image buttons.
        richEditorHelper.bindViews(richEditor, findView(R.id.image_view_insert_link), findView(R.id.image_view_insert_image));
        richEditor.setOnFocusChangeListener(focusChangeListener);
        richEditor.setOnInnerHTMLChangeListener(richEditorChangeListener);
    }

    private void fillContent() {
        String title = getDraftTitle();
        String content = getDraftContent();
        titleEditText.setText(title);
        // With no draft title the field is left empty and the counter keeps its layout text.
        if (title != null) {
            titleCountView.setText(String.format(Locale.getDefault(), "%d/60", title.length()));
        }
        // Loading the draft HTML into a reused editor would discard the content it already holds.
        if (!reuseRichEditor) {
            richEditor.setHtml(content);
        }
        if (content != null) {
            // Html.fromHtml strips the markup, so the first count matches the plain-text count the
            // change listener shows afterward.
            contentCountView.setText(String.format(Locale.getDefault(), "%d/5000", Html.fromHtml(content).toString().length()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the global player entry while the form is on screen.
        PlayerEntryController.getInstance().hideEntry();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only fills the draft object; the store is written in saveDraftOnExit.
        saveDraft();
    }

    private void saveDraft() {
        String title = getTitleText();
        String content = richEditorHelper.getHtml();
        // A null draft means the store lookup found nothing, so a new one is made for this column.
        if (draft == null) {
            draft = new PostDraft(courseraId);
        }
        draft.setTitle(title);
        draft.setContent(content);
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putBoolean("is-reuse-rich-editor", reuseRichEditor);
        // Both the store and the draft are stored as Gson JSON strings and read back in
        // onRestoreState.
        outState.putString("sp-draft-helper", gson.toJson(draftStore));
        outState.putString("create-post-draft", gson.toJson(draft));
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // The listeners are removed but richEditor is kept so setupRichEditor can reuse it when
        // the view is rebuilt.
        richEditor.setOnFocusChangeListener(null);
        richEditor.setOnInnerHTMLChangeListener(null);
        titleEditText.removeTextChangedListener(titleWatcher);
        titleEditText.setOnFocusChangeListener(null);
        titleEditText = null;
        titleCountView = null;
        contentCountView = null;
        submitTextView = null;
        backTextView = null;
        bottomBar = null;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Must run before richEditorHelper is cleared; it uses the draft that onPause last filled.
        saveDraftOnExit();
        richEditorHelper = null;
        titleWatcher = null;
        focusChangeListener = null;
        richEditorChangeListener = null;
    }

    private void saveDraftOnExit() {
        // A published post or a draft with empty title and content is removed from the store;
        // otherwise the draft is stored and a "draft saved" toast is shown.
        if (published || (TextUtils.isEmpty(draft.getTitle()) && TextUtils.isEmpty(draft.getContent()))) {
            draftStore.remove(draft);
        } else {
            draftStore.add(draft);
            Toast.makeText(getContext(), "草稿已保存", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateSubmitColor() {
        // The button turns dark only when the trimmed title and the whitespace-trimmed plain text
        // are both non-empty; otherwise it is light grey.
        if (!TextUtils.isEmpty(getTitleText().trim())
                && !TextUtils.isEmpty(RichEditorController.trimWhitespace(richEditorHelper.getPlainText()))) {
            submitTextView.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        } else {
            submitTextView.setTextColor(ResourceUtils.getColor(R.color.color_cccccc));
        }
    }

    private void submitPost() {
        // The account check runs before the submitting flag is touched, so a failed check leaves
        // it unchanged.
        if (!AccountManager.getInstance().checkBoundOrPrompt()) {
            return;
        }
        if (submitting) {
            return;
        }
        submitting = true;
        // These are the same emptiness rules that updateSubmitColor uses.
        if (TextUtils.isEmpty(getTitleText().trim()) || TextUtils.isEmpty(RichEditorController.trimWhitespace(richEditorHelper.getPlainText()))) {
            showShortToast("帖子题目或帖子正文不能为空噢～");
            submitting = false;
        } else {
            // The limit uses the untrimmed plain-text length, so 5001 characters are refused even
            // if some are whitespace.
            if (richEditorHelper.getPlainText().length() > 5000) {
                showShortToast("帖子正文不能超过5000字噢～");
                submitting = false;
            } else {
                // Runs of three or more newlines collapse to two newlines plus a space, e.g.
                // "a\n\n\n\nb" becomes "a\n\n b".
                String title = getTitleText().trim().replaceAll("\\n{3,}", "\n\n ");
                String content = richEditorHelper.getHtml();
                publishPost(title, content);
            }
        }
    }

    private void publishPost(String title, String content) {
        ContentDraft draft = new ContentDraft();
        draft.setTitle(title);
        draft.setDescription(content);
        // The call runs on an IO thread and is bound to the lifecycle. On error doOnError resets
        // published and shows a toast, while ToastHttpErrorHandler also gets the error.
        // doAfterTerminate clears submitting after either outcome.
        addSubscription(bindLifecycle(ApiClient.getInstance().create(PostService.class).createCoursePost(null, courseraId, draft))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnError(new rx.functions.Action1() {
                    @Override
                    public void call(Object throwable) {
                        published = false;
                        CreatePostFragment.this.showShortToast("发布失败噢～");
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        submitting = false;
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object result) {
                        published = true;
                        CreatePostFragment.this.showShortToast("帖子发起成功");
                        draftStore.remove(CreatePostFragment.this.draft);
                        RxBus.post(new UrlEvent(courseraId));
                        // The result is cast to CourseTopic, and its id opens the detail fragment.
                        CourseraPostDetailFragment.newInstance(((CourseTopic) result).getId(), true).postEventWithoutContext();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private String getTitleText() {
        return titleEditText.getEditableText().toString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coursera_create_post;
    }

    private String getDraftTitle() {
        // Both draft getters return null when no draft exists.
        return draft == null ? null : draft.getTitle();
    }

    private String getDraftContent() {
        return draft == null ? null : draft.getContent();
    }
}
