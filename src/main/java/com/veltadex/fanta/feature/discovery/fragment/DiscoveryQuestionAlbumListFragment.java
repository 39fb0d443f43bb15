/*
 * Shows a question-album tab as a swipe-refresh list. A refresh first fetches the album info for
 * the adapter, then the first page of question albums. Scrolling to the end appends further pages
 * starting from the adapter's offset. The page request is started from the info request's
 * termination hook, so it runs even when the info request fails. requestDone records that the info
 * request completed, and loaded is set only when both completed; loaded decides whether resume or
 * tab selection reloads.
 */
package com.veltadex.fanta.feature.discovery.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.veltadex.sdk.service.ApiClient;
import com.veltadex.sdk.service.api.DiscoveryApi;
import com.veltadex.sdk.service.model.QuestionAlbum;
import com.veltadex.sdk.service.model.QuestionAlbumInfo;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.discovery.adapter.QuestionAlbumAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * tab 问题专辑
 */
public final class DiscoveryQuestionAlbumListFragment extends SwipeRefreshListFragment implements Refreshable {

    /**
     * loaded reads true only after both refresh requests of one cycle completed without error.
     * requestDone carries the info request's success to the page's completion handler.
     */
    private boolean loaded, requestDone;

    public static DiscoveryQuestionAlbumListFragment newInstance() {
        return new DiscoveryQuestionAlbumListFragment();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return createQuestionAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaded = false;
        requestDone = false;
    }

    public QuestionAlbumAdapter createQuestionAdapter() {
        return new QuestionAlbumAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume until one full cycle has succeeded.
        if (!loaded) refreshData();
    }


    @Override
    public void onTabChanged(boolean isCurrentTab) {
        Analytics.getInstance().trackPage(getActivity(), "问题专辑tab");
        // Selecting this tab reloads only while not yet loaded; a change away from it reloads
        // unconditionally.
        if (isCurrentTab) {
            if (!loaded) {
                refreshData();
            }
        } else {
            refreshData();
        }
    }

    @Override
    protected void onRefresh2() {
        // Cleared first so that a failed cycle leaves loaded false and later triggers try again.
        loaded = false;
        requestDone = false;
       addSubscription( bindObservable(ApiClient.getInstance().setBaseUrl(ApiConfig.getBaseUrl())
                .create(DiscoveryApi.class)
                .getQuestionAlbumInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Starts the first page after the info request completes or fails; the
                        // page result arrives on the main thread after requestDone has been set
                        // below.
                        loadQuestionPage();
                    }
                })
                .subscribe(new Action1<QuestionAlbumInfo>() {
                    @Override
                    public void call(QuestionAlbumInfo questionAlbumInfo) {
                        ((QuestionAlbumAdapter) adapter).setAlbumInfo(questionAlbumInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Info errors are only printed; requestDone stays false, so this cycle
                        // cannot mark the tab loaded.
                        throwable.printStackTrace();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Runs only when the info request completes without error.
                        requestDone = true;
                    }
                }));
    }

    private void loadQuestionPage() {
        // First page from offset 0, size 20; setAlbums replaces the adapter's albums.
        addSubscription(bindObservable(ApiClient.getInstance().setBaseUrl(ApiConfig.getBaseUrl()).create(DiscoveryApi.class)
                .getQuestionAlbums(0, 20, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // End of the refresh chain: the indicator stops on success or failure.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<QuestionAlbum>>() {
                    @Override
                    public void call(List<QuestionAlbum> questionAlbums) {
                        ((QuestionAlbumAdapter) adapter).setAlbums(questionAlbums);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Example: info succeeded and the page completed, so loaded becomes true
                        // and resume no longer reloads.
                        loaded = requestDone;
                    }
                }));
    }

    @Override
    protected void onLoadMore() {
        // Next 20 albums starting at the adapter's current offset.
        addSubscription(bindObservable(ApiClient.getInstance().setBaseUrl(ApiConfig.getBaseUrl()).create(DiscoveryApi.class)
                .getQuestionAlbums(
                        ((QuestionAlbumAdapter) adapter).getOffset(), 20, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<QuestionAlbum>>() {
                    @Override
                    public void call(List<QuestionAlbum> questionAlbums) {
                        // A null or empty page shows the no-more toast and keeps the list
                        // unchanged.
                        if (questionAlbums == null || questionAlbums.size() == 0) {
                            showToast("没有更多了");
                            return;
                        }
                        ((QuestionAlbumAdapter) adapter).appendAlbums(questionAlbums);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Load-more failures are only printed; the loaded state is unchanged.
                        throwable.printStackTrace();
                    }
                }));
    }
}
