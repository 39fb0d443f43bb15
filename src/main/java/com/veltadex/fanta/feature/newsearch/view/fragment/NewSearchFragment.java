/*
 * Runs a search screen made of a keyword field, a panel that lists results, history and
 * suggestions from a ResultStore, and a category tab pager beneath it. Typing while focused
 * fetches suggestions. The IME search action posts a SearchKeywordEvent on the shared EventBus,
 * and this fragment's own subscription then records history, hides the panel and hides the
 * keyboard. Every event subscription drops events whose target hash differs from this instance's
 * hashCode. The flags isSearchPanelVisible and isLoading decide when the inherited startRefresh is
 * called, and isSuggesting limits suggestions to one request at a time.
 */
package com.veltadex.fanta.feature.newsearch.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.search.ApiClient;
import com.veltadex.api.search.api.SearchApi;
import com.veltadex.api.search.model.SearchResult;
import com.veltadex.api.search.model.SearchSuggestion;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.DebouncedClickListener;
import com.veltadex.fanta.feature.common.ErrorLogger;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.newsearch.model.event.ClearHistoryEvent;
import com.veltadex.fanta.feature.newsearch.model.event.RemoveHistoryEvent;
import com.veltadex.fanta.feature.newsearch.model.event.SearchKeywordEvent;
import com.veltadex.fanta.feature.newsearch.model.event.SearchKeywordEvent2;
import com.veltadex.fanta.feature.newsearch.model.event.SelectTabEvent;
import com.veltadex.fanta.feature.newsearch.model.event.SetKeywordEvent;
import com.veltadex.fanta.feature.newsearch.model.store.ResultStore;
import com.veltadex.fanta.feature.newsearch.model.constant.SearchCategories;
import com.veltadex.fanta.feature.newsearch.view.adapter.SearchPagerAdapter;
import com.veltadex.fanta.feature.newsearch.view.adapter.SearchResultAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A list fragment whose list is rendered by a SearchResultAdapter built over this fragment's
 * resultStore.
 */
public final class NewSearchFragment extends FDSwipeRefreshListFragment {

    /**
     * Static, so every instance returns the same array from getFadeAnimations.
     */
    private static final int[] fadeAnimations = new int[]{
            R.anim.fragment_fade_in,
            R.anim.fragment_fade_out,
            R.anim.fragment_fade_in,
            R.anim.fragment_fade_out
    };

    /**
     * The keyword is stored under "arg_default_key_word" and read back in initData. A null keyword
     * is accepted and leads to the fixed hint and to no fallback search.
     */
    public static NewSearchFragment newInstance(String defaultKeyWord) {
        Bundle args = new Bundle();
        args.putString("arg_default_key_word", defaultKeyWord);
        NewSearchFragment fragment = new NewSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private EditText searchEditText;
    private ImageView clearButton;
    private FrameLayout searchFrame;
    private TabLayout tabLayout;

    private String defaultKeyWord;
    /**
     * Stays true until the first onResume, so the delayed focus and keyboard request is scheduled
     * only once after initData.
     */
    private boolean needsInitialFocus;
    /**
     * Set when loadInitialResults starts and cleared when it completes or fails. While true,
     * showSearchPanel and onResume start no refresh.
     */
    private boolean isLoading;
    /**
     * True while a suggestion request is in flight, and loadSuggestions ignores calls during that
     * time.
     */
    private boolean isSuggesting;
    private boolean isSearchPanelVisible;

    /**
     * Names and keys are passed together to SearchPagerAdapter. onTabReselected indexes
     * categoryNames by tab position, so tab i corresponds to categoryNames[i].
     */
    private final String[] categoryNames = SearchCategories.NAMES;
    private final String[] categoryKeys = SearchCategories.KEYS;
    private final int pageSize = 10;
    private final int suggestionPageSize = 10;
    private ResultStore resultStore;

    /**
     * Trimmed keyword of the last handled SearchKeywordEvent, or null before any search. It is
     * returned by getCurrentKeyWord.
     */
    private String currentKeyWord;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setLoadType(LoadType.REFRESH);

        // Arguments are null when the fragment was built without newInstance, and defaultKeyWord
        // then stays null.
        Bundle args = getArguments();
        if (args != null) {
            defaultKeyWord = args.getString("arg_default_key_word");
        } else {
            defaultKeyWord = null;
        }
        needsInitialFocus = true;
        isLoading = false;
        isSuggesting = false;
        resultStore = new ResultStore();

        currentKeyWord = null;

        // The panel starts visible, so the first onResume schedules a refresh.
        isSearchPanelVisible = true;
    }

    @Override
    protected void subscribeEvents() {
        super.subscribeEvents();

        // Only events whose target hash equals this fragment's hashCode pass. That is the value
        // this class passes to the events it posts and to the adapter.
        addSubscription(bindToLifecycle(EventBus.toObservable(SearchKeywordEvent.class)).filter(new Func1<SearchKeywordEvent, Boolean>() {
            @Override
            public Boolean call(SearchKeywordEvent event) {
                return event.getTargetHashCode() == NewSearchFragment.this.hashCode();
            }
        }).subscribe(new Action1<SearchKeywordEvent>() {
            @Override
            public void call(SearchKeywordEvent event) {
                // The trimmed keyword is kept here, while the untrimmed keyword goes into the text
                // field and the history.
                currentKeyWord = event.getKeyWord().trim();

                if (searchEditText != null) {
                    // Focus is cleared before setText, so the text watcher's isFocused check stops
                    // the new text from starting a suggestion request. It also makes the focus
                    // listener hide the clear button.
                    searchEditText.clearFocus();
                    // The field's text is replaced only when the event asks for it.
                    if (event.shouldFillText()) {
                        searchEditText.setText(event.getKeyWord());
                    }
                }
                // The list is refreshed only when addHistory returns true.
                if (resultStore != null && resultStore.addHistory(event.getKeyWord())) {
                    refreshResults();
                }
                hideSearchPanel();
                KeyboardUtils.hideKeyboard(getActivity());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));

        addSubscription(bindToLifecycle(EventBus.toObservable(SetKeywordEvent.class)).filter(new Func1<SetKeywordEvent, Boolean>() {
            @Override
            public Boolean call(SetKeywordEvent event) {
                return event.getTargetHashCode() == NewSearchFragment.this.hashCode();
            }
        }).subscribe(new Action1<SetKeywordEvent>() {
            @Override
            public void call(SetKeywordEvent event) {
                if (searchEditText != null) {
                    searchEditText.setText(event.getKeyWord());
                    // Moves the cursor to the end of the new text. If the field is focused, the
                    // text watcher also fetches suggestions for it.
                    searchEditText.setSelection(searchEditText.getText().length());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));

        addSubscription(bindToLifecycle(EventBus.toObservable(RemoveHistoryEvent.class)).filter(new Func1<RemoveHistoryEvent, Boolean>() {
            @Override
            public Boolean call(RemoveHistoryEvent event) {
                return event.getTargetHashCode() == NewSearchFragment.this.hashCode();
            }
        }).subscribe(new Action1<RemoveHistoryEvent>() {
            @Override
            public void call(RemoveHistoryEvent event) {
                // The list is refreshed only when removeHistory returns true.
                if (resultStore != null && resultStore.removeHistory(event.getKeyWord())) {
                    refreshResults();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));

        addSubscription(bindToLifecycle(EventBus.toObservable(ClearHistoryEvent.class)).filter(new Func1<ClearHistoryEvent, Boolean>() {
            @Override
            public Boolean call(ClearHistoryEvent event) {
                return event.getTargetHashCode() == NewSearchFragment.this.hashCode();
            }
        }).subscribe(new Action1<ClearHistoryEvent>() {
            @Override
            public void call(ClearHistoryEvent event) {
                if (resultStore != null) {
                    // Unlike add and remove, clearing refreshes the list without checking a
                    // result.
                    resultStore.clearHistory();
                    refreshResults();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));

        addSubscription(bindToLifecycle(EventBus.toObservable(SelectTabEvent.class)).filter(new Func1<SelectTabEvent, Boolean>() {
            @Override
            public Boolean call(SelectTabEvent event) {
                return event.getTargetHashCode() == NewSearchFragment.this.hashCode();
            }
        }).subscribe(new Action1<SelectTabEvent>() {
            @Override
            public void call(SelectTabEvent event) {
                selectTab(event.getCategory());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_search;
    }

    @Override
    protected int getSwipeRefreshId() {
        return R.id.swipe_refresh_layout_new_search;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recycler_view_new_search;
    }

    @Override
    protected int getNoDataHintId() {
        return R.id.text_view_no_data_hint_new_search;
    }

    @Override
    protected SearchResultAdapter onCreateAdapter() {
        return new SearchResultAdapter(resultStore, hashCode());
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        searchEditText = (EditText) findView(R.id.edit_text_key_word);
        // A default keyword that is null, empty or only whitespace falls back to the fixed hint
        // string.
        if (defaultKeyWord != null && !TextUtils.isEmpty(defaultKeyWord.trim())) {
            searchEditText.setHint(defaultKeyWord.trim());
        } else {
            searchEditText.setHint("\u641c\u7d22\u611f\u5174\u8da3\u7684\u4eba\u548c\u5185\u5bb9");
        }
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On gaining focus, the clear button shows only for non-empty text, and the panel
                // is shown, which may start a refresh. Losing focus always hides the clear button.
                if (hasFocus) {
                    if (clearButton != null) {
                        if (NewSearchFragment.this.searchEditText.getText().length() > 0) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }
                    }
                    showSearchPanel();
                } else {
                    if (clearButton != null) {
                        clearButton.setVisibility(View.GONE);
                    }
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Suggestions are fetched only while the field has focus, so setText calls made
                // after clearFocus do not query. The trimmed text is sent and may be empty.
                if (searchEditText != null && searchEditText.isFocused()) {
                    loadSuggestions(searchEditText.getText().toString().trim());
                    if (clearButton != null) {
                        if (searchEditText.getText().length() > 0) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is consumed, and every other action returns false. For "
                // cat " the event carries "cat". For "   " nothing is posted, although true is
                // still returned. For empty text with defaultKeyWord " news ", "news" is posted
                // with the false flag.
                if (searchEditText != null && actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String currentTextValue = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(currentTextValue)) {
                        if (!TextUtils.isEmpty(currentTextValue.trim())) {
                            EventBus.post(new SearchKeywordEvent(NewSearchFragment.this.hashCode(), currentTextValue.trim()));
                        }
                    } else if (defaultKeyWord != null && !TextUtils.isEmpty(defaultKeyWord.trim())) {
                        EventBus.post(new SearchKeywordEvent(NewSearchFragment.this.hashCode(), defaultKeyWord.trim(), false));
                    }
                    return true;
                }
                return false;
            }
        });

        clearButton = (ImageView) findView(R.id.image_view_clear_key_word);
        clearButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onClicked(int clickId, View v) {
                if (searchEditText != null) {
                    // Clearing the text while the field is focused fetches suggestions for "" and
                    // hides the clear button through the text watcher.
                    searchEditText.setText(null);
                }
            }
        });

        TextView cancelView = (TextView) findView(R.id.text_view_cancel);
        cancelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onClicked(int clickId, View v) {
                // While the panel is visible, cancel acts as back. Otherwise it refocuses the
                // field, and the focus listener then shows the panel again.
                if (isSearchPanelVisible) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                } else {
                    if (searchEditText != null) {
                        searchEditText.requestFocus();
                    }
                }
            }
        });

        FrameLayout frameLayout = (FrameLayout) findView(R.id.frame_layout_search);
        this.searchFrame = frameLayout;
        // Restores the panel visibility from the flag, which keeps its value across releaseViews,
        // so a recreated view matches the last state.
        frameLayout.setVisibility(isSearchPanelVisible ? View.VISIBLE : View.GONE);

        ViewPager viewPager = (ViewPager) findView(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) findView(R.id.tab_layout);
        this.tabLayout = tabLayout;

        viewPager.setPageMarginDrawable(R.color.view_pager_page_margin_color_default);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_page_margin_default));
        viewPager.setAdapter(new SearchPagerAdapter(getChildFragmentManager(), categoryNames, categoryKeys));
        // Creates the tabs from the pager adapter's pages, so their order follows categoryNames.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // The bounds check keeps the categoryNames lookup from throwing on a position
                // outside the array. Reselecting posts SearchKeywordEvent2 with the category name.
                int index = tab.getPosition();
                if (index >= 0 && index < categoryNames.length) {
                    EventBus.post(new SearchKeywordEvent2(NewSearchFragment.this.hashCode(), categoryNames[index]));
                }
            }
        });
    }

    private void selectTab(String category) {
        if (tabLayout != null) {
            // The index is used as a tab position. TabLayout.getTabAt returns null for an
            // out-of-range index, and the null check below handles that.
            int index = SearchCategories.indexOf(category);
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            // An already selected tab is not selected again, so selecting it here does not fire
            // onTabReselected.
            if (tab != null && !tab.isSelected()) {
                tab.select();
            }
        }
    }

    private void showSearchPanel() {
        // Nothing changes when the view is released. Otherwise a refresh starts unless a load is
        // already running.
        if (searchFrame != null) {
            isSearchPanelVisible = true;
            searchFrame.setVisibility(View.VISIBLE);
            if (!isLoading) {
                startRefresh();
            }
        }
    }

    private void hideSearchPanel() {
        // Hiding the panel does not cancel a load that is in progress.
        if (searchFrame != null) {
            isSearchPanelVisible = false;
            searchFrame.setVisibility(View.GONE);
        }
    }

    private void refreshResults() {
        // Both are checked because responses and events can arrive after releaseViews.
        if (recyclerView != null && adapter != null) {
            ((SearchResultAdapter) adapter).refresh();
        }
    }

    private void showSuggestions(List<SearchSuggestion> suggestions) {
        if (recyclerView != null && adapter != null) {
            ((SearchResultAdapter) adapter).setSuggestions(suggestions);
        }
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();

        // Every handler in this class checks these fields for null, so callbacks that run after
        // the view is gone do nothing to it.
        searchEditText = null;
        clearButton = null;
        searchFrame = null;
        tabLayout = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 获取输入焦点
        if (needsInitialFocus) {
            needsInitialFocus = false;
            // Waits 500 ms and then focuses the field and shows the keyboard on the main thread.
            // The lifecycle binding ends the timer if the fragment goes away first.
            addSubscription(bindToLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (searchEditText != null) {
                        searchEditText.requestFocus();
                        KeyboardUtils.showKeyboard(searchEditText, getActivity());
                    }
                }
            }));
        }

        // A refresh is scheduled only when the panel is visible and no load is running. It runs on
        // every such resume, after a 500 ms delay.
        if (!isSearchPanelVisible || isLoading) {
            return;
        }
        addSubscription(bindToLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                startRefresh();
            }
        }));
    }

    @Override
    protected void loadInitialResults() {
        // Always requests page 1 with pageSize items and no query arguments.
        // While set, showSearchPanel and onResume start no further refresh.
        isLoading = true;
        // The request runs on the io scheduler and is observed on the main thread, so the
        // callbacks can touch views and the flags. isLoading is reset before doAfterTerminate
        // calls onLoadFinished.
        addSubscription(bindToLifecycle(ApiClient.getInstance().getApi(SearchApi.class).getSearchResults(null, null, 1, pageSize)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Cleared on completion so a later panel show or resume can refresh.
                        isLoading = false;
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the flag is cleared and the list is redrawn from whatever the
                        // store already holds.
                        isLoading = false;
                        if (resultStore != null) {
                            refreshResults();
                        }
                    }
                }).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        onLoadFinished();
                    }
                }).subscribe(new Action1<List<SearchResult>>() {
                    @Override
                    public void call(List<SearchResult> searchResults) {
                        // The store is null after releaseData, and results that arrive then are
                        // dropped.
                        if (resultStore != null) {
                            resultStore.setSearchResults(searchResults);
                            refreshResults();
                        }
                    }
                }, new ErrorLogger(this)));
    }

    private void loadSuggestions(final String keyWord) {
        if (!isSuggesting) {
            isSuggesting = true;
            // Requests page 1 with suggestionPageSize items for the trimmed keyword.
            addSubscription(bindToLifecycle(ApiClient.getInstance().getApi(SearchApi.class).getSuggestions(keyWord, 1, suggestionPageSize)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())).doAfterTerminate(new Action0() {
                        @Override
                        public void call() {
                            // Runs after success and after failure alike, so the next keystroke
                            // can start a new request.
                            isSuggesting = false;
                        }
                    }).subscribe(new Action1<List<SearchSuggestion>>() {
                        @Override
                        public void call(List<SearchSuggestion> searchSuggestions) {
                            // A response is shown only if the keyword still equals the field's
                            // trimmed text. For example, a reply for "ca" that arrives after the
                            // field reads "cat" is discarded.
                            if (resultStore != null && searchEditText != null && keyWord.equals(searchEditText.getText().toString().trim())) {
                                showSuggestions(searchSuggestions);
                            }
                        }
                    }, new ErrorLogger(this)));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment pauses, including when it leaves the screen.
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    protected void releaseData() {
        super.releaseData();

        // Releases the store and nulls the field. Later callbacks check resultStore for null and
        // skip their work.
        if (resultStore != null) {
            resultStore.release();
            resultStore = null;
        }
    }

    /**
     * Returns null until a search keyword has been handled.
     */
    public String getCurrentKeyWord() {
        return currentKeyWord;
    }

    @Override
    public int[] getFadeAnimations() {
        return fadeAnimations;
    }
}
