/*
 * Shows the search results for one keyword as a tab strip bound to a pager, with pages built by
 * SearchPagerAdapter from the type keys and labels in SearchTypes. The keyword comes from the
 * "key-word" argument and is read in onRestoreState, and initView depends on it. Two RxBus
 * channels connect the pages to this fragment. Incoming SearchTag events whose id equals this
 * fragment's hashCode switch the selected tab. Reselecting the current tab posts a SearchRecord
 * that carries the same hashCode and that tab's type key. The tabLayout reference is held only
 * between initView and clearRootView.
 */
package com.veltadex.fanta.feature.search.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.search.model.SearchRecord;
import com.veltadex.fanta.feature.search.model.SearchTag;
import com.veltadex.fanta.feature.search.util.SearchTypes;
import com.veltadex.fanta.feature.search.view.adapter.SearchPagerAdapter;

import rx.functions.Func1;

/**
 * 搜索结果 pager fragment
 */

public final class SearchResultsPagerFragment extends FDFragment {

    /**
     * Shared by every instance and returned as is by getSlideAnimations; it holds the fade-in and
     * fade-out pair twice.
     */
    private static final int[] fragmentAnimations = new int[] {
            R.anim.fragment_fade_in,
            R.anim.fragment_fade_out,
            R.anim.fragment_fade_in,
            R.anim.fragment_fade_out
    };

    /**
     * 新建一个 SearchResultsPagerFragment
     * @param keyWord 搜索关键词
     * @return        SearchResultsPagerFragment
     */
    public static SearchResultsPagerFragment newInstance(@NonNull String keyWord) {
        // The key "key-word" must match the lookup in onRestoreState, which is the only place
        // keyWord is set.
        Bundle bundle = new Bundle();
        bundle.putString("key-word", keyWord);
        SearchResultsPagerFragment fragment = new SearchResultsPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private final String[] tabTypes = SearchTypes.TYPE_KEYS;

    private final String[] tabTitles = SearchTypes.TYPE_LABELS;

    private String keyWord;

    private TabLayout tabLayout;

    @Override
    protected void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);

        // When there are no arguments, keyWord stays null, and initView then passes null to the
        // keyword label and to the pager adapter.
        Bundle arguments = getArguments();
        if (arguments != null) {
            keyWord = arguments.getString("key-word");
        } else {
            keyWord = null;
        }

        // Resets the tracker context for this screen: owner and content are cleared, then the
        // content is set to the keyword with an empty id.
        tracker.setScene("搜索", "搜索结果页");
        tracker.clearOwner();
        tracker.clearContent();
        tracker.setContentIdAndContent("", keyWord);
    }

    @Override
    protected void initData() {
        super.initData();

        // 监听点击跳转到某一个tab的事件
        addSubscription(bindLifecycle(RxBus.toObservable(SearchTag.class)).filter(new Func1<SearchTag, Boolean>() {
            @Override
            public Boolean call(SearchTag searchTag) {
                // Only tags addressed to this instance pass the filter. This is the same hashCode
                // that onTabReselected puts into SearchRecord, so the pages can reply to the
                // fragment that sent them.
                return searchTag.getId() == SearchResultsPagerFragment.this.hashCode();
            }
        }).subscribe(new CatchThrowableAction<SearchTag>() {
            @Override
            public void accept(SearchTag searchTag) {
                // The tag text is treated as a type key and is mapped to a tab position by
                // selectTab.
                selectTab(searchTag.getText());
            }
        }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // 关键字
        TextView keyWordText = (TextView) findView(R.id.text_view_key_word);
        keyWordText.setText(keyWord);
        keyWordText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // Tapping the keyword label leaves this screen, so the user can return and edit
                // the search.
                goBack();
            }
        });

        // pagerAdapter
        ViewPager viewPager = (ViewPager) findView(R.id.view_pager);
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        // A limit of one less than the page count keeps every page alive once it is created. With
        // four types, three pages stay off screen, so switching tabs never rebuilds a child
        // fragment.
        viewPager.setOffscreenPageLimit(tabTypes.length - 1);
        viewPager.setAdapter(new SearchPagerAdapter(getChildFragmentManager(), tabTypes, tabTitles, keyWord));
        // The tabs are created from the adapter, so a tab's position equals its index in tabTypes.
        // Both onTabReselected and selectTab depend on this.
        tabLayout.setupWithViewPager(viewPager);

        // 监听 tab 切换
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                if (index >= 0 && index < tabTypes.length) {
                    // Reselecting a tab, for example position 1, posts tabTypes[1] tagged with
                    // this fragment's hashCode. The bounds check drops any position that has no
                    // type key.
                    RxBus.post(new SearchRecord(SearchResultsPagerFragment.this.hashCode(), tabTypes[index]));
                }
            }
        });
    }

    /**
     * 选择指定的 Tab
     * @param type                 Tab 类型
     */
    private void selectTab(String type) {
        // tabLayout is null before initView and after clearRootView, so a tag that arrives in
        // either window is ignored.
        if (tabLayout != null) {
            // An unknown type can give an index outside the tabs; getTabAt returns null for it,
            // and the null check below then skips the selection.
            int index = SearchTypes.indexOfType(type);
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            // Calling select on a tab that is already selected would fire onTabReselected and post
            // a SearchRecord, so only unselected tabs are selected.
            if (tab != null && !tab.isSelected()) {
                tab.select();
            }
        }
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Dropped together with the root view, so later SearchTag events fall into the null check
        // in selectTab.
        tabLayout = null;
    }

    @Override
    public int[] getSlideAnimations() {
        return fragmentAnimations;
    }

    @Override
    protected int getBackButtonId() {
        // The cancel text view's id is handed to the base class as this screen's back button.
        return R.id.text_view_cancel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_results_pager;
    }

}
