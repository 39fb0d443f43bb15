/*
 * Shows a people-album tab as a swipe-refresh list. A refresh first fetches the album's
 * respondents for a fixed album id and converts them to Respondent objects for the adapter. It
 * then fetches the first page of people, and scrolling to the end appends further pages. The page
 * request is started from the respondents request's termination hook, so it runs even when that
 * request fails. requestDone passes the first request's success on to the second, and loaded is
 * set only when both completed; loaded decides whether resume or tab selection reloads.
 */
package com.veltadex.fanta.feature.discovery.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.veltadex.sdk.service.ApiClient;
import com.veltadex.sdk.service.api.DiscoveryApi;
import com.veltadex.sdk.service.model.Person;
import com.veltadex.sdk.service.model.Respondent;
import com.veltadex.sdk.service.model.TalentItem;
import com.veltadex.fanta.common.util.ErrorMessageFormatter;
import com.veltadex.fanta.common.model.config.AppConfig;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.discovery.adapter.PeopleAlbumAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * tab 人物专辑
 */
public final class DiscoveryPeopleAlbumListFragment extends SwipeRefreshListFragment implements Refreshable {

    /**
     * loaded reads true only after both refresh requests of one cycle completed without error.
     * requestDone carries the respondents request's success to the page request's completion
     * handler. Both are reset at the start of every refresh.
     */
    private boolean loaded, requestDone;
    /**
     * Passed to the adapter at construction and to the respondents request; assigned in onCreate.
     */
    private String albumId;

    public static DiscoveryPeopleAlbumListFragment newInstance() {
        return new DiscoveryPeopleAlbumListFragment();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return createPeopleAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second id is used only when AppConfig.environment equals "apis-fd" ignoring case;
        // any other value gives the first. createPeopleAdapter reads albumId, so an adapter built
        // before this assignment would receive null.
        if (!AppConfig.environment.equalsIgnoreCase("apis-fd")) {
            albumId = "1032876343137591";
        } else {
            albumId = "1032806918580425";
        }
        loaded = false;
        requestDone = false;
    }

    public PeopleAlbumAdapter createPeopleAdapter() {
        return new PeopleAlbumAdapter(albumId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume until one full refresh cycle has succeeded.
        if (!loaded) refreshData();
    }

    @Override
    public void onTabChanged(boolean isCurrentTab) {
        Analytics.getInstance().trackPage(getActivity(), "人物专辑tab");

        // Selecting this tab reloads only while not yet loaded; a change away from this tab
        // reloads unconditionally, whatever loaded holds.
        if (isCurrentTab) {
            if (!loaded) {
                refreshData();
            }
        } else {

            refreshData();
        }
    }

    /**
     * 下拉刷新，重新加载专辑答主和第一页
     */
    @Override
    protected void onRefresh2() {
        // Cleared first so that a cycle that fails anywhere leaves loaded false and the next
        // resume or tab selection tries again.
        loaded = false;
        requestDone = false;
       addSubscription( bindObservable(ApiClient.getInstance().setBaseUrl(ApiConfig.getBaseUrl())
                .create(DiscoveryApi.class)
                .getAlbumPeople(null, albumId, 0, 8, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Fires on completion or error of the respondents request. It runs before
                        // the completion handler below sets requestDone, but the page result is
                        // delivered on the main thread afterwards, so requestDone already reflects
                        // this request by then.
                        loadAlbumPage();
                    }
                }).map(new Func1<List<TalentItem>, List<Respondent>>() {
               @Override
               public List<Respondent> call(List<TalentItem> respondents) {
                   // Converts each TalentItem to a Respondent in order; an empty response gives an
                   // empty list to the adapter.
                   final List<Respondent> items = new ArrayList<>();
                   for (int index = 0, count = respondents.size(); index < count; ++index) {
                       items.add(ErrorMessageFormatter.convert(respondents.get(index), Respondent.class));
                   }
                   return items;
               }
           })
                .subscribe(new Action1<List<Respondent>>() {
                    @Override
                    public void call(List<Respondent> respondents) {
                        ((PeopleAlbumAdapter) adapter).setItems(respondents);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only printed; requestDone stays false, so loaded cannot
                        // become true in this cycle.
                        throwable.printStackTrace();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Runs only when the respondents request completes without error.
                        requestDone = true;
                    }
                }));
    }

    /**
     * Same getPeople call as onLoadMore but with 0 where load-more passes the adapter's offset,
     * and its result replaces the adapter's people instead of being appended.
     */
    private void loadAlbumPage() {
        addSubscription(bindObservable(ApiClient.getInstance().setBaseUrl(ApiConfig.getBaseUrl()).create(DiscoveryApi.class)
                .getPeople("people", null, null, 0, 20, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // End of the refresh chain: the indicator stops whether the page succeeded
                        // or failed.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Person>>() {
                    @Override
                    public void call(List<Person> persons) {
                        ((PeopleAlbumAdapter) adapter).replaceItems(persons);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Example: respondents failed (requestDone false) but the page succeeded,
                        // so loaded stays false and the tab reloads on the next resume.
                        loaded = requestDone;
                    }
                }));
    }

    /**
     * 加载更多
     */
    @Override
    protected void onLoadMore() {
        // Asks for the next 20 starting at the adapter's current offset.
        addSubscription(bindObservable(ApiClient.getInstance().setBaseUrl(ApiConfig.getBaseUrl()).create(DiscoveryApi.class)
                .getPeople(
                        "people", null,
                        null, ((PeopleAlbumAdapter) adapter).getOffset(), 20, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Person>>() {
                    @Override
                    public void call(List<Person> persons) {
                        // A null or empty page means nothing more: show the toast and leave the
                        // list unchanged.
                        if (persons == null || persons.size() == 0) {
                            showToast("没有更多了");
                            return;
                        }
                        ((PeopleAlbumAdapter) adapter).appendItems(persons);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Load-more failures are only printed; loaded and requestDone are not
                        // touched.
                        throwable.printStackTrace();
                    }
                }));
    }
}
