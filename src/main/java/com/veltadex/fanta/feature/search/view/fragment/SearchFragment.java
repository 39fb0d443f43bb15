/*
 * The search screen: a list fragment whose SearchSuggestAdapter draws hot words, keyword history
 * and suggestions for the typed text, all held in dataHelper. Each change to the keyword box
 * requests suggestions through searchKeyWord, which runs one request at a time. Pressing the
 * search key posts a SearchHistoryItem on RxBus tagged with this fragment's hashCode, and the
 * listener in initData records the word in history and opens SearchResultsPagerFragment. Other bus
 * events with the same tag fill the box, remove one history entry or clear the history. dataHelper
 * and refreshSucceeded are saved as Gson JSON and a boolean, and onResume reloads hot words until
 * one load has completed.
 */
package com.veltadex.fanta.feature.search.view.fragment;

import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api3.ApiClient;
import com.veltadex.api.model7.AccountInfo;
import com.veltadex.api.model7.FocusTopic;
import com.veltadex.api.service6.SearchService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.SearchEvents;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.search.model.SearchHistoryItem;
import com.veltadex.fanta.feature.search.model.SearchIndex;
import com.veltadex.fanta.feature.search.model.SearchSuggestion;
import com.veltadex.fanta.feature.search.model.SearchWord;
import com.veltadex.fanta.feature.search.result.SearchState;
import com.veltadex.fanta.feature.search.view.adapter.SearchSuggestAdapter;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 搜索页面
 */
public final class SearchFragment extends FDSwipeRefreshListFragment {
    /**
     * 获取默认关键词设置
     */
    private String defaultKeyWord;

    /**
     * 获取外观与数据缓存对象
     */
    private SearchState dataHelper;

    /**
     * 输入关键词控件
     */
    private EditText keyWordEditText;

    /**
     * 是否正在搜索
     */
    private boolean searching;

    /**
     * 记录数据是否刷新成功，值为真，不需要，值为否，重启时刷新
     */
    private boolean refreshSucceeded;

    /**
     * 获取页面对象
     */
    public static SearchFragment newInstance(String defaultKeyWord) {
        // The keyword travels in the arguments bundle under "default-key-word", which
        // onRestoreState reads back, so it is still there when the fragment is recreated.
        SearchFragment searchFragment = new SearchFragment();
        Bundle arguments = new Bundle();
        arguments.putString("default-key-word", defaultKeyWord);
        searchFragment.setArguments(arguments);
        return searchFragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is built around dataHelper, which onRestoreState assigns.
        return newAdapter();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The load mode is set to "refresh" on every restore and is not written by onSaveState,
        // unlike the result list.
        setLoadMode("refresh");
        Bundle arguments = getArguments();
        if (arguments != null) {
            defaultKeyWord = arguments.getString("default-key-word");
        } else {
            // Without arguments there is no default keyword, so the box shows the generic hint and
            // an empty search key posts nothing.
            defaultKeyWord = null;
        }
        // The flag is reset so that a suggestion request pending before recreation cannot block
        // new ones.
        searching = false;
        if (savedInstanceState == null) {
            // A fresh start has no hot words yet, so onResume will trigger a refresh.
            refreshSucceeded = false;
            dataHelper = new SearchState();
        } else {
            Gson gson = new Gson();
            // This key must match the one in onSaveState; the false default means a missing value
            // leads to a refresh on resume.
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                String dataHelperJson = savedInstanceState.getString("data-helper");
                Type dataHelperType = new TypeToken<SearchState>() {
                }.getType();
                // Gson returns null for a null string, and any parse exception is swallowed; both
                // cases are handled by the finally block.
                dataHelper = gson.fromJson(dataHelperJson, dataHelperType);
            } catch (Exception e) {
                // Nothing to do
            } finally {
                // The finally block runs after a parse error as well as after an empty bundle
                // entry, so dataHelper is never null when this method returns.
                if (dataHelper == null) {
                    dataHelper = new SearchState();
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Each listener below accepts an event only when its id equals this fragment's hashCode.
        // That is the same value given to the adapter in newAdapter and used when posting from
        // the search key, so events meant for another SearchFragment instance are ignored.
        super.initData();
        // 监听展示查询结果的事件
        addSubscription(bindLifecycle(RxBus.toObservable(SearchHistoryItem.class))
                .filter(new Func1<SearchHistoryItem, Boolean>() {
                    @Override
                    public Boolean call(SearchHistoryItem searchHistoryTappingEvent) {
                        // The search key listener posts SearchHistoryItem with this same hashCode,
                        // so a submit from another SearchFragment instance is ignored.
                        return searchHistoryTappingEvent.getId() == SearchFragment.this.hashCode();
                    }
                })
                .subscribe(new CatchThrowableAction<SearchHistoryItem>() {
                    @Override
                    public void accept(SearchHistoryItem searchHistoryItem) {
                        // 获取搜索关键词
                        String text = searchHistoryItem.getText();
                        // 是否需要填入搜索框
                        if (searchHistoryItem.shouldFillKeyWord() && keyWordEditText != null) {
                            // setText fires the TextWatcher in initView, so the submitted word
                            // also starts a suggestion request.
                            keyWordEditText.setText(text);
                            // Puts the cursor after the last character instead of at the start.
                            keyWordEditText.setSelection(keyWordEditText.getText().length());
                        }
                        // 记录搜索历史
                        if (dataHelper != null) {
                            // addHistoryKeyword reports whether history changed, and the list is
                            // redrawn only when it did.
                            if (dataHelper.addHistoryKeyword(text)) {
                                refreshAdapter();
                            }
                        }

                        // 跳转到搜索结果
                        SearchResultsPagerFragment.newInstance(searchHistoryItem.getText()).postEventWithoutContext();

                    }
                }, new IgnoreThrowableAction()));
        /*
        * 监听填入关键词的事件
        * */
        addSubscription(bindLifecycle(RxBus.toObservable(SearchWord.class))
                .filter(new Func1<SearchWord, Boolean>() {
                    @Override
                    public Boolean call(SearchWord hotWordsConflictRecommendEvent) {
                        // Same tag check as the history listener, so only words tagged by this
                        // fragment's adapter are taken.
                        return hotWordsConflictRecommendEvent.getId() == SearchFragment.this.hashCode();
                    }
                })
                .subscribe(new CatchThrowableAction<SearchWord>() {
                    @Override
                    public void accept(SearchWord hotWordsConflictRecommendEvent) {
                        // 将关键词放入搜索框
                        if (keyWordEditText != null) {
                            // Only fills the box; the TextWatcher then requests suggestions, but
                            // no search is submitted.
                            keyWordEditText.setText(hotWordsConflictRecommendEvent.getText());
                            keyWordEditText.setSelection(keyWordEditText.getText().length());
                        }
                    }
                }, new IgnoreThrowableAction()));
        /*
        * 监听删除单条搜索历史的事件
        * */
        addSubscription(bindLifecycle(RxBus.toObservable(SearchSuggestion.class))
                .filter(new Func1<SearchSuggestion, Boolean>() {
                    @Override
                    public Boolean call(SearchSuggestion searchHistoryItem) {
                        return searchHistoryItem.getId() == SearchFragment.this.hashCode();
                    }
                })
                .subscribe(new CatchThrowableAction<SearchSuggestion>() {
                    @Override
                    public void accept(SearchSuggestion searchHistoryItem) {
                        if (dataHelper != null) {
                            // The list is redrawn only when the keyword was actually found and
                            // removed.
                            if (dataHelper.removeHistoryKeyword(searchHistoryItem.getText())) {
                                refreshAdapter();
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        /*
     * 监听清空历史事件
     * */
        addSubscription(bindLifecycle(RxBus.toObservable(SearchIndex.class))
                .filter(new Func1<SearchIndex, Boolean>() {
                    @Override
                    public Boolean call(SearchIndex searchHistoryItem) {
                        return searchHistoryItem.getId() == SearchFragment.this.hashCode();
                    }
                })
                .subscribe(new CatchThrowableAction<SearchIndex>() {
                    @Override
                    public void accept(SearchIndex searchHistoryItem) {
                        if (dataHelper != null) {
                            // Clearing always redraws, even if the history was already empty.
                            dataHelper.clearHistory();
                            refreshAdapter();
                        }
                    }
                }, new IgnoreThrowableAction()));

    }

    /**
     * 创建 Adapter
     */
    protected SearchSuggestAdapter newAdapter() {
        // The hashCode lets the adapter tag the events it posts so the listeners in initData
        // accept them. The adapter holds the current dataHelper, and changes to it are shown
        // through refreshAdapter.
        return new SearchSuggestAdapter(dataHelper, hashCode());
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        keyWordEditText = (EditText) findView(R.id.edit_text_key_word);
        final ImageView clearView = (ImageView) findView(R.id.image_view_clear_key_word);
        // A blank default such as "   " trims to empty and falls back to the generic hint, just as
        // null does.
        if (defaultKeyWord != null && !TextUtils.isEmpty(defaultKeyWord.trim())) {
            keyWordEditText.setHint(defaultKeyWord.trim());
        } else {
            keyWordEditText.setHint("搜索感兴趣的人和内容");
        }
        keyWordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Nothing to do
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Nothing to do
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher can still fire after clearRootView, so the box is checked first.
                if (keyWordEditText != null) {
                    if (clearView != null) {
                        // Length is checked before trimming, so whitespace-only text still shows
                        // the clear button.
                        if (keyWordEditText.getText().length() > 0) {
                            clearView.setVisibility(View.VISIBLE);
                        } else {
                            clearView.setVisibility(View.GONE);
                        }
                    }
                    // Every edit, including one that empties the box, sends the trimmed text; for
                    // example "  cat " is requested as "cat" and an empty box as "".
                    searchKeyWord(keyWordEditText.getText().toString().trim());
                }
            }
        });
        keyWordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 按下搜索键
                if (keyWordEditText != null && actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The untrimmed text decides which branch runs: "   " is not empty, so the
                    // default keyword is skipped, yet it trims to empty and nothing is posted.
                    String text = keyWordEditText.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        if (!TextUtils.isEmpty(text.trim())) {
                            // 发送搜索事件
                            RxBus.post(new SearchHistoryItem(SearchFragment.this.hashCode(), text.trim()));
                            //发送埋点
                            SearchEvents.trackSearchSubmit("搜索", null, null, text, false, false);
                        }
                    } else if (defaultKeyWord != null && !TextUtils.isEmpty(defaultKeyWord.trim())) {
                        // 发送搜索事件
                        RxBus.post(new SearchHistoryItem(SearchFragment.this.hashCode(), defaultKeyWord.trim(), false));
                        //发送埋点
                        SearchEvents.trackSearchSubmit("搜索", null, null, defaultKeyWord, true, false);
                    }
                    // The search action is consumed even when nothing was posted.
                    return true;
                }
                // Other editor actions are left to the default handling.
                return false;
            }
        });
        clearView.setOnClickListener(new GKOnClickListener() {

            @Override
            protected void onClicked(int id, View v) {
                if (keyWordEditText != null) {
                    // Clearing fires the TextWatcher, which hides this button and requests
                    // suggestions for "".
                    keyWordEditText.setText(null);
                }
            }
        });
        recyclerView.setBackgroundResource(R.color.color_white);
    }
/**
 * 调用Adapter刷新 RecyclerView
 * */
    private void refreshAdapter() {
        // Does nothing before the list view exists or once it is gone.
        if (recyclerView != null && adapter != null) {
            ((SearchSuggestAdapter) adapter).refresh();
        }
    }
    /**
     * 利用Adapter将拿到的推荐数据设置RecyclerView
     * */
    private void setSearchResults(List<AccountInfo> result) {
        // Suggestions are handed to the adapter only while the list view exists; a response that
        // arrives later is dropped.
        if (recyclerView != null && adapter != null) {
            ((SearchSuggestAdapter) adapter).setRecommendWords(result);
        }
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // With the box nulled, the bus listeners and request callbacks above skip their box
        // updates.
        keyWordEditText = null;
    }

    @Override
    protected int getBackButtonId() {
        return R.id.text_view_cancel;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (keyWordEditText != null) {
            // Keeps the cursor at the end when the page comes back.
            keyWordEditText.setSelection(keyWordEditText.getText().length());
        }
        // 延迟显示软键盘
        addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The zero-delay timer makes the keyboard call a separate step after
                        // onResume returns instead of running inside it.
                        if (keyWordEditText != null) {
                            KeyboardUtils.showKeyboard(getActivity(), keyWordEditText);
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Hot words are reloaded until one load has completed; after that the cached dataHelper is
        // only redrawn.
        if (refreshSucceeded == false) {
            // 延迟刷新
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        } else {
            refreshAdapter();
        }
        // Paired with resume in onPause and onFragmentHide, so the player entry stays suspended
        // only while this page is shown.
        PlayerEntryController.getInstance().suspend();
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        PlayerEntryController.getInstance().suspend();
    }

    @Override
    protected String getNoDataText() {
        // No empty-list text is supplied for this page.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_search;
    }

    @Override
    protected void onRefreshStart() {
        // Fetches hot words on the io scheduler; completion sets refreshSucceeded so later resumes
        // stop reloading, an error clears it, and stopLoading runs after either outcome.
        addSubscription(bindLifecycle(ApiClient.getInstance().create(SearchService.class)
                .searchHotwords(null, null, null, 1, 10)
                .subscribeOn(Schedulers.io()))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // doOnCompleted runs after the hot words have reached the subscriber
                        // below.
                        refreshSucceeded = true;
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        refreshSucceeded = false;
                        setRequestSuccess(false);
                        // 网络加载错误时，加载本地历史记录
                        if (dataHelper != null) {
                            // On a failed load the cached history is still redrawn.
                            refreshAdapter();
                        }
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<FocusTopic>>() {

                    @Override
                    public void call(List<FocusTopic> hotWords) {
                        if (dataHelper != null) {

                            // New hot words replace the old ones in dataHelper before the list is
                            // redrawn.
                            dataHelper.setHotWords(hotWords);
                            // 刷新数据
                            refreshAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }
    /**
 * 根据输入的关键词获取推荐结果，上一次请求未结束时，待其结束后再用最新关键词请求
 * @param keyWord*/
    private void searchKeyWord(@NonNull final String keyWord) {
        // Only one recommend request runs at a time. Text changes made while it is pending are
        // requested with the latest text once it ends.
        if (searching) {
            // While a request is pending, later edits stop here. Typing "c", "ca", "cat" quickly
            // sends "c"; "ca" and "cat" return here, and when "c" ends, the box holds "cat", which
            // differs, so one request for "cat" follows.
            return;
        }
        searching = true;
        // 获取推荐搜索词
        addSubscription(bindLifecycle(ApiClient.getInstance().create(SearchService.class)
                .searchRecommendWords(keyWord, 1, 10)
                .subscribeOn(Schedulers.io()))
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // The flag is cleared before the follow-up call, otherwise that call would
                        // return at once.
                        searching = false;
                        if (keyWordEditText != null) {
                            String latest = keyWordEditText.getText().toString().trim();
                            // When the box still holds the requested word the chain ends;
                            // otherwise the latest text is requested.
                            if (!keyWord.equals(latest)) {
                                searchKeyWord(latest);
                            }
                        }
                    }
                })
                .subscribe(new Action1<List<AccountInfo>>() {

                    @Override
                    public void call(List<AccountInfo> result) {
                        // A response is shown only if its keyword still matches the box, so a late
                        // reply for an older word is dropped.
                        if (dataHelper != null && keyWord.equals(keyWordEditText.getText().toString().trim())) {
                            setSearchResults(result);
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the player entry that onResume suspended.
        PlayerEntryController.getInstance().resume();
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        PlayerEntryController.getInstance().resume();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        // The key names must match those read in onRestoreState.
        outState.putString("data-helper", gson.toJson(dataHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            // Once dataHelper is null, the bus listeners and the hot-word callback skip their
            // work.
            dataHelper.release();
            dataHelper = null;
        }
    }

    /**
     * One shared array of fade animations is returned by getSlideAnimations for every instance.
     */
    private static final int[] fragmentAnimations = new int[]{R.anim.fragment_fade_in, R.anim.fragment_fade_out,
            R.anim.fragment_fade_in, R.anim.fragment_fade_out};

    @Override
    public int[] getSlideAnimations() {
        return fragmentAnimations;
    }
}
