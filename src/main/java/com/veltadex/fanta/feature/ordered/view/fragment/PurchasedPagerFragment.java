/*
 * Builds a two-tab pager for purchased content on top of FollowedAndPurchasedBasePagerFragment. It
 * supplies the tab ids, their titles, the default id and a PurchasedTabPagerAdapter over the same
 * ids. It adds a button that opens the download page for logged-in users. It also shows a guide
 * through PurchasedGuideHelper whenever an OrderedRefreshEvent is posted on the bus.
 */
package com.veltadex.fanta.feature.ordered.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.download.view.fragment.MyDownloadFragment;
import com.veltadex.fanta.feature.followed.view.fragment.FollowedAndPurchasedBasePagerFragment;
import com.veltadex.fanta.feature.ordered.module.helper.PurchasedGuideHelper;
import com.veltadex.fanta.feature.ordered.module.model.OrderedRefreshEvent;
import com.veltadex.fanta.feature.ordered.view.adapter.PurchasedTabPagerAdapter;

import java.util.concurrent.TimeUnit;

public final class PurchasedPagerFragment extends FollowedAndPurchasedBasePagerFragment {

    /**
     * 配置 TAB 对应的 ID
     */
    private final int[] tabIds = new int[]{
            R.id.tab_purchased_course_column_speech,
            R.id.tab_purchased_question_recourse};

    /**
     * Titles match tabIds by index, so both arrays need two entries in the same order.
     */
    private final String[] tabTitles = new String[]{"课程", "问答"};
    /**
     * Created in onRestoreState and used by the OrderedRefreshEvent subscriber, so it has to exist
     * before such an event is delivered.
     */
    private PurchasedGuideHelper orderHelper;

    public static PurchasedPagerFragment newInstance() {
        return new PurchasedPagerFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchased_pager;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Page info is set before report so the reported view carries these page names, and this
        // happens on every restore.
        tracker.setPageInfo("基础", "已购");
        tracker.report();
        orderHelper = new PurchasedGuideHelper();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        findView(R.id.tv_btn_to_my_download).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                // When checkLoggedIn returns false, the click stops here and the download page is
                // not opened.
                if (!AccountManager.getInstance().checkLoggedIn()) {
                    return;
                }
                MyDownloadFragment.newInstance().postEventWithoutContext();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // 引导加载
        addSubscription(
                bindLifecycle(RxBus.toObservable(OrderedRefreshEvent.class)
                        .delay(0L, TimeUnit.MILLISECONDS))
                        .subscribe(new CatchThrowableAction<OrderedRefreshEvent>() {

                            @Override
                            public void accept(OrderedRefreshEvent event) {
                                // The guide is given the current rootView to show on.
                                orderHelper.showGuide(rootView);
                            }

                        }, new IgnoreThrowableAction()));
    }




    @Override
    @NonNull
    protected int[] getTabIds() {
        return tabIds;
    }

    @Override
    @NonNull
    protected String[] getTabTitles() {
        return tabTitles;
    }

    @Override
    @NonNull
    protected PagerAdapter createPagerAdapter() {
        // The adapter gets the same tabIds array as getTabIds, and the child fragment manager
        // makes the tab pages belong to this fragment.
        return new PurchasedTabPagerAdapter(getChildFragmentManager(), tabIds);
    }

    @Override
    protected int getDefaultTabId() {
        // This is the same id as tabIds[0]. Keep the two in step if the tabs are reordered.
        return R.id.tab_purchased_course_column_speech;
    }

}
