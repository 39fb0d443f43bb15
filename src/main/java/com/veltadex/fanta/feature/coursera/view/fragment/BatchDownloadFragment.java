/*
 * Shows the audio items of one source, given by fromId and fromType, lets the user pick some, and
 * queues the picked ones for download. On refresh, onRefreshStart chooses a loader by fromType.
 * The "coursera" loader zips three course requests into one list, while "class" and "column" make
 * a single lesson request. Each kept item becomes a CourseraMediaItem with a status read from a
 * local download store, and goes unselected into the BatchDownloadModel that the adapter also
 * reads. Bus events change the selection or, for tasks whose url equals fromId, a row's status,
 * and each such change ends in updateSelectionBar. The model and load flags are written to the
 * saved-state bundle as Gson JSON and read back in onRestoreState.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.column.ColumnApiClient;
import com.veltadex.a.o.model.ColumnAudioItem;
import com.veltadex.api.column.model.ColumnVoiceInfo;
import com.veltadex.a.o.model.FeedAction;
import com.veltadex.client.api.ColumnApi;
import com.veltadex.api.course.CourseApiClient;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.model2.MediaFile;
import com.veltadex.api.model2.CourseCatalog;
import com.veltadex.api.service.CourseScheduleService;
import com.veltadex.api.service.CourseService;
import com.veltadex.api.lesson.LessonApiClient;
import com.veltadex.api.model.LessonItem;
import com.veltadex.api.model.VoiceInfo;
import com.veltadex.api.client.v2.service.LessonService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.QuadResult;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.ByteUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.NoOpAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.coursera.model.CourseraMediaItem;
import com.veltadex.fanta.feature.coursera.model.event.FlagEvent;
import com.veltadex.fanta.feature.coursera.model.event.TextFlagEvent;
import com.veltadex.fanta.feature.coursera.model.data.BatchDownloadModel;
import com.veltadex.fanta.feature.coursera.view.adapter.BatchDownloadAdapter;
import com.veltadex.fanta.feature.coursera.view.viewholder.LectureItemViewHolder;
import com.veltadex.fanta.feature.download.store.DownloadRecords;
import com.veltadex.fanta.feature.download.store.DownloadRepository2;
import com.veltadex.fanta.feature.download.store.DownloadStore;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.event.TaskPathEvent;
import com.veltadex.fanta.feature.download.event.TaskUrlPathEvent;
import com.veltadex.fanta.feature.download.event.UrlTaskEvent;
import com.veltadex.fanta.feature.download.repository.model.ArticleDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.CourseDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.download.repository.model.LessonDownloadEntry;
import com.veltadex.fanta.feature.download.view.fragment.MyDownloadFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * Fills in the hooks of FDSwipeRefreshListFragment: state restore and save, view and data setup,
 * refresh start, adapter creation, release and layout. Swipe-to-refresh is turned off in initView,
 * so loads start only through startRefresh from onResume or the login and logout bus events.
 */
public final class BatchDownloadFragment extends FDSwipeRefreshListFragment {

    /**
     * Selection model holding each loaded item with its selected flag. The adapter is built on
     * this same instance, and it is written to the saved-state bundle as JSON. releaseResources
     * sets it to null, which is why the load subscribers test it before use.
     */
    private BatchDownloadModel dataHelper;
    private TextView mediaTotalInfoView;
    private TextView downloadButton;
    /**
     * True only once a load has completed. While it is false, each onResume starts a new refresh.
     * It is kept across recreation under "refresh-data-successfully-for-last-time".
     */
    private boolean refreshDataSuccessful;
    /**
     * Used as the id in every API request, copied onto each item, and compared with the url of
     * download task events to keep only those that belong to this source.
     */
    private String fromId;
    /**
     * Decides both the loader in onRefreshStart and the save call on the download button; the
     * values handled are "coursera", "class" and "column".
     */
    private String fromType;
    /**
     * Read from the arguments and passed unchanged to the adapter constructor.
     */
    private boolean sortType;
    /**
     * imageUrl and fromTitle are not used by this class except to copy them onto every media item
     * it builds.
     */
    private String imageUrl;
    private String fromTitle;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is constructed around dataHelper, so dataHelper must already be set when the
        // base class asks for the adapter.
        return createBatchDownloadAdapter();
    }

    /**
     * Every argument goes into the fragment's arguments bundle under a fixed key, and
     * onRestoreState reads each one back by the same key. Renaming a key here means changing it
     * there too.
     */
    public static BatchDownloadFragment newInstance(@NonNull String fromId,
                                                    @NonNull String fromType,
                                                    boolean sortType,
                                                    @NonNull String imageUrl,
                                                    @NonNull String fromTitle) {
        Bundle bundle = SensorsBundles.createBundle();
        bundle.putString("from_id", fromId);
        bundle.putString("from_type", fromType);
        bundle.putBoolean("sort_type", sortType);
        bundle.putString("image_url", imageUrl);
        bundle.putString("from_title", fromTitle);
        BatchDownloadFragment fragment = new BatchDownloadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        // Refresh is the default mode. When saved state exists, the mode stored there replaces it.
        setLoadMode("refresh");
        Bundle arguments = getArguments();
        // The source fields always come from the arguments, including after recreation; they are
        // not part of the saved-state bundle.
        if (arguments != null) {
            fromId = arguments.getString("from_id");
            fromType = arguments.getString("from_type");
            sortType = arguments.getBoolean("sort_type");
            imageUrl = arguments.getString("image_url");
            fromTitle = arguments.getString("from_title");
        }
        // With no saved state this is a first start: an empty model and no successful load, so the
        // next onResume triggers a load.
        if (bundle == null) {
            setLoadMode("refresh");
            refreshDataSuccessful = false;
            dataHelper = new BatchDownloadModel();
        } else {
            Gson gson = new Gson();
            // The keys read here must match those written in onSaveState.
            setLoadMode(bundle.getString("mode", "refresh"));
            refreshDataSuccessful = bundle.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                // If "data-helper" is absent, json is null and Gson returns null instead of
                // throwing. The finally block covers that case as well as parse errors, so
                // dataHelper is never left null after restore.
                String json = bundle.getString("data-helper");
                // The anonymous TypeToken subclass captures the type. For this non-generic class
                // it is the same as BatchDownloadModel.class.
                Type type = new TypeToken<BatchDownloadModel>() {
                }.getType();
                dataHelper = gson.fromJson(json, type);
            } catch (Exception e) {
                // unreadable saved state; a new helper is created below
            } finally {
                if (dataHelper == null) {
                    dataHelper = new BatchDownloadModel();
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Logging in and logging out each reload the whole list from the server, through the same
        // startRefresh path that onResume uses.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe((Action1<Object>) o -> startRefresh(),
                        new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe((Action1<Object>) o -> startRefresh(),
                        new IgnoreThrowableAction()));

        // Select-all or select-none by the event's flag. The model is updated and refreshSelection
        // runs before updateSelectionBar reads the selection and before the adapter redraws, so
        // the bar and the rows show the same state.
        addSubscription(bindLifecycle(RxBus.toObservable(FlagEvent.class))
                .subscribe((Action1<Object>) o -> {
                            FlagEvent event = (FlagEvent) o;
                            dataHelper.selectAll(event.isChecked());
                            dataHelper.refreshSelection();
                            updateSelectionBar();
                            notifyAdapterChanged();
                        },
                        new IgnoreThrowableAction()));

        // Toggles the single item with the event's id. The bar is recomputed first, then the list
        // is redrawn.
        addSubscription(bindLifecycle(RxBus.toObservable(TextFlagEvent.class))
                .subscribe((Action1<Object>) o -> {
                            TextFlagEvent event = (TextFlagEvent) o;
                            dataHelper.setChecked(event.getId(), event.isChecked());
                            updateSelectionBar();
                            notifyAdapterChanged();
                        },
                        new IgnoreThrowableAction()));

        // The three task event types below are handled identically: the filter keeps events whose
        // url equals fromId, the item whose id equals the event path is unselected, its visible
        // row gets the new status, and the bar is recomputed. onBackpressureBuffer queues bursts
        // of events instead of failing with a missing-backpressure error.
        addSubscription(bindLifecycle(RxBus.toObservable(TaskPathEvent.class))
                .onBackpressureBuffer()
                .filter(new Func1<TaskPathEvent, Boolean>() {
                    @Override
                    public Boolean call(TaskPathEvent event) {
                        // TextUtils.equals(null, null) is true, so without the null check a
                        // missing fromId would accept every event whose url is also null.
                        return fromId != null &&
                                TextUtils.equals(fromId, event.getUrl());
                    }
                })
                .subscribe(new CatchThrowableAction<TaskPathEvent>() {
                    @Override
                    public void accept(TaskPathEvent event) {
                        // Unselecting the item before updateSelectionBar removes it from the count
                        // and size shown in the bar.
                        dataHelper.setSelected(event.getPath(), false);
                        updateItemState(event.getPath(), event.getState());
                        updateSelectionBar();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(UrlTaskEvent.class))
                .onBackpressureBuffer()
                .filter(new Func1<UrlTaskEvent, Boolean>() {
                    @Override
                    public Boolean call(UrlTaskEvent event) {
                        return fromId != null &&
                                TextUtils.equals(fromId, event.getUrl());
                    }
                })
                .subscribe(new CatchThrowableAction<UrlTaskEvent>() {
                    @Override
                    public void accept(UrlTaskEvent event) {
                        dataHelper.setSelected(event.getPath(), false);
                        updateItemState(event.getPath(), event.getState());
                        updateSelectionBar();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(TaskUrlPathEvent.class))
                .onBackpressureBuffer()
                .filter(new Func1<TaskUrlPathEvent, Boolean>() {
                    @Override
                    public Boolean call(TaskUrlPathEvent event) {
                        return fromId != null &&
                                TextUtils.equals(fromId, event.getUrl());
                    }
                })
                .subscribe(new CatchThrowableAction<TaskUrlPathEvent>() {
                    @Override
                    public void accept(TaskUrlPathEvent event) {
                        dataHelper.setSelected(event.getPath(), false);
                        updateItemState(event.getPath(), event.getState());
                        updateSelectionBar();
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Scans only adapter positions now on screen, looking for the row whose lecture itemId equals
     * the given id. A matching item whose row is off screen is not reached here. Nothing happens
     * when the view, the adapter, or a LinearLayoutManager is missing.
     */
    private void updateItemState(String pathItemId, int state) {
        if (recyclerView != null &&
                adapter != null &&
                recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // On an empty list both calls return RecyclerView.NO_POSITION, which is -1. The loop
            // then runs once with i = -1, findViewHolderForAdapterPosition returns null, the
            // instanceof test fails, and nothing changes.
            int first = mLayoutManager.findFirstVisibleItemPosition();
            int last = mLayoutManager.findLastVisibleItemPosition();
            for (int i = first; i <= last; i++) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                // Rows whose holder is not a LectureItemViewHolder are skipped without reading
                // their adapter item.
                if (viewHolder instanceof LectureItemViewHolder) {
                    BatchDownloadAdapter.SelectItem selectItem =
                            ((BatchDownloadAdapter) adapter).getItem(i);
                    if (selectItem != null &&
                            selectItem.getLecture() != null &&
                            TextUtils.equals(selectItem.getLecture().getItemId(), pathItemId)) {
                        // The new status is always stored on the item, even when the row is not
                        // rebound.
                        selectItem.getLecture().setStatus(state);
                        // only these two states redraw the row
                        if (state == 1024 ||
                                state == 256) {
                            ((LectureItemViewHolder) viewHolder).bindLectureItem(selectItem.getLecture(), false);
                        }
                        // Stops at the first match, so if two visible rows shared an id only the
                        // upper one would be updated.
                        break;
                    }
                }
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    protected BatchDownloadAdapter createBatchDownloadAdapter() {
        // Both this adapter and the fragment hold the same dataHelper instance, so any model
        // change shows after notifyAdapterChanged.
        return new BatchDownloadAdapter(dataHelper, sortType);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // With the swipe gesture off, the loading indicator only appears for refreshes started in
        // code.
        swipeRefreshLayout.setEnabled(false);
        setTitle("批量下载");
        mediaTotalInfoView = (TextView) findView(R.id.text_view_media_total_info);
        downloadButton = (TextView) findView(R.id.text_view_download);
        // Sets the bar for the current selection; after a restore that can already be non-empty.
        // Relies on dataHelper having been set in onRestoreState.
        updateSelectionBar();
    }

    /**
     * Recomputes the bar from the model's current selection. With nothing selected it shows zero
     * items and zero MB, and the button is grey and not clickable. Otherwise it shows the count
     * and the formatted total size, and the button is clickable with a gradient background. A
     * fresh click listener is attached on every call that finds a selection.
     */
    @SuppressLint("DefaultLocale")
    private void updateSelectionBar() {

        List<CourseraMediaItem> mediaItems =
                dataHelper.getSelectedItems();
        if (ListUtils.isEmpty(mediaItems)) {
            // Both numbers are zero in this branch, so the size is written as plain MB rather than
            // passed through ByteUtils.formatSize.
            mediaTotalInfoView.setText(String.format("已选择%d条，共%dMB", 0, 0));
            downloadButton.setClickable(false);
            downloadButton.setBackgroundColor(Color.parseColor("#999999"));
        } else {
            int selectedSize = mediaItems.size();
            // The total comes from the model, not from summing mediaItems here, so it follows
            // whatever rule BatchDownloadModel uses for its selection.
            int totalSize = dataHelper.getTotalSize();
            mediaTotalInfoView.setText(
                    String.format(
                            "已选择%d条，共%s",
                            selectedSize,
                            ByteUtils.formatSize(totalSize)));
            downloadButton.setClickable(true);
            downloadButton.setBackground(
                    ResourceUtils.getDrawable(
                            R.drawable.gradient_000_ff9b86_ff6161));

            // Exposure tracking is registered on each update that has a selection, using the
            // tracker inherited from the base fragment.
            ExposureEvents.trackView(downloadButton, tracker);
            downloadButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(final int id, final View view) {
                    // Picks the save call by source type. Any other fromType value queues nothing,
                    // but the event below is still posted.
                    switch (fromType) {
                        case "coursera":
                            downloadCourseraSelection();
                            break;
                        case "class":
                            downloadClassSelection();
                            break;
                        case "column":
                            downloadColumnSelection();
                            break;
                    }
                    // The save calls above run asynchronously on the io scheduler, so this event
                    // for tab 1 of MyDownloadFragment is posted before they finish.
                    MyDownloadFragment
                            .newInstanceForTab(1)
                            .postEventWithoutContext();
                }
            });
        }
    }

    /**
     * Observable.just takes the selected entries at call time, on the calling thread. observeOn
     * then moves the save onto the io scheduler, and the result and any error are handed to the
     * actions passed to subscribe.
     */
    private void downloadCourseraSelection() {
        Observable.just(dataHelper.getSelectedLessons())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<List<LessonDownloadEntry>, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(List<LessonDownloadEntry> lessonDownloadEntries) {
                        // The Coursera selection, as lesson entries, is saved through the file
                        // service's saveColumns.
                        return DownloadManager.getFileService().saveColumns(lessonDownloadEntries);
                    }
                })
                .subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

    private void downloadColumnSelection() {
        Observable.just(dataHelper.getSelectedColumns())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<List<CourseDownloadEntry>, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(List<CourseDownloadEntry> courseDownloadEntries) {
                        // The column selection, as course entries, is saved through the task
                        // queue's saveCourses.
                        return DownloadManager.getTaskQueue().saveCourses(courseDownloadEntries);
                    }
                })
                .subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

    private void downloadClassSelection() {
        Observable.just(dataHelper.getSelectedArticles())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<List<ArticleDownloadEntry>, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(List<ArticleDownloadEntry> articleDownloadEntries) {
                        // The class selection, as article entries, is saved through the record
                        // service's saveStatuses.
                        return DownloadManager.getRecordService().saveStatuses(articleDownloadEntries);
                    }
                })
                .subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A zero-delay timer delivered on the main thread runs startRefresh after onResume returns
        // rather than inside it. This repeats on every resume until a load has completed.
        if (!refreshDataSuccessful) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Action1<Object>) o -> startRefresh(), new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        // Only "coursera", "column" and "class" start a load; any other value does nothing here.
        if (TextUtils.equals(fromType, "coursera")) {
            loadCourseraMedia();
        } else if (TextUtils.equals(fromType, "column") ||
                TextUtils.equals(fromType, "class")) {
            loadLessonMedia();
        }
    }

    @SuppressWarnings("unchecked")
    public void loadLessonMedia() {
        // loadMedia picks the request by fromType. The map then sets each item's status from the
        // local store for that type, and the three do-callbacks record success or failure and stop
        // the loading indicator. Finally the subscriber swaps the model's items, and errors are
        // passed to ToastHttpErrorHandler.
        addSubscription(bindLifecycle(loadMedia())
                .map(new Func1<List<CourseraMediaItem>, List<CourseraMediaItem>>() {
                    @Override
                    public List<CourseraMediaItem> call(List<CourseraMediaItem> data) {
                        List<CourseraMediaItem> retval = new ArrayList<>();
                        if (data != null) {
                            for (CourseraMediaItem item : data) {
                                // Both fetchers already drop items without a voice id, so this
                                // check matters only for null entries.
                                if (item != null && item.getVoiceId() != null) {
                                    // A "class" source reads its status from DownloadStore; a
                                    // "column" source reads it from DownloadRepository2. A failed
                                    // lookup gives 256.
                                    item.setStatus(
                                            TextUtils.equals(fromType, "class") ?
                                                    getClassDownloadStatus(item.getItemId()) :
                                                    getColumnDownloadStatus(item.getItemId()));
                                    retval.add(item);
                                }
                            }
                        }
                        return retval;
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        refreshDataSuccessful = true;
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        refreshDataSuccessful = false;
                        setRequestSuccess(false);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe((Action1<Object>) o -> {
                            List<CourseraMediaItem> mediaItems = (List<CourseraMediaItem>) o;
                            if (dataHelper != null) {
                                // A LinkedHashMap keeps the server's order in the list. Every item
                                // starts with false, so a reload drops any earlier selection.
                                LinkedHashMap<CourseraMediaItem, Boolean> items = new LinkedHashMap<>();
                                for (CourseraMediaItem item : mediaItems) {
                                    if (item != null) {
                                        items.put(item, false);
                                    }
                                }
                                dataHelper.setItems(items);
                                notifyAdapterChanged();
                            }
                        },
                        new ToastHttpErrorHandler(this)));
    }

    /**
     * onRefreshStart calls this only for "class" or "column", so the else branch in practice
     * serves "column".
     */
    private Observable<List<CourseraMediaItem>> loadMedia() {
        if (TextUtils.equals(fromType, "class")) {
            return fetchClassMedia();
        } else {
            return fetchColumnMedia();
        }
    }

    /**
     * Requests the lessons for fromId on the io scheduler and keeps only audio lessons. A lesson
     * is kept only when it is not locked, has a voice with an id, and has no video or a video
     * without an HLS url. For example, a lesson with both a voice and a video carrying an HLS url
     * is dropped. Status is not set here; loadLessonMedia sets it afterwards.
     */
    private Observable<List<CourseraMediaItem>> fetchClassMedia() {
        return LessonApiClient
                .getInstance()
                .createService(LessonService.class)
                .listColumnLessons(
                        null,
                        fromId, 1,
                        100,
                        null,
                        null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<LessonItem>, List<CourseraMediaItem>>() {
                    @Override
                    public List<CourseraMediaItem> call(List<LessonItem> lessons) {
                        List<CourseraMediaItem> retval = new ArrayList<>();
                        if (!ListUtils.isEmpty(lessons)) {
                            for (LessonItem lesson : lessons) {
                                if (lesson != null &&
                                        (lesson.getVideo() == null ||
                                                lesson.getVideo().getHlsUrl() == null) &&
                                        lesson.getVoice() != null &&
                                        lesson.getVoice().getId() != null &&
                                        !lesson.isLocked()
                                        ) {
                                    VoiceInfo voice = lesson.getVoice();
                                    CourseraMediaItem mediaItem = new CourseraMediaItem();
                                    mediaItem.setFromId(fromId);
                                    mediaItem.setImageUrl(imageUrl);
                                    mediaItem.setFromTitle(fromTitle);
                                    mediaItem.setDatePublished(getClassField(lesson));
                                    mediaItem.setDuration(voice.getDuration());
                                    mediaItem.setVoiceId(voice.getId());
                                    mediaItem.setItemId(lesson.getId());
                                    mediaItem.setUrl(voice.getUrl());
                                    mediaItem.setSize(voice.getSize());
                                    mediaItem.setTitle(lesson.getTitle());
                                    retval.add(mediaItem);
                                }
                            }
                        }
                        return retval;
                    }
                });
    }

    /**
     * Same mapping as fetchClassMedia for column feed actions, except that video is not checked.
     * An action is kept when its lesson is present, not locked, and has a voice with an id.
     */
    private Observable<List<CourseraMediaItem>> fetchColumnMedia() {
        return ColumnApiClient
                .getInstance()
                .create(ColumnApi.class)
                .listCourses(
                        null,
                        fromId,
                        1,
                        100,
                        null,
                        null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<FeedAction>, List<CourseraMediaItem>>() {
                    @Override
                    public List<CourseraMediaItem> call(List<FeedAction> feedActions) {
                        List<CourseraMediaItem> retval = new ArrayList<>();
                        if (feedActions != null) {
                            for (FeedAction action : feedActions) {
                                if (action != null &&
                                        action.getLesson() != null &&
                                        !action.getLesson().getLocked() &&
                                        action.getLesson().getVoice() != null &&
                                        action.getLesson().getVoice().getId() != null
                                        ) {
                                    ColumnAudioItem lesson = action.getLesson();
                                    ColumnVoiceInfo voice = lesson.getVoice();
                                    CourseraMediaItem mediaItem = new CourseraMediaItem();
                                    mediaItem.setFromId(fromId);
                                    mediaItem.setImageUrl(imageUrl);
                                    mediaItem.setFromTitle(fromTitle);
                                    mediaItem.setDatePublished(getArticleField(lesson));
                                    mediaItem.setDuration(voice.getDuration());
                                    mediaItem.setVoiceId(voice.getId());
                                    mediaItem.setItemId(lesson.getId());
                                    mediaItem.setUrl(voice.getUrl());
                                    mediaItem.setSize(voice.getSize());
                                    mediaItem.setTitle(lesson.getTitle());
                                    retval.add(mediaItem);
                                }
                            }
                        }
                        return retval;
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private void loadCourseraMedia() {
        // zip emits once all three requests have returned, and fails as soon as any one of them
        // fails, so a partial result is never shown. doAfterTerminate runs its action only after
        // the terminal event has passed downstream, so stopLoading still comes after the success
        // flag and the subscriber, even though it sits above doOnCompleted.
        addSubscription(bindLifecycle(
                Observable.zip(
                        fetchCourseraDetail(),
                        fetchCourseraCatalog(),
                        fetchCourseraItems(),
                        new Func3<Course, List<CourseCatalog>, List<CourseArticleDetail>, Triple<Course, List<CourseCatalog>, List<CourseArticleDetail>>>() {
                            @Override
                            public Triple<Course, List<CourseCatalog>, List<CourseArticleDetail>> call(Course course, List<CourseCatalog> courseCatalogs, List<CourseArticleDetail> courseArticleDetails) {
                                return new Triple<>(course, courseCatalogs, courseArticleDetails);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Func1<Triple<Course, List<CourseCatalog>, List<CourseArticleDetail>>, Observable<QuadResult<Course, List<CourseCatalog>, List<CourseArticleDetail>, List<CourseraMediaItem>>>>() {
                            @Override
                            public Observable<QuadResult<Course, List<CourseCatalog>, List<CourseArticleDetail>, List<CourseraMediaItem>>> call(Triple<Course, List<CourseCatalog>, List<CourseArticleDetail>> triple) {
                                List<CourseraMediaItem> mediaItems = new ArrayList<>();
                                // When the course reports catalog lectures and the catalog list is
                                // non-empty, lectures are gathered from each catalog in order.
                                // Otherwise the flat lecture list from fetchCourseraItems is used.
                                // Either way, a lecture is kept only if it has a voice with an id
                                // and no video, or a video with an empty id.
                                if (triple.getFirst().isCatalogLectures() &&
                                        !ListUtils.isEmpty(triple.getSecond())) {
                                    for (CourseCatalog catalog : triple.getSecond()) {
                                        for (CourseArticleDetail lecture : catalog.getLectures()) {
                                            if (lecture != null &&
                                                    lecture.getVoice() != null &&
                                                    lecture.getVoice().getId() != null &&
                                                    (lecture.getVideo() == null ||
                                                            TextUtils.isEmpty(lecture.getVideo().getId())
                                                    )
                                                    ) {
                                                // toLessonItem also sets the status from
                                                // DownloadRecords, so these items arrive with their
                                                // status already set, unlike the lesson path.
                                                mediaItems.add(toLessonItem(lecture));
                                            }
                                        }
                                    }
                                } else {
                                    for (CourseArticleDetail lecture : triple.getThird()) {
                                        if (lecture != null &&
                                                lecture.getVoice() != null &&
                                                lecture.getVoice().getId() != null &&
                                                (lecture.getVideo() == null ||
                                                        TextUtils.isEmpty(lecture.getVideo().getId())
                                                )
                                                ) {
                                            mediaItems.add(toLessonItem(lecture));
                                        }
                                    }
                                }
                                // All three inputs travel on with the items, but the subscriber
                                // reads only the fourth value.
                                return Observable.just(
                                        new QuadResult<>(
                                                triple.getFirst(),
                                                triple.getSecond(),
                                                triple.getThird(),
                                                mediaItems));
                            }
                        }))
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        refreshDataSuccessful = true;
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        refreshDataSuccessful = false;
                        setRequestSuccess(false);
                    }
                })
                .subscribe((Action1<Object>) o -> {
                            QuadResult<Course, List<CourseCatalog>, List<CourseArticleDetail>, List<CourseraMediaItem>> quadResult =
                                    (QuadResult<Course, List<CourseCatalog>, List<CourseArticleDetail>, List<CourseraMediaItem>>) o;
                            if (dataHelper != null) {
                                LinkedHashMap<CourseraMediaItem, Boolean> items = new LinkedHashMap<>();
                                // No null check is needed here because toLessonItem always returns
                                // a new object.
                                for (CourseraMediaItem item : quadResult.getFourth()) {
                                    items.put(item, false);
                                }
                                dataHelper.setItems(items);
                                notifyAdapterChanged();
                            }
                        },
                        new ToastHttpErrorHandler(this)));
    }

    /**
     * Builds a list item from a lecture's voice file and reads its status from DownloadRecords. A
     * null duration stays null; otherwise it goes through Integer.valueOf. This is the only
     * builder that copies the voice HLS url.
     */
    private CourseraMediaItem toLessonItem(CourseArticleDetail item) {
        CourseraMediaItem mediaItem = new CourseraMediaItem();
        MediaFile voice = item.getVoice();
        // The status is keyed by fromId together with the lecture id.
        mediaItem.setStatus(getDownloadStatus(item.getId()));
        mediaItem.setFromId(fromId);
        mediaItem.setImageUrl(imageUrl);
        mediaItem.setFromTitle(fromTitle);
        mediaItem.setDatePublished(getLessonText(item));
        mediaItem.setDuration(voice.getDuration() == null ? null : Integer.valueOf(voice.getDuration()));
        mediaItem.setHlsUrl(voice.getHlsUrl());
        mediaItem.setVoiceId(voice.getId());
        mediaItem.setItemId(item.getId());
        mediaItem.setUrl(voice.getUrl());
        mediaItem.setSize(voice.getSize());
        mediaItem.setTitle(item.getTitle());
        return mediaItem;
    }

    /**
     * The course detail supplies the flag that decides between the catalog lectures and the flat
     * list.
     */
    private Observable<Course> fetchCourseraDetail() {
        return CourseApiClient
                .getInstance()
                .create(CourseService.class)
                .getCourse(null, fromId, null)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Catalogs carry their own lecture lists, which are used when the course reports catalog
     * lectures.
     */
    private Observable<List<CourseCatalog>> fetchCourseraCatalog() {
        return CourseApiClient
                .getInstance()
                .create(CourseScheduleService.class)
                .listCourseCatalogs(
                        null,
                        fromId,
                        null,
                        null,
                        null,
                        null)
                .subscribeOn(Schedulers.io());
    }

    /**
     * This flat lecture list is used whenever the catalog path is not taken.
     */
    private Observable<List<CourseArticleDetail>> fetchCourseraItems() {
        return CourseApiClient
                .getInstance()
                .create(CourseScheduleService.class)
                .listCourseLectures(
                        null,
                        fromId,
                        null,
                        null,
                        null,
                        null)
                .subscribeOn(Schedulers.io());
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Keys and contents must match what onRestoreState reads. The whole model, including every
        // loaded item and its flag, is written as JSON.
        Gson gson = new Gson();
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshDataSuccessful);
        outState.putString("data-helper", gson.toJson(dataHelper));
    }

    @SuppressWarnings("unchecked")
    private void notifyAdapterChanged() {
        // Does nothing while no adapter exists, so model changes made then appear only on the next
        // refresh.
        if (adapter != null) {
            ((BatchDownloadAdapter) adapter).refresh();
        }
    }

    /**
     * The three date helpers below return the item's published date, and turn any exception from
     * the getter into an empty string.
     */
    private String getLessonText(CourseArticleDetail item) {
        try {
            return item.getDatePublished();
        } catch (Exception e) {
            return "";
        }
    }

    private String getArticleField(ColumnAudioItem item) {
        try {
            return item.getDatePublished();
        } catch (Exception e) {
            return "";
        }
    }

    private String getClassField(LessonItem item) {
        try {
            return item.getDatePublished();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The status lookups below each use the store for one source type: DownloadRecords for
     * "coursera", DownloadRepository2 for "column", and DownloadStore for "class". Any exception,
     * including a null lookup result followed by the getStatus call, yields 256.
     */
    private int getDownloadStatus(String itemId) {
        try {
            return DownloadRecords
                    .createItem(fromId, itemId)
                    .getStatus();
        } catch (Exception e) {
            return 256;
        }
    }

    private int getColumnDownloadStatus(String itemId) {
        try {
            return DownloadRepository2
                    .getChildTask(fromId, itemId)
                    .getStatus();
        } catch (Exception e) {
            return 256;
        }
    }

    private int getClassDownloadStatus(String itemId) {
        try {
            return DownloadStore
                    .findEntry(fromId, itemId)
                    .getStatus();
        } catch (Exception e) {
            return 256;
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // After this, the load subscribers see a null dataHelper and skip updating the list.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain text_view_media_total_info and text_view_download, which
        // initView looks up.
        return R.layout.fragment_batch_download_layout;
    }
}
