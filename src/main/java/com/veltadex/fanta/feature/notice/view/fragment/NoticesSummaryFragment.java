/*
 * Drives the message-centre screen, a one-shot list of notice categories. requestPage fetches the
 * whole summary in one call and ignores paging, and onLoadMoreStart ends any load-more attempt at
 * once. autoRefresh schedules an immediate refresh bound to the fragment's lifecycle. The title is
 * fixed, and createAdapter supplies the summary adapter that renders each category.
 */
package com.veltadex.fanta.feature.notice.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.veltadex.notice.api.NoticeApiClient;
import com.veltadex.notice.api.model.NoticeCategory;
import com.veltadex.notice.api.service.NoticeService;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.common.view.fragment.SingleDataListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.notice.view.adapter.NoticesSummaryAdapter;
import com.veltadex.fanta.feature.notice.view.viewholder.NoticesSummaryViewHolder;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description: 消息中心
 */
public final class NoticesSummaryFragment extends SingleDataListFragment<NoticeCategory, NoticesSummaryViewHolder> {
    public NoticesSummaryFragment() {}

    public static NoticesSummaryFragment newInstance() {
        return new NoticesSummaryFragment();
    }

    /**
     * Unlike newInstance, this variant sets arguments built by SensorsBundles from the given
     * title.
     */
    public static NoticesSummaryFragment newInstanceWithTitle(String title) {
        Bundle bundle = SensorsBundles.build(title);
        NoticesSummaryFragment fragment = new NoticesSummaryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Type getDataListType() {
        // Gson's TypeToken subclass captures DataList<NoticeCategory> with its type argument
        // intact.
        return new TypeToken<DataList<NoticeCategory>>() {}.getType();
    }

    @Override
    protected Type getPagerType() {
        return new TypeToken<PageCounter<NoticeCategory>>() {}.getType();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // Runs the base restore first, then sets and clears fields on the base fragment's tracker
        // in this order.
        super.onRestoreState(savedInstanceState);
        tracker.setScene("基础", "消息中心");
        tracker.clearContent();
        tracker.clearOwner();
        tracker.clearScene();
    }

    @Override
    protected ServiceItemListAdapter<NoticeCategory, NoticesSummaryViewHolder> createAdapter() {
        return new NoticesSummaryAdapter(dataHelper, tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("消息中心");
    }

    @Override
    protected void autoRefresh() {
        // 立即触发一次刷新
        addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long data) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void onLoadMoreStart() {
        // 汇总接口不分页，加载更多时直接结束
        stopLoading();
    }

    @Override
    protected Observable<List<NoticeCategory>> requestPage(Integer offset, Integer limit) {
        // offset and limit are never used, so every call, first load or not, requests the full
        // summary on the IO scheduler.
        return NoticeApiClient.getInstance().createService(NoticeService.class).getNoticeSummary(null)
                .subscribeOn(Schedulers.io());
    }

}
