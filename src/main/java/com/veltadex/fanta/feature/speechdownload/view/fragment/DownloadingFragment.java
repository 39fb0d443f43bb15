/*
 * Shows the downloads still in progress from a DownloadProgressTracker, which onRestoreState
 * creates and fills from the downloader. Bus progress events update one entry by uuid, and
 * queue-stopped events reload the whole tracker; both end in refreshList, which redraws the
 * adapter and stops the loading indicator. Every ResultCodeEvent opens the delete dialog on this
 * fragment.
 */
package com.veltadex.fanta.feature.speechdownload.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.speechdownload.event.ProgressEvent;
import com.veltadex.fanta.feature.speechdownload.event.QueueStoppedEvent;
import com.veltadex.fanta.feature.speechdownload.view.adapter.DownloadingAdapter;
import com.veltadex.fanta.feature.speechdownload.view.dialogfragment.DeleteDownloadingDialogFragment;
import com.veltadex.fanta.feature.speechdownload.view.event.ResultCodeEvent;
import com.veltadex.fanta.feature.speechdownload.view.list.DownloadProgressTracker;

/**
 * 我的下载 ->> 正在下载
 *
 */
public class DownloadingFragment extends FDSwipeRefreshListFragment {

    public static DownloadingFragment newInstance() {
        DownloadingFragment fragment = new DownloadingFragment();
        return fragment;
    }


    /**
     * Shared with DownloadingAdapter; the bus handlers change it in place and then ask the adapter
     * to redraw.
     */
    private DownloadProgressTracker downloadManager;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createDownloadingAdapter();
    }

    protected DownloadingAdapter createDownloadingAdapter() {
        // The adapter keeps the tracker object current at this call, so handlers update that
        // object instead of assigning a new one.
        return new DownloadingAdapter(downloadManager, getIdentityHash());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 不允许下拉刷新
        swipeRefreshLayout.setEnabled(false);
        // 设置背景
        setRecyclerBackgroundResource(R.color.color_white);
        setLoadMode("refresh");
    }

    @Override
    protected void initData() {
        super.initData();
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(ProgressEvent.class)
                ).subscribe(new CatchThrowableAction<ProgressEvent>() {
                    @Override
                    public void accept(ProgressEvent progressEvent) {
                        // Only the entry matching the event's uuid changes, and it takes the
                        // event's progress and total values.
                        downloadManager.updateStatus(
                                progressEvent.getUuid(),
                                progressEvent.getProgress(),
                                progressEvent.getTotal());
                        refreshList();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(QueueStoppedEvent.class)
                ).subscribe(new rx.functions.Action1<QueueStoppedEvent>() {
                    @Override
                    public void call(QueueStoppedEvent queueStoppedEvent) {
                        // When the queue stops, the tracker reloads all entries from the
                        // downloader instead of patching a single one.
                        downloadManager.reloadFromDownloader();
                        refreshList();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(ResultCodeEvent.class)
                ).subscribe(new rx.functions.Action1<ResultCodeEvent>() {
                    // No filter is applied to these events, so every ResultCodeEvent on the bus
                    // opens a new delete dialog hosted by this fragment.
                    @Override
                    public void call(ResultCodeEvent resultCodeEvent) {
                        // 删除弹窗
                        DeleteDownloadingDialogFragment
                                .newInstance()
                                .showInFragment(DownloadingFragment.this);
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        this.downloadManager = new DownloadProgressTracker();
        // The success flag is set before loading, since the data is read straight from the
        // downloader here rather than through onRefreshStart.
        setRequestSuccess(true);
        downloadManager.reloadFromDownloader();
    }

    private void refreshList() {
        // Events that arrive while the view or adapter is missing still update the tracker, and
        // the next redraw shows the result.
        if (recyclerView == null || adapter == null) {
            return;
        }
        ((DownloadingAdapter) adapter).refresh();
        // Every redraw also stops the loading indicator, since no other load path in this fragment
        // calls stopLoading.
        stopLoading();
    }

    @Override
    protected String getNoDataText() {
        return "没有正在下载的音频";
    }
}
