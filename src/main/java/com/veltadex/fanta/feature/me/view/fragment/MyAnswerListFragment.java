/*
 * Lists either questions the user has received or discussions they respond to, in a paged
 * swipe-to-refresh list backed by a QuestionListModel and a PageCounter. The private mode field
 * selects the source. "discussion" calls DiscussionService; any other value, including the initial
 * null, is passed as a filter to SelfService.listReceivedQuestions. RxBus events either switch
 * mode and reload, or mark a single item as refused or answered through the adapter. Refresh and
 * load-more both go through loadPage, which converts results to ViewQuestion, advances the pager
 * and hands the page to onPageLoaded.
 */
package com.veltadex.fanta.feature.me.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.service5.DiscussionService;
import com.veltadex.api.service5.SelfService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.custom.ViewQuestion;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.SimpleMessage;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.history.view.dialogfragment.InvalidUserDialogFragment;
import com.veltadex.fanta.feature.me.model.settings.QuestionListModel;
import com.veltadex.fanta.feature.me.view.adapter.QuestionListAdapter;
import com.veltadex.fanta.feature.questiondetail.model.AvatarValue;
import com.veltadex.fanta.feature.questiondetail.model.LabelValue;
import com.veltadex.fanta.feature.questiondetail.model.NameValue;
import com.veltadex.fanta.feature.questiondetail.model.TextValue;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 我的回答页面
 */
public final class MyAnswerListFragment extends FDSwipeRefreshListFragment {
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    public static MyAnswerListFragment newInstance() {
        return new MyAnswerListFragment();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // A fresh start uses load mode "refresh" with an empty model and pager. The first
        // non-empty refresh switches the load mode to "both" in loadPage.
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            refreshSucceeded = false;
            holder = new QuestionListModel();
            pager = new PageCounter<>();
        } else {
            Gson gson = new Gson();
            // The "mode" key holds the base-class load mode written from getLoadMode() in
            // onSaveState, not the mode field. The mode field starts as null on each new instance.
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);

            // A missing or malformed string leaves holder null, and the finally block substitutes
            // an empty model.
            try {
                String temp = savedInstanceState.getString("data-helper");
                holder = gson.fromJson(temp, new TypeToken<QuestionListModel>() {}.getType());
            } catch (Exception ignore) {
                // nothing to do
            } finally {
                if (holder == null) {
                    holder = new QuestionListModel();
                }
            }

            try {
                String temp = savedInstanceState.getString("pager-helper");
                // The TypeToken carries the ViewQuestion type argument, so Gson rebuilds the
                // pager's generic contents with that type instead of generic maps.
                pager = gson.fromJson(temp, new TypeToken<PageCounter<ViewQuestion>>() {}.getType());
            } catch (Exception ignore) {
                // nothing to do
            } finally {
                if (pager == null) {
                    pager = new PageCounter<>();
                }
            }

        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Each of the five bus subscriptions is bound to the lifecycle and has its errors
        // swallowed by IgnoreThrowableAction. LabelValue, NameValue and AvatarValue carry an item
        // id in getLabel, getName and getUrl respectively, and that id is passed on as the uuid to
        // update.
        addSubscription(bindLifecycle(RxBus.toObservable(
                LabelValue.class)).subscribe(new Action1<LabelValue>() {
            @Override
            public void call(LabelValue label) {
                onQuestionRefused(label.getLabel());
            }
        }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(
                NameValue.class)).subscribe(new Action1<NameValue>() {
            @Override
            public void call(NameValue value) {
                onQuestionAnswered(value.getName());
            }
        }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(
                AvatarValue.class)).subscribe(new Action1<AvatarValue>() {
            @Override
            public void call(AvatarValue answerId) {
                onAnswerSubmitted(answerId.getUrl());
            }
        }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(
                TextValue.class)).subscribe(new Action1<TextValue>() {
            @Override
            public void call(TextValue textValue) {
                onDiscussionAnswered(textValue.getText());
            }
        }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(
                SimpleMessage.class)).subscribe(new Action1<SimpleMessage>() {
            @Override
            public void call(SimpleMessage message) {
                // A SimpleMessage replaces the list source with its first value and reloads. For
                // example, "discussion" makes the next loadPage call DiscussionService.
                mode = message.getFirst();
                refresh();
            }
        }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // These empty-state views are filled in by updateEmptyView after each refresh.
        emptyContainer = (ViewGroup) findView(R.id.emptyContainer);
        emptyContent = (TextView) findView(R.id.emptyContent);
        emptyButton = (TextView) findView(R.id.emptyButton);
        emptyIcon = (ImageView) findView(R.id.emptyIcon);
        emptyButton.setText("去我的页面");
        emptyButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Opens the homepage of the signed-in account using its id, nickname and avatar;
                // every other argument is null.
                AccountHomepageFragment.newInstance(
                        AccountManager.getInstance().getAccount().getId(),
                        AccountManager.getInstance().getAccount().getNickname(),
                        AccountManager.getInstance().getAccount().getAvatar(),
                        null, null,
                        null, null,
                        null, null, null,
                        null
                ).postEventWithoutContext();
            }
        });
    }

    protected QuestionListAdapter newAdapter() {
        return new QuestionListAdapter(holder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The free-answer hint appears at most once, because the flag is written right after
        // show() and later resumes skip it. It comes before the refresh check, so it appears even
        // when data is already loaded.
        if (!SharedPrefs.getInstance().getBoolean("isHasShowingFreeAnswerHint", false)) {
            InvalidUserDialogFragment.newInstance("在您匆忙的日程中，或许错过了很多优秀的提问。从现在开始，过期问题也可以捡起来免费回答啦。")
                    .show(getActivity().getSupportFragmentManager(), "QuestionFreeAnswerDialog");
            SharedPrefs.getInstance().putBoolean("isHasShowingFreeAnswerHint", true);
        }

        if (!refreshSucceeded) {
            // observeOn runs the deferred refresh() on the main thread once the zero-delay timer
            // fires, after onResume has returned. Like the help screen, this repeats on each
            // resume until a refresh succeeds.
            addSubscription(bindLifecycle(
                    Observable.timer(0, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        loadPage(true);
    }

    @Override
    protected void onLoadMoreStart() {
        loadPage(false);
    }

    protected void loadPage(final boolean refresh) {
        // The mode check picks the request. The discussion call fixes the role argument to
        // "respondent", while the question call passes mode as a filter. Both take the page number
        // from pager.nextPage(refresh) and the page size from getPageSize.
        addSubscription(
                ("discussion".equals(mode)
                        ? bindLifecycle(HeaderRetrofitClient.getInstance()
                        .createService(DiscussionService.class)
                        .listSelfDiscussions(null, "respondent", null, null, pager.nextPage(refresh), pager.getPageSize())
                        .subscribeOn(Schedulers.io()))
                        : bindLifecycle(HeaderRetrofitClient.getInstance()
                        .createService(SelfService.class)
                        .listReceivedQuestions(null, null, mode, null, null, pager.nextPage(refresh), pager.getPageSize())
                        .subscribeOn(Schedulers.io()))
                )
                .map(new Func1<List<Object>, List<ViewQuestion>>() {
                    @Override
                    public List<ViewQuestion> call(List<Object> results) {
                        return toViewQuestions(results);
                    }
                })
                .doOnNext(new Action1<List<ViewQuestion>>() {
                    @Override
                    public void call(List<ViewQuestion> viewQuestions) {
                        // The pager is updated before the subscriber runs onPageLoaded. After a
                        // refresh, an empty first page sets load mode "refresh" and a non-empty
                        // one sets "both". Load-more pages never change the load mode.
                        pager.updatePage(refresh, viewQuestions);
                        if (refresh) {
                            if (ListUtils.isEmpty(viewQuestions)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Only refresh outcomes change refreshSucceeded, so a failing load-more
                        // after a good refresh does not trigger a new fetch on resume. stopLoading
                        // below runs after success and error alike.
                        if (refresh) {
                            refreshSucceeded = true;
                            setRequestSuccess(true);
                        }
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            refreshSucceeded = false;
                            setRequestSuccess(false);
                        }
                    }
                }).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                }).subscribe(new Action1<List<ViewQuestion>>() {
                    @Override
                    public void call(List<ViewQuestion> datum) {
                        onPageLoaded(datum, refresh);
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void onPageLoaded(List<ViewQuestion> datum, boolean refresh) {
        // holder is null once releaseResources has run, so a response that arrives afterwards is
        // dropped.
        if (holder == null) {
            return;
        }
        if (refresh) {
            // A refresh replaces all items and recomputes the empty view. Load-more leaves the
            // empty view alone.
            holder.setItems(datum);
            refreshAdapter();
            updateEmptyView();
        } else {
            // An empty load-more page shows a toast and leaves the list as it is. The adapter is
            // refreshed only when addItems reports a change.
            if (ListUtils.isEmpty(datum)) {
                showShortToast("没有更多了");
            } else if (holder.addItems(datum)) {
                refreshAdapter();
            }
        }
    }

    private void updateEmptyView() {
        // With no items, the mode picks the message. A non-null mode other than "discussion" hides
        // the button and icon and reports that no matching question was found. "discussion" or the
        // initial null shows the icon, the homepage button and an invitation to share the page.
        if (holder.count() == 0) {
            emptyContainer.setVisibility(View.VISIBLE);
            if (this.mode != null && !"discussion".equals(this.mode)) {
                emptyButton.setVisibility(View.GONE);
                emptyIcon.setVisibility(View.GONE);
                emptyContent.setText("未找到相关问题");
            } else {
                emptyButton.setVisibility(View.VISIBLE);
                emptyIcon.setVisibility(View.VISIBLE);
                emptyContent.setText("还没有收到提问哦，快分享你的页面\n让大家提问吧~");
            }
        } else {
            emptyContainer.setVisibility(View.GONE);
        }
    }

    private void refreshAdapter() {
        // Skips the redraw if the list or adapter does not exist yet; the items remain in holder.
        if (recyclerView != null && adapter != null) {
            ((QuestionListAdapter) adapter).refresh();
        }
    }

    private void onQuestionRefused(String uuid) {
        // Refused and answered events for questions are ignored while the list shows discussions.
        if (!"discussion".equals(mode)) {
            ((QuestionListAdapter) adapter).notifyQuestionChanged(uuid, "refused");
        }
    }

    private void onQuestionAnswered(String uuid) {
        if (!"discussion".equals(mode)) {
            ((QuestionListAdapter) adapter).notifyQuestionChanged(uuid, "answered");
        }

    }

    private void onAnswerSubmitted(String uuid) {
        if (!"discussion".equals(mode)) {
            ((QuestionListAdapter) adapter).notifyQuestionChanged(uuid, "answered");
        }
    }

    private void onDiscussionAnswered(String uuid) {
        // Discussion answers are applied only in discussion mode, the reverse of the question
        // events above.
        if ("discussion".equals(mode)) {
            ((QuestionListAdapter) adapter).notifyQuestionChanged(uuid, "answered");
        }
    }

    /**
     * Serializes the untyped results back to JSON and parses them as List<ViewQuestion>, so fields
     * are matched by their JSON names. A null list turns into the JSON text null and comes back as
     * null.
     */
    private List<ViewQuestion> toViewQuestions(List<?> data) {
        Gson gson = new Gson();
        String temp = gson.toJson(data);
        return gson.fromJson(temp, new TypeToken<List<ViewQuestion>>() {}.getType());
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // Saves the load mode, the flag, and the model and pager as JSON, under the keys that
        // onRestoreState reads.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        outState.putString("data-helper", gson.toJson(holder));
        outState.putString("pager-helper", gson.toJson(pager));

    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Clearing and then nulling holder makes onPageLoaded drop any page that arrives
        // afterwards.
        if (holder != null) {
            holder.clear();
            holder = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_answers;
    }

    private QuestionListModel holder;
    /**
     * Tracks paging across refresh and load-more; it is saved as JSON so paging continues after a
     * restore.
     */
    private PageCounter<ViewQuestion> pager;
    private boolean refreshSucceeded;
    /**
     * The list source, set only by SimpleMessage events. It is null until the first such event and
     * is not written to the Bundle.
     */
    private String mode = null;
    private ViewGroup emptyContainer;
    private TextView emptyContent;
    private TextView emptyButton;
    private ImageView emptyIcon;
}
