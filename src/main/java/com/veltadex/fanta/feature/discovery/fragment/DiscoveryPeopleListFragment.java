/*
 * Builds the find-people page. A refresh runs six requests strictly one after another: categories,
 * subcategories, featured people, album people for a fixed album id, ranked recommendations, then
 * ranked users. Each is started from the previous one's termination hook, so a failure does not
 * stop the rest. Each step owns a flag that is set on subscribe and cleared on error, and the last
 * step combines all six into loaded and stops the refresh indicator. While loaded is false,
 * onResume reloads after a short delay, and every LoginEvent on RxBus triggers a full reload.
 */
package com.veltadex.fanta.feature.discovery.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltadex.sdk.service.ApiClient;
import com.veltadex.sdk.service.api.DiscoveryApi;
import com.veltadex.sdk.service.api.RankApi;
import com.veltadex.sdk.service.model.Person;
import com.veltadex.sdk.service.model.RankItem;
import com.veltadex.sdk.service.model.TalentItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.config.AppConfig;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.custom.Category;
import com.veltadex.fanta.common.model.custom.SubCategory;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.RxBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.discovery.adapter.PeopleAdapter;
import com.veltadex.fanta.feature.discovery.repository.DiscoveryRepository;
import com.veltadex.fanta.feature.search.view.fragment.SearchFragment;
import com.veltadex.fanta.feature.tag.repository.TagRepository;
import com.veltadex.fanta.core.Analytics;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 发现 - 找人Tab
 */
public class DiscoveryPeopleListFragment extends SwipeRefreshListFragment {
    /**
     * Fixed album id for the album-people step, assigned in onCreate by environment.
     */
    private String albumId;
    /**
     * One success flag per step. Each turns true when its request is subscribed and back to false
     * if that request errors, so after a cycle a flag is true only for a step that did not fail.
     * loaded is the conjunction of all six.
     */
    private boolean loaded,
            // 分类
            categoriesLoaded,
            // 二级分类
            subCategoriesLoaded,
            featuredLoaded,
            // 人物专辑
            albumPeopleLoaded,
            usersLoaded,
            moreUsersLoaded;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createPeopleAdapter();
    }

    public static DiscoveryPeopleListFragment newInstance() {
        return new DiscoveryPeopleListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts the base list in refresh mode; this class defines no load-more.
        setLoadMode(LoadMode.REFRESH);
        // Same environment switch as the album tab: the second id applies only when the
        // environment equals "apis-fd" ignoring case.
        if (!AppConfig.environment.equalsIgnoreCase("apis-fd")) {
            albumId = "1032876343137591";
        } else {
            albumId = "1032806918580425";
        }
        loaded = false;
        categoriesLoaded = false;
        subCategoriesLoaded = false;
        featuredLoaded = false;
        albumPeopleLoaded = false;
        usersLoaded = false;
        moreUsersLoaded = false;

        // 处理登录事件
        addSubscription(bindObservable(RxBus.observe(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        // 重新加载数据
                        refreshData();
                    }}, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_discovery_people;
    }

    protected PeopleAdapter createPeopleAdapter() {
        return new PeopleAdapter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        /** 后退按钮 */
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int resId, View viewClicked) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        /** 搜索 */
        findView(R.id.relative_layout_search).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int resId, View viewClicked) {
                // Opens search with the fixed argument "分类".
                SearchFragment.newInstance("分类").show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until a full cycle has succeeded, schedules refreshData 500 ms later on the main thread
        // instead of calling it at once. The page view is tracked on every resume either way.
        if (!loaded) {
            addSubscription(bindObservable(Observable.timer(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }));
        }
        Analytics.getInstance().trackPage(getActivity(), "找人页浏览");
    }

    @Override
    protected void onRefresh2() {
        // Starts only the first step; each later step is started by the one before it.
        loadCategories();
    }

    private void loadCategories() {
        // Categories come from TagRepository.load() rather than from the API client.
        addSubscription(bindObservable(TagRepository.load())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Set when the request subscribes; the doOnError below clears it, so it
                        // stays true only if the load ends without error.
                        categoriesLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        categoriesLoaded = false;
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Moves on to subcategories after completion or error. This step and the
                        // next report errors through ErrorAction with both booleans false, while
                        // the API steps pass only the activity.
                        loadSubCategories();
                    }
                })
                .subscribe(new Action1<List<Category>>() {
                    @Override
                    public void call(List<Category> categories) {
                        ((PeopleAdapter) adapter).setCategories(categories);
                    }
                }, new ErrorAction(getActivity(), false, false)));
    }

    private void loadSubCategories() {
        // Subcategories come from DiscoveryRepository.load().
        addSubscription(bindObservable(DiscoveryRepository.load())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        subCategoriesLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        subCategoriesLoaded = false;
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadFeaturedPeople();
                    }
                })
                .subscribe(new Action1<List<SubCategory>>() {
                    @Override
                    public void call(List<SubCategory> subCategories) {
                        ((PeopleAdapter) adapter).setSubCategories(subCategories);
                    }
                }, new ErrorAction(getActivity(), false, false)));
    }

    private void loadFeaturedPeople() {
        // Same getPeople call as the album tab's page, but with 3 where that tab passes 20.
        addSubscription(bindObservable(ApiClient.getInstance().setBaseUrl(ApiConfig.getBaseUrl()).create(DiscoveryApi.class)
                .getPeople("people", null, null, 0, 3, null, null)
                .subscribeOn(Schedulers.io()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        featuredLoaded = true;
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        featuredLoaded = false;
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Moves on to album people whether featured people succeeded or failed.
                        loadAlbumPeople();
                    }
                })
                .subscribe(new Action1<List<Person>>() {
                    @Override
                    public void call(List<Person> featuredPeople) {
                        ((PeopleAdapter) adapter).setFeatured(featuredPeople);
                    }
                }, new ErrorAction(getActivity())));
    }

    private void loadAlbumPeople() {
        // Album people for albumId, with 3 where the album tab passes 8.
        addSubscription(bindObservable(ApiClient.getInstance().setBaseUrl(ApiConfig.getBaseUrl()).create(DiscoveryApi.class)
                .getAlbumPeople(null, albumId, 0, 3, null, null)
                .subscribeOn(Schedulers.io()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        albumPeopleLoaded = true;
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        albumPeopleLoaded = false;
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Moves on to ranked recommendations after completion or error.
                        loadRecommendedUsers();
                    }
                })
                .subscribe(new Action1<List<TalentItem>>() {
                    @Override
                    public void call(List<TalentItem> albumPeople) {

                        ((PeopleAdapter) adapter).setAlbumPeople(albumPeople);
                    }
                }, new ErrorAction(getActivity())));
    }

    private void loadRecommendedUsers() {
        // Ranked recommendations from RankApi.getRank fill the recommended section; this step's
        // flag is usersLoaded.
        addSubscription(bindObservable(ApiClient.getInstance().setBaseUrl(ApiConfig.getBaseUrl()).create(RankApi.class)
                .getRank(0, 3, null, null)
                .subscribeOn(Schedulers.io()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        usersLoaded = true;
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        usersLoaded = false;
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Moves on to the last step after completion or error.
                        loadUsers();
                    }
                })
                .subscribe(new Action1<List<RankItem>>() {
                    @Override
                    public void call(List<RankItem> rankItems) {
                        ((PeopleAdapter) adapter).setRecommended(rankItems);
                    }
                }, new ErrorAction(getActivity())));
    }

    private void loadUsers() {
        // Last step: the TalentItem list from getRankedPeople fills the users section, and its
        // flag is moreUsersLoaded.
        addSubscription(bindObservable(ApiClient.getInstance().setBaseUrl(ApiConfig.getBaseUrl()).create(RankApi.class)
                .getRankedPeople(null, 0, 3, null, null)
                .subscribeOn(Schedulers.io()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        moreUsersLoaded = true;
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        moreUsersLoaded = false;
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs after the doOnError above, so a failure of this step is already
                        // counted. Example: only subcategories failed, so subCategoriesLoaded is
                        // false and loaded is false, and the next onResume schedules another full
                        // reload.
                        loaded = categoriesLoaded && subCategoriesLoaded
                                && featuredLoaded && albumPeopleLoaded && usersLoaded && moreUsersLoaded;
                        // The indicator stops once per cycle, here at the end of the chain.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<TalentItem>>() {
                    @Override
                    public void call(List<TalentItem> people) {
                        ((PeopleAdapter) adapter).setUsers(people);
                    }
                }, new ErrorAction(getActivity())));
    }
}
