/*
 * Shows one topic's detail followed by its paged activity posts in a swipe-refresh list. A refresh
 * zips the topic detail with the first page of posts, and load-more appends later pages counted by
 * pagerHelper. The TopicDetailModel in detailHelper is shared with the adapter. RxBus event
 * handlers patch the model and then call updateList, which redraws only when the model reports a
 * change. The load mode, success flag and both helpers are saved as Gson JSON in onSaveState and
 * rebuilt in onRestoreState. findItem lets callers locate a visible question card's player by its
 * name.
 */
package com.veltadex.fanta.feature.topic.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.AudioPurchaseInfo;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.OpinionBody;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.service5.AnswerService;
import com.veltadex.api2.RetrofitClient;
import com.veltadex.api.model5.Activity2;
import com.veltadex.api.model5.TopicDetail;
import com.veltadex.api.service4.TopicService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.ListenToQuestionHelper;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;
import com.veltadex.fanta.feature.homepage.logic.provider.ItemProvider;
import com.veltadex.fanta.feature.homepage.logic.provider.KeyedItemSource;
import com.veltadex.fanta.feature.homepage.logic.provider.NameProvider;
import com.veltadex.fanta.feature.questiondetail.model.AnswerData;
import com.veltadex.fanta.feature.questiondetail.model.QuestionSupportEvent;
import com.veltadex.fanta.feature.topic.model.event.FollowTopicSuccessEvent;
import com.veltadex.fanta.feature.topic.model.event.UnfollowTopicSuccessEvent;
import com.veltadex.fanta.feature.topic.model.data.TopicDetailModel;
import com.veltadex.fanta.feature.topic.helper.share.TopicShareHelper;
import com.veltadex.fanta.feature.topic.view.adapter.TopicDetailAdapter;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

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

public final class TopicDetailFragment
        extends FDSwipeRefreshListFragment
        implements KeyedItemSource {

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createTopicDetailAdapter();
    }

    /**
     * topicId is optional. When it is null the key is left out of the bundle, and refresh and
     * load-more then stop immediately without a request. analysisFrom is stored even when null.
     */
    public static TopicDetailFragment newInstance(Integer topicId, String from, Integer rank, String analysisFrom) {
        Bundle bundle = SensorsBundles.build(from, rank);
        if (topicId != null) {
            bundle.putInt("topic-id", topicId);
        }
        bundle.putString("analysis-from", analysisFrom);
        TopicDetailFragment fragment = new TopicDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Null whenever the arguments lack the topic-id key; both loaders check for that.
     */
    private Integer topicId;
    private String analysisFrom;
    /**
     * Set true only when a combined refresh completes and false when it fails. onResume keeps
     * retrying refresh while it is false, and it survives state saving.
     */
    private boolean loadedSuccessfully;
    /**
     * Shared with the adapter and mutated by the loaders and event handlers. releaseResources sets
     * it to null, which is why each user checks for null first.
     */
    private TopicDetailModel detailHelper;
    /**
     * Page bookkeeping for activity posts. requestPosts reads the next page from it and records
     * each response into it.
     */
    private PageCounter<Activity2> pagerHelper;

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // containsKey is checked because Bundle.getInt returns 0 for a missing key. That would
            // turn an absent id into a request for topic 0 instead of null.
            topicId = bundle.containsKey("topic-id") ? bundle.getInt("topic-id") : null;
            analysisFrom = bundle.getString("analysis-from");
        } else {
            topicId = null;
            analysisFrom = null;
        }
        // Defaults are applied before the branch. On a fresh start the branch sets the same values
        // again and creates empty helpers.
        setLoadMode("refresh");
        loadedSuccessfully = false;
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            loadedSuccessfully = false;
            detailHelper = new TopicDetailModel();
            pagerHelper = new PageCounter<>();
        } else {
            String json;
            Gson gson = new Gson();
            // Missing keys fall back to the refresh mode and to not-yet-loaded, so a bare saved
            // bundle leads to a reload on resume.
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            loadedSuccessfully = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                json = savedInstanceState.getString("data-helper");
                Type type = new TypeToken<TopicDetailModel>() {
                }.getType();
                // If parsing throws or yields null, the catch and finally blocks both substitute a
                // new empty model, so detailHelper is non-null after restore.
                detailHelper = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, json, type) : gson.fromJson(json, type);
            } catch (Exception e) {
                if (detailHelper == null) {
                    detailHelper = new TopicDetailModel();
                }
            } finally {
                if (detailHelper == null) {
                    detailHelper = new TopicDetailModel();
                }
            }
            try {
                json = savedInstanceState.getString("pager-helper");
                Type type = new TypeToken<PageCounter<Activity2>>() {
                }.getType();
                // Same fallback for the pager: a failed or null parse leaves a fresh PageCounter
                // rather than null.
                pagerHelper = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, json, type) : gson.fromJson(json, type);
            } catch (Exception e) {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class)).subscribe(
                new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refresh();
                    }
                },
                new IgnoreThrowableAction()
        ));
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class)).subscribe(
                new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        refresh();
                    }
                },
                new IgnoreThrowableAction()
        ));
        addSubscription(bindLifecycle(RxBus.toObservable(FollowTopicSuccessEvent.class)).subscribe(
                new Action1<FollowTopicSuccessEvent>() {
                    @Override
                    public void call(FollowTopicSuccessEvent followTopicSuccessEvent) {
                        // applyTopicFollowed reports whether the model changed, and the list is
                        // redrawn only then. These events are not filtered by identity hash.
                        if (null != detailHelper && detailHelper.applyTopicFollowed(followTopicSuccessEvent)) {
                            updateList();
                        }
                    }
                },
                new IgnoreThrowableAction()
        ));
        addSubscription(bindLifecycle(RxBus.toObservable(UnfollowTopicSuccessEvent.class)).subscribe(
                new Action1<UnfollowTopicSuccessEvent>() {
                    @Override
                    public void call(UnfollowTopicSuccessEvent unfollowTopicSuccessEvent) {
                        if (null != detailHelper && detailHelper.applyTopicUnfollowed(unfollowTopicSuccessEvent)) {
                            updateList();
                        }
                    }
                },
                new IgnoreThrowableAction()
        ));
        // Only handle requests coming from this fragment's list
        addSubscription(bindLifecycle(RxBus.toObservable(QuestionSupportEvent.class))
                .filter(new Func1<QuestionSupportEvent, Boolean>() {
                    @Override
                    public Boolean call(QuestionSupportEvent questionSupportEvent) {
                        // Only support requests carrying this fragment's identity hash pass. Even
                        // those are acted on only while the fragment is resumed and visible.
                        return questionSupportEvent.getHashCode() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<QuestionSupportEvent>() {
                    @Override
                    public void call(QuestionSupportEvent questionSupportEvent) {
                        if (isResumed() && isVisible()) {
                            supportAnswer(questionSupportEvent.getQuestionId(), questionSupportEvent.getAnswerId());
                        }
                    }
                }, new IgnoreThrowableAction()));
        // AnswerData events are unfiltered. supportAnswer posts one after a successful vote, which
        // this same subscription then applies through applyQuestionLike.
        addSubscription(bindLifecycle(RxBus.toObservable(AnswerData.class)).subscribe(
                new Action1<AnswerData>() {
                    @Override
                    public void call(AnswerData answerData) {
                        if (null != detailHelper && detailHelper.applyQuestionLike(answerData)) {
                            updateList();
                        }
                    }
                },
                new IgnoreThrowableAction()
        ));
        // The helper is built with this fragment and a listener, and no reference to it is kept
        // here. Each loaded question is merged through updateQuestion, with a redraw only on
        // change.
        new ListenToQuestionHelper(this, new ListenToQuestionHelper.QuestionLoadListener() {
            @Override
            public void onQuestionLoaded(QuestionDetail questionDetail, List<AudioPurchaseInfo> audioPurchaseInfos) {
                if (null != detailHelper && detailHelper.updateQuestion(questionDetail)) {
                    updateList();
                }
            }
        });
    }

    /**
     * The adapter reads the same detailHelper instance that every handler mutates, so updateList
     * only has to tell it to refresh.
     */
    protected TopicDetailAdapter createTopicDetailAdapter() {
        return new TopicDetailAdapter(detailHelper, getIdentityHash(), analysisFrom);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("话题");
        // The share action does nothing until a refresh has loaded the topic into detailHelper.
        showShareAction();
        setActionImageClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                if (null != detailHelper && null != detailHelper.getTopic()) {
                    TopicShareHelper.getInstance()
                            .share(getActivity(), detailHelper.getTopic(), tracker);
                }
            }
        });
        // Adds a top margin only above layout position 1, and only once a topic is loaded and the
        // layout manager is a LinearLayoutManager. Every other item gets no offset from this
        // decoration.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (null == detailHelper || null == detailHelper.getTopic() || 1 != position) {
                        return;
                    }
                    outRect.top = view.getResources().getDimensionPixelSize(R.dimen.topic_detail_item_margin);
                }
            }
        });
    }

    /**
     * Guards against calls before the view and adapter exist, or after they are released.
     */
    private void updateList() {
        if (null == recyclerView || null == adapter) {
            return;
        }
        ((TopicDetailAdapter) adapter).refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While no refresh has succeeded, a 0 ms timer observed on the main thread schedules
        // refresh() as a later main-thread task. The call therefore does not run inline during
        // onResume.
        if (!loadedSuccessfully) {
            addSubscription(bindLifecycle(
                    Observable
                            .timer(0L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
            )
                    .subscribe(new Action1<Long>() {
                           @Override
                           public void call(Long aLong) {
                               refresh();
                           }
                       },
                            new IgnoreThrowableAction()
                    ));
        }
    }

    @Override
    protected void onRefreshStart() {
        // Without a topic id there is nothing to fetch, so the loading indicator is stopped right
        // away.
        if (null == topicId) {
            stopLoading();
            return;
        }
        // zip emits one pair only after both detail and posts arrive. If either request fails, the
        // whole refresh fails and nothing is applied. The posts request uses the refresh page, so
        // pagerHelper starts over.
        addSubscription(bindLifecycle(
                Observable
                        .zip(
                                requestDetail(topicId),
                                requestPosts(topicId, true),
                                new Func2<TopicDetail, List<Activity2>, Pair<TopicDetail, List<Activity2>>>() {
                                    @Override
                                    public Pair<TopicDetail, List<Activity2>> call(TopicDetail topicDetail, List<Activity2> activities) {
                                        return new Pair<>(topicDetail, activities);
                                    }
                                }
                        )
        )
                .doOnCompleted(new Action0() {
                    // The pair has already passed to the subscriber by the time completion runs,
                    // so the success flag is set after the data is applied.
                    @Override
                    public void call() {
                        loadedSuccessfully = true;
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadedSuccessfully = false;
                        setRequestSuccess(false);
                    }
                })
                .doOnTerminate(new Action0() {
                    // Runs on both completion and error, so the loading indicator always stops.
                    @Override
                    public void call() {
                        stopLoading();
                    }
                }).subscribe(new Action1<Pair<TopicDetail, List<Activity2>>>() {
                    @Override
                    public void call(Pair<TopicDetail, List<Activity2>> pair) {
                        if (null == detailHelper) {
                            return;
                        }
                        // Replaces both the topic and the activity list instead of appending to
                        // them.
                        detailHelper.setTopic(pair.getFirst());
                        detailHelper.setActivities(pair.getSecond());
                        updateList();
                    }
                },
                    new ToastHttpErrorHandler(this)
        ));
    }

    @Override
    protected void onLoadMoreStart() {
        // Same early stop as a refresh when no topic id exists.
        if (null == topicId) {
            stopLoading();
            return;
        }
        addSubscription(bindLifecycle(requestPosts(topicId, false))
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Activity2>>() {
                    @Override
                    public void call(List<Activity2> activity2s) {
                        if (null == detailHelper) {
                            return;
                        }
                        // An empty page only shows a short toast and leaves the model untouched. A
                        // non-empty page is appended, with a redraw only when addActivities
                        // reports a change.
                        if (ListUtils.isEmpty(activity2s)) {
                            showShortToast("没有更多了");
                        } else if (detailHelper.addActivities(activity2s)) {
                            updateList();
                        }
                    }
                },
                        new ToastHttpErrorHandler(this)
                ));
    }

    private Observable<TopicDetail> requestDetail(@NonNull Integer topicId) {
        return RetrofitClient.getInstance()
                .createService(TopicService.class)
                .getTopic(
                        null,
                        topicId
                )
                .subscribeOn(Schedulers.io());
    }

    /**
     * pagerHelper.nextPage(isRefreshAction) picks the page to request, and updatePage records the
     * response in doOnNext on the main thread. Refresh and load-more therefore advance the same
     * counter.
     */
    private Observable<List<Activity2>> requestPosts(@NonNull Integer topicId, boolean isRefreshAction) {
        return RetrofitClient.getInstance()
                .createService(TopicService.class)
                .getTopicActivities(
                        null,
                        topicId,
                        pagerHelper.nextPage(isRefreshAction),
                        pagerHelper.getPageSize(),
                        null,
                        null
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Activity2>>() {
                    @Override
                    public void call(List<Activity2> activity2List) {
                        pagerHelper.updatePage(isRefreshAction, activity2List);
                        // Only a refresh changes the load mode: an empty first page sets refresh,
                        // and any other first page sets both. Load-more responses leave the mode
                        // as it is.
                        if (isRefreshAction) {
                            if (ListUtils.isEmpty(activity2List)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                });
    }

    /**
     * Checks only the currently visible positions. A holder matches when it implements both
     * NameProvider and ItemProvider and its name equals questionCardId; the first match wins. The
     * result is null when no LinearLayoutManager is set or nothing visible matches.
     */
    @Override
    public AnswerPlayerListener findItem(@NonNull String questionCardId) {
        if (null == recyclerView || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return null;
        }
        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        for (; first <= last; first++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(first);
            if (viewHolder instanceof NameProvider && viewHolder instanceof ItemProvider) {
                String name = ((NameProvider) viewHolder).getName();
                if (questionCardId.equals(name)) {
                    return ((ItemProvider) viewHolder).getItem();
                }
            }
        }
        return null;
    }

    /**
     * Returns without a request when either id is null or no user is logged in. The vote is sent
     * with the opinion set to support.
     */
    private void supportAnswer(final String questionCardId, String answerId) {
        if (null == questionCardId || null == answerId || !AccountManager.getInstance().checkLoggedIn()) {
            return;
        }
        OpinionBody opinionBody = new OpinionBody();
        opinionBody.setOpinion("support");
        addSubscription(bindLifecycle(HeaderRetrofitClient
                .getInstance()
                .createService(AnswerService.class)
                .voteAnswer(null, answerId, opinionBody)
                .subscribeOn(Schedulers.io())
        )
                .subscribe(new Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse voteAnswerResponse) {
                        // A null response, or an ok value that is null or false, is ignored. Only
                        // a confirmed vote posts AnswerData for the card, which the AnswerData
                        // subscription then applies.
                        if (null == voteAnswerResponse || !BooleanUtils.valueOrFalse(voteAnswerResponse.getOk())) {
                            return;
                        }
                        RxBus.post(new AnswerData(questionCardId));
                    }
                },
                        new ToastHttpErrorHandler(this)
                ));
    }

    /**
     * The four keys must match those read in onRestoreState. Both helpers are stored as JSON
     * strings, so they are rebuilt, not reused, after recreation.
     */
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", loadedSuccessfully);
        outState.putString("data-helper", gson instanceof Gson ? GsonInstrumentation.toJson(gson, detailHelper) : gson.toJson(detailHelper));
        outState.putString("pager-helper", gson instanceof Gson ? GsonInstrumentation.toJson(gson, pagerHelper) : gson.toJson(pagerHelper));
    }

    /**
     * Clears the model and drops the reference. Handlers that run later see null and skip their
     * updates.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (null != detailHelper) {
            detailHelper.clear();
            detailHelper = null;
        }
    }

    /**
     * Uses the simple swipe-refresh list layout, which provides the recyclerView that the
     * decoration and findItem rely on.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }
}
