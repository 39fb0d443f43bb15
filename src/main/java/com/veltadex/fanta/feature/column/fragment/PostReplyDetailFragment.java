/*
 * Shows one reply to a column post with its nested comments, and lets the viewer like it, answer
 * it, or grant or revoke an assistant role for its author. Loading runs in two stages: loadReply
 * fetches the reply by the id from the arguments, and only when that request completes does
 * loadPresenterAndPost zip the presenter and the post, after which bindReply fills the header
 * views and the adapter. The reply, presenter and postReply fields are shared by click handlers
 * and event-bus subscriptions, which null-check them because events can arrive before both stages
 * finish. Like changes, refresh requests and reply actions come in through EventBus and are
 * filtered to this reply or this adapter.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veltadex.api.column.ApiManager;
import com.veltadex.api.column.service.PresenterApi;
import com.veltadex.api.column.service.RoleService;
import com.veltadex.api.column.model.CancelRoleResult;
import com.veltadex.api.column.model.Exercise;
import com.veltadex.api.column.model.Presenter;
import com.veltadex.api.column.model.RoleRequest;
import com.veltadex.api.column.model.SetRoleResult;
import com.veltadex.api.reply.ReplyApiManager;
import com.veltadex.api.reply.service.ReplyService;
import com.veltadex.api.reply.model.Reply;
import com.veltadex.api.reply.model.ReplyItem;
import com.veltadex.api.reply.model.ReplyUser;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.DisplayUtils;
import com.veltadex.fanta.common.util.ImageUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.StringUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.column.adapter.ExerciseReplyAdapter;
import com.veltadex.fanta.feature.column.event.AssistantChangedEvent;
import com.veltadex.fanta.feature.column.event.PostReplyEvent;
import com.veltadex.fanta.feature.column.event.ReplyActionEvent;
import com.veltadex.fanta.feature.column.event.ReplyRefreshEvent;
import com.veltadex.fanta.feature.column.event.SupportEvent;
import com.veltadex.fanta.feature.column.helper.ContentHelper;
import com.veltadex.fanta.feature.column.helper.ReplyUpdateObserver;
import com.veltadex.fanta.feature.column.helper.SupportHelper;
import com.veltadex.fanta.feature.column.dialog.ColumnConfirmAssistantDialog;
import com.veltadex.fanta.feature.column.util.ColumnUtils;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.DebouncedClickListener;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.ErrorLogger;
import com.veltadex.fanta.feature.common.model.ListPair;
import com.veltadex.fanta.service.ServiceManager;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.functions.Func1;

/**
 * 回复详情页
 */
public class PostReplyDetailFragment extends SwipeRefreshListFragment {

    static {
        // Runs once per class load so joinPointStatic is ready before any instance's onResume
        // builds its join point.
        initAspectPointcut();
    }

    /**
     * Set by loadReply's onNext; it stays null until the first load succeeds, and
     * updateLoadingView keys the loading overlay on it.
     */
    private Reply reply;
    /**
     * Filled in stage two; isPresenter reads its role id to decide whether the viewer can post and
     * like directly.
     */
    private Presenter presenter;
    /**
     * The post the reply belongs to, filled in stage two; its id is the target of role requests
     * and the key for matching incoming events.
     */
    private Exercise postReply;
    private ImageView menuIcon;
    private AvatarView replyAvatar;
    private TextView nicknameView;
    private TextView dateView;
    private TextView contentView;
    private TextView supportButton;
    private TextView replyButton;
    private RelativeLayout presenterLikingLayout;
    private TextView presenterSupportContent;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Goes through the protected factory so a subclass can supply its own
        // ExerciseReplyAdapter.
        return newAdapter();
    }

    /**
     * Read once in onCreate from the key that newInstance writes.
     */
    private String postReplyId;
    private DisplayImageOptions avatarDisplayOptions;

    /**
     * Set true only after stage two completes and reset false when either stage fails, so onResume
     * schedules its delayed reload only until one full load has succeeded.
     */
    private boolean loading = false;

    /**
     * onCreate reads the id straight from getArguments, so the fragment must be created here; a
     * bare constructor leaves the arguments null.
     */
    public static PostReplyDetailFragment newInstance(@NonNull String replyId) {
        PostReplyDetailFragment fragment = new PostReplyDetailFragment();
        Bundle args = new Bundle();
        args.putString("param_post_reply_id", replyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRefreshMode(RefreshMode.REFRESH);
        postReplyId = getArguments().getString("param_post_reply_id");
        // Reloads only when the reported id equals the loaded post's id; until stage two sets
        // postReply, every update is ignored.
        new ReplyUpdateObserver(new SoftReference<>(this), new ReplyUpdateObserver.Listener() {
            @Override
            public void onReplyUpdated(int postReplyType, String replyId) {
                if (!TextUtils.isEmpty(replyId) && postReply != null && replyId.equals(postReply.getId())) {
                    refresh();
                }
            }
        });
        // Accepts a like change only when the post, presenter and reply ids all match what this
        // screen has loaded; the null checks drop events that arrive before loading finishes.
        addSubscription(bindToLifecycle(EventBus.observe(SupportEvent.class))
                .filter(new Func1<SupportEvent, Boolean>() {
                    @Override
                    public Boolean call(SupportEvent event) {
                        return postReply != null &&
                                postReply.getId().equals(event.getPostId()) &&
                                presenter != null &&
                                presenter.getId().equals(event.getPresenterId()) &&
                                reply != null &&
                                reply.getId().equals(event.getReplyId());
                    }
                })
                .subscribe(new rx.functions.Action1<SupportEvent>() {
                    @Override
                    public void call(SupportEvent event) {
                        onSupportChanged(event);
                    }

                    void onSupportChanged(SupportEvent event) {
                        boolean isLiked = event.isLiked();
                        // Adjusts the local like count and state rather than reloading from the
                        // server.
                        applyLikeState(isLiked);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    void onError(Throwable throwable) {}
                }));
        // Keeps only events whose request code equals this adapter's hash code, the same value
        // this fragment puts into the PostReplyEvents it posts, and only while the "column"
        // service check passes.
        addSubscription(bindToLifecycle(EventBus.observe(ReplyActionEvent.class))
                .filter(new Func1<ReplyActionEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplyActionEvent event) {
                        return adapter.hashCode() == event.getRequestCode();
                    }
                })
                .filter(new Func1<ReplyActionEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplyActionEvent event) {
                        return ServiceManager.getInstance().check("column");
                    }
                })
                .subscribe(new rx.functions.Action1<ReplyActionEvent>() {
                    @Override
                    public void call(ReplyActionEvent event) {
                        onActionEvent(event);
                    }

                    void onActionEvent(ReplyActionEvent event) {
                        // Presenters open the reply composer directly, flagged when they are also
                        // assistant or author; other viewers get a PostReplyEvent posted for the
                        // whole post instead.
                        if (isPresenter()) {
                            ColumnPostForReplyFragment.newInstance(
                                "reply_post_reply",
                                (isAssistant() || isAuthor()),
                                reply.getColumnId(),
                                event.getTitle(),
                                event.getContent(),
                                event.getType()
                            ).show();
                        } else if (postReply != null) {
                            EventBus.post(
                                new PostReplyEvent(adapter.hashCode(), postReply.getId(), postReply, true, "", "帖子页", "帖子评论")
                            );
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    void onError(Throwable throwable) {}
                }));
        // Uses the same three-id match as the like filter, but answers with a full two-stage
        // reload.
        addSubscription(bindToLifecycle(EventBus.observe(ReplyRefreshEvent.class))
                .filter(new Func1<ReplyRefreshEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplyRefreshEvent event) {
                        return postReply != null &&
                                postReply.getId().equals(event.getPostId()) &&
                                presenter != null &&
                                presenter.getId().equals(event.getPresenterId()) &&
                                reply != null &&
                                reply.getId().equals(event.getReplyId());
                    }
                })
                .subscribe(new rx.functions.Action1<ReplyRefreshEvent>() {
                    @Override
                    public void call(ReplyRefreshEvent event) {
                        onRefreshEvent(event);
                    }

                    void onRefreshEvent(ReplyRefreshEvent event) {
                        refresh();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    void onError(Throwable throwable) {}
                }));
    }

    @Override
    public void onResume() {
        try {
            // The join point is built before the body so the finally block can hand it to
            // FragmentAspectj even when super.onResume throws.
            org.aspectj.lang.JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this);
            try {
                super.onResume();
                // Waits 500 ms, then reloads on the main thread; the timer is registered through
                // addSubscription like the other requests.
                if (!loading) {
                    addSubscription(
                            Observable.timer(500L, TimeUnit.MILLISECONDS)
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new rx.functions.Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            onLoadDelayed(aLong);
                                        }

                                        void onLoadDelayed(Long aLong) {
                                            refresh();
                                        }
                                    })
                    );
                }
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            // Anything thrown, including checked exceptions from the aspect call, leaves onResume
            // unwrapped through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Protected so a subclass can return a different ExerciseReplyAdapter.
     */
    protected ExerciseReplyAdapter newAdapter() {
        return new ExerciseReplyAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_post_reply;
    }

    @Override
    protected void initViews() {
        super.initViews();
        //禁用recyclerview的滑动
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        setupToolbar();
        replyAvatar = (AvatarView) findViewById(R.id.reply_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_reply_nickname);
        dateView = (TextView) findViewById(R.id.tv_reply_date);
        contentView = (TextView) findViewById(R.id.tv_reply_content);
        supportButton = (TextView) findViewById(R.id.tv_btn_support);
        menuIcon = (ImageView) findViewById(R.id.iv_menu);
        replyButton = (TextView) findViewById(R.id.tv_btn_reply);
        presenterLikingLayout = (RelativeLayout) findViewById(R.id.relative_presenter_liking_layout);
        presenterSupportContent = (TextView) findViewById(R.id.text_view_presenter_support_content);
        // The circle radius is half the 28dp avatar: at density 2, 28dp is 56px, which gives a
        // 28px radius.
        avatarDisplayOptions = ImageUtils.getCircleOptions(DisplayUtils.dpToPx(28.0F) / 2);
    }

    private void setupToolbar() {
        ((TextView) findViewById(R.id.toolbar_title)).setText("回复详情");
        findViewById(R.id.toolbar_nav).setVisibility(View.VISIBLE);
        // The activity check covers clicks that land after the fragment has been detached.
        findViewById(R.id.toolbar_nav).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int clickId, View view) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Dereferences presenter and uses postReply, so it is called only from stage two after both
     * are set; each call replaces all click listeners with ones bound to the new data.
     */
    private void bindReply(Reply data) {
        final Reply reply = data;
        ReplyUser author = reply.getAuthor();
        // Without an author the avatar, verified mark and nickname are cleared, so a rebind does
        // not show the previous author.
        if (author != null) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(author.getAvatarUrl(), replyAvatar, avatarDisplayOptions);
            replyAvatar.bindUser(author);
            nicknameView.setText(author.getNickname());
        } else {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(null, replyAvatar, avatarDisplayOptions);
            replyAvatar.setIsVerified(false);
            nicknameView.setText(null);
        }
        menuIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int clickId, View view) {
                showAssistantPopup(menuIcon);
            }
        });
        // The menu shows only when the presenter has a non-empty title and the reply has no role
        // id; for example, title "X" with an empty role id makes it visible.
        if (StringUtils.isNotEmpty(presenter.getTitle()) && (!StringUtils.isNotEmpty(reply.getRoleId()))) {
            menuIcon.setVisibility(View.VISIBLE);
        } else {
            menuIcon.setVisibility(View.GONE);
        }
        ContentHelper.toHtml(contentView, getReplyContent(reply));
        // The badge appears when the reply has a supporter name; the name inside the text comes
        // from the post.
        showLikeBadge(StringUtils.isNotEmpty(reply.getSupporterName()), ColumnUtils.getLikerName(postReply));
        findViewById(R.id.reply_layout).setVisibility(View.VISIBLE);
        dateView.setText(reply.getDate());
        // Presenters open the composer prefilled with this reply's id, its author's nickname (""
        // when there is no author) and a quote of the reply; others fall back to the post-level
        // reply event.
        replyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int i, View view) {
                if (ServiceManager.getInstance().check("column")) {
                    if (isPresenter()) {
                        ColumnPostForReplyFragment.newInstance(
                                "reply_post_reply",
                                isAssistant() || isAuthor(),
                                PostReplyDetailFragment.this.reply.getColumnId(),
                                PostReplyDetailFragment.this.reply.getId(),
                                PostReplyDetailFragment.this.reply.getAuthor() == null ? "" : PostReplyDetailFragment.this.reply.getAuthor().getNickname(),
                                ColumnUtils.getReplyQuote(PostReplyDetailFragment.this.reply)
                        ).show();
                    } else if (postReply != null){
                        EventBus.post(
                                new PostReplyEvent(adapter.hashCode(), postReply.getId(), postReply, true, "", "帖子页", "帖子评论")
                        );
                    }
                }
            }
        });
        bindSupportButton(reply);
        supportButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int i, View view) {
                // For presenters, a liked reply calls cancelSupport and any other calls support,
                // both keyed by the post, presenter and reply ids.
                if (ServiceManager.getInstance().check("column")) {
                    if (isPresenter()) {
                        if (reply.isLiked()) {
                            SupportHelper.cancelSupport(postReply.getId(), presenter.getId(), PostReplyDetailFragment.this.reply.getId());
                        } else {
                            SupportHelper.support(postReply.getId(), presenter.getId(), PostReplyDetailFragment.this.reply.getId());
                        }
                    } else if (postReply != null){
                        EventBus.post(
                                new PostReplyEvent(adapter.hashCode(), postReply.getId(), postReply, true, "", "帖子页", "帖子评论")
                        );
                    }
                }
            }
        });
        // An empty or null comment list hides the list view, but the adapter still receives the
        // list as is.
        List<ReplyItem> replyList = reply.getComments();
        if (replyList == null || replyList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        ((ExerciseReplyAdapter) adapter).setData(replyList);
    }

    /**
     * When userName is null the badge becomes visible but keeps whatever text it showed before.
     */
    private void showLikeBadge(boolean show, String userName) {
        if (show) {
            presenterLikingLayout.setVisibility(View.VISIBLE);
            if (userName != null) {
                presenterSupportContent.setText(String.format(Locale.getDefault(), "社长%s赞了这条回复", userName));
            }
        } else {
            presenterLikingLayout.setVisibility(View.GONE);
        }
    }

    private void bindSupportButton(Reply reply) {
        // A missing count becomes -1, so it takes the same "赞" label as zero: count 3 shows "3",
        // while null or 0 shows "赞".
        final int likeCount = reply.getLikeCount() == null ? -1 : reply.getLikeCount();
        if (likeCount > 0) {
            supportButton.setText(String.valueOf(likeCount));
        } else {
            supportButton.setText("赞");
        }
        // The liked state picks the highlighted icon and colour, otherwise the plain ones.
        if (StringUtils.isNotEmpty(reply.isLiked())) {
            Drawable d = ResourceUtils.getDrawable(R.drawable.icon_account_homepage_supported);
            supportButton.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            supportButton.setTextColor(ResourceUtils.getColor(R.color.color_829fd1));
        } else {
            Drawable d = ResourceUtils.getDrawable(R.drawable.icon_account_homepage_support);
            supportButton.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            supportButton.setTextColor(ResourceUtils.getColor(R.color.color_7f7f7f));
        }
    }

    @Override
    protected void loadData() {
        // The base class's refresh path ends here, so every refresh() re-runs both load stages.
        loadReply();
    }

    /**
     * The label offers cancel or set depending on whether the reply's author is already an
     * assistant, and uses the post's role name ("" before the post loads).
     */
    private void showAssistantPopup(View anchor) {
        View popView = getLayoutInflater().inflate(R.layout.set_assistant_pop_layout, null);
        if (ColumnUtils.isAssistant(reply)) {
            ((TextView) popView.findViewById(R.id.text_view_set_assistant))
                    .setText(String.format(Locale.getDefault(), "取消%s", getRoleName()));
        } else {
            ((TextView) popView.findViewById(R.id.text_view_set_assistant))
                    .setText(String.format(Locale.getDefault(), "设为%s", getRoleName()));
        }
        // PopupWindow takes raw pixels, so the size here and the drop-down offsets are not scaled
        // by screen density.
        final PopupWindow pop = new PopupWindow(popView, 420, 120);
        pop.setAnimationStyle(R.anim.push_right_in);
        // Giving the popup a transparent background drawable, together with setOutsideTouchable,
        // lets outside taps dismiss it.
        pop.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#00000000")));
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.showAsDropDown(anchor, -350, -45);
        // The popup closes first, then assistant status is checked again at click time to pick the
        // confirm dialog; only the positive button triggers the network call.
        popView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int i, View view) {
                pop.dismiss();
                if (ColumnUtils.isAssistant(reply)) {
                    ColumnConfirmAssistantDialog.newInstance(
                            String.format(Locale.getDefault(),
                                    " 要把%s的%s权限取消吗？", ColumnUtils.getNickname(reply), getRoleName()))
                            .setPositiveListener(new BaseConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(DialogFragment fragment, Bundle data) {
                                    fragment.dismiss();
                                    cancelAssistant();
                                }
                            })
                            .setNegativeListener(new BaseConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(DialogFragment fragment, Bundle data) {
                                    fragment.dismiss();
                                }
                            })
                            .show(PostReplyDetailFragment.this);
                } else {
                    ColumnConfirmAssistantDialog.newInstance(
                            String.format(Locale.getDefault(),
                                    " 确定要把%s设置为你的%s吗？", ColumnUtils.getNickname(reply), getRoleName()))
                            .setPositiveListener(new BaseConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(DialogFragment fragment, Bundle data) {
                                    fragment.dismiss();
                                    setAssistant();
                                }
                            })
                            .setNegativeListener(new BaseConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(DialogFragment fragment, Bundle data) {
                                    fragment.dismiss();
                                }
                            })
                            .show(PostReplyDetailFragment.this);
                }
            }
        });
    }

    /**
     * Needs reply to be set, which is why it is only called from stage two.
     */
    private Observable<Presenter> fetchPresenter() {
        return ApiManager.getInstance()
                .create(PresenterApi.class)
                .getPresenter(null, reply.getColumnId());
    }

    /**
     * Stage one: onNext stores the reply, doOnCompleted starts stage two, and doOnError clears
     * loading and stops the spinner before ErrorLogger reports the failure.
     */
    private void loadReply() {
        addSubscription(
                ReplyApiManager.getInstance()
                        .create(ReplyService.class)
                        .getReply(null, postReplyId, null, null, null, null)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnCompleted(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                loadPresenterAndPost();
                            }
                        })
                        .doOnError(new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onError(throwable);
                            }

                            void onError(Throwable throwable) {
                                loading = false;
                                stopRefreshing();
                            }
                        })
                        .subscribe(new rx.functions.Action1<Reply>() {
                            @Override
                            public void call(Reply reply) {
                                onReply(reply);
                            }

                            void onReply(Reply reply) {
                                PostReplyDetailFragment.this.reply = reply;
                            }
                        }, new ErrorLogger(getContext()))
        );
    }

    /**
     * zip emits a single pair only when both requests succeed; if either fails, the whole stream
     * errors and nothing is bound.
     */
    private void loadPresenterAndPost() {
        addSubscription(bindToLifecycle(Observable.zip(fetchPresenter(), fetchPostReply(),
                new rx.functions.Func2<Presenter, Exercise, ListPair<Presenter, Exercise>>() {
            @Override
            public ListPair<Presenter, Exercise> call(Presenter presenter, Exercise postReply) {
                return new ListPair<>(presenter, postReply);
            }
        }))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Marks the first full load as done so later onResume calls skip the
                        // delayed reload.
                        loading = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    void onError(Throwable throwable) {
                        loading = false;
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs after either completion or error, so the refresh spinner always
                        // stops at the end of stage two.
                        stopRefreshing();
                    }
                })
                .subscribe(new rx.functions.Action1<ListPair<Presenter, Exercise>>() {
                    @Override
                    public void call(ListPair<Presenter, Exercise> presenterExerciseListPair) {
                        onPair(presenterExerciseListPair);
                    }

                    void onPair(ListPair<Presenter, Exercise> presenterExerciseListPair) {
                        presenter = presenterExerciseListPair.getFirst();
                        postReply = presenterExerciseListPair.getSecond();
                        // Binds the reply stored in stage one, now that presenter and postReply
                        // are available to bindReply.
                        bindReply(reply);
                    }
                }, new ErrorLogger(getActivity())));
    }

    /**
     * Keyed by the post id carried on the loaded reply, so it also depends on stage one having
     * finished.
     */
    private Observable<Exercise> fetchPostReply() {
        return ApiManager.getInstance()
                .create(RoleService.class)
                .getPostReply(null, reply.getPostId(), null);
    }

    /**
     * Grants the "assistant" role on this post to the reply author's user id; on success it shows
     * a toast, reloads, and announces the change with the post id.
     */
    private void setAssistant() {
        RoleRequest roleRequest = new RoleRequest();
        roleRequest.setRole("assistant");
        roleRequest.setUserId(ColumnUtils.getUserId(reply));
        addSubscription(
                ApiManager.getInstance()
                        .create(RoleService.class)
                        .setRole(null, postReply.getId(), roleRequest)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnError(new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onError(throwable);
                            }

                            void onError(Throwable throwable) {
                                showToast("设置失败");
                            }
                        })
                        .subscribe(new rx.functions.Action1<SetRoleResult>() {
                            @Override
                            public void call(SetRoleResult setRoleResult) {
                                onSetRole(setRoleResult);
                            }

                            void onSetRole(SetRoleResult setRoleResult) {
                                showToast("设置成功");
                                refresh();
                                EventBus.post(new AssistantChangedEvent(postReply.getId()));
                            }
                        }, new ErrorLogger(getActivity()))
        );
    }

    /**
     * Mirrors setAssistant but revokes the role, passing the user id as a string in the request.
     */
    private void cancelAssistant() {
        addSubscription(ApiManager.getInstance()
                .create(RoleService.class)
                .cancelRole(null, postReply.getId(), String.valueOf(ColumnUtils.getUserId(reply)))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    void onError(Throwable throwable) {
                        showToast("取消失败");
                    }
                })
                .subscribe(new rx.functions.Action1<CancelRoleResult>() {
                    @Override
                    public void call(CancelRoleResult cancelRoleResult) {
                        onCancelRole(cancelRoleResult);
                    }

                    void onCancelRole(CancelRoleResult cancelRoleResult) {
                        showToast("取消成功");
                        refresh();
                        EventBus.post(new AssistantChangedEvent(postReply.getId()));
                    }
                }, new ErrorLogger(getActivity())));
    }

    /**
     * The visibility change is posted to the view's queue, so the run method checks destroyed and
     * the views again at run time, because the fragment may be torn down in between.
     */
    @Override
    protected void updateLoadingView() {
        if (loadingView != null) {
            loadingView.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && adapter != null && loadingView != null) {
                        if (reply != null) {
                            // A loaded reply hides the overlay; otherwise the overlay fades in
                            // over 500 ms.
                            loadingView.setVisibility(View.GONE);
                        } else {
                            loadingView.setVisibility(View.VISIBLE);
                            ObjectAnimator
                                    .ofFloat(loadingView, "alpha", 0f, 1f)
                                    .setDuration(500L)
                                    .start();
                        }
                    }
                }
            });
        }
    }

    /**
     * Updates the count locally: 4 becomes 5 on like, and an unlike at 0 stays 0; a missing count
     * is treated as 0. The supported flag is written only when the viewer is an assistant.
     */
    private void applyLikeState(boolean isLiked) {
        reply.setLiked(isLiked);
        int likeCount = reply.getLikeCount() == null ? 0 : reply.getLikeCount();
        if (isLiked) {
            likeCount = likeCount + 1;
        } else if (likeCount > 0) {
            likeCount = likeCount - 1;
        }
        reply.setLikeCount(likeCount);
        bindSupportButton(reply);
        if (isAssistant()) {
            if (isLiked) {
                reply.setSupported(true);
            } else {
                reply.setSupported(false);
            }
        }
        showLikeBadge(StringUtils.isNotEmpty(reply.getSupporterName()), ColumnUtils.getLikerName(postReply));
    }

    /**
     * Falls back to "" so popup and dialog text can be built before the post loads.
     */
    private String getRoleName() {
        return postReply == null ? "" : postReply.getRoleName();
    }

    /**
     * A viewer counts as a presenter only when the loaded presenter has a non-empty role id.
     */
    private boolean isPresenter() {
        return presenter != null && StringUtils.isNotEmpty(presenter.getRoleId());
    }

    private boolean isAssistant() {
        // The post's assistant and author markers are read through StringUtils.isNotEmpty, and a
        // missing post counts as false.
        return postReply != null && StringUtils.isNotEmpty(postReply.isAssistant());
    }

    private boolean isAuthor() {
        return postReply != null && StringUtils.isNotEmpty(postReply.isAuthor());
    }

    /**
     * Null-tolerant so a missing reply passes null content to ContentHelper.
     */
    private String getReplyContent(Reply reply) {
        return reply == null ? null : reply.getContent();
    }

    /**
     * Builds the static join-point description of onResume that each onResume call turns into a
     * join point for FragmentAspectj; the arguments are passed exactly as given.
     */
    private static void initAspectPointcut() {
        Factory factory = new Factory("PostReplyDetailFragment.java", PostReplyDetailFragment.class);
        joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.column.fragment.PostReplyDetailFragment", "", "", "", "void"), 208);
    }

    /**
     * The unchecked cast lets the caller's T be inferred as RuntimeException, so any Throwable,
     * checked or not, escapes unchanged; it never returns, and the declared return type only
     * allows writing throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Assigned by the static initializer and read by each onResume call.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart joinPointStatic;
}
