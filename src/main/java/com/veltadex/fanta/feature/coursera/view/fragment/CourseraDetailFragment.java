/*
 * Shows one course's detail list, loaded on refresh and kept current by bus events. A refresh zips
 * four sources: the course, its catalog list, its lecture list and the local download records. It
 * stores them in the shared CourseModel and asks the CourseDetailAdapter to redraw. Two scroll
 * listeners fade the toolbar in as the header row scrolls away, and show a bar that jumps to the
 * last read position. RxBus events, filtered by this fragment's hash or by course id, scroll the
 * list, open other pages, switch the index flag, update download progress or delete downloaded
 * lessons. The model is saved as JSON with the last load result and parsed back on restore.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.model2.CourseCatalog;
import com.veltadex.api.service.CourseScheduleService;
import com.veltadex.api.service.CourseService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.QuadResult;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.event.StateSwitchEvent;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.coursera.controller.helper.CourseShareHelper;
import com.veltadex.fanta.feature.coursera.controller.progress.ReadProgressStore;
import com.veltadex.fanta.feature.coursera.model.data.CourseModel;
import com.veltadex.fanta.feature.coursera.model.event.CourseraDetailClickEvent;
import com.veltadex.fanta.feature.coursera.model.event.IndexFlagEvent;
import com.veltadex.fanta.feature.coursera.model.event.ItemSelectEvent;
import com.veltadex.fanta.feature.coursera.model.event.NamedValueEvent;
import com.veltadex.fanta.feature.coursera.view.Smooth2TopLayoutManager;
import com.veltadex.fanta.feature.coursera.view.adapter.CourseDetailAdapter;
import com.veltadex.fanta.feature.coursera.view.util.CourseraMenuPopup;
import com.veltadex.fanta.feature.coursera.view.viewholder.HeadTitleViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.HeaderViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.LectureViewHolder;
import com.veltadex.fanta.feature.download.event.TaskPathEvent;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.repository.converter.LessonEntryConverter;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.download.repository.model.LessonDownloadEntry;
import com.veltadex.fanta.feature.download.store.DownloadRecords;
import com.veltadex.fanta.feature.download.model.CourseraLectureDownload;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

/**
 * 精品课程-具体课程详情。
 */
public final class CourseraDetailFragment extends FDSwipeRefreshListFragment {

    /**
     * Back button. updateToolbarAlpha switches it between the white icon at alpha 0 and the normal
     * icon faded along with the toolbar.
     */
    private ImageView navBgView;
    /**
     * Bar that jumps to the last read position. setLastPositionVisibility only shows it when
     * ReadProgressStore has a read position for the loaded course.
     */
    private ConstraintLayout lastPositionLayout;
    private TextView lastPositionText;

    private ImageView menuButton;
    private RelativeLayout toolbarBgLayout;
    private TextView toolbarTitleView;

    /**
     * Holds the course, catalogs, lectures and downloads map. It is passed to the adapter when the
     * adapter is built, replaced by a parsed copy on restore, and never left null by
     * onRestoreState.
     */
    private CourseModel dataHelper;

    /**
     * Fade lastPositionText between alpha 0.6 and 1.0 in 150 ms. They are created in
     * initRecyclerView and set to null in cancelAnimators.
     */
    private ObjectAnimator fadeInAnimator, fadeOutAnimator;

    /**
     * Starts false and is set to true only in clearRootView. A view rebuilt after that tries to
     * show the last-position bar at once instead of starting with dimmed text.
     */
    private boolean refreshSucceeded;
    /**
     * Title bar height in pixels. It is used for the refresh spinner offset, the layout manager's
     * scroll offset and the toolbar fade calculation.
     */
    private int titleBarHeight;
    /**
     * Added to titleBarHeight to form the offset passed to Smooth2TopLayoutManager.
     */
    private int lastPositionViewHeight;

    /**
     * Dispatches on the clicked view id. The menu does nothing until a course has loaded, because
     * sharing needs the Course object.
     */
    private final GKOnClickListener toolbarClickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(int id, View v) {
            if (id == R.id.menu_btn_bg_transparent) {
                if (dataHelper == null
                        || dataHelper.getCourse() == null) {
                    return;
                }
                // The first callback shares the loaded course with the current tracker. The second
                // posts a CourseraIntroduceFragment for this courseId.
                CourseraMenuPopup.show(v, tracker, new CourseraMenuPopup.MenuCallback() {
                            @Override
                            public void onSelected() {
                                CourseShareHelper.getInstance().shareCourse(getActivity(),
                                        dataHelper.getCourse(), tracker);
                            }
                        },
                        new CourseraMenuPopup.MenuCallback() {
                            @Override
                            public void onSelected() {
                                CourseraIntroduceFragment.newInstance(courseId, false, "详情页", null)
                                        .postEventWithoutContext();
                            }
                        });
            } else if (id == R.id.relative_layout_toolbar_bg) {
                // Tapping the toolbar background scrolls the list to the top. The null check
                // covers clicks that arrive after the view was cleared.
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
            } else if (id == R.id.toolbar_nav_bg_transparent) {
                goBack();
            }
        }
    };

    /**
     * Only player state changes matter here: each one redraws the list. All other player callbacks
     * are left empty. It is added in initView and removed in clearRootView, so it lives exactly as
     * long as the view.
     */
    private final DefaultPlayerListener playerListener = new DefaultPlayerListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            refreshAdapter();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onLoadingChanged(boolean value) {
        }

        @Override
        public void onRepeatModeChanged(int value) {
        }

        @Override
        public void onPositionDiscontinuity(int value) {
        }
    };

    private String courseId;

    /**
     * Builds the analytics bundle through SensorsBundles and adds the course id under
     * "param_course_id". onRestoreState reads the id back with that same key.
     */
    public static CourseraDetailFragment newInstance(@NonNull String courseId, String activityHierarchy, Integer openMode,
                                                     String parentCategory, String category) {
        Bundle bundle = SensorsBundles.build(activityHierarchy, openMode, parentCategory, category);
        bundle.putString("param_course_id", courseId);
        CourseraDetailFragment fragment = new CourseraDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the full factory with no parent category or category.
     */
    public static CourseraDetailFragment newInstance(@NonNull String courseId, String activityHierarchy, Integer openMode) {
        return newInstance(courseId, activityHierarchy, openMode, null, null);
    }

    /**
     * Opens the course with no analytics hierarchy or open mode.
     */
    public static CourseraDetailFragment newInstance(@NonNull String courseId) {
        return newInstance(courseId, null, null);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createCourseAdapter();
    }

    /**
     * Gives the adapter this.hashCode() as its owner hash. The bus filters in initData compare
     * incoming events against that same value.
     */
    protected CourseDetailAdapter createCourseAdapter() {
        return new CourseDetailAdapter(this.hashCode(), dataHelper, tracker);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        this.setLoadMode("refresh");

        // Without arguments courseId becomes empty. onRefreshStart then stops loading without
        // sending any request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseId = bundle.getString("param_course_id");
        } else {
            courseId = "";
        }

        // A fresh start gets an empty model. On restore, the saved success flag comes back first
        // and then the model is parsed. A missing key gives a null string, for which Gson returns
        // null. That null, or any parse exception, falls back to a new CourseModel in the finally
        // block.
        if (savedInstanceState == null) {
            dataHelper = new CourseModel();
        } else {
            String json;
            Gson gson = new Gson();
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            try {
                json = savedInstanceState.getString("data-helper");
                Type type = new TypeToken<CourseModel>() {
                }.getType();
                dataHelper = gson.fromJson(json, type);
            } catch (Exception e) {
                if (dataHelper == null) {
                    dataHelper = new CourseModel();
                }
            } finally {
                if (dataHelper == null) {
                    dataHelper = new CourseModel();
                }
            }
        }

        // Both heights are read before initView uses them to position the spinner and the scroll
        // offset.
        titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        lastPositionViewHeight = getResources().getDimensionPixelOffset(R.dimen.coursera_detail_last_position_view_height);
        // Sets the analytics categories and starts page tracking once per state restore.
        tracker.setCategories("精品课", "首页");
        tracker.startPageTrack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coursera_detail;
    }

    @Override
    protected int getShimmerItemLayoutId() {
        return R.layout.loading_hint_coursera_detail;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The toolbar views must exist before scroll callbacks call updateToolbarAlpha. The player
        // listener added here is removed in clearRootView.
        super.initView(savedInstanceState);

        setRecyclerBackgroundResource(R.color.color_white);

        initToolbar();

        initRecyclerView();

        PlayerController.getInstance().addListener(playerListener);
    }

    private void initRecyclerView() {
        // Moves the spinner's resting point down by titleBarHeight so it stops below the toolbar
        // area.
        swipeRefreshLayout.setProgressViewEndTarget(false,
                swipeRefreshLayout.getProgressViewEndOffset() + titleBarHeight);

        Smooth2TopLayoutManager layoutManager = new Smooth2TopLayoutManager(getContext());
        layoutManager.setOffset(titleBarHeight + lastPositionViewHeight);

        recyclerView.setLayoutManager(layoutManager);
        // Fades the toolbar in from the header row's bottom edge. For example, a header 600 px
        // high with a 150 px title bar gives changeHeight 450. Unscrolled, bottom is 600 and alpha
        // is (600-600)/450 = 0. At bottom 375, alpha is 0.5. Below 150, alpha is 1. Once the
        // header is no longer the first visible row, alpha stays at 1.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView != null
                        && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int position = linearLayoutManager.findFirstVisibleItemPosition();
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                    if (holder instanceof HeaderViewHolder) {
                        if (holder.itemView != null) {
                            int bottom = holder.itemView.getBottom();
                            float titleHeight = holder.itemView.getHeight();
                            float changeHeight = titleHeight - titleBarHeight;
                            //大图滑出TitleBarHeight
                            if (bottom < titleBarHeight) {
                                updateToolbarAlpha(1.0f);
                            } else {
                                updateToolbarAlpha((titleHeight - bottom) / changeHeight);
                            }
                        } else {
                            updateToolbarAlpha(1.0f);
                        }
                    } else {
                        updateToolbarAlpha(1.0f);
                    }
                }
            }
        });

        // Adds top spacing only to head title rows. The row at the position returned by
        // findHeadTitlePosition() gets the first-position margin. Every other head title row gets
        // the smaller, not-first margin.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager manager = parent.getLayoutManager();
                if (adapter == null || !(manager instanceof LinearLayoutManager)) {
                    return;
                }
                RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
                if (holder instanceof HeadTitleViewHolder) {
                    if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition()
                            == ((CourseDetailAdapter) adapter).findHeadTitlePosition()) {
                        outRect.top = view.getResources()
                                .getDimensionPixelOffset(R.dimen.coursera_detail_head_title_margin_first_position);
                    } else {
                        outRect.top = view.getResources()
                                .getDimensionPixelOffset(R.dimen.coursera_detail_head_title_margin_not_first_position);
                    }
                }
            }
        });

        lastPositionLayout = (ConstraintLayout) findView(R.id.include_last_position);
        lastPositionText = (TextView) findView(R.id.text_view_last_position);
        // A view rebuilt after clearRootView shows the bar at once, subject to a stored read
        // position. Otherwise the text starts dimmed at 0.6, ready for fadeInAnimator.
        if (refreshSucceeded) {
            setLastPositionVisibility(View.VISIBLE);
        } else {
            lastPositionText.setAlpha(0.6f);
        }
        fadeInAnimator = ObjectAnimator.ofFloat(lastPositionText, "alpha", 0.6f, 1.0f);
        fadeInAnimator.setDuration(150L);
        fadeOutAnimator = ObjectAnimator.ofFloat(lastPositionText, "alpha", 1.0f, 0.6f);
        fadeOutAnimator.setDuration(150L);
        // Shows the last-position bar once the catalog part is reached. That is when the first
        // visible row is a head title or lecture row, or when the first fully visible row is a
        // head title. Otherwise the bar is hidden.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int position0 = linearLayoutManager.findFirstVisibleItemPosition();
                    int position1 = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    RecyclerView.ViewHolder holder0 = recyclerView.findViewHolderForAdapterPosition(position0);
                    RecyclerView.ViewHolder holder1 = recyclerView.findViewHolderForAdapterPosition(position1);
                    if (holder0 instanceof HeadTitleViewHolder || holder0 instanceof LectureViewHolder
                            || holder1 instanceof HeadTitleViewHolder) {
                        setLastPositionVisibility(View.VISIBLE);
                    } else {
                        setLastPositionVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While the bar is visible, scrolling dims its text to 0.6 and stopping brings it
                // back to full opacity.
                if (lastPositionLayout != null && lastPositionLayout.getVisibility() == View.VISIBLE) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        fadeInAnimator.start();
                    } else {
                        fadeOutAnimator.start();
                    }
                }
            }
        });
    }

    private void initToolbar() {
        // Wires the toolbar views to the shared click listener. When a restored model already
        // holds a course, its title is shown before any reload.
        toolbarBgLayout = (RelativeLayout) findView(com.veltadex.fanta.R.id.relative_layout_toolbar_bg);
        toolbarTitleView = (TextView) findView(com.veltadex.fanta.R.id.toolbar_title_bg_transparent);
        navBgView = (ImageView) findView(com.veltadex.fanta.R.id.toolbar_nav_bg_transparent);
        menuButton = (ImageView) findView(com.veltadex.fanta.R.id.menu_btn_bg_transparent);
        menuButton.setImageDrawable(ResourceUtils.getDrawable(com.veltadex.fanta.R.drawable.icon_menu));
        if (dataHelper != null && dataHelper.getCourse() != null) {
            toolbarTitleView.setText(dataHelper.getCourse().getTitle());
        }
        toolbarBgLayout.setOnClickListener(toolbarClickListener);
        navBgView.setOnClickListener(toolbarClickListener);
        menuButton.setOnClickListener(toolbarClickListener);
    }

    /**
     * 更新Toolbar的透明度
     *
     * @param alpha 透明度
     */
    private void updateToolbarAlpha(float alpha) {
        // The views are set to null in clearRootView, and scroll callbacks can still arrive, so a
        // missing view skips the update.
        if (toolbarBgLayout == null
                || toolbarTitleView == null
                || navBgView == null
                || menuButton == null) {
            return;
        }

        toolbarBgLayout.setAlpha(alpha);
        toolbarTitleView.setAlpha(alpha);

        // Only an exact 0, with the header fully in view, uses the white icons at full opacity.
        // Any larger value, even 0.01, switches to the normal icons faded to the toolbar's alpha.
        if (Float.compare(alpha, 0.0f) == 0) {
            navBgView.setAlpha(1f);
            navBgView.setImageResource(com.veltadex.fanta.R.drawable.back_white);

            menuButton.setAlpha(1f);
            menuButton.setImageResource(com.veltadex.fanta.R.drawable.menu_white);
        } else {
            navBgView.setAlpha(alpha);
            navBgView.setImageResource(com.veltadex.fanta.R.drawable.icon_back);

            menuButton.setAlpha(alpha);
            menuButton.setImageResource(com.veltadex.fanta.R.drawable.icon_menu);
        }
    }

    /**
     * A VISIBLE request shows the bar only when a course is loaded and has a non-empty read
     * position. Every other case hides the bar and clears its click listener. A click scrolls to
     * the adapter row returned by findSubTitlePosition(courseId).
     */
    private void setLastPositionVisibility(int visibility) {
        if (adapter == null
                || recyclerView == null
                || lastPositionLayout == null
                || lastPositionText == null
                || dataHelper == null) {
            return;
        }

        if (visibility == View.VISIBLE
                && dataHelper.getCourse() != null
                && !TextUtils.isEmpty(ReadProgressStore.getReadPosition(dataHelper.getCourse().getId()))) {
            lastPositionLayout.setVisibility(visibility);
            lastPositionText.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    int position = ((CourseDetailAdapter) adapter).findSubTitlePosition(courseId);
                    recyclerView.smoothScrollToPosition(position);
                }
            });
        } else {
            lastPositionLayout.setVisibility(View.GONE);
            lastPositionText.setOnClickListener(null);
        }
    }

    /**
     * Each bus subscription is tied to the lifecycle and registered through addSubscription.
     * Errors go to IgnoreThrowableAction.
     */
    @Override
    protected void initData() {
        super.initData();

        //节点点击事件
        addSubscription(bindLifecycle(
                RxBus.toObservable(CourseraDetailClickEvent.class))
                .filter(new Func1<CourseraDetailClickEvent, Boolean>() {
                    @Override
                    public Boolean call(CourseraDetailClickEvent courseraDetailClickEvent) {
                        // Only click events raised by this fragment's own adapter pass, matched by
                        // the owner hash given in createCourseAdapter.
                        return courseraDetailClickEvent.getOwnerHash() == CourseraDetailFragment.this.hashCode();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CourseraDetailClickEvent>() {
                               @Override
                               public void call(CourseraDetailClickEvent courseraDetailClickEvent) {
                                   handleClickEvent(courseraDetailClickEvent);
                               }

                               public void handleClickEvent(CourseraDetailClickEvent courseraDetailClickEvent) {
                                   switch (courseraDetailClickEvent.getType()) {
                                       // Does the same scroll as tapping the last-position bar.
                                       case LAST_POSITION: {
                                           if (adapter == null
                                                   || recyclerView == null) {
                                               return;
                                           }
                                           int position = ((CourseDetailAdapter) adapter).findSubTitlePosition(courseId);
                                           recyclerView.smoothScrollToPosition(position);
                                           break;
                                       }
                                       case OUTLINE: {
                                           CourseraOutlineFragment.newInstance(courseId).postEventWithoutContext();
                                           break;
                                       }
                                       case LEARNING_GROUP: {
                                           CourseraPostListFragment.newInstance(courseId).postEventWithoutContext();
                                           break;
                                       }
                                       default:
                                           break;
                                   }
                               }
                           }

                        , new IgnoreThrowableAction()));

        //切换索引标记后刷新列表
        addSubscription(bindLifecycle(
                RxBus.toObservable(IndexFlagEvent.class))
                .filter(new Func1<IndexFlagEvent, Boolean>() {
                    @Override
                    public Boolean call(IndexFlagEvent indexFlagEvent) {
                        return indexFlagEvent.getOwnerHash() == CourseraDetailFragment.this.hashCode();
                    }
                })
                .subscribe(new Action1<IndexFlagEvent>() {
                               @Override
                               public void call(IndexFlagEvent indexFlagEvent) {
                                   handleIndexFlag(indexFlagEvent);
                               }

                               public void handleIndexFlag(IndexFlagEvent indexFlagEvent) {
                                   // Stores the inverse of the event's flag in the model. This
                                   // subscription has no observeOn, so the adapter refresh runs on
                                   // the thread that delivers the event.
                                   boolean index = !indexFlagEvent.getFlag();
                                   if (dataHelper != null) {
                                       dataHelper.setIndexFlag(index);
                                       refreshAdapter();
                                   }
                               }
                           }

                        , new IgnoreThrowableAction()));

        //本课程的事件到达后刷新列表
        addSubscription(bindLifecycle(RxBus.toObservable(NamedValueEvent.class))
                .filter(new Func1<NamedValueEvent, Boolean>() {
                    @Override
                    public Boolean call(NamedValueEvent bookShelfChangedEvent) {
                        // Redraws only for events that carry this course's id.
                        return bookShelfChangedEvent.getCourseId().equals(courseId);
                    }
                })
                .subscribe(new Action1<NamedValueEvent>() {
                               @Override
                               public void call(NamedValueEvent bookShelfChangedEvent) {
                                   handleNamedValue(bookShelfChangedEvent);
                               }

                               public void handleNamedValue(NamedValueEvent bookShelfChangedEvent) {
                                   refreshAdapter();
                               }
                           }

                        , new IgnoreThrowableAction())
        );

        //下载进度更新
        addSubscription(bindLifecycle(RxBus.toObservable(TaskPathEvent.class))
                .filter(new Func1<TaskPathEvent, Boolean>() {
                    @Override
                    public Boolean call(TaskPathEvent taskPathEvent) {
                        // A download event's url carries the course id and its path carries the
                        // lecture id. Events for other courses, or arriving while courseId is
                        // empty, are dropped.
                        return !TextUtils.isEmpty(courseId) && courseId.equals(taskPathEvent.getUrl());
                    }
                })
                .subscribe(new CatchThrowableAction<TaskPathEvent>() {
                    @Override
                    public void accept(TaskPathEvent event) {
                        onDownloadEvent(event);
                    }
                }, new IgnoreThrowableAction())
        );

        //删除文件
        addSubscription(bindLifecycle(RxBus.toObservable(ItemSelectEvent.class))
                .observeOn(Schedulers.io())
                .filter(new Func1<ItemSelectEvent, Boolean>() {
                    @Override
                    public Boolean call(ItemSelectEvent event) {
                        // Moves to the io scheduler before filtering, so the conversion and file
                        // work below run off the main thread. Only events whose owner hash equals
                        // getIdentityHash() pass.
                        return getIdentityHash() == event.getOwnerHash();
                    }
                })
                .map(new Func1<ItemSelectEvent, LessonDownloadEntry>() {
                    @Override
                    public LessonDownloadEntry call(ItemSelectEvent event) {
                        // Builds the download entry from the loaded course and the selected item.
                        return LessonEntryConverter.convertLesson(dataHelper.getCourse(), event.getItem());
                    }
                })
                .flatMap(new Func1<LessonDownloadEntry, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(LessonDownloadEntry entry) {
                        if (entry != null) {
                            // The DeleteResult from saveColumn is ignored on success.
                            return DownloadManager.getFileService().saveColumn(entry);
                        } else {
                            // A null entry becomes an error, so it reaches the toast below instead
                            // of stopping the chain.
                            return Observable.error(new NullPointerException("CourseraLectureDownloadParam is null"));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Shows the error message on the main thread. retry() then subscribes
                        // again, so one failed item does not end the listener for later ones.
                        handleDeleteError(throwable);
                    }

                    public void handleDeleteError(Throwable throwable) {
                        showShortToast((CharSequence) throwable.getMessage());
                    }
                })
                .retry()
                .subscribe(new CatchThrowableAction<DeleteResult>() {
                    @Override
                    public void accept(DeleteResult deleteResult) {
                    }
                }, new IgnoreThrowableAction()));

        /* 状态跟随切换 */
        addSubscription(bindLifecycle(RxBus.toObservable(StateSwitchEvent.class))
                .subscribe(new CatchThrowableAction<StateSwitchEvent>() {
                    @Override
                    public void accept(StateSwitchEvent stateSwitchEvent) {
                        // Every StateSwitchEvent redraws the list, with no owner or course filter.
                        refreshAdapter();
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Records the progress in the model, keyed by lecture id, then patches the matching visible
     * row. The event's status goes in as the position argument and its progress as the maximum.
     */
    private void onDownloadEvent(TaskPathEvent event) {
        if (dataHelper != null) {
            CourseraLectureDownload download = new CourseraLectureDownload();
            download.setCourseraId(event.getUrl());
            download.setCourseraLectureId(event.getPath());
            download.setProgress(event.getProgress());
            download.setStatus(event.getStatus());

            dataHelper.putDownload(event.getPath(), download);
        }
        updateDownloadProgress(event.getPath(), event.getStatus(), event.getProgress());
    }

    /**
     * Scans only rows from the first to the last visible one and updates the first lecture row
     * whose sub-title equals contentId. That means both the adapter item and the bound holder.
     * With no visible rows both bounds are -1, the one lookup returns null, and nothing changes.
     */
    private void updateDownloadProgress(String contentId, int position, int maxCount) {
        if (recyclerView == null
                || adapter == null
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                || TextUtils.isEmpty(contentId)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int top = layoutManager.findFirstVisibleItemPosition();
        int bottom = layoutManager.findLastVisibleItemPosition();
        for (int i = top; i <= bottom; i++) {
            RecyclerView.ViewHolder itemViewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (itemViewHolder instanceof LectureViewHolder
                    && contentId.equals(((CourseDetailAdapter) adapter).getSubTitleAt(i))) {
                CourseDetailAdapter.CourseItem courseItem = ((CourseDetailAdapter) adapter).getItem(i);
                if (courseItem != null) {
                    courseItem.updateProgress(position, maxCount);
                }

                ((LectureViewHolder) itemViewHolder).setDownloadProgress(position, maxCount);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null success flag counts as failure. The zero-delay timer runs refresh asynchronously
        // on the main thread, not inside onResume, and the lifecycle binding drops it if the view
        // goes away first.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                                   @Override
                                   public void call(Long aLong) {
                                       onTick(aLong);
                                   }

                                   public void onTick(Long aLong) {
                                       refresh();
                                   }
                               }

                            , new IgnoreThrowableAction())
            );
        }
    }

    @Override
    protected void onRefreshStart() {
        // Without a course id nothing can be fetched, so the loading indicator is simply stopped.
        if (!TextUtils.isEmpty(courseId)) {
            loadCourseData();
        } else {
            stopLoading();
        }
    }

    /**
     * Has no subscribeOn, so the local lookup runs on the thread that subscribes to the zip. A
     * null or empty list gives an empty map. If two records share a lecture id, the later one
     * wins.
     */
    private Observable<HashMap<String, CourseraLectureDownload>> loadDownloads() {
        return Observable.just(courseId)
                .map(new Func1<String, List<CourseraLectureDownload>>() {
                    @Override
                    public List<CourseraLectureDownload> call(String itemId) {
                        return DownloadRecords.findItems(itemId);
                    }
                })
                .map(new Func1<List<CourseraLectureDownload>, HashMap<String, CourseraLectureDownload>>() {
                    @Override
                    public HashMap<String, CourseraLectureDownload> call(List<CourseraLectureDownload> courseraLectureDownloads) {
                        HashMap<String, CourseraLectureDownload> map = new HashMap<>();
                        if (!ListUtils.isEmpty(courseraLectureDownloads)) {
                            for (CourseraLectureDownload download : courseraLectureDownloads) {
                                map.put(download.getCourseraLectureId(), download);
                            }
                        }
                        return map;
                    }
                });
    }

    private void loadCourseData() {
        // zip emits once, after all four sources have each produced a value. An error from any one
        // of them fails the whole load.
        addSubscription(
                bindLifecycle(Observable.zip(fetchCourse(), fetchLectures(), fetchChapters(), loadDownloads(),
                        new Func4<Course, List<CourseCatalog>, List<CourseArticleDetail>, HashMap<String, CourseraLectureDownload>,
                                QuadResult<Course, List<CourseCatalog>, List<CourseArticleDetail>, HashMap<String, CourseraLectureDownload>>>() {
                            @Override
                            public QuadResult<Course, List<CourseCatalog>, List<CourseArticleDetail>, HashMap<String, CourseraLectureDownload>> call(
                                    Course course,
                                    List<CourseCatalog> courseLectures,
                                    List<CourseArticleDetail> courseLectureDetails,
                                    HashMap<String, CourseraLectureDownload> downloadParams) {
                                return new QuadResult<>(course, courseLectures, courseLectureDetails, downloadParams);
                            }
                        })
                )
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                // Placed after both completion and error, so the spinner stops
                                // either way.
                                stopLoading();
                            }
                        })
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                // Runs after the data was applied, so the success flag saved by
                                // onSaveState and checked in onResume only turns true for a full
                                // load.
                                setRequestSuccess(true);
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleLoadError(throwable);
                            }

                            public void handleLoadError(Throwable throwable) {
                                // The error is then shown by the ToastHttpErrorHandler, and
                                // onResume retries later because the flag is false.
                                setRequestSuccess(false);
                            }
                        })
                        .subscribe(new Action1<QuadResult<Course, List<CourseCatalog>, List<CourseArticleDetail>, HashMap<String, CourseraLectureDownload>>>() {
                                       @Override
                                       public void call(QuadResult<Course, List<CourseCatalog>, List<CourseArticleDetail>, HashMap<String, CourseraLectureDownload>> hyObjectListComboResult) {
                                           handleLoadedData(hyObjectListComboResult);
                                       }

                                       public void handleLoadedData(QuadResult<Course, List<CourseCatalog>, List<CourseArticleDetail>, HashMap<String, CourseraLectureDownload>> hyObjectListComboResult) {
                                           if (dataHelper != null) {
                                               // All four parts are replaced together. refreshTitle
                                               // also redraws the list, and updateStatistics then
                                               // reads the new course.
                                               dataHelper.setCourse(hyObjectListComboResult.first());
                                               dataHelper.setCatalogs(hyObjectListComboResult.second());
                                               dataHelper.setLectures(hyObjectListComboResult.third());
                                               dataHelper.setDownloads(hyObjectListComboResult.fourth());
                                               refreshTitle();
                                               updateStatistics();
                                           }
                                       }
                                   }

                                , new ToastHttpErrorHandler(this))
        );
    }

    private void updateStatistics() {
        // Course title and author values fall back to empty strings when any part of the chain is
        // missing.
        tracker.setContent(courseId, getCourseTitle());
        tracker.setAuthor(getAuthorName(), getAuthorAvatar());

        // Reports an exposure event for the menu button with the updated tracker.
        ExposureEvents.trackView(menuButton, tracker);
    }

    private void refreshTitle() {
        //刷新Title
        Course course = dataHelper.getCourse();
        // A restored or loaded course without a title view (view cleared) still triggers the
        // adapter refresh below.
        if (course != null) {
            if (toolbarTitleView != null) {
                toolbarTitleView.setText(course.getTitle());
            }
        }
        refreshAdapter();
    }

    private Observable<Course> fetchCourse() {
        // Runs on the io scheduler. The null arguments leave those request parameters unset.
        return bindLifecycle(
                ApiClient
                        .getInstance()
                        .create(CourseService.class)
                        .getCourse(null, courseId, null)
        ).subscribeOn(Schedulers.io());
    }

    private Observable<List<CourseCatalog>> fetchLectures() {
        // Despite the method name, this returns the course's catalog list, which becomes the
        // second zip value and goes to setCatalogs.
        return bindLifecycle(
                ApiClient
                        .getInstance()
                        .create(CourseScheduleService.class)
                        .listCourseCatalogs(null, courseId, null, null, null, null)
        ).subscribeOn(Schedulers.io());
    }

    private Observable<List<CourseArticleDetail>> fetchChapters() {
        // Returns the lecture details, which become the third zip value and go to setLectures.
        return bindLifecycle(
                ApiClient.getInstance()
                        .create(CourseScheduleService.class)
                        .listCourseLectures(null, courseId, null, null, null, null)
        ).subscribeOn(Schedulers.io());
    }

    private void refreshAdapter() {
        // Skipped once the view has been cleared.
        if (adapter != null && recyclerView != null) {
            ((CourseDetailAdapter) adapter).refresh();
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // The keys must match those read in onRestoreState. A null success flag is saved as false.
        String json = gson.toJson(dataHelper);
        outState.putString("data-helper", json);
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    protected void clearRootView() {
        // Drops every view reference so later callbacks return early through their null checks. It
        // also marks refreshSucceeded, stops the fades and detaches the player listener added in
        // initView.
        super.clearRootView();
        refreshSucceeded = true;
        toolbarBgLayout = null;
        toolbarTitleView = null;
        navBgView = null;
        menuButton = null;

        lastPositionLayout = null;
        lastPositionText = null;

        cancelAnimators();

        PlayerController.getInstance().removeListener(playerListener);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            // Releases the model's resources when the fragment itself goes away, not just its
            // view.
            dataHelper.release();
        }
    }

    private void cancelAnimators() {
        // Cancels whatever is running and drops both animators. initRecyclerView creates new ones
        // for the next view.
        if (fadeInAnimator.isRunning()) {
            fadeInAnimator.cancel();
        }
        fadeInAnimator = null;
        if (fadeOutAnimator.isRunning()) {
            fadeOutAnimator.cancel();
        }
        fadeOutAnimator = null;
    }

    private String getAuthorName() {
        // Any missing course or author ends in an exception and returns an empty string.
        try {
            return dataHelper.getCourse().getAuthor().getNickname();
        } catch (Exception e) {
            return "";
        }
    }

    private String getAuthorAvatar() {
        // Same fallback as the author name: an empty string when any part is missing.
        try {
            return dataHelper.getCourse().getAuthor().getAvatar();
        } catch (Exception e) {
            return "";
        }
    }

    private String getCourseTitle() {
        try {
            // Returns an empty string until a course has loaded.
            return dataHelper.getCourse().getTitle();
        } catch (Exception e) {
            return "";
        }
    }
}
