/*
 * Loads the six sections of the home tab in parallel and shows them together. data,
 * countDownManager and tracker are created once per fragment and handed to the adapter, so each
 * setter call on data changes what the adapter draws at its next refresh. onRefreshStart merges
 * six request chains; each one writes its own section into data as it arrives and ends quietly on
 * failure. Only after all six have ended is the adapter refreshed and loading stopped, and
 * onDestroy cancels the countdowns of the manager the adapter shares.
 */
package com.veltadex.fanta.feature.homepage.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.veltadex.api.client.model.BannerItem;
import com.veltadex.api.client.service.BannerService;
import com.veltadex.api.client.v2.service.ColumnService;
import com.veltadex.api.expert.ExpertApiClient;
import com.veltadex.api.model.Course;
import com.veltadex.api.model2.CourseSummary2;
import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.api.service.CourseService;
import com.veltadex.api.service5.HotAccountService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.homepage.logic.HomepageTag;
import com.veltadex.fanta.feature.homepage.logic.api.HomepageTagApi;
import com.veltadex.fanta.feature.homepage.logic.helper.CountDownManager;
import com.veltadex.fanta.feature.homepage.logic.model.HomepageData;
import com.veltadex.fanta.feature.homepage.view.adapter.HomepageAdapter;
import com.veltadex.headline.api.HeadlineApiClient;
import com.veltadex.headline.api.model.HeadlineDigest;
import com.veltadex.headline.api.service.HeadlineService;

import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 首页 tab: the sections of HomepageData (banners, tags, headlines, courses, columns, hot masters) in one
 * HomepageAdapter. A refresh requests every section at once; a section whose request fails keeps
 * what it showed before, and the list is rebuilt when all have answered.
 */
public final class HomepageFragment extends FDSwipeRefreshListFragment<HomepageAdapter> {

    /**
     * Shared model that the load chains write and the adapter reads. It is kept across refreshes,
     * which is why a failed section still shows its earlier content.
     */
    private final HomepageData data = new HomepageData();

    /**
     * Handed to the adapter and cancelled in onDestroy, so its countdowns end with the fragment.
     */
    private final CountDownManager countDownManager = new CountDownManager();

    private final ReferrerTracker tracker = new ReferrerTracker();

    public static HomepageFragment newInstance() {
        return new HomepageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage;
    }

    @Override
    protected HomepageAdapter createAdapter() {
        return new HomepageAdapter(data, countDownManager, tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Asks for the first refresh right after the base view setup, so the tab fills without
        // waiting for a swipe.
        refresh();
    }

    @Override
    protected void onRefreshStart() {
        // merge subscribes to all six chains at once, so the requests run side by side on the io
        // scheduler; bindLifecycle ties the merged stream to the fragment's lifecycle.
        addSubscription(bindLifecycle(Observable.merge(loadBanners(), loadTags(), loadHeadlines(), loadBannerCourses(),
                loadRecommendColumns(), loadHotMasters()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted fires only after every source has ended. Each source turns a
                        // failure into an empty completion, so this runs even when all six
                        // requests failed, and the adapter then redraws whatever data still holds.
                        setRequestSuccess(true);
                        if (getAdapter() != null) {
                            getAdapter().refresh();
                        }
                        stopLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request failures never arrive here because each chain swallows them.
                        // This path covers errors raised elsewhere in the merged stream, and it
                        // leaves the adapter unrefreshed.
                        setRequestSuccess(false);
                        stopLoading();
                    }

                    // Values are ignored here because each chain already stored its result in
                    // doOnNext.
                    @Override
                    public void onNext(Object o) {
                    }
                }));
    }

    private Observable<List<BannerItem>> loadBanners() {
        // A failed request completes empty instead of erroring, so the merge keeps waiting for the
        // other requests and the banner list keeps its previous value.
        return com.veltadex.api.client.ApiClient.getInstance().createService(BannerService.class)
                .listBanners("android", 10, 0, null, null)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<List<BannerItem>>() {
                    @Override
                    public void call(List<BannerItem> banners) {
                        // doOnNext sits before observeOn, so this setter runs on an io thread; the
                        // adapter reads the list only after onCompleted on the main thread.
                        data.setBannerList(banners);
                    }
                })
                .onErrorResumeNext(Observable.<List<BannerItem>>empty());
    }

    private Observable<BoardData<HomepageTag>> loadTags() {
        return com.veltadex.api.common.ApiClient.getInstance().createService(HomepageTagApi.class)
                .fetchTags()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<BoardData<HomepageTag>>() {
                    @Override
                    public void call(BoardData<HomepageTag> board) {
                        // A null board clears the tag list, while a failed request leaves the old
                        // list in place.
                        data.setHomepageTagList(board != null ? board.getDataList() : null);
                    }
                })
                .onErrorResumeNext(Observable.<BoardData<HomepageTag>>empty());
    }

    private Observable<List<HeadlineDigest>> loadHeadlines() {
        return HeadlineApiClient.getInstance().createService(HeadlineService.class)
                .getDigest(null)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<List<HeadlineDigest>>() {
                    @Override
                    public void call(List<HeadlineDigest> headlines) {
                        data.setHeadlines(headlines);
                    }
                })
                .onErrorResumeNext(Observable.<List<HeadlineDigest>>empty());
    }

    private Observable<Response<List<CourseSummary2>>> loadBannerCourses() {
        return com.veltadex.api.coursera.ApiClient.getInstance().create(CourseService.class)
                .getCourseBanner(null, "android")
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<Response<List<CourseSummary2>>>() {
                    @Override
                    public void call(Response<List<CourseSummary2>> response) {
                        // A non-2xx response arrives as a normal value, not as an error, and it is
                        // skipped here. For example, a 500 reply leaves the banner courses
                        // untouched, just as a network failure does by ending the chain empty.
                        if (response.isSuccessful()) {
                            data.setBannerCourseList(response.body());
                        }
                    }
                })
                .onErrorResumeNext(Observable.<Response<List<CourseSummary2>>>empty());
    }

    private Observable<Response<List<Course>>> loadRecommendColumns() {
        return com.veltadex.api.client.v2.ApiClient.getInstance().createService(ColumnService.class)
                .listBannerColumns(null, "android")
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<Response<List<Course>>>() {
                    @Override
                    public void call(Response<List<Course>> response) {
                        // Same rule as for the banner courses: only a successful response replaces
                        // the recommended columns.
                        if (response.isSuccessful()) {
                            data.setRecommendColumnList(response.body());
                        }
                    }
                })
                .onErrorResumeNext(Observable.<Response<List<Course>>>empty());
    }

    private Observable<List<ExpertSummary>> loadHotMasters() {
        return ExpertApiClient.getInstance().create(HotAccountService.class)
                .listHotMasters(null, 0, 6, null, null)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<List<ExpertSummary>>() {
                    @Override
                    public void call(List<ExpertSummary> masters) {
                        data.setHotMasterAccountList(masters);
                    }
                })
                .onErrorResumeNext(Observable.<List<ExpertSummary>>empty());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdowns of the manager the adapter was given, so they stop with the
        // fragment.
        countDownManager.cancelCountDown();
    }
}
