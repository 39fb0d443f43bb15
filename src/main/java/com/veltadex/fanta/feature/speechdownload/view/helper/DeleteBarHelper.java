/*
 * Controls the bottom delete bar of a selectable download list. bind() looks up the bar and its
 * views from the fragment and wires the delete button, refresh() shows or hides the bar from the
 * list's deleting state, and unbind() drops the view references. refresh() does nothing until a
 * bind() that found a fragment, and nothing again after unbind().
 */
package com.veltadex.fanta.feature.speechdownload.view.helper;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.speechdownload.view.dialogfragment.DeleteDownloadedDialogFragment;
import com.veltadex.fanta.feature.speechdownload.view.list.SelectableDownloadList;

/**
 * 已下载列表底部删除栏帮助类
 */
public final class DeleteBarHelper extends SwipeRefreshListPresenter {

    /**
     * The list is kept so that the click handler and refresh() read its selection and deleting
     * state when they run, not when the helper is built.
     */
    public DeleteBarHelper(@NonNull FDSwipeRefreshListFragment fragment, @NonNull SelectableDownloadList presenter) {
        super(fragment);
        this.presenter = presenter;
    }

    /**
     * True only between a bind() that found a fragment and the next unbind(); it guards every use
     * of the view fields, which are null otherwise.
     */
    private boolean bound;
    private final SelectableDownloadList presenter;

    private ConstraintLayout bottomBar;
    private TextView selectedInfo;
    private TextView deleteButton;

    public void bind() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (null != fragment) {
            bottomBar = (ConstraintLayout) fragment.findView(R.id.cl_bottom_bar);
            selectedInfo = (TextView) bottomBar.findViewById(R.id.tv_selected_info);
            deleteButton = (TextView) bottomBar.findViewById(R.id.tv_btn_delete);
            deleteButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int widgetId, View widget) {
                    // The uuids are read at click time, so the dialog gets whatever is selected
                    // when the user taps, not what was selected at bind time.
                    DeleteDownloadedDialogFragment.newInstance(presenter.getSelectedUuids()).postDefaultEvent();
                }
            });
            bound = true;
        } else {
            // Without a fragment there are no views to look up, so the helper stays unbound and
            // refresh() becomes a no-op.
            bound = false;
        }
    }

    public void unbind() {
        bottomBar = null;
        selectedInfo = null;
        deleteButton = null;
        bound = false;
    }

    public void refresh() {
        if (bound) {
            // The summary text is updated only while the bar is shown; when it is hidden the old
            // text is left in place.
            if (presenter.isDeleting()) {
                bottomBar.setVisibility(View.VISIBLE);
                selectedInfo.setText(presenter.getSelectionSummary());
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }
    }
}
