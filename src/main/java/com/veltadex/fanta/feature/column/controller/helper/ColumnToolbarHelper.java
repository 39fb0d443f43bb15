/*
 * Drives the collapsing toolbar of a column page. It binds the toolbar and AppBarLayout views from
 * the owning fragment and fills in the title, search and menu from ColumnModel. As the app bar
 * collapses, it fades the toolbar from transparent with white icons to opaque white with dark
 * icons. bindViews must run before updateToolbar or any scroll callback, and unbindViews clears
 * every view reference and detaches the offset listener. The expanded or collapsed state is
 * written back to ColumnModel, so a later bindViews restores the same look. Menu actions either
 * open fragments through postEventWithoutContext or post count events on RxBus carrying the
 * fragment position.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.util.ColumnStateChecks;
import com.veltadex.fanta.feature.column.controller.share.ColumnShareHelper2;
import com.veltadex.fanta.feature.column.model.state.ColumnModel;
import com.veltadex.fanta.feature.column.model.event.CommentCountEvent;
import com.veltadex.fanta.feature.column.model.event.LikeCountEvent;
import com.veltadex.fanta.feature.column.model.event.PostCountEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyCountEvent;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPushSettingFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnSearchFragment;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

/**
 * 专栏页的工具条逻辑
 * */
public final class ColumnToolbarHelper extends FragmentPresenter implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Supplies the column detail, certificate and progress used by the menu, and holds the app bar
     * expanded flag.
     */
    private final
    @NonNull
    ColumnModel columnModel;

    /**
     * Passed to the menu and share actions for exposure tracking.
     */
    private final
    @NonNull
    ReferrerTracker exposureTracker;

    public ColumnToolbarHelper(@NonNull FDFragment fragment,
                               @NonNull ColumnModel columnModel,
                               @NonNull ReferrerTracker exposureTracker) {
        super(fragment);
        this.columnModel = columnModel;
        this.exposureTracker = exposureTracker;
    }

    private ConstraintLayout toolbarLayout;
    private TextView titleView;
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView menuButton;
    private View dividerView;

    private AppBarLayout appBarLayout;
    /**
     * Guards updateToolbar; it is false when bindViews found no fragment, and after unbindViews.
     */
    private boolean bound;  // 是否与视图绑定

    /**
     * Expects both cl_toolbar and appBarLayout to be present in the fragment's layout, since the
     * lookups are cast and used directly.
     */
    public void bindViews() {
        final FDFragment fragment = getFragment();
        if (fragment != null) {
            toolbarLayout = (ConstraintLayout) fragment.findView(R.id.cl_toolbar);
            titleView = (TextView) toolbarLayout.findViewById(R.id.tv_toolbar_title);
            backButton = (ImageView) toolbarLayout.findViewById(R.id.iv_btn_back);
            // The listener looks up the fragment again at click time, so a click after the
            // fragment is gone does nothing.
            backButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View v) {
                    final FDFragment fragment = getFragment();
                    if (fragment != null) {
                        fragment.goBack();
                    }
                }
            });
            searchButton = (ImageView) toolbarLayout.findViewById(R.id.iv_btn_search);
            menuButton = (ImageView) toolbarLayout.findViewById(R.id.iv_btn_menu);
            dividerView = toolbarLayout.findViewById(R.id.view_toolbar_bottom_divider);

            appBarLayout = (AppBarLayout) fragment.findView(R.id.appBarLayout);
            // Restores the saved expanded state; onOffsetChanged keeps that flag current as the
            // user scrolls.
            appBarLayout.setExpanded(columnModel.isAppbarExpanded());
            appBarLayout.addOnOffsetChangedListener(this);

            // Applies the matching look at once, 0 for fully expanded and 1 for fully collapsed,
            // instead of waiting for the first offset callback.
            if (columnModel.isAppbarExpanded()) {
                updateAppearance(0);
            } else {
                updateAppearance(1);
            }

            bound = true;
        } else {
            bound = false;
        }
    }

    public void unbindViews() {
        toolbarLayout = null;
        titleView = null;
        backButton = null;
        searchButton = null;
        menuButton = null;
        dividerView = null;

        // Detaching matters because updateAppearance dereferences the view fields that were just
        // set to null, so a later offset callback would reach them.
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
        appBarLayout = null;

        bound = false;
    }

    /**
     * 更新工具条的标题、搜索与菜单
     */
    public void updateToolbar() {
        // Before bindViews, or after unbindViews, the call is ignored; callers need to call it
        // again once views are bound.
        if (!bound) {
            return;
        }

        Course detail = columnModel.getColumnDetail();
        // Without column detail, the title and buttons are left as they were. Listeners are
        // replaced on every call, so repeated calls do not stack handlers.
        if (detail != null) {
            titleView.setText(detail.getName());

            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View v) {
                    // Reads the detail again at click time, so a newer model value is used rather
                    // than the one present when the listener was set.
                    final Course course = columnModel.getColumnDetail();
                    if (course != null) {
                        ColumnSearchFragment.newInstance(course.getId(), course.getName()).postEventWithoutContext();
                    }
                }
            });

            menuButton.setVisibility(View.VISIBLE);
            menuButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View v) {
                    // Every argument to showColumnDetailMenu is evaluated on each tap, so the
                    // boolean flags follow the current model; the column id is null-checked before
                    // being compared with the ids from OnlineConfigStore.
                    final String columnId = columnModel.getColumnId();
                    ColumnMenus.showColumnDetailMenu(v, exposureTracker,
                            new ColumnMenus.ActionCallback() {
                                @Override
                                public void invoke() {
                                    // 分享专栏
                                    final Course columnDetail = columnModel.getColumnDetail();
                                    final FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        ColumnShareHelper2.shareColumn(activity, columnDetail, exposureTracker);
                                    }
                                }
                            },
                            new ColumnMenus.ActionCallback() {
                                @Override
                                public void invoke() {
                                    UnsubscribedColumnDetailFragment.newInstance(
                                            columnModel.getColumnId(),
                                            false,
                                            null,
                                            null,
                                            ResourceUtils.getString(R.string.column)
                                    ).postEventWithoutContext();
                                }
                            },
                            new ColumnMenus.ActionCallback() {
                                @Override
                                public void invoke() {
                                    ColumnPushSettingFragment.newInstance(columnModel.getColumnDetail()).postEventWithoutContext();
                                }
                            },
                            new ColumnMenus.ActionCallback() {
                                @Override
                                public void invoke() {
                                    // Each count event carries getFragmentPosition(), so
                                    // subscribers can tell which page's menu posted it.
                                    RxBus.post(new CommentCountEvent(getFragmentPosition()));
                                }
                            }, columnId != null && columnId.equals(OnlineConfigStore.getSpecialColumnId()),
                            new ColumnMenus.ActionCallback() {
                                @Override
                                public void invoke() {
                                    RxBus.post(new ReplyCountEvent(getFragmentPosition()));
                                }
                            }, columnId != null && columnId.equals(OnlineConfigStore.getFlashingColumnId()),
                            new ColumnMenus.ActionCallback() {
                                @Override
                                public void invoke() {
                                    RxBus.post(new PostCountEvent(getFragmentPosition()));
                                }
                            },
                            ColumnStateChecks.hasValidBasicInfo(columnModel.getColumnDetail(), columnModel.getCertificate()),
                            ColumnStateChecks.getSafeText(columnModel.getCertificate()),
                            new ColumnMenus.ActionCallback() {
                                @Override
                                public void invoke() {
                                    // FloatingCardHelper subscribes to this event and dismisses
                                    // its card when getLikeCount() matches its own fragment
                                    // position.
                                    RxBus.post(new LikeCountEvent(getFragmentPosition()));
                                }
                            }, CourseGoalHelper.shouldShowGoalEntry(columnModel.getColumnDetail(), columnModel.getProgress()));
                }
            });
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        float percentage;
        if (verticalOffset >= 0) {
            percentage = 0;
            columnModel.setAppbarExpanded(true);
        } else {
            verticalOffset = -verticalOffset;
            if (verticalOffset < appBarLayout.getTotalScrollRange()) {
                percentage = (1.0f * verticalOffset / appBarLayout.getTotalScrollRange());
            } else {
                // A total scroll range of 0 also lands here for any negative offset, so the
                // division above is never reached with a zero range.
                percentage = 1;
                columnModel.setAppbarExpanded(false);
            }
        }
        updateAppearance(percentage);
    }

    /**
     * @param percentage of scrolled
     * */
    private void updateAppearance(float percentage) {
        // Any scroll past fully expanded switches to the dark icons for the white background; only
        // exactly 0 keeps the white icons.
        if (percentage > 0) {
            backButton.setImageResource(R.drawable.icon_back);
            menuButton.setImageResource(R.drawable.icon_menu);
            searchButton.setImageResource(R.drawable.search_black);
        } else {
            backButton.setImageResource(R.drawable.back_white);
            menuButton.setImageResource(R.drawable.menu_white);
            searchButton.setImageResource(R.drawable.search_transparent);
        }
        // Background alpha and title alpha follow the fraction; 0.25 gives (int) 63.75 = 63, a
        // mostly transparent white.
        int alpha = (int) (255 * percentage);
        toolbarLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        titleView.setAlpha(percentage);

        // The divider appears only at exactly 1, which is set only for a fully collapsed bar.
        if (percentage == 1) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.INVISIBLE);
        }
    }
}
