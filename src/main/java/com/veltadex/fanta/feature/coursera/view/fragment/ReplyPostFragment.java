/*
 * Composes a reply to a post, or to an existing reply on that post, and sends it through
 * PostService; the reply type comes from the argument that each of the two factories stores.
 * onRestoreState copies the arguments into fields and looks up any saved draft for the same post
 * and parent. initView builds the title bar and then the input area, which fills itself from that
 * draft once. The submitting flag guards each send, and a successful reply sets sent, removes the
 * draft, posts a bus event and may chain a recommend call. onDestroy saves unsent text as a draft
 * or drops an emptied one.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.DescriptionRequest;
import com.veltadex.api.model2.OkResponse;
import com.veltadex.api.model2.ReplyRequest;
import com.veltadex.api.service.PostService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.ModelListStore;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.ReplyDraft;
import com.veltadex.fanta.feature.coursera.model.event.CourseraPostEvent;
import com.veltadex.fanta.feature.coursera.model.event.CourseraReplyEvent;
import com.veltadex.fanta.feature.coursera.model.event.StringEvent;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;

import java.util.Locale;

/**
 * @Description fragment, 课程回复长文
 */
public class ReplyPostFragment extends FDFragment {

    /**
     * Copied from the arguments in onRestoreState; parentId, parentName and parentIdea are null
     * for a post reply.
     */
    private String replyType, postId, parentId, parentName, parentIdea;
    private boolean canForward = false;

    /**
     * submitting blocks repeat taps from the first tap until the request chain ends; draftPending
     * makes initInput load the draft only on its first run after onRestoreState; forwardChecked
     * tracks the forward toggle and starts false each time state is restored.
     */
    private boolean submitting = false, draftPending, forwardChecked;
    private TextView countText, submitText, parentText;
    private ImageView forwardIcon;
    private EditText contentInput;
    private RelativeLayout forwardLayout;
    /**
     * The stored draft matching this post and parent, or whatever find returns when none matches;
     * getDraftText and onDestroy both allow it to be null.
     */
    private ReplyDraft draft;
    private ModelListStore<ReplyDraft> draftStore;

    /**
     * Reply to the post itself; the forward option is offered only when isCanForward is true.
     */
    public static ReplyPostFragment newPostFragment(String postId, boolean isCanForward) {
        return buildFragment(postId, "post_reply", isCanForward, null, null, null);
    }

    /**
     * Reply to another reply; the forward flag is always false for this type.
     */
    public static ReplyPostFragment newReplyFragment(String postId, String parentId, String parentName, String parentIdea) {
        return buildFragment(postId, "reply_post_reply", false, parentId, parentName, parentIdea);
    }

    /**
     * All values travel through the arguments Bundle so they survive recreation; onRestoreState
     * reads them back under the same keys.
     */
    private static ReplyPostFragment buildFragment(String postId, String replyType, boolean canForward, String parentId, String parentName, String parentIdea) {
        ReplyPostFragment replyPostFragment = new ReplyPostFragment();

        Bundle arguments = new Bundle();
        arguments.putString("type", replyType);
        arguments.putString("id", postId);
        arguments.putBoolean("is_can_forward", canForward);
        arguments.putString("parent_name", parentName);
        arguments.putString("parent_id", parentId);
        arguments.putString("parent_idea", parentIdea);
        replyPostFragment.setArguments(arguments);
        return replyPostFragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle arguments = getArguments();
        //初始化参数
        replyType = arguments.getString("type");
        postId = arguments.getString("id");
        canForward = arguments.getBoolean("is_can_forward");
        parentId = arguments.getString("parent_id");
        parentName = arguments.getString("parent_name");
        parentIdea = arguments.getString("parent_idea");
        forwardChecked = false;
        //获取缓存中的内容
        draftStore = new ModelListStore<>("coursera_post_reply_draft");
        // A probe draft keyed by postId and parentId is built only to be matched against the
        // stored list; find then supplies the draft that is kept.
        draft = new ReplyDraft(postId, parentId);
        draft = draftStore.find(draft);
        draftPending = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reply_coursera_post;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //绑定监听事件
        initTitleBar();
        // Must run after initTitleBar: filling the draft triggers updateCounter, which uses
        // submitText.
        initInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerEntryController.getInstance().hideEntry();
    }

    /**
     * Non-empty unsent input is stored as the draft, creating one when none was found, while an
     * emptied input deletes the earlier draft. After a successful send the store is left alone
     * here, since the success handler already removed the draft.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        String inputText = getInputText();
        if (!TextUtils.isEmpty(inputText) && !sent) {
            if (draft == null) draft = new ReplyDraft(postId, parentId);
            draft.setText(inputText);
            draftStore.add(draft);
        } else if (!sent && draft != null) {
            draftStore.remove(draft);
        }
    }

    //初始化输入区
    private void initInput() {
        contentInput = (EditText) findView(R.id.et_content);
        countText = (TextView) findView(R.id.tv_count);
        parentText = (TextView) findView(R.id.tv_parent);
        forwardLayout = (RelativeLayout) findView(R.id.rl_forward_layout);
        forwardIcon = (ImageView) findView(R.id.iv_forward);

        // Caps the input at 2000 characters, the same limit the counter shows.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(2000);
        contentInput.setFilters(new InputFilter[]{lengthFilter});
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the setText that loads the draft, refreshes the counter
                // and the submit colour.
                updateCounter(s.toString());
            }
        });
        //根据不同的回复类型，使用不同的UI样式
        if ("post_reply".equals(replyType)) {
            //回复帖子
            parentText.setVisibility(View.GONE);
            contentInput.setHint("请填写回帖内容");
            if (canForward) {
                forwardLayout.setVisibility(View.VISIBLE);
                forwardIcon.setSelected(forwardChecked);
                // Toggling flips forwardChecked and the icon's selected state together;
                // submitReply later reads the icon, not the flag.
                forwardIcon.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        //对发生状态进行反向变更,并更新UI状态
                        forwardChecked = !forwardChecked;
                        forwardIcon.setSelected(forwardChecked);
                    }
                });
            } else {
                forwardLayout.setVisibility(View.GONE);
            }
        } else if ("reply_post_reply".equals(replyType)) {
            //回复回帖
            parentText.setVisibility(View.VISIBLE);
            // Shows whose words are being answered, e.g. parentName "Li" and parentIdea "ok" give
            // "回复Li的话: ok".
            parentText.setText(String.format(Locale.getDefault(), "回复%s的话: %s", parentName, parentIdea));
            contentInput.setHint("请填写回复内容");
            forwardLayout.setVisibility(View.GONE);
        }
        // The draft is loaded only on the first initInput after state restore; on later runs the
        // existing text is kept and only the counter is refreshed.
        if (draftPending) {
            draftPending = false;
            contentInput.setText(getDraftText());
        } else {
            updateCounter(getInputText());
        }
    }

    //设置标题栏
    private void initTitleBar() {
        //设置标题
        TextView titleTextView = (TextView) findView(R.id.tv_title);
        titleTextView.setText(
                "post_reply".equals(replyType) ? "回复帖子" : "回复"
        );
        //提交按钮
        submitText = (TextView) findView(R.id.tv_btn_submit);
        submitText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                //检查用户信息
                if (!AccountManager.getInstance().checkBoundOrPrompt()) {
                    return;
                }
                // The flag is set before the empty check so a second tap during a send is ignored;
                // the empty branch clears it again.
                if (submitting) return;
                submitting = true;
                if (!TextUtils.isEmpty(getInputText().trim())) {
                    KeyboardUtils.hideKeyboardFromWindow(getActivity());
                    // Runs of three or more newlines become two newlines and a space, e.g.
                    // "a\n\n\n\nb" becomes "a\n\n b".
                    String content = getInputText().trim().replaceAll("\\n{3,}", "\n\n ");
                    submitReply(postId, parentId, content);
                } else {
                    showShortToast("回复内容不能为空噢～");
                    submitting = false;
                }
            }
        });
        //取消
        View cancelView = findView(R.id.tv_btn_cancel);
        cancelView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                goBack();
            }
        });
    }

    /**
     * Set once the reply request completes and cleared on its error; onDestroy reads it to skip
     * draft handling after a send.
     */
    private boolean sent = false;

    /**
     * Shows the raw length against 2000, so "  " shows 2/2000, but the submit text turns dark only
     * when the trimmed content is non-empty, so whitespace-only input stays grey.
     */
    private void updateCounter(String content) {
        countText.setText(String.format(Locale.getDefault(), "%d/2000", content.length()));
        if (!TextUtils.isEmpty(content.trim())) {
            submitText.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        } else {
            submitText.setTextColor(ResourceUtils.getColor(R.color.color_cccccc));
        }
    }

    private String getInputText() {
        return contentInput.getEditableText().toString();
    }

    private String getDraftText() {
        return draft == null ? null : draft.getText();
    }

    //发送回复 or 回帖
    private void submitReply(final String postId, String replyId, final String content) {
        // The parent id is set only when present, so a post reply sends content alone.
        ReplyRequest replyRequest = new ReplyRequest();
        if (!TextUtils.isEmpty(replyId)) replyRequest.setParentId(replyId);
        replyRequest.setContent(content);
        addSubscription(
                bindLifecycle(
                        ApiClient.getInstance().create(PostService.class).createPostComment(null, postId, replyRequest))
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .doOnError(new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure both flags reset, so the user can submit again and
                                // onDestroy will keep the text as a draft.
                                submitting = false;
                                sent = false;
                            }
                        })
                        .doOnCompleted(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                sent = true;
                            }
                        })
                        .subscribe(new rx.functions.Action1<Comment>() {
                            @Override
                            public void call(Comment comment) {
                                // On success the draft is removed, then a CourseraReplyEvent
                                // carrying the top reply id is posted for a reply to a reply, or a
                                // CourseraPostEvent for a post reply, so listeners can refresh.
                                showShortToast("回复成功");
                                draftStore.remove(draft);
                                if ("reply_post_reply".equals(replyType)) {
                                    RxBus.post(new CourseraReplyEvent(comment.getCourseId(), postId, comment.getTopReplyId()));
                                } else {
                                    RxBus.post(new CourseraPostEvent(comment.getCourseId(), postId));
                                }
                                // With forwarding selected the screen stays open and submitting
                                // stays set until recommendPost finishes; otherwise the flag is
                                // cleared and the screen closes.
                                if (forwardIcon.isSelected()) {
                                    recommendPost(comment.getCourseId(), postId, content);
                                } else {
                                    submitting = false;
                                    goBack();
                                }
                            }
                        }, new ToastHttpErrorHandler(this))
        );
    }

    //推荐(转发)长文
    private void recommendPost(final String courseId, final String postId, String content) {
        // Recommends the post using the reply text as its description; it is reached only after a
        // successful reply.
        DescriptionRequest recommendRequest = new DescriptionRequest();
        recommendRequest.setDescription(content);
        addSubscription(
                bindLifecycle(ApiClient.getInstance().create(PostService.class).recommendPost(null, postId, recommendRequest))
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .doOnError(new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The reply itself was already posted, so the screen is left.
                                goBack();
                            }
                        })
                        .doAfterTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // Clears the guard after both success and failure.
                                submitting = false;
                            }
                        })
                        .subscribe(new rx.functions.Action1<OkResponse>() {
                            @Override
                            public void call(OkResponse okResponse) {
                                showShortToast("推荐成功");
                                // Posts the course id so listeners can react to the new
                                // recommendation.
                                RxBus.post(new StringEvent(courseId));
                                goBack();
                            }
                        }, new ToastHttpErrorHandler(this))
        );
    }

}
