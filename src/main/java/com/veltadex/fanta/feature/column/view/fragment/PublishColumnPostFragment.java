/*
 * Lets a user write a titled rich-text post for one column, keeps a single JSON draft in
 * SharedPrefs under "publish_speech_talk_draft", and sends the post through PostApi.createPost.
 * newInstance stores the column ids as arguments, and onRestoreState reads them back. initView
 * builds the editor and its helper, then bindViewsAndRestoreDraft loads the draft and attaches
 * listeners. Those listeners recompute the submit colour and the counters and rewrite the draft on
 * each edit. onClick validates the input and calls publishPost, and the publishing and published
 * flags, shared by all of these, block a second request and stop or clear draft saving after
 * success.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.client.RetrofitClient;
import com.veltadex.client.api.PostApi;
import com.veltadex.a.o.model.ForumPost;
import com.veltadex.a.o.model.TitledDescription;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.PublishSpeechTalkDraft;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.click.ClickDebounce;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.column.model.event.TipEvent;
import com.veltadex.fanta.feature.common.ErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.richeditor.helper.RichEditorHelper;

import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

public final class PublishColumnPostFragment extends FDFragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read by onRestoreState; both must stay identical.
     */
    private final static String ARGS_PARAM_COLUMNS_ID = "param_columns_id";
    private final static String ARGS_PARAM_COLUMNS_OWNER_ID = "param_columns_owner_id";

    /**
     * Passes the ids through fragment arguments rather than fields, so they are available again
     * when onRestoreState runs after the fragment is recreated.
     */
    public static PublishColumnPostFragment newInstance(String columnsId,
                                                        String columnsOwnerId) {
        Bundle args = new Bundle();
        args.putString(ARGS_PARAM_COLUMNS_ID, columnsId);
        args.putString(ARGS_PARAM_COLUMNS_OWNER_ID, columnsOwnerId);
        PublishColumnPostFragment publishColumnPostFragment = new PublishColumnPostFragment();
        publishColumnPostFragment.setArguments(args);
        return publishColumnPostFragment;
    }

    /**
     * 专栏id
     */
    private String columnsId;
    /**
     * 专栏所属人员的id
     */
    private String columnsOwnerId;
    /**
     * 发布的草稿
     **/
    private PublishSpeechTalkDraft draft;

    private TextView submitText;
    private EditText titleEditText;
    private TextView titleCountText;

    private RichEditor contentEditor;
    private TextView contentCountText;
    private RichEditorHelper editorHelper;

    private RelativeLayout bottomBar;
    /**
     * Set to true when a valid submit starts and back to false on validation failure or when the
     * request terminates, so taps in between are ignored.
     */
    private boolean publishing = false;
    /**
     * Set only in the publish success handler and never reset here; after that, title edits clear
     * the draft instead of saving it.
     */
    private boolean published = false;

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            columnsId = bundle.getString(ARGS_PARAM_COLUMNS_ID);
            columnsOwnerId = bundle.getString(ARGS_PARAM_COLUMNS_OWNER_ID);
        } else {
            columnsId = null;
            columnsOwnerId = null;
        }
    }

    @Override
    protected void initView(@Nullable final Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        contentEditor = (RichEditor) findView(R.id.edit_text_publish_post_content);
        contentEditor.setPlaceholder("填写帖子正文");
        contentEditor.setEditorHeight(getResources().getDimensionPixelSize(R.dimen.publish_column_answer_rich_editor_height));
        // The helper owns link and image insertion and supplies getText (plain text) and getHtml,
        // which every later count, check and save relies on.
        editorHelper = new RichEditorHelper(
                this,
                contentEditor,
                findView(R.id.image_view_insert_link),
                findView(R.id.image_view_insert_image)
        );

        // Must run after contentEditor and editorHelper are assigned, because draft restoring and
        // all listeners use them.
        bindViewsAndRestoreDraft();
    }

    private void bindViewsAndRestoreDraft() {
        findView(R.id.text_view_speech_talk_toolbar_back_text).setOnClickListener(this);

        //标题与介绍
        bottomBar = (RelativeLayout) findView(R.id.relative_layout_bottom_bar);
        titleEditText = (EditText) findView(R.id.edit_text_talk_title);
        titleCountText = (TextView) findView(R.id.text_view_talk_title_count);
        contentCountText = (TextView) findView(R.id.text_view_publish_post_content_count);
        submitText = (TextView) findView(R.id.text_view_speech_talk_toolbar_submit);
        submitText.setOnClickListener(this);

        Gson gson = new Gson();
        String curRecoverData = SharedPrefs.getInstance().getString("publish_speech_talk_draft");
        // Gson returns null for a missing or empty stored string, which the next check replaces
        // with an empty draft so later calls to setTitle and setDescription have an object.
        draft = gson.fromJson(curRecoverData, new TypeToken<PublishSpeechTalkDraft>() {
        }.getType());
        if (null == draft) {
            draft = new PublishSpeechTalkDraft();
        }

        titleEditText.setText(getDraftTitle());
        contentEditor.setHtml(getDraftDescription());

        // Submit is grey (#CCCCCC) when the trimmed title or the trimmed body text is empty, and
        // dark (#333333) otherwise; the same rule is repeated in both change listeners.
        if (TextUtils.isEmpty(titleEditText.getEditableText().toString().trim()) || TextUtils.isEmpty(RichEditorHelper.trimText(editorHelper.getText()))) {
            submitText.setTextColor(Color.parseColor("#CCCCCC"));
        } else {
            submitText.setTextColor(Color.parseColor("#333333"));
        }

        // Counters show raw lengths over fixed limits, e.g. a 12-character title shows "12/60";
        // only the 5000 body limit is enforced, in onClick.
        titleCountText.setText(String.format(Locale.getDefault(), "%d/60", titleEditText.getEditableText().toString().length()));
        contentCountText.setText(String.format(Locale.getDefault(), "%d/5000", editorHelper.getText().length()));

        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the untrimmed title, so spaces and newlines add to the number.
                titleCountText.setText(String.format(Locale.getDefault(), "%d/60", s.length()));
                if (TextUtils.isEmpty(titleEditText.getEditableText().toString().trim()) || TextUtils.isEmpty(RichEditorHelper.trimText(editorHelper.getText()))) {
                    submitText.setTextColor(Color.parseColor("#CCCCCC"));
                } else {
                    submitText.setTextColor(Color.parseColor("#333333"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each title change rewrites the draft; once published, it stores null title and
                // body, so a later open starts empty.
                if (!published) {
                    saveDraft(titleEditText.getEditableText().toString(), editorHelper.getHtml());
                } else {
                    saveDraft(null, null);
                }
            }
        });

        //标题获取焦点时隐藏底部工具栏，正文获取焦点时显示底部工具栏
        titleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus changes the bar; losing focus leaves it as it is.
                if (hasFocus) {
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

        contentEditor.setOnInnerHTMLChangeListener(new RichEditor.OnInnerHTMLChangeListener() {
            @Override
            public void onInnerHTMLChange(String innerHtml) {
                // The plain text drives both the emptiness check and the counter, so HTML tags do
                // not count toward 5000.
                String plainContent = editorHelper.getText();
                // Both the trimmed title and the trimmed body must be non-empty for the dark colour.
                if (!TextUtils.isEmpty(titleEditText.getEditableText().toString().trim()) && !TextUtils.isEmpty(RichEditorHelper.trimText(plainContent))) {
                    submitText.setTextColor(Color.parseColor("#333333"));
                } else {
                    submitText.setTextColor(Color.parseColor("#CCCCCC"));
                }

                TextView contentCountText = (TextView) findView(R.id.text_view_publish_post_content_count);
                contentCountText.setText(String.format(Locale.getDefault(), "%d/5000", plainContent.length()));

                // Writes the current title and body HTML on every body change until a post is
                // published, so the draft follows each edit.
                if (!published) {
                    saveDraft(
                            titleEditText.getEditableText().toString(),
                            editorHelper.getHtml()
                    );
                }
            }
        });

    }

    /**
     * Falls back to null if the getter throws; contentEditor.setHtml then receives that null.
     */
    private String getDraftDescription() {
        try {
            return draft.getDescription();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Falls back to null if the getter throws; titleEditText.setText then receives that null.
     */
    private String getDraftTitle() {
        try {
            return draft.getTitle();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publish_column_post;
    }

    @Override
    public void onClick(View v) {
        // 防止重复点击
        if (ClickDebounce.canClick()) {
            // Both toolbar actions pass only when ClickDebounce allows the click.
            switch (v.getId()) {
                case R.id.text_view_speech_talk_toolbar_back_text: {
                    goBack();
                    KeyboardUtils.hideKeyboardFromWindow(getActivity());
                    // Unless a post was published, the draft is saved after goBack, using the field
                    // values that are still held.
                    if (!published) {
                        saveDraft(titleEditText.getEditableText().toString(), editorHelper.getHtml());
                    }
                    break;
                }
                case R.id.text_view_speech_talk_toolbar_submit: {
                    // Returns before publishing is set, so an unbound account never leaves the
                    // flag stuck true.
                    if (!AccountManager.getInstance().checkBoundOrPrompt()) {
                        return;
                    }
                    // Skips the tap while an earlier request is still running; the flag is cleared
                    // in doOnTerminate.
                    if (publishing) {
                        return;
                    }
                    publishing = true;
                    String plainContent = editorHelper.getText();
                    if (TextUtils.isEmpty(titleEditText.getEditableText().toString().trim()) || TextUtils.isEmpty(RichEditorHelper.trimText(plainContent))) {
                        showShortToast("帖子题目或帖子正文不能为空噢～");
                        // Resetting the flag on a failed check lets the user correct the input and
                        // tap submit again.
                        publishing = false;
                    } else if (editorHelper.getText().length() > 5000) {
                        showShortToast("帖子正文不能超过5000字噢～");
                        publishing = false;
                    } else {
                        // The title is trimmed and each run of three or more newlines becomes two
                        // newlines plus a space, e.g. "a\n\n\n\nb" becomes "a\n\n b"; the body
                        // HTML is sent unchanged.
                        publishPost(
                                titleEditText.getEditableText().toString().trim().replaceAll("\\n{3,}", "\n\n "),
                                editorHelper.getHtml()
                        );
                    }
                    // Runs after the validation toasts or after starting the request, but not
                    // after the two early returns above.
                    KeyboardUtils.hideKeyboardFromWindow(getActivity());
                    break;
                }
            }
        }
    }

    /**
     * 保存草稿内容
     */
    private void saveDraft(String title, String description) {
        // Mutates the shared draft object and serialises all of it; Gson leaves null fields out by
        // default, so a cleared draft loads back with null title and body.
        draft.setTitle(title);
        draft.setDescription(description);
        SharedPrefs.getInstance().putString(
                "publish_speech_talk_draft",
                new Gson().toJson(draft)
        );
    }

    private void publishPost(String title, String description) {
        TitledDescription titledDescription = new TitledDescription();
        titledDescription.setTitle(title);
        titledDescription.setDescription(description);
        // The call runs on the io scheduler and its callbacks on the main thread, so the flag
        // changes and toasts happen on the UI thread; the first createPost argument is passed as
        // null.
        RetrofitClient.getInstance().create(PostApi.class)
                .createPost(null, columnsId, titledDescription)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable error) {
                        showShortToast("发布失败噢～");
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        publishing = false;
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onPublished((ForumPost) o);
                    }

                    // Marks the post published before clearing the draft, posts a TipEvent with
                    // the column id on RxBus, then opens the detail page for the new post id.
                    public void onPublished(ForumPost response) {
                        published = true;
                        showShortToast("帖子发起成功");
                        saveDraft(null, null);
                        RxBus.post(new TipEvent(columnsId));
                        ColumnPostDetailFragment.newInstance(PublishColumnPostFragment.class.getSimpleName(), response.getId(), null).postEventWithoutContext();
                    }
                }, new ErrorHandler(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the player entry here only when the fragment is visible; onFragmentShow hides it
        // without that check.
        if (isVisible()) {
            PlayerEntryController.getInstance().hideEntry();
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        PlayerEntryController.getInstance().hideEntry();
    }

}
