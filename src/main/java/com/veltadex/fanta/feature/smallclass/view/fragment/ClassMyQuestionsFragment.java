/*
 * Lists the questions returned by QuestionService.listSelfQuestions for one class in a paged list
 * with swipe-to-refresh; it is built like the answers tab but around a ClassArticleModel and
 * Question items. The arguments carry the class id and a JSON ReferrerTracker, and onRestoreState
 * restores or creates the model and a PageCounter before reapplying them. requestQuestions serves
 * both refresh and load-more, and each result updates the counter before the subscriber replaces
 * or appends the model's items. Its only bus subscription scrolls to the top on a tab event for
 * this label; unlike the answers tab, no bus event here starts a refresh.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.client.v2.service.QuestionService;
import com.veltadex.api.model.Question;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.model.event.IndexedTextEvent;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.smallclass.comment.ClassArticleModel;
import com.veltadex.fanta.feature.smallclass.view.adapter.SelfQuestionListAdapter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public final class ClassMyQuestionsFragment extends FDSwipeRefreshListFragment {

    /**
     * Must equal the text of the tab event meant for this list; initData compares the two with
     * equals.
     */
    private final String tabLabel = "我问";

    /**
     * Holds the class id, tracker and loaded questions. The adapter is built from this instance
     * and refreshAdapter hands it no data, so the displayed list comes from here.
     */
    private ClassArticleModel dataHelper;
    /**
     * Paging state shared by both request paths; it is saved as JSON so that load-more resumes
     * from it after recreation.
     */
    private PageCounter<Question> pagerHelper;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * Argument keys here must match those read by restoreFromArguments; the tracker is serialized
     * with Gson because it is stored as a string.
     */
    public static ClassMyQuestionsFragment newInstance(String classId, ReferrerTracker tracker) {
        ClassMyQuestionsFragment fragment = new ClassMyQuestionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_column_id", classId);
        bundle.putString("param_sa_helper", new Gson().toJson(tracker));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses whatever dataHelper holds at call time, so the helper must be assigned in
     * onRestoreState before the adapter is requested.
     */
    protected SelfQuestionListAdapter newAdapter() {
        return new SelfQuestionListAdapter(dataHelper);
    }

    /**
     * The first creation has no bundle and gets fresh helpers. A restored bundle supplies the
     * mode, the success flag and the JSON for both helpers. An exception or a null result (for
     * example, a missing key) leaves a helper null, and the finally block replaces it, so neither
     * helper stays null. The arguments are applied afterwards on both branches and override the
     * column id and tracker in the restored JSON.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            setLoadMode(savedInstanceState.getString("mode"));
            Gson gson = new Gson();
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            String dataHelperJson = savedInstanceState.getString("data-helper");
            String pagerHelperJson = savedInstanceState.getString("pager-helper");
            try {
                dataHelper = gson.fromJson(dataHelperJson, new TypeToken<ClassArticleModel>() {
                }.getType());
                pagerHelper = gson.fromJson(pagerHelperJson, new TypeToken<PageCounter<Question>>() {
                }.getType());
            } catch (Exception e) {
                // unreadable saved state: fall back to fresh helpers below
            } finally {
                if (dataHelper == null) {
                    dataHelper = new ClassArticleModel();
                }
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
                restoreFromArguments();
            }
        } else {
            dataHelper = new ClassArticleModel();
            pagerHelper = new PageCounter<>();
            restoreFromArguments();
        }
    }

    /**
     * Dereferences getArguments() directly, so the fragment needs the arguments set by
     * newInstance.
     */
    private void restoreFromArguments() {
        Bundle arguments = getArguments();
        dataHelper.setColumnId(arguments.getString("param_column_id"));
        dataHelper.setReferrerTracker(new Gson().<ReferrerTracker>fromJson(arguments.getString("param_sa_helper"), new TypeToken<ReferrerTracker>() {
        }.getType()));
    }

    /**
     * Writes the same four keys that onRestoreState reads; a helper key changed on one side only
     * makes restore use a fresh helper.
     */
    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
        outState.putString("mode", getLoadMode());
        // onResume checks this same getRequestSuccess() value to decide on a reload.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    protected void initData() {
        super.initData();
        addSubscription(bindLifecycle(RxBus.getDefault().toObservable(IndexedTextEvent.class))
                .filter(new Func1<IndexedTextEvent, Boolean>() {
                    @Override
                    public Boolean call(IndexedTextEvent indexedTextEvent) {
                        // Passes only events whose index is the parent fragment's hashCode and
                        // whose text is this tab's label; anything else is dropped before the
                        // scroll.
                        return getParentFragment().hashCode() == indexedTextEvent.getIndex() && tabLabel.equals(indexedTextEvent.getText());
                    }
                }).subscribe(new Action1<IndexedTextEvent>() {
                    @Override
                    public void call(IndexedTextEvent indexedTextEvent) {
                        recyclerView.scrollToPosition(0);
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // reload right away when logged in and the last refresh did not succeed
        if (AccountManager.getInstance().isLoggedIn() && !BooleanUtils.valueOrFalse(getRequestSuccess())) {
            // Posts refresh() through a zero-delay timer rather than calling it in onResume.
            // Example: when logged in, a saved flag of false triggers a reload, while true skips
            // it.
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            ClassMyQuestionsFragment.this.refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    /**
     * Marks success only on completion and failure only on error, and stopLoading runs after
     * either. The received list replaces the model's items because requestQuestions(true) restarts
     * paging.
     */
    @Override
    protected void onRefreshStart() {
        addSubscription(bindLifecycle(requestQuestions(true))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        setRequestSuccess(true);
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setRequestSuccess(false);
                    }
                }).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                }).subscribe(new Action1<List<Question>>() {
                    @Override
                    public void call(List<Question> questions) {
                        dataHelper.setItems(questions);
                        refreshAdapter();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Never touches the success flag, so a failed load-more does not trigger the reload in
     * onResume. An empty page gives a toast with the items unchanged; otherwise the new questions
     * are appended.
     */
    @Override
    protected void onLoadMoreStart() {
        addSubscription(bindLifecycle(requestQuestions(false))
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                }).subscribe(new Action1<List<Question>>() {
                    @Override
                    public void call(List<Question> questions) {
                        if (ListUtils.isEmpty(questions)) {
                            showShortToast((CharSequence) "没有更多了");
                        } else {
                            dataHelper.addItems(questions);
                            refreshAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Does nothing until both the list view and the adapter exist; the model keeps the new data
     * either way.
     */
    private void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((SelfQuestionListAdapter) adapter).refresh();
        }
    }

    /**
     * getPage(isRefresh) picks the page, and doOnNext updates the counter with the same flag
     * before the subscriber runs, so the next request uses the updated counter. The request is
     * subscribed on the io scheduler.
     */
    private Observable<List<Question>> requestQuestions(final boolean isRefresh) {
        String classId = dataHelper.getColumnId();
        return ApiClient.getInstance().createService(QuestionService.class)
                .listSelfQuestions(null, classId, pagerHelper.getPage(isRefresh), pagerHelper.getPageSize(), null, null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new Action1<List<Question>>() {
                    @Override
                    public void call(List<Question> questions) {
                        pagerHelper.update(isRefresh, questions);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }
}
