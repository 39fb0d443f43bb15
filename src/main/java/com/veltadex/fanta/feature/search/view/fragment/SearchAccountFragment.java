/*
 * Shows paged account search results under the search header that SearchDetailFragment provides.
 * newInstance packs a keyword, a JSON copy of earlier results and a statistics source into the
 * arguments. onCreate unpacks them, seeds the pager and picks the load mode, and initViews puts
 * the keyword and any seeded results on screen. Pull-to-refresh and load-more both go through
 * requestAccounts. It updates the pager, the load mode and the searching flag shared with the base
 * class before the adapter gets the results.
 */
package com.veltadex.fanta.feature.search.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.search.view.adapter.AccountSearchAdapter;
import com.veltadex.fanta.feature.topic.helper.PagingHelper;
import com.veltadex.sdk.search.AccountSearchApiFactory;
import com.veltadex.sdk.search.api.AccountSearchService;
import com.veltadex.sdk.search.model.Account;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class SearchAccountFragment extends SearchDetailFragment {

    /**
     * Results handed in through the arguments, used only to fill the first screen; null when
     * absent or when the JSON could not be parsed.
     */
    private List<Account> accounts;

    /**
     * Supplies the page number and page size for every request, and is told about each batch
     * through update so later load-more requests continue from it.
     */
    private PagingHelper<Account> pager;

    public static SearchAccountFragment newInstance(String keyWord, List<Account> accounts, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("arg_key_word", keyWord);
        // The list travels as a Gson JSON string, so onCreate rebuilds it as new objects; a null
        // list becomes JSON null and comes back as null.
        bundle.putString("arg_account_search_list", new Gson().toJson(accounts));
        bundle.putString("arg_statistics_from", from);
        SearchAccountFragment fragment = new SearchAccountFragment();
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
                String accountsJson = bundle.getString("arg_account_search_list");
                // The TypeToken keeps the generic element type so Gson builds Account objects; if
                // parsing throws, accounts keeps its previous value, which is null on a new
                // fragment.
                accounts = new Gson().fromJson(accountsJson, new TypeToken<List<Account>>() {}.getType());
            } catch (Exception exception) {
                //ignore
            }
            statisticsFrom = bundle.getString("arg_statistics_from");
        } else {
            keyWord = null;
            accounts = null;
            statisticsFrom = null;
        }
        // Trimming makes a keyword of only spaces count as empty in the seeding check below.
        if (keyWord != null) {
            keyWord = keyWord.trim();
        }
        pager = new PagingHelper<>();
        // Seeding needs both a non-empty keyword and at least one result. Example: " cat " with
        // two accounts becomes "cat", load-more is enabled and searching is true, so onResume
        // skips its automatic refresh. With an empty list the pager starts empty, only refresh is
        // allowed, and onResume refreshes 500 ms later.
        if (!TextUtils.isEmpty(keyWord) && accounts != null && accounts.size() > 0) {
            setLoadMode(LoadMode.BOTH);
            pager.update(true, accounts);
            searching = true;
        } else {
            setLoadMode(LoadMode.REFRESH);
            pager.update(true, null);
            searching = false;
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new AccountSearchAdapter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        keyWordInput.setHint("搜索答主");
        setKeyWordText(keyWord);
        // Same condition as in onCreate, so the adapter shows the seeded list only when the pager
        // was seeded with it.
        if (!TextUtils.isEmpty(keyWord) && accounts != null && accounts.size() > 0) {
            ((AccountSearchAdapter) adapter).setData(accounts);
        }
    }

    @Override
    protected void onRefresh2() {
        // Reads the box rather than keyWord so the user's edits are what gets searched; blank text
        // ends the spinner without a request.
        String text = keyWordInput.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            keyWord = text;
            requestAccounts(keyWord, true);
            trackSearch("发送搜索请求", keyWord);
        } else {
            stopLoading();
        }
    }

    @Override
    protected void onLoadMore() {
        // Pages on the keyword of the last refresh, not the current box text, so load-more stays
        // on the same query.
        requestAccounts(keyWord, false);
    }

    /**
     * doOnNext updates the pager before the subscriber sees the batch, so the next getPage already
     * reflects it. On refresh, a non-empty batch enables load-more and an empty one limits the
     * screen to refresh. searching turns true when a refresh subscribes and false if it fails,
     * which lets the next onResume retry. stopLoading runs on both completion and error.
     */
    private void requestAccounts(final String keyWord, final boolean refresh) {
        addSubscription(
                bindLifecycle(AccountSearchApiFactory.getInstance().setConfig(ApiConfig.getInstance()).create(AccountSearchService.class).searchAccounts(
                        keyWord, null, null, pager.getPage(refresh), pager.getPageSize()
                )).subscribeOn(Schedulers.io()).doOnNext(new Action1<List<Account>>() {
                    @Override
                    public void call(List<Account> accounts) {
                        pager.update(refresh, accounts);
                        if (refresh) {
                            if (accounts != null && accounts.size() != 0) {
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
                }).subscribe(new Action1<List<Account>>() {
                    @Override
                    public void call(List<Account> accounts) {
                        // A refresh replaces the list even with an empty batch; an empty load-more
                        // leaves the list as it is and shows a toast.
                        if (refresh) {
                            ((AccountSearchAdapter) adapter).setData(accounts);
                        } else if (accounts != null && accounts.size() != 0) {
                            ((AccountSearchAdapter) adapter).addData(accounts);
                        } else {
                            showToast("没有更多了");
                        }
                    }
                }, new ErrorAction(getActivity()))
        );
    }
}
