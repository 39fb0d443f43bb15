/*
 * Fragment screen for writing a question to a column: a plain-text title, a rich-text description
 * and an optional anonymous checkbox. onCreate reads the arguments set by newInstance. initViews
 * binds the views, then loadDraft restores the last saved title and HTML, stored in
 * PreferenceStore as Gson JSON. Listeners on both editors update the character counters, recolour
 * the submit button and rewrite the draft on every change. Submitting validates the text, posts a
 * CreateQuestion through the column API on an IO thread, and on success clears the draft and opens
 * the column's question list.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.model.CreateQuestion;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.column.service.MyQuestionsRequest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.PublishQuestionDraft;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.adapter.ColumnQuestionAdapter.TabType;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.fragment.GKBaseFragment;
import com.veltadex.fanta.feature.richeditor.helper.EditorHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

import rx.functions.Action1;

public final class PublishColumnQuestionFragment extends GKBaseFragment implements View.OnClickListener, BackPressHandler {

    /**
     * Packs the four values into the arguments bundle, which Android keeps when it re-creates the
     * fragment, so onCreate can read them back without constructor parameters.
     */
    public static PublishColumnQuestionFragment newInstance(String columnId, String assistantName, String gender, boolean isSupportAnonymous) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_COLUMN_ID, columnId);
        bundle.putString(ARG_ASSISTANT_NAME, assistantName);
        bundle.putString(ARG_GENDER, gender);
        bundle.putBoolean(ARG_IS_SUPPORT_ANONYMOUS, isSupportAnonymous);
        PublishColumnQuestionFragment fragment = new PublishColumnQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final String ARG_COLUMN_ID = "arg_column_id";
    private static final String ARG_ASSISTANT_NAME = "arg_assistant_name";
    private static final String ARG_GENDER = "arg_gender";
    private static final String ARG_IS_SUPPORT_ANONYMOUS = "arg_is_support_anonymous";
    /**
     * The key holds no columnId, so a single stored draft is shared by every column.
     */
    private static final String COLUM_PUBLISH_QUESTION_DRAFT_KEY = "colum_publish_question_draft";

    private String columnId;
    private String assistantName;
    private String gender;
    private boolean isSupportAnonymous;

    /**
     * Set on a submit tap and cleared on a validation failure or when the request ends, so taps
     * made while a request is in flight are ignored.
     */
    private boolean submitting = false;
    /**
     * Becomes true after a successful post; from then on, edits write an empty draft instead of
     * the text on screen.
     */
    private boolean published = false;

    private TextView cancelView;
    private TextView submitView;
    private TextView titleCountView;
    private EditText titleEditText;
    private TextView contentCountView;
    private RichEditor contentEditor;
    private LinearLayout anonymousLayout;
    private CheckBox anonymousCheckBox;

    private EditorHelper richTextHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // With no arguments, every value falls back to null or false, which hides the anonymous
        // option and makes the header use the non-male wording.
        if (null != bundle) {
            this.columnId = bundle.getString(ARG_COLUMN_ID);
            this.assistantName = bundle.getString(ARG_ASSISTANT_NAME);
            this.gender = bundle.getString(ARG_GENDER);
            this.isSupportAnonymous = bundle.getBoolean(ARG_IS_SUPPORT_ANONYMOUS);
        }else{
            this.columnId = null;
            this.assistantName = null;
            this.gender = null;
            this.isSupportAnonymous = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publish_column_question;
    }

    @Override
    protected void initViews() {
        cancelView = (TextView) findView(R.id.text_view_cancel);
        submitView = (TextView) findView(R.id.text_view_submit);
        titleCountView = (TextView) findView(R.id.text_view_question_title_count);
        titleEditText = (EditText) findView(R.id.edit_text_question_title);
        contentCountView = (TextView) findView(R.id.text_view_question_content_count);
        contentEditor = (RichEditor) findView(R.id.edit_text_question_content);
        anonymousLayout = (LinearLayout) findView(R.id.linear_layout_is_support_anonymous);
        anonymousCheckBox = (CheckBox) findView(R.id.check_box_is_support_anonymous);

        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        TextView titleTextView = (TextView) findView(R.id.text_view_title);
        // Any gender other than exactly "male", null included, selects the feminine pronoun in the
        // header; assistantName is inserted as is, so a null name prints as "null".
        if ("male".equals(gender)) {
            titleTextView.setText(String.format("向社长与他的%s提问", assistantName));
        } else {
            titleTextView.setText(String.format("向社长与她的%s提问", assistantName));
        }

        contentEditor.setPlaceholder("提出好问题，被回答的可能性更高");
        contentEditor.setEditorHeight(getResources().getDimensionPixelSize(R.dimen.publish_column_answer_rich_editor_height));
        // EditorHelper wraps the editor and the link and image buttons; later code reads plain
        // text from it with getText and the markup that is sent and saved with getHtml.
        richTextHelper = new EditorHelper(this, contentEditor, findView(R.id.image_view_insert_link), findView(R.id.image_view_insert_image));

        // The checkbox starts unchecked each time the views are created, because the anonymous
        // choice is not stored in the draft.
        if (this.isSupportAnonymous) {
            anonymousLayout.setVisibility(View.VISIBLE);
            anonymousCheckBox.setChecked(false);
        }else{
            anonymousLayout.setVisibility(View.GONE);
        }

        // Must run after richTextHelper is built, because loadDraft reads text through it and
        // creates the draft object that saveDraft needs.
        loadDraft();
    }

    /**
     * Created by loadDraft and then changed and reserialized by saveDraft; saveDraft needs
     * loadDraft to have run first, or this is still null.
     */
    private PublishQuestionDraft draft;

    private void loadDraft() {
        Gson gson = new Gson();
        String json = PreferenceStore.getInstance().getString(COLUM_PUBLISH_QUESTION_DRAFT_KEY);
        Type type = new TypeToken<PublishQuestionDraft>() {
        }.getType();
        // Gson returns null when no JSON is stored, so a first visit gets an empty draft.
        this.draft = gson.fromJson(json, type);
        if (this.draft == null) {
            this.draft = new PublishQuestionDraft();
        }
        titleEditText.setText(this.draft.getTitle());
        // Each counter shows the current length over the limit: a 12-character title shows
        // "12/30", and the content counter counts untrimmed plain text against 1500.
        titleCountView.setText(String.format(Locale.getDefault(), "%d/30", titleEditText.length()));
        contentEditor.setHtml(this.draft.getDescription());
        contentCountView.setText(String.format(Locale.getDefault(), "%d/1500", richTextHelper.getText().length()));
        String editText = richTextHelper.getText();
        // Submit is dark (#333333) only when both the trimmed title and the trimmed plain text are
        // non-empty, and grey otherwise; both listeners repeat this test. Only the colour changes,
        // so the button stays clickable and onClick checks again.
        if (!TextUtils.isEmpty(getTitleText(titleEditText).trim()) && !TextUtils.isEmpty(EditorHelper.trimText(editText))) {
            submitView.setTextColor(Color.parseColor("#333333"));
        } else {
            submitView.setTextColor(Color.parseColor("#CCCCCC"));
        }
        // The title listener is attached after setText has filled in the draft title, so restoring
        // the draft does not itself trigger a save.
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                titleCountView.setText(String.format(Locale.getDefault(), "%d/30", editable.length()));
                if (!TextUtils.isEmpty(getTitleText(titleEditText).trim()) && !TextUtils.isEmpty(EditorHelper.trimText(richTextHelper.getText()))) {
                    submitView.setTextColor(Color.parseColor("#333333"));
                } else {
                    submitView.setTextColor(Color.parseColor("#CCCCCC"));
                }
                // Every title edit saves the draft; after a publish, the stored draft is cleared
                // instead, so a later edit cannot bring back the posted question.
                if (!published) {
                    saveDraft(getTitleText(titleEditText), richTextHelper.getHtml());
                }else{
                    saveDraft(null, null);
                }
            }
        });
        // Mirrors the title listener for the editor: recounts plain text against 1500, recolours
        // submit and saves the current HTML as the draft description.
        contentEditor.setOnInnerHTMLChangeListener(new RichEditor.OnInnerHTMLChangeListener() {
            @Override
            public void onInnerHTMLChange(String html) {
                String editText = richTextHelper.getText();
                contentCountView.setText(String.format(Locale.getDefault(), "%d/1500", editText.length()));
                if (!TextUtils.isEmpty(getTitleText(titleEditText).trim()) && !TextUtils.isEmpty(EditorHelper.trimText(richTextHelper.getText()))) {
                    submitView.setTextColor(Color.parseColor("#333333"));
                } else {
                    submitView.setTextColor(Color.parseColor("#CCCCCC"));
                }
                if (!published) {
                    saveDraft(getTitleText(titleEditText), richTextHelper.getHtml());
                }else{
                    saveDraft(null, null);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        KeyboardUtils.hideKeyboard(getActivity());
        return false;
    }

    @Override
    public void onClick(View view) {
        // A tap is handled only when ClickGuard.canClick() returns true; otherwise it is dropped.
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.text_view_cancel: {
                    close();
                    KeyboardUtils.hideKeyboard(getActivity());
                    // Cancelling keeps the current title and HTML as the draft, so the next open
                    // restores them.
                    saveDraft(getTitleText(titleEditText), richTextHelper.getHtml());
                    break;
                }
                case R.id.text_view_submit: {
                    if (!submitting) {
                        submitting = true;
                        if (!TextUtils.isEmpty(getTitleText(titleEditText).trim()) && !TextUtils.isEmpty(EditorHelper.trimText(richTextHelper.getText()))) {
                            // Length rules use trimmed text: a title of 9 characters after
                            // trimming is rejected and one of 10 passes, and the 1500 limit counts
                            // EditorHelper.trimText of the plain text, not the HTML. When both
                            // checks pass, the title sent turns runs of newlines into two newlines
                            // plus a space, so "a\n\n\nb" becomes "a\n\n b"; submitting stays true
                            // until the request ends.
                            if (getTitleText(titleEditText).trim().length() < 10) {
                                showToast("提问标题不能少于10个字噢～");
                                submitting = false;
                            } else if (EditorHelper.trimText(richTextHelper.getText()).length() > 1500) {
                                showToast("提问补充说明不能多于1500个字噢～");
                                submitting = false;
                            } else {
                                // collapse runs of three or more line breaks
                                submitQuestion(getTitleText(titleEditText).trim().replaceAll("\\n{3,}", "\n\n "), richTextHelper.getHtml());
                            }
                        } else {
                            showToast("提问标题或补充说明不能为空噢～");
                            submitting = false;
                        }

                        // The keyboard is hidden after every submit attempt, whether or not it
                        // passed validation.
                        KeyboardUtils.hideKeyboard(getActivity());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void submitQuestion(String title, String description){
        CreateQuestion question = new CreateQuestion();
        question.setTitle(title);
        question.setDescription(description);
        // Sends anonymous as true only when the option is shown, which requires
        // isSupportAnonymous, and the box is checked.
        question.setIsAnonymous(anonymousLayout.getVisibility() == View.VISIBLE && anonymousCheckBox.isChecked());

        // The request runs on the IO scheduler, is bound to the fragment lifecycle and is added to
        // its subscriptions. On failure, doOnError shows a failure toast before ErrorAction
        // receives the error; doAfterTerminate clears submitting after either an error or
        // completion, so the user can try again.
        addSubscription(bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.create())
                .create(MyQuestionsRequest.class)
                .postQuestion(null, columnId, question)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast("提问发布失败");
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        submitting = false;
                    }
                })
                .subscribe(new Action1<QuestionDetail>() {
                    @Override
                    public void call(QuestionDetail question) {
                        // published is set before saveDraft(null, null) so that later change
                        // callbacks keep the stored draft empty. The analytics event carries the
                        // column id as sub_id, and then the column's question list opens on the
                        // ALL tab.
                        published = true;
                        showToast("提问发布成功");
                        saveDraft(null, null);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("sub_id", columnId);
                        Analytics.getInstance().trackEvent(getActivity(), "提交社区提问", hashMap);
                        ColumnQuestionListFragment.newInstance(columnId, TabType.ALL, true, null).showFragment();
                    }
                }, new ErrorAction(getActivity())));

    }

    /**
     * Overwrites the single stored draft with the given values; passing null for both stores a
     * draft with no title or description, which is how a published question is cleared.
     */
    private void saveDraft(String title, String description) {
        draft.setTitle(title);
        draft.setDescription(description);
        PreferenceStore.getInstance().putString(COLUM_PUBLISH_QUESTION_DRAFT_KEY, new Gson().toJson(draft));
    }

    /**
     * Returns the raw, untrimmed title; callers trim it wherever emptiness or length matters.
     */
    private String getTitleText(EditText editText) {
        return editText.getEditableText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
