/*
 * Shows one tag's sub-categories as tabs over a ViewPager, with a leading 全部 entry for the whole
 * tag when the tag has children. newInstance writes the tag id and name into the arguments.
 * onRestoreState reads them back and restores the cached TagModel and load flag that onSaveState
 * wrote as JSON. initView links tab and page selection in both directions and rebuilds the tabs
 * from any cached categories, and onResume calls loadTag until a load has succeeded. loadTag turns
 * the fetched tag into a category list, stores it in the TagModel and rebuilds the tabs, while the
 * action text opens the all-tags list.
 */
package com.veltadex.fanta.feature.tag.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.course.ApiClient;
import com.veltadex.api.course.model.Category2;
import com.veltadex.api.course.model.Tag;
import com.veltadex.api.course.service.TagService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.tag.model.TagModel;
import com.veltadex.fanta.feature.tag.view.adapter.CategoryPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class TagSortListPagerFragment extends FDFragment {

    //是否成功刷新过数据
    private boolean refreshSucceeded;
    private String tagName;
    /**
     * Read from the arguments; it stays null only when there are no arguments, and it is also the
     * id given to the 全部 entry or the single category built in loadTag.
     */
    private Integer tagId;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Holds the cached title name and the category list; it feeds createPagerAdapter and is what
     * onSaveState serialises.
     */
    private TagModel tagSortData;

    /**
     * putInt unboxes childrenId, so it must not be null.
     */
    public static TagSortListPagerFragment newInstance(Integer childrenId,String childrenTagName,String preViewName) {
        Bundle bundle = SensorsBundles.build(preViewName);
        bundle.putInt("tag-id", childrenId);
        bundle.putString("tag-name", childrenTagName);
        TagSortListPagerFragment fragment = new TagSortListPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(@Nullable Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        final Bundle bundle = getArguments();
        if (null != bundle) {
            // getInt gives 0 when the key is missing, so tagId is non-null whenever arguments
            // exist.
            tagId = bundle.getInt("tag-id");
            tagName = bundle.getString("tag-name");
        } else {
            tagId = null;
            tagName = null;
        }

        if (null == savedInstanceState) {
            refreshSucceeded = false;
            tagSortData = new TagModel();
        } else {
            //是否成功刷新过数据
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            //恢复数据
            try {
                final Gson gson = new Gson();
                // Gson returns null for a missing string and throws on bad JSON; the finally block
                // then substitutes an empty TagModel, so tagSortData is never null after this
                // method.
                tagSortData = gson.fromJson(savedInstanceState.getString("data-helper"), new TypeToken<TagModel>() {
                }.getType());
            } catch (Exception e) {
                // 解析失败，交由 finally 处理
            } finally {
                if (null == tagSortData) {
                    tagSortData = new TagModel();
                }
            }
        }

        tracker . setPageInfo ( "" , "标签分类列表页" ) ;
        // The tag id is set on the tracker before the tag page is prepared and tracked.
        tracker . setTagId (tagId);
        tracker . prepareTagPage ( ) ;
        tracker . trackTagPage ( ) ;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tag_sort_list_pager;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setActionTextVisibility(View.VISIBLE);
        setActionText("全部分类");
        setActionTextClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Opens the all-tags list with an empty previous-view name.
                NewAllTagListFragment.newInstance("").postEventWithoutContext();
            }
        });

        viewPager = (ViewPager) findView(R.id.view_pager);
        tabLayout = (TabLayout) findView(R.id.tab_layout);

        viewPager.setPageMarginDrawable(R.color.view_pager_page_margin_color_default);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swiping; the isSelected check avoids selecting
                // a tab that already matches the page.
                if (null != tabLayout) {
                    final TabLayout.Tab tab = tabLayout.getTabAt(position);
                    if (null != tab && !tab.isSelected()) {
                        tab.select();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // setupTabs adds its tabs before it sets an adapter, and the first tab added to an
                // empty TabLayout becomes selected; on a first build this guard skips that early
                // selection because no adapter exists yet.
                if (null != viewPager && null != viewPager.getAdapter()) {
                    viewPager.setCurrentItem(tab.getPosition(), true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // A name cached from an earlier load takes precedence over the name from the arguments.
        if (!TextUtils.isEmpty(tagSortData .getName())) {
            setTitle(tagSortData .getName());
        } else {
            setTitle(tagName);
        }
        if (!ListUtils.isEmpty(tagSortData .getCategories())) {
            // Tabs appear only when there is more than one category; a single category is shown as
            // one page without tabs.
            tabLayout.setVisibility(tagSortData .getCategories().size() > 1 ? View.VISIBLE : View.GONE);
            setupTabs(tagSortData .getCategories());
        }
    }

    /**
     * Builds a new adapter from the current categories, so it has to be called after they change
     * for the pages to match.
     */
    protected PagerAdapter createPagerAdapter() {
        return new CategoryPagerAdapter(
                getChildFragmentManager(),
                tagSortData .getCategories(),
                tagSortData .getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        //手动刷新
        if (!refreshSucceeded) {
            // Skipped once a load has completed, so a restore that saved the flag as true shows
            // the cached categories without fetching again.
            loadTag();
        }

    }
    public void loadTag(){
        addSubscription(bindLifecycle(ApiClient
                .getInstance()
                .create(TagService.class)
                .getTag(null, tagId)
                .subscribeOn(Schedulers.io()))

                .map(new Func1<Tag , List<Category2>>() {
                    @Override
                    public List<Category2> call(Tag tag) {
                        //设置标题
                        TagSortListPagerFragment.this.setTitle(getTagName(tag));
                        //设置冗余字段
                        tagSortData .setName(getTagName(tag));
                        //设置埋点
                        tracker.setTagName(getTagName(tag));

                        // Example: children [A, null, B] become [全部, A, B], with 全部 carrying
                        // tagId, which gives three tabs; a tag without children, or a null tag,
                        // gives one entry named after the tag (or empty), so this list is never
                        // empty.
                        final List< Category2> categoryList = new ArrayList<>();
                        if (null != tag && !ListUtils.isEmpty(tag.getChildren())) {
                            //放入二级标签数据
                            for (final Category2 category : tag.getChildren()){
                                if (null != category){
                                    categoryList.add(category);
                                }
                            }
                            //添加全部二级分类
                            Category2 category = new Category2();
                            category.setId(tagId);
                            category.setName("全部");
                            categoryList.add(0, category);

                        }else{
                            Category2 category = new Category2();
                            category.setId(tagId);
                            category.setName(getTagName(tag));
                            categoryList.add(0, category);

                        }

                        return categoryList;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error leaves the flag false, so the next onResume retries the load.
                        refreshSucceeded = false;
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        refreshSucceeded = true;
                    }
                })
                .subscribe(new Action1<List<Category2>>() {
                    @Override
                    public void call(List<Category2> categoryList) {
                        if ( null != tagSortData) {  //判断为二级分类还是为三级分类
                            tagSortData .setCategories(categoryList);
                            // The map step always returns at least one entry, so the else branch
                            // is the single-page case: the tab strip is hidden and the pager gets
                            // an adapter with one page.
                            if (!ListUtils.isEmpty(categoryList) && categoryList.size()>1){
                                tabLayout.setVisibility(View.VISIBLE);
                                setupTabs( tagSortData .getCategories());
                                // Explicitly selects the first tab, the 全部 entry, which moves the
                                // pager to its first page now that the adapter is in place.
                                tabLayout.getTabAt(0).select();
                            }else{
                                tabLayout.setVisibility(View.GONE);
                                viewPager.setAdapter( createPagerAdapter( ) );
                            }

                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void setupTabs( List<Category2> categoryList) {
        // Old tabs are removed so repeated loads do not pile up, and the adapter is rebuilt after
        // the tabs so that tab and page positions line up one to one.
        tabLayout.removeAllTabs();
        for (final Category2 category : categoryList) {
            final TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab.setText(category.getName()));
        }
        viewPager.setAdapter( createPagerAdapter( ) );
    }

    /**
     * Returns an empty string when the tag is null or getName throws, so a null tag yields an
     * empty title, cached name and tracker name.
     */
    private String getTagName(Tag tag){
        try {
            return tag.getName();
        } catch (Exception e){
            return "";
        }
    }

    @Override
    protected void onSaveState(@NonNull Bundle outState) {
        super.onSaveState(outState);
        // These keys match the ones read in onRestoreState.
        final Gson gson = new Gson();
        //是否成功刷新过数据
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        //数据
        outState.putString("data-helper", gson.toJson(tagSortData ));
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Drops the view references together with the root view; the page-change listener checks
        // tabLayout for null before using it.
        tabLayout = null;
        viewPager = null;
    }

}
