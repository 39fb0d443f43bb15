/*
 * Fills the column page header from ColumnModel: cover image, column name, respondent, ended
 * label, membership expiry line and prompt hand. It also builds the two-tab ViewPager and its
 * TabLayout. bindViews caches the views and registers this presenter as a page listener. refresh,
 * also reached through fillData, redraws everything only while bound and installs a new pager
 * adapter each time. Selecting a page writes "left" or "right" back into the model, which refresh
 * uses to reopen the second tab. Moving to the second tab also hides the prompt and records it as
 * shown.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.a.o.model.Membership;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.customview.PromptView;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.util.ColumnHomeTabs;
import com.veltadex.fanta.feature.column.controller.util.PromptHandHelper;
import com.veltadex.fanta.feature.column.model.state.ColumnModel;
import com.veltadex.fanta.feature.column.view.adapter.ColumnPagerAdapter;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 课程头部类
 */
public final class ColumnHeaderPresenter extends FragmentPresenter implements ViewPager.OnPageChangeListener {

    private boolean bound;
    private final ColumnModel columnModel;
    private final ReferrerTracker trackingModel;
    /**
     * initialImageOptions adds a 500 ms fade-in and is used only for the first load into the top
     * image, while imageOptions has no fade so later refreshes do not flash. Both show a
     * transparent color while loading, on failure and for an empty URI, and both cache in memory
     * and on disk.
     */
    private final DisplayImageOptions initialImageOptions;
    private final DisplayImageOptions imageOptions;

    private ImageView topImageView;
    private TextView columnNameView;
    private TextView endedLabel;
    private TextView respondentNameView;
    private TextView expiredDateView;
    private PromptView promptView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public ColumnHeaderPresenter(@NonNull FDFragment fragment, @NonNull ColumnModel columnModel, @NonNull ReferrerTracker trackingModel) {
        super(fragment);
        this.columnModel = columnModel;
        this.trackingModel = trackingModel;
        initialImageOptions = new DisplayImageOptions.Builder()
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500))
                .showImageOnLoading(R.color.color_transparent)
                .showImageOnFail(R.color.color_transparent)
                .showImageForEmptyUri(R.color.color_transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.color_transparent)
                .showImageOnFail(R.color.color_transparent)
                .showImageForEmptyUri(R.color.color_transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * setupWithViewPager links the tabs to the pager, so the tabs are rebuilt from the adapter
     * each time refresh installs one.
     */
    public void bindViews() {
        final FDFragment fragment = getFragment();
        if (fragment != null) {
            topImageView = (ImageView) fragment.findView(R.id.iv_top_img);
            columnNameView = (TextView) fragment.findView(R.id.tv_column_name);
            endedLabel = (TextView) fragment.findView(R.id.tv_column_ended_label);
            respondentNameView = (TextView) fragment.findView(R.id.tv_respondent_name);
            expiredDateView = (TextView) fragment.findView(R.id.tv_member_expired_date);
            promptView = (PromptView) fragment.findView(R.id.community_prompt_hand);
            tabLayout = (TabLayout) fragment.findView(R.id.tab_layout);
            viewPager = (ViewPager) fragment.findView(R.id.view_pager);
            viewPager.addOnPageChangeListener(this);
            tabLayout.setupWithViewPager(viewPager);
            bound = true;
        } else {
            bound = false;
        }
    }

    /**
     * Expects bindViews to have set viewPager, because the listener is removed from it here before
     * the reference is cleared.
     */
    public void unbindViews() {
        topImageView = null;
        columnNameView = null;
        endedLabel = null;
        respondentNameView = null;
        expiredDateView = null;
        promptView = null;
        tabLayout = null;
        viewPager.removeOnPageChangeListener(this);
        viewPager = null;
        bound = false;
    }

    public void refresh() {
        if (bound) {
            Course dataColumn = columnModel.getColumn();
            if (dataColumn != null) {
                final String respondentName = columnModel.getRespondentName();
                final String columnName = dataColumn.getName();
                final String imageUrl = dataColumn.getCoverImage();
                //noinspection ConstantConditions
                if (!TextUtils.isEmpty(imageUrl)) {
                    // The tag marks that an image has already been requested for this view. Only
                    // the first request uses the fade-in options. The tag keeps the first URL and
                    // is never updated, so it only tells the first load apart from later ones.
                    if (topImageView.getTag() == null) {
                        topImageView.setTag(imageUrl);
                        ImageLoader.getInstance().displayImage(imageUrl, topImageView, initialImageOptions);
                    } else {
                        ImageLoader.getInstance().displayImage(imageUrl, topImageView, imageOptions);
                    }
                } else {
                    // A null or empty cover URL shows the bundled placeholder image instead.
                    topImageView.setImageResource(R.drawable.image_place_holder_1688_716);
                }
                // 专栏名字
                columnNameView.setText(columnName);
                // 回答者名字
                respondentNameView.setText(respondentName);
                // 是否已经完结
                boolean ended = BooleanUtils.valueOrFalse(dataColumn.getIsEnded());
                // The ended label shows only when valueOrFalse reports the ended flag as true.
                if (ended) {
                    endedLabel.setVisibility(View.VISIBLE);
                } else {
                    endedLabel.setVisibility(View.GONE);
                }

                Membership membership = columnModel.getMembership();
                // ColumnAccessHelper decides whether the expiry line appears. When it does, the
                // formatted expiry date fills "%s 会员到期".
                if (ColumnAccessHelper.shouldShowExpiredDate(dataColumn, membership)) {
                    expiredDateView.setText(String.format(Locale.getDefault(), "%s 会员到期", ColumnAccessHelper.formatDate(membership.getExpiredAt())));
                    expiredDateView.setVisibility(View.VISIBLE);
                } else {
                    expiredDateView.setVisibility(View.GONE);
                }

                // The prompt's visibility is worked out again from the column on every refresh.
                if (PromptHandHelper.shouldShowPrompt(columnModel.getColumn())) {
                    promptView.setVisibility(View.VISIBLE);
                } else {
                    promptView.setVisibility(View.GONE);
                }

                int pageMargin = viewPager.getResources().getDimensionPixelSize(R.dimen.page_margin_homepage);
                viewPager.setPageMargin(pageMargin);

                // 专栏id
                String columnId = dataColumn.getId();
                // 专栏类型
                String columnType = dataColumn.getType();
                // 设置适配器
                FDFragment fragment = getFragment();
                // If the fragment is gone, the adapter receives a null fragment manager.
                FragmentManager childFragmentManager = (fragment != null) ? fragment.getChildFragmentManager() : null;
                // Setting a new adapter makes the linked TabLayout recreate its tabs. That is why
                // the custom views and icons below must be applied after this call.
                viewPager.setAdapter(new ColumnPagerAdapter(childFragmentManager, columnId, columnType, columnModel.getPageSource()));

                // 设置 Tab 的布局
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    final TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.setCustomView(R.layout.item_column_home_tab_layout_custom_view);
                        if (columnModel.showTabIcons()) {
                            tab.setIcon(ColumnHomeTabs.getTabIcon(i));
                        }
                    }
                }

                // Only the value "right" moves the pager to its second page at index 1. Null or
                // any other value leaves the current item as the adapter leaves it.
                String tab = columnModel.getSelectedTab();
                if (tab != null && tab.equals("right")) {
                    viewPager.setCurrentItem(1);
                }
                // ViewPager keeps its listeners in a list that accepts duplicates. Removing first
                // keeps exactly one registration across repeated refreshes.
                viewPager.removeOnPageChangeListener(this);
                viewPager.addOnPageChangeListener(this);
            }
        }
    }

    /**
     * Page 0 stores "left". Page 1 hides the prompt and stores "right". Any other position is
     * ignored.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            columnModel.setSelectedTab("left");
        } else if (position == 1) {
            hidePromptView();
            columnModel.setSelectedTab("right");
        }
    }

    /**
     * The prompt is marked as shown only when it was actually visible, so each visible appearance
     * is recorded once.
     */
    private void hidePromptView() {
        if (promptView != null && promptView.getVisibility() == View.VISIBLE) {
            promptView.setVisibility(View.GONE);
            PromptHandHelper.markPromptShown(columnModel.getColumnId());
        }
    }

    /**
     * Required by OnPageChangeListener. Scroll offsets and scroll state are not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Only delegates to refresh, so it has the same requirement that bindViews has run first.
     */
    public void fillData() {
        refresh();
    }
}
