/*
 * Builds the shared search screen: a keyword box with clear and search buttons, a suggestion list
 * filled from a search-service call as the user types, and the inherited swipe-refresh result list
 * that subclasses load. Words chosen elsewhere arrive through RxBus tagged with this fragment's
 * getIdentityHash() value; they are written into the box, and IndexedWord events also start a
 * search. onResume re-attaches the suggestion watcher, may focus the box and show the keyboard,
 * and schedules a first refresh while initialLoaded is false. onPause detaches that watcher and
 * hides suggestions. fillKeyWord changes the text without starting a suggestion fetch.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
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

import com.veltadex.api3.ApiClient;
import com.veltadex.api.model7.AccountInfo;
import com.veltadex.api.service6.SearchService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.accounthomepagesearch.item.IndexedWord;
import com.veltadex.fanta.feature.accounthomepagesearch.item.KeywordEntry;
import com.veltadex.fanta.feature.accounthomepagesearch.view.adapter.RecommendWordsAdapter;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

/**
 * Subclasses supply the adapter and the refresh and load-more logic. initialLoaded starts false,
 * so onResume schedules a refresh on every resume until a subclass sets it to true.
 */
public abstract class SearchDetailFragment<RA extends RecyclerView.Adapter> extends FDSwipeRefreshListFragment<RA> {

    EditText keyWordEditText;
    private RecyclerView recommendWordsView;

    String keyWord;
    String statisticsFrom;

    String searchWord;

    boolean initialLoaded;

    /**
     * Set on every state restore and cleared by the next onResume, so the focus-and-keyboard step
     * runs at most once per restore.
     */
    private boolean pendingFocus;
    /**
     * Lets only one suggestion request run at a time; it is set before the call and cleared in
     * doAfterTerminate.
     */
    private boolean suggestLoading;

    private TextWatcher textWatcher;
    private RecommendWordsAdapter recommendAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_detail;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        pendingFocus = true;
        suggestLoading = false;
    }

    @Override
    protected void initData() {
        super.initData();
        // Only events whose index equals this fragment's getIdentityHash() pass the filter; the
        // suggestion adapter is built with the same value.
        addSubscription(bindLifecycle(RxBus.toObservable(IndexedWord.class))
                .filter(new Func1<IndexedWord, Boolean>() {
                    @Override
                    public Boolean call(IndexedWord word) {
                        return word.getIndex() == getIdentityHash();
                    }
                }).subscribe(new Action1<IndexedWord>() {
                    @Override
                    public void call(IndexedWord indexedWord) {
                        searchWord = indexedWord.getWord().getText();
                        fillKeyWord(indexedWord.getWord().getText());
                        // After filling the box, a search runs only if the text is not blank,
                        // hiding suggestions and the keyboard exactly as the search button does.
                        if(keyWordEditText!=null && !TextUtils.isEmpty(keyWordEditText.getText().toString().trim())){
                            refresh();
                            recommendWordsView.setVisibility(View.GONE);
                            KeyboardUtils.hideKeyboardFromWindow(getActivity());
                        }
                        Integer type = indexedWord.getWord().getType();
                        // A type above zero also opens an account homepage for the chosen word,
                        // with a fixed source label.
                        if(type!=null && type>0){
                            //搜索联想
                            AccountHomepageFragment.newInstance(type, indexedWord.getWord().getText(),
                                    "", null, null, null, "搜索联想", null, null, null, null).show();
                        }
                    }
                }, new IgnoreThrowableAction()));
        // KeywordEntry events only fill the box and start no search; this filter compares
        // getType(), not an index, with the identity hash.
        addSubscription(bindLifecycle(RxBus.toObservable(KeywordEntry.class))
                .filter(new Func1<KeywordEntry, Boolean>() {
                    @Override
                    public Boolean call(KeywordEntry entry) {
                        return entry.getType() == getIdentityHash();
                    }
                }).subscribe(new Action1<KeywordEntry>() {
                    @Override
                    public void call(KeywordEntry keywordEntry) {
                        searchWord = keywordEntry.getText();
                        fillKeyWord(keywordEntry.getText());
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        keyWordEditText = (EditText) findView(R.id.edit_text_key_word);
        final ImageView clearKeyWordImageView = (ImageView) findView(R.id.image_view_clear_key_word);
        final ImageView searchImageView = (ImageView) findView(R.id.image_view_search);

        keyWordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearKeyWordImageView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so the clear button keeps its space in the
                    // layout.
                    clearKeyWordImageView.setVisibility(View.INVISIBLE);
                }
            }
        });
        keyWordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The keyboard's search action reuses the search button's click handler, so both
                // paths share the blank-text check.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchImageView.performClick();
                    return true;
                }
                return false;
            }
        });
        clearKeyWordImageView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // This edit also reaches the suggestion watcher while it is attached, which then
                // requests suggestions for the empty string.
                keyWordEditText.setText(null);
            }
        });

        searchImageView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // A keyword of only spaces trims to empty and does nothing.
                if(!TextUtils.isEmpty(keyWordEditText.getText().toString().trim())){
                    refresh();
                    recommendWordsView.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboardFromWindow(getActivity());
                }
            }
        });

        // Kept in a field so fillKeyWord, attachTextWatcher and detachTextWatcher can remove and
        // re-add this exact instance; the clear-button watcher above stays attached throughout.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //搜索keyword改变
                fetchRecommendWords(editable.toString().trim());
            }
        };
        keyWordEditText.addTextChangedListener(textWatcher);

        recommendWordsView = (RecyclerView) findView(R.id.recycler_view_recommend_words_search);
        recommendWordsView.setHasFixedSize(true);
        recommendWordsView.setItemAnimator(new DefaultItemAnimator());
        // Built with the identity hash that the bus filters in initData compare against.
        recommendAdapter = new RecommendWordsAdapter(getIdentityHash());
        recommendWordsView.setAdapter(recommendAdapter);

    }

    /**
     * Removes the watcher around setText so filling the box from code does not fetch suggestions,
     * then moves the cursor to the end. The watcher is re-added even if onPause had detached it.
     */
    void fillKeyWord(String keyWord){
        if (keyWordEditText != null) {
            keyWordEditText.removeTextChangedListener(textWatcher);
            keyWordEditText.setText(keyWord);
            keyWordEditText.setSelection(keyWordEditText.getText().length());
            keyWordEditText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Removing first means repeated calls never register the watcher twice.
     */
    private void attachTextWatcher() {
        if (keyWordEditText != null) {
            keyWordEditText.removeTextChangedListener(textWatcher);
            keyWordEditText.addTextChangedListener(textWatcher);
        }
    }

    private void detachTextWatcher() {
        if (keyWordEditText != null) {
            keyWordEditText.removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingFocus) {
            pendingFocus = false;
            if (TextUtils.isEmpty(keyWordEditText.getText().toString().trim())) {
                // A 0 ms timer moves focus and keyboard display into a later callback instead of
                // running them inside onResume; bindLifecycle ties the callback to the fragment.
                addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS)).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        keyWordEditText.requestFocus();
                        KeyboardUtils.showKeyboard(SearchDetailFragment.this.getActivity(), keyWordEditText);
                    }
                }, new IgnoreThrowableAction()));
            }
        }
        // Until a load has succeeded, every resume schedules a refresh, deferred the same way.
        if(!initialLoaded) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS)).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    refresh();
                }
            }, new IgnoreThrowableAction()));
        }
        attachTextWatcher();
    }

    @Override
    public void onPause() {
        super.onPause();
        detachTextWatcher();
        // Hides the suggestion list so it is not still showing when the user returns.
        recommendWordsView.setVisibility(View.GONE);
    }

    private void fetchRecommendWords(final String keyword){
        // Keystrokes during an in-flight request are dropped, not queued; the response handler
        // below hides results that no longer match the box.
        if (suggestLoading) {
            return;
        }
        suggestLoading = true;
        addSubscription(bindLifecycle(ApiClient.getInstance()
                .create(SearchService.class)
                .searchRecommendWords(keyword, 1, 10)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        suggestLoading = false;
                    }
                }).subscribe(new Action1<List<AccountInfo>>() {
                    @Override
                    public void call(final List<AccountInfo> accountWordInfoList) {
                        // If a request went out for "ab" and the box now reads "abc", the strings
                        // differ, so the list is hidden instead of showing outdated words.
                        if(keyword.equals(keyWordEditText.getText().toString().trim())){
                            if(accountWordInfoList!=null && accountWordInfoList.size()>0) {
                                recommendWordsView.setVisibility(View.VISIBLE);
                                recommendAdapter.setWords(accountWordInfoList);
                            }else{
                                recommendWordsView.setVisibility(View.GONE);
                            }
                        }else{
                            recommendWordsView.setVisibility(View.GONE);
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

}
