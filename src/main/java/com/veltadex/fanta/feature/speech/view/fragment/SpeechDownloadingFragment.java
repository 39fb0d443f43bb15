/*
 * Lists the speech downloads still in progress, lets the user select and delete them, and keeps
 * the selection summary and empty hint up to date. onCreate subscribes to four EventBus event
 * types, and each stream only reacts to events carrying this fragment's adapter hash code, so
 * events raised for other adapters are dropped. initViews wires the delete button to a
 * confirmation dialog and schedules a 500 ms delayed load of tasks from SpeechDownloadManager.
 * Each loaded task gets this fragment as its listener, so onTaskChanged removes it from the list.
 * onDestroy releases every task still held by the adapter.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.speech.model.event.SpeechDownloadRemovedEvent;
import com.veltadex.fanta.feature.speech.model.event.SpeechDownloadSelectionEvent;
import com.veltadex.fanta.feature.speech.model.event.SpeechDownloadVisibilityEvent;
import com.veltadex.fanta.feature.speech.view.adapter.DownloadingAdapter;
import com.veltadex.fanta.feature.speech.view.dialog.DeleteDownloadingDialog;
import com.veltadex.fanta.feature.speechdownload.core.SpeechDownloadManager;
import com.veltadex.fanta.feature.speechdownload.core.SpeechDownloadTask;
import com.veltadex.fanta.feature.speechdownload.event.SpeechDownloadProgressEvent;
import com.veltadex.fanta.feature.speechdownload.realm.SpeechDownloadRealmStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class SpeechDownloadingFragment
    extends SwipeRefreshListFragment
    implements SpeechDownloadTask.Listener {

    /**
     * Bottom delete bar, shown while the visibility event says edit mode is on; on an empty list
     * updateEmptyHint sets it from the adapter's edit mode instead.
     */
    private RelativeLayout deleteLayout;

    private TextView deleteInfoView;

    public static SpeechDownloadingFragment newInstance() {
        return new SpeechDownloadingFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_speech_downloading;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadMode(LoadMode.REFRESH);
        /* 监听下载进度 */
        addSubscription(bindLifecycle(EventBus.toObservable(SpeechDownloadProgressEvent.class))
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .filter(new rx.functions.Func1<SpeechDownloadProgressEvent, Boolean>() {
                @Override
                public Boolean call(SpeechDownloadProgressEvent speechDownloadProgressEvent) {
                    // Observed on the main thread before this filter, so the adapter is read and
                    // handleTask is called on the main thread.
                    return speechDownloadProgressEvent.getAdapterHashCode() == adapter.hashCode();
                }
            })
            .subscribe(new rx.functions.Action1<SpeechDownloadProgressEvent>() {
                @Override
                public void call(SpeechDownloadProgressEvent speechDownloadProgressEvent) {
                    SpeechDownloadManager.getInstance().handleTask(speechDownloadProgressEvent.getTaskId());
                }
            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // In RxJava an error ends the stream, so after a failure no further progress
                    // events reach this fragment.
                    throwable.printStackTrace();
                }
            })
        );
        /* 监听显隐状态，更新删除布局可见性 */
        addSubscription(bindLifecycle(EventBus.toObservable(SpeechDownloadVisibilityEvent.class))
            .filter(new rx.functions.Func1<SpeechDownloadVisibilityEvent, Boolean>() {
                @Override
                public Boolean call(SpeechDownloadVisibilityEvent speechDownloadVisibilityEvent) {
                    return adapter.hashCode() == speechDownloadVisibilityEvent.getAdapterHashCode();
                }
            })
            .subscribe(new rx.functions.Action1<SpeechDownloadVisibilityEvent>() {
                @Override
                public void call(SpeechDownloadVisibilityEvent speechDownloadVisibilityEvent) {
                    // The selection text is recounted before the bar appears, so it never shows a
                    // stale count; the adapter's edit mode is set to the same flag in both
                    // branches.
                    if (speechDownloadVisibilityEvent.isVisible()) {
                        updateSelectionInfo();
                        deleteLayout.setVisibility(View.VISIBLE);
                    } else {
                        deleteLayout.setVisibility(View.GONE);
                    }
                    ((DownloadingAdapter) adapter).setEditMode(speechDownloadVisibilityEvent.isVisible());
                }
            }, new rx.functions.Action1<Throwable>() {
                // Errors are swallowed, but the stream still ends, so later visibility events are
                // no longer handled.
                @Override
                public void call(Throwable throwable) {

                }
            })
        );
        /* 监听删除任务 */
        addSubscription(bindLifecycle(EventBus.toObservable(SpeechDownloadRemovedEvent.class))
            .filter(new rx.functions.Func1<SpeechDownloadRemovedEvent, Boolean>() {
                @Override
                public Boolean call(SpeechDownloadRemovedEvent speechDownloadRemovedEvent) {
                    return adapter.hashCode() == speechDownloadRemovedEvent.getAdapterHashCode();
                }
            })
            .subscribe(new rx.functions.Action1<SpeechDownloadRemovedEvent>() {
                @Override
                public void call(SpeechDownloadRemovedEvent speechDownloadRemovedEvent) {
                    ((DownloadingAdapter) adapter).removeTask(speechDownloadRemovedEvent.getTaskId());
                    // Recount after removal so the count and size drop the removed task even if it
                    // was selected.
                    updateSelectionInfo();
                }
            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            })
        );
        /* 监听选择状态 */
        addSubscription(bindLifecycle(EventBus.toObservable(SpeechDownloadSelectionEvent.class))
            .filter(new rx.functions.Func1<SpeechDownloadSelectionEvent, Boolean>() {
                @Override
                public Boolean call(SpeechDownloadSelectionEvent speechDownloadSelectionEvent) {
                    return adapter.hashCode() == speechDownloadSelectionEvent.getAdapterHashCode();
                }
            })
            .subscribe(new rx.functions.Action1<SpeechDownloadSelectionEvent>() {
                @Override
                public void call(SpeechDownloadSelectionEvent speechDownloadSelectionEvent) {
                    // The selected flags live on the tasks themselves, so a selection event only
                    // needs a full recount.
                    updateSelectionInfo();
                }
            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            })
        );
    }

    /**
     * Recounts the selection on every change. Zero selected clears the all-selected flag, and
     * every task selected sets it; a partial selection clears it as well. An empty list
     * counts as zero, so the flag is cleared. The size is shown in whole MB by integer division:
     * 1536 KB selected shows "1M", and under 1024 KB shows "0M".
     */
    private void updateSelectionInfo() {
        List<SpeechDownloadTask> speechDownloadTaskList = ((DownloadingAdapter) adapter).getTasks();
        int sizeInKb = 0;
        int count = 0;
        for (SpeechDownloadTask speechItem : speechDownloadTaskList) {
            if (speechItem.isSelected()) {
                count ++;
                sizeInKb += speechItem.getSize();
            }
        }
        // The zero check matters for an empty list: without it, 0 == 0 would mark everything as
        // selected.
        if (count == 0) {
            ((DownloadingAdapter) adapter).setAllSelected(false);
        } else {
            ((DownloadingAdapter) adapter).setAllSelected(count == speechDownloadTaskList.size());
        }
        deleteInfoView.setText(String.format(Locale.getDefault(), "已选择%d条，共%dM", count, sizeInKb / 1024));
    }

    /**
     * Collects the ids of selected tasks and asks the realm store to delete them; this method does
     * not change the adapter, so the rows leave the list only through the removal event or
     * onTaskChanged paths.
     */
    private void deleteSelectedFiles() {
        List<String> completedGuids = new ArrayList<>();
        List<SpeechDownloadTask> speechDownloadTaskList = ((DownloadingAdapter) adapter).getTasks();
        for (SpeechDownloadTask speechItem : speechDownloadTaskList) {
            if (speechItem.isSelected()) {
                completedGuids.add(speechItem.getId());
            }
        }
        // With nothing selected, a toast is shown and the store is not called.
        if (completedGuids.isEmpty()) {
            showToast("还未选择要删除的文件～");
        } else {
            SpeechDownloadRealmStore.getInstance().deleteByIds(completedGuids);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Pull-to-refresh is disabled, so the delayed load below is the only place the list is
        // filled.
        swipeRefreshLayout.setEnabled(false);
        deleteLayout = (RelativeLayout) findViewById(R.id.relative_delete_layout);
        deleteInfoView = (TextView) findViewById(R.id.text_view_downloaded_delete_info);
        // Deletion runs only when the confirmation dialog reports true; a cancel does nothing.
        findViewById(R.id.text_view_downloaded_delete_btn).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                // pop up confirm dialog
                DeleteDownloadingDialog.newInstance()
                    .showForResult(SpeechDownloadingFragment.this)
                    .subscribe(new rx.functions.Action1<Boolean>() {
                        @Override
                        public void call(Boolean confirmed) {
                            if (confirmed) {
                                deleteSelectedFiles();
                            }
                        }
                    });
            }
        });
        // The one-shot timer waits 500 ms and then delivers on the main thread, so the adapter is
        // filled on the UI thread.
        addSubscription(bindLifecycle(Observable.timer(500, TimeUnit.MILLISECONDS))
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.functions.Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    loadDownloadingList();
                }
            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            })
        );
    }

    /**
     * Registers this fragment as the listener on each task before handing the list to the adapter,
     * so changes to any shown task reach onTaskChanged.
     */
    private void loadDownloadingList() {
        List<SpeechDownloadTask> speechDownloadTaskList = SpeechDownloadManager.getInstance().getDownloadingTasks();
        for (SpeechDownloadTask speechDownload : speechDownloadTaskList) {
            speechDownload.setListener(this);
        }
        ((DownloadingAdapter) adapter).setTasks(speechDownloadTaskList);
        updateEmptyHint();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createDownloadingAdapter();
    }

    /**
     * Protected factory; every other method casts the adapter to DownloadingAdapter, so an
     * override must return that type or a subclass.
     */
    protected DownloadingAdapter createDownloadingAdapter() {
        return new DownloadingAdapter();
    }

    @Override
    public void onTaskChanged(String speechId) {
        ((DownloadingAdapter) adapter).removeTask(speechId);
        updateSelectionInfo();
        updateEmptyHint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases only the tasks still in the adapter at destroy time; tasks removed earlier are
        // not released here.
        for (SpeechDownloadTask speechDownloadTask : ((DownloadingAdapter) adapter).getTasks()) {
            speechDownloadTask.release();
        }
    }

    @Override
    protected void updateEmptyHint() {
        noDataHintView.setText("没有下载中的小讲");
        // Posted to the view's queue so the check runs after pending UI work; while isLoading is
        // set nothing changes, and a non-empty list only hides the hint and leaves the delete bar
        // as it is.
        noDataHintView.post(new Runnable() {
            @Override
            public void run() {
                if (!isLoading) {
                    if (adapter.getItemCount() > 0) {
                        noDataHintView.setVisibility(View.GONE);
                    } else {
                        noDataHintView.setVisibility(View.VISIBLE);
                        if (((DownloadingAdapter) adapter).isEditMode()) {
                            deleteLayout.setVisibility(View.VISIBLE);
                        } else {
                            deleteLayout.setVisibility(View.GONE);
                        }
                        // The hint fades from transparent to opaque over 500 ms each time the
                        // empty state is applied.
                        ObjectAnimator.ofFloat(noDataHintView, "alpha", 0f, 1f).setDuration(500).start();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the base class.
        super.onResume();
    }
}
