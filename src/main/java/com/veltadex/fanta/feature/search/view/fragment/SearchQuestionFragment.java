/*
 * Shows paged question search results, of type AccountItem, on the shared search screen from
 * SearchDetailFragment. The arguments carry the keyword, a JSON list of earlier questions and a
 * statistics source, and onCreate uses them to seed the pager and choose the load mode. Refresh
 * and load-more both go through requestQuestions, which calls the searchQuestions endpoint. It
 * keeps the pager, load mode and searching flag in step, then fills or extends the
 * QuestionSearchAdapter.
 */
package com.veltadex.fanta.feature.search.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.search.view.adapter.QuestionSearchAdapter;
import com.veltadex.fanta.feature.topic.helper.PagingHelper;
import com.veltadex.sdk.search.AccountSearchApiFactory;
import com.veltadex.sdk.search.api.AccountSearchService;
import com.veltadex.sdk.search.model.AccountItem;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class SearchQuestionFragment extends SearchDetailFragment {

    /**
     * Questions passed in through the arguments for the first screen; null if none were given or
     * the JSON failed to parse.
     */
    private List<AccountItem> questions;

    /**
     * Gives each request its page number and size and records every returned batch through update.
     */
    private PagingHelper<AccountItem> pager;

    public static SearchQuestionFragment newInstance(String keyWord, List<AccountItem> questions, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("arg_key_word", keyWord);
        // The keyword and source keys match the account screen's; the list goes under its own key
        // as a JSON string.
        bundle.putString("arg_question_search_list", new Gson().toJson(questions));
        bundle.putString("arg_statistics_from", from);
        SearchQuestionFragment fragment = new SearchQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyWord = bundle.getString("arg_key_word");
            try {
                String questionsJson = bundle.getString("arg_question_search_list");
                // Gson needs the TypeToken to produce AccountItem elements; a parse failure leaves
                // questions null, and the screen then starts with refresh only.
                questions = new Gson().fromJson(questionsJson, new TypeToken<List<AccountItem>>() {}.getType());
            } catch (Exception exception) {
                //ignore
            }
            statisticsFrom = bundle.getString("arg_statistics_from");
        } else {
            keyWord = null;
            questions = null;
            statisticsFrom = null;
        }
        if (keyWord != null) {
            keyWord = keyWord.trim();
        }
        pager = new PagingHelper<>();
        // Example: keyword "java" with three seeded questions turns on load-more, records them in
        // the pager as a first batch and sets searching, so no automatic refresh follows. A
        // keyword of "  " trims to empty and gives refresh only, even with questions passed in.
        if (!TextUtils.isEmpty(keyWord) && questions != null && questions.size() > 0) {
            setLoadMode(LoadMode.BOTH);
            pager.update(true, questions);
            searching = true;
        } else {
            setLoadMode(LoadMode.REFRESH);
            pager.update(true, null);
            searching = false;
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new QuestionSearchAdapter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        keyWordInput.setHint("搜索问题");
        setKeyWordText(keyWord);
        // Uses the same test as onCreate so the adapter shows seeded questions only when the pager
        // holds them too.
        if (!TextUtils.isEmpty(keyWord) && questions != null && questions.size() > 0) {
            ((QuestionSearchAdapter) adapter).setData(questions);
        }
    }

    @Override
    protected void onRefresh2() {
        // The trimmed box text becomes keyWord only when it is non-empty; otherwise the spinner is
        // stopped and nothing is requested.
        String text = keyWordInput.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            keyWord = text;
            requestQuestions(keyWord, true);
            trackSearch("发送搜索请求", keyWord);
        } else {
            stopLoading();
        }
    }

    @Override
    protected void onLoadMore() {
        // Keeps paging the keyword of the last refresh even if the box has been edited since.
        requestQuestions(keyWord, false);
    }

    /**
     * The pager is updated in doOnNext, ahead of the subscriber, so the page number for the next
     * load-more is already current. A refresh enables load-more only when it returns questions.
     * searching is set when a refresh subscribes and cleared if it fails, so onResume can retry.
     * stopLoading runs whether the request completes or fails.
     */
    private void requestQuestions(final String keyWord, final boolean refresh) {
        addSubscription(
                bindLifecycle(AccountSearchApiFactory.getInstance().setConfig(ApiConfig.getInstance()).create(AccountSearchService.class).searchQuestions(
                        keyWord, null, null, pager.getPage(refresh), pager.getPageSize()
                )).subscribeOn(Schedulers.io()).doOnNext(new Action1<List<AccountItem>>() {
                    @Override
                    public void call(List<AccountItem> questions) {
                        pager.update(refresh, questions);
                        if (refresh) {
                            if (questions != null && questions.size() != 0) {
                                setLoadMode(LoadMode.BOTH);
                            } else {
                                setLoadMode(LoadMode.REFRESH);
                            }
                        }
                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (refresh) {
                            searching = true;
                        }
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            searching = false;
                        }
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                }).subscribe(new Action1<List<AccountItem>>() {
                    @Override
                    public void call(List<AccountItem> questions) {
                        // A refresh always replaces the adapter data, even with nothing returned;
                        // an empty load-more keeps the list and shows a toast instead.
                        if (refresh) {
                            ((QuestionSearchAdapter) adapter).setData(questions);
                        } else if (questions != null && questions.size() != 0) {
                            ((QuestionSearchAdapter) adapter).addData(questions);
                        } else {
                            showToast("没有更多了");
                        }
                    }
                }, new ErrorAction(getActivity()))
        );
    }
}
