/*
 * Provides a search screen scoped to one column: typing fetches live suggestions, the keyboard's
 * search action fetches a page of column results, and reaching the end of the list appends the
 * next page. Column id and name come from the arguments written by newInstance and read in
 * onCreate, then go to the adapter and to both search requests. Two PagingBuffer instances hold
 * the paging state for suggestions and results, and each request chain carries an action that
 * records the received page in its buffer. The text watcher is attached only between onResume and
 * onPause, and the suggestion subscription is kept in a field so a newer request can cancel the
 * older one.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.model.Column;
import com.veltadex.api.column.model.ColumnSuggestion;
import com.veltadex.api.column.service.ColumnApi;
import com.veltadex.api.column.service.SuggestionApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.feature.analytics.Analytics;
import com.veltadex.fanta.feature.column.adapter.ColumnSearchAdapter;
import com.veltadex.fanta.feature.common.DebouncedClickListener;
import com.veltadex.fanta.feature.common.ErrorLogger;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.topic.helper.PagingBuffer;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 课程搜索页
 */
public class ColumnSearchFragment extends SwipeRefreshListFragment {

    /**
     * Static join point for onResume, built once by ajc$preClinit in the static initializer and
     * handed to the analytics aspect every time onResume runs.
     */
    private static JoinPoint.StaticPart onResumeJoinPoint;

    /**
     * Column scope for searches; null when the fragment has no arguments. It is passed to the
     * adapter, to both search APIs and to the analytics event.
     */
    private String columnId;

    private String columnName;

    /**
     * 返回按钮
     */
    private TextView backButton;

    /**
     * 用户输入搜索关键字
     */
    private EditText searchEdit;

    /**
     * 实时搜索提示
     */
    private PagingBuffer<ColumnSuggestion> columnSuggestions;

    /**
     * 搜索结果
     */
    private PagingBuffer<Column> searchResults;

    /**
     * The base list fragment calls this to build its adapter; the rest of this class casts adapter
     * to ColumnSearchAdapter, so an override of createColumnAdapter must keep returning that type.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createColumnAdapter();
    }

    /**
     * The keys "column_id" and "column_name" must match the keys onCreate reads back.
     */
    public static ColumnSearchFragment newInstance(String columnId, String columnName) {
        Bundle args = new Bundle();
        args.putString("column_id", columnId);
        args.putString("column_name", columnName);
        ColumnSearchFragment fragment = new ColumnSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            columnId = arguments.getString("column_id");
            columnName = arguments.getString("column_name");
        } else {
            // Without arguments both fields stay null, so the adapter and every request receive a
            // null column scope.
            columnId = columnName = null;
        }
        // New buffers are made on each creation, so paging state starts over for a new fragment
        // instance.
        columnSuggestions = new PagingBuffer<>();
        searchResults = new PagingBuffer<>();
        // Starts in refresh-only mode; showResults switches to BOTH once results arrive and
        // showSuggestions switches back to REFRESH.
        setRefreshType(RefreshType.REFRESH);
    }

    /**
     * The adapter receives whatever columnId and columnName hold at call time, so it must be
     * called after onCreate to see the arguments.
     */
    protected ColumnSearchAdapter createColumnAdapter() {
        return new ColumnSearchAdapter(columnId, columnName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_search;
    }

    @Override
    protected void initViews() {
        super.initViews();
        backButton = (TextView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int viewId, View v) {
                // getActivity is checked because the fragment may already be detached when the
                // click arrives.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        searchEdit = (EditText) findViewById(R.id.edit);
        // 设置搜索键监听
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false for other actions leaves
                // them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed text only decides whether to search; searchColumns rereads the
                    // raw text from the edit box.
                    String keyword = searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        searchColumns();
                        KeyboardUtils.hide(getActivity());
                        // Moving focus to the root view takes it from the edit box, so the next
                        // tap on the box fires the focus listener and asks for suggestions again.
                        rootView.requestFocus();
                    } else {
                        showToast("要输入搜索内容哦");
                    }
                    return true;
                }
                return false;
            }
        });
        // 获得焦点的话立即触发提示搜索
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the suggestion list is cleared first, then suggestions are
                // requested only for text that is not blank after trimming.
                if (hasFocus) {
                    ((ColumnSearchAdapter) adapter).setSuggestions(null);
                    String keyword = searchEdit.getText().toString().trim();
                    if (!keyword.isEmpty()) {
                        searchAsYouType();
                    }
                }
            }
        });

        // 禁用下拉刷新
        swipeRefreshLayout.setOnRefreshListener(null);
        // Disabling the layout, besides removing its listener, stops the pull gesture itself.
        swipeRefreshLayout.setEnabled(false);

        // Posted to the main looper so focus and the keyboard are requested after initViews
        // returns and the current message finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                KeyboardUtils.show(searchEdit, getActivity());
            }
        });
    }

    /**
     * The body runs inside try/finally so the analytics aspect is notified even if super.onResume
     * or the listener registration throws; any throwable then leaves unchanged through rethrow.
     */
    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
            try {
                super.onResume();
                // Registered here and removed in onPause, so text changes while paused do not
                // start suggestion requests.
                searchEdit.addTextChangedListener(searchTextWatcher);
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hide(getActivity());
        searchEdit.removeTextChangedListener(searchTextWatcher);
    }

    @Override
    public void onDestroy() {
        // Cancels the suggestion request held in searchSubscription; requests registered through
        // addSubscription are not held in that field.
        cancelPendingSearch();
        super.onDestroy();
    }

    /**
     * The base list fragment calls this when more items are wanted; it requests another page of
     * results.
     */
    @Override
    protected void onLoadMore() {
        loadMoreResults();
    }

    /******************************************************************************
     ****                           Search                                 ***
     *****************************************************************************/

    private Subscription searchSubscription;

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // not used
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // not used
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank or whitespace-only text clears the suggestions instead of querying; any other
            // change starts a new suggestion request, which first cancels the previous one.
            String keyword = s.toString().trim();
            if (!keyword.isEmpty()){
                searchAsYouType();
            }else {
                ((ColumnSearchAdapter) adapter).setSuggestions(null);
            }
        }
    };

    /**
     * Fetches a page of results for the current text and replaces the adapter's results; the
     * subscription is registered through addSubscription.
     */
    private void searchColumns() {
        cancelPendingSearch();
        final String keyword = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            // requestColumns gets true here and false in loadMoreResults; the flag goes to
            // PagingBuffer.offsetFor and to PagingBuffer.update.
            addSubscription(requestColumns(keyword, true)
                    .a(new Action1<List<Column>>() {
                        @Override
                        public void call(List<Column> results) {
                            showResults(results);
                        }

                        private void showResults(List<Column> results) {
                            ((ColumnSearchAdapter) adapter).setResults(results);
                            // 恢复上拉加载更多与下拉刷新
                            setRefreshType(RefreshType.BOTH);
                            // valid is false for a null or empty list, e.g. zero columns found,
                            // and is reported to analytics with the keyword and column.
                            boolean valid = results != null && results.size() > 0;
                            Analytics.track("付费社区", columnId, columnName, keyword, valid, false, false);
                        }
                    }, new ErrorLogger(getContext()))
            );
        }
    }

    /**
     * Requests another page for the current text and appends it to the adapter's results;
     * finishLoadMore is handed to the chain as an Action0.
     */
    private void loadMoreResults() {
        cancelPendingSearch();
        final String keyword = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            addSubscription(requestColumns(keyword, false)
                    .e(new Action0() {

                        @Override
                        public void call() {
                            finishLoadMore();
                        }
                    })
                    .a(new Action1<List<Column>>() {
                        @Override
                        public void call(List<Column> results) {
                            showMore(results);
                        }

                        private void showMore(List<Column> results) {
                            ((ColumnSearchAdapter) adapter).appendResults(results);
                        }
                    }, new ErrorLogger(getContext()))
            );
        }
    }

    /**
     * Builds the column search with the offset and page size taken from searchResults, and
     * attaches an action that passes each received page and the same flag to searchResults.update,
     * so the buffer tracks what was loaded.
     */
    private Observable<List<Column>> requestColumns(final String keyword, final boolean loadMore) {
        return ApiClient.getInstance().create(ColumnApi.class)
                .search(null, columnId, keyword, null, null,
                        searchResults.offsetFor(loadMore), searchResults.pageSize())
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .b(new Action1<List<Column>>() {
                    @Override
                    public void call(List<Column> columns) {
                        collect(columns);
                    }

                    private void collect(List<Column> items) {
                        searchResults.update(loadMore, items);
                    }
                });
    }

    /**
     * Does nothing when no suggestion request was started or it has already ended; unsubscribing
     * drops its pending callbacks so an older keyword's suggestions do not reach the adapter.
     */
    private void cancelPendingSearch() {
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }
    }

    /**
     * Each text change cancels the previous suggestion request before starting a new one, so only
     * the latest keyword's response updates the list. Errors are only printed.
     */
    private void searchAsYouType() {
        cancelPendingSearch();
        String keyword = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            searchSubscription = requestSuggestions(keyword, true)
                    .a(new Action1<List<ColumnSuggestion>>() {
                        @Override
                        public void call(List<ColumnSuggestion> suggestions) {
                            showSuggestions(suggestions);
                        }

                        // Suggestions are shown without load-more support, so the list goes back
                        // to refresh-only mode.
                        private void showSuggestions(List<ColumnSuggestion> suggestions) {
                            ((ColumnSearchAdapter) adapter).setSuggestions(suggestions);
                            // 不支持上拉加载，恢复下拉刷新
                            setRefreshType(RefreshType.REFRESH);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            handleError(e);
                        }

                        private void handleError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Works like requestColumns, but takes offset and page size from columnSuggestions and records
     * each page there.
     */
    private Observable<List<ColumnSuggestion>> requestSuggestions(final String keyword, final boolean loadMore) {
        return ApiClient.getInstance().create(SuggestionApi.class)
                .search(null, columnId, keyword,
                        columnSuggestions.offsetFor(loadMore), columnSuggestions.pageSize())
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .b(new Action1<List<ColumnSuggestion>>() {
                    @Override
                    public void call(List<ColumnSuggestion> suggestions) {
                        collect(suggestions);
                    }

                    private void collect(List<ColumnSuggestion> items) {
                        columnSuggestions.update(loadMore, items);
                    }
                });
    }

    static {
        // Runs once at class load, so onResumeJoinPoint exists before any instance can call
        // onResume.
        ajc$preClinit();
    }

    /**
     * Describes onResume as a public, parameterless void method of this class for the join point
     * factory.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ColumnSearchFragment.java", ColumnSearchFragment.class);
        onResumeJoinPoint = factory.a("method-execution", factory.a("1", "onResume", "com.veltadex.fanta.feature.column.fragment.ColumnSearchFragment", "", "", "", "void"), 147);
    }

    // Rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable leave onResume without a throws clause; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
