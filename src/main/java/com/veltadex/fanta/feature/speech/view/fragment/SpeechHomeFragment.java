/*
 * Shows the speech home screen: an album list above a tab bar and a view pager whose tabs are
 * speech tags. loadData zips an album request with a tag request and writes both into the shared
 * SpeechListResult. It then rebuilds the list, the tabs and the pager in that order, and on
 * completion fetches a total count that turns on the share action. The result's
 * retrieve-successful flag makes onResume and empty-navigation events reload until a load
 * succeeds. selectedPosition and selectedTagId keep tab and page selection in step, and listeners
 * are detached while tabs or pages are rebuilt.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.content.ApiClient;
import com.veltadex.api.model4.Album;
import com.veltadex.api.model4.Speech;
import com.veltadex.api.service3.AlbumApi;
import com.veltadex.api.service3.SpeechApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.customview.TagSpan;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.EmptyNavigationEvent;
import com.veltadex.fanta.feature.config.ConfigService;
import com.veltadex.fanta.feature.request.RequestHeaders;
import com.veltadex.fanta.feature.speech.data.SpeechTag;
import com.veltadex.fanta.feature.speech.helper.SpeechShareHelper;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechAlbumAdapter;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechPagerAdapter;
import com.veltadex.fanta.feature.speech.view.album.SpeechListResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import rx.Observable;

/**
 * 小讲首页
 */
public final class SpeechHomeFragment extends FDFragment
        implements
        TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener {

    public static SpeechHomeFragment newInstance(String srcPageName, Integer srcPageId) {
        // The source page name and id go into the arguments through SensorsBundles, so they are
        // kept when the system recreates the fragment.
        Bundle bundle = SensorsBundles.build(srcPageName, srcPageId);
        SpeechHomeFragment fragment = new SpeechHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private RecyclerView recyclerView;

    /**
     * The adapter is built around dataHelper itself, so refresh shows whatever loadData has
     * written into that object.
     */
    private SpeechAlbumAdapter recyclerAdapter;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SpeechPagerAdapter pagerAdapter;

    /**
     * Holds the loaded albums, tags, the retrieve-successful flag and the total count. It is
     * shared with the album adapter and saved as JSON under the key "data-helper".
     */
    private SpeechListResult dataHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_speech_home;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            String dataHelperJson = savedInstanceState.getString("data-helper");
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<SpeechListResult>(){}.getType();
                dataHelper = gson.fromJson(dataHelperJson, type);
            } catch (Exception e) {
                DebugLog.debug(this, e.getMessage());
            } finally {
                // the restored state is always replaced by a fresh one
                dataHelper = new SpeechListResult();
            }
        } else {
            dataHelper = new SpeechListResult();
        }
        trackPageView();
    }

    private void trackPageView() {
        tracker.setPageInfo("小讲", "全部小讲列表");
        tracker.trackPage();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // The JSON is stored under the same key that onRestoreState reads back.
        String dataHelperJson = gson.toJson(dataHelper);
        outState.putString("data-helper", dataHelperJson);
    }

    @Override
    protected void initData() {
        super.initData();
        // The subscription is bound to the fragment lifecycle. Errors in the event stream are
        // swallowed by IgnoreThrowableAction, so the subscription is not torn down with a crash.
        addSubscription(bindLifecycle(RxBus.toObservable(EmptyNavigationEvent.class))
                .subscribe(new CatchThrowableAction<EmptyNavigationEvent>() {

                    @Override
                    public void accept(EmptyNavigationEvent emptyNavigationEvent) {
                        // An empty-navigation event reloads only while the last load has not
                        // succeeded. After a successful load the event does nothing.
                        if (!dataHelper.getRetrieveSuccessful()) {
                            loadData();
                        }
                    }

                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        tabLayout = (TabLayout) findView(R.id.tl_speech_tag);
        viewPager = (ViewPager) findView(R.id.view_pager);

        // With nested scrolling off, the album list does not take over scroll gestures from the
        // layout around it.
        recyclerView.setNestedScrollingEnabled(false);
        // This relies on dataHelper already being set by onRestoreState. The adapter keeps that
        // reference for its whole life.
        recyclerAdapter = new SpeechAlbumAdapter(dataHelper, tracker);
        recyclerView.setAdapter(recyclerAdapter);
        pagerAdapter = new SpeechPagerAdapter(getChildFragmentManager(), tracker);
        viewPager.setAdapter(pagerAdapter);
        int pageMargin = getResources().getDimensionPixelSize(R.dimen.page_margin_homepage);
        viewPager.setPageMargin(pageMargin);
        // The fragment's own page listener is added later, in updatePager, after data has
        // arrived.
        viewPager.clearOnPageChangeListeners();

        setupTitle();
    }

    private void updatePager() {
        // The page listener is detached so that setCurrentItem below does not call onPageSelected
        // and start another selectTab while the tabs are being reset.
        viewPager.removeOnPageChangeListener(this);
        pagerAdapter.setTabs(dataHelper.getTagList());
        // selectedPosition has already been fixed by updateTabs, which loadData runs just before
        // this method, so the pager opens on the same tag as the tab bar.
        viewPager.setCurrentItem(selectedPosition);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Swiping the pager moves the tab selection through selectTab, which also records the tag
        // id for later reloads.
        selectTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectTab(tab.getPosition());
        // Setting the same item the pager already shows does not fire onPageSelected again, so
        // tab-to-page syncing does not loop.
        viewPager.setCurrentItem(selectedPosition);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataHelper.getRetrieveSuccessful()) {
            // A zero-delay timer defers loadData out of onResume onto RxJava's default scheduler
            // for timer. The subscription is bound to the lifecycle so it is dropped if the
            // fragment goes away first.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new rx.functions.Action1<Long>() {

                        @Override
                        public void call(Long aLong) {
                            loadData();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    private void setupTitle() {
        String title = "全部小讲 Beta";
        SpannableString spannableString = new SpannableString(title);
        int textColor = ResourceUtils.getColor(R.color.color_333333);
        // "全部小讲 Beta" has the four Chinese characters at indices 0 to 3, a space at 4 and "Beta"
        // at 5 to 8. The color and size spans cover 0 to 4 and the tag span covers 5 to 9.
        spannableString.setSpan(new ForegroundColorSpan(textColor), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int textSize = getResources().getDimensionPixelSize(R.dimen.font_54px);
        spannableString.setSpan(new AbsoluteSizeSpan(textSize), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int padding = 14;
        spannableString.setSpan(new TagSpan(padding), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setTitle(spannableString);
        showShareAction();
        setActionImageClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int widgetId, View view) {
                // The shared text uses the total count from loadTotalCount. The action image only
                // becomes visible once that count is non-empty.
                SpeechShareHelper.shareSpeeches(dataHelper.getTotalCount(), tracker);
            }
        });
    }

    private void loadData() {
        rx.Observable<Pair<List<Album>, List<SpeechTag>>> observable;
        // zip emits one pair once both requests have emitted. If either request fails, the whole
        // stream ends with an error and no data is written.
        observable = rx.Observable.zip(
                requestSpeechList(),
                requestTags(),
                new rx.functions.Func2<List<Album>, List<SpeechTag>, Pair<List<Album>, List<SpeechTag>>>() {
                    @Override
                    public Pair<List<Album>, List<SpeechTag>> call(List<Album> o,
                                                                   List<SpeechTag> o2) {
                        return new Pair<>(o, o2);
                    }
                }
        );
        addSubscription(bindLifecycle(observable)
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Leaving the flag false lets the next onResume or empty-navigation event
                        // try again.
                        dataHelper.setRetrieveSuccessful(false);
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // onCompleted follows the single onNext, so the data is already in place
                        // when success is recorded. Only then is the total count requested.
                        dataHelper.setRetrieveSuccessful(true);
                        loadTotalCount();

                    }
                })
                .subscribe(new rx.functions.Action1<Pair<List<Album>, List<SpeechTag>>>() {
                    @Override
                    public void call(Pair<List<Album>, List<SpeechTag>> pair) {
                        // Items and tags are stored before any view update, because
                        // refreshAdapter, updateTabs and updatePager all read them back from
                        // dataHelper.
                        dataHelper.setItems(pair.getFirst());
                        dataHelper.setTagList(pair.getSecond());
                        refreshAdapter();
                        // updateTabs must run before updatePager because it sets the
                        // selectedPosition that the pager then shows.
                        updateTabs();
                        updatePager();
                    }
                }, new ToastHttpErrorHandler(this)));

    }

    private void refreshAdapter() {
        // A load may finish before initView has created the list. In that case the refresh is
        // skipped and the adapter later reads the stored data.
        if (recyclerView != null && recyclerAdapter != null) {
            recyclerAdapter.refresh();
        }
    }

    private Observable<List<Album>> requestSpeechList() {
        AlbumApi albumApi = ApiClient.getInstance()
                .withHeaders(RequestHeaders.defaultHeaders())
                .create(AlbumApi.class);
        // Only the first page of 20 albums, from offset 0, is requested.
        return albumApi.listAlbums(20, 0, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    private Observable<List<SpeechTag>> requestTags() {
        final ConfigService configService = com.veltadex.api.client.ApiClient.getInstance().createService(ConfigService.class);
        return configService.fetchSpeechTags()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(new rx.functions.Func1<BoardData<SpeechTag>, List<SpeechTag>>() {
                    @Override
                    public List<SpeechTag> call(BoardData<SpeechTag> speechTagBoardData) {
                        // A null board or a board without a list gives an empty tag list.
                        if (speechTagBoardData != null && speechTagBoardData.getDataList() != null) {
                            return speechTagBoardData.getDataList();
                        }
                        return new ArrayList<>();
                    }
                })
                .doOnNext(new rx.functions.Action1<List<SpeechTag>>() {
                    @Override
                    public void call(List<SpeechTag> tagList) {
                        // The inserted tag means a successful load always has at least one tag.
                        // For example, a board with tags A (id 3) and B (id 7) becomes [推荐 (-1),
                        // A, B].
                        addRecommendTag(tagList);
                    }

                    private void addRecommendTag(List<SpeechTag> tagList) {
                        SpeechTag tag = new SpeechTag();
                        tag.setTagId(-1);
                        tag.setTagName("推荐");
                        tagList.add(0, tag);
                    }
                });
    }

    /**
     * The default -1 matches the id given to the inserted 推荐 tag, so the first load selects that
     * tab at position 0.
     */
    private int selectedTagId = -1;
    private int selectedPosition = 0;

    private void updateTabs() {
        List<SpeechTag> tagList = dataHelper.getTagList();
        // The listener is removed while tabs are added, renamed or removed so those changes do not
        // call selectTab with a half-built tab bar. It is added back at the end.
        tabLayout.removeOnTabSelectedListener(this);
        int oldCount = tabLayout.getTabCount();
        int newCount = tagList == null ? 0 : tagList.size();
        if (newCount <= 0) {
            if (oldCount > 0) {
                tabLayout.removeAllTabs();
            }
        } else {
            // Existing tabs are renamed in place and only the extra ones are created. For example,
            // going from 2 tabs to 3 tags renames tabs 0 and 1 and adds tab 2.
            if (newCount >= oldCount) {
                for (int i = 0; i < oldCount; ++i) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.setText(tagList.get(i).getTagName());
                    }
                }
                for (int i = oldCount; i < newCount; ++i) {
                    TabLayout.Tab tab = tabLayout.newTab();
                    tab.setText(tagList.get(i).getTagName());
                    tabLayout.addTab(tab);
                }
            } else {
                for (int i = 0; i < newCount; ++i) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.setText(tagList.get(i).getTagName());
                    }
                }
                // Tabs are removed from the end backwards so the indexes still to be removed stay
                // valid. Going from 4 tabs to 2 removes index 3 and then index 2.
                for (int i = oldCount - 1; i >= newCount; --i) {
                    tabLayout.removeTabAt(i);
                }
            }
            boolean isTabSelected = false;
            // The tag at the old position is checked first. If it was replaced, the loop below
            // looks the old id up anywhere in the new list. For example, id 7 that was at position
            // 2 is found again at index 1 in [推荐, 7, 3].
            if (tagList.get(selectedPosition).getTagId().equals(selectedTagId)) {
                selectTab(selectedPosition);
                isTabSelected = true;
            }
            if (!isTabSelected) {
                for (int i = 0; i < newCount; ++i) {
                    SpeechTag tag = tagList.get(i);
                    if (tag != null && tag.getTagId().equals(selectedTagId)) {
                        selectTab(i);
                        isTabSelected = true;
                        break;
                    }
                }
            }
            if (!isTabSelected) {
                // If the previously selected tag is gone from the new list, selection falls back
                // to the first tab.
                selectTab(0);
            }
        }
        tabLayout.addOnTabSelectedListener(this);
    }

    private void selectTab(int position) {
        List<SpeechTag> tagList = dataHelper.getTagList();
        selectedPosition = position;
        // The tag id is recorded with the position so that a later reload can find the same tag
        // even if its index has moved.
        selectedTagId = tagList.get(selectedPosition).getTagId();
        // The posted select runs after updateTabs has added the listener back. A tab that changes
        // selection therefore goes through onTabSelected, which also moves the pager.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = tabLayout.getTabAt(selectedPosition);
                if (tab != null) {
                    tab.select();
                }
            }
        });
    }

    private void loadTotalCount() {
        SpeechApi service = ApiClient.getInstance()
                .withHeaders(RequestHeaders.defaultHeaders())
                .create(SpeechApi.class);
        // Only the response headers are used here. The body of the first 20 speeches is ignored,
        // and errors are swallowed.
        addSubscription(bindLifecycle(service.listSpeeches(null, 20, 0, null, null))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.functions.Action1<Response<List<Speech>>>() {
                    @Override
                    public void call(Response<List<Speech>> listResponse) {
                        if (listResponse.isSuccessful()) {
                            // A missing header gives a null count, which leaves the share action
                            // hidden.
                            dataHelper.setTotalCount(listResponse.headers().get("Total-Count"));
                            if (!TextUtils.isEmpty(dataHelper.getTotalCount())) {
                                setActionImageVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
    }
}
