/*
 * Shows a swipe-refresh list of the results held in XunfeiResultStore, which it copies into an
 * EditedXunfeiResult that is shared with the adapter. onRestoreState rebuilds the load mode, a
 * last-refresh flag, that edit data and a PageCounter from Gson strings that onSaveState writes
 * under the same keys, and builds fresh objects when they are missing or malformed. A refresh
 * fetches the store's whole list as page 1 and replaces the data, while load-more asks for a later
 * page, which fetchPage answers with a null list. RxBus events tagged with this fragment's
 * identity hash change the edit audio path, remove a result or open a topic detail, and any
 * SingleText event triggers a refresh. Until a refresh completes, every resume or show schedules
 * another one.
 */
package com.veltadex.fanta.feature.xunfei.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.xunfei.edit.EditedXunfeiResult;
import com.veltadex.fanta.feature.xunfei.pair.OffsetText;
import com.veltadex.fanta.feature.xunfei.pair.OffsetTextEntry;
import com.veltadex.fanta.feature.xunfei.pair.OffsetTextItem;
import com.veltadex.fanta.feature.xunfei.pair.SingleText;
import com.veltadex.fanta.feature.xunfei.response.XunfeiResult;
import com.veltadex.fanta.feature.xunfei.response.XunfeiResultGroup;
import com.veltadex.fanta.feature.xunfei.store.XunfeiResultStore;
import com.veltadex.fanta.feature.xunfei.view.adapter.XunfeiResultListAdapter;
import com.veltadex.fanta.feature.xunfei.view.dialogfragment.CreateXunfeiTopicDialogFragment;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

public final class XunfeiResultListFragment extends FDSwipeRefreshListFragment {

    /**
     * The arguments bundle stays empty; all state comes from onRestoreState and the store.
     */
    public static XunfeiResultListFragment newInstance() {
        Bundle args = new Bundle();

        XunfeiResultListFragment fragment = new XunfeiResultListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared with the adapter and set to null in releaseResources, which is why every event
     * handler and applyResult check it first.
     */
    private EditedXunfeiResult dataHelper;
    /**
     * Picks the page number through nextPage(refresh) and records the outcome through updatePage.
     */
    private PageCounter<XunfeiResult> pagerHelper;
    /**
     * Only a completed or failed refresh changes this, and loadInitialData schedules a new refresh
     * while it is false.
     */
    private boolean lastRefreshSucceeded;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter receives whatever dataHelper holds at this moment, so it only sees the
        // object built in onRestoreState if that method ran first.
        return newAdapter();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            Gson gson = new Gson();
            // A missing key falls back to "refresh".
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            lastRefreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            // A malformed string throws JsonSyntaxException and a missing one makes Gson return
            // null; either way the finally block replaces a null field with a fresh object.
            try {
                dataHelper = gson.fromJson(
                        savedInstanceState.getString("data-helper"),
                        editedResultType());
            } catch (JsonSyntaxException exception) {
                // forget what you have saved
            } finally {
                if (dataHelper == null) {
                    dataHelper = createDataHelper();
                }
            }
            try {
                // Same fallback as above, so pagerHelper is never left null here.
                pagerHelper = gson.fromJson(
                        savedInstanceState.getString("pager-helper"),
                        pageCounterType());
            } catch (JsonSyntaxException exception) {
                // forget what you have saved
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        } else {
            // Without saved state the flag starts false, so the first resume or show schedules a
            // refresh.
            setLoadMode("refresh");
            lastRefreshSucceeded = false;
            dataHelper = createDataHelper();
            pagerHelper = new PageCounter<>();
        }
    }

    private Type editedResultType() {
        // The anonymous TypeToken subclass keeps the generic type, so Gson can rebuild
        // PageCounter<XunfeiResult> with its element type.
        return new TypeToken<EditedXunfeiResult>(){}.getType();
    }

    private Type pageCounterType() {
        return new TypeToken<PageCounter<XunfeiResult>>(){}.getType();
    }

    private EditedXunfeiResult createDataHelper() {
        return new EditedXunfeiResult();
    }

    @Override
    protected void initData() {
        super.initData();
        // Every subscription is bound to the lifecycle and registered through addSubscription. An
        // OffsetTextEntry only changes the edit audio path and redraws the list, without
        // reloading.
        addSubscription(bindLifecycle(RxBus.toObservable(OffsetTextEntry.class))
                .filter(new Func1<OffsetTextEntry, Boolean>() {
                    @Override
                    public Boolean call(OffsetTextEntry entry) {
                        // The same identity hash is handed to the adapter and to the topic dialog,
                        // so only events that carry this fragment's tag get through.
                        return entry.getIndex() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<OffsetTextEntry>() {
                    @Override
                    public void call(OffsetTextEntry entry) {
                        if (dataHelper != null) {
                            dataHelper.setEditAudioPath(entry.getText());
                            notifyAdapterChanged();
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(OffsetTextItem.class))
                .filter(new Func1<OffsetTextItem, Boolean>() {
                    @Override
                    public Boolean call(OffsetTextItem item) {
                        return item.getIndex() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<OffsetTextItem>() {
                    @Override
                    public void call(OffsetTextItem item) {
                        if (dataHelper != null) {
                            // removeResult reports whether the store changed, and only then does
                            // the list reload page 1 from the store.
                            boolean modified = XunfeiResultStore.getInstance().removeResult(item.getText());
                            if (modified) {
                                refresh();
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // SingleText has no filter, so an event from any source refreshes this list.
        addSubscription(bindLifecycle(RxBus.toObservable(SingleText.class))
                .subscribe(new Action1<SingleText>() {
                    @Override
                    public void call(SingleText single) {
                        if (dataHelper != null) {
                            refresh();
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(OffsetText.class))
                .filter(new Func1<OffsetText, Boolean>() {
                    @Override
                    public Boolean call(OffsetText offsetText) {
                        return offsetText.getIndex() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<OffsetText>() {
                    @Override
                    public void call(OffsetText offsetText) {
                        if (dataHelper != null) {
                            // Builds the group from the event text and the results now shown; the
                            // detail fragment receives it as JSON in its arguments.
                            XunfeiResultGroup topic = new XunfeiResultGroup(
                                    offsetText.getText(),
                                    dataHelper.getResults());
                            XunfeiTopicDetailFragment.newInstance(topic).postEventWithoutContext();
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    protected XunfeiResultListAdapter newAdapter() {
        // The adapter shares dataHelper, so changes made here show after notifyAdapterChanged.
        XunfeiResultListAdapter adapter = new XunfeiResultListAdapter(dataHelper, getIdentityHash(), tracker);
        return adapter;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setRecyclerBackgroundResource(R.color.color_white);
        findView(R.id.text_view_continue).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                XunfeiDemoFragment.newInstance().postEventWithoutContext();
            }
        });
        findView(R.id.text_view_create_topic).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // The dialog gets the identity hash, the same value the OffsetText filter compares
                // against.
                if (dataHelper != null) {
                    CreateXunfeiTopicDialogFragment
                            .newInstance(getIdentityHash())
                            .postDefaultEvent();
                }
            }
        });
    }

    /**
     * The cast relies on the adapter having come from newAdapter().
     */
    private void notifyAdapterChanged() {
        // Skips the redraw when the view or adapter is not built yet.
        if (recyclerView != null && adapter != null) {
            ((XunfeiResultListAdapter) adapter).refresh();
        }
    }

    private void loadInitialData() {
        // The refresh goes through a zero-delay timer instead of a direct call, so it runs
        // asynchronously rather than inside the lifecycle callback, and the lifecycle binding
        // drops it if the fragment goes away first.
        if (!lastRefreshSucceeded) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long index) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments wait for onFragmentShow instead.
        if (isVisible()) {
            loadInitialData();
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        loadInitialData();
    }

    @Override
    protected void onRefreshStart() {
        requestData(true);
    }

    @Override
    protected void onLoadMoreStart() {
        requestData(false);
    }

    protected Observable<List<XunfeiResult>> fetchPage(Integer page, Integer pageSize) {
        // Page 1 emits the store's whole list as a single list, and the page size plays no part.
        // Any other page emits a null list, so load-more reaches applyResult with null items.
        if (IntUtils.valueOrZero(page) == 1) {
            return Observable.from(XunfeiResultStore.getInstance().getResults()).toList();
        } else {
            return Observable.just((List<XunfeiResult>) null);
        }
    }

    private void requestData(final boolean refresh) {
        // nextPage(refresh) chooses the page to fetch before the request starts.
        addSubscription(bindLifecycle(fetchPage(
                pagerHelper.nextPage(refresh),
                pagerHelper.getPageSize()))
                .doOnNext(new Action1<List<XunfeiResult>>() {
                    @Override
                    public void call(List<XunfeiResult> items) {
                        // doOnNext runs before the subscriber's onNext, so the counter is updated
                        // before applyResult runs. A refresh with no items sets the mode to
                        // "refresh", and one with items sets it to "both".
                        pagerHelper.updatePage(refresh, items);
                        if (refresh) {
                            if (ListUtils.isEmpty(items)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Only refreshes change the flag and the request-success state; a
                        // load-more outcome leaves both as they were.
                        if (refresh) {
                            lastRefreshSucceeded = true;
                            setRequestSuccess(true);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            lastRefreshSucceeded = false;
                            setRequestSuccess(false);
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doOnTerminate runs on both completion and error, so the loading
                        // indicator stops either way.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<XunfeiResult>>() {
                    @Override
                    public void call(List<XunfeiResult> items) {
                        // Errors skip this and go to ToastHttpErrorHandler.
                        applyResult(items, refresh);
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void applyResult(List<XunfeiResult> items, boolean refresh) {
        if (dataHelper != null) {
            if (refresh) {
                // A refresh replaces the data and always redraws.
                dataHelper.setResults(items);
                notifyAdapterChanged();
            } else {
                if (ListUtils.isEmpty(items)) {
                    showShortToast("没有更多了");
                } else {
                    // A non-empty page is appended, and the list redraws only when appendResults
                    // reports a change.
                    if (dataHelper.appendResults(items)) {
                        notifyAdapterChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", lastRefreshSucceeded);
        // After releaseResources dataHelper is null, so Gson writes "null"; restoring then reads
        // null back and builds a fresh object.
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            // Clears the shared object before dropping it, so the adapter still holding it sees no
            // results.
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xunfei_result_list;
    }

}
