/*
 * Shows a keyword search over one account's questions, with a swipe-to-refresh list and paging.
 * The account id comes from the fragment arguments. A refresh zips a paged account-question
 * request with a fixed first-page searchQuestions request, and both lists go into a
 * HomepageSearchResult that the adapter shares. Load-more appends further pages of account
 * questions only. Login and matching like events refresh or patch that shared result. The result
 * and PageCounter are saved and restored as JSON strings, so both must stay Gson-serialisable.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.AudioPurchaseInfo;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.OpinionBody;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.model6.QuestionInfo;
import com.veltadex.api.model6.ReplyItem;
import com.veltadex.api.service5.AnswerService;
import com.veltadex.api.service5.SearchService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.ListenToQuestionHelper;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.accounthomepagesearch.model.HomepageSearchResult;
import com.veltadex.fanta.feature.accounthomepagesearch.view.adapter.QuestionSearchAdapter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.analytics.event.SearchEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.talk.event.LikeEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;

public final class SearchAccountQuestionFragment extends FDSwipeRefreshListFragment {

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createQuestionSearchAdapter();
    }

    /**
     * Runs on every restore, with or without saved state; the account id is always re-read from
     * the arguments, never from the saved bundle.
     */
    @Override
    protected void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        // Gives a default mode; the saved-state branch below overwrites it with the saved value.
        setLoadMode("refresh");
        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no "account-id" argument, accountId stays null, and onRefreshStart and
            // onLoadMoreStart then only stop the loading indicator without any request.
            if (arguments.containsKey("account-id")) {
                accountId = arguments.getInt("account-id");
            } else {
                accountId = null;
            }
        } else {
            accountId = null;
        }
        // With no saved bundle, the fragment starts from an empty result, a fresh pager and no
        // successful refresh, so requestFocusOrRefresh retries once a keyword exists.
        if (bundle == null) {
            setLoadMode("refresh");
            refreshSucceeded = false;
            dataHelper = new HomepageSearchResult();
            pagerHelper = new PageCounter<>();
        } else {
            Gson gson = new Gson();
            setLoadMode(bundle.getString("mode", "refresh"));
            refreshSucceeded = bundle.getBoolean("refresh-data-successfully-for-last-time", false);
            // A missing string makes Gson return null and malformed JSON throws
            // JsonSyntaxException; both paths end with a new empty HomepageSearchResult from the
            // finally block.
            try {
                dataHelper = gson.fromJson(bundle.getString("data-helper"), new TypeToken<HomepageSearchResult>() {}.getType());
            } catch (JsonSyntaxException e) {
                if (dataHelper == null)
                    dataHelper = new HomepageSearchResult();
            } finally {
                if (dataHelper == null)
                    dataHelper = new HomepageSearchResult();
            }
            // Same fallback for the pager: an absent or unreadable saved value yields a new
            // PageCounter instead of null.
            try {
                pagerHelper = gson.fromJson(bundle.getString("pager-helper"), new TypeToken<PageCounter<QuestionInfo>>() {}.getType());
            } catch (JsonSyntaxException e) {
                if (pagerHelper == null)
                    pagerHelper = new PageCounter<>();
            } finally {
                if (pagerHelper == null)
                    pagerHelper = new PageCounter<>();
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // A login event re-runs the search with the current text.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(LikeEvent.class))
                .filter(new Func1<LikeEvent, Boolean>() {
                    @Override
                    public Boolean call(LikeEvent likeEvent) {
                        // Only like events tagged with this fragment's identity hash get through;
                        // the same hash is handed to the adapter in createQuestionSearchAdapter,
                        // so likes raised from other pages are ignored.
                        return likeEvent.getPageHash() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<LikeEvent>() {
                    @Override
                    public void call(LikeEvent likeEvent) {
                        likeAnswer(likeEvent.getAnswerId(), likeEvent.getSearchWord());
                    }
                }, new IgnoreThrowableAction()));
        new ListenToQuestionHelper(this, new ListenToQuestionHelper.QuestionLoadListener() {
            @Override
            public void onQuestionLoaded(QuestionDetail questionDetail, List<AudioPurchaseInfo> allGift) {
                // dataHelper is null after releaseResources, so late callbacks are dropped.
                if (dataHelper != null) {
                    // The list is redrawn only when updateAnswer returns true.
                    if (dataHelper.updateAnswer(questionDetail))
                        refreshAdapter();
                }
            }
        });
    }

    protected QuestionSearchAdapter createQuestionSearchAdapter() {
        // The adapter gets the same HomepageSearchResult instance, so the in-place changes made by
        // setItems, addItems, updateAnswer and increaseCountFor show up after refreshAdapter.
        return new QuestionSearchAdapter(accountId, dataHelper, getIdentityHash(), tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        keyWordEditText = (EditText) findView(R.id.edit_text_key_word);
        keyWordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refresh();
                    KeyboardUtils.hideKeyboardFromWindow(getActivity());
                    ReferrerTracker referrerTracker = new ReferrerTracker();
                    referrerTracker.setScene("搜索", "答主页搜索结果");
                    referrerTracker.clearScene();
                    referrerTracker.clearOwner();
                    // Uses the same trimmed text that refresh sends through onRefreshStart.
                    referrerTracker.setContentIdAndContent("", keyWordEditText.getText().toString().trim());
                    SearchEvents.trackSearchSubmit("搜索", null, null, keyWordEditText.getText().toString().trim(), false, false);
                    return true;
                }
                return false;
            }
        });
        TextView cancelTextView = (TextView) findView(R.id.text_view_cancel);
        ExposureEvents.trackView(cancelTextView, tracker);
        cancelTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The cancel label leaves the search page.
                goBack();
            }
        });
    }

    /**
     * This is a no-op while the list view or adapter is absent, such as after the view is torn
     * down, so network callbacks can call it at any time.
     */
    private void refreshAdapter() {
        if (recyclerView != null) {
            if (adapter != null) {
                ((QuestionSearchAdapter) adapter).refresh();
            }
        }
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Drops the view reference; onRefreshStart and requestFocusOrRefresh read keyWordEditText,
        // so they expect the view to exist.
        keyWordEditText = null;
    }

    private EditText keyWordEditText;
    /**
     * Holds the last successful keyword, the account-question items and the second search list;
     * set to null in releaseResources.
     */
    private HomepageSearchResult dataHelper;
    /**
     * Tracks the paging offset and page size; nextPage is read before a request and updatePage
     * after it, with true for a refresh and false for load-more.
     */
    private PageCounter<QuestionInfo> pagerHelper;
    /**
     * True only after a refresh completes without error; it survives saved state and decides
     * whether showing the page retries the search.
     */
    private boolean refreshSucceeded;
    /**
     * Null when the arguments carry no account id, which turns refresh and load-more into no-ops.
     */
    private Integer accountId;

    /**
     * If no keyword has been searched yet, focus goes to the input and the keyboard opens. If a
     * keyword exists but the last refresh failed or never finished, the search is retried.
     * Otherwise the restored results are left as they are. Both actions go through a zero-delay
     * timer bound to the lifecycle instead of running inline.
     */
    private void requestFocusOrRefresh() {
        if (TextUtils.isEmpty(dataHelper.getKeyWord())) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            keyWordEditText.requestFocus();
                            KeyboardUtils.showKeyboard(getActivity(), keyWordEditText);
                        }
                    }, new IgnoreThrowableAction()));
        } else if (!refreshSucceeded) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Showing is handled in two places: here on resume when already visible, and in
        // onFragmentShow. The player entry is suspended in both and resumed in the matching
        // onPause or onFragmentHide.
        if (isVisible()) {
            requestFocusOrRefresh();
            PlayerEntryController.getInstance().suspend();
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        requestFocusOrRefresh();
        PlayerEntryController.getInstance().suspend();
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        PlayerEntryController.getInstance().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisible())
            PlayerEntryController.getInstance().resume();
    }

    @Override
    protected void onRefreshStart() {
        if (accountId == null) {
            stopLoading();
        } else {
            // Refresh searches the text now in the input box. Load-more instead uses the stored
            // keyword, so paging continues the last successful search even if the box was edited
            // since.
            searchAll(keyWordEditText.getText().toString().trim());
        }
    }

    @Override
    protected void onLoadMoreStart() {
        if (accountId != null && dataHelper != null) {
            loadMoreResults(dataHelper.getKeyWord());
        } else {
            stopLoading();
        }
    }

    /**
     * The offset and limit come from pagerHelper; the request is subscribed on the io scheduler.
     */
    private Observable<List<QuestionInfo>> requestQuestions(@NonNull Integer accountId, String keyword, Integer offset, Integer limit) {
        return HeaderRetrofitClient.getInstance().createService(SearchService.class)
                .searchAccountQuestions(accountId, keyword, null, null, offset, limit)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Always asks for page 1 with 20 items, so this list never pages.
     */
    private Observable<List<ReplyItem>> requestAccounts(String keyword) {
        return HeaderRetrofitClient.getInstance().createService(SearchService.class)
                .searchQuestions(keyword, null, null, 1, 20)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    private void searchAll(final String keyword) {
        // Both requests run together, and zip pairs their single results. If either fails, the
        // error path runs and nothing is stored, so the previous results stay. Note that
        // pagerHelper.nextPage(true) is evaluated when this method is called, before either
        // request starts.
        addSubscription(bindLifecycle(Observable.zip(
                requestQuestions(accountId, keyword, pagerHelper.nextPage(true), pagerHelper.getPageSize()),
                requestAccounts(keyword),
                new Func2<List<QuestionInfo>, List<ReplyItem>, Pair<List<QuestionInfo>, List<ReplyItem>>>() {
                    @Override
                    public Pair<List<QuestionInfo>, List<ReplyItem>> call(List<QuestionInfo> questions, List<ReplyItem> accounts) {
                        return new Pair<>(questions, accounts);
                    }
                })
        ).doOnNext(new Action1<Pair<List<QuestionInfo>, List<ReplyItem>>>() {
            @Override
            public void call(Pair<List<QuestionInfo>, List<ReplyItem>> questionsAndAccounts) {
                // A non-empty first page enables both refresh and load-more. An empty one, for
                // example a keyword with no matches, leaves refresh only.
                pagerHelper.updatePage(true, questionsAndAccounts.getFirst());
                if (!ListUtils.isEmpty(questionsAndAccounts.getFirst())) {
                    setLoadMode("both");
                } else {
                    setLoadMode("refresh");
                }
            }
        }).doOnCompleted(new Action0() {
            @Override
            public void call() {
                // Success is set only on completion, after the pair has been delivered.
                refreshSucceeded = true;
                setRequestSuccess(true);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                refreshSucceeded = false;
                setRequestSuccess(false);
            }
        }).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                // Runs after success or error, so the spinner always stops.
                stopLoading();
            }
        }).subscribe(new Action1<Pair<List<QuestionInfo>, List<ReplyItem>>>() {
            @Override
            public void call(Pair<List<QuestionInfo>, List<ReplyItem>> questionsAndAccounts) {
                if (dataHelper != null) {
                    // The keyword is stored only here, on success, which is why load-more always
                    // pages the last search that succeeded. setItems replaces the earlier items
                    // rather than appending to them.
                    dataHelper.setKeyWord(keyword);
                    dataHelper.setItems(questionsAndAccounts.getFirst());
                    dataHelper.setQuestionSearchList(questionsAndAccounts.getSecond());
                    refreshAdapter();
                }
            }
        }, new ToastHttpErrorHandler(this)));
    }

    private void loadMoreResults(String searchWord) {
        // The offset comes from nextPage(false), and updatePage(false, ...) advances it only once
        // a page arrives. The load mode is not changed here, so load-more stays offered even after
        // an empty page.
        addSubscription(bindLifecycle(
                requestQuestions(accountId, searchWord, pagerHelper.nextPage(false), pagerHelper.getPageSize()))
                .doOnNext(new Action1<List<QuestionInfo>>() {
                    @Override
                    public void call(List<QuestionInfo> questions) {
                        pagerHelper.updatePage(false, questions);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<QuestionInfo>>() {
                    @Override
                    public void call(List<QuestionInfo> questions) {
                        if (dataHelper != null) {
                            if (ListUtils.isEmpty(questions)) {
                                // An empty page shows a short toast and leaves the list unchanged.
                                showShortToast("没有更多了");
                            } else {
                                // The list is redrawn only when addItems returns true.
                                if (dataHelper.addItems(questions))
                                    refreshAdapter();
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * A null or empty answer id sends nothing. Otherwise a "support" opinion is posted, and only
     * after the server replies is the local count bumped. The count is keyed by the search word
     * from the event, not by the answer id.
     */
    private void likeAnswer(String answerId, final String searchWord) {
        if (!TextUtils.isEmpty(answerId)) {
            OpinionBody opinionBody = new OpinionBody();
            opinionBody.setOpinion("support");
            addSubscription(bindLifecycle(HeaderRetrofitClient.getInstance()
                    .createService(AnswerService.class)
                    .voteAnswer(null, answerId, opinionBody)
                    .subscribeOn(rx.schedulers.Schedulers.io()))
                    .subscribe(new Action1<OkResponse>() {
                        @Override
                        public void call(OkResponse okResponse) {
                            if (dataHelper != null) {
                                // The list is redrawn only when increaseCountFor returns true.
                                if (dataHelper.increaseCountFor(searchWord))
                                    refreshAdapter();
                            }
                        }
                    }, new ToastHttpErrorHandler(this)));
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Writes the same four keys that onRestoreState reads. Both helpers go in as Gson JSON
        // strings.
        super.onSaveState(outState);
        Gson gson = new Gson();
        // The mode is saved from getLoadMode() and read back in onRestoreState under the
        // same key.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            // Clears the shared result before dropping it, so the adapter holding the same
            // instance no longer shows stale items. Later callbacks see null and skip their
            // updates.
            dataHelper.clear();
            dataHelper = null;
        }
    }

    /**
     * Four slide animations: the fade-in and fade-out pair is listed twice.
     */
    private final int[] animIds = {
            R.anim.fragment_fade_in,
            R.anim.fragment_fade_out,
            R.anim.fragment_fade_in,
            R.anim.fragment_fade_out};
    @Override
    public int[] getSlideAnimations() {
        return animIds;
    }

    @Override
    protected int getLayoutId() {
        // The layout must provide edit_text_key_word and text_view_cancel, which initView looks up
        // and uses.
        return R.layout.fragment_search_account_question;
    }
}
