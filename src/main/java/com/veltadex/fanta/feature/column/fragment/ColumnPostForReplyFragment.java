/*
 * Shows the compose screen for replying either to a post or to a reply inside it, and keeps an
 * unsent reply as a draft in preferences. The draft list is read once when the views are bound,
 * and rewritten on every edit, on back and on back-press. On a successful send the matching draft
 * is deleted. If the forward toggle is selected, the same text is also recommended to the column.
 * The submitting flag stops double sends, and the replied flag switches saveDraft from updating a
 * draft to removing it.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.api.RecommendApi;
import com.veltadex.api.column.api.ReplyApi;
import com.veltadex.api.column.model.RecommendRequest;
import com.veltadex.api.column.model.RecommendResponse;
import com.veltadex.api.model2.ReplyRequest;
import com.veltadex.api.column.model.ReplyResponse;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.SubReplyTalkDraft;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.event.ColumnArticleRefreshEvent;
import com.veltadex.fanta.feature.column.event.PostRepliedEvent;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.EventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 帖子回复
 */
public final class ColumnPostForReplyFragment extends BaseFragment implements View.OnClickListener, BackPressHandler {

    private String postId;
    private String parentId;
    private String parentName;
    private String parentIdea;
    private String columnId;
    /**
     * Holds "post_reply" or "reply_post_reply", which selects the hint, the toolbar title, the
     * draft key and whether a parent id is sent. Any other value leaves the draft list unloaded.
     */
    private String type;
    private EditText contentEdit;
    private ImageView forwardButton;
    private RelativeLayout forwardLayout;
    private TextView titleCountView;
    private TextView submitView;
    private TextView parentIdeaView;
    /**
     * Holds the saved drafts for all posts and replies, stored as one JSON list under
     * "sub_talk_reply_draft". It stays null until loadDraft runs, and saveDraft iterates it, so
     * loadDraft must run first.
     */
    private List<SubReplyTalkDraft> drafts;
    /**
     * Set before a request starts and cleared on an empty input or a failed request, so repeated
     * taps on submit cannot send the same reply twice.
     */
    private boolean submitting = false;
    /**
     * Once true, saveDraft deletes the matching draft instead of storing the current text, so a
     * sent reply is not restored next time.
     */
    private boolean replied = false;
    private boolean canForward = false;

    /**
     * Used for a direct reply to a post; the parent fields stay null and only this variant carries
     * a column id.
     */
    public static ColumnPostForReplyFragment newInstance(String type, boolean isCanForward, String postId, String columnId) {

        ColumnPostForReplyFragment fragment = new ColumnPostForReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("id", postId);
        bundle.putString("column_id", columnId);
        bundle.putBoolean("is_can_forward", isCanForward);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used for replying to another reply; the parent name and text are shown above the input, and
     * no column id is passed.
     */
    public static ColumnPostForReplyFragment newInstance(String type, boolean isCanForward, String postId, String parentId, String parentName, String parentIdea) {

        ColumnPostForReplyFragment fragment = new ColumnPostForReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("id", postId);
        bundle.putString("parent_name", parentName);
        bundle.putString("parent_id", parentId);
        bundle.putString("parent_idea", parentIdea);
        bundle.putBoolean("is_can_forward", isCanForward);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_post_reply_layout;
    }

    @Override
    protected void initViews() {
        bindViews();
        setupToolbar();
    }

    private void bindViews() {
        contentEdit = (EditText) findView(R.id.edit_text_sub_reply_repost_talk_content);
        titleCountView = (TextView) findView(R.id.text_sub_reply_repost_talk_title_count);
        submitView = (TextView) findView(R.id.text_view_sub_reply_repost_talk_toolbar_submit);
        parentIdeaView = (TextView) findView(R.id.text_view_reply_post_reply_parent_idea);
        // The 2000-character cap matches the "/2000" counter shown by the text watcher and by
        // loadDraft.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});

        forwardLayout = (RelativeLayout) findView(R.id.relative_forward_column);
        forwardButton = (ImageView) findView(R.id.image_view_selected_forward_btn);
        // The forward row is shown only when forwarding is allowed and the reply is to the post
        // itself, so for replies to replies the toggle stays hidden and unselected.
        if (canForward && "post_reply".equals(type)) {
            forwardLayout.setVisibility(View.VISIBLE);
        } else {
            forwardLayout.setVisibility(View.GONE);
        }

        // The selected state is the only record of the forward choice; submitReply reads it after
        // a successful send to decide whether to call recommendPost.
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

        // Drafts are keyed by the post id for a direct reply and by the parent reply id for a
        // nested reply, so the two kinds of draft never overwrite each other.
        if ("post_reply".equals(type)) {
            loadDraft(postId);
            contentEdit.setHint("请填写回帖内容");
        } else if ("reply_post_reply".equals(type)) {
            loadDraft(parentId);
            parentIdeaView.setVisibility(View.VISIBLE);
            contentEdit.setHint("请填写回复内容");
            parentIdeaView.setText("回复" + parentName + "的话: " + parentIdea);
        }

        // Restoring a draft happens before the watcher below is attached, so the submit colour is
        // set here once; whitespace-only text such as "  \n" counts as empty and stays grey.
        if (!TextUtils.isEmpty(getContent().trim())) {
            submitView.setTextColor(Color.parseColor("#333333"));
        } else {
            submitView.setTextColor(Color.parseColor("#CCCCCC"));
        }

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter uses the raw length including spaces, e.g. 15 typed characters show
                // "15/2000", while the colour check trims first.
                titleCountView.setText(String.format(Locale.getDefault(), "%d/2000", s.length()));

                if (!TextUtils.isEmpty(getContent().trim())) {
                    submitView.setTextColor(Color.parseColor("#333333"));
                } else {
                    submitView.setTextColor(Color.parseColor("#CCCCCC"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rewrites the whole draft list in preferences, so the draft survives
                // even if the screen is killed without a back press.
                if ("post_reply".equals(type)) {
                    saveDraft(postId, getContent());
                }else if("reply_post_reply".equals(type)){
                    saveDraft(parentId, getContent());
                }
            }
        });
    }

    @NonNull
    private String getContent() {
        return contentEdit.getEditableText().toString();
    }

    /**
     * Parses the stored JSON (null becomes an empty list) and scans from the end, so when several
     * entries share an id the last one wins. An empty id matches nothing. Because the text watcher
     * is not attached yet, setText here neither saves nor updates the counter, which is why the
     * counter is set at the end.
     */
    private void loadDraft(String sub_id) {
        Gson gson = new Gson();
        String draftJsonString = PreferenceStore.getInstance().getString("sub_talk_reply_draft");
        drafts = gson.fromJson(draftJsonString, new TypeToken<List<SubReplyTalkDraft>>() {
        }.getType());
        if (drafts == null) {
            drafts = new ArrayList<>();
        }
        for (int i = drafts.size() - 1; i >= 0; i--) {
            SubReplyTalkDraft draft = drafts.get(i);
            if (!TextUtils.isEmpty(sub_id)) {
                if (sub_id.equals(draft.getTalkId())) {
                    contentEdit.setText(draft.getReplyContent());
                    break;
                }
            }
        }
        titleCountView.setText(String.format(Locale.getDefault(), "%d/2000", getContent().length()));
    }

    private void setupToolbar() {
        if ("post_reply".equals(type)) {
            ((TextView) findView(R.id.text_view_sub_reply_repost_talk_toolbar_title)).setText("回复帖子");
        } else {
            ((TextView) findView(R.id.text_view_sub_reply_repost_talk_toolbar_title)).setText("回复");
        }

        submitView.setOnClickListener(this);
        findView(R.id.text_view_sub_reply_repost_talk_toolbar_back).setOnClickListener(this);
    }

    /**
     * Copies the factory arguments into fields; bindViews and setupToolbar read type and
     * canForward, so these must be filled before the views are built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            postId = bundle.getString("id");
            columnId = bundle.getString("column_id");
            parentId = bundle.getString("parent_id");
            parentName = bundle.getString("parent_name");
            parentIdea = bundle.getString("parent_idea");
            canForward = bundle.getBoolean("is_can_forward");
        } else {
            type = null;
            postId = null;
            columnId = null;
            parentId = null;
            parentName = null;
            parentIdea = null;
            canForward = false;
        }
    }

    @Override
    public void onClick(View view) {
        // ClickGuard gates both toolbar buttons against rapid repeated taps, ahead of the
        // submitting check.
        if (!ClickGuard.canClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.text_view_sub_reply_repost_talk_toolbar_back:
                // Back from the toolbar saves the current text under the same key that loadDraft
                // used, then hides the keyboard and closes.
                if ("post_reply".equals(type)) {
                    saveDraft(postId, getContent());
                }else if("reply_post_reply".equals(type)){
                    saveDraft(parentId, getContent());
                }
                KeyboardUtils.hideKeyboard(getActivity());
                close();
                break;
            case R.id.text_view_sub_reply_repost_talk_toolbar_submit:
                // The flag is raised before the empty check and lowered again when the text is
                // blank, so only a real request keeps it set.
                if (!submitting) {
                    submitting = true;
                    if (!TextUtils.isEmpty(getContent().trim())) {
                        // 三个及以上连续换行压缩为两个
                        submitReply(getContent().trim().replaceAll("\\n{3,}", "\n\n "));
                    } else {
                        showToast("回复内容不能为空噢～");
                        submitting = false;
                    }
                }
                break;
        }
    }

    /**
     * Sends the reply text as a recommendation for the post id passed in. One Action0 shows the
     * success toast, posts a ColumnArticleRefreshEvent and closes the screen; the other clears
     * submitting. The response body is ignored and errors go to ErrorAction.
     */
    private void recommendPost(String postContent, String subId) {
        RecommendRequest request = new RecommendRequest();
        request.setContent(postContent);
        ApiClient.getInstance()
                .withConfig(ApiConfig.getDefault())
                .createService(RecommendApi.class)
                .postRecommend(null,subId,request)
                .b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .a(new Action0() {
                    @Override
                    public void call() {
                        showToast("推荐成功");
                        KeyboardUtils.hideKeyboard(getActivity());
                        EventDispatcher.post(new ColumnArticleRefreshEvent());
                        close();
                    }
                })
                .e(new Action0() {
                    @Override
                    public void call() {
                        submitting = false;
                    }
                })
                .a(new Action1<RecommendResponse>() {
                    @Override
                    public void call(RecommendResponse recommendResponse) {

                    }
                },new ErrorAction(getActivity()));
    }

    /**
     * Any exception from getId, including a null response, yields null, so the analytics map may
     * carry a null sub_id.
     */
    private String extractSubId(ReplyResponse replyResponse) {
        String postId = null;
        try {
            postId = replyResponse.getId();
        } catch (Exception ignored) {
        }
        return postId;
    }

    /**
     * The request always targets postId. For a nested reply the parent id is added only when it is
     * non-null, so a missing parent turns the request into a plain reply to the post.
     */
    private void submitReply(final String content) {
        ReplyRequest replyRequest = new ReplyRequest();
        replyRequest.setContent(content);
        if ("reply_post_reply".equals(type) && parentId!= null) {
            replyRequest.setParentId(parentId);
        }
        ApiClient.getInstance()
                .withConfig(ApiConfig.getDefault())
                .createService(ReplyApi.class)
                .postReply(null,postId, replyRequest)
                .b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .a(new Action0() {
                    @Override
                    public void call() {
                        // This must be set before saveDraft below, so that the call removes the
                        // draft for this key instead of saving the sent text again.
                        replied = true;
                        showToast("回复成功");
                        // 回复成功后删除对应草稿
                        if ("reply_post_reply".equals(type)) {
                            saveDraft(parentId, getContent());
                        }else {
                            saveDraft(postId, getContent());
                        }

                        // The recommendation reuses the trimmed, newline-collapsed text that was
                        // sent, not the raw editor content.
                        if (forwardButton.isSelected()) {
                            recommendPost(content, postId);
                        }

                        EventDispatcher.post(new PostRepliedEvent());
                        KeyboardUtils.hideKeyboard(getActivity());

                        close();
                    }
                })
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        submitting = false;
                    }
                })
                .a(new Action1<ReplyResponse>() {
                    @Override
                    public void call(ReplyResponse replyResponse) {
                        // The analytics event is tracked only for direct replies to a post, with
                        // the returned id as sub_id and the post id as post_id.
                        if ("post_reply".equals(type)) {
                            HashMap<String, String> paras = new HashMap<>();
                            paras.put("sub_id", extractSubId(replyResponse));
                            paras.put("post_id", postId);
                            Analytics.getInstance().track(getActivity(), "回复付费社区讨论成功", paras);
                        }
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Worked example: with drafts [{A,"x"}] and replied false, saveDraft("B","y") finds no match
     * and appends {B,"y"}. After a send, saveDraft("A",…) removes {A,"x"} and adds nothing. An
     * empty id never matches, so each unsent save appends another entry with an empty id.
     */
    private void saveDraft(String sub_id, String content) {
        boolean replyExisted = false;
        for (int i = drafts.size() - 1; i >= 0; i--) {
            SubReplyTalkDraft draft = drafts.get(i);
            if (!TextUtils.isEmpty(sub_id)) {
                if (sub_id.equals(draft.getTalkId())) {
                    if (replied) {
                        drafts.remove(i);
                    } else {
                        draft.setReplyContent(content);
                    }
                    replyExisted = true;
                    break;
                }
            }
        }
        if (!replyExisted && !replied) {
            SubReplyTalkDraft draft = new SubReplyTalkDraft();
            draft.setTalkId(sub_id);
            draft.setReplyContent(content);
            drafts.add(draft);
        }

        // The whole list is serialised again on every call, including when nothing matched and
        // nothing was added.
        PreferenceStore.getInstance().putString("sub_talk_reply_draft", new Gson().toJson(drafts));

    }

    /**
     * Saves under the same key as the toolbar back button and then always returns false.
     */
    @Override
    public boolean onBackPressed() {
        if ("post_reply".equals(type)) {
            saveDraft(postId, getContent());
        }else if("reply_post_reply".equals(type)){
            saveDraft(parentId, getContent());
        }
        return false;
    }

}
