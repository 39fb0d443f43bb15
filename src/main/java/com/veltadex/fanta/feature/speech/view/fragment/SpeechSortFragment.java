/*
 * Shows speech tags as scrollable tabs, each backed by a list page from SpeechSortPagerAdapter. On
 * resume, unless a load already completed, it waits 500 ms, fetches tags, and inserts a
 * recommended tag with id -1 at the front, the id that SpeechListFragment treats as its
 * recommended source. The tags go to the pager, and the tab whose id matches the tag given to
 * newInstance is selected and tracked directly. This fragment's page-change listener is detached
 * while the pager is updated, so only pages the user picks later call onPageSelected and get their
 * onPageShown notification.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.speech.model.SpeechTag;
import com.veltadex.api.speech.service.SpeechService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechListAdapter;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechSortPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class SpeechSortFragment
    extends BaseFragment
    implements ViewPager.OnPageChangeListener {

    /**
     * Held only in this field and not in arguments, so after recreation it is null and
     * showCategories selects no tab.
     */
    private SpeechTag category;

    private RelativeLayout contentLayout;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private TextView emptyHintView;

    private SpeechSortPagerAdapter pagerAdapter;

    /**
     * Set when the tag load completes and cleared on error; while true, onResume does not reload.
     */
    private boolean loading = false;

    public static SpeechSortFragment newInstance(SpeechTag category) {
        SpeechSortFragment speechSortFragment = new SpeechSortFragment();
        speechSortFragment.category = category;
        return speechSortFragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_speech_sort;
    }

    @Override
    protected void initViews() {
        initToolbar();

        contentLayout = (RelativeLayout) findViewById(R.id.speech_sort_layout);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        emptyHintView = (TextView) findViewById(R.id.text_view_no_data_hint);
        pagerAdapter = new SpeechSortPagerAdapter(getChildFragmentManager(),
                SpeechListAdapter.PageType.SPEECH_SORT, "小讲详情页");
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_homepage));
        // Clears any earlier listeners before TabLayout attaches its own; this fragment's listener
        // is added only in showCategories.
        viewPager.clearOnPageChangeListeners();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void showCategories(List<SpeechTag> result) {
        // Removing first also keeps repeated calls from adding the listener twice.
        viewPager.removeOnPageChangeListener(this);
        contentLayout.setVisibility(View.VISIBLE);
        pagerAdapter.setTags(result);
        // 找出当前的 index
        if (category != null) {
            // Linear scan by id: the first matching tag is selected and tracked; with no match the
            // pager stays on its current item and nothing is tracked.
            int index = 0;
            for (SpeechTag item : result) {
                if (category.getId().equals(item.getId())) {
                    viewPager.setCurrentItem(index);
                    trackTabView(item.getName());
                    break;
                }
                index++;
            }
        }
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Sends the same event as SpeechListFragment.onPageShown, with a fixed source and page value,
     * for the tab chosen in code.
     */
    public void trackTabView(String tag) {
        HashMap<String, String> properties = new HashMap<>();
        // 来源
        properties.put("from", "小讲详情页");
        // 标签
        properties.put("tag", tag);
        // 页面标题
        properties.put("page", "标签页");
        Analytics.getInstance().track("小讲列表页浏览", properties);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loading) {
            addSubscription(bindLifecycle(Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            loadCategories();
                        }
                    })
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SpeechListAdapter.clear(SpeechListAdapter.PageType.SPEECH_SORT);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only pages that implement Refreshable are notified, always with false.
        Fragment fragment = pagerAdapter.getFragment(position);
        // 通知页面被选中
        if (fragment != null && fragment instanceof Refreshable) {
            ((Refreshable) fragment).onPageShown(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /* ---------- Private ---------- */

    private void initToolbar() {
        ((TextView) findViewById(R.id.toolbar_title)).setText("小讲分类");
        findViewById(R.id.toolbar_nav).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                // Only goes back when the fragment is still attached to an activity.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    private void loadCategories() {
        // One request with fixed arguments 0 and 20; nothing fetches more tags. doOnNext runs
        // before the subscriber, so showCategories already sees the inserted recommended tag.
        addSubscription(bindLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getInstance())
                .create(SpeechService.class)
                .getTags(null, null, 0, 20)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<SpeechTag>>() {
                    @Override
                    public void call(List<SpeechTag> speechCategories) {
                        SpeechTag tag = new SpeechTag();
                        tag.setId(-1);
                        tag.setName("推荐");
                        speechCategories.add(0, tag);
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        loading = true;
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs after success or failure, so the empty hint also reflects a failed
                        // load.
                        updateEmptyHint();
                    }
                }))
                .subscribe(new rx.functions.Action1<List<SpeechTag>>() {
                    @Override
                    public void call(List<SpeechTag> result) {
                        showCategories(result);
                    }
                }, new ErrorAction(getContext())));
    }

    private void updateEmptyHint() {
        // The hint follows the pager's page count only, so it appears when no tags have been set.
        boolean isEmpty = pagerAdapter.getCount() == 0;
        if (isEmpty) {
            emptyHintView.setVisibility(View.VISIBLE);
        } else {
            emptyHintView.setVisibility(View.GONE);
        }
    }
}
