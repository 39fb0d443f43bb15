/*
 * Lets the user write either a top-level comment on a lecture or a reply to an existing comment,
 * and keeps unsent text as a draft in shared preferences keyed by a target id. The factory methods
 * put arguments in a Bundle, and onRestoreState copies them into fields. initView then binds the
 * views, restores the draft for the current replyType and attaches a text watcher that updates the
 * counter and the submit colour and saves the draft on every edit. A submit tap sends the trimmed
 * text through CommentService off the main thread. On completion it sets replySucceeded, so the
 * next draft save deletes the entry; it then posts a bus event built from the returned Comment and
 * leaves the screen.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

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
import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.ReplyRequest;
import com.veltadex.api.service.CommentService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.common.view.style.TapDebounce;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.coursera.model.CommentReplyDraft2;
import com.veltadex.fanta.feature.coursera.model.LectureReplyDraft;
import com.veltadex.fanta.feature.coursera.model.event.CourseSubtitleEvent;
import com.veltadex.fanta.feature.coursera.model.event.CourseTitleEvent;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LectureReplyFragment extends FDFragment implements View.OnClickListener, Cancelable {
    /**
     * Set in the onNext of publishLectureReply and posted in its doOnCompleted; RxJava delivers
     * onNext before onCompleted, so the event from the created Comment is already built when it is
     * posted.
     */
    private CourseTitleEvent lectureReplyEvent;
    /**
     * Same pattern as lectureReplyEvent, but for comment replies; it also carries commentId.
     */
    private CourseSubtitleEvent commentReplyEvent;
    /**
     * In-memory copy of the JSON list stored under "lecture_reply_draft". restoreLectureDraft
     * loads it, and it is null until then, so saveLectureDraft is only reached in lecture_reply
     * mode after initInput has run.
     */
    private List<LectureReplyDraft> lectureDrafts;
    /**
     * In-memory copy of the list under "lecture_comment_reply". It is shared by reply_comment and
     * reply_comment_first, so both modes see the same draft for one receiverId.
     */
    private List<CommentReplyDraft2> commentDrafts;

    private EditText inputEditText;
    private TextView countText;
    private TextView submitButton;

    // 输入框的最大个数
    private static final int MAX_LENGTH = 1500;
    /**
     * Used as the draft key in lecture mode, and in both modes as the lecture whose comment
     * endpoint is called.
     */
    private String lectureId;
    /**
     * Draft key in the comment-reply modes, and the parent id sent with a reply.
     */
    private String receiverId;
    private String commentId;
    /**
     * Compared against "lecture_reply", "reply_comment" and "reply_comment_first"; any other
     * value, including null, restores no draft, saves none and sends nothing.
     */
    private String replyType;
    private String commentContent;
    private String commentNick;
    // 解决多次发布重复评论
    private boolean submitting = false;
    /**
     * Once true, the draft save methods delete the target's entry instead of updating it and never
     * add one; nothing here resets it.
     */
    private boolean replySucceeded = false;

    /**
     * Lecture mode stores only type and lecture_id, so the comment-related fields read back as
     * null.
     */
    public static LectureReplyFragment newLectureInstance(String type, String lectureId) {
        LectureReplyFragment fragment = new LectureReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("lecture_id", lectureId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static LectureReplyFragment newCommentInstance(String type, String commentId, String lectureId, String receiverId, String commentNick, String commentContent) {
        LectureReplyFragment fragment = new LectureReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("comment_id", commentId);
        bundle.putString("receiver_id", receiverId);
        bundle.putString("lecture_id", lectureId);
        bundle.putString("comment_nick", commentNick);
        bundle.putString("comment_content", commentContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            replyType = bundle.getString("type");
            commentId = bundle.getString("comment_id");
            lectureId = bundle.getString("lecture_id");
            receiverId = bundle.getString("receiver_id");
            commentNick = bundle.getString("comment_nick");
            commentContent = bundle.getString("comment_content");
        } else {
            replyType = null;
            commentId = null;
            lectureId = null;
            receiverId = null;
            commentNick = null;
            commentContent = null;
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // initInput must run first: it assigns submitButton, and setupToolbar attaches a listener
        // to it.
        initInput();
        setupToolbar();
    }

    private void initInput() {
        inputEditText
                = (EditText) findView(R.id.edit_text_sub_reply_repost_talk_content);
        countText = (TextView) findView(R.id.text_sub_reply_repost_talk_title_count);
        submitButton = (TextView) findView(R.id.text_view_sub_reply_repost_talk_toolbar_submit);
        // The two comment modes also show the quoted original comment above the input. In every
        // mode the LengthFilter caps the text at MAX_LENGTH characters.
        if ("lecture_reply".equals(replyType)) {
            inputEditText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(MAX_LENGTH)
            });
            // The draft is restored before the TextWatcher is attached, so restoring neither saves
            // a draft again nor updates the counter; the restore methods set the counter
            // themselves.
            restoreLectureDraft(lectureId);
            inputEditText.setHint("请填写评论内容");
        } else if ("reply_comment".equals(replyType)) {
            findView(R.id.text_view_sub_reply_comment_origin_content).setVisibility(View.VISIBLE);
            ((TextView) findView(R.id.text_view_sub_reply_comment_origin_content)).setText(getQuotedComment());

            inputEditText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(MAX_LENGTH)
            });
            // Comment drafts are keyed by receiverId rather than commentId.
            restoreCommentDraft(receiverId);
            inputEditText.setHint("请填写评论内容");
        } else if ("reply_comment_first".equals(replyType)) {
            findView(R.id.text_view_sub_reply_comment_origin_content).setVisibility(View.VISIBLE);
            ((TextView) findView(R.id.text_view_sub_reply_comment_origin_content)).setText(getQuotedComment());
            inputEditText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(MAX_LENGTH)
            });
            restoreCommentDraft(receiverId);
            inputEditText.setHint("请填写评论内容");
        }
        //未输入内容时，提交按钮置灰
        if (!TextUtils.isEmpty(getInputText().trim())) {
            submitButton.setTextColor(Color.parseColor("#333333"));
        } else {
            submitButton.setTextColor(Color.parseColor("#CCCCCC"));
        }
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 数量实时监听并显示更改
                if ("lecture_reply".equals(replyType)) {
                    // The counter shows the raw length, whitespace included, while submission
                    // checks the trimmed text; the "/1500" literal matches MAX_LENGTH.
                    countText.setText(String.format(Locale.getDefault(), "%d/1500", s.length()));
                } else if ("reply_comment".equals(replyType)) {
                    countText.setText(String.format(Locale.getDefault(), "%d/1500", s.length()));
                } else if ("reply_comment_first".equals(replyType)) {
                    countText.setText(String.format(Locale.getDefault(), "%d/1500", s.length()));
                }
                // Re-evaluated after each change so the colour tracks whether a non-blank reply
                // exists.
                if (!TextUtils.isEmpty(getInputText().trim())) {
                    submitButton.setTextColor(Color.parseColor("#333333"));
                } else {
                    submitButton.setTextColor(Color.parseColor("#CCCCCC"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 实时保存草稿
                if ("lecture_reply".equals(replyType)) {
                    saveLectureDraft(lectureId, getInputText());
                } else if ("reply_comment".equals(replyType)) {
                    saveCommentDraft(receiverId, getInputText());
                } else if ("reply_comment_first".equals(replyType)) {
                    saveCommentDraft(receiverId, getInputText());
                }
            }
        });
    }

    /**
     * Sends a reply whose parent is receiverId to the same createLectureComment endpoint used for
     * lecture comments. A failure goes to ToastHttpErrorHandler, skips doOnCompleted and leaves
     * replySucceeded false, so the draft survives.
     */
    private void sendCommentReply(final String content) {
        ReplyRequest request = new ReplyRequest();
        request.setParentId(receiverId);
        request.setContent(content);
        ApiClient.getInstance()
                .create(CommentService.class)
                .createLectureComment(null, lectureId, request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Must be set before saveCommentDraft so that the save removes this
                        // receiver's draft; the content argument is not stored in that case.
                        replySucceeded = true;
                        showShortToast("回复成功");
                        saveCommentDraft(receiverId, content);
                        RxBus.post(commentReplyEvent);
                        KeyboardUtils.hideKeyboardFromWindow(getActivity());
                        goBack();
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
                    public void call(Object o) {
                        onReplyCreated((Comment) o);
                    }

                    // Only keeps the event for the completion action to post; it does not post it
                    // itself.
                    public void onReplyCreated(Comment comment) {
                        commentReplyEvent = new CourseSubtitleEvent(lectureId, comment, commentId);
                    }
                }, new ToastHttpErrorHandler(getContext()));
    }

    private String getQuotedComment() {
        // String concatenation turns a null nick or content into the text "null".
        return "回复" + commentNick + "" + "的话：" + commentContent;
    }

    @NonNull
    private String getInputText() {
        // Reads the live editable text with no trimming; callers trim where needed.
        return inputEditText.getEditableText().toString();
    }

    private void restoreLectureDraft(String lectureId) {
        Gson gson = new Gson();
        // A missing key or unparsable data leaves fromJson returning null, and the following check
        // replaces that with an empty list so saves can append.
        String json = SharedPrefs.getInstance().getString("lecture_reply_draft");
        Type type = new TypeToken<List<LectureReplyDraft>>() {
        }.getType();
        lectureDrafts = gson.fromJson(json, type);
        if (lectureDrafts == null) {
            lectureDrafts = new ArrayList<>();
        }
        // Scans from the end, so if several entries share an id, the last one stored wins; an
        // empty or null lectureId matches nothing and leaves the input blank.
        for (int index = lectureDrafts.size() - 1; index >= 0; index--) {
            LectureReplyDraft draft = lectureDrafts.get(index);
            if (!TextUtils.isEmpty(lectureId)
                    && lectureId.equals(draft.getTargetId())) {
                inputEditText.setText(draft.getContent());
                break;
            }
        }
        // Sets the counter here because the watcher that normally updates it is not attached yet.
        countText.setText(String.format(Locale.getDefault(), "%d/1500", getInputText().length()));
    }

    private void restoreCommentDraft(String receiverId) {
        Gson gson = new Gson();
        // Mirrors restoreLectureDraft, using the comment-reply key and list type.
        String json = SharedPrefs.getInstance().getString("lecture_comment_reply");
        Type type = new TypeToken<List<CommentReplyDraft2>>() {
        }.getType();
        commentDrafts = gson.fromJson(json, type);
        if (commentDrafts == null) {
            commentDrafts = new ArrayList<>();
        }
        // Same backward scan as for lecture drafts, matched on receiverId.
        for (int index = commentDrafts.size() - 1; index >= 0; index--) {
            CommentReplyDraft2 draft = commentDrafts.get(index);
            if (!TextUtils.isEmpty(receiverId)
                    && receiverId.equals(draft.getTargetId())) {
                inputEditText.setText(draft.getContent());
                break;
            }
        }
        countText.setText(String.format(Locale.getDefault(), "%d/1500", getInputText().length()));
    }

    private void setupToolbar() {

        // Both comment-reply modes share one title; with any other type the layout's title is left
        // unchanged.
        if ("lecture_reply".equals(replyType)) {
            TextView toolbarTitle = (TextView) findView(R.id.text_view_sub_reply_repost_talk_toolbar_title);
            toolbarTitle.setText("发表评论");
        } else if ("reply_comment".equals(replyType) || "reply_comment_first".equals(replyType)) {
            TextView toolbarTitle = (TextView) findView(R.id.text_view_sub_reply_repost_talk_toolbar_title);
            toolbarTitle.setText("回复评论");
        }
        submitButton.setOnClickListener(this);
        findView(R.id.text_view_sub_reply_repost_talk_toolbar_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rejects taps that come too fast before any tracking or handling happens.
        if (!TapDebounce.shouldAllowTap()) return;
        ExposureEvents.trackView(v,tracker);

        switch (v.getId()) {
            // Saves the current text for whichever of the three modes applies, then hides the
            // keyboard before leaving.
            case R.id.text_view_sub_reply_repost_talk_toolbar_back:
                if ("lecture_reply".equals(replyType)) {
                    saveLectureDraft(lectureId, getInputText());
                } else if ("reply_comment".equals(replyType)) {
                    saveCommentDraft(receiverId, getInputText());
                } else if ("reply_comment_first".equals(replyType)) {
                    saveCommentDraft(receiverId, getInputText());
                }
                KeyboardUtils.hideKeyboardFromWindow(getActivity());
                goBack();
                break;
            case R.id.text_view_sub_reply_repost_talk_toolbar_submit:
                // When the account check returns false, the tap does nothing further here.
                if (AccountManager.getInstance().checkBoundOrPrompt()) {
                    // Blocks duplicate sends while a request is in flight. The flag is set before
                    // the text check, so each path that sends nothing resets it at once.
                    if (submitting) {
                        return;
                    }
                    submitting = true;
                    if (!TextUtils.isEmpty(getInputText().trim())) {
                        if ("lecture_reply".equals(replyType)) {
                            // Trims the text and collapses any run of three or more newlines into
                            // two; for example, "a\n\n\n\nb" is sent as "a\n\nb".
                            publishLectureReply(getInputText().trim().replaceAll("\\n{3,}", "\n\n"));
                        } else if ("reply_comment".equals(replyType)) {
                            sendCommentReply(getInputText().trim().replaceAll("\\n{3,}", "\n\n"));
                        } else if ("reply_comment_first".equals(replyType)) {
                            sendCommentReply(getInputText().trim().replaceAll("\\n{3,}", "\n\n"));
                        } else {
                            submitting = false;
                        }
                    } else {
                        // The toast appears only in a known mode; the flag is reset either way.
                        if ("lecture_reply".equals(replyType) || "reply_comment".equals(replyType) || "reply_comment_first".equals(replyType)) {
                            showShortToast("评论内容不能为空噢～");
                        }
                        submitting = false;
                    }
                }
                break;
        }
    }

    /**
     * Sends no parent id, so the comment is posted at the top level of lectureId; completion and
     * error handling follow the same pattern as sendCommentReply.
     */
    private void publishLectureReply(final String content) {
        ReplyRequest request = new ReplyRequest();
        request.setContent(content);
        ApiClient.getInstance()
                .create(CommentService.class)
                .createLectureComment(null, lectureId, request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        replySucceeded = true;
                        showShortToast("评论发布成功");
                        if ("lecture_reply".equals(replyType)) {
                            RxBus.post(lectureReplyEvent);
                            // replySucceeded is already true, so this call deletes the lecture
                            // draft instead of saving the current text.
                            saveLectureDraft(lectureId, getInputText());
                        }
                        KeyboardUtils.hideKeyboardFromWindow(getActivity());
                        goBack();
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
                    public void call(Object o) {
                        onReplyCreated((Comment) o);
                    }

                    public void onReplyCreated(Comment comment) {
                        lectureReplyEvent = new CourseTitleEvent(lectureId, comment);
                    }
                }, new ToastHttpErrorHandler(getContext()));
    }

    /**
     * Updates or removes the first entry found from the end whose target id equals priceId;
     * otherwise it appends a new one unless the reply succeeded. Example: starting from
     * [{A,"hi"}], save("A","hello") gives [{A,"hello"}], and after a success save("A", anything)
     * gives [].
     */
    private void saveLectureDraft(String priceId, String content) {
        boolean exist = false;
        for (int index = lectureDrafts.size() - 1; index >= 0; index--) {
            LectureReplyDraft draft = lectureDrafts.get(index);
            if (!TextUtils.isEmpty(priceId)
                    && priceId.equals(draft.getTargetId())) {
                exist = true;
                if (replySucceeded) {
                    lectureDrafts.remove(index);
                } else {
                    draft.setContent(content);
                }
                break;
            }
        }
        if (!exist && !replySucceeded) {
            LectureReplyDraft draft = new LectureReplyDraft();
            draft.setTargetId(priceId);
            draft.setContent(content);
            lectureDrafts.add(draft);
        }
        // The whole list is serialized each time, replacing the stored value.
        SharedPrefs.getInstance().putString("lecture_reply_draft", new Gson().toJson(lectureDrafts));
    }

    /**
     * Same algorithm as saveLectureDraft over commentDrafts, keyed by receiverId and stored under
     * "lecture_comment_reply".
     */
    private void saveCommentDraft(String receiverId, String content) {
        boolean exist = false;
        for (int index = commentDrafts.size() - 1; index >= 0; index--) {
            CommentReplyDraft2 draft = commentDrafts.get(index);
            if (!TextUtils.isEmpty(receiverId)
                    && receiverId.equals(draft.getTargetId())) {
                exist = true;
                if (replySucceeded) {
                    commentDrafts.remove(index);
                } else {
                    draft.setContent(content);
                }
                break;
            }
        }
        if (!exist && !replySucceeded) {
            CommentReplyDraft2 draft = new CommentReplyDraft2();
            draft.setTargetId(receiverId);
            draft.setContent(content);
            commentDrafts.add(draft);
        }
        SharedPrefs.getInstance().putString("lecture_comment_reply", new Gson().toJson(commentDrafts));
    }

    @Override
    public boolean onBackPressed() {
        if ("lecture_reply".equals(replyType)) {
            saveLectureDraft(lectureId, getInputText());
        } else if ("reply_comment".equals(replyType)) {
            saveCommentDraft(receiverId, getInputText());
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sub_reply_repost_talk_layout;
    }

    //隐藏mini播放器
    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, not only the first, so the entry is hidden again after returning
        // from another screen.
        PlayerEntryController.getInstance().hideEntry();
    }
}
