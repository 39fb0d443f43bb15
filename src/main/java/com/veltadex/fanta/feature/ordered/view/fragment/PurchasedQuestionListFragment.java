/*
 * Shows the signed-in user's purchased questions as a swipe-refresh list that is fetched page by
 * page from one of two services. A status filter arrives over RxBus. The "discussion" status is
 * read from DiscussionService, and every other status, or null for "all", goes to SelfService.
 * Both loaders share pagerHelper for page numbers and dataHelper, the list the adapter draws.
 * Login, logout, filter and tag events on the bus trigger refreshes or show the login overlay. The
 * load mode, the last refresh result and both helpers are saved to the Bundle as JSON and read
 * back on restore.
 */
package com.veltadex.fanta.feature.ordered.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.service5.DiscussionService;
import com.veltadex.api.service5.SelfService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.ViewQuestion;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.common.view.style.TapDebounce;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.event.SimpleMessage;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.feature.ordered.view.adapter.PurchasedQuestionAdapter;
import com.veltadex.fanta.feature.recourse.data.param.TagParam;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 已购问答列表
 *
 */
public final class PurchasedQuestionListFragment extends FDSwipeRefreshListFragment implements View.OnClickListener {

    /**
     * Parallel to statusLabels, so the same index gives a status key and its label. Index 0 is the
     * "all" entry and index 1 is the "discussion" entry; the constants below depend on that order.
     */
    public static final String statusKeys[] = {"all", "discussion", "answering", "answered", "expired", "refused"};
    public static final String statusLabels[] = {"全部", "追问", "待回答", "已回答", "已过期", "被婉拒"};

    /**
     * A filter message carrying this key clears currentStatus to null instead of storing "all".
     */
    private static final String allKey = statusKeys[0];
    public static final String allLabel = statusLabels[0];

    /**
     * When currentStatus equals this key, both refresh and load-more use the discussion endpoint
     * instead of the filtered asks endpoint.
     */
    private static final String discussionKey = statusKeys[1];

    private LinearLayout loginLayout;
    private TextView loginButton;
    private TextView emptyButton;

    /**
     * Shared with the adapter through buildAdapter, so setItems and addItems change what is drawn
     * once notifyAdapterChanged runs.
     */
    private DataList<ViewQuestion> dataHelper;

    /**
     * Computes the page number for each request and is updated from every response in doOnNext.
     */
    private PageCounter<ViewQuestion> pagerHelper;

    /**
     * Null means no filter. It is sent as the status argument of listSelfAsks, and it selects the
     * discussion endpoint when it equals discussionKey.
     */
    private String currentStatus = null;

    /**
     * Passes the dataHelper reference held at this moment. If the field is reassigned later, the
     * adapter would still point at the old list.
     */
    protected PurchasedQuestionAdapter buildAdapter() {
        return new PurchasedQuestionAdapter(this.dataHelper, tracker);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return buildAdapter();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // On a first creation, both helpers start empty and the page view is tracked. A restore
        // skips the tracking, so a page view is counted once per fresh fragment.
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            dataHelper = new DataList<>();
            pagerHelper = new PageCounter<>();
            tracker.setPageInfo("基础", "已购");
            tracker.trackPageView();
        } else {
            Gson gson = new Gson();
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false));
            // If the saved string is missing, Gson returns null, and malformed JSON throws. In
            // both cases the finally block falls back to an empty list, so dataHelper is never
            // null after a restore.
            try {
                String dataHelperJson = savedInstanceState.getString("data-helper");
                dataHelper = gson.fromJson(dataHelperJson, new TypeToken<DataList<ViewQuestion>>() {}.getType());
            } catch (Exception e) { } finally {
                if (dataHelper == null) {
                    dataHelper = new DataList<>();
                }
            }
            // Same fallback as above for the pager. A null or unparsable value restarts paging
            // from an empty counter.
            try {
                String pagerHelperJson = savedInstanceState.getString("pager-helper");
                pagerHelper = gson.fromJson(pagerHelperJson, new TypeToken<PageCounter<ViewQuestion>>() {}.getType());
            } catch (Exception e) { } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Each bus subscription goes through bindLifecycle and addSubscription, and
        // IgnoreThrowableAction swallows errors so one bad event does not end the stream. A login
        // shows the list and reloads it at once.
        addSubscription(bindLifecycle(
                RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent event) {
                        updateLoginLayout();
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // A logout only brings back the login overlay. No request is made and the list data is
        // left as it is.
        addSubscription(bindLifecycle(
                RxBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent event) {
                        updateLoginLayout();
                    }
                }, new IgnoreThrowableAction()));
        // Only filter messages sent for this tab's id get through. For example, first = "answered"
        // sets currentStatus to "answered" and refreshes, while first = "all" sets it to null.
        // Nothing happens while logged out.
        addSubscription(bindLifecycle(
                RxBus.toObservable(SimpleMessage.class))
                .filter(new Func1<SimpleMessage, Boolean>() {
                    @Override
                    public Boolean call(SimpleMessage simpleMessage) {
                        return R.id.tab_purchased_question_recourse_question == simpleMessage.getType();
                    }
                })
                .subscribe(new Action1<SimpleMessage>() {
                    @Override
                    public void call(SimpleMessage message) {
                        if (message != null) {
                            if (AccountManager.getInstance().isLoggedIn()) {
                                String type = message.getFirst();
                                if (allKey.equals(type)) {
                                    currentStatus = null;
                                } else {
                                    currentStatus = type;
                                }
                                refresh();
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // A TagParam whose value is "type_question" forces a reload with the current filter
        // unchanged.
        addSubscription(bindLifecycle(
                RxBus.toObservable(TagParam.class))
                .filter(new Func1<TagParam, Boolean>() {
                    @Override
                    public Boolean call(TagParam tagParam) {
                        return "type_question".equals(tagParam.getValue());
                    }
                })
                .subscribe(new Action1<TagParam>() {
                    @Override
                    public void call(TagParam ignore) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        emptyButton = (TextView) findView(R.id.emptyButton);
        loginLayout = (LinearLayout) findView(R.id.login_layout);
        loginButton = (TextView) findView(R.id.login);
        loginButton.setOnClickListener(this);
        emptyButton.setOnClickListener(this);
        // Returning true consumes every touch on the login overlay, so the list underneath cannot
        // be scrolled or tapped while it is shown.
        loginLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLoginLayout();
        // Retries the first page whenever the last refresh was not recorded as successful. A null
        // result counts as false, so a fragment that never loaded also refreshes here.
        if (!BooleanUtils.valueOrFalse(isRequestSuccess())) {
            refresh();
        }
    }

    /**
     * The view fields are null after clearRootView, and bus events can still call this method,
     * hence the null guards.
     */
    private void updateLoginLayout() {
        if (AccountManager.getInstance().isLoggedIn()) {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.GONE);
            }
        } else {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onRefreshStart() {
        // While logged out, no request is sent and the spinner is just stopped. The login overlay
        // covers the list instead.
        if (AccountManager.getInstance().isLoggedIn()) {
            if (discussionKey.equals(currentStatus)) {
                loadAskedQuestions(true);
            } else {
                loadFilteredQuestions(true);
            }
        } else {
            stopLoading();
        }
    }

    /**
     * Loads one page of the user's discussions as "asker". A refresh replaces the list and a
     * load-more appends to it. The page number is taken from pagerHelper when the call is built,
     * before any response.
     */
    private void loadAskedQuestions(final boolean refresh) {
        addSubscription(bindLifecycle(
                HeaderRetrofitClient.getInstance()
                        .createService(DiscussionService.class)
                        .listSelfDiscussions(
                                null,
                                "asker",
                                null,
                                null,
                                pagerHelper.nextPage(refresh),
                                pagerHelper.getPageSize())
                        .subscribeOn(rx.schedulers.Schedulers.io())
        )
                .map(new Func1<List<Object>, List<ViewQuestion>>() {
                    // The service returns untyped objects, which are re-read as ViewQuestion by a
                    // JSON round trip.
                    @Override
                    public List<ViewQuestion> call(List<Object> dataList) {
                        return convertToViewQuestions(dataList);
                    }
                })
                .doOnNext(new Action1<List<ViewQuestion>>() {
                    @Override
                    public void call(List<ViewQuestion> questions) {
                        // The pager is updated before the subscriber touches dataHelper. A
                        // non-empty first page switches the load mode to "both"; an empty one
                        // keeps "refresh".
                        pagerHelper.updatePage(refresh, questions);
                        if (refresh) {
                            if (ListUtils.isEmpty(questions)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    // Only refreshes record success or failure. A failed load-more leaves the flag
                    // alone, so onResume does not re-fetch page one because of it.
                    @Override
                    public void call() {
                        if (refresh) {
                            setRequestSuccess(true);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            setRequestSuccess(false);
                        }
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(
                        new Action1<List<ViewQuestion>>() {
                            @Override
                            public void call(List<ViewQuestion> viewQuestionList) {
                                // dataHelper is null after releaseResources, and a late response
                                // is then dropped. On load-more, an empty page shows the "no more"
                                // toast and leaves the list unchanged. The adapter is only
                                // notified when addItems returns true.
                                if (dataHelper != null) {
                                    if (refresh) {
                                        dataHelper.setItems(viewQuestionList);
                                        notifyAdapterChanged();
                                    } else {
                                        if (ListUtils.isEmpty(viewQuestionList)) {
                                            showShortToast("没有更多了");
                                        } else {
                                            if (dataHelper.addItems(viewQuestionList)) {
                                                notifyAdapterChanged();
                                            }
                                        }
                                    }
                                }
                            }
                        },
                        new ToastHttpErrorHandler(this)
                )
        );
    }

    /**
     * Same pipeline as loadAskedQuestions, but calls listSelfAsks with currentStatus. For the
     * "all" filter that status is null.
     */
    private void loadFilteredQuestions(final boolean refresh) {
        addSubscription(bindLifecycle(
                HeaderRetrofitClient.getInstance()
                        .createService(SelfService.class)
                        .listSelfAsks(
                                null,
                                currentStatus,
                                null,
                                null,
                                pagerHelper.nextPage(refresh),
                                pagerHelper.getPageSize()
                        )
                        .subscribeOn(rx.schedulers.Schedulers.io())
        )
                .map(new Func1<List<Object>, List<ViewQuestion>>() {
                    @Override
                    public List<ViewQuestion> call(List<Object> dataList) {
                        return convertToViewQuestions(dataList);
                    }
                })
                .doOnNext(new Action1<List<ViewQuestion>>() {
                    @Override
                    public void call(List<ViewQuestion> questions) {
                        pagerHelper.updatePage(refresh, questions);
                        if (refresh) {
                            if (ListUtils.isEmpty(questions)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        if (refresh) {
                            setRequestSuccess(true);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            setRequestSuccess(false);
                        }
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(
                        new Action1<List<ViewQuestion>>() {
                            @Override
                            public void call(List<ViewQuestion> viewQuestionList) {
                                if (dataHelper != null) {
                                    if (refresh) {
                                        dataHelper.setItems(viewQuestionList);
                                        notifyAdapterChanged();
                                    } else {
                                        if (ListUtils.isEmpty(viewQuestionList)) {
                                            showShortToast("没有更多了");
                                        } else {
                                            if (dataHelper.addItems(viewQuestionList)) {
                                                notifyAdapterChanged();
                                            }
                                        }
                                    }
                                }
                            }
                        },
                        new ToastHttpErrorHandler(this)
                )
        );
    }

    @Override
    protected void onLoadMoreStart() {
        // Unlike onRefreshStart, this does not check the login state before choosing the endpoint
        // by the current filter.
        if (discussionKey.equals(currentStatus)) {
            loadAskedQuestions(false);
        } else {
            loadFilteredQuestions(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps within the debounce window are ignored, so a double tap cannot open the login
        // screen twice.
        if (TapDebounce.shouldAllowTap()) {
            switch (v.getId()) {
                case R.id.login:
                    // Opens the login screen through an event instead of a direct transaction. A
                    // successful login comes back as LoginEvent and triggers the refresh in
                    // initData.
                    LoginFragment.newInstance(null).postEventWithoutContext();
                    break;
                case R.id.emptyButton:
                    // The empty-state button asks the host to switch to the question-and-answer
                    // tab.
                    RxBus.post(new TabIdInfo(R.id.tab_question_and_answer));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Serializes the raw list to JSON and parses it back as List<ViewQuestion>. Fields are matched
     * by JSON name, and unknown fields are dropped.
     */
    private List<ViewQuestion> convertToViewQuestions(List<?> originQuestions) {
        Gson gson = new Gson();
        String json = gson.toJson(originQuestions);
        return gson.fromJson(json, new TypeToken<List<ViewQuestion>>() {
        }.getType());
    }

    private void notifyAdapterChanged() {
        // The cast is valid because createAdapter always builds a PurchasedQuestionAdapter. Calls
        // made before the view exists or after it is cleared are skipped.
        if (adapter != null && recyclerView != null) {
            PurchasedQuestionAdapter questionAdapter = (PurchasedQuestionAdapter) adapter;
            questionAdapter.refresh();
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // These keys must match the ones read in onRestoreState. Both helpers are stored as JSON
        // strings, so the restore path must deserialize them with the same generic types.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(isRequestSuccess()));
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Drops the view references once the root view is cleared. updateLoginLayout relies on
        // them being null afterwards.
        emptyButton = null;
        loginLayout = null;
        loginButton = null;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Clears and nulls the shared list. The response handlers check for null, so a response
        // arriving afterwards is ignored.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchased_question_list;
    }

    /**
     * Id of the container shown when the list has no items; it holds emptyButton.
     */
    protected int getNoDataViewId() {
        return R.id.emptyContainer;
    }

    /**
     * Takes no arguments, since all state comes from onRestoreState and the bus.
     */
    public static PurchasedQuestionListFragment newInstance() {
        return new PurchasedQuestionListFragment();
    }

}
