/*
 * Shows speech search results for a keyword, and can start from a list the caller hands over
 * instead of fetching one. newInstance packs the keyword, the list as Gson JSON and the page
 * source into the arguments. onCreate unpacks them, seeds the PagingHelper and picks the load
 * mode, and initViews shows any preloaded list. A pull-to-refresh reads the input box and runs
 * search for a fresh page, and load-more reuses the stored keyword and appends. Each response
 * updates the paginator, the load mode and the searching flag before the adapter is replaced or
 * extended.
 */
package com.veltadex.fanta.feature.search.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.speech.model.SpeechShare;
import com.veltadex.api.speech.service.SearchService;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.search.view.adapter.SearchSpeechAdapter;
import com.veltadex.fanta.feature.topic.helper.PagingHelper;

import java.lang.reflect.Type;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class SearchSpeechFragment extends SearchDetailFragment {

    /**
     * Argument key words.
     * type: string
     */
    private static final String ARG_KEY_WORD = "arg_key_word";

    /**
     * Instantiate a new fragment.
     *
     * @param keyWord 要搜索的关键词
     * @param speechList 要展示的小讲列表
     * @param statisticsFrom 页面来源
     */
    public static SearchSpeechFragment newInstance(String keyWord, List<SpeechShare> speechList, String statisticsFrom) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY_WORD, keyWord);
        // The list travels as a JSON string and onCreate parses it back with a matching TypeToken.
        args.putString("arg_speech_simple_list", new Gson().toJson(speechList));
        args.putString("arg_statistics_from", statisticsFrom);
        SearchSpeechFragment fragment = new SearchSpeechFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Preloaded results from the arguments; null when absent or unparsable, and then the fragment
     * starts empty and waits for a refresh.
     */
    private List<SpeechShare> speechList;

    private PagingHelper<SpeechShare> paginator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            this.keyWord = args.getString(ARG_KEY_WORD);
            // 解析传入的小讲列表
            try {
                Gson gson = new Gson();
                String json = args.getString("arg_speech_simple_list");
                // The anonymous TypeToken subclass keeps the generic List<SpeechShare> type, so
                // Gson builds SpeechShare elements rather than plain maps.
                Type speechListType = new TypeToken<List<SpeechShare>>() {
                }.getType();
                this.speechList = gson.fromJson(json, speechListType);
            } catch (Exception e) {
                // a malformed list is ignored
            }
            this.statisticsFrom = args.getString("arg_statistics_from");
        } else {
            this.keyWord = null;
            this.speechList = null;
            this.statisticsFrom = null;
        }

        // After trimming, a keyword of only spaces is empty, fails the TextUtils.isEmpty test
        // below, and so no preloaded list is used.
        if (this.keyWord != null) {
            this.keyWord = this.keyWord.trim();
        }

        this.paginator = new PagingHelper<>();

        // Preloaded mode needs a non-empty keyword and at least one item: load-more is then
        // enabled and the paginator is seeded as if the list were a refresh result. Otherwise only
        // refresh is allowed and the paginator starts from an empty refresh. initViews repeats
        // this test, so the two must stay in step.
        if (!TextUtils.isEmpty(this.keyWord) && this.speechList != null && this.speechList.size() > 0) {
            this.setLoadMode(LoadMode.BOTH);
            this.paginator.update(true, this.speechList);
            this.searching = true;
        } else {
            this.setLoadMode(LoadMode.REFRESH);
            this.paginator.update(true, null);
            this.searching = false;
        }

    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new SearchSpeechAdapter();
    }

    @Override
    protected void initViews() {
        super.initViews();

        this.keyWordInput.setHint("搜索小讲");
        this.setKeyWordText(this.keyWord);

        if (!TextUtils.isEmpty(this.keyWord) && this.speechList != null && this.speechList.size() > 0) {
            ((SearchSpeechAdapter) this.adapter).setSpeeches(this.speechList);
        }

    }

    @Override
    protected void onRefresh2() {
        // The box text, not the stored keyword, drives a refresh, so an edited query replaces
        // keyWord; an empty box only ends the loading indicator and sends no request.
        String keyWord = this.keyWordInput.getText().toString().trim();
        if (!TextUtils.isEmpty(keyWord)) {
            this.keyWord = keyWord;
            this.search(this.keyWord, true);
            this.trackSearch("发送搜索请求", this.keyWord);
        } else {
            stopLoading();
        }
    }

    @Override
    protected void onLoadMore() {
        // Load-more continues with the keyword last stored by a refresh or taken from the
        // arguments, not with whatever is typed now.
        this.search(this.keyWord, false);
    }

    private void search(final String keyWord, final boolean refresh) {
        // getOffset(refresh) lets the paginator choose the offset for a new search or for the next
        // page; the two middle filters are sent as null.
        this.addSubscription(this.bindLifecycle(ApiClient.getInstance()
                .withConfig(ApiConfig.getInstance())
                .create(SearchService.class)
                .searchSpeeches(keyWord, null, null, this.paginator.getOffset(refresh), this.paginator.getPageSize()))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<List<SpeechShare>>() {

                    @Override
                    public void call(List<SpeechShare> speeches) {
                        // 更新列表分页状态
                        paginator.update(refresh, speeches);
                        // 更新加载列表显示模式
                        if (refresh) {
                            // An empty refresh page turns load-more off, and a non-empty one turns
                            // it back on; load-more pages leave the mode unchanged.
                            if (speeches == null || speeches.size() == 0) {
                                setLoadMode(LoadMode.REFRESH);
                            } else {
                                setLoadMode(LoadMode.BOTH);
                            }
                        } // load more 时无需更新
                    }

                })
                .doOnCompleted(new Action0() {

                    @Override
                    public void call() {
                        // 更新搜索状态
                        if (refresh) {
                            // Only refreshes touch searching: true after one completes, false when
                            // one fails.
                            searching = true;
                        }
                    }

                })
                .doOnError(new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        // 更新搜索状态
                        if (refresh) {
                            searching = false;
                        }
                    }

                })
                .doAfterTerminate(new Action0() {

                    @Override
                    public void call() {
                        // Runs after both completion and error, so the loading indicator stops
                        // either way.
                        stopLoading();
                    }

                })
                .subscribe(new Action1<List<SpeechShare>>() {

                    @Override
                    public void call(List<SpeechShare> speeches) {
                        // A refresh replaces the adapter contents even with an empty list, while
                        // an empty load-more page only shows a toast.
                        if (refresh) {
                            ((SearchSpeechAdapter) adapter).setSpeeches(speeches);
                        } else {
                            if (speeches == null || speeches.size() == 0) {
                                showToast("没有更多了");
                            } else {
                                ((SearchSpeechAdapter) adapter).addSpeeches(speeches);
                            }
                        }
                    }

                }, new ErrorAction(this.getActivity())));

    }

}
