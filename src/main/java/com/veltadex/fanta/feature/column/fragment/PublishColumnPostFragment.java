/*
 * Lets a user write a titled rich-text post for a column and publish it. The column and owner ids
 * come from the arguments built by newInstance. initViews sets up the editor and then
 * setupListeners, which restores a Gson draft from PreferenceStore and attaches watchers. Each
 * title or content edit recolours the submit button, refreshes the counters and rewrites the draft
 * under one preference key until the post is published. On submit the input is checked and
 * publishPost calls the post service off the main thread; success clears the draft, broadcasts an
 * event and opens the detail view.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.sdk.column.ApiClient;
import com.veltadex.sdk.column.api.PostService;
import com.veltadex.sdk.column.model.PostResponse;
import com.veltadex.sdk.column.model.PublishPostRequest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.model.custom.PublishSpeechTalkDraft;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.event.ColumnPostPublishedEvent;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.event.EventDispatcher;
import com.veltadex.fanta.feature.common.fragment.GKBaseFragment;
import com.veltadex.fanta.feature.richeditor.helper.EditorHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

import rx.functions.Action1;

public final class PublishColumnPostFragment extends GKBaseFragment implements View.OnClickListener {
    private EditText titleEditText;
    private EditorHelper richEditorHelper;
    private TextView titleCountView;
    private TextView contentCountView;
    private TextView submitView;
    private PublishSpeechTalkDraft draft;
    private RichEditor contentEditor;
    private RelativeLayout bottomBar;
    private String columnsId;
    private String columnsOwnerId;
    /**
     * Set once a submit tap passes the guard. It is cleared when the check fails or when the
     * request terminates, so a second tap during a request returns at once.
     */
    private boolean submitting = false;
    /**
     * Set to true only in the success callback. After that, content edits stop writing the draft
     * and title edits store an empty draft.
     */
    private boolean published = false;

    /**
     * The two argument keys written here are the ones onCreate reads back.
     */
    public static PublishColumnPostFragment newInstance(String columnsId, String columnsOwnerId) {
        PublishColumnPostFragment fragment = new PublishColumnPostFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_columns_id", columnsId);
        bundle.putString("param_columns_owner_id", columnsOwnerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publish_column_post;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both ids stay null, and publishPost then sends a null column id.
        if (bundle != null) {
            columnsId = bundle.getString("param_columns_id");
            columnsOwnerId = bundle.getString("param_columns_owner_id");
        } else {
            columnsId = null;
            columnsOwnerId = null;
        }
    }

    @Override
    protected void initViews() {
        contentEditor = (RichEditor) findView(R.id.edit_text_publish_post_content);
        contentEditor.setPlaceholder("填写帖子正文");
        // The editor height is fixed from a dimension resource rather than growing with the
        // content.
        contentEditor.setEditorHeight(getResources().getDimensionPixelSize(R.dimen.publish_column_answer_rich_editor_height));
        richEditorHelper = new EditorHelper(this,
                contentEditor,
                findView(R.id.image_view_insert_link),
                findView(R.id.image_view_insert_image));
        // This must run after richEditorHelper is assigned, because setupListeners reads the
        // helper's HTML straight away.
        setupListeners();
    }

    private void setupListeners() {
        findView(R.id.text_view_speech_talk_toolbar_back_text).setOnClickListener(this);
        bottomBar = (RelativeLayout) findView(R.id.relative_layout_bottom_bar);
        titleEditText = (EditText) findView(R.id.edit_text_talk_title);
        titleCountView = (TextView) findView(R.id.text_view_talk_title_count);
        contentCountView = (TextView) findView(R.id.text_view_publish_post_content_count);
        submitView = (TextView) findView(R.id.text_view_speech_talk_toolbar_submit);
        submitView.setOnClickListener(this);
        Gson gson = new Gson();
        String draftJson = PreferenceStore.getInstance().getString("publish_speech_talk_draft");
        Type type = new TypeToken<PublishSpeechTalkDraft>() {
        }.getType();
        // When nothing is stored, or it parses to null, a fresh empty draft is used, so draft is
        // non-null from here on.
        draft = gson.fromJson(draftJson, type);
        if (draft == null) {
            draft = new PublishSpeechTalkDraft();
        }
        // Restoring the title here fires the title watcher added below only if it were attached
        // first; it is attached afterwards, so this restore does not rewrite the draft.
        titleEditText.setText(getDraftTitle());
        contentEditor.setHtml(getDraftDescription());
        // Submit is drawn light grey while the trimmed title is empty or hasText finds no text in
        // the HTML, and dark grey otherwise. The button stays clickable either way, and onClick
        // repeats the same check.
        if (TextUtils.isEmpty(titleEditText.getEditableText().toString().trim()) ||
                TextUtils.isEmpty(EditorHelper.hasText(richEditorHelper.getHtml()))) {
            submitView.setTextColor(Color.parseColor("#CCCCCC"));
        } else {
            submitView.setTextColor(Color.parseColor("#333333"));
        }
        titleCountView.setText(String.format(Locale.getDefault(), "%d/60", titleEditText.getEditableText().toString().length()));
        // The content counter measures the length of the HTML string, tags included. For example,
        // a single bold word counts its markup as well as its letters.
        contentCountView.setText(String.format(Locale.getDefault(), "%d/5000", richEditorHelper.getHtml().length()));
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                titleCountView.setText(String.format(Locale.getDefault(), "%d/60", s.length()));
                if (TextUtils.isEmpty(titleEditText.getEditableText().toString().trim()) ||
                        TextUtils.isEmpty(EditorHelper.hasText(richEditorHelper.getHtml()))) {
                    submitView.setTextColor(Color.parseColor("#CCCCCC"));
                } else {
                    submitView.setTextColor(Color.parseColor("#333333"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every title change. Once published, it overwrites the stored
                // draft with nulls instead of the current text.
                if (!published) {
                    saveDraft(titleEditText.getEditableText().toString(), richEditorHelper.getHtml());
                } else {
                    saveDraft(null, null);
                }
            }
        });
        titleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the title hides the bottom bar, and focusing the content editor
                    // shows it again. Losing focus changes nothing.
                    bottomBar.setVisibility(View.GONE);
                }
            }
        });
        contentEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs on every content change. It recolours submit from the title and content, recounts
        // the HTML length and saves the draft unless the post was published.
        contentEditor.setOnInnerHTMLChangeListener(new RichEditor.OnInnerHTMLChangeListener() {
            @Override
            public void onInnerHTMLChange(String html) {
                String plainText = richEditorHelper.getHtml();
                if (TextUtils.isEmpty(titleEditText.getEditableText().toString().trim()) ||
                        TextUtils.isEmpty(EditorHelper.hasText(plainText))) {
                    submitView.setTextColor(Color.parseColor("#CCCCCC"));
                } else {
                    submitView.setTextColor(Color.parseColor("#333333"));
                }
                ((TextView) findView(R.id.text_view_publish_post_content_count))
                        .setText(String.format(Locale.getDefault(), "%d/5000", plainText.length()));
                if (!published) {
                    saveDraft(titleEditText.getEditableText().toString(), richEditorHelper.getHtml());
                }
            }
        });
    }

    /**
     * If the draft getter throws, the exception is swallowed and null is returned, which leaves
     * the title field empty.
     */
    private String getDraftTitle() {
        String title = null;
        try {
            title = draft.getTitle();
        } catch (Exception e) {
            // Do nothing
        }
        return title;
    }

    private String getDraftDescription() {
        String description = null;
        try {
            description = draft.getDescription();
        } catch (Exception e) {
            // Do nothing
        }
        return description;
    }

    /**
     * This mutates the shared draft object and then serialises the whole object back under the
     * same key that setupListeners reads. Passing nulls clears both fields in storage.
     */
    private void saveDraft(String title, String description) {
        draft.setTitle(title);
        draft.setDescription(description);
        PreferenceStore.getInstance().putString("publish_speech_talk_draft", new Gson().toJson(draft));
    }

    @Override
    public void onClick(View view) {
        // Taps rejected by ClickGuard are dropped before any branch runs, the back button
        // included.
        if (!ClickGuard.isAllowed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.text_view_speech_talk_toolbar_back_text: {
                goBack();
                KeyboardUtils.hideKeyboard(getActivity());
                // Unless the post was published, the draft is saved from the fields after going
                // back, so whatever was typed last is kept.
                if (!published) {
                    saveDraft(titleEditText.getEditableText().toString(), richEditorHelper.getHtml());
                }
                break;
            }
            case R.id.text_view_speech_talk_toolbar_submit: {
                // Only one submission can be in flight. Each path below either resets the flag
                // itself or leaves that to doAfterTerminate in publishPost.
                if (submitting) {
                    return;
                } else {
                    submitting = true;
                }
                String html = richEditorHelper.getHtml();
                if (TextUtils.isEmpty(titleEditText.getEditableText().toString().trim()) ||
                        TextUtils.isEmpty(EditorHelper.hasText(html))) {
                    showToast("帖子题目或帖子正文不能为空噢～");
                    submitting = false;
                } else if (richEditorHelper.getHtml().length() > 5000) {
                    showToast("帖子正文不能超过5000字噢～");
                    submitting = false;
                } else {
                    // The title is trimmed, and any run of three or more newlines becomes two
                    // newlines plus a space. For example, "a\n\n\n\nb" becomes "a\n\n b".
                    publishPost(
                            titleEditText.getEditableText().toString().trim().replaceAll("\\n{3,}", "\n\n "),
                            richEditorHelper.getPlainText());
                }
                // The keyboard is hidden on every submit path, including the rejected ones.
                KeyboardUtils.hideKeyboard(getActivity());
            }
        }
    }

    private void publishPost(String title, String content) {
        final PublishPostRequest publishPostRequest = new PublishPostRequest();
        publishPostRequest.setTitle(title);
        publishPostRequest.setContent(content);
        // The base URL is set on the shared client before the service is created. The request is
        // built on the io scheduler and its results come back on the main thread.
        ApiClient.getInstance().setBaseUrl(ApiConfig.getBaseUrl()).create(PostService.class)
                .publish(null, columnsId, publishPostRequest)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast("发布失败噢～");
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        submitting = false;
                    }
                })
                .subscribe(new Action1<PostResponse>() {
                               @Override
                               public void call(final PostResponse response) {
                                   // Marking the post as published before clearing the draft stops
                                   // later editor callbacks from writing the old text back.
                                   published = true;
                                   showToast("帖子发起成功");
                                   saveDraft(null, null);
                                   // Other listeners receive the column id, so they can react to
                                   // the new post.
                                   EventDispatcher.post(new ColumnPostPublishedEvent(columnsId));
                                   // The detail view opens with the returned post id, and this
                                   // fragment's simple class name is passed as its source.
                                   ColumnPostDetailFragment.newInstance(
                                           PublishColumnPostFragment.class.getSimpleName(),
                                           response.getId(),
                                           columnsId,
                                           "发布讨论",
                                           null).show();
                                   // The analytics parameter uses getSubId from the response, not
                                   // the id used to open the detail view, and it may be null.
                                   HashMap<String, String> param = new HashMap<>();
                                   param.put("sub_id", getPostId(response));
                                   Analytics.getInstance().trackEvent(getActivity(), "发表付费社区讨论成功", param);
                               }
                           }
                        , new ErrorAction(getActivity()));
    }

    /**
     * If reading the sub id throws, the exception is swallowed and null is returned, so tracking
     * still goes ahead.
     */
    private String getPostId(PostResponse response) {
        String postId = null;
        try {
            postId = response.getSubId();
        } catch (Exception e) {
            // Do nothing
        }
        return postId;
    }

    @Override
    public void onResume() {
        // Nothing is refreshed on resume; the fields keep what was set in setupListeners or typed
        // since then.
        super.onResume();
    }

}
