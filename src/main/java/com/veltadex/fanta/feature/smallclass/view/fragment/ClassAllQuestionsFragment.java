/*
 * Shows a swipe-refresh list of a class column's questions and keeps it in step with paging and
 * bus events. A refresh first fetches the column detail, and only when that request completes does
 * it fetch the first question page; load-more fetches the next page and appends it. Both paths
 * write into one ClassCatalogModel, which the adapter is built from and asked to redraw, while a
 * PageCounter supplies page numbers and is advanced from each response. The model, the counter,
 * the load mode and the last-refresh flag are saved as Gson JSON in the state bundle and read back
 * on restore. RxBus events mark questions answered, scroll to the top, or switch the
 * unanswered-only filter and refresh.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.client.v2.service.ColumnService;
import com.veltadex.api.client.v2.service.QuestionService;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.QuestionSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.model.event.IndexedTextEvent;
import com.veltadex.fanta.feature.column.model.event.ToggleEvent;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.smallclass.comment.ClassCatalogModel;
import com.veltadex.fanta.feature.smallclass.model2.TitledText;
import com.veltadex.fanta.feature.smallclass.view.adapter.AllQuestionListAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.Observable;

public final class ClassAllQuestionsFragment extends FDSwipeRefreshListFragment {

    /**
     * Text an IndexedTextEvent must carry, along with the parent fragment's hash code, to scroll
     * this list back to the top.
     */
    private final String allLabel = "全部";

    /**
     * Shared by the adapter and every loader here: it holds the class id and referrer from the
     * arguments, the loaded column detail, the question list and the unanswered-only filter.
     */
    private ClassCatalogModel catalogModel;

    /**
     * Supplies the page number and page size for each question request, and is advanced in
     * requestPage after each page arrives.
     */
    private PageCounter<QuestionSummary> pageCounter;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * The column id and the referrer tracker go into the arguments as strings, the tracker as Gson
     * JSON, so restoreArguments can rebuild both after the fragment is recreated.
     */
    public static ClassAllQuestionsFragment newInstance(String columnId, ReferrerTracker referrerTracker) {

        ClassAllQuestionsFragment fragment = new ClassAllQuestionsFragment();

        Bundle arguments = new Bundle();
        arguments.putString("param_column_id", columnId);
        arguments.putString("param_sa_helper", new Gson().toJson(referrerTracker));
        fragment.setArguments(arguments);

        return fragment;
    }

    public ClassAllQuestionsFragment() {

    }

    /**
     * The identity hash passed here is the same value that ToggleEvent positions are compared with
     * in initData; a null success flag is passed as false.
     */
    protected AllQuestionListAdapter newAdapter() {
        return new AllQuestionListAdapter(catalogModel, getIdentityHash(), BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

        super.onRestoreState(savedInstanceState);

        // Without saved state, fresh defaults are used; in both branches restoreArguments then
        // sets the class id and referrer.
        if (savedInstanceState != null) {

            setLoadMode(savedInstanceState.getString("mode"));
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));

            Gson gson = new Gson();
            String dataString = savedInstanceState.getString("data-helper");
            String pagerString = savedInstanceState.getString("pager-helper");

            // Parsing is best effort: if catalogModel fails to parse, pageCounter is never tried
            // and both fall back to new instances in finally; if only pageCounter fails, the
            // parsed model is kept.
            try {

                catalogModel = gson.fromJson(dataString, new TypeToken<ClassCatalogModel>(){}.getType());
                pageCounter = gson.fromJson(pagerString, new TypeToken<PageCounter<QuestionSummary>>(){}.getType());

            } catch (Exception e) {

                // 解析失败时使用下面的默认值

            } finally {

                // 无法恢复时使用默认值
                if (this.catalogModel == null) {
                    this.catalogModel = new ClassCatalogModel();
                }
                if (this.pageCounter == null) {
                    this.pageCounter = new PageCounter<>();
                }

                // Runs after the defaults, so the model is never null here, and overwrites the
                // restored class id and referrer with the values from the arguments.
                restoreArguments();

            }

        } else {

            this.catalogModel = new ClassCatalogModel();
            this.pageCounter = new PageCounter<>();

            // 初始化
            restoreArguments();

        }

    }

    private void restoreArguments() {

        // Expects the arguments written by newInstance; the referrer is deserialized from the JSON
        // string stored there.
        Bundle arguments = getArguments();
        catalogModel.setClassId(arguments.getString("param_column_id"));
        String dataString = arguments.getString("param_sa_helper");
        ReferrerTracker referrerTracker = new Gson().fromJson(dataString, new TypeToken<ReferrerTracker>(){}.getType());
        catalogModel.setViewScreenHelper(referrerTracker);

    }

    @Override
    public void onSaveState(Bundle bundle) {

        super.onSaveState(bundle);

        Gson gson = new Gson();

        // Keys and encodings here must match those read in onRestoreState; a null success flag is
        // saved as false.
        bundle.putString("data-helper", gson.toJson(catalogModel));
        bundle.putString("pager-helper", gson.toJson(pageCounter));

        bundle.putString("mode", getLoadMode());
        bundle.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));

    }

    @Override
    protected void initData() {
        super.initData();

        // Only a TitledText whose title equals this class id is handled; its content is passed to
        // markItemAnswered, and the adapter is redrawn only when that returns true.
        addSubscription(bindLifecycle(RxBus.toObservable(TitledText.class))
                .filter(new Func1<TitledText, Boolean>() {
                    @Override
                    public Boolean call(TitledText object) {
                        return catalogModel.getClassId().equals(object.getTitle());
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object object) {
                        onTitledTextEvent((TitledText) object);
                    }
                    public void onTitledTextEvent(TitledText event) {
                        if (catalogModel.markItemAnswered(event.getContent())) {
                            updateAdapter();
                        }
                    }
                }, new IgnoreThrowableAction()));

        // 点击“全部”标签时回到列表顶部
        addSubscription(bindLifecycle(RxBus.toObservable(IndexedTextEvent.class))
                .filter(new Func1<IndexedTextEvent, Boolean>() {
                    @Override
                    public Boolean call(IndexedTextEvent object) {
                        // The index is compared with the parent fragment's hashCode, so an "all"
                        // label tapped under another parent does not scroll this list.
                        return getParentFragment().hashCode() == object.getIndex() && allLabel.equals(object.getText());
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object object) {
                        onIndexedText((IndexedTextEvent) object);
                    }
                    public void onIndexedText(IndexedTextEvent event) {
                        recyclerView.scrollToPosition(0);
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(ToggleEvent.class))
                .filter(new Func1<ToggleEvent, Boolean>() {
                    @Override
                    public Boolean call(ToggleEvent event) {
                        // Matches only toggles tagged with this fragment's identity hash, the same
                        // value given to the adapter; the checked state becomes the
                        // unanswered-only filter before refresh is called.
                        return getIdentityHash() == event.getPosition();
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object object) {
                        onToggle((ToggleEvent) object);
                    }
                    public void onToggle(ToggleEvent event) {
                        catalogModel.setUnAnsweredFilter(event.getChecked());
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, but only for a logged-in user and only when getRequestSuccess is
        // false or null.
        if (AccountManager.getInstance().isLoggedIn()) {
            if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
                // The refresh runs from a zero-delay timer subscription rather than being called
                // inline, and that subscription is bound to the lifecycle like the others.
                addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object delay) {
                                refreshOnResume((Long) delay);
                            }
                            public void refreshOnResume(Long delay) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction()));
            }
        }
    }

    @Override
    protected void onRefreshStart() {
        // The column detail is loaded first; the question list is requested only once that call
        // completes.
        loadColumnThenQuestions();
    }

    @Override
    protected void onLoadMoreStart() {
        // A failed page is reported by ToastHttpErrorHandler and leaves the success flag
        // untouched; stopLoading runs after either success or error.
        addSubscription(bindLifecycle(requestPage(false))
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object items) {
                        onMoreLoaded((List<QuestionSummary>) items);
                    }
                    public void onMoreLoaded(List<QuestionSummary> items) {
                        // An empty page leaves the list as it is and shows a "no more" toast;
                        // otherwise the items are appended to the model.
                        if (ListUtils.isEmpty(items)) {
                            showShortToast((CharSequence) "没有更多了");
                        } else {
                            catalogModel.addQuestions(items);
                            updateAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void updateAdapter() {
        // Skipped until both the view and the adapter exist; the cast holds because createAdapter
        // returns the AllQuestionListAdapter built by newAdapter.
        if (recyclerView != null && adapter != null)
            ((AllQuestionListAdapter) adapter).refresh(BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    private void loadColumnThenQuestions() {

        // The column arrives through onColumnLoaded before doOnCompleted fires, so
        // refreshQuestions starts only after a successful column load and with the detail already
        // in the model.
        String classId = catalogModel.getClassId();

        // 先加载专栏信息，完成后再刷新问题列表
        addSubscription(bindLifecycle(ApiClient.getInstance().createService(ColumnService.class)
                .getColumn(null, classId, null))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        refreshQuestions();
                    }
                })
                .doOnError(new rx.functions.Action1() {
                    @Override
                    public void call(Object throwable) {
                        onLoadError((Throwable) throwable);
                    }
                    public void onLoadError(Throwable throwable) {
                        // After a failed column load the questions are not fetched; the flag goes
                        // false so a later onResume for a logged-in user refreshes again, and
                        // loading stops here because no questions request will stop it.
                        setRequestSuccess(false);
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object object) {
                        onColumnLoaded((Course2) object);
                    }
                    public void onColumnLoaded(Course2 column) {
                        catalogModel.setColumnDetail(column);
                    }
                }, new ToastHttpErrorHandler(this)));

    }

    private void refreshQuestions() {
        // requestPage(true) takes its page number from nextPage(true) and feeds the response to
        // updatePage(true, ...); completion sets the success flag true, an error sets it false,
        // and stopLoading runs after either.
        addSubscription(bindLifecycle(requestPage(true))
                .doOnError(new rx.functions.Action1() {
                    @Override
                    public void call(Object throwable) {
                        onRefreshError((Throwable) throwable);
                    }
                    public void onRefreshError(Throwable throwable) {
                        setRequestSuccess(false);
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        setRequestSuccess(true);
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object items) {
                        onRefreshed((List<QuestionSummary>) items);
                    }
                    public void onRefreshed(List<QuestionSummary> items) {
                        // A refresh replaces the model's questions, whereas load-more appends to
                        // them.
                        catalogModel.setQuestions(items);
                        updateAdapter();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private Observable<List<QuestionSummary>> requestPage(final boolean refresh) {

        // nextPage(refresh) is evaluated here, when the Observable is built, not when it is
        // subscribed.
        String classId = catalogModel.getClassId();

        return ApiClient.getInstance().createService(QuestionService.class)
                .listColumnQuestions(null, classId, null, catalogModel.getUnAnsweredFilter(),
                        pageCounter.nextPage(refresh), pageCounter.getPageSize(), null, null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    public void call(Object items) {
                        onPageLoaded((List<QuestionSummary>) items);
                    }
                    public void onPageLoaded(List<QuestionSummary> items) {
                        // Runs in doOnNext, so the counter is updated before onRefreshed or
                        // onMoreLoaded sees the items; refresh is final so this inner class can
                        // read it.
                        pageCounter.updatePage(refresh, items);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // Uses the shared swipe-refresh list layout.
        return R.layout.fragment_swipe_refresh_list;
    }

}
