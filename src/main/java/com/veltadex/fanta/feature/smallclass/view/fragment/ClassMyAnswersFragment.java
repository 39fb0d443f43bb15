/*
 * Lists the answers returned by AnswerService.listSelfAnswers for one class in a paged list with
 * swipe-to-refresh. newInstance stores the class id and a Gson JSON ReferrerTracker in the
 * arguments. onRestoreState restores or creates a ClassLessonModel, which holds the items the
 * adapter shows, and a PageCounter, then reapplies the arguments to the model. Refresh and
 * load-more both go through requestAnswers: it gets the page from the counter, updates the counter
 * with each result, and the subscriber then replaces or appends the model's items. A bus event for
 * the same class starts a refresh, and a tab event carrying this fragment's label scrolls the list
 * to the top.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.model.Comment;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.model.event.IndexedTextEvent;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.smallclass.comment.ClassLessonModel;
import com.veltadex.fanta.feature.smallclass.model2.TitledText;
import com.veltadex.fanta.feature.smallclass.view.adapter.SelfAnswerListAdapter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.client.v2.service.AnswerService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class ClassMyAnswersFragment extends FDSwipeRefreshListFragment {

    /**
     * Compared with IndexedTextEvent text in initData; only an event carrying exactly this label
     * scrolls this list.
     */
    private final String tabLabel = "我答";

    /**
     * Holds the class id, the referrer tracker and the loaded comments. refreshAdapter passes no
     * data to the adapter, so what the list shows depends on the adapter being built around this
     * same instance.
     */
    private ClassLessonModel dataHelper;
    /**
     * Paging state for requestAnswers. It is saved and restored as JSON next to the model, so
     * load-more continues from the restored counter after the fragment is recreated.
     */
    private PageCounter<Comment> pagerHelper;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * The tracker travels as a Gson JSON string and is parsed back in restoreFromArguments; both
     * argument keys must match the ones read there.
     */
    public static ClassMyAnswersFragment newInstance(String classId, ReferrerTracker tracker) {
        ClassMyAnswersFragment fragment = new ClassMyAnswersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_column_id", classId);
        bundle.putString("param_sa_helper", new Gson().toJson(tracker));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passes the current dataHelper, so onRestoreState must have assigned it before the base class
     * asks for the adapter.
     */
    protected SelfAnswerListAdapter newAdapter() {
        return new SelfAnswerListAdapter(dataHelper);
    }

    /**
     * A null bundle (first creation) takes the else branch with fresh helpers. With a saved
     * bundle, the mode and success flag come back first, then each helper is parsed. Bad JSON
     * throws, and a missing key gives null from getString and then from Gson. The finally block
     * replaces any null helper, so both are non-null on every path. Example: "pager-helper" absent
     * gives a new PageCounter while the restored model keeps its items. Arguments are applied last
     * on both paths, so the column id and tracker come from newInstance rather than from the saved
     * JSON.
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
                dataHelper = gson.fromJson(dataHelperJson, new TypeToken<ClassLessonModel>() {
                }.getType());
                pagerHelper = gson.fromJson(pagerHelperJson, new TypeToken<PageCounter<Comment>>() {
                }.getType());
            } catch (Exception e) {
                // unreadable saved state: fall back to fresh helpers below
            } finally {
                if (dataHelper == null) {
                    dataHelper = new ClassLessonModel();
                }
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
                restoreFromArguments();
            }
        } else {
            dataHelper = new ClassLessonModel();
            pagerHelper = new PageCounter<>();
            restoreFromArguments();
        }
    }

    /**
     * Relies on the arguments set by newInstance; getArguments() is used without a null check.
     */
    private void restoreFromArguments() {
        Bundle arguments = getArguments();
        dataHelper.setColumnId(arguments.getString("param_column_id"));
        dataHelper.setReferrerTracker(new Gson().<ReferrerTracker>fromJson(arguments.getString("param_sa_helper"), new TypeToken<ReferrerTracker>() {
        }.getType()));
    }

    /**
     * Uses the same keys that onRestoreState reads; renaming a helper key on one side only makes
     * restore fall back to a fresh helper.
     */
    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
        outState.putString("mode", getLoadMode());
        // onResume reads the same getRequestSuccess() value to decide whether to reload.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    /**
     * Both bus subscriptions pass through bindLifecycle, are registered with addSubscription and
     * use IgnoreThrowableAction for errors.
     */
    @Override
    protected void initData() {
        super.initData();
        addSubscription(bindLifecycle(RxBus.getDefault().toObservable(TitledText.class))
                .filter(new Func1<TitledText, Boolean>() {
                    @Override
                    public Boolean call(TitledText titledText) {
                        // The id is read when each event arrives, so it sees the value set by
                        // restoreFromArguments. A null or empty id makes every event fail the
                        // filter: with id "", an event for any class is ignored.
                        String classId = dataHelper.getColumnId();
                        return !TextUtils.isEmpty(classId) && classId.equals(titledText.getColumnId());
                    }
                }).subscribe(new Action1<TitledText>() {
                    @Override
                    public void call(TitledText text) {
                        // Calls onRefreshStart directly, so the list reloads without going through
                        // refresh().
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.getDefault().toObservable(IndexedTextEvent.class))
                .filter(new Func1<IndexedTextEvent, Boolean>() {
                    @Override
                    public Boolean call(IndexedTextEvent indexedTextEvent) {
                        // Passes only events whose index equals the parent fragment's hashCode and
                        // whose text equals tabLabel, so other tabs under the same parent, which
                        // use different labels, do not scroll this list.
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
            // A zero-delay timer runs refresh() after onResume returns instead of inside it.
            // Example: logged in with a saved flag of false reloads; a flag of true, or being
            // logged out, does nothing.
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            ClassMyAnswersFragment.this.refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    /**
     * The success flag turns true only when the stream completes and false on error, while
     * doAfterTerminate calls stopLoading in both cases. Items are replaced rather than appended
     * because requestAnswers(true) starts the list over.
     */
    @Override
    protected void onRefreshStart() {
        addSubscription(bindLifecycle(requestAnswers(true))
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
                }).subscribe(new Action1<List<Comment>>() {
                    @Override
                    public void call(List<Comment> comments) {
                        dataHelper.setItems(comments);
                        refreshAdapter();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Unlike refresh, this leaves the success flag alone, so a failed load-more does not cause the
     * reload in onResume. An empty page only shows a toast and keeps the current items; a
     * non-empty page is appended.
     */
    @Override
    protected void onLoadMoreStart() {
        addSubscription(bindLifecycle(requestAnswers(false))
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                }).subscribe(new Action1<List<Comment>>() {
                    @Override
                    public void call(List<Comment> questions) {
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
     * Skips the adapter update while the list view or adapter does not exist yet; the model
     * already holds the new items.
     */
    private void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((SelfAnswerListAdapter) adapter).refresh();
        }
    }

    /**
     * The page number comes from getPage(isRefresh), and doOnNext passes the same flag and the
     * result to update before the subscriber sees the list, so the next call reads the updated
     * counter. classId is read once, when the Observable is built, and the request is subscribed
     * on the io scheduler.
     */
    private Observable<List<Comment>> requestAnswers(final boolean isRefresh) {
        final String classId = dataHelper.getColumnId();
        return ApiClient.getInstance().createService(AnswerService.class)
                .listSelfAnswers(null, classId, pagerHelper.getPage(isRefresh), pagerHelper.getPageSize(), null, null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new Action1<List<Comment>>() {
                    @Override
                    public void call(List<Comment> comments) {
                        pagerHelper.update(isRefresh, comments);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }
}
