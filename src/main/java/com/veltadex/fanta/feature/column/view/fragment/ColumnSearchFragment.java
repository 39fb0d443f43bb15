/*
 * Search screen for one column. Typing in the keyword box fetches up to 20 suggested words through
 * searchWords and shows them. Pressing the keyboard search action fetches paged activities through
 * searchActivities and replaces the suggestions, and load-more appends further pages. Both lists
 * live in one WordSearchState shared with the adapter, and every update sets its fields and then
 * calls refreshAdapter. The column detail is fetched on show, and fetched again on later shows
 * until one request completes; it only fills the analytics tracker, and the mode, flag and both
 * helpers survive state saves as JSON.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.Activity2;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.RecommendWord;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.api.network.service.ColumnActivityService;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.api.network.service.ColumnWordService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.SearchEvents;
import com.veltadex.fanta.feature.column.model.state.WordSearchState;
import com.veltadex.fanta.feature.column.view.adapter.ColumnSearchAdapter;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 专栏搜索
 *
 */
public final class ColumnSearchFragment extends FDSwipeRefreshListFragment {

    /**
     * Read from the "column-id" argument in onRestoreState and sent as the column filter in every
     * network request; it is null when no arguments were set.
     */
    private String columnId;

    /**
     * Read from the "column-name" argument and used only for the search-submit analytics event.
     */
    private String columnName;

    /**
     * Holds both the suggestion list and the activity results. It becomes null only in
     * releaseResources, which is why every callback checks it before writing.
     */
    private WordSearchState dataHelper;

    /**
     * Supplies the page number and page size for activity searches, and is updated with each
     * returned page before any subscriber sees it.
     */
    private PageCounter<Activity2> pagerHelper;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * 新建一个专栏搜索 Fragment
     *
     * @return 新建的专栏搜索 Fragment
     */
    public static ColumnSearchFragment newInstance(String id, String name) {
        // These keys must match the ones read in onRestoreState.
        Bundle args = new Bundle();
        args.putString("column-id", id);
        args.putString("column-name", name);
        ColumnSearchFragment fragment = new ColumnSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_search;
    }

    /**
     * 从 arguments 或 saved state 恢复状态
     *
     * @param savedInstanceState 界面相关状态
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Arguments are read again on every restore, so the id and name come from newInstance even
        // when saved state exists.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            columnId = arguments.getString("column-id");
            columnName = arguments.getString("column-name");
        } else {
            columnId = null;
            columnName = null;
        }
        if (savedInstanceState == null) {
            // With no saved state everything starts fresh: mode "refresh", detail not yet loaded,
            // and an empty search state and page counter.
            setLoadMode("refresh");
            refreshSucceeded = false;
            dataHelper = new WordSearchState();
            pagerHelper = new PageCounter<>();
        } else {
            Gson gson = new Gson();
            // The keys must match onSaveState. A missing "mode" falls back to "refresh" and a
            // missing flag falls back to false, so the detail is fetched again.
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                String json = savedInstanceState.getString("data-helper");
                Type type = new TypeToken<WordSearchState>() {
                }.getType();
                // Gson returns null for a null string, and malformed JSON throws
                // JsonSyntaxException, which is swallowed here. Either way the finally block
                // installs a new empty state, so later code can dereference it.
                dataHelper = gson.fromJson(json, type);
            } catch (JsonSyntaxException ignored) {
            } finally {
                if (dataHelper == null) {
                    dataHelper = new WordSearchState();
                }
            }
            try {
                String json = savedInstanceState.getString("pager-helper");
                // The anonymous TypeToken subclass keeps the Activity2 type argument, which plain
                // PageCounter.class would lose.
                Type type = new TypeToken<PageCounter<Activity2>>() {
                }.getType();
                pagerHelper = gson.fromJson(json, type);
            } catch (JsonSyntaxException ignored) {
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }
    }

    /**
     * The adapter is built over the current dataHelper instance. Every later change goes through
     * that object's setters followed by refreshAdapter(), so the list only updates because the adapter
     * keeps this same instance.
     */
    protected ColumnSearchAdapter newAdapter() {
        return new ColumnSearchAdapter(dataHelper, tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Tapping cancel only calls goBack; no search state is cleared here.
        View cancelView = findView(R.id.text_view_cancel);
        cancelView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                goBack();
            }
        });

        keywordEditText = (EditText) findView(R.id.edit_text_key_word);
        keywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed by returning true; other actions return
                // false and get default handling. A keyword such as "  jazz  " is trimmed to
                // "jazz" before the empty check, so whitespace-only input shows a toast instead of
                // searching.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH: {
                        String keyword = keywordEditText.getText().toString().trim();
                        if (!TextUtils.isEmpty(keyword)) {
                            submitSearch();
                            KeyboardUtils.hideKeyboardFromWindow(getActivity());
                            // After the keyboard is hidden, focus moves to the list. The next tap
                            // on the edit text then fires the focus listener again, which reruns
                            // the suggestion search for the current text.
                            if (recyclerView != null) {
                                recyclerView.requestFocus();
                            }
                            // Tracking runs after submitSearch has only started its request, so it
                            // records the submission, not the outcome.
                            SearchEvents.trackSearchSubmit("社区", columnId, columnName, keyword, false, false);
                        } else {
                            showShortToast("要输入搜索内容哦");
                        }
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        keywordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus has an effect. Non-empty text refreshes the suggestions, and
                // empty text clears both lists.
                if (hasFocus) {
                    String keyword = keywordEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        searchByKeyword(keyword);
                    } else if (dataHelper != null) {
                        dataHelper.setWordSearchList(null);
                        dataHelper.setSearchResults(null);
                        refreshAdapter();
                    }
                }
            }
        });
        // Pull-to-refresh is turned off, so content changes only through typing, the search action
        // and load-more.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(null);
        // Posting defers the focus and keyboard calls until after the current message is handled.
        // The focus request also fires the focus listener above.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                keywordEditText.requestFocus();
                KeyboardUtils.showKeyboard(getActivity(), keywordEditText);
            }
        });
    }

    /**
     * Does nothing while either recyclerView or adapter is null. The cast holds because
     * createAdapter always builds a ColumnSearchAdapter.
     */
    private void refreshAdapter() {
        if (recyclerView != null
                && adapter != null) {
            ((ColumnSearchAdapter) adapter).refresh();
        }
    }

    private EditText keywordEditText;

    @Override
    public void onResume() {
        super.onResume();

        // The isVisible check applies the watcher and player-entry changes only to a shown
        // fragment; onPause undoes them under the same check.
        if (isVisible()) {

            keywordEditText.addTextChangedListener(keywordWatcher);

            // 尚未成功加载时，拉取专栏信息
            scheduleDelayedSearch();

            // 设置悬浮入口
            PlayerEntryController.getInstance().suspend();
        }
    }

    // 上次是否成功加载专栏信息
    private boolean refreshSucceeded;

    // 尚未成功加载时，拉取专栏信息
    private void scheduleDelayedSearch() {
        // Observable.timer with zero delay emits once on RxJava's computation scheduler, so
        // requestColumnDetail runs after the current callback returns, and its errors are ignored.
        // Once refreshSucceeded is true, later shows skip the fetch.
        if (!refreshSucceeded) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            requestColumnDetail();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // Mirrors onResume for the base class's show callback, but without the isVisible check.
        keywordEditText.addTextChangedListener(keywordWatcher);
        // 尚未成功加载时，拉取专栏信息
        scheduleDelayedSearch();

        // 设置悬浮入口
        PlayerEntryController.getInstance().suspend();
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        // The watcher is a single final instance, so this removal finds the same object that was
        // added on show.
        keywordEditText.removeTextChangedListener(keywordWatcher);

        // 解除悬浮入口
        PlayerEntryController.getInstance().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisible()) {
            keywordEditText.removeTextChangedListener(keywordWatcher);

            // 解除悬浮入口
            PlayerEntryController.getInstance().resume();
        }
    }

    /**
     * Fires after every edit. Each non-empty trimmed text calls searchByKeyword, which cancels the
     * previous suggestion request, so only the latest keystroke's response reaches the list.
     * Clearing the box to empty or spaces wipes both lists.
     */
    private final TextWatcher keywordWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String keyword = s.toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                searchByKeyword(keyword);
            } else if (dataHelper != null) {
                dataHelper.setWordSearchList(null);
                dataHelper.setSearchResults(null);
                refreshAdapter();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    };

    @Override
    protected void onLoadMoreStart() {
        // Appends the next page of results for whatever text is currently in the box.
        loadMoreResults();
    }

    /**
     * Requests the column detail. Only columnId identifies the column;
     * item, category and scene are sent as null.
     */
    private void requestColumnDetail() {
        final String itemId = null;
        final String category = null;
        final String sceneId = null;
        // doOnCompleted sets the flag only when the stream completes, and an error resets it, so
        // the next onResume or onFragmentShow retries the fetch.
        addSubscription(bindLifecycle(ApiClient.getInstance().create(ColumnService.class).getColumnDetail(itemId, columnId, category, sceneId))
                .subscribeOn(Schedulers.io())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        refreshSucceeded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        refreshSucceeded = false;
                    }
                })
                .subscribe(new Action1<Course>() {
                    @Override
                    public void call(Course course) {
                        // 数据收集
                        showSearchResult(course);
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * 专栏搜索数据收集
     */
    private void showSearchResult(Course course) {

        // A null course records nothing, and the author is set only when the course carries an
        // account.
        if (course != null) {

            // 数据收集
            tracker.setPage("社区", "搜索结果");
            tracker.setTopic("", course.getName());
            tracker.setColumn(course.getId(), course.getName());

            UserAccount userAccount = course.getAccount();
            if (userAccount != null) {
                tracker.setAuthor(userAccount.getId(), userAccount.getNickname());
            }
        }
    }

    private Observable<List<RecommendWord>> buildColumnSearchQuery(@NonNull String keyword) {
        final String itemId = null;
        // Suggestions always request page 1 with 20 items; no paging state is kept for them.
        return ApiClient.getInstance().create(ColumnWordService.class)
                .searchWords(itemId, columnId, keyword, 1, 20).subscribeOn(Schedulers.io());
    }

    /**
     * Tracks only the latest suggestion request. It is kept outside addSubscription so it can be
     * cancelled on its own.
     */
    private Subscription searchSubscription;

    private void cancelSearch() {
        // Unsubscribing drops any late response, so a stale suggestion list cannot overwrite newer
        // content.
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }
    }

    private void searchByKeyword(@NonNull String keyword) {
        cancelSearch();
        searchSubscription = bindLifecycle(buildColumnSearchQuery(keyword))
                .doOnNext(new Action1<List<RecommendWord>>() {
                    @Override
                    public void call(List<RecommendWord> list) {
                        // Each suggestion response resets the mode to "refresh".
                        setLoadMode("refresh");
                    }
                })
                .subscribe(new Action1<List<RecommendWord>>() {
                    @Override
                    public void call(List<RecommendWord> list) {
                        if (dataHelper != null) {
                            dataHelper.setWordSearchList(list);
                            // Clearing the results while setting suggestions leaves data in only
                            // one of the two lists.
                            dataHelper.setSearchResults(null);
                            refreshAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this));
    }

    private Observable<List<Activity2>> buildSearchPageQuery(@NonNull String keyword, final boolean nextPage) {
        final String itemId = null;
        final String category = null;
        final String startDateTime = null;
        // submitSearch passes true and loadMoreResults passes false; the counter derives the page
        // number from that flag and its own state.
        return ApiClient.getInstance().create(ColumnActivityService.class)
                .searchActivities(itemId, columnId, keyword,
                        category, startDateTime,
                        pagerHelper.nextPage(nextPage), pagerHelper.getPageSize())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Activity2>>() {
                    @Override
                    public void call(List<Activity2> list) {
                        // The counter is updated before the caller's doOnNext and subscriber run,
                        // so a state save right afterwards stores the page just shown.
                        pagerHelper.updatePage(nextPage, list);
                    }
                });
    }

    private void submitSearch() {
        // Cancelling the pending suggestion request keeps its response from replacing the results
        // that follow.
        cancelSearch();
        final String keyword = keywordEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            addSubscription(bindLifecycle(buildSearchPageQuery(keyword, true))
                    .doOnNext(new Action1<List<Activity2>>() {
                        @Override
                        public void call(List<Activity2> activity2List) {
                            // An empty first page keeps mode "refresh", and any results switch it
                            // to "both"; this mode is what onSaveState stores.
                            if (ListUtils.isEmpty(activity2List)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            // doOnTerminate stops the loading indicator on both success and error.
                            stopLoading();
                        }
                    })
                    .subscribe(new Action1<List<Activity2>>() {
                        @Override
                        public void call(List<Activity2> activity2List) {
                            if (dataHelper != null) {
                                dataHelper.setWordSearchList(null);
                                // setSearchResults replaces earlier results, whereas
                                // loadMoreResults appends with addSearchResults.
                                dataHelper.setSearchResults(activity2List);
                                refreshAdapter();
                            }
                        }
                    }, new ToastHttpErrorHandler(this)));
        }
    }

    private void loadMoreResults() {
        cancelSearch();
        // The keyword is read from the box again, so editing it after the first search changes
        // what later pages match.
        final String keyword = keywordEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            addSubscription(bindLifecycle(buildSearchPageQuery(keyword, false))
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            stopLoading();
                        }
                    })
                    .subscribe(new Action1<List<Activity2>>() {
                        @Override
                        public void call(List<Activity2> activity2List) {
                            if (dataHelper != null) {
                                dataHelper.setWordSearchList(null);
                                // Each page is appended to the earlier results, and the suggestion
                                // list is cleared.
                                dataHelper.addSearchResults(activity2List);
                                refreshAdapter();
                            }
                        }
                    }, new ToastHttpErrorHandler(this)));
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // Each value is stored under the key onRestoreState reads, and both helpers are stored as
        // Gson JSON.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // After clear and null, pending callbacks find dataHelper null and skip their updates.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }
}
