/*
 * Base for search result screens. It sets up a search box with back, clear and search buttons, a
 * suggestion list under the box, and a swipe-refresh list whose adapter and requests come from
 * subclasses. Typing sends suggestion requests through a watcher. The search button, the
 * keyboard's search key and a tapped suggestion each call autoRefresh, and subclasses run their
 * search in onRefresh2. Subclasses set keyWord, statisticsFrom and searching in onCreate, and
 * onResume reads searching to decide whether to start a refresh. Bus events are accepted only when
 * their source hash equals this fragment's adapter hash, the same value handed to the suggestion
 * adapter.
 */
package com.veltadex.fanta.feature.search.view.fragment;

import android.app.Activity;
import android.os.Bundle;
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

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.search.model.event.SearchKeyWordEvent;
import com.veltadex.fanta.feature.search.model.event.SuggestClickEvent;
import com.veltadex.fanta.feature.search.view.adapter.KeyWordSuggestAdapter;
import com.veltadex.sdk.suggest.SuggestApiFactory;
import com.veltadex.sdk.suggest.api.SuggestService;
import com.veltadex.sdk.suggest.model.WordSuggestion;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class SearchDetailFragment extends SwipeRefreshListFragment {

    /**
     * Package-private so subclasses can set the hint and read the text; null until initViews runs,
     * which is why setKeyWordText and the watcher helpers check it.
     */
    EditText keyWordInput;

    private RecyclerView suggestRecycler;

    private KeyWordSuggestAdapter suggestAdapter;

    /**
     * Kept in a field so this exact instance can be removed and re-added; the clear-icon watcher
     * is added separately and is never removed.
     */
    private TextWatcher suggestWatcher;

    /**
     * True from onCreate until the first onResume, so the delayed focus and keyboard happen only
     * once per fragment.
     */
    private boolean firstResume;

    // Only one suggestion request runs at a time.
    private boolean suggesting;

    String statisticsFrom;

    /**
     * Set by subclasses: true while seeded results are shown or once a refresh subscribes, false
     * when there was nothing to seed or a refresh failed; onResume schedules a refresh whenever it
     * is false.
     */
    boolean searching;

    /**
     * Trimmed keyword of the last search; subclasses reuse it for load-more.
     */
    String keyWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firstResume = true;
        suggesting = false;

        addSubscription(
                bindLifecycle(
                        EventBus.observe(SuggestClickEvent.class)
                ).filter(new Func1<SuggestClickEvent, Boolean>() {
                    @Override
                    public Boolean call(SuggestClickEvent event) {
                        // The suggestion adapter is built with adapter.hashCode(), and only events
                        // carrying that hash pass, so taps meant for another search screen's list
                        // are ignored here.
                        return adapter != null && adapter.hashCode() == event.getSourceHash();
                    }
                }).subscribe(new Action1<SuggestClickEvent>() {
                    @Override
                    public void call(SuggestClickEvent event) {
                        // Going through setKeyWordText keeps the chosen word from firing a new
                        // suggestion request.
                        setKeyWordText(event.getItem().getWord());
                        if (keyWordInput != null && !TextUtils.isEmpty(keyWordInput.getText().toString().trim())) {
                            autoRefresh();
                            suggestRecycler.setVisibility(View.GONE);
                            KeyboardUtils.hideKeyboard(getActivity());
                        }
                        // Separate from the search above: a suggestion with a positive account id
                        // also opens that account's homepage, so both can happen on one tap.
                        Integer accountId = event.getItem().getAccountId();
                        if (accountId != null && accountId > 0) {
                            AccountHomepageFragment.newInstance(
                                    accountId, event.getItem().getWord(), "", "搜索联想", null, null, null, null
                            ).postEventWithoutContext();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //ignore
                    }
                })
        );

        addSubscription(
                bindLifecycle(
                        EventBus.observe(SearchKeyWordEvent.class)
                ).filter(new Func1<SearchKeyWordEvent, Boolean>() {
                    @Override
                    public Boolean call(SearchKeyWordEvent event) {
                        // Same hash filter as the suggestion stream, so only events tied to this
                        // fragment's adapter replace the box text.
                        return adapter != null && adapter.hashCode() == event.getSourceHash();
                    }
                }).subscribe(new Action1<SearchKeyWordEvent>() {
                    @Override
                    public void call(SearchKeyWordEvent event) {
                        setKeyWordText(event.getWord());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //ignore
                    }
                })
        );
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.image_view_back).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        keyWordInput = (EditText) findViewById(R.id.edit_text_key_word);
        final ImageView clearKeyWordView = (ImageView) findViewById(R.id.image_view_clear_key_word);
        final ImageView searchButton = (ImageView) findViewById(R.id.image_view_search);
        keyWordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only toggles the clear icon; INVISIBLE keeps the icon's space in the layout when
                // the box is empty.
                if (s.length() > 0) {
                    clearKeyWordView.setVisibility(View.VISIBLE);
                } else {
                    clearKeyWordView.setVisibility(View.INVISIBLE);
                }
            }
        });
        keyWordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Routes the keyboard's search key through the search button so both share its
                // blank-text check; returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.performClick();
                    result = true;
                }
                return result;
            }
        });
        clearKeyWordView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                keyWordInput.setText(null);
            }
        });
        searchButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                String text = keyWordInput.getText().toString().trim();
                // Blank text does nothing; otherwise it refreshes, hides suggestions and closes
                // the keyboard.
                if (!TextUtils.isEmpty(text)) {
                    autoRefresh();
                    suggestRecycler.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboard(getActivity());
                }
            }
        });
        suggestWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Runs on every change, including clearing the box, and passes the trimmed text.
                loadSuggestions(text.toString().trim());
            }
        };
        keyWordInput.addTextChangedListener(suggestWatcher);

        suggestRecycler = (RecyclerView) findViewById(R.id.recycler_view_recommend_words_search);
        suggestRecycler.setHasFixedSize(true);
        suggestRecycler.setItemAnimator(new DefaultItemAnimator());
        // adapter must already exist here, after super.initViews; its hash links suggestion events
        // back to this fragment.
        suggestAdapter = new KeyWordSuggestAdapter(adapter.hashCode());
        suggestRecycler.setAdapter(suggestAdapter);
    }

    // Sets the text without triggering a suggestion request.
    void setKeyWordText(String text) {
        // The cursor goes to the end of the new text, and the watcher is added back whether or not
        // it was attached before the call.
        if (keyWordInput != null) {
            keyWordInput.removeTextChangedListener(suggestWatcher);
            keyWordInput.setText(text);
            keyWordInput.setSelection(keyWordInput.getText().length());
            keyWordInput.addTextChangedListener(suggestWatcher);
        }
    }

    // Removes first so the watcher is never added twice.
    private void attachSuggestWatcher() {
        if (keyWordInput != null) {
            keyWordInput.removeTextChangedListener(suggestWatcher);
            keyWordInput.addTextChangedListener(suggestWatcher);
        }
    }

    private void detachSuggestWatcher() {
        // Called from onPause so text changes while paused send no suggestion requests.
        if (keyWordInput != null) {
            keyWordInput.removeTextChangedListener(suggestWatcher);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            // Only on the first resume and only when the box is blank: after 500 ms the box takes
            // focus and the keyboard opens, so a seeded keyword leaves the keyboard closed.
            if (TextUtils.isEmpty(keyWordInput.getText().toString().trim())) {
                addSubscription(
                        bindLifecycle(
                                Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        ).subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long tick) {
                                keyWordInput.requestFocus();
                                KeyboardUtils.showKeyboard(keyWordInput, getActivity());
                            }
                        })
                );
            }
        }
        // Each resume while not searching schedules a refresh after 500 ms; if the box is blank by
        // then, the subclass ends loading without a request. Example: a refresh that failed set
        // searching to false, so coming back to the screen retries it.
        if (!searching) {
            addSubscription(
                    bindLifecycle(
                            Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    ).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            autoRefresh();
                        }
                    })
            );
        }
        // Restores the watcher removed in onPause; attachSuggestWatcher removes it first, so it is
        // never attached twice.
        attachSuggestWatcher();
    }

    @Override
    public void onPause() {
        super.onPause();
        detachSuggestWatcher();
        // Leaving the screen always hides the suggestion list and the keyboard, even if a
        // suggestion reply is still pending.
        suggestRecycler.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(getActivity());
    }

    private void loadSuggestions(final String keyWord) {
        // A change made while a request is pending is dropped, not queued; only the next change
        // after the request ends sends a new one.
        if (!suggesting) {
            suggesting = true;
            addSubscription(
                    bindLifecycle(
                            SuggestApiFactory.getInstance().setConfig(ApiConfig.getInstance()).create(SuggestService.class).suggest(
                                    keyWord, 1, 10
                            ).subscribeOn(Schedulers.io())
                    ).doOnTerminate(new Action0() {
                                // Clears the flag on both success and error so later typing can
                                // request again.
                                @Override
                                public void call() {
                                    suggesting = false;
                                }
                            }
                    ).subscribe(new Action1<List<WordSuggestion>>() {
                        @Override
                        public void call(List<WordSuggestion> items) {
                            // Results are shown only if the box still holds the text they were
                            // requested for. Example: "ca" is sent, the user types "cat" (skipped
                            // because a request is pending), the reply for "ca" arrives, the text
                            // differs and the list is hidden.
                            if (keyWord.equals(keyWordInput.getText().toString().trim())) {
                                if (items != null && items.size() > 0) {
                                    suggestRecycler.setVisibility(View.VISIBLE);
                                    suggestAdapter.setData(items);
                                } else {
                                    suggestRecycler.setVisibility(View.GONE);
                                }
                            } else {
                                suggestRecycler.setVisibility(View.GONE);
                            }
                        }
                    }, new ErrorAction(getActivity()))
            );
        }
    }

    void trackSearch(String action, String word) {
        HashMap<String, String> properties = new HashMap<>();
        // A missing or empty source falls back to a fixed label, so every tracked event carries a
        // "from" value.
        if (TextUtils.isEmpty(statisticsFrom)) {
            properties.put("from", "其他");
        } else {
            properties.put("from", statisticsFrom);
        }
        // The word is passed as given; callers pass the trimmed keyword that was just searched.
        properties.put("word", word);
        Analytics.getInstance().track(action, properties);
    }
}
