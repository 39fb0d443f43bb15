/*
 * Shows one course's outline as a swipe-to-refresh list, under a toolbar that fades in as the
 * list's header scrolls away. onRestoreState reads the course id from the arguments and either
 * creates an empty CourseraDataHelper or rebuilds it from saved JSON. initView then wires up the
 * toolbar and the scroll listener, and onResume starts a refresh whenever the last load did not
 * succeed. A refresh fetches the course on the io scheduler and stores it in the shared helper. It
 * then updates the title, redraws the adapter and sends the share data to the tracker. onSaveState
 * writes the helper and the success flag back for the next restore.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.Course;
import com.veltadex.api.service.CourseService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.coursera.controller.helper.CourseShareHelper;
import com.veltadex.fanta.feature.coursera.model.data.CourseraDataHelper;
import com.veltadex.fanta.feature.coursera.view.adapter.CourseDetailAdapter2;
import com.veltadex.fanta.feature.coursera.view.util.CourseraMenuPopup;
import com.veltadex.fanta.feature.coursera.view.viewholder.HeaderViewHolder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class CourseraOutlineFragment extends FDSwipeRefreshListFragment {

    /**
     * Read from the arguments in onRestoreState and set to "" when there are no arguments, in
     * which case onRefreshStart makes no request. releaseResources sets it to null.
     */
    private String courseId;
    /**
     * Inflated only once, in newAdapter, and handed to each adapter made after that. onResume and
     * onPause pass their lifecycle calls on to it, and onDestroy tears it down and clears the
     * field.
     */
    private GKWebView webView;
    /**
     * Holds the loaded course. The adapter gets this same instance, so loadCourse only has to fill
     * it and ask the adapter to redraw. It is saved as JSON in onSaveState and is null after
     * releaseResources.
     */
    private CourseraDataHelper dataHelper;

    private RelativeLayout toolbarBg;
    private TextView toolbarTitle;
    private ImageView navButton;
    private ImageView menuButton;

    /**
     * Title bar height in pixels, set in onRestoreState. The scroll listener uses it as the
     * header-bottom threshold where the toolbar becomes fully opaque.
     */
    private float titleBarHeight;

    /**
     * The id is stored under "param_course_id", the same key onRestoreState reads, so it survives
     * the fragment being recreated.
     */
    public static CourseraOutlineFragment newInstance(String courseId) {
        CourseraOutlineFragment fragment = new CourseraOutlineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_course_id", courseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    protected CourseDetailAdapter2 newAdapter() {
        // Because of this check, an adapter created again reuses the existing web view instead of
        // inflating a second one.
        if (webView == null) {
            webView = (GKWebView) ViewInflater.inflate(
                    R.layout.item_coursera_outline_content_layout,
                    recyclerView,
                    false
            );
        }
        return new CourseDetailAdapter2(dataHelper, tracker, webView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coursera_outline;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        setLoadMode("refresh");
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseId = bundle.getString("param_course_id");
        } else {
            courseId = "";
        }
        // A null bundle means a first start, so there is nothing to restore and the helper starts
        // empty.
        if (savedInstanceState == null) {
            dataHelper = new CourseraDataHelper();
        } else {
            Gson gson = new Gson();
            // Bringing back the success flag lets onResume skip reloading a course that was
            // already fetched before the fragment was recreated.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            // Fall back to an empty helper when the saved state cannot be restored.
            try {
                String dataHelperJson = savedInstanceState.getString("data-helper");
                Type dataHelperType = new TypeToken<CourseraDataHelper>() {
                }.getType();
                // The saved JSON is read through GsonInstrumentation. If the string is missing,
                // fromJson returns null, and bad JSON throws. In both cases the catch or finally
                // block leaves an empty helper in place.
                dataHelper = !(gson instanceof Gson) ? gson.fromJson(dataHelperJson, dataHelperType) : GsonInstrumentation.fromJson(gson, dataHelperJson, dataHelperType);
            } catch (Exception e) {
                if (dataHelper == null) {
                    dataHelper = new CourseraDataHelper();
                }
            } finally {
                if (dataHelper == null) {
                    dataHelper = new CourseraDataHelper();
                }
            }
        }
        titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        // Sets the page info and records a page view on every restore, including restores from
        // saved state.
        tracker.setPageInfo("精品课", "大纲页");
        tracker.trackPageView();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setRecyclerBackgroundResource(R.color.color_white);
        setupToolbar();
        bindScrollListener();
    }

    /**
     * A single listener shared by the toolbar background and the back and menu buttons. It picks
     * the action from the clicked view's id.
     */
    private final GKOnClickListener clickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(int id, View v) {
            switch (id) {
                case R.id.toolbar_nav_bg_transparent:
                    goBack();
                    break;
                case R.id.menu_btn_bg_transparent:
                    // The menu opens only after a course has been loaded. Before that, tapping the
                    // button does nothing.
                    if (dataHelper != null && dataHelper.getCourse() != null) {
                        CourseraMenuPopup.show(
                                v,
                                tracker,
                                new CourseraMenuPopup.MenuCallback() {
                                    @Override
                                    public void onSelected() {
                                        // Reads the course when the entry is selected, not when
                                        // the popup opens, so it shares whatever the helper holds
                                        // at that moment.
                                        CourseShareHelper.getInstance().shareCourse(
                                                getActivity(),
                                                dataHelper.getCourse(),
                                                tracker
                                        );
                                    }
                                },
                                new CourseraMenuPopup.MenuCallback() {
                                    @Override
                                    public void onSelected() {
                                        // Posts an introduce fragment for the same course id
                                        // instead of opening it directly from this fragment's
                                        // context.
                                        CourseraIntroduceFragment
                                                .newInstance(
                                                        courseId,
                                                        false,
                                                        "大纲页",
                                                        null
                                                ).postEventWithoutContext();
                                    }
                                }
                        );
                    }
                    break;
                case R.id.relative_layout_toolbar_bg:
                    if (recyclerView != null) {
                        // Tapping the toolbar background smoothly scrolls the list back to the
                        // first item.
                        recyclerView.smoothScrollToPosition(0);
                    }
                    break;
            }
        }
    };

    private void setupToolbar() {
        toolbarBg = (RelativeLayout) findView(R.id.relative_layout_toolbar_bg);
        toolbarTitle = (TextView) findView(R.id.toolbar_title_bg_transparent);
        navButton = (ImageView) findView(R.id.toolbar_nav_bg_transparent);
        menuButton = (ImageView) findView(R.id.menu_btn_bg_transparent);

        menuButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_menu));

        if (dataHelper != null && dataHelper.getCourse() != null) {
            toolbarTitle.setText(dataHelper.getCourse().getTitle());
        }
        toolbarBg.setOnClickListener(clickListener);
        navButton.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);
    }

    private void bindScrollListener() {
        // Moves the refresh spinner's end position down by one title bar height, so it stops below
        // the toolbar drawn over the list.
        swipeRefreshLayout.setProgressViewEndTarget(
                false,
                swipeRefreshLayout.getProgressViewEndOffset() +
                        getResources().getDimensionPixelOffset(R.dimen.title_bar_height)
        );
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Only the first visible item matters. When it is not the header, the branch below
                // makes the toolbar fully opaque.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
                // The toolbar fades in as the header scrolls out of view.
                if (viewHolder instanceof HeaderViewHolder) {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                    if (headerViewHolder.itemView != null) {
                        // Alpha is (height − bottom) / (height − titleBarHeight). With a header
                        // 600 tall and a 100 title bar, bottom 600 gives 0, bottom 350 gives
                        // 250/500 = 0.5, and bottom 100 gives 1.
                        int bottom = headerViewHolder.itemView.getBottom();
                        float itemHeight = headerViewHolder.itemView.getHeight();
                        float alphaDiffRange = itemHeight - titleBarHeight;
                        // Once less than a title bar's height of the header is showing, the
                        // formula would go past 1, so the alpha is fixed at 1.
                        if (bottom < titleBarHeight) {
                            setToolbarAlpha(1f);
                        } else {
                            float alpha = (itemHeight - bottom) * 1f / alphaDiffRange;
                            setToolbarAlpha(alpha);
                        }
                    } else {
                        setToolbarAlpha(1f);
                    }
                } else {
                    setToolbarAlpha(1f);
                }
            }
        });
    }

    private void setToolbarAlpha(float alpha) {
        // clearRootView sets these views to null, so scroll events that arrive after that change
        // nothing.
        if (toolbarBg == null || toolbarTitle == null || navButton == null || menuButton == null) {
            return;
        }
        toolbarBg.setAlpha(alpha);
        toolbarTitle.setAlpha(alpha);
        // At exactly 0 the toolbar is invisible over the header, so the white icons stay fully
        // opaque. Any other alpha switches to the dark icons at that same alpha, so they fade in
        // along with the toolbar background.
        if (Float.compare(alpha, 0f) == 0) {
            navButton.setAlpha(1f);
            navButton.setImageResource(R.drawable.back_white);
            menuButton.setAlpha(1f);
            menuButton.setImageResource(R.drawable.menu_white);
        } else {
            navButton.setAlpha(alpha);
            navButton.setImageResource(R.drawable.icon_back);
            menuButton.setAlpha(alpha);
            menuButton.setImageResource(R.drawable.icon_menu);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // The refresh runs only when getRequestSuccess() is not true. A zero-delay timer posts it to a
        // later main-thread pass instead of running it inside onResume. Errors from the timer are
        // ignored.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            addSubscription(
                    bindLifecycle(
                            Observable.timer(0L, TimeUnit.MILLISECONDS)
                    )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            refresh();
                                        }
                                    },
                                    new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                        }
                                    }
                            )
            );
        }
    }

    @Override
    protected void onRefreshStart() {
        // With no course id there is nothing to fetch, so the loading indicator is stopped at
        // once.
        if (!TextUtils.isEmpty(courseId)) {
            loadCourse();
        } else {
            stopLoading();
        }
    }

    private void loadCourse() {
        addSubscription(
                bindLifecycle(
                        ApiClient.getInstance().create(CourseService.class).getCourse(
                                null,
                                courseId,
                                null
                        )
                )
                        .subscribeOn(Schedulers.io())
                        .doOnNext(new Action1<Course>() {
                            @Override
                            public void call(Course course) {
                                setRequestSuccess(true);
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                setRequestSuccess(false);
                            }
                        })
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .subscribe(
                                new Action1<Course>() {
                                    @Override
                                    public void call(Course course) {
                                        // The helper is null after releaseResources, so a result
                                        // that arrives late is dropped.
                                        if (dataHelper != null) {
                                            dataHelper.setCourse(course);
                                            updateTitle();
                                            bindShareInfo();
                                        }
                                    }
                                },
                                new ToastHttpErrorHandler(this))
        );
    }

    private void bindShareInfo() {
        // Each getter returns "" when any part of the course or share data is missing, so the
        // tracker never receives null from these fields.
        tracker.setCourseInfo(getSummary(), getTitleText());
        tracker.setShareInfo(getShareImage(), getShareDescription());
        // Tracks exposure against the menu button, which is the way into the share action.
        ExposureEvents.trackView(
                menuButton,
                tracker
        );
    }

    private void updateTitle() {
        Course course = dataHelper.getCourse();
        if (course != null) {
            if (toolbarTitle != null) {
                toolbarTitle.setText(course.getTitle());
            }
        }
        // The adapter is redrawn even when the course is null, so it always reflects what the
        // helper currently holds.
        refreshAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Loads a blank page, stops loading and detaches both clients before the view is
            // removed and destroyed.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            // Removal and destroy can throw, and any exception is ignored. The field is cleared in
            // finally, so the destroyed view is never used again.
            try {
                ((ViewGroup) rootView).removeView(webView);
                webView.destroy();
            } catch (Exception ignored) {
            } finally {
                webView = null;
            }
        }
    }

    private void refreshAdapter() {
        // The cast holds because createAdapter only ever returns a CourseDetailAdapter2.
        if (adapter != null && recyclerView != null) {
            ((CourseDetailAdapter2) adapter).refresh();
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // Saves the helper, including any loaded course, as JSON under "data-helper", the key
        // onRestoreState reads back.
        outState.putString("data-helper", !(gson instanceof Gson) ? gson.toJson(dataHelper) : GsonInstrumentation.toJson(gson, dataHelper));
        // An unknown (null) success state is saved as false, so after restore onResume will
        // refresh.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Clears the references to views that belong to the discarded root view. setToolbarAlpha
        // checks for these nulls.
        toolbarBg = null;
        toolbarTitle = null;
        navButton = null;
        menuButton = null;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Clears the helper before dropping it. Later callbacks then see a null helper and do
        // nothing.
        courseId = null;
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    /**
     * Any exception from the chain of calls, such as no course having been loaded yet, gives ""
     * instead. The three getters below work the same way.
     */
    private String getSummary() {
        try {
            return dataHelper.getCourse().getSummary();
        } catch (Exception e) {
            return "";
        }
    }

    private String getTitleText() {
        try {
            return dataHelper.getCourse().getTitle();
        } catch (Exception e) {
            return "";
        }
    }

    private String getShareImage() {
        try {
            return dataHelper.getCourse().getShareInfo().getImage();
        } catch (Exception e) {
            return "";
        }
    }

    private String getShareDescription() {
        try {
            return dataHelper.getCourse().getShareInfo().getDescription();
        } catch (Exception e) {
            return "";
        }
    }

}
