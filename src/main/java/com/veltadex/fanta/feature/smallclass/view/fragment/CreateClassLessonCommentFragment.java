/*
 * Collects a top-level comment on a class lesson and posts it. The class id comes from the
 * arguments set in newInstance and becomes the target and the request path. submitComment sends
 * only the text; the returned Topic is wrapped in a ClassCommentRequest and broadcast on RxBus
 * when the request completes, and then the page closes.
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
import com.veltadex.fanta.feature.smallclass.model2.ClassCommentRequest;

import rx.functions.Action1;

/**
 * 「课程评论」。
 */
public final class CreateClassLessonCommentFragment extends BaseCommentFragment {

    /**
     * The class id is the only argument, read back under the same key in onRestoreState.
     */
    public static CreateClassLessonCommentFragment newInstance(String classId) {
        CreateClassLessonCommentFragment fragment = new CreateClassLessonCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CLASS_TARGET_ID_KEY, classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String classTargetId;
    /**
     * Set by onNext and posted on completion; it is null until the server returns a topic.
     */
    private ClassCommentRequest commentEvent;
    private static final String CLASS_TARGET_ID_KEY = "class_target_id";

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        setPageName("comment");
        // 1500 characters, which matches the range stated in the hint below; reply pages allow
        // 2000.
        setMaxLength(1500);

        // 设置页面参数
        Bundle arguments = getArguments();
        String classTargetId;
        if (arguments != null) {
            classTargetId = arguments.getString(CLASS_TARGET_ID_KEY);
        } else {
            classTargetId = null;
        }
        this.classTargetId = classTargetId;
        setTargetId(classTargetId);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle("发表评论");
        setHint("请填写评论内容（1~1500字）");
    }

    @Override
    protected void submitComment() {
        // 构造 replyBody
        ReplyBody replyBody = new ReplyBody();
        // No parent id is set, which is what makes this a top-level comment rather than a reply.
        replyBody.setContent(getContent());
        // 发网络请求
        ApiClient.getInstance()
                .createService(CommentService.class)
                .createLessonComment(null, classTargetId, replyBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Reached only on success. replyEvent's counterpart, commentEvent, has
                        // already been filled by onNext at this point.
                        setSubmitted(true);
                        showShortToast("评论发布成功");
                        RxBus.post(commentEvent);
                        closePage();
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs after success or error, re-enabling submission after a failed
                        // request.
                        submitting = false;
                    }
                })
                .subscribe(new Action1<Topic>() {
                    @Override
                    public void call(Topic topic) {
                        commentEvent = new ClassCommentRequest(classTargetId, topic);
                    }
                }, new ToastHttpErrorHandler(CreateClassLessonCommentFragment.this));
    }
}
