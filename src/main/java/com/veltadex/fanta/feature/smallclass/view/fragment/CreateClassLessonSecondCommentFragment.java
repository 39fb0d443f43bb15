/*
 * Collects a reply to a lesson comment and posts it to the same lesson-comment endpoint as
 * top-level comments, marked as a reply by its parent id. newInstance stores the lesson id, parent
 * id, comment id and quoted parent in the arguments, and onRestoreState restores them. On success
 * the returned Topic is wrapped in a CommentRequest with the lesson and comment ids, posted on
 * RxBus, and the page closes.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.client.v2.service.CommentService;
import com.veltadex.api.model.ReplyBody;
import com.veltadex.api.model.Topic;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.smallclass.model2.CommentRequest;

import rx.functions.Action1;

/**
 * 「课程评论 - 回复」。（二级评论）
 */
public final class CreateClassLessonSecondCommentFragment extends BaseCommentFragment {

    /**
     * Values go under the private keys below; onRestoreState must read them with the same keys.
     */
    public static CreateClassLessonSecondCommentFragment newInstance(String classLessonId, String parentId, String commentId, String parentReply, String parentName) {
        CreateClassLessonSecondCommentFragment fragment = new CreateClassLessonSecondCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARENT_ID_KEY, parentId);
        bundle.putString(CLASS_LESSON_ID_KEY, classLessonId);
        bundle.putString(COMMENT_ID_KEY, commentId);
        bundle.putString(PARENT_NAME_KEY, parentName);
        bundle.putString(PARENT_REPLY_KEY, parentReply);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Request path for createLessonComment and the first field of the posted CommentRequest.
     */
    private String lessonId;
    private String parentId;
    /**
     * Used only in the CommentRequest event, not in the request body.
     */
    private String commentId;
    private CommentRequest replyEvent;
    private static final String PARENT_ID_KEY = "parent_id";
    private static final String CLASS_LESSON_ID_KEY = "class_lesson_id";
    private static final String COMMENT_ID_KEY = "comment_id";
    private static final String PARENT_NAME_KEY = "parent_name";
    private static final String PARENT_REPLY_KEY = "parent_reply";

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        setPageName("second_comment");
        setMaxLength(2000);

        // 设置页面参数
        Bundle arguments = getArguments();
        String parentId, classLessonId, commentId, parentName, parentReply;
        // Missing arguments leave every id null.
        if (arguments != null) {
            parentId = arguments.getString(PARENT_ID_KEY);
            classLessonId = arguments.getString(CLASS_LESSON_ID_KEY);
            commentId = arguments.getString(COMMENT_ID_KEY);
            parentName = arguments.getString(PARENT_NAME_KEY);
            parentReply = arguments.getString(PARENT_REPLY_KEY);
        } else {
            parentId = null;
            classLessonId = null;
            commentId = null;
            parentName = null;
            parentReply = null;
        }
        this.parentId = parentId;
        this.lessonId = classLessonId;
        this.commentId = commentId;
        // The target is the parent comment, not the lesson.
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

    @Override
    protected void submitComment() {
        // 构造 replyBody
        ReplyBody replyBody = new ReplyBody();
        // Setting the parent id is the one difference from the top-level lesson comment, which
        // sends the same body type without it.
        replyBody.setParentId(parentId);
        replyBody.setContent(getContent());
        // 发网络请求
        ApiClient.getInstance()
                .createService(CommentService.class)
                .createLessonComment(null, lessonId, replyBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Reached only on successful completion, after onNext has already stored
                        // replyEvent.
                        setSubmitted(true);
                        showShortToast("评论发布成功");
                        RxBus.post(replyEvent);
                        closePage();
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Cleared on both success and error so that a failed reply can be resent.
                        submitting = false;
                    }
                })
                .subscribe(new Action1<Topic>() {
                    @Override
                    public void call(Topic topic) {
                        // Groups the lesson id, the new topic and the thread's comment id for
                        // RxBus listeners.
                        replyEvent = new CommentRequest(lessonId, topic, commentId);
                    }
                }, new ToastHttpErrorHandler(CreateClassLessonSecondCommentFragment.this));
    }
}
