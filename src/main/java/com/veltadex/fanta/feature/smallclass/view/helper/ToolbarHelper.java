/*
 * Controls the class home toolbar: its back button, menu and title, whose background and icons
 * follow the list's scroll. A scroll listener works out an opacity from how far the top-image row
 * has moved under the toolbar, then applies it to the white background, the title and the divider.
 * It uses white icons at zero and dark icons above zero. refresh() fills in the title and wires
 * the menu once ClassHomeModel has the course. Each menu tap first posts a PageRequest for this
 * fragment, which HomeworkGuideHelper handles, then opens a menu with share, homework,
 * introduction and push-setting actions.
 */
package com.veltadex.fanta.feature.smallclass.view.helper;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.controller.helper.ColumnMenus;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.smallclass.comment.ClassHomeModel;
import com.veltadex.fanta.feature.smallclass.model2.PageRequest;
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassHomeAdapter;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassHomeworkListFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassIntroductionFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassPushSettingFragment;

/**
 * @file   com.veltadex.fanta.feature.smallclass.view.helper
 *
 * @brief  工具栏辅助类
 */
public class ToolbarHelper extends SwipeRefreshListPresenter {

    private final ReferrerTracker tracker;
    private final ClassHomeModel classModel;

    /**
     * Set by a bind() that found the fragment and cleared by unbind(); refresh() acts only while
     * it is true.
     */
    private boolean bound;

    private ConstraintLayout toolbar;
    private TextView titleText;
    private ImageView backButton;
    private ImageView menuButton;
    private View divider;

    private RecyclerView recyclerView;

    /**
     * Built once so the same instance is added in bind() and removed in unbind(). It is attached
     * only while the toolbar views are bound, so its use of them does not see nulls.
     */
    private final RecyclerView.OnScrollListener scrollListener;

    public ToolbarHelper(FDSwipeRefreshListFragment fragment,
                       ReferrerTracker tracker,
                       ClassHomeModel classModel) {
        super(fragment);
        this.tracker = tracker;
        this.classModel = classModel;

        scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int position = ((LinearLayoutManager) layoutManager)
                            .findFirstVisibleItemPosition();
                    RecyclerView.ViewHolder topViewHolder = recyclerView
                            .findViewHolderForAdapterPosition(position);
                    // If no holder is found, the toolbar keeps its last appearance.
                    if (topViewHolder == null) {
                        return;
                    }
                    // 只有在TOP_IMG类型显示透明渐变效果
                    float alpha;
                    if (ClassHomeAdapter.ItemViewType.TOP_IMG ==
                            ClassHomeAdapter.ItemViewType
                                    .getItemViewType(topViewHolder.getItemViewType())) {
                        // 顶部图片提供透明度的渐变数据来源
                        View topView = topViewHolder.itemView;
                        // Example: with an image 600 px tall and a toolbar 100 px tall, the move
                        // length is 500. With the image bottom at 350, alpha = (600 - 350) / 500 =
                        // 0.5. At the unscrolled bottom of 600, alpha is 0.
                        int imageHeight = topView.getHeight();
                        int toolbarHeight = toolbar.getHeight();
                        int imageMoveLength = imageHeight - toolbarHeight;
                        int imageBottom = topView.getBottom();
                        if (imageBottom > toolbarHeight) {// 图片没悬浮
                            // Once the image bottom reaches the toolbar's height or less, the else
                            // branch holds alpha at 1.
                            alpha = (float) (imageHeight - imageBottom) / imageMoveLength;
                        } else {
                            alpha = 1f;
                        }

                    } else {
                        // Whenever the top-image row is not first, the toolbar is fully opaque.
                        alpha = 1f;
                    }

                    applyScrollAlpha(alpha);

                }
            }
        };
    }

    /**
     * Dark icons are used for any alpha above 0, and the white set only at exactly 0.
     */
    private void applyScrollAlpha(float alpha) {
        if (alpha > 0f) {
            backButton.setImageResource(R.drawable.icon_back);
            menuButton.setImageResource(R.drawable.icon_menu);
        } else {
            backButton.setImageResource(R.drawable.back_white);
            menuButton.setImageResource(R.drawable.menu_white);
        }
        // White background whose alpha channel is 255 × alpha, truncated; for example, 0.5 gives
        // 127.
        int argb = Color.argb((int) (255 * alpha), 255, 255, 255);
        toolbar.setBackgroundColor(argb);

        titleText.setAlpha(alpha);

        // The divider appears only at exactly full opacity, so it stays hidden for the whole fade.
        if (alpha == 1f) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
        }
    }

    public void bind() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {

            toolbar = fragment.findView(R.id.cl_toolbar);
            titleText = fragment.findView(R.id.tv_toolbar_title);
            backButton = fragment.findView(R.id.iv_btn_back);
            // The fragment is fetched again at click time, and goBack() is skipped if it is no
            // longer available.
            backButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    FDSwipeRefreshListFragment fragment = getFragment();
                    if (fragment != null) {
                        fragment.goBack();
                    }
                }
            });
            menuButton = fragment.findView(R.id.iv_btn_menu);
            divider = fragment.findView(R.id.view_toolbar_bottom_divider);

            recyclerView = fragment.findView(R.id.recycler_view);
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }

            bound = true;
        } else {
            bound = false;
        }
    }

    public void unbind() {
        toolbar = null;
        titleText = null;
        backButton = null;
        menuButton = null;
        divider = null;

        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = null;

        bound = false;
    }

    /**
     * Nothing happens until the course is loaded: the menu is neither made visible nor given a
     * listener, and the title stays unchanged.
     */
    public void refresh() {
        if (bound) {
            final Course2 course = classModel.getColumnDetail();
            if (course != null) {
                menuButton.setVisibility(View.VISIBLE);
                menuButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        // The PageRequest is posted before the menu opens. HomeworkGuideHelper on
                        // the same fragment responds by storing the guide as shown and revealing
                        // it on visible rows.
                        postClassEvent();
                        ColumnMenus.showClassHomeMenu(view, tracker,
                                new ColumnMenus.ActionCallback() {
                                    @Override
                                    public void invoke() {
                                        // The course is read from the model again when share is
                                        // chosen, rather than using the one captured at refresh.
                                        Course2 course = classModel.getColumnDetail();
                                        ClassShareHelper.share(getActivity(), course, tracker);
                                    }
                                }, new ColumnMenus.ActionCallback() {
                                    @Override
                                    public void invoke() {
                                        String classId = classModel.getClassId();
                                        // The homework list opens only when the class id is
                                        // non-empty.
                                        if (!TextUtils.isEmpty(classId)) {
                                            ClassHomeworkListFragment.create(classId).show();
                                        }
                                    }
                                }, new ColumnMenus.ActionCallback() {
                                    @Override
                                    public void invoke() {
                                        ClassIntroductionFragment.newInstance(classModel.getClassId(), false, null, null).show();
                                    }
                                },
                                new ColumnMenus.ActionCallback() {
                                    @Override
                                    public void invoke() {
                                        // Push settings receive whatever course the model holds at
                                        // the time of the tap.
                                        ClassPushSettingFragment.newInstance(classModel.getColumnDetail())
                                                .show();
                                    }
                                });

                    }
                });

                titleText.setText(course.getName());
            }
        }
    }

    private void postClassEvent() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            // The request is tagged with the fragment's identity hash, so only bus listeners that
            // filter on the same hash react to it.
            RxBus.post(new PageRequest(fragment.getIdentityHash()));
        }
    }
}
