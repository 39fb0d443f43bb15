/*
 * Controls a function bar above a download list that switches between two panels. The manager
 * panel holds an item count, a sort label and a clear button; the selector panel holds a
 * select-all box and a cancel button. bindViews finds both panels inside the fragment's bar and
 * wires sort, clear and cancel taps to the FunctionBarListener. updateFuncBar then picks which
 * panel to show from the item count and the selection mode. Select-all changes reach the listener
 * through this class, which acts as the checkbox's change listener.
 */
package com.veltadex.fanta.feature.download.view.helper;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;

import java.util.Locale;

public final class FunctionBarHelper extends SwipeRefreshListPresenter implements
        CompoundButton.OnCheckedChangeListener {

    private final FunctionBarListener listener;

    private FrameLayout funcBarView;
    private ConstraintLayout downloadManagerBar;
    private TextView downloadedCountView;
    private TextView sortView;
    private TextView clearView;
    private ConstraintLayout selectorBar;
    private CheckBox selectAllBox;
    private TextView cancelView;
    /**
     * Tracks whether the views are bound, not whether the bar is visible; it is set by a
     * successful bindViews and cleared by unbindViews or a missing fragment, and updateFuncBar
     * returns early while it is false.
     */
    private boolean shown;

    public FunctionBarHelper(@NonNull FDSwipeRefreshListFragment owner, FunctionBarListener listener) {
        super(owner);
        this.listener = listener;
    }

    public void bindViews() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            funcBarView = (FrameLayout) fragment.findView(R.id.fl_func_bar);
            downloadManagerBar = funcBarView.findViewById(R.id.cl_download_manager);
            downloadedCountView = downloadManagerBar.findViewById(R.id.tv_downloaded_count);
            sortView = downloadManagerBar.findViewById(R.id.tv_downloaded_sort);
            sortView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int position, View view) {
                    if (listener != null) {
                        listener.onSortClicked();
                    }
                }
            });
            clearView = downloadManagerBar.findViewById(R.id.tv_btn_clear);
            clearView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int position, View view) {
                    if (listener != null) {
                        listener.onClearClicked();
                    }
                }
            });
            // The selector panel is a second child of the same bar; updateFuncBar shows one panel
            // and hides the other.
            selectorBar = funcBarView.findViewById(R.id.cl_download_selector);
            // The box gets its change listener only in updateFuncBar, so toggles before the first
            // selectable update are not reported.
            selectAllBox = selectorBar.findViewById(R.id.cb_select_all);
            cancelView = selectorBar.findViewById(R.id.tv_btn_cancel);
            cancelView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int position, View view) {
                    if (listener != null) {
                        listener.onCancelClicked();
                    }
                }
            });
            shown = true;
        } else {
            shown = false;
        }
    }

    public void unbindViews() {
        funcBarView = null;
        downloadManagerBar = null;
        downloadedCountView = null;
        sortView = null;
        clearView = null;
        selectorBar = null;
        selectAllBox = null;
        cancelView = null;
        shown = false;
    }

    /**
     * For count 3 with selectable false and descending true, the manager panel shows 3 in its
     * count text and the descending label. With selectable true, the selector panel shows instead
     * and the box takes the selectAll state. Count 0 hides the whole bar whatever the flags.
     */
    public void updateFuncBar(int count, boolean selectable,
                              boolean selectAll, boolean descending) {
        if (!shown) {
            return;
        }
        // A zero or negative count hides the entire bar, both panels included.
        if (count > 0) {
            funcBarView.setVisibility(View.VISIBLE);
            if (selectable) {
                selectorBar.setVisibility(View.VISIBLE);
                downloadManagerBar.setVisibility(View.GONE);
                // Detaching the listener before setChecked keeps this programmatic change from
                // reaching the FunctionBarListener as if the user had toggled it; the listener is
                // attached again right after.
                selectAllBox.setOnCheckedChangeListener(null);
                selectAllBox.setChecked(selectAll);
                selectAllBox.setOnCheckedChangeListener(this);
            } else {
                downloadManagerBar.setVisibility(View.VISIBLE);
                selectorBar.setVisibility(View.GONE);
                // The number is formatted with the default locale, and the count line is refreshed
                // only while the manager panel is active.
                downloadedCountView.setText(String.format(Locale.getDefault(), "共%d条", count));
                // Only the label changes here; any reordering of the list happens in whatever
                // handles onSortClicked.
                if (descending) {
                    sortView.setText("倒序");
                } else {
                    sortView.setText("正序");
                }
            }
        } else {
            funcBarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onSelectAllChanged(isChecked);
        }
    }

    public interface FunctionBarListener {
        void onSortClicked();

        void onSelectAllChanged(boolean selected);

        void onCancelClicked();

        void onClearClicked();
    }
}
