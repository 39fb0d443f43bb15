/*
 * Drives the two top bars of a selectable download list. The manager bar shows the item count and
 * a sort label with sort and clear buttons, and the selector bar holds a select-all box and a
 * cancel button. bind() caches the views and wires the buttons, each of which posts an event
 * carrying the fragment's identity hash to the RxBus rather than acting directly. refresh() picks
 * the visible bar from the list's item count and deleting state. The helper is also the select-all
 * box's listener and posts a SelectionEvent, and refresh() works only between bind() and unbind().
 */
package com.veltadex.fanta.feature.speechdownload.view.helper;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.common.format.EventBus;
import com.veltadex.fanta.feature.speechdownload.view.event.CountEvent;
import com.veltadex.fanta.feature.speechdownload.view.event.ErrorCodeEvent;
import com.veltadex.fanta.feature.speechdownload.view.event.IndexEvent;
import com.veltadex.fanta.feature.speechdownload.view.event.SelectionEvent;
import com.veltadex.fanta.feature.speechdownload.view.list.SelectableDownloadList;

import java.util.Locale;

/**
 * 已下载列表功能栏帮助类
 */
public final class FunctionBarHelper extends SwipeRefreshListPresenter implements CheckBox.OnCheckedChangeListener {

    public FunctionBarHelper(@NonNull FDSwipeRefreshListFragment fragment, @NonNull SelectableDownloadList presenter) {
        super(fragment);
        this.presenter = presenter;
    }

    /**
     * Set by bind() only when a fragment exists; refresh() checks it before touching the cached
     * views, which unbind() clears.
     */
    private boolean bound;
    private final SelectableDownloadList presenter;

    private ConstraintLayout managerBar;
    private TextView countText;
    private TextView sortButton;
    private TextView clearButton;

    private ConstraintLayout selectorBar;
    private CheckBox selectAllBox;
    private TextView cancelButton;

    public void bind() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (null != fragment) {
            managerBar = (ConstraintLayout) fragment.findView(R.id.cl_download_manager);
            countText = (TextView) managerBar.findViewById(R.id.tv_downloaded_count);
            sortButton = (TextView) managerBar.findViewById(R.id.tv_downloaded_sort);
            sortButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int widgetId, View widget) {
                    // The fragment is fetched again on each click rather than captured from
                    // bind(), so a click after the fragment is gone posts nothing.
                    FDSwipeRefreshListFragment fragment = getFragment();
                    if (null != fragment) {
                        // Each button's event carries only the fragment's identity hash; which
                        // event class is posted is the only thing that tells the three buttons
                        // apart.
                        EventBus.RxBus.post(new ErrorCodeEvent(fragment.getIdentityHash()));
                    }
                }
            });
            clearButton = (TextView) managerBar.findViewById(R.id.tv_btn_clear);
            clearButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int widgetId, View widget) {
                    FDSwipeRefreshListFragment fragment = getFragment();
                    if (null != fragment) {
                        EventBus.RxBus.post(new CountEvent(fragment.getIdentityHash()));
                    }
                }
            });

            selectorBar = (ConstraintLayout) fragment.findView(R.id.cl_download_selector);
            selectAllBox = (CheckBox) selectorBar.findViewById(R.id.cb_select_all);
            cancelButton = (TextView) selectorBar.findViewById(R.id.tv_btn_cancel);
            cancelButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int widgetId, View widget) {
                    FDSwipeRefreshListFragment fragment = getFragment();
                    if (null != fragment) {
                        EventBus.RxBus.post(new IndexEvent(fragment.getIdentityHash()));
                    }
                }
            });
            bound = true;
        } else {
            bound = false;
        }
    }

    public void unbind() {
        managerBar = null;
        countText = null;
        sortButton = null;
        clearButton = null;
        selectorBar = null;
        selectAllBox = null;
        cancelButton = null;
        bound = false;
    }

    public void refresh() {
        if (bound) {
            int total = presenter.getItemCount();
            // With zero items both bars are hidden, whatever the deleting state.
            if (total > 0) {
                if (presenter.isDeleting()) {
                    selectorBar.setVisibility(View.VISIBLE);
                    managerBar.setVisibility(View.GONE);
                    // The listener is detached while the box is set from the list's state, so this
                    // programmatic change does not fire onCheckedChanged and post a SelectionEvent
                    // back; it is reattached right after.
                    selectAllBox.setOnCheckedChangeListener(null);
                    selectAllBox.setChecked(presenter.isAllSelected());
                    selectAllBox.setOnCheckedChangeListener(this);
                } else {
                    managerBar.setVisibility(View.VISIBLE);
                    selectorBar.setVisibility(View.GONE);
                    // For example, 12 items give the text 共12条, with the number formatted in the
                    // default locale.
                    countText.setText(String.format(Locale.getDefault(), "共%d条", total));
                    // The sort label is read from the list's reverse flag on every refresh; the
                    // sort button itself only posts an event and does not change the label.
                    if (presenter.isReverse()) {
                        sortButton.setText("倒序");
                    } else {
                        sortButton.setText("正序");
                    }
                }
            } else {
                managerBar.setVisibility(View.GONE);
                selectorBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (null != fragment) {
            EventBus.RxBus.post(new SelectionEvent(fragment.getIdentityHash(), isChecked));
        }
    }
}
