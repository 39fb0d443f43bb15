/*
 * Drives a bottom bar in a list fragment that shows selection info and a delete button, and passes
 * delete taps to a DeleteListener. bindViews looks up the views from the owning fragment and sets
 * the ready flag. updateBar does nothing until that lookup has succeeded. unbindViews clears the
 * views and the flag again, so calls must run in bind, update, unbind order.
 */
package com.veltadex.fanta.feature.download.view.helper;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;

public final class BottomBarHelper extends SwipeRefreshListPresenter {

    private final DeleteListener listener;

    private ConstraintLayout bottomBar;
    private TextView selectedInfoView;
    private TextView deleteButton;
    /**
     * True only between a bindViews call that found the fragment and the next unbindViews; it
     * guards every view access in updateBar.
     */
    private boolean ready;

    public BottomBarHelper(@NonNull FDSwipeRefreshListFragment owner, DeleteListener listener) {
        super(owner);
        this.listener = listener;
    }

    public void bindViews() {
        FDSwipeRefreshListFragment fragment = getFragment();
        // With no fragment, ready is cleared, so later updateBar calls are ignored instead of
        // touching stale or missing views.
        if (fragment != null) {
            bottomBar = (ConstraintLayout) fragment.findView(R.id.cl_bottom_bar);
            selectedInfoView = bottomBar.findViewById(R.id.tv_selected_info);
            deleteButton = bottomBar.findViewById(R.id.tv_btn_delete);
            deleteButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int position, View view) {
                    // The listener may be null, in which case delete taps do nothing.
                    if (listener != null) {
                        listener.onDeleteClicked();
                    }
                }
            });
            ready = true;
        } else {
            ready = false;
        }
    }

    /**
     * Dropping the view references releases the fragment's views; bindViews must run again before
     * updateBar has any effect.
     */
    public void unbindViews() {
        bottomBar = null;
        selectedInfoView = null;
        deleteButton = null;
        ready = false;
    }

    public void updateBar(boolean visible, String info) {
        if (!ready) {
            return;
        }
        if (visible) {
            bottomBar.setVisibility(View.VISIBLE);
            // The info text changes only while the bar is shown; hiding it leaves the last text in
            // place.
            selectedInfoView.setText(info);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    public interface DeleteListener {
        void onDeleteClicked();
    }
}
