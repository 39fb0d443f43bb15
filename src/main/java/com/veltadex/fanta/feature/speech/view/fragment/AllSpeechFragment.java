/*
 * A fragment with swipe-to-refresh that stacks a non-scrolling album list above a scrollable tab
 * strip and a ViewPager of speech categories, all inside a NestedScrollView. A refresh is a chain:
 * loadSpeechTabs fetches albums, its completion calls loadSpeechCategories, which prepends a "推荐"
 * tab with id -1, rebuilds the pager, posts a SpeechRefreshEvent and then calls loadShareCount to
 * get the total that the share button sends. The loading flag is set by startRefreshing and
 * cleared by finishRefreshing; startRefreshing returns false while it is set, which the login
 * handler uses to skip a second refresh event. The fragment's hashCode serves as its id: it
 * filters LoginStateEvents, is passed to the pager adapter and refresh events, and keys this
 * instance's entry in the static visibilityMap.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.speech.api.AlbumApi;
import com.veltadex.api.speech.api.SpeechApi;
import com.veltadex.api.speech.model.Album;
import com.veltadex.api.model4.Speech;
import com.veltadex.api.speech.model.SpeechCategory;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.DisplayUtils;
import com.veltadex.fanta.common.view.customview.TagSpan;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.DebouncedClickListener;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.GKBaseFragment;
import com.veltadex.fanta.feature.common.ErrorLogger;
import com.veltadex.fanta.feature.speech.share.ShareManager;
import com.veltadex.fanta.feature.speech.model.event.LoginStateEvent;
import com.veltadex.fanta.feature.speech.model.event.SpeechRefreshEvent;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechAdapter;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechCacheManager;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechPagerAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 全部说课Fragment
 */

public class AllSpeechFragment extends GKBaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Static, so it is shared by every instance and keyed by each fragment's hashCode; a true
     * value means the album list of that fragment is entirely out of view.
     */
    public static SparseBooleanArray visibilityMap = new SparseBooleanArray();

    private static final String PARAM_SELECTED_ID = "param_selected_id";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * -1 is the id given to the prepended recommended tab, so by default that tab is selected.
     */
    private int selectedId = -1;

    private NestedScrollView scrollView;

    private RecyclerView albumList;
    private SpeechAdapter speechAdapter;
    private TextView noDataHint;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set by startRefreshing and cleared by finishRefreshing; posted Runnables re-check it so a
     * spinner or fade does not run for a refresh that has already ended.
     */
    private boolean loading;
    /**
     * Becomes true only when the category request completes; onResume keeps scheduling refreshes
     * while it is false, and both error paths reset it.
     */
    private boolean loaded = false;
    private int fragmentId;


    private SpeechPagerAdapter pagerAdapter;
    private String shareCount;

    private LinearLayout sortLayout;

    public static AllSpeechFragment newInstance(int selectedId) {
        AllSpeechFragment fragment = new AllSpeechFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_SELECTED_ID, selectedId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 默认选中推荐分类
     */
    public static AllSpeechFragment newDefaultInstance() {
        AllSpeechFragment fragment = new AllSpeechFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_SELECTED_ID, -1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance hash becomes this fragment's id for matching events and for its
        // visibilityMap entry, which starts as false.
        fragmentId = hashCode();
        visibilityMap.put(fragmentId, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedId = bundle.getInt(PARAM_SELECTED_ID, -1);
        } else {
            selectedId = -1;
        }
        // Only LoginStateEvents carrying this fragment's id pass the filter. A logged-in event
        // posts a SpeechRefreshEvent with false as its last argument, unlike the true posted after
        // categories load; a logged-out event just ends the refresh state.
        addSubscription(bindLifecycle(EventBus.toObservable(LoginStateEvent.class))
                .filter(new Func1<LoginStateEvent, Boolean>() {
                    @Override
                    public Boolean call(LoginStateEvent loginStateEvent) {
                        return fragmentId == loginStateEvent.getFragmentId();
                    }
                })
                .subscribe(new Action1<LoginStateEvent>() {
                    @Override
                    public void call(LoginStateEvent loginStateEvent) {
                        if (loginStateEvent.isLoggedIn()) {
                            // If a refresh is already running, no event is posted here; that
                            // refresh posts its own SpeechRefreshEvent when categories complete.
                            if (startRefreshing()) {
                                EventBus.post(new SpeechRefreshEvent(fragmentId, selectedId, false));
                            }
                        } else {
                            finishRefreshing();
                        }
                    }
                }, new ErrorLogger(getContext())));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_speech;
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAll();
            }
        });
        scrollView = (NestedScrollView) findView(R.id.scrollView);
        albumList = (RecyclerView) findView(R.id.album_list);
        sortLayout = (LinearLayout) findView(R.id.speech_sort_layout);
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.view_pager);
        // 设置ViewPager的高度
        ViewGroup.LayoutParams viewPagerLayoutParams = viewPager.getLayoutParams();
        Window window = getActivity().getWindow();
        //计算布局高度
        int mContentHeight = window.findViewById(Window.ID_ANDROID_CONTENT).getHeight() - DisplayUtils.dpToPx(88.0F);
        viewPagerLayoutParams.height = mContentHeight;
        viewPager.setLayoutParams(viewPagerLayoutParams);
        // 无数据提示
        noDataHint = (TextView) findView(R.id.text_view_no_data_hint);
        speechAdapter = new SpeechAdapter();
        albumList.setAdapter(speechAdapter);
        // ViewPager
        pagerAdapter = new SpeechPagerAdapter(getChildFragmentManager(), SpeechCacheManager.Type.SPEECH_ALL, fragmentId);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_homepage));
        // Old listeners are removed before the tab layout is attached; this fragment adds itself
        // as a listener only in showSpeechTabs, after tabs exist.
        viewPager.clearOnPageChangeListeners();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        // The album list refuses vertical scrolling, so drags go to the enclosing
        // NestedScrollView.
        albumList.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Rect rect = new Rect();
                // getGlobalVisibleRect returns true when any part of the list is on screen, so the
                // map records true only once the album list has scrolled fully out of view.
                if (albumList.getGlobalVisibleRect(rect)) {
                    visibilityMap.put(fragmentId, false);
                } else {
                    visibilityMap.put(fragmentId, true);
                }
            }
        });
        setupToolbar();
    }

    private void showSpeechTabs(List<SpeechCategory> tabs) {
        // The listener is detached while categories are replaced and the page is restored, so
        // those changes do not pass through onPageSelected, then it is attached again.
        viewPager.removeOnPageChangeListener(this);
        sortLayout.setVisibility(View.VISIBLE);
        pagerAdapter.setCategories(tabs);
        // Example: tabs [-1 推荐, 7, 12] with selectedId 12 select index 2. With no match, the pager
        // keeps whatever position the adapter leaves.
        for (int index = 0; index < tabs.size(); index++) {
            SpeechCategory newTab = tabs.get(index);
            if (selectedId == newTab.getId()) {
                viewPager.setCurrentItem(index);
                break;
            }
        }
        viewPager.addOnPageChangeListener(this);
    }

    private void refreshAll() {
        startRefreshing();
        loadSpeechTabs();
    }

    /**
     * Returns false and does nothing when a refresh is already marked loading. Otherwise the fade
     * of the empty hint and the spinner start are posted to run after the current frame, and each
     * Runnable checks loading again in case the refresh has already finished.
     */
    private boolean startRefreshing() {
        boolean result;
        if (loading) {
            result = false;
        } else {
            result = true;
            loading = true;
            if (noDataHint != null) {
                noDataHint.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading && noDataHint != null && noDataHint.getVisibility() == View.VISIBLE) {
                            // Fades the visible empty hint from fully opaque to transparent over
                            // 500 ms while loading.
                            ObjectAnimator.ofFloat(noDataHint, "alpha", 1.0f, 0.0f).setDuration(500).start();
                        }
                    }
                });
            }
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null && loading) {
                            refreshLayout.setRefreshing(true);
                        }
                    }
                });
            }
        }
        return result;
    }

    private void finishRefreshing() {
        // The spinner is stopped 850 ms later, and not at all if a new refresh has started by
        // then; the empty hint is updated in either case.
        loading = false;
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout != null && !loading) {
                        refreshLayout.setRefreshing(false);
                    }
                    updateEmptyHint();
                }
            }, 850);
        } else {
            updateEmptyHint();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 记录当前选中的分类id
        int actualId = pagerAdapter.getCategoryId(position);
        selectedId = actualId;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setupToolbar() {
        SpannableString titleString = new SpannableString("全部小讲 Beta");
        // Spans 0 to 4 cover the four title characters, 5 to 9 cover "Beta", and the space at
        // index 4 stays unstyled.
        titleString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_54px)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleString.setSpan(new TagSpan(14), 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView titleText = (TextView) findView(R.id.toolbar_title);
        titleText.setText(titleString);

        findView(R.id.toolbar_nav).setVisibility(View.VISIBLE);
        findView(R.id.toolbar_nav).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int viewId, View view) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });

        // 分享
        findView(R.id.share_btn).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int viewId, View view) {
                // Clicks do nothing until loadShareCount has stored the total.
                if (shareCount != null) {
                    ShareManager.getInstance().share(getActivity(), shareCount);
                }
            }
        });

    }

    @Override
    public void onResume() {

        super.onResume();
        // Each resume before a successful load schedules refreshAll 500 ms later; once categories
        // have loaded, resuming no longer triggers a refresh.
        if (!loaded) {
            addSubscription(bindLifecycle(Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshAll();
                        }
                    }));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the SPEECH_ALL cache, the same type handed to the pager adapter in initViews.
        SpeechCacheManager.clear(SpeechCacheManager.Type.SPEECH_ALL);
    }

    private void loadSpeechTabs() {
        // First step of the refresh chain: up to 20 albums from offset 0. doOnError resets loaded
        // and ends the refresh before the ErrorLogger sees the error; doOnCompleted runs only on
        // success, so a failure here never requests categories.
        addSubscription(ApiClient.getInstance().getRetrofit(ApiConfig.getInstance()).create(AlbumApi.class)
                .getAlbums(20, 0, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loaded = false;
                        finishRefreshing();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loadSpeechCategories();
                    }
                })
                .subscribe(new Action1<List<Album>>() {
                    @Override
                    public void call(List<Album> speechList) {
                        speechAdapter.setAlbums(speechList);
                    }
                }, new ErrorLogger(getContext())));
    }

    /**
     * Second step: categories with offset 0 and limit 20. doOnNext runs before the subscriber, so
     * showSpeechTabs gets the list with the recommended tab already first; this needs a modifiable
     * list from the response. doOnCompleted runs after onNext, so tabs exist before the
     * SpeechRefreshEvent is posted and loadShareCount starts.
     */
    private void loadSpeechCategories() {
        addSubscription(ApiClient.getInstance().getRetrofit(ApiConfig.getInstance()).create(SpeechApi.class)
                .getCategories(null, null, 0, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<SpeechCategory>>() {
                    @Override
                    public void call(List<SpeechCategory> tabs) {
                        // 在开头添加推荐
                        SpeechCategory newTab = new SpeechCategory();
                        newTab.setId(-1);
                        newTab.setName("推荐");
                        tabs.add(0, newTab);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loaded = false;
                        finishRefreshing();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loaded = true;
                        finishRefreshing();
                        // 发出刷新事件
                        EventBus.post(new SpeechRefreshEvent(fragmentId, selectedId, true));
                        loadShareCount();
                    }
                })
                .subscribe(new Action1<List<SpeechCategory>>() {
                    @Override
                    public void call(List<SpeechCategory> tabs) {
                        showSpeechTabs(tabs);
                    }
                }, new ErrorLogger(getContext())));
    }

    /**
     * 显示/隐藏无数据提示
     */
    private void updateEmptyHint() {
        // The hint is shown only when both the album list and the category pages are empty.
        boolean noData = (speechAdapter.getItemCount() == 0 && pagerAdapter.getCount() == 0);
        if (noData) {
            noDataHint.setVisibility(View.VISIBLE);
        } else {
            noDataHint.setVisibility(View.GONE);
        }
    }

    private void loadShareCount() {
        // Requests one page of speeches only for its Total-Count header; the body is ignored. A
        // missing header leaves shareCount null, so the share button still becomes visible but its
        // clicks do nothing.
        addSubscription(ApiClient.getInstance().getRetrofit(ApiConfig.getInstance())
                .create(SpeechApi.class)
                .getSpeechesWithResponse(null, 20, 0, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Response<List<Speech>>>() {
                    @Override
                    public void call(Response<List<Speech>> listResponse) {
                        if (listResponse.isSuccessful()) {
                            Headers headers = listResponse.headers();
                            shareCount = headers.get("Total-Count");
                            // 获取到总数后显示分享按钮
                            findView(R.id.share_btn).setVisibility(View.VISIBLE);
                        }
                    }
                })
                .subscribe(new Action1<Response<List<Speech>>>() {
                    @Override
                    public void call(Response<List<Speech>> listResponse) {

                    }
                }, new ErrorLogger(getContext())));
    }
}
