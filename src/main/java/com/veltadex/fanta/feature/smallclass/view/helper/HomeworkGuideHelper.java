/*
 * Manages the one-time homework guide on the class home list. On creation, it copies a persisted
 * "shown" flag into ClassHomeModel and subscribes to PageRequest events on the RxBus. When a
 * request carries this fragment's identity hash, it stores the flag as shown, marks the model and
 * asks each visible SmallClassViewHolder to show its guide. ToolbarHelper posts such a request
 * when its menu button is tapped. The visible-rows step does something only after bind() has
 * stored the recycler view.
 */
package com.veltadex.fanta.feature.smallclass.view.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.smallclass.comment.ClassHomeModel;
import com.veltadex.fanta.feature.smallclass.model2.PageRequest;
import com.veltadex.fanta.feature.smallclass.view.viewholder.SmallClassViewHolder;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * @file   com.veltadex.fanta.feature.smallclass.view.helper
 *
 * @brief  作业流程图辅助类
 */
public final class HomeworkGuideHelper extends SwipeRefreshListPresenter {

    /**
     * SharedPrefs key for whether the guide has been shown; a missing entry reads as false.
     */
    private static final String IS_HOMEWORK_GUIDE_OF_CLASS_HOME_SHOW =
            "is_homework_guide_of_class_home_show";

    private final ClassHomeModel classModel;

    private RecyclerView recyclerView;

    public HomeworkGuideHelper(FDSwipeRefreshListFragment fragment,
                               ClassHomeModel classModel) {
        super(fragment);
        this.classModel = classModel;

        // Seeds the model from storage before any binding, so rows built later can read the flag;
        // on a first run this is false.
        classModel.setHomeworkGuideShowed(isGuideShown());

        subscribeToEvents();
    }

    private void subscribeToEvents() {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            // The subscription is bound to the fragment's lifecycle and registered with it. If the
            // fragment is null at construction, nothing subscribes and this helper never reacts to
            // page requests.
            fragment.addSubscription(
                    fragment.bindLifecycle(RxBus.toObservable(PageRequest.class))
                            .filter(new Func1<PageRequest, Boolean>() {
                                @Override
                                public Boolean call(PageRequest pageRequest) {
                                    // PageRequest travels on an app-wide bus, so only requests
                                    // tagged with this fragment's identity hash pass; requests
                                    // from other pages are dropped.
                                    return fragment.getIdentityHash() == pageRequest.getPageId();
                                }
                            })
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    onPageRequest((PageRequest) o);
                                }

                                // The flag is saved to preferences and the model first, and only
                                // then are the current rows told to show the guide.
                                public void onPageRequest(PageRequest pageRequest) {
                                    dismissGuide();
                                    showGuideOnVisibleItems();
                                }
                            }, new IgnoreThrowableAction()));
        }
    }

    public void bind() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {

            recyclerView = fragment.findView(R.id.recycler_view);
        }
    }

    public void unbind() {
        recyclerView = null;
    }

    private boolean isGuideShown() {
        return SharedPrefs.getInstance().getBoolean(IS_HOMEWORK_GUIDE_OF_CLASS_HOME_SHOW, false);
    }

    private void dismissGuide() {
        markGuideShown();
        if (classModel != null) {
            classModel.setHomeworkGuideShowed(true);
        }
    }

    private void markGuideShown() {
        SharedPrefs.getInstance().putBoolean(IS_HOMEWORK_GUIDE_OF_CLASS_HOME_SHOW, true);
    }

    /**
     * Acts only with an adapter and a LinearLayoutManager; otherwise nothing changes. Only rows
     * currently laid out are touched: with first visible 3 and last visible 5, positions 3, 4 and
     * 5 are looked up, and each SmallClassViewHolder among them gets its guide shown. Rows bound
     * later are not updated here.
     */
    private void showGuideOnVisibleItems() {
        if (recyclerView != null &&
                recyclerView.getAdapter() != null &&
                recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)
                    recyclerView.getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof SmallClassViewHolder) {
                    ((SmallClassViewHolder) viewHolder).setHomeworkGuideVisible(true);
                }
            }
        }
    }
}
