/*
 * Shows one reply to an exercise: its author, content, date, like button, a presenter-liked banner
 * and the reply's comments in a list. Loading happens in two stages: loadData fetches the reply by
 * the id from the arguments, and once that completes a zipped request fetches the reply's column
 * and exercise, and only then is bindReply called. The reply, column and exercise fields are
 * shared state that the RxBus filters in onCreate check before they act, so events arriving before
 * both stages finish are dropped. Like events update the count in place, update events reload
 * everything, and comment-reply clicks open the reply composer. When the column's paid flag is not
 * true, these actions post a JoinColumnEvent instead.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.api.column.ColumnApiClient;
import com.veltadex.api.column.model.Column;
import com.veltadex.api.column.model.Exercise;
import com.veltadex.api.column.service.ColumnService;
import com.veltadex.api.column.service.ExerciseService;
import com.veltadex.api.reply.ReplyApiClient;
import com.veltadex.api.reply.model.Author;
import com.veltadex.api.reply.model.Reply;
import com.veltadex.api.reply.model.ReplyComment;
import com.veltadex.api.reply.service.ReplyService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.BooleanUtils;
import com.veltadex.fanta.common.util.DisplayUtils;
import com.veltadex.fanta.common.util.ImageOptionsUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.feature.column.adapter.ExerciseReplyAdapter;
import com.veltadex.fanta.feature.column.event.CommentReplyClickEvent;
import com.veltadex.fanta.feature.column.event.ExerciseReplyLikeEvent;
import com.veltadex.fanta.feature.column.event.ExerciseReplyUpdatedEvent;
import com.veltadex.fanta.feature.column.event.JoinColumnEvent;
import com.veltadex.fanta.feature.column.helper.ContentTextHelper;
import com.veltadex.fanta.feature.column.helper.ExerciseUpdateObserver;
import com.veltadex.fanta.feature.column.helper.ReplyLikeHelper;
import com.veltadex.fanta.feature.column.util.ColumnTextUtils;
import com.veltadex.fanta.feature.common.DebouncedClickListener;
import com.veltadex.fanta.feature.common.ErrorLogger;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.model.ListPair;
import com.veltadex.fanta.service.AccountService;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ExerciseReplyDetailFragment extends SwipeRefreshListFragment {

    private AvatarView avatarView;
    private TextView nicknameView;
    private TextView dateView;
    private TextView contentView;
    private TextView supportView;
    private ImageView menuView;
    private TextView replyButton;

    private RelativeLayout presenterLikingLayout;
    private TextView presenterSupportView;

    /**
     * Read from the arguments in onCreate and passed to getReply on every load.
     */
    private String replyId;
    private DisplayImageOptions displayOptions;

    /**
     * Null until the first reply request emits; fetchColumn and fetchExercise dereference it, so
     * they must run only after it is assigned.
     */
    private Reply reply;
    private Column column;
    private Exercise exercise;

    /**
     * Set to true only after the column and exercise both load, and cleared when either stage
     * fails; onResume uses it to decide whether a delayed refresh is still needed.
     */
    private boolean loading;

    /**
     * The argument key must match the one onCreate reads, because getArguments is read there
     * without a null check.
     */
    public static ExerciseReplyDetailFragment newInstance(@NonNull final String replyId) {
        ExerciseReplyDetailFragment fragment = new ExerciseReplyDetailFragment();
        Bundle args = new Bundle();
        args.putString("param_post_reply_id", replyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDisplayState(DisplayState.REFRESH);
        replyId = getArguments().getString("param_post_reply_id");
        // The callback compares ids against the loaded exercise, so update notifications are
        // ignored until fetchExercise has delivered an exercise.
        new ExerciseUpdateObserver(new SoftReference<>(this),
                new ExerciseUpdateObserver.Callback() {
                    @Override
                    public void onExerciseUpdated(int code, String exerciseId) {
                        if (!TextUtils.isEmpty(exerciseId) && exercise != null
                                && exerciseId.equals(exercise.getId())) {
                            startRefresh();
                        }
                    }
                });
        // All three ids must match the loaded exercise, column and reply, so like events meant for
        // other replies or arriving before loading finishes are ignored; errors are swallowed so
        // the subscription stays quiet.
        addSubscription(bindToLifecycle(RxBus.toObservable(ExerciseReplyLikeEvent.class))
                .filter(new Func1<ExerciseReplyLikeEvent, Boolean>() {
                    @Override
                    public Boolean call(ExerciseReplyLikeEvent event) {
                        return exercise != null
                                && exercise.getId().equals(event.getExerciseId())
                                && column != null
                                && column.getId().equals(event.getColumnId())
                                && reply != null
                                && reply.getId().equals(event.getReplyId());
                    }
                })
                .subscribe(new Action1<ExerciseReplyLikeEvent>() {
                    @Override
                    public void call(ExerciseReplyLikeEvent event) {
                        boolean like = event.isLiked();
                        // Adjusts the count and button locally instead of reloading the reply from
                        // the server.
                        updateLikeState(like);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // Comment clicks come over the shared bus, so matching the adapter's hashCode keeps only
        // events raised by this fragment's own adapter instance.
        addSubscription(bindToLifecycle(RxBus.toObservable(CommentReplyClickEvent.class))
                .filter(new Func1<CommentReplyClickEvent, Boolean>() {
                    @Override
                    public Boolean call(CommentReplyClickEvent event) {
                        return ((ExerciseReplyAdapter) adapter).hashCode() == event.getAdapterHashCode();
                    }
                })
                .filter(new Func1<CommentReplyClickEvent, Boolean>() {
                    @Override
                    public Boolean call(CommentReplyClickEvent event) {
                        // Events are dropped whenever checkLogin returns false.
                        return AccountService.getInstance().checkLogin("column");
                    }
                })
                .subscribe(new Action1<CommentReplyClickEvent>() {
                    @Override
                    public void call(CommentReplyClickEvent event) {
                        // With a paid column the composer targets the comment the user tapped;
                        // otherwise a join prompt is posted if the exercise is loaded, and with
                        // neither loaded the click does nothing.
                        if (isColumnOwned()) {
                            ColumnExerciseForReplyFragment
                                    .newInstance("reply_exercise_reply",
                                            reply.getColumnId(),
                                            event.getTargetId(),
                                            event.getTargetNickname(),
                                            event.getTargetQuote())
                                    .showFragment();
                        } else if (exercise != null) {
                            RxBus.post(new JoinColumnEvent(
                                    ((ExerciseReplyAdapter) adapter).hashCode(),
                                    exercise.getId(),
                                    exercise,
                                    true,
                                    "",
                                    "习题页",
                                    "习题评论"));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                    }
                }));
        // Same three-id match as the like filter; an updated reply triggers a full two-stage
        // reload rather than a local patch.
        addSubscription(bindToLifecycle(RxBus.toObservable(ExerciseReplyUpdatedEvent.class))
                .filter(new Func1<ExerciseReplyUpdatedEvent, Boolean>() {
                    @Override
                    public Boolean call(ExerciseReplyUpdatedEvent event) {
                        return exercise != null
                                && exercise.getId().equals(event.getExerciseId())
                                && column != null
                                && column.getId().equals(event.getColumnId())
                                && reply != null
                                && reply.getId().equals(event.getReplyId());
                    }
                })
                .subscribe(new Action1<ExerciseReplyUpdatedEvent>() {
                    @Override
                    public void call(ExerciseReplyUpdatedEvent event) {
                        startRefresh();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {

                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A false flag means the last load has not finished successfully, so another refresh is
        // scheduled after 500 ms; observeOn brings the timer's tick back to the main thread before
        // startRefresh runs.
        if (!loading) {
            addSubscription(Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            startRefresh();
                        }
                    }));
        }
    }

    @Override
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
        // the list never scrolls on its own
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        initToolbar();

        avatarView = (AvatarView) findView(R.id.reply_avatar);
        nicknameView = (TextView) findView(R.id.tv_reply_nickname);
        dateView = (TextView) findView(R.id.tv_reply_date);
        contentView = (TextView) findView(R.id.tv_reply_content);
        supportView = (TextView) findView(R.id.tv_btn_support);
        menuView = (ImageView) findView(R.id.iv_menu);
        replyButton = (TextView) findView(R.id.tv_btn_reply);

        presenterLikingLayout = (RelativeLayout) findView(R.id.relative_presenter_liking_layout);
        presenterSupportView = (TextView) findView(R.id.text_view_presenter_support_content);

        // The corner radius is half the pixel size of 28dp, the rounding applied to every avatar
        // bound here.
        displayOptions = ImageOptionsUtils.roundedOptions(DisplayUtils.dpToPx(28.0F) / 2);
    }

    private void initToolbar() {
        ((TextView) findView(R.id.toolbar_title)).setText("回复详情");

        findView(R.id.toolbar_nav)
                .setVisibility(View.VISIBLE);
        // Navigation goes through the activity's back handling; the null check covers clicks
        // arriving after the fragment is detached.
        findView(R.id.toolbar_nav)
                .setOnClickListener(new DebouncedClickListener() {
                    @Override
                    protected void onViewClick(int id, View view) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
    }

    /**
     * Must run only after column and exercise are loaded, because the presenter name,
     * isColumnOwned and the click handlers read those fields.
     */
    private void bindReply(final Reply item) {
        final Author author = item.getAuthor();
        // A null author still resets the avatar image, verified badge and nickname so no values
        // from an earlier bind remain on screen.
        if (author != null) {
            ImageLoader.getInstance().displayImage(
                    author.getAvatar(),
                    avatarView,
                    displayOptions);
            avatarView.bindAuthor(author);
            nicknameView.setText(author.getNickname());
        } else {
            ImageLoader.getInstance().displayImage(
                    null,
                    avatarView,
                    displayOptions);
            avatarView.setIsVerified(false);
            nicknameView.setText(null);
        }
        menuView.setVisibility(View.GONE);
        ContentTextHelper.setContent(contentView, getContentText(item));

        // The banner depends on the reply's presenter-liked flag, while the name shown in it comes
        // from the exercise.
        showPresenterLike(BooleanUtils.isTrue(item.getIsPresenterLiked()), ColumnTextUtils.getPresenterName(exercise));

        findView(R.id.reply_layout)
                .setVisibility(View.VISIBLE);
        dateView.setText(item.getDateCreated());
        // Reads the reply field when clicked, not when bound, so a later reload changes the
        // target; with a paid column the composer quotes the reply itself and uses its author's
        // nickname, or null when there is no author.
        replyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onViewClick(int id, View view) {
                if (AccountService
                        .getInstance()
                        .checkLogin("column")) {
                    if (isColumnOwned()) {
                        ColumnExerciseForReplyFragment
                                .newInstance("reply_exercise_reply",
                                        reply.getColumnId(),
                                        reply.getId(),
                                        author == null ? null : author.getNickname(),
                                        ColumnTextUtils.getQuote(reply))
                                .showFragment();

                    } else if (exercise != null) {
                        RxBus.post(new JoinColumnEvent(
                                ((ExerciseReplyAdapter) adapter).hashCode(),
                                exercise.getId(),
                                exercise,
                                true,
                                "",
                                "习题页",
                                "习题点赞"));
                    }
                }
            }
        });
        // Sets the count text, icon and colour from the reply's current liked state and count.
        updateSupportButton(item);
        // item is the same object as the reply field, which updateLikeState mutates, so after a
        // like event the next click sends the opposite request.
        supportView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onViewClick(int id, View view) {
                if (AccountService
                        .getInstance()
                        .checkLogin("column")) {
                    if (isColumnOwned()) {
                        if (BooleanUtils.isTrue(item.getIsLiked())) {
                            ReplyLikeHelper.cancelLike(exercise.getId(),
                                    column.getId(),
                                    reply.getId());
                        } else {
                            ReplyLikeHelper.like(exercise.getId(),
                                    column.getId(),
                                    reply.getId());
                        }
                    } else if (exercise != null) {
                        RxBus.post(new JoinColumnEvent(
                                ((ExerciseReplyAdapter) adapter).hashCode(),
                                exercise.getId(),
                                exercise,
                                true,
                                "",
                                "习题页",
                                "习题评论"));
                    }
                }
            }
        });

        // The list is hidden when comments is null or empty, yet the adapter still receives the
        // value, so stale rows from an earlier bind are replaced.
        final List<ReplyComment> comments = item.getComments();
        if (comments != null && !comments.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        ((ExerciseReplyAdapter) adapter).setComments(comments);
    }

    /**
     * When presenterName is null the banner is shown with whatever text it already held.
     */
    private void showPresenterLike(boolean needShow, String presenterName) {
        if (needShow) {
            presenterLikingLayout.setVisibility(View.VISIBLE);
            if (presenterName != null) {
                presenterSupportView.setText(String.format(Locale.getDefault(), "社长%s赞了这条回复", presenterName));
            }
        } else {
            presenterLikingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null content for a null reply so ContentTextHelper gets a value either way.
     */
    private String getContentText(Reply reply) {
        String content;
        if (reply == null) {
            content = null;
        } else {
            content = reply.getContent();
        }
        return content;
    }

    /**
     * A null count is mapped to -1 so it falls into the same branch as zero: a count of 3 shows
     * "3", while 0 or null shows the label "赞".
     */
    private void updateSupportButton(final Reply item) {
        int likingCount = item.getLikingCount() == null ? -1 : item.getLikingCount();
        if (likingCount > 0) {
            supportView.setText(String.valueOf(likingCount));
        } else {
            supportView.setText("赞");
        }
        // The liked state switches both the icon and the text colour together, keeping the two in
        // step.
        if (BooleanUtils.isTrue(item.getIsLiked())) {
            Drawable drawable = ResourceUtils.getDrawable(
                    R.drawable.icon_account_homepage_supported);
            supportView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            supportView.setTextColor(ResourceUtils.getColor(
                    R.color.color_829fd1));
        } else {
            Drawable drawable = ResourceUtils.getDrawable(
                    R.drawable.icon_account_homepage_support);
            supportView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            supportView.setTextColor(ResourceUtils.getColor(
                    R.color.color_7f7f7f));
        }
    }

    /**
     * Relies on the bus filter having checked that reply is non-null before this runs.
     */
    private void updateLikeState(final boolean like) {
        reply.setIsLiked(like);
        // A null count counts as 0; a like adds one and an unlike subtracts one but never goes
        // below 0, so 4 becomes 5 on like and 0 stays 0 on unlike.
        int likingCount = reply.getLikingCount() == null ? 0 : reply.getLikingCount();
        if (like) {
            likingCount = likingCount + 1;
        } else {
            if (likingCount > 0) {
                likingCount = likingCount - 1;
            }
        }
        reply.setLikingCount(likingCount);
        updateSupportButton(reply);

        // The presenter-liked flag is only touched when the exercise's presenter flag is true;
        // otherwise the banner keeps the value the server sent.
        if (isPresenterSupported()) {
            if (like) {
                reply.setIsPresenterLiked(true);
            } else {
                reply.setIsPresenterLiked(false);
            }
        }
        // Re-shown in every case so the banner always matches the flag after a like change.
        showPresenterLike(BooleanUtils.isTrue(reply.getIsPresenterLiked()), ColumnTextUtils.getPresenterName(exercise));

    }

    @Override
    protected void loadData() {
        // Only the reply is requested here; the column and exercise are chained from its
        // completion.
        loadReply();
    }

    /**
     * Uses the column id carried by the reply, so it depends on loadReply having assigned reply
     * first.
     */
    private Observable<Column> fetchColumn() {
        return ColumnApiClient
                .getInstance()
                .create(ColumnService.class)
                .getColumn(null, reply.getColumnId());
    }

    /**
     * On success finishRefresh is not called here; the second stage ends the refresh, so the
     * spinner stays up until both stages finish.
     */
    private void loadReply() {
        addSubscription(ReplyApiClient
                .getInstance()
                .create(ReplyService.class)
                .getReply(null, replyId, null, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loadColumnAndExercise();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        loading = false;
                        finishRefresh();
                    }
                })
                .subscribe(new Action1<Reply>() {
                    @Override
                    public void call(Reply value) {
                        reply = value;
                    }
                }, new ErrorLogger(getContext())));
    }

    /**
     * zip emits one pair only after both requests emit, and an error from either fails the whole
     * stage, so bindReply never sees half-loaded state.
     */
    private void loadColumnAndExercise() {
        addSubscription(bindToLifecycle(Observable
                .zip(
                        fetchColumn(),
                        fetchExercise(),
                        new Func2<Column, Exercise, ListPair<Column, Exercise>>() {
                            @Override
                            public ListPair<Column, Exercise> call(Column column, Exercise exercise) {
                                return new ListPair<>(column, exercise);
                            }
                        }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Marks a complete load, which stops onResume from scheduling further
                        // refreshes.
                        loading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        loading = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs after success and after failure alike, so the refresh indicator
                        // always stops once this stage ends.
                        finishRefresh();
                    }
                })
                .subscribe(new Action1<ListPair<Column, Exercise>>() {
                    @Override
                    public void call(ListPair<Column, Exercise> value) {
                        // Both fields are assigned before bindReply because its presenter name and
                        // paid checks read them.
                        column = value.getFirst();
                        exercise = value.getSecond();
                        bindReply(reply);
                    }
                }, new ErrorLogger(getActivity())));
    }

    /**
     * Like fetchColumn, it reads an id from the loaded reply, so reply must be non-null when the
     * zip subscribes.
     */
    private Observable<Exercise> fetchExercise() {
        return ColumnApiClient.getInstance().create(ExerciseService.class)
                .getExercise(null, reply.getExerciseId(), null);
    }

    // 无数据时显示
    @Override
    protected void showLoading() {
        // Posting defers the check until after the current layout pass; the detached and null
        // checks inside cover the fragment going away in the meantime.
        if (emptyView != null) {
            emptyView.post(new Runnable() {
                @Override
                public void run() {
                    if (!detached && adapter != null && emptyView != null) {
                        // Once a reply is loaded the empty view stays hidden; without one it fades
                        // in from alpha 0 to 1 over 500 ms.
                        if (reply != null) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            ObjectAnimator.ofFloat(
                                    emptyView,
                                    "alpha",
                                    new float[]{0f, 1f})
                                    .setDuration(500)
                                    .start();
                        }
                    }
                }
            });
        }
    }

    /**
     * False until the exercise loads, so updateLikeState leaves the presenter-liked flag alone
     * before then.
     */
    private boolean isPresenterSupported() {
        return exercise != null && BooleanUtils.isTrue(exercise.getIsPresenter());
    }

    /**
     * False until the column loads, so before then every action takes the join branch, or does
     * nothing if the exercise is also missing.
     */
    private boolean isColumnOwned() {
        return column != null && BooleanUtils.isTrue(column.getIsPaid());
    }
}
