/*
 * Question search built on the shared search screen. The arguments carry a keyword, an optional
 * Gson-encoded list of preloaded results and a statistics source. With a keyword and a non-empty
 * preload, the list shows at once, paging is enabled and initialLoaded is true, so the base skips
 * its first refresh. Otherwise only refresh is allowed, and the base's onResume triggers the first
 * load. A refresh reads the box text while load-more reuses the saved keyWord, and the results
 * replace or extend the DataList the adapter displays.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.ReplyItem;
import com.veltadex.api.service5.SearchService;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.accounthomepagesearch.view.adapter.SearchDetailAdapter;
import com.veltadex.fanta.feature.common.storage.PageCounter;

import java.util.List;

import rx.functions.Action1;

public final class SearchQuestionFragment extends SearchDetailFragment {

    public static SearchQuestionFragment newInstance(String keyWord, List<ReplyItem> questionSearchList, String statisticsFrom) {
        Bundle bundle = new Bundle();
        bundle.putString("key-word", keyWord);
        // The list is stored as a JSON string and parsed back in onRestoreState.
        bundle.putString("question-search-list", new Gson().toJson(questionSearchList));
        bundle.putString("statistics-from", statisticsFrom);
        SearchQuestionFragment fragment = new SearchQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The same instance is handed to the adapter, so setItems or addItems followed by
     * refreshAdapter updates what is shown.
     */
    private DataList<ReplyItem> questionList;

    private PageCounter<ReplyItem> pagingHelper;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return buildAdapter();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        List<ReplyItem> questionSearchList = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyWord = bundle.getString("key-word");
            try {
                // A parse failure is swallowed and leaves the list null, which is handled like
                // having no preload.
                questionSearchList = new Gson().fromJson(bundle.getString("question-search-list"),new TypeToken<List<ReplyItem>>(){}.getType());
            } catch (Exception e) {
            }
            statisticsFrom = bundle.getString("statistics-from");
        } else {
            keyWord = null;
            statisticsFrom = null;
        }
        if(keyWord!=null){
            // Trimmed so it compares like the trimmed box text used in onRefreshStart.
            keyWord = keyWord.trim();
        }
        questionList = new DataList<>();
        questionList.setItems(questionSearchList);
        pagingHelper = new PageCounter<>();
        if(!TextUtils.isEmpty(keyWord) && questionSearchList!=null && questionSearchList.size()>0){
            setLoadMode("both");
            // Passes the preloaded items to the page counter as a refreshed page, so load-more
            // continues from there.
            pagingHelper.updatePage(true,questionSearchList);
            initialLoaded = true;
        }else{
            setLoadMode("refresh");
            pagingHelper.updatePage(true, null);
            initialLoaded = false;
        }
    }

    protected SearchDetailAdapter buildAdapter() {
        return new SearchDetailAdapter(questionList);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        keyWordEditText.setHint("搜索问题");
        // Shows the restored keyword without starting a suggestion fetch.
        fillKeyWord(keyWord);
    }

    protected final void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((SearchDetailAdapter) adapter).refresh();
        }
    }

    @Override
    protected void onRefreshStart() {
        String text = keyWordEditText.getText().toString().trim();
        if(!TextUtils.isEmpty(text)){
            keyWord = text;
            loadQuestions(keyWord,true);
        }else{
            // A blank box ends the refresh indicator without a request and leaves keyWord at its
            // last value.
            stopLoading();
        }
    }

    @Override
    protected void onLoadMoreStart() {
        // Uses the keyword saved at the last refresh, not the current box text, so paging stays on
        // the same query after the box is edited.
        loadQuestions(keyWord,false);
    }

    private void loadQuestions(final String keyWord, final boolean refresh) {
        // pagingHelper.nextPage(refresh) chooses the page when the request is built; updatePage
        // records each response in doOnNext.
        addSubscription(bindLifecycle(HeaderRetrofitClient.getInstance().createService(SearchService.class)
                .searchQuestions(keyWord,null,null,pagingHelper.nextPage(refresh),pagingHelper.getPageSize()))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new Action1<List<ReplyItem>>() {
                    @Override
                    public void call(List<ReplyItem> replyItemList) {
                        pagingHelper.updatePage(refresh, replyItemList);
                        if(refresh){
                            // An empty first page switches to refresh-only mode, which turns off
                            // load-more.
                            if(ListUtils.isEmpty(replyItemList)){
                                setLoadMode("refresh");
                            }else{
                                setLoadMode("both");
                            }
                        }
                    }
                }).doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Only a refresh changes initialLoaded. A failed refresh sets it back to
                        // false, so the base's onResume retries.
                        if(refresh){
                            initialLoaded = true;
                            setRequestSuccess(true);
                        }
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if(refresh){
                            initialLoaded = false;
                            setRequestSuccess(false);
                        }
                    }
                }).doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Stops the loading indicator after either success or error.
                        stopLoading();
                    }
                }).subscribe(new Action1<List<ReplyItem>>() {
                    @Override
                    public void call(final List<ReplyItem> replyItemList) {
                        if (questionList != null) {
                            if(refresh){
                                questionList.setItems(replyItemList);
                                refreshAdapter();
                            }else{
                                // An empty extra page shows a short toast and leaves the list
                                // unchanged; the adapter is refreshed only when addItems returns
                                // true.
                                if (ListUtils.isEmpty(replyItemList)) {
                                    showShortToast((CharSequence) "没有更多了");
                                } else if (questionList.addItems(replyItemList)) {
                                    refreshAdapter();
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

}
