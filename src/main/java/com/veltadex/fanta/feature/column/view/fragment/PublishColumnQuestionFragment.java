/*
 * Lets a user write a question for a column, with a plain title field and a rich-text description,
 * and publishes it through the question API. initView reads the values stored by newInstance and
 * builds the screen. restoreDraft then fills both editors from a JSON draft in SharedPrefs and
 * attaches change listeners that recount characters, recolor the submit button and rewrite the
 * draft on every edit. onClick validates the input and calls publishQuestion, whose success sets
 * published, clears the stored draft and hands a list screen for the same column to
 * postEventWithoutContext. The submitting and published flags are shared between the click
 * handler, the editor listeners and the request callbacks.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.client.RetrofitClient;
import com.veltadex.client.api.QuestionApi;
import com.veltadex.a.o.model.ColumnDraft;
import com.veltadex.a.o.model.PostRequest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.PublishQuestionDraft;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.common.view.style.TapDebounce;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.richeditor.helper.RichEditorViewBinder;

import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

public final class PublishColumnQuestionFragment extends FDFragment implements View.OnClickListener, Cancelable {

    private TextView cancelView;
    private TextView submitView;
    private TextView titleCountView;
    private EditText questionTitleEdit;
    private TextView contentCountView;
    private RichEditor questionContentEditor;
    private RelativeLayout bottomBar;
    private LinearLayout anonymousLayout;
    private CheckBox anonymousCheckBox;

    private String columnId;
    private String assistantName;
    private String gender;
    private boolean isSupportAnonymous;
    private RichEditorViewBinder richEditorHelper;

    /**
     * Stops a second submission while one is pending. It is set once submit passes the
     * bound-account check, and cleared on each validation failure and when the request terminates,
     * whether by success or error.
     */
    private boolean submitting = false;

    /**
     * Set only after a successful publish. From then on, edits in either editor store an empty
     * draft instead of the current text.
     */
    private boolean published = false;

    /**
     * Packs the four values into the arguments bundle, and onRestoreState reads them back by the
     * same keys, so a key renamed in one place must be renamed in the other.
     */
    public static PublishColumnQuestionFragment newInstance(String columnId, String assistantName, String assistantGender, boolean isSupportAnonymous) {
        Bundle args = new Bundle();
        args.putString("arg_column_id", columnId);
        args.putString("arg_assistant_name", assistantName);
        args.putString("arg_gender", assistantGender);
        args.putBoolean("arg_is_support_anonymous", isSupportAnonymous);
        PublishColumnQuestionFragment fragment = new PublishColumnQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments every field falls back to null or false, which hides the anonymous
        // option and picks the second pronoun for the title.
        if (null != bundle) {
            columnId = bundle.getString("arg_column_id");
            assistantName = bundle.getString("arg_assistant_name");
            gender = bundle.getString("arg_gender");
            isSupportAnonymous = bundle.getBoolean("arg_is_support_anonymous");
        } else {
            columnId = null;
            assistantName = null;
            gender = null;
            isSupportAnonymous = false;
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        cancelView = (TextView) findView(R.id.text_view_cancel);
        submitView = (TextView) findView(R.id.text_view_submit);
        titleCountView = (TextView) findView(R.id.text_view_question_title_count);
        questionTitleEdit = (EditText) findView(R.id.edit_text_question_title);
        contentCountView = (TextView) findView(R.id.text_view_question_content_count);
        questionContentEditor = (RichEditor) findView(R.id.edit_text_question_content);
        bottomBar = (RelativeLayout) findView(R.id.relative_layout_bottom_bar);
        anonymousLayout = (LinearLayout) findView(R.id.linear_layout_is_support_anonymous);
        anonymousCheckBox = (CheckBox) findView(R.id.check_box_is_support_anonymous);

        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        questionTitleEdit.setOnFocusChangeListener(focusChangeListener);
        questionContentEditor.setOnFocusChangeListener(focusChangeListener);
        TextView titleView = (TextView) findView(R.id.text_view_title);
        String format = ResourceUtils.getString(R.string.column_create_question_title);
        // Only the exact string "male" picks the first pronoun; null, empty or any other value
        // picks the second. The pronoun goes into the format string ahead of the assistant name.
        if ("male".equals(gender)) {
            titleView.setText(String.format(format, "他", assistantName));
        } else {
            titleView.setText(String.format(format, "她", assistantName));
        }

        questionContentEditor.setPlaceholder("提出好问题，被回答的可能性更高");
        questionContentEditor.setEditorHeight(getResources().getDimensionPixelSize(R.dimen.publish_column_answer_rich_editor_height));

        // This must be created before restoreDraft runs, because that method reads plain text
        // through richEditorHelper.
        richEditorHelper = new RichEditorViewBinder(this,
                questionContentEditor,
                findView(R.id.image_view_insert_link),
                findView(R.id.image_view_insert_image));

        // The checkbox starts unchecked each time the view is built, so a question is not
        // anonymous unless the user ticks it.
        if (isSupportAnonymous) {
            anonymousLayout.setVisibility(View.VISIBLE);
            anonymousCheckBox.setChecked(false);
        } else {
            anonymousLayout.setVisibility(View.GONE);
        }

        // Runs last because it needs the editors, the count views, submitView and richEditorHelper
        // to exist already.
        restoreDraft();
    }

    private void restoreDraft() {
        final Gson gson = new Gson();
        // Gson returns null for a null string, which happens when no draft has been saved yet; the
        // check below turns that into an empty draft.
        final String json = SharedPrefs.getInstance().getString("colum_publish_question_draft");
        questionDraft = gson.fromJson(json, new TypeToken<PublishQuestionDraft>() {
        }.getType());
        if (null == questionDraft) {
            questionDraft = new PublishQuestionDraft();
        }
        questionTitleEdit.setText(questionDraft.getTitle());
        // Counts the restored title in characters against the 30 shown on screen. This number is
        // display only, and submit checks just the lower bound of 10.
        titleCountView.setText(String.format(Locale.getDefault(), "%d/30", questionTitleEdit.length()));
        questionContentEditor.setHtml(questionDraft.getDescription());
        // The description counter uses the plain text from richEditorHelper, not the HTML, so
        // markup does not count toward the 1500.
        contentCountView.setText(String.format(Locale.getDefault(), "%d/1500", richEditorHelper.getPlainText().length()));

        // 根据内容是否编辑，提问按钮显示不同的颜色
        String content = richEditorHelper.getPlainText();
        // The submit button is drawn dark only when both the trimmed title and the
        // whitespace-trimmed description are non-empty, and light grey otherwise. Both listeners
        // below repeat the same test.
        if (TextUtils.isEmpty(getTextOf(questionTitleEdit).trim()) ||
                TextUtils.isEmpty(RichEditorViewBinder.trimWhitespace(content))) {
            submitView.setTextColor(Color.parseColor("#CCCCCC"));
        } else {
            submitView.setTextColor(Color.parseColor("#333333"));
        }

        // The listeners are attached only after the restored text is set, so restoring a draft
        // does not itself trigger a save.
        questionTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                titleCountView.setText(String.format(Locale.getDefault(), "%d/30", e.length()));

                // 根据内容是否编辑，提问按钮显示不同的颜色
                String content = richEditorHelper.getPlainText();
                if (TextUtils.isEmpty(getTextOf(questionTitleEdit).trim()) ||
                        TextUtils.isEmpty(RichEditorViewBinder.trimWhitespace(content))) {
                    submitView.setTextColor(Color.parseColor("#CCCCCC"));
                } else {
                    submitView.setTextColor(Color.parseColor("#333333"));
                }

                // Each edit rewrites the whole draft, the title plus the description's HTML, so
                // the stored draft mirrors both editors until a publish, after which it is stored
                // empty.
                if (!published) {
                    saveDraft(getTextOf(questionTitleEdit), richEditorHelper.getHtml());
                } else {
                    saveDraft(null, null);
                }
            }
        });
        // Fires when the editor's HTML changes and mirrors the title watcher: recount, recolor,
        // then save the draft.
        questionContentEditor.setOnInnerHTMLChangeListener(new RichEditor.OnInnerHTMLChangeListener() {
            @Override
            public void onInnerHTMLChange(String html) {
                String content = richEditorHelper.getPlainText();
                contentCountView.setText(String.format(Locale.getDefault(), "%d/1500", content.length()));

                // 根据内容是否编辑，提问按钮显示不同的颜色
                if (TextUtils.isEmpty(getTextOf(questionTitleEdit).trim()) ||
                        TextUtils.isEmpty(RichEditorViewBinder.trimWhitespace(richEditorHelper.getPlainText()))) {
                    submitView.setTextColor(Color.parseColor("#CCCCCC"));
                } else {
                    submitView.setTextColor(Color.parseColor("#333333"));
                }

                if (!published) {
                    saveDraft(getTextOf(questionTitleEdit), richEditorHelper.getHtml());
                } else {
                    saveDraft(null, null);
                }
            }
        });
    }

    /**
     * Shared by both editors. Focusing the title hides the bottom bar and focusing the description
     * shows it; losing focus leaves the bar as it was.
     */
    private final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus && null != bottomBar) {
                bottomBar.setVisibility(R.id.edit_text_question_title == view.getId() ?
                        View.GONE :
                        View.VISIBLE);
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        // Hides the keyboard and returns false, so the back press is not reported as handled here.
        KeyboardUtils.hideKeyboardFromWindow(getActivity());
        return false;
    }

    @Override
    public void onClick(View v) {
        // Taps that TapDebounce rejects are ignored entirely, for both buttons.
        if (TapDebounce.shouldAllowTap()) {
            int id = v.getId();
            if (id == R.id.text_view_cancel) {
                goBack();
                KeyboardUtils.hideKeyboardFromWindow(getActivity());
                // Cancel saves the on-screen title and HTML even after a publish, so leaving this
                // way stores whatever text is showing as the draft.
                saveDraft(getTextOf(questionTitleEdit), richEditorHelper.getHtml());
            } else if (id == R.id.text_view_submit) {
                // Nothing happens unless checkBoundOrPrompt returns true, and in that case the
                // keyboard also stays open.
                if (AccountManager.getInstance().checkBoundOrPrompt()) {
                    if (submitting) {
                        return;
                    }
                    submitting = true;
                    // Checks run in this order: empty title or description, then a title under 10
                    // trimmed characters, then a description over 1500 trimmed plain-text
                    // characters. Each failure shows a toast and clears submitting; for example, a
                    // 9-character title fails the second check even when the description is valid.
                    if (TextUtils.isEmpty(getTextOf(questionTitleEdit).trim()) ||
                            TextUtils.isEmpty(RichEditorViewBinder.trimWhitespace(richEditorHelper.getPlainText()))) {
                        showShortToast((CharSequence) "提问标题或补充说明不能为空噢～");
                        submitting = false;
                    } else {
                        if (getTextOf(questionTitleEdit).trim().length() < 10) {
                            showShortToast((CharSequence) "提问标题不能少于10个字噢～");
                            submitting = false;
                        } else if (RichEditorViewBinder.trimWhitespace(richEditorHelper.getPlainText()).length() > 1500) {
                            showShortToast((CharSequence) "提问补充说明不能多于1500个字噢～");
                            submitting = false;
                        } else {
                            // In the trimmed title, each run of three or more newlines becomes two
                            // newlines and a space, so "a\n\n\n\nb" becomes "a\n\n b". The
                            // description is sent as HTML.
                            publishQuestion(getTextOf(questionTitleEdit).trim().replaceAll("\\n{3,}", "\n\n "),
                                    richEditorHelper.getHtml());
                        }
                    }
                    KeyboardUtils.hideKeyboardFromWindow(getActivity());
                }
            }
        }
    }

    private void publishQuestion(String title, String description) {
        PostRequest questionData = new PostRequest();
        questionData.setTitle(title);
        questionData.setContent(description);
        // The question is marked anonymous only when the option was shown and its box is ticked.
        questionData.setAnonymous(anonymousLayout.getVisibility() == View.VISIBLE && anonymousCheckBox.isChecked());
        addSubscription(
                bindLifecycle(RetrofitClient.getInstance()
                        .create(QuestionApi.class)
                        .createQuestion(null, columnId, questionData)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                )
                        .doOnTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // doOnTerminate runs on both completion and error, so submitting
                                // is cleared however the request ends.
                                submitting = false;
                            }
                        })
                        .subscribe(new rx.functions.Action1<ColumnDraft>() {
                            @Override
                            public void call(ColumnDraft offlineQuestion) {
                                // Set before the draft is cleared, so any later edit also keeps
                                // the stored draft empty.
                                published = true;
                                showShortToast((CharSequence) "提问发布成功");
                                saveDraft(null, null);
                                // The list fragment is built with the first tab title and
                                // needPopTwo set to true.
                                QuestionAndAnswerListFragment.newInstance(columnId, "全部", true).postEventWithoutContext();
                            }
                        }, new ToastHttpErrorHandler(PublishColumnQuestionFragment.this))
        );
    }

    /**
     * Created in restoreDraft and reused by every saveDraft call, so saveDraft must not run before
     * restoreDraft has set it.
     */
    private PublishQuestionDraft questionDraft;

    /**
     * Requires questionDraft to be non-null, which restoreDraft guarantees. Passing (null,
     * null) stores a draft with no title or description.
     */
    private void saveDraft(String title, String description) {
        questionDraft.setTitle(title);
        questionDraft.setDescription(description);
        // The whole draft is serialized under the same key that restoreDraft reads.
        SharedPrefs.getInstance().putString("colum_publish_question_draft", new Gson().toJson(questionDraft));
    }

    private String getTextOf(EditText editText) {
        // Reads the field's current editable text; every title check and save goes through here.
        return editText.getEditableText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume hides the player entry only while the fragment is visible, whereas
        // onFragmentShow hides it unconditionally.
        if(isVisible()) {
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
        return R.layout.fragment_publish_column_question;
    }
}
