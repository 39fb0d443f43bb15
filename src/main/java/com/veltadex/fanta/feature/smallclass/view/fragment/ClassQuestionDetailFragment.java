/*
 * Shows one class question with a paged list of its answers, and keeps that view in step with
 * events posted on RxBus. The ids come from the fragment arguments. The model (dataHelper) and the
 * page counter (pagerHelper) are saved to the state Bundle as Gson JSON and rebuilt from it on
 * restore. A refresh zips the question-plus-coupon request with the first answer page and writes
 * the result into dataHelper. Load-more appends later pages to the same model. After that the
 * action button, the bottom bar and the adapter are redrawn from it. Bus subscriptions filter by
 * this instance's identity hash, the question id or the column id, and then refresh, patch the
 * model in place, share, or send like/unlike requests.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.EmptyResponse;
import com.veltadex.api.model.Post;
import com.veltadex.api.model.QuestionDetail;
import com.veltadex.api.model.ResultResponse;
import com.veltadex.api.model.TargetRequest;
import com.veltadex.api.client.v2.service.AnswerService;
import com.veltadex.api.client.v2.service.LikeService;
import com.veltadex.api.client.v2.service.QuestionService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.model.event.PageInfoEvent;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.pay.model.event.Receipt;
import com.veltadex.fanta.feature.smallclass.controller.helper.SubscribeBottomBarHolder;
import com.veltadex.fanta.feature.smallclass.controller.share.ShareHelper;
import com.veltadex.fanta.feature.smallclass.model.ClassCouponInfo;
import com.veltadex.fanta.feature.smallclass.model.api.ClassRepository;
import com.veltadex.fanta.feature.smallclass.model2.CollapseEvent;
import com.veltadex.fanta.feature.smallclass.model2.FilterComment;
import com.veltadex.fanta.feature.smallclass.model2.ItemPosition;
import com.veltadex.fanta.feature.smallclass.model2.ItemWrapper;
import com.veltadex.fanta.feature.smallclass.model.event.LikeEvent;
import com.veltadex.fanta.feature.smallclass.model2.PositionedText;
import com.veltadex.fanta.feature.smallclass.model2.StringFlag;
import com.veltadex.fanta.feature.smallclass.model2.TextWrapper;
import com.veltadex.fanta.feature.smallclass.model2.TitledText;
import com.veltadex.fanta.feature.smallclass.comment.ClassQuestionListModel;
import com.veltadex.fanta.feature.smallclass.view.adapter.QuestionDetailAdapter;
import com.veltadex.fanta.feature.smallclass.view.viewholder.AnswerViewHolder;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Overrides the base list fragment's hooks (restore, data and view setup, refresh, load-more,
 * save, release). dataHelper is the one model that the adapter, the bottom bar and the share
 * actions read from.
 */
public final class ClassQuestionDetailFragment extends FDSwipeRefreshListFragment {

    @NonNull
    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Delegates to newAdapter, so the adapter is built with the dataHelper, answer id and
        // identity hash current at that moment.
        return newAdapter();
    }

    /**
     * Question id from the arguments; when it is null or empty, onRefreshStart stops loading
     * without sending any request.
     */
    private String classQuestionId;

    /**
     * Answer id from the arguments, handed both to the adapter and to every listQuestionAnswers
     * page request.
     */
    private String classQuestionAnswerId;

    /**
     * Holds the question detail, column detail, coupon list, coupon flag and the answer posts; it
     * is written to the Bundle as JSON and nulled in releaseResources, which is why the handlers
     * check it for null.
     */
    private ClassQuestionListModel dataHelper;

    /**
     * Created in initView and nulled in clearRootView, so a network reply that arrives after the
     * view is gone skips the bottom-bar update.
     */
    private SubscribeBottomBarHolder controllerHelper;

    /**
     * Page counter: nextPage(isRefresh) picks the page for a request and updatePage(isRefresh,
     * answers) records the reply.
     */
    private PageCounter<Post> pagerHelper;

    /**
     * Set to true once the refresh request ends, whether it completes or errors; while it is
     * false, onResume schedules a refresh.
     */
    private boolean refreshedSuccessfullyLastTime;

    /**
     * Stores the four values under fixed string keys. onRestoreState reads back only the two id
     * keys, so a renamed key must be changed in both places.
     */
    public static ClassQuestionDetailFragment newInstance(
            final String classQuestionId, final String classQuestionAnswerId,
            final String analysisFrom, final String analysisSubscribeFrom) {
        final Bundle bundle = new Bundle();
        bundle.putString("class-question-id", classQuestionId);
        bundle.putString("class-question-answer-id", classQuestionAnswerId);
        bundle.putString("analysis-from", analysisFrom);
        bundle.putString("analysis-subscribe-from", analysisSubscribeFrom);
        final ClassQuestionDetailFragment fragment = new ClassQuestionDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The ids are always re-read from the arguments, on fresh start and on restore alike; they
        // are never taken from the saved state.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            classQuestionId = arguments.getString("class-question-id");
            classQuestionAnswerId = arguments.getString("class-question-answer-id");
        } else {
            classQuestionId = null;
            classQuestionAnswerId = null;
        }
        // Fresh start: load mode "refresh", not yet refreshed, and an empty model and page
        // counter.
        if (savedInstanceState == null) {
            // 初始化数据
            setLoadMode("refresh");
            refreshedSuccessfullyLastTime = false;
            dataHelper = new ClassQuestionListModel();
            pagerHelper = new PageCounter<>();
        } else {
            final Gson gson = new Gson();
            // Falls back to "refresh" when the saved Bundle has no mode key.
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshedSuccessfullyLastTime = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            // If the JSON is missing, Gson returns null, and any parse exception is swallowed; the
            // finally block then puts an empty model in place, so dataHelper is never null after
            // restore.
            try {
                // 恢复dataHelper
                final String classQuestionJson = savedInstanceState.getString("data-helper");
                // The anonymous TypeToken subclass captures the full generic type for Gson.
                final Type classQuestionType = new TypeToken<ClassQuestionListModel>() {
                }.getType();
                dataHelper = gson.fromJson(classQuestionJson, classQuestionType);
            } catch (Exception ignored) {
            } finally {
                if (dataHelper == null) {
                    dataHelper = new ClassQuestionListModel();
                }
            }
            try {
                // 恢复pagerHelper
                final String pagerHelperJson = savedInstanceState.getString("pager-helper");
                // The full PageCounter<Post> type lets Gson rebuild the list elements as Post
                // objects instead of generic maps.
                final Type pagerHelperType = new TypeToken<PageCounter<Post>>() {
                }.getType();
                pagerHelper = gson.fromJson(pagerHelperJson, pagerHelperType);
            } catch (Exception ignored) {
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }
        // Runs on both fresh start and restore, so the page is tracked each time this fragment's
        // state is set up.
        tracker.track("小班", "问题详情");
    }

    /**
     * Every subscription is bound to the fragment lifecycle and registered with addSubscription.
     * Errors go to IgnoreThrowableAction, so a failing handler is not reported.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        super.initData();
        // Login and logout each start a full refresh of question and answers.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new CatchThrowableAction<LoginEvent>() {
                    @Override
                    public void accept(LoginEvent loginEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new CatchThrowableAction<LogoutEvent>() {
                    @Override
                    public void accept(LogoutEvent logoutEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // Only events whose position equals this fragment's identity hash pass, so several open
        // detail fragments do not react to each other's events; the text opens the create-answer
        // screen.
        addSubscription(bindLifecycle(RxBus.toObservable(PositionedText.class))
                .filter(new Func1<PositionedText, Boolean>() {
                    @Override
                    public Boolean call(PositionedText positionedText) {
                        return positionedText.getPosition() == getIdentityHash();
                    }
                })
                .subscribe(new CatchThrowableAction<PositionedText>() {
                    @Override
                    public void accept(PositionedText positionedText) {
                        CreateClassQuestionAnswerFragment
                                .newInstance(positionedText.getText())
                                .postEventWithoutContext();
                    }
                }, new IgnoreThrowableAction()));
        // A TitledText whose content equals this question id starts a refresh.
        addSubscription(bindLifecycle(RxBus.toObservable(TitledText.class))
                .filter(new Func1<TitledText, Boolean>() {
                    @Override
                    public Boolean call(TitledText titledText) {
                        return titledText.getContent().equals(classQuestionId);
                    }
                })
                .subscribe(new CatchThrowableAction<TitledText>() {
                    @Override
                    public void accept(TitledText titledText) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // Only items whose id matches this question pass. replaceQuestion returns true when the
        // model changed, and only then is the adapter redrawn.
        addSubscription(bindLifecycle(RxBus.toObservable(ItemWrapper.class))
                .filter(new Func1<ItemWrapper, Boolean>() {
                    @Override
                    public Boolean call(final ItemWrapper itemWrapper) {
                        return itemWrapper.getItem().getId() != null
                                && itemWrapper.getItem().getId().equals(classQuestionId);
                    }
                })
                .subscribe(new CatchThrowableAction<ItemWrapper>() {
                    @Override
                    public void accept(final ItemWrapper itemWrapper) {
                        if (dataHelper != null && dataHelper.replaceQuestion(itemWrapper)) {
                            refreshAdapter();
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Like results come back here: handleLikeAction posts a CollapseEvent carrying the like
        // target type, and only type "answer" passes. toggleCollapse updates the model, then just
        // the matching visible row is rebound instead of the whole list.
        addSubscription(bindLifecycle(RxBus.toObservable(CollapseEvent.class))
                .filter(new Func1<CollapseEvent, Boolean>() {
                    @Override
                    public Boolean call(final CollapseEvent collapseEvent) {
                        return "answer".equals(collapseEvent.getType());
                    }
                })
                .subscribe(new CatchThrowableAction<CollapseEvent>() {
                    @Override
                    public void accept(final CollapseEvent collapseEvent) {
                        if (dataHelper != null && dataHelper.toggleCollapse(collapseEvent)) {
                            updateAnswerItem(collapseEvent);
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Sharing an answer needs an attached activity. The answer comes from the event, while the
        // question and column come from the current model.
        addSubscription(bindLifecycle(RxBus.toObservable(ItemPosition.class))
                .filter(new Func1<ItemPosition, Boolean>() {
                    @Override
                    public Boolean call(final ItemPosition itemPosition) {
                        return itemPosition.getPosition() == getIdentityHash();
                    }
                })
                .subscribe(new CatchThrowableAction<ItemPosition>() {
                    @Override
                    public void accept(final ItemPosition itemPosition) {
                        if (getActivity() == null || dataHelper == null) {
                            return;
                        }
                        ShareHelper.shareAnswer(
                                dataHelper.getQuestionDetail(),
                                itemPosition.getItem(),
                                dataHelper.getColumnDetail(),
                                tracker);
                    }
                }, new IgnoreThrowableAction()));
        // Only like events tagged with this instance's hash are handled; the event's isLiked
        // decides between unlike and like.
        addSubscription(bindLifecycle(RxBus.toObservable(LikeEvent.class))
                .filter(new Func1<LikeEvent, Boolean>() {
                    @Override
                    public Boolean call(final LikeEvent likeEvent) {
                        return likeEvent != null && likeEvent.getFragmentHash() == getIdentityHash();
                    }
                })
                .subscribe(new CatchThrowableAction<LikeEvent>() {
                    @Override
                    public void accept(final LikeEvent likeEvent) {
                        handleLikeAction(likeEvent);
                    }
                }, new IgnoreThrowableAction()));
        // Every BannerEvent starts a refresh; there is no filter.
        addSubscription(bindLifecycle(RxBus.toObservable(BannerEvent.class))
                .subscribe(new CatchThrowableAction<BannerEvent>() {
                    @Override
                    public void accept(BannerEvent bannerEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // A receipt refreshes the page only when its receipt number equals the loaded question's
        // column id; before the question has loaded, the filter drops every receipt.
        addSubscription(bindLifecycle(RxBus.toObservable(Receipt.class))
                .filter(new Func1<Receipt, Boolean>() {
                    @Override
                    public Boolean call(Receipt receipt) {
                        if (dataHelper == null || dataHelper.getQuestionDetail() == null) {
                            return false;
                        }
                        return receipt.getReceiptNo().equals(dataHelper.getQuestionDetail().getColumnId());
                    }
                })
                .subscribe(new CatchThrowableAction<Receipt>() {
                    @Override
                    public void accept(Receipt receipt) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // Same column-id match as the receipt filter, but a null text is rejected first.
        addSubscription(bindLifecycle(RxBus.toObservable(TextWrapper.class))
                .filter(new Func1<TextWrapper, Boolean>() {
                    @Override
                    public Boolean call(TextWrapper textWrapper) {
                        if (textWrapper.getText() == null) {
                            return false;
                        }
                        if (dataHelper == null || dataHelper.getQuestionDetail() == null) {
                            return false;
                        }
                        return textWrapper.getText().equals(dataHelper.getQuestionDetail().getColumnId());
                    }
                })
                .subscribe(new CatchThrowableAction<TextWrapper>() {
                    @Override
                    public void accept(TextWrapper textWrapper) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // The checks sit inside a plain Action1 rather than a filter: an empty value, or no loaded
        // question, is ignored. Only a value equal to the column id refreshes the page.
        addSubscription(bindLifecycle(RxBus.toObservable(StringFlag.class))
                .subscribe(new Action1<StringFlag>() {
                    @Override
                    public void call(StringFlag stringFlag) {
                        String id = stringFlag.getValue();
                        if (TextUtils.isEmpty(id)) {
                            return;
                        }
                        if (dataHelper == null || dataHelper.getQuestionDetail() == null) {
                            return;
                        }
                        if (id.equals(dataHelper.getQuestionDetail().getColumnId())) {
                            refresh();
                        }
                    }
                }, new IgnoreThrowableAction()));
        // No filter here: incrementVoteCount decides whether the comment applies to this model and
        // returns true only when it changed something.
        addSubscription(bindLifecycle(RxBus.toObservable(FilterComment.class))
                .subscribe(new CatchThrowableAction<FilterComment>() {
                    @Override
                    public void accept(FilterComment filterComment) {
                        if (dataHelper != null && dataHelper.incrementVoteCount(filterComment)) {
                            refreshAdapter();
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Events for this instance pass their total to setNoDataVisibility, which scrolls the list
        // to that position.
        addSubscription(bindLifecycle(RxBus.toObservable(PageInfoEvent.class))
                .filter(new Func1<PageInfoEvent, Boolean>() {
                    @Override
                    public Boolean call(PageInfoEvent pageInfoEvent) {
                        return pageInfoEvent != null
                                && pageInfoEvent.getPage() == getIdentityHash();
                    }
                })
                .subscribe(new CatchThrowableAction<PageInfoEvent>() {
                    @Override
                    public void accept(PageInfoEvent pageInfoEvent) {
                        setNoDataVisibility(pageInfoEvent.getTotal());
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * getIdentityHash() here is the same value that the PositionedText, ItemPosition, LikeEvent
     * and PageInfoEvent filters compare against.
     */
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @NonNull
    protected QuestionDetailAdapter newAdapter() {
        return new QuestionDetailAdapter(classQuestionAnswerId, dataHelper, getIdentityHash(), tracker);
    }

    /**
     * Draws the action button and bottom bar from whatever dataHelper holds now (restored JSON or
     * an empty model) before any network reply; loadQuestionData redraws both later.
     */
    @SuppressWarnings({"ConstantConditions"})
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 设置按钮
        updateActionButton(dataHelper.getQuestionDetail());
        // 设置底部菜单
        controllerHelper = new SubscribeBottomBarHolder(rootView, getIdentityHash(), tracker);
        controllerHelper.updateColumn(
                dataHelper.getColumnDetail(),
                dataHelper.getUserCouponList(),
                dataHelper.getEnableGettingCoupon());
    }

    /**
     * Does nothing when the list or adapter is absent. Otherwise it casts to
     * QuestionDetailAdapter, which is the type newAdapter always creates.
     */
    private void refreshAdapter() {
        if (recyclerView != null && shimmerRecyclerAdapter != null) {
            ((QuestionDetailAdapter) shimmerRecyclerAdapter).refresh();
        }
    }

    /**
     * The share button shows only for review status "passed" or "auto_passed". Any other status,
     * or no question at all, hides the button and removes its listener.
     */
    @SuppressWarnings({"checkstyle:BooleanExpressionComplexity"})
    private void updateActionButton(final QuestionDetail questionDetail) {
        if (actionImageView == null) {
            return;
        }
        if (questionDetail != null) {
            if ("passed".equals(questionDetail.getReviewStatus())
                    || "auto_passed".equals(questionDetail.getReviewStatus())
                    ) {
                showShareAction();
                setActionImageClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int i, View view) {
                        // The model is checked again at click time, because it may have been
                        // cleared or reloaded after the listener was set.
                        if (dataHelper != null
                                && dataHelper.getQuestionDetail() != null
                                && dataHelper.getColumnDetail() != null) {
                            ShareHelper.shareClassSummary(
                                    dataHelper.getQuestionDetail(),
                                    dataHelper.getColumnDetail(),
                                    dataHelper.getQuestions(),
                                    tracker);
                        }
                    }
                });
            } else {
                hideActionImage();
                setActionImageClickListener(null);
            }
        } else {
            hideActionImage();
            setActionImageClickListener(null);
        }
    }

    /**
     * Scans only the visible range for an AnswerViewHolder whose row answer id matches the event,
     * rebinds its support view and stops at the first match. With an empty list both visible
     * positions are -1, so the loop runs once, finds no holder and exits.
     */
    private void updateAnswerItem(final CollapseEvent collapseEvent) {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager && shimmerRecyclerAdapter != null) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int firstPosition = layoutManager.findFirstVisibleItemPosition();
            final int lastPosition = layoutManager.findLastVisibleItemPosition();
            for (int currentPosition = firstPosition; currentPosition <= lastPosition; currentPosition++) {
                final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
                if (!(viewHolder instanceof AnswerViewHolder)) {
                    continue;
                }
                final String answerId = collapseEvent.getAnswerId();
                //noinspection unchecked
                final QuestionDetailAdapter.Row cursor = ((QuestionDetailAdapter) shimmerRecyclerAdapter).getRow(currentPosition);
                if (cursor == null
                        || cursor.getAnswer() == null
                        || !answerId.equals(cursor.getAnswer().getId())) {
                    continue;
                }
                ((AnswerViewHolder) viewHolder).bindSupport(cursor.getDetail(), cursor.getAnswer());
                return;
            }
        }
    }

    /**
     * Scrolls to position itemCount when it is inside the adapter's range and not already visible.
     * For example, with 20 items and rows 0–3 visible, a total of 5 scrolls to row 5. With rows
     * 2–8 visible it does nothing, and with -1 it also does nothing.
     */
    private void setNoDataVisibility(final int itemCount) {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int recyclerViewItemCount = layoutManager.getItemCount();
        final int firstPosition = layoutManager.findFirstVisibleItemPosition();
        final int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (itemCount >= 0
                && itemCount < recyclerViewItemCount
                && (itemCount < firstPosition || itemCount > lastPosition)) {
            recyclerView.scrollToPosition(itemCount);
        }
    }

    /**
     * Drops the bottom bar holder together with the root view; loadQuestionData checks it for null
     * before updating it.
     */
    @Override
    protected void clearRootView() {
        super.clearRootView();
        controllerHelper = null;
    }

    @SuppressWarnings({"checkstyle:MagicNumber"})
    @Override
    public void onResume() {
        super.onResume();
        // Until a refresh request has ended, each resume schedules one. The 0 ms timer runs it
        // from a timer emission, not inside onResume itself.
        if (!refreshedSuccessfullyLastTime) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(final Long start) {
                            ClassQuestionDetailFragment.this.refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    /**
     * Without a question id there is nothing to load, so the spinner is stopped right away.
     */
    @Override
    protected void onRefreshStart() {
        if (TextUtils.isEmpty(classQuestionId)) {
            stopLoading();
        } else {
            loadQuestionData();
        }
    }

    /**
     * zip waits for both the question-with-coupons reply and the first answer page. If either
     * fails, the whole refresh fails and no model fields change. doOnCompleted or doOnError sets
     * the flag and the request result, and doAfterTerminate stops loading in both cases.
     */
    private void loadQuestionData() {
        addSubscription(bindLifecycle(Observable.zip(
                requestQuestionWithCoupons(),
                fetchQuestionPage(true),
                new Func2<Pair<QuestionDetail, ClassCouponInfo>, List<Post>, Triple<QuestionDetail, ClassCouponInfo, List<Post>>>() {
                    @Override
                    public Triple<QuestionDetail, ClassCouponInfo, List<Post>> call(
                            final Pair<QuestionDetail, ClassCouponInfo> p1,
                            final List<Post> questions) {
                        // The pair's first is the question detail, its second the coupon info, and
                        // questions is the first answer page.
                        return new Triple<>(p1.getFirst(), p1.getSecond(), questions);
                    }
                })
        )
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        refreshedSuccessfullyLastTime = true;
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        refreshedSuccessfullyLastTime = true;
                        setRequestSuccess(false);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<Triple<QuestionDetail, ClassCouponInfo, List<Post>>>() {
                    @Override
                    public void call(final Triple<QuestionDetail, ClassCouponInfo, List<Post>> result) {
                        if (dataHelper != null) {
                            // All model fields are replaced together, so a question whose column
                            // id is gone also clears the column and coupons (an empty
                            // ClassCouponInfo).
                            dataHelper.setQuestionDetail(result.getFirst());
                            // getSecond() is not null when requestQuestionWithCoupons built it: with no
                            // column id it supplies an empty ClassCouponInfo.
                            dataHelper.setColumnDetail(result.getSecond().getClassDetail());
                            dataHelper.setUserCouponList(result.getSecond().getUserCouponList());
                            dataHelper.setEnableGettingCoupon(result.getSecond().getEnableGettingCoupon());
                            dataHelper.setQuestions(result.getThird());
                            // The tracker follows the loaded question, or is cleared when the
                            // reply has none.
                            if (dataHelper.getQuestionDetail() != null) {
                                final QuestionDetail questionDetail = dataHelper.getQuestionDetail();
                                tracker.trackQuestion(questionDetail.getId(), questionDetail.getTitle());
                            } else {
                                tracker.clearQuestion();
                            }
                            // Course and account tracking follow the column detail; both are
                            // cleared when the question has no column.
                            if (dataHelper.getColumnDetail() != null) {
                                final Course2 course = dataHelper.getColumnDetail();
                                tracker.trackCourse(course.getId(), course.getName());
                                tracker.track(course.getAccountId(), course.getAccount() != null ? course.getAccount().getNickname() : null);
                            } else {
                                tracker.clearAccount();
                                tracker.clearCourse();
                            }
                            // The UI is redrawn only after the model is fully updated, because the
                            // button, bar and adapter all read from dataHelper.
                            updateActionButton(dataHelper.getQuestionDetail());
                            if (controllerHelper != null) {
                                controllerHelper.updateColumn(dataHelper.getColumnDetail(), dataHelper.getUserCouponList(), dataHelper.getEnableGettingCoupon());
                            }
                            refreshAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * The coupon request starts only after the question arrives, because it needs the question's
     * column id. A null question or an empty column id skips it and pairs the question with an
     * empty ClassCouponInfo.
     */
    private Observable<Pair<QuestionDetail, ClassCouponInfo>> requestQuestionWithCoupons() {
        return ApiClient.getInstance()
                .createService(QuestionService.class)
                .getQuestion(null, classQuestionId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<QuestionDetail, Observable<Pair<QuestionDetail, ClassCouponInfo>>>() {
                    @Override
                    public Observable<Pair<QuestionDetail, ClassCouponInfo>> call(final QuestionDetail questionDetail) {
                        if (questionDetail == null || TextUtils.isEmpty(questionDetail.getColumnId())) {
                            return Observable.just(new Pair<>(questionDetail, new ClassCouponInfo()));
                        } else {
                            return ClassRepository.loadClassCouponInfo(questionDetail.getColumnId())
                                    .map(new Func1<ClassCouponInfo, Pair<QuestionDetail, ClassCouponInfo>>() {
                                        @Override
                                        public Pair<QuestionDetail, ClassCouponInfo> call(ClassCouponInfo classCouponInfo) {
                                            return new Pair<>(questionDetail, classCouponInfo);
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * pagerHelper.nextPage and getPageSize are evaluated when this method is called, not when the
     * request is subscribed.
     */
    private Observable<List<Post>> fetchQuestionPage(final boolean isRefresh) {
        return ApiClient.getInstance().createService(AnswerService.class)
                .listQuestionAnswers(
                        null,
                        classQuestionId,
                        classQuestionAnswerId,
                        pagerHelper.nextPage(isRefresh),
                        pagerHelper.getPageSize(),
                        null,
                        null
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Post>>() {
                    @Override
                    public void call(final List<Post> answers) {
                        pagerHelper.updatePage(isRefresh, answers);
                        // Only a refresh sets the mode: an empty first page gives "refresh", a
                        // non-empty one gives "both"; load-more never changes it.
                        if (isRefresh) {
                            if (ListUtils.isEmpty(answers)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                });
    }

    @Override
    protected void onLoadMoreStart() {
        // Load-more only fetches the next answer page; the question and coupons are not reloaded.
        loadMoreQuestions();
    }

    private void loadMoreQuestions() {
        // Errors are shown as a toast, and stopLoading runs after both success and error.
        addSubscription(bindLifecycle(fetchQuestionPage(false))
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Post>>() {
                    @Override
                    public void call(final List<Post> answers) {
                        if (dataHelper != null) {
                            // An empty page shows a "no more" toast and leaves the model as it is.
                            // appendQuestions returning true is what triggers a redraw.
                            if (ListUtils.isEmpty(answers)) {
                                showShortToast("没有更多了");
                            } else if (dataHelper.appendQuestions(answers)) {
                                refreshAdapter();
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * 开始点赞/取消点赞网络请求操作
     *
     * @param likeEvent 点赞事件
     */
    private void handleLikeAction(@NonNull final LikeEvent likeEvent) {
        // isLiked true means the target is liked now, so the like is deleted; otherwise a
        // TargetRequest creates it. The UI changes only after the server replies.
        if (likeEvent.isLiked()) {
            addSubscription(bindLifecycle(ApiClient.getInstance().createService(LikeService.class)
                    .deleteLike(
                            null,
                            likeEvent.getTargetType(),
                            likeEvent.getTargetId()
                    )
                    .subscribeOn(Schedulers.io())
            ).subscribe(new Action1<EmptyResponse>() {
                @Override
                public void call(EmptyResponse response) {
                    handleUnlikeSuccess(response);
                }

                private void handleUnlikeSuccess(EmptyResponse response) {
                    // Posts a CollapseEvent with false; when the target type is "answer", the
                    // CollapseEvent subscription toggles and rebinds that row.
                    RxBus.post(new CollapseEvent(
                            likeEvent.getTargetType(),
                            likeEvent.getTargetId(),
                            false
                    ));
                }
            }, new ToastHttpErrorHandler(this)));
        } else {
            // The request carries the same target type and id that the event names.
            TargetRequest request = new TargetRequest();
            request.setTargetType(likeEvent.getTargetType());
            request.setTargetId(likeEvent.getTargetId());
            addSubscription(bindLifecycle(ApiClient.getInstance().createService(LikeService.class)
                    .createLike(
                            null,
                            request
                    )
                    .subscribeOn(Schedulers.io())
            ).subscribe(new Action1<ResultResponse>() {
                @Override
                public void call(ResultResponse response) {
                    handleLikeSuccess(response);
                }

                private void handleLikeSuccess(ResultResponse response) {
                    // The like path also shows a success toast, then posts a CollapseEvent with
                    // true through the same route as an unlike.
                    showShortToast("点赞成功");
                    RxBus.post(new CollapseEvent(
                            likeEvent.getTargetType(),
                            likeEvent.getTargetId(),
                            true
                    ));
                }
            }, new ToastHttpErrorHandler(this)));
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Writes the same four keys that onRestoreState reads, with the model and page counter as
        // Gson JSON.
        super.onSaveState(outState);
        final Gson gson = new Gson();
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshedSuccessfullyLastTime);
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    protected void releaseResources() {
        // Clears and drops the model; the bus handlers and responses check dataHelper for null, so
        // they stop touching it after this.
        super.releaseResources();
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout that supplies the views the base class and the bottom bar holder use.
        return R.layout.fragment_column_question_detail;
    }

}
