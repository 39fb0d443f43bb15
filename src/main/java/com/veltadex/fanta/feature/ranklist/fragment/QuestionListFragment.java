/*
 * Lists questions from RankApi in one of two modes, read once in onCreate from ApiHostConfig: the
 * limited-free list or the question ranking list, each fed to its own setter on a QuestionAdapter.
 * A refresh starts on the first onResume or through Refreshable.reload. It checks for an attached
 * activity and a network, then loads offset 0 with 20 items. Load-more requests 20 more, starting
 * at the adapter's current item count, and appends them. Both paths run on the io scheduler and
 * deliver on the main thread, and every branch ends with stopLoading.
 */
package com.veltadex.fanta.feature.ranklist.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.veltadex.api.ranking.ApiClient;
import com.veltadex.api.ranking.api.RankApi;
import com.veltadex.api.ranking.model.LimitedFreeQuestion;
import com.veltadex.api.ranking.model.QuestionRankItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.NetworkUtils;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.config.ApiHostConfig;
import com.veltadex.fanta.feature.ranklist.adapter.QuestionAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QuestionListFragment extends SwipeRefreshListFragment implements Refreshable {

    /**
     * Separates the first onResume, which loads data, from later ones, which only redraw.
     */
    private boolean firstLoad = true;

    /**
     * Cached from ApiHostConfig in onCreate, so a mode change elsewhere reaches this fragment only
     * once it is recreated. Refresh and load-more both branch on it, so they always page through
     * the same endpoint.
     */
    private boolean limitedFree = false;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createQuestionAdapter();
    }

    public static QuestionListFragment newInstance() {
        return new QuestionListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limitedFree = ApiHostConfig.isLimitedFreeMode();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_question_list;
    }

    /**
     * The force flag is ignored. Every reload runs a full refresh, including the one
     * RankListFragment issues on each page selection.
     */
    @Override
    public void reload(boolean force) {
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On later resumes the existing rows are only rebound with notifyDataSetChanged, without a
        // network request.
        if (firstLoad) {
            firstLoad = false;
            refreshData();
        } else {
            ((QuestionAdapter) adapter).notifyDataSetChanged();
        }
    }

    protected QuestionAdapter createQuestionAdapter() {
        return new QuestionAdapter();
    }

    @Override
    protected void onRefresh2() {
        // A detached fragment has no activity to check connectivity with, so the refresh just ends
        // the loading state.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            stopLoading();
            return;
        }
        // Without a network a toast is shown and no request is made, leaving the current list
        // unchanged.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showToast("\u624b\u673a\u6ca1\u6709\u8fde\u63a5\u7f51\u7edc,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
            stopLoading();
            return;
        }
        if (limitedFree) {
            // Refresh always starts at offset 0 with a page of 20 and replaces the adapter's
            // limited-free list. Errors only end the loading state.
            bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getDefault()).createService(RankApi.class)
                    .getLimitedFreeQuestions(0, 20, null, null))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<LimitedFreeQuestion>>() {
                        @Override
                        public void call(List<LimitedFreeQuestion> questionRankItems) {
                            ((QuestionAdapter) adapter).setLimitedFreeQuestions(questionRankItems);
                            QuestionListFragment.this.stopLoading();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            QuestionListFragment.this.stopLoading();
                        }
                    });
        } else {
            // Same request shape for the ranking list. setQuestionRankItems replaces whatever the
            // adapter held.
            bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getDefault()).createService(RankApi.class)
                    .getQuestionRankList(0, 20, null, null))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<QuestionRankItem>>() {
                        @Override
                        public void call(List<QuestionRankItem> questionRankItems) {
                            ((QuestionAdapter) adapter).setQuestionRankItems(questionRankItems);
                            QuestionListFragment.this.stopLoading();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            QuestionListFragment.this.stopLoading();
                        }
                    });
        }
    }

    @Override
    protected void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast("\u624b\u673a\u6ca1\u6709\u8fde\u63a5\u7f51\u7edc,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
            stopLoading();
            return;
        }
        if (limitedFree) {
            // The offset is the adapter's current item count. After a refresh that returned 20
            // items this asks for items from 20, and after a further full page it asks from 40.
            bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getDefault()).createService(RankApi.class)
                    .getLimitedFreeQuestions(((QuestionAdapter) adapter).getItemCount(), 20, null, null))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<LimitedFreeQuestion>>() {
                        @Override
                        public void call(List<LimitedFreeQuestion> questionRankItems) {
                            // A null or empty page is treated as the end of the list: a toast is
                            // shown and nothing is appended. The item count is unchanged, so the
                            // next load-more repeats the same offset.
                            if (questionRankItems == null || questionRankItems.size() == 0) {
                                showToast("\u6ca1\u6709\u66f4\u591a\u4e86");
                            } else {
                                ((QuestionAdapter) adapter).addLimitedFreeQuestions(questionRankItems);
                            }
                            QuestionListFragment.this.stopLoading();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            QuestionListFragment.this.stopLoading();
                        }
                    });
        } else {
            // Ranking-list paging mirrors the limited-free branch, with the offset again taken
            // from getItemCount.
            bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getDefault()).createService(RankApi.class)
                    .getQuestionRankList(((QuestionAdapter) adapter).getItemCount(), 20, null, null))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<QuestionRankItem>>() {
                        @Override
                        public void call(List<QuestionRankItem> questionRankItems) {
                            if (questionRankItems == null || questionRankItems.size() == 0) {
                                showToast("\u6ca1\u6709\u66f4\u591a\u4e86");
                            } else {
                                ((QuestionAdapter) adapter).addQuestionRankItems(questionRankItems);
                            }
                            QuestionListFragment.this.stopLoading();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            QuestionListFragment.this.stopLoading();
                        }
                    });
        }
    }
}
