/*
 * Lets the user write a comment on a headline or a reply to a comment, and keeps unsent text as
 * drafts in SharedPrefs. The "type" argument picks one of three modes. Arguments are read in
 * onRestoreState. initView then loads the matching draft list from JSON, fills the editor, and
 * attaches a watcher that refreshes the counter and the submit colour and rewrites the draft on
 * every edit. Submit posts through HeadlineCommentService on an IO thread and handles the result
 * on the main thread. On completion the submitted flag makes the next draft save remove the entry,
 * an RxBus event is posted and the screen closes, while the submitting flag blocks a second post
 * until the first one terminates.
 */
package com.veltadex.fanta.feature.headline.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.content.ContentClient;
import com.veltadex.api.content.model.Comment;
import com.veltadex.api.content.model.CommentRequest;
import com.veltadex.api.content.model.Reply;
import com.veltadex.api.content.model.ReplyRequest;
import com.veltadex.api.content.service.HeadlineCommentService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.HeadlineDeatailCommentReplyDraft;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.common.view.style.TapDebounce;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.headline.model.HeadlineReply;
import com.veltadex.fanta.feature.headline.model.extra.HeadlineCounter;
import com.veltadex.fanta.feature.headline.model.extra.HeadlineIndex;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import rx.functions.Action1;
import rx.functions.Action0;
import rx.Subscription;

/**
 * 评论与回复评论的输入页，输入内容会保存为草稿
 */
public final class HeadlineReplyFragment extends FDFragment implements View.OnClickListener, Cancelable {
    /**
     * One of "headline_reply", "reply_comment" or "reply_comment_first"; the branches throughout
     * the class test it, and any other value matches none of them.
     */
    private String fragmentType;
    private String commentId;
    private String headlineId;
    /**
     * Read back with getInt, so it becomes 0 when the argument is absent; it is passed into the
     * RxBus events this screen posts after a successful send.
     */
    private Integer fromHashCode;

    private TextView submitText;
    private EditText editText;
    private TextView countText;

    /**
     * Every saved headline draft, loaded from and written back to the "headline_reply_draft"
     * preference as one JSON array; each entry pairs a headline id with its text.
     */
    private List<HeadlineReply> replyDrafts;

    /**
     * Set from the Comment the server returns in postHeadlineComment, then posted on RxBus once
     * that request completes.
     */
    private HeadlineCounter commentReply;

    /**
     * True from the moment a send starts until the request terminates, so repeated taps on submit
     * cannot start a second post.
     */
    private boolean submitting = false;
    /**
     * Once true, draft saves delete this screen's entry instead of updating it; it is set only
     * after a successful send and never reset.
     */
    private boolean submitted = false;

    /**
     * Reply drafts for both reply modes, stored as a JSON array under
     * "headline_comment_reply_draft" and looked up by receiverId.
     */
    private List<HeadlineDeatailCommentReplyDraft> commentReplyDrafts;

    /**
     * Kept as a string and parsed to an integer only when a "reply_comment" reply is sent; it is
     * also the draft key for both reply modes.
     */
    private String receiverId;
    private String commentNick;
    private String commentContent;

    /**
     * The pending post, held so onDestroy can unsubscribe it.
     */
    private Subscription postSubscription;
    /**
     * 发表评论
     */
    public static HeadlineReplyFragment newInstance(String type, String headlineId, Integer fromHashCode) {
        // Headline comment mode: no comment, receiver or quote arguments are set, so they read
        // back as null. Unboxing fromHashCode into putInt throws NullPointerException if it is
        // null.
        HeadlineReplyFragment fragment = new HeadlineReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("headline_id", headlineId);
        bundle.putInt("from_hashCode", fromHashCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 回复评论
     */
    public static HeadlineReplyFragment newInstance(String type, String commentId, String headlineId, String userId, String commentNick, String commentContent, Integer fromHashCode) {
        // Reply mode: also carries the comment being answered, whose author nick and text are
        // quoted above the editor, and userId as the receiver id.
        HeadlineReplyFragment fragment = new HeadlineReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("comment_id", commentId);
        bundle.putString("receiver_id", userId);
        bundle.putString("headline_id", headlineId);
        bundle.putString("comment_nick", commentNick);
        bundle.putString("comment_content", commentContent);
        bundle.putInt("from_hashCode", fromHashCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sub_reply_repost_talk_layout;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Fields come from the creation arguments, which Android keeps when the fragment is
        // recreated, so the mode and ids stay the same.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentType = bundle.getString("type");
            commentId = bundle.getString("comment_id");
            headlineId = bundle.getString("headline_id");
            fromHashCode = bundle.getInt("from_hashCode");
            
            receiverId = bundle.getString("receiver_id");
            commentNick = bundle.getString("comment_nick");
            commentContent = bundle.getString("comment_content");
        } else {
            // Without arguments every field is cleared, which matches none of the mode branches
            // later.
            fragmentType = null;
            commentId = null;
            headlineId = null;
            fromHashCode = null;

            receiverId = null;
            commentNick = null;
            commentContent = null;
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The views must be looked up before setupToolbar, which attaches the click listener to
        // the submitText found here.
        initEditText();
        setupToolbar();
    }

    private void initEditText() {
        editText = (EditText) findView(R.id.edit_text_sub_reply_repost_talk_content);
        countText = (TextView) findView(R.id.text_sub_reply_repost_talk_title_count);
        submitText = (TextView) findView(R.id.text_view_sub_reply_repost_talk_toolbar_submit);
        // Each mode caps input at 2000 characters, matching the counter's denominator, and
        // restores its draft before the watcher below is attached, so loading a draft neither
        // rewrites it nor updates the counter through the watcher.
        if ("headline_reply".equals(fragmentType)) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
            restoreHeadlineDraft(headlineId);
            editText.setHint("请填写评论内容");
        } else if("reply_comment".equals(fragmentType)) {
            // Both reply modes show the quoted original above the editor, built as "回复" + nick +
            // "的话：" + text.
            findView(R.id.text_view_sub_reply_comment_origin_content).setVisibility(View.VISIBLE);
            ((TextView)findView(R.id.text_view_sub_reply_comment_origin_content)).setText(getOriginText());
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
            restoreCommentDraft(receiverId);
            editText.setHint("请填写评论内容");
        } else if ("reply_comment_first".equals(fragmentType)) {
            findView(R.id.text_view_sub_reply_comment_origin_content).setVisibility(View.VISIBLE);
            ((TextView)findView(R.id.text_view_sub_reply_comment_origin_content)).setText(getOriginText());
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
            restoreCommentDraft(receiverId);
            editText.setHint("请填写评论内容");
        }

        // Sets the initial submit colour from the restored draft: dark when the trimmed text is
        // non-empty, grey otherwise, so whitespace-only text counts as empty.
        if (!TextUtils.isEmpty(getInputText().trim())) {
            submitText.setTextColor(Color.parseColor("#333333"));
        } else {
            submitText.setTextColor(Color.parseColor("#CCCCCC"));
        }
        
        // Keeps the counter, the submit colour and the stored draft in step with every edit,
        // including deletions.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the untrimmed length, so a 12-character entry reads "12/2000".
                if ("headline_reply".equals(fragmentType)) {
                    countText.setText(String.format(Locale.getDefault(), "%d/2000", s.length()));
                } else if ("reply_comment".equals(fragmentType)) {
                    countText.setText(String.format(Locale.getDefault(), "%d/2000", s.length()));
                } else if ("reply_comment_first".equals(fragmentType)) {
                    countText.setText(String.format(Locale.getDefault(), "%d/2000", s.length()));
                }

                if (!TextUtils.isEmpty(getInputText().trim())) {
                    submitText.setTextColor(Color.parseColor("#333333"));
                } else {
                    submitText.setTextColor(Color.parseColor("#CCCCCC"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes the draft on every change, so the text is kept even if the screen is left
                // without the back button.
                if ("headline_reply".equals(fragmentType)) {
                    saveHeadlineDraft(headlineId, getInputText());
                } else if ("reply_comment".equals(fragmentType)) {
                    saveCommentDraft(receiverId, getInputText());
                } else if ("reply_comment_first".equals(fragmentType)) {
                    saveCommentDraft(receiverId, getInputText());
                }
            }
        });
    }

    private void postReplyComment(final String content) {
        ReplyRequest replyRequest = new ReplyRequest();
        // Only "reply_comment" sends a receiver; "reply_comment_first" sends null. Integer.valueOf
        // throws NumberFormatException if receiverId is not a decimal integer.
        if(fragmentType.equals("reply_comment")){
            replyRequest.setReceiverId(Integer.valueOf(receiverId));
        }else{
            replyRequest.setReceiverId(null);
        }
        replyRequest.setContent(content);
        // Posts the reply under commentId; the network call runs on an IO thread and every
        // callback below runs on the main thread, where views and toasts are touched.
        postSubscription = ContentClient.getInstance().createService(HeadlineCommentService.class).postReply(null, commentId, replyRequest)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())

                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Set before saveCommentDraft so that call removes this receiver's draft
                        // instead of storing the sent text.
                        submitted = true;
                        showShortToast((CharSequence) "回复成功");
                        if ("reply_comment".equals(fragmentType)) {
                            saveCommentDraft(receiverId, content);
                        } else if ("reply_comment_first".equals(fragmentType)) {
                            saveCommentDraft(receiverId, content);
                        }
                        // Tells other screens that a reply was added, tagged with fromHashCode.
                        RxBus.post(new HeadlineIndex(fromHashCode));
                        KeyboardUtils.hideKeyboardFromWindow(getActivity());
                        goBack();
                    }
                })

                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on both completion and error, so a failed post lets the user submit
                        // again; the error itself is shown by ToastHttpErrorHandler.
                        submitting = false;
                    }
                })

                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })

                .subscribe(new Action1<Reply>() {
                    @Override
                    public void call(Reply reply) {

                    }
                }, new ToastHttpErrorHandler(getContext()));
    }

    private String getOriginText() {
        // A null nick or content appears as the text "null", since string concatenation converts
        // null that way.
        return "回复" + commentNick + "的话：" + commentContent;
    }

    @NonNull
    private String getInputText() {
        // Returns the untrimmed text; callers trim where emptiness matters.
        return editText.getEditableText().toString();
    }

    private void restoreHeadlineDraft(String headlineId) {
        // Gson returns null for a missing preference, so the empty list below is the starting
        // point on first use.
        String draft = SharedPrefs.getInstance().getString("headline_reply_draft");
        Gson gson = new Gson();
        Type type = new TypeToken<List<HeadlineReply>>(){}.getType();
        replyDrafts = gson.fromJson(draft, type);
        if (replyDrafts == null) {
            replyDrafts = new ArrayList<>();
        }

        // Scans from the end, so if several entries share an id the last one added wins; an empty
        // headlineId matches nothing and the editor stays empty.
        for (int i = replyDrafts.size() - 1; i >= 0; i--) {
            HeadlineReply draft_ = replyDrafts.get(i);
            if (TextUtils.isEmpty(headlineId) || !headlineId.equals(draft_.getHeadlineId())) {
                continue;
            }
            editText.setText(draft_.getReplyContent());
            break;
        }
        // The counter is set here because the watcher that normally updates it is not yet
        // attached.
        countText.setText(String.format(Locale.getDefault(), "%d/2000",
                getInputText().length()));
    }

    /**
     * Same lookup as restoreHeadlineDraft, over reply drafts under their own preference key;
     * callers pass receiverId, which is compared against each entry's draft id.
     */
    private void restoreCommentDraft(String commentId) {
        String draft = SharedPrefs.getInstance().getString("headline_comment_reply_draft");
        Gson gson = new Gson();
        Type type = new TypeToken<List<HeadlineDeatailCommentReplyDraft>>(){}.getType();
        commentReplyDrafts = gson.fromJson(draft, type);
        if (commentReplyDrafts == null) {
            commentReplyDrafts = new ArrayList<>();
        }

        for (int i = commentReplyDrafts.size() - 1; i >= 0; i--) {
            HeadlineDeatailCommentReplyDraft draft_ = commentReplyDrafts.get(i);
            if (TextUtils.isEmpty(commentId) || !commentId.equals(draft_.getDraftId())) {
                continue;
            }
            editText.setText(draft_.getReplyContent());
            break;
        }
        countText.setText(String.format(Locale.getDefault(), "%d/2000",
                getInputText().length()));
    }

    private void setupToolbar() {
        // Both reply modes share one title; a type outside the three keeps the layout's title.
        if ("headline_reply".equals(fragmentType)) {
            ((TextView)findView(R.id.text_view_sub_reply_repost_talk_toolbar_title)).setText("发表评论");
        } else if("reply_comment".equals(fragmentType) || "reply_comment_first".equals(fragmentType)) {
            ((TextView)findView(R.id.text_view_sub_reply_repost_talk_toolbar_title)).setText("回复评论");
        }
        submitText.setOnClickListener(this);
        findView(R.id.text_view_sub_reply_repost_talk_toolbar_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Drops taps that TapDebounce rejects, before any tracking or draft work.
        if (!TapDebounce.shouldAllowTap()) {
            return;
        }
        ExposureEvents.trackView(view, tracker);
        switch (view.getId()) {
            case R.id.text_view_sub_reply_repost_talk_toolbar_back: {
                if ("headline_reply".equals(fragmentType)) {
                    saveHeadlineDraft(headlineId, getInputText());
                } else if ("reply_comment".equals(fragmentType) || "reply_comment_first".equals(fragmentType)) {
                    saveCommentDraft(receiverId, getInputText());
                }
                KeyboardUtils.hideKeyboardFromWindow(getActivity());
                goBack();
                break;
            }

            case R.id.text_view_sub_reply_repost_talk_toolbar_submit: {
                // Sending needs checkBoundOrPrompt to return true; otherwise the tap ends without
                // setting submitting.
                if ((AccountManager.getInstance().checkBoundOrPrompt())) {
                } else {
                    break;
                }

                // A send is already in flight; its terminate callback clears this flag.
                if (submitting) {
                    break;
                }

                // Set before the request starts; every path below that does not send resets it.
                submitting = true;

                if (!TextUtils.isEmpty(getInputText().trim())) {
                    if ("headline_reply".equals(fragmentType)) {
                        // Trims the text and collapses runs of three or more newlines to two, so
                        // "a\n\n\n\nb" is sent as "a\n\nb".
                        postHeadlineComment(getInputText().trim().replaceAll("\\n{3,}", "\n\n"));
                    } else if ("reply_comment".equals(fragmentType)) {
                        postReplyComment(getInputText().trim().replaceAll("\\n{3,}", "\n\n"));
                    } else if ("reply_comment_first".equals(fragmentType)){
                        postReplyComment(getInputText().trim().replaceAll("\\n{3,}", "\n\n"));
                    } else {
                        submitting = false;
                    }
                } else {
                    // Whitespace-only input is refused with a toast and nothing is sent.
                    if ("headline_reply".equals(fragmentType) || "reply_comment".equals(fragmentType)|| "reply_comment_first".equals(fragmentType)) {
                        showShortToast((CharSequence) "评论内容不能为空噢～");
                    }
                    submitting = false;
                }
                break;
            }

            default:
                break;
        }
    }

    private void postHeadlineComment(final String content) {
        CommentRequest reply = new CommentRequest();
        reply.setContent(content);

        // Posts a top-level comment under headlineId, with the call on an IO thread and the
        // callbacks on the main thread.
        postSubscription = ContentClient.getInstance().createService(HeadlineCommentService.class)
                .postComment(null, headlineId, reply)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())

                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        submitted = true;
                        showShortToast((CharSequence) "评论发布成功");
                        if ("headline_reply".equals(fragmentType)) {
                            // commentReply was set by the onNext callback below, which receives
                            // the created Comment before completion fires.
                            RxBus.post(commentReply);
                            // With submitted now true, this removes the headline's draft; the text
                            // passed in is ignored on that path.
                            saveHeadlineDraft(headlineId, getInputText());
                        } else if ("reply_comment".equals(fragmentType)) {
                            saveCommentDraft(receiverId, content);
                            RxBus.post(new HeadlineIndex(fromHashCode));
                        }
                        KeyboardUtils.hideKeyboardFromWindow(getActivity());
                        goBack();
                    }
                })

                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        submitting = false;
                    }
                })

                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })

                .subscribe(new Action1<Comment>() {
                    @Override
                    public void call(Comment comment) {
                        // Wraps the server's Comment with fromHashCode for the completion handler
                        // to post.
                        commentReply = new HeadlineCounter(fromHashCode, comment);
                    }
                }, new ToastHttpErrorHandler(getContext()));
    }

    private void saveHeadlineDraft(String headlineId, String replyContent) {
        // Updates the newest entry for headlineId, or deletes it after a successful send; an
        // emptied editor stores an empty string rather than deleting.
        int size = replyDrafts.size();
        boolean isUpdate = false;
        for (int i = size - 1; i >= 0; i--) {
            HeadlineReply draft = replyDrafts.get(i);
            if (TextUtils.isEmpty(headlineId) || !headlineId.equals(draft.getHeadlineId())) {
                continue;
            }
            isUpdate = true;
            if (submitted) {
                // 已提交，清空草稿
                replyDrafts.remove(i);
                break;
            }
            draft.setReplyContent(replyContent);
            break;
        }

        // A new entry is added only when none matched and nothing has been sent, so a successful
        // send never adds a draft. An empty headlineId matches no existing entry.
        if (!isUpdate && !submitted) {
            HeadlineReply draft = new HeadlineReply();
            draft.setHeadlineId(headlineId);
            draft.setReplyContent(replyContent);
            replyDrafts.add(draft);
        }

        SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        Gson gson = new Gson();
        // The whole list is serialised and written again on every save, which happens on each text
        // change.
        sharedPrefs.putString("headline_reply_draft", gson.toJson(replyDrafts));
    }

    /**
     * Same update, delete or append rule as saveHeadlineDraft, keyed by the receiver id passed in
     * and written under the reply draft key.
     */
    private void saveCommentDraft(String commentId, String replyContent) {
        int size = commentReplyDrafts.size();
        boolean isUpdate = false;
        for (int i = size - 1; i >= 0; i--) {
            HeadlineDeatailCommentReplyDraft draft = commentReplyDrafts.get(i);
            if (TextUtils.isEmpty(commentId) || !commentId.equals(draft.getDraftId())) {
                continue;
            }
            isUpdate = true;
            if (submitted) {
                // 已提交，清空草稿
                commentReplyDrafts.remove(i);
                break;
            }
            draft.setReplyContent(replyContent);
            break;
        }

        if (!isUpdate && !submitted) {
            HeadlineDeatailCommentReplyDraft draft = new HeadlineDeatailCommentReplyDraft();
            draft.setDraftId(commentId);
            draft.setReplyContent(replyContent);
            commentReplyDrafts.add(draft);
        }

        SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        Gson gson = new Gson();
        sharedPrefs.putString("headline_comment_reply_draft", gson.toJson(commentReplyDrafts));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the global player entry while this screen is shown.
        PlayerEntryController.getInstance().hideEntry();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops the post's callbacks, which show toasts, post events and call
        // goBack, from running after the fragment is destroyed.
        if (postSubscription != null) {
            postSubscription.unsubscribe();
            postSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Saves the current text before leaving, like the toolbar back button, for the headline
        // and "reply_comment" modes.
        if ("headline_reply".equals(fragmentType)) {
            saveHeadlineDraft(headlineId, getInputText());
        } else if("reply_comment".equals(fragmentType)){
            saveCommentDraft(receiverId, getInputText());
        }

        return false;
    }
}
