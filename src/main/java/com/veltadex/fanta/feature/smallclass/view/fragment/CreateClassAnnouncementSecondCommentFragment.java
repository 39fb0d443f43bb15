/*
 * Collects a reply to a comment on a class announcement and sends it to the server as a
 * second-level comment. newInstance stores the ids and the quoted parent in the arguments.
 * onRestoreState reads them back into fields and base-class setters, and initView sets the title
 * and hint. submitComment posts the text with the parent id to the article-comment endpoint. On
 * success it wraps the returned post in a CommentRequest, broadcasts it on RxBus and closes the
 * page.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.client.v2.service.CommentService;
import com.veltadex.api.model.ImageReplyBody;
import com.veltadex.api.model.Post2;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.smallclass.model2.CommentRequest;

import rx.functions.Action1;

/**
 * 「班级公告 - 回复」。（二级评论）
 */
public final class CreateClassAnnouncementSecondCommentFragment extends BaseCommentFragment {

    /**
     * Each value is stored under one of the private keys below, and onRestoreState reads it back
     * by the same key, so a renamed key must change in both places. Arguments survive fragment
     * recreation; the plain fields do not.
     */
    public static CreateClassAnnouncementSecondCommentFragment newInstance(String classAnnouncementId, String parentId, String commentId, String parentReply, String parentName) {
        CreateClassAnnouncementSecondCommentFragment fragment = new CreateClassAnnouncementSecondCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARENT_ID_KEY, parentId);
        bundle.putString(CLASS_ANNOUNCEMENT_ID_KEY, classAnnouncementId);
        bundle.putString(COMMENT_ID_KEY, commentId);
        bundle.putString(PARENT_NAME_KEY, parentName);
        bundle.putString(PARENT_REPLY_KEY, parentReply);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Id of the comment being answered; it becomes the request body's parent id and the page's
     * target id.
     */
    private String parentId;
    private String announcementId;
    /**
     * Not sent to the server; it is carried only inside the CommentRequest event so that listeners
     * can tell which thread the reply belongs to.
     */
    private String commentId;
    private static final String PARENT_ID_KEY = "parent_id";
    private static final String CLASS_ANNOUNCEMENT_ID_KEY = "class_announcement_id";
    private static final String COMMENT_ID_KEY = "comment_id";
    private static final String PARENT_NAME_KEY = "parent_name";
    private static final String PARENT_REPLY_KEY = "parent_reply";

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        setPageName("second_comment");
        // Caps the reply at 2000 characters, the same cap as the lesson reply page.
        setMaxLength(2000);

        // 设置页面参数
        Bundle arguments = getArguments();
        String parentId, classAnnouncementId, commentId, parentName, parentReply;
        // Without arguments every value falls back to null, and the request is then built with
        // null ids.
        if (arguments != null) {
            parentId = arguments.getString(PARENT_ID_KEY);
            classAnnouncementId = arguments.getString(CLASS_ANNOUNCEMENT_ID_KEY);
            commentId = arguments.getString(COMMENT_ID_KEY);
            parentName = arguments.getString(PARENT_NAME_KEY);
            parentReply = arguments.getString(PARENT_REPLY_KEY);
        } else {
            parentId = null;
            classAnnouncementId = null;
            commentId = null;
            parentName = null;
            parentReply = null;
        }
        this.parentId = parentId;
        this.announcementId = classAnnouncementId;
        this.commentId = commentId;
        // The target here is the parent comment, not the announcement itself.
        setTargetId(parentId);
        setParentName(parentName);
        setParentReply(parentReply);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle("回复");
        setHint("请填写回复内容");
    }

    /**
     * Filled in by the request's onNext handler and read by its completion callback; it stays null
     * until a post arrives.
     */
    private CommentRequest replyEvent;

    @Override
    protected void submitComment() {
        // 构造 replyBody
        ImageReplyBody imageReplyBody = new ImageReplyBody();
        imageReplyBody.setParentId(parentId);
        imageReplyBody.setContent(getContent());
        // 发网络请求
        ApiClient.getInstance()
                .createService(CommentService.class)
                .createArticleComment(null, announcementId, imageReplyBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs only when the request completes without error. By then the post has
                        // already passed through onNext, because in RxJava 1 items reach the
                        // subscriber before the completion event passes through doOnCompleted, so
                        // replyEvent is set.
                        setSubmitted(true);
                        showShortToast("评论发布成功");
                        RxBus.post(replyEvent);
                        closePage();
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // doAfterTerminate runs after both success and error, so the submitting
                        // flag is cleared either way and the user can retry after a failure.
                        submitting = false;
                    }
                })
                .subscribe(new Action1<Post2>() {
                    @Override
                    public void call(Post2 post) {
                        // On an error, ToastHttpErrorHandler shows the message and the completion
                        // callback is skipped, so closePage is not reached and the page stays
                        // open.
                        replyEvent = new CommentRequest(announcementId, post, commentId);
                    }
                }, new ToastHttpErrorHandler(CreateClassAnnouncementSecondCommentFragment.this));
    }
}
