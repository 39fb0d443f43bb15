/*
 * Searches one account's answers by keyword inside a swipe-refresh list, and falls back to a
 * keyword question search when a refresh finds no answers. Refresh and load-more both go through
 * loadAnswers, which pages by the adapter's item count. An empty first page hands off to
 * loadSearchResults, which fills the adapter with account items. The fields accountId, keyWord and
 * hasMore are shared between these loads and the lifecycle hooks, and onResume reads pendingFocus
 * and hasMore to choose between focusing the search box and re-running the search. Login events
 * refresh the list, and support events from this page's adapter send a support request.
 */
package com.veltadex.fanta.feature.accounthomepage.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.sdk.api.ApiClient;
import com.veltadex.sdk.api.service.AccountSearchService;
import com.veltadex.sdk.api.service.QuestionSupportApi;
import com.veltadex.sdk.api.model.AccountInfo;
import com.veltadex.sdk.api.model.AccountItem;
import com.veltadex.sdk.api.model.ActionResult;
import com.veltadex.sdk.api.model.AnswerItem;
import com.veltadex.sdk.api.model.DiscussionAnswer;
import com.veltadex.sdk.api.model.SupportParams;
import com.veltadex.fanta.common.loader.AccountLoader;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.accounthomepage.view.adapter.AccountQuestionAdapter;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.ServiceLocator;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.talk.event.TalkEvent;
import com.veltadex.fanta.service.account.AccountSession;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class SearchAccountQuestionFragment extends SwipeRefreshListFragment {

    /**
     * Set in onCreate from "arg_from", or -1 when the fragment has no arguments.
     */
    private int fromSource;
    /**
     * Null when the fragment was created without an account id. Refresh and load-more then only
     * stop loading and send no request.
     */
    private Integer accountId;
    /**
     * Trimmed search text captured at each refresh and reused as-is by load-more, so later pages
     * follow the first page's query even if the box has been edited since.
     */
    private String keyWord;
    /**
     * True until the first onResume, which uses it to show the keyboard instead of refreshing.
     */
    private boolean pendingFocus;
    /**
     * Set true when a refresh returns answers or the fallback search completes, and false after a
     * failed refresh. While it is false, each onResume after the first re-runs the search.
     */
    private boolean hasMore;

    private EditText searchEditText;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newQuestionAdapter();
    }

    /**
     * The id is stored only when non-null, so onCreate can detect its absence with containsKey;
     * getInt alone would turn a missing id into 0.
     */
    public static SearchAccountQuestionFragment newInstance(int fromSource, Integer accountId) {
        Bundle arguments = new Bundle();
        arguments.putInt("arg_from", fromSource);
        if (accountId != null) {
            arguments.putInt("arg_account_id", accountId);
        }
        SearchAccountQuestionFragment fragment = new SearchAccountQuestionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts as refresh-only. loadAnswers switches to BOTH once a refresh returns
        // answers, which enables load-more.
        setLoadMode(LoadMode.REFRESH);
        Bundle arguments = getArguments();
        if (arguments != null) {
            fromSource = arguments.getInt("arg_from");
            if (arguments.containsKey("arg_account_id")) {
                accountId = arguments.getInt("arg_account_id");
            } else {
                accountId = null;
            }
        } else {
            fromSource = -1;
            accountId = null;
        }
        pendingFocus = true;
        hasMore = false;
        // Each login event reloads the list with the current search text. The error handler
        // ignores the error.
        addSubscription(bindToLifecycle(EventBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        onLoginEvent(loginEvent);
                    }

                    private void onLoginEvent(LoginEvent loginEvent) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onError(error);
                    }

                    private void onError(Throwable error) {
                    }
                }));
        // 只处理由本页 adapter 发出的事件
        addSubscription(bindToLifecycle(EventBus.toObservable(TalkEvent.class))
                .filter(new Func1<TalkEvent, Boolean>() {
                    @Override
                    public Boolean call(TalkEvent talkEvent) {
                        // Events carry the hash code of the adapter that raised them, so comparing
                        // it with this fragment's adapter keeps events from other screens out. A
                        // null adapter lets nothing through.
                        return adapter != null && talkEvent.getSourceId() == adapter.hashCode();
                    }
                })
                .subscribe(new Action1<TalkEvent>() {
                    @Override
                    public void call(TalkEvent talkEvent) {
                        onTalkEvent(talkEvent);
                    }

                    private void onTalkEvent(TalkEvent talkEvent) {
                        supportQuestion(talkEvent.getQuestionId(), talkEvent.getAnswerId());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onError(error);
                    }

                    private void onError(Throwable error) {
                    }
                }));
        // The callback passes only the loaded account info on to the adapter, and only if the
        // adapter already exists.
        new AccountLoader(new SoftReference<>(this), new AccountLoader.ListLoadCallback() {
            @Override
            public void onLoaded(AccountInfo accountInfo, List<DiscussionAnswer> answers) {
                if (adapter != null) {
                    ((AccountQuestionAdapter) adapter).setAccountInfo(accountInfo);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search_account_question;
    }

    protected AccountQuestionAdapter newQuestionAdapter() {
        // keyWord is still null here until the first refresh reads the search box.
        return new AccountQuestionAdapter(accountId, keyWord);
    }

    @Override
    protected void initViews() {
        super.initViews();

        searchEditText = (EditText) findView(R.id.edit_text_key_word);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the keyboard's search action starts a search. Returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshData();
                    KeyboardUtils.hideKeyboard(getActivity());
                    handled = true;
                }
                return handled;
            }
        });
        findView(R.id.text_view_cancel).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    // Cancel behaves like the back button of the hosting activity.
                    activity.onBackPressed();
                }
            }
        });

        // The adapter receives the current account session from the service locator as soon as the
        // views exist.
        AccountSession accountSession = ServiceLocator.getAccountSession();
        ((AccountQuestionAdapter) adapter).setAccountSession(accountSession);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume, the search box gets focus and the keyboard opens after a 500 ms
        // timer. The timer is bound to the lifecycle, so it is dropped if the fragment goes away
        // first.
        if (pendingFocus) {
            pendingFocus = false;
            addSubscription(bindToLifecycle(Observable
                    .timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long t) {
                            onFocusTimeout(t);
                        }

                        private void onFocusTimeout(Long t) {
                            searchEditText.requestFocus();
                            KeyboardUtils.showKeyboard(searchEditText, getActivity());
                        }
                    }));
        } else if (!hasMore) {
            addSubscription(bindToLifecycle(Observable
                    .timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long t) {
                            onRefreshTimeout(t);
                        }

                        private void onRefreshTimeout(Long t) {
                            refreshData();
                        }
                    }));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    protected void onRefresh2() {
        // The keyword is taken from the box and pushed to the adapter before the request, so the
        // adapter and the request share the same text.
        keyWord = searchEditText.getText().toString().trim();
        ((AccountQuestionAdapter) adapter).setKeyWord(keyWord);
        // With no account id no request is made, and stopLoading just ends the loading state.
        if (accountId == null) {
            stopLoading();
        } else {
            loadAnswers(accountId, keyWord, true);
        }
    }

    @Override
    protected void onLoadMore() {
        if (accountId == null) {
            stopLoading();
        } else {
            loadAnswers(accountId, keyWord, false);
        }
    }

    private void loadAnswers(final Integer accountId, final String keyWord, final boolean refresh) {
        // A refresh starts at offset 0, while load-more continues from the number of items already
        // in the adapter. For example, with 20 items shown the next request asks for 20 more
        // starting at offset 20.
        Integer offset = refresh ? 0 : ((AccountQuestionAdapter) adapter).getItems().size();
        AccountSearchService accountSearchService = ApiClient.getInstance().setConfig(ApiConfig.getDefault()).create(AccountSearchService.class);
        Observable<List<AnswerItem>> source = accountSearchService.searchAnswers(accountId, keyWord, offset, 20, null, null);
        addSubscription(bindToLifecycle(source
                .subscribeOn(Schedulers.io()))
                .doOnNext(new Action1<List<AnswerItem>>() {
                    @Override
                    public void call(List<AnswerItem> answers) {
                        onAnswers(answers);
                    }

                    private void onAnswers(List<AnswerItem> answers) {
                        if (refresh) {
                            // On an empty or null first page, loadSearchResults becomes
                            // responsible for stopping the loading state. The empty list still
                            // reaches setAnswers in the subscriber below.
                            if (answers == null || answers.size() == 0) {
                                // 没有回答时改为搜索结果
                                setLoadMode(LoadMode.REFRESH);
                                loadSearchResults(keyWord);
                            } else {
                                // A non-empty first page enables load-more and marks results as
                                // present.
                                setLoadMode(LoadMode.BOTH);
                                hasMore = true;
                                stopLoading();
                            }
                        } else {
                            stopLoading();
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onError(error);
                    }

                    private void onError(Throwable error) {
                        if (refresh) {
                            // A failed refresh clears hasMore so the next onResume tries again,
                            // while a failed load-more leaves it unchanged. The error then also
                            // reaches the ErrorAction below.
                            hasMore = false;
                        }
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<AnswerItem>>() {
                    @Override
                    public void call(List<AnswerItem> answers) {
                        onList(answers);
                    }

                    private void onList(List<AnswerItem> answers) {
                        if (refresh) {
                            ((AccountQuestionAdapter) adapter).setAnswers(answers);
                        } else {
                            // An empty later page is taken as the end of the list and only shows a
                            // toast, leaving the existing answers in place.
                            if (answers == null || answers.size() == 0) {
                                showToast("没有更多了");
                            } else {
                                ((AccountQuestionAdapter) adapter).addAnswers(answers);
                            }
                        }
                    }
                }, new ErrorAction(getActivity())));

    }

    private void loadSearchResults(String keyWord) {
        AccountSearchService accountSearchService = ApiClient.getInstance().setConfig(ApiConfig.getDefault()).create(AccountSearchService.class);
        // This search uses only the keyword, not the account id.
        Observable<List<AccountItem>> source = accountSearchService.searchQuestions(keyWord, null, null, 1, 20);
        addSubscription(bindToLifecycle(source
                .subscribeOn(Schedulers.io()))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        hasMore = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onError(error);
                    }

                    private void onError(Throwable error) {
                        // A failed fallback search clears hasMore, so the next onResume runs the
                        // search again.
                        hasMore = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<AccountItem>>() {
                    @Override
                    public void call(List<AccountItem> accountItems) {
                        onQuestions(accountItems);
                    }

                    private void onQuestions(List<AccountItem> accountItems) {
                        ((AccountQuestionAdapter) adapter).setAccountItems(accountItems);
                    }
                }, new ErrorAction(getActivity())));
    }

    private void supportQuestion(final String questionId, final String answerId) {
        // An empty question id sends nothing.
        if (!TextUtils.isEmpty(questionId)) {
            SupportParams params = new SupportParams();
            params.setType("support");
            // The request is built from questionId alone, with the type set to "support".
            Observable<ActionResult> supportResult = ApiClient.getInstance().setConfig(ApiConfig.getDefault()).create(QuestionSupportApi.class)
                    .supportQuestion(null, questionId, params)
                    .subscribeOn(Schedulers.io());
            addSubscription(bindToLifecycle(supportResult)
                    .subscribe(new Action1<ActionResult>() {
                        @Override
                        public void call(ActionResult actionResult) {
                            onSupported(actionResult);
                        }

                        private void onSupported(ActionResult actionResult) {
                            // On success the answer id is marked as supported in the adapter; the
                            // request itself never used that id.
                            if (adapter != null) {
                                ((AccountQuestionAdapter) adapter).markSupported(answerId);
                            }
                        }
                    }, new ErrorAction(getActivity())));
        }
    }
}
