/*
 * Lets the user write a rich-text answer to a question, keeps an auto-saved draft, and can
 * recommend the answer once it is posted. Drafts for all questions are stored as one JSON list in
 * PreferenceStore under a single key. initViews loads the entry that matches the question id.
 * Every editor change, back press or toolbar back then rewrites the whole list. Submitting posts
 * the editor HTML through AnswerService; on success the published flag makes saveDraft drop the
 * draft, and if the forward toggle is selected, a recommend request runs before the fragment
 * closes.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.community.ApiClient;
import com.veltadex.api.community.service.AnswerService;
import com.veltadex.api.community.model.AnswerResponse;
import com.veltadex.api.community.model.AnswerRequest;
import com.veltadex.api.community.model.RecommendRequest;
import com.veltadex.api.community.model.RecommendResponse;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.model.custom.ColumnPublishAnswerDraft;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.event.AnswerPublishedEvent;
import com.veltadex.fanta.feature.column.event.ColumnArticleRefreshEvent;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventDispatcher;
import com.veltadex.fanta.feature.common.fragment.GKBaseFragment;
import com.veltadex.fanta.feature.richeditor.helper.EditorHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description: 回答提问Fragment
 */
public final class PublishColumnAnswerFragment extends GKBaseFragment implements View.OnClickListener, BackPressHandler {

    /**
     * Argument keys read back in onCreate; newInstance is the only shown place that writes them.
     */
    private static final String ARG_QUESTION_ID = "arg_question_id";
    private static final String ARG_COLUMN_ID = "arg_column_id";
    private static final String ARG_IS_CAN_FORWARD = "arg_is_can_forward";

    // View
    private RichEditor mContentEditor;
    private EditorHelper mEditorHelper;
    private TextView mSubmitButton;
    private ImageView forwardButton;
    private RelativeLayout forwardColumnLayout;

    // Data
    private boolean isSubmitting = false;
    /**
     * Set once posting succeeds; from then on saveDraft removes this question's draft instead of
     * updating or adding it.
     */
    private boolean published = false;
    private String questionId;
    private String columnId;

    /**
     * In-memory copy of every stored draft, filled by loadDraft and changed by saveDraft;
     * saveDraft relies on loadDraft having run first, since this is null until then.
     */
    private List<ColumnPublishAnswerDraft> drafts;

    /**
     * When true the forward row is shown; the forward button's selected state then decides whether
     * a recommend request follows publishing.
     */
    private boolean canForward = false;

    /**
     * Puts the values in the argument Bundle so onCreate can read them, including after the
     * fragment is recreated.
     */
    public static PublishColumnAnswerFragment newInstance(String questionId,String columnId,boolean canForward) {
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, questionId);
        args.putString(ARG_COLUMN_ID,columnId);
        args.putBoolean(ARG_IS_CAN_FORWARD, canForward);
        PublishColumnAnswerFragment fragment = new PublishColumnAnswerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field falls back to null or false, so no draft matches and the
        // forward row stays hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            questionId = bundle.getString(ARG_QUESTION_ID);
            columnId = bundle.getString(ARG_COLUMN_ID);
            canForward = bundle.getBoolean(ARG_IS_CAN_FORWARD);
        } else {
            questionId = null;
            columnId= null;
            canForward = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publish_column_answer;
    }

    @Override
    protected void initViews() {
        findView(R.id.text_view_publish_answer_toolbar_back).setOnClickListener(this);
        forwardColumnLayout = (RelativeLayout) findView(R.id.relative_forward_column);
        forwardButton  = (ImageView) findView(R.id.image_view_selected_forward_btn);
        mSubmitButton = (TextView) findView(R.id.text_view_publish_answer_toolbar_submit);
        mSubmitButton.setOnClickListener(this);

        mContentEditor = (RichEditor) findView(R.id.edit_text_publish_answer_content);
        mContentEditor.setPlaceholder("请写回答，返回时将自动保存草稿。");
        mContentEditor.setEditorHeight(getResources().getDimensionPixelSize(R.dimen.publish_column_answer_rich_editor_height));
        View mInsertImageButton = findView(R.id.image_view_insert_image);
        View insertLinkButton = findView(R.id.image_view_insert_link);
        // EditorHelper wraps the editor and the two insert buttons; its getText gives the plain
        // text used for length and emptiness checks, while getHtml gives the markup that is saved
        // and posted.
        mEditorHelper = new EditorHelper(this, mContentEditor, insertLinkButton, mInsertImageButton);

        // initEditor uses mContentEditor, mEditorHelper and the buttons assigned above, so it must
        // stay last.
        initEditor();
    }

    private void initEditor() {
        // Loading the draft before reading the text lets the submit colour below reflect restored
        // content.
        loadDraft(questionId);
        String content = mEditorHelper.getText();
        if (!TextUtils.isEmpty(EditorHelper.stripBlank(content))) {
            // Called only when the restored draft has non-blank text.
            mContentEditor.b();
        }

        if (!TextUtils.isEmpty(EditorHelper.stripBlank(content))) {
            // Dark text marks submit as usable and light grey marks blank text; this is only a
            // colour, and onClick does its own checks.
            mSubmitButton.setTextColor(Color.parseColor("#333333"));
        } else {
            mSubmitButton.setTextColor(Color.parseColor("#CCCCCC"));
        }

        if (canForward) {
            forwardColumnLayout.setVisibility(View.VISIBLE);
        } else {
            forwardColumnLayout.setVisibility(View.GONE);
        }

        // Toggles the selected state; submitAnswer reads it after posting to choose between
        // recommending and closing.
        forwardButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                if (forwardButton.isSelected()) {
                    forwardButton.setSelected(false);
                } else {
                    forwardButton.setSelected(true);
                }
            }
        });


        // Fires on every HTML change, so the colour, the counter and the stored draft follow each
        // edit; each call rewrites the whole draft list to preferences.
        mContentEditor.setOnInnerHTMLChangeListener(new RichEditor.OnInnerHTMLChangeListener() {
            @Override
            public void onInnerHTMLChange(String toHtml) {
                String content = mEditorHelper.getText();
                if (!TextUtils.isEmpty(EditorHelper.stripBlank(content))) {
                    mSubmitButton.setTextColor(Color.parseColor("#333333"));
                } else {
                    mSubmitButton.setTextColor(Color.parseColor("#CCCCCC"));
                }

                ((TextView) findView(R.id.text_view_publish_answer_content_count))
                        .setText(String.format(Locale.getDefault(), "%d/5000", content.length()));

                saveDraft(PublishColumnAnswerFragment.this.questionId, mEditorHelper.getHtml());
            }
        });
    }

    /**
     * Receives the question id. Walks the list from the end so the last-added draft for that id
     * wins, and a null or empty id matches nothing. Missing stored JSON gives null from Gson,
     * which is replaced by an empty list. The counter is then set from the plain text, so a
     * 12-character draft shows "12/5000".
     */
    private void loadDraft(String answerId) {
        Gson gson = new Gson();
        String json = PreferenceStore.getInstance().getString("column_publish_answer_draft");
        Type type = new TypeToken<List<ColumnPublishAnswerDraft>>(){}.getType();
        drafts = gson.fromJson(json, type);
        if (drafts == null) {
            drafts = new ArrayList<>();
        }
        for (int i = drafts.size() - 1; i >= 0; i--) {
            ColumnPublishAnswerDraft draft = drafts.get(i);
            if (TextUtils.isEmpty(answerId) || !answerId.equals(draft.getAnswerId())) {
                continue;
            }
            mContentEditor.setHtml(draft.getAnswerContent());
            break;
        }
        ((TextView) findView(R.id.text_view_publish_answer_content_count))
                .setText(String.format(Locale.getDefault(), "%d/5000", mEditorHelper.getText().length()));
    }

    /**
     * Updates the matching entry in place, removes it once published, or appends a new entry when
     * none matched and nothing was published. With a null or empty id nothing matches, so an entry
     * with that id is appended. The full list is then serialized back under the same key.
     */
    private void saveDraft(String answerId, String answerContent) {
        boolean inDrafts = false;
        for (int i = drafts.size() - 1; i >= 0; i--) {
            ColumnPublishAnswerDraft draft = drafts.get(i);
            if (TextUtils.isEmpty(answerId) || !answerId.equals(draft.getAnswerId())) {
                continue;
            }
            inDrafts = true;
            if (published) {
                // Removing by index inside the loop is fine because the loop breaks right after.
                drafts.remove(i);
            } else {
                draft.setAnswerContent(answerContent);
            }
            break;
        }
        if (!inDrafts && !published) {
            ColumnPublishAnswerDraft draft = new ColumnPublishAnswerDraft();
            draft.setAnswerId(answerId);
            draft.setAnswerContent(answerContent);
            drafts.add(draft);
        }

        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        Gson gson = new Gson();
        preferenceStore.putString("column_publish_answer_draft", gson.toJson(drafts));
    }

    @Override
    public void onClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.text_view_publish_answer_toolbar_back:
                saveDraft(questionId, mEditorHelper.getHtml());
                if (!TextUtils.isEmpty(EditorHelper.stripBlank(mEditorHelper.getText()))) {
                    showToast("草稿已保存");
                }
                KeyboardUtils.hideSoftInput(getActivity());
                close();
                break;
            case R.id.text_view_publish_answer_toolbar_submit:
                // The flag blocks a second post while one is pending; each rejection path below
                // resets it so the user can try again.
                if(isSubmitting) {
                    break;
                }
                isSubmitting = true;
                String content = mEditorHelper.getText();
                if(TextUtils.isEmpty(EditorHelper.stripBlank(content))) {
                    showToast("回答内容不能为空噢～");
                    isSubmitting = false;
                } else if(content.length() > 5000) {
                    showToast("回答内容不能多于5000字噢～");
                    isSubmitting = false;
                } else {
                    // isSubmitting stays true here; it is reset when the post fails or after the
                    // recommend request ends.
                    submitAnswer(this.questionId);
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Same save-and-toast as the toolbar back button, but close is not called here.
        saveDraft(questionId, mEditorHelper.getHtml());
        if (!TextUtils.isEmpty(EditorHelper.stripBlank(mEditorHelper.getText()))) {
            showToast("草稿已保存");
        }
        KeyboardUtils.hideSoftInput(getActivity());
        // Returns false after saving, leaving the press to the caller.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts the editor HTML for the question on the io scheduler. doOnError clears isSubmitting so
     * a failed post can be retried, while ErrorAction receives the error itself.
     */
    private void submitAnswer(final String questionid) {
        AnswerRequest answerRequest = new AnswerRequest();
        answerRequest.setContent(mEditorHelper.getHtml());

        addSubscription(bindLifecycle(ApiClient.getInstance()
                .withConfig(ApiConfig.getInstance())
                .create(AnswerService.class)
                .postAnswer(null, questionid, answerRequest))
                .subscribeOn(Schedulers.io())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        isSubmitting = false;
                    }
                })
                .subscribe(new Action1<AnswerResponse>() {
                    @Override
                    public void call(AnswerResponse answerResponse) {
                        showToast("回答发布成功");
                        // Setting published before saveDraft makes that call delete this
                        // question's draft instead of storing it again.
                        published = true;
                        saveDraft(questionid, mEditorHelper.getHtml());

                        // When forward is selected, closing is left to recommendAnswer, which
                        // closes after its request ends either way.
                        if(forwardButton.isSelected()){
                            recommendAnswer(mEditorHelper.getUserIds(),answerResponse.getAnswerId());
                        }

                        KeyboardUtils.hideSoftInput(getActivity());
                        EventDispatcher.post(new AnswerPublishedEvent(answerResponse.getAnswer(), questionid));
                        HashMap<String, String> map = new HashMap<>();
                        // columnId is null when the fragment was created without arguments.
                        map.put("sub_id", columnId);
                        Analytics.getInstance().track(getActivity(), "提交社区回答", map);
                        if (!forwardButton.isSelected()) {
                            close();
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Sends the user ids gathered by the editor to recommend the new answer, with callbacks on the
     * main thread. Success shows a toast, hides the keyboard and posts a refresh event. Failure
     * shows a failure toast. In both cases doAfterTerminate clears isSubmitting and closes the
     * fragment.
     */
    private void recommendAnswer(String userIds,final String answerId){
        RecommendRequest recommendRequest=new RecommendRequest();
        recommendRequest.setUserIds(userIds);
        addSubscription(bindLifecycle(ApiClient.getInstance()
                .withConfig(ApiConfig.getInstance())
                .create(AnswerService.class)
                .recommendAnswer(null,answerId,recommendRequest))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        showToast("推荐成功");
                        KeyboardUtils.hideSoftInput(getActivity());
                        EventDispatcher.post(new ColumnArticleRefreshEvent());
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast("推荐失败");
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        isSubmitting = false;
                        close();
                    }
                })
                .subscribe(new Action1<RecommendResponse>() {
                    // The response body is unused; success handling lives in doOnCompleted.
                    @Override
                    public void call(RecommendResponse recommendResponse) {

                    }
                },new ErrorAction(getActivity())));
    }
}
