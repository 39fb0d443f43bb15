package com.veltadex.fanta.feature.common.audio;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;

import java.lang.ref.WeakReference;

/**
 * Presenter bound to a specific swipe-refresh list fragment.
 */

public abstract class SwipeRefreshListPresenter {

    // Weak reference to the owning fragment.
    private final WeakReference<FDSwipeRefreshListFragment> fragmentRef;

    /**
     * Pass the reference of the fragment instance to this constructor.
     * @param fragment whom the presenter belongs to.
     */
    protected SwipeRefreshListPresenter(FDSwipeRefreshListFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Gets the activity.
     * @return activity instance or null if it's reference is omitted.
     */
    protected FragmentActivity getActivity() {
        try {
            return getFragment().getActivity();
        } catch (Exception e) {
            return null;
        }
    }

    protected FragmentActivity getActivity2() {
        return getActivity();
    }

    /**
     * Returns the fragment manager instance
     * @return fragment manager or null on error
     */
    protected FragmentManager getFragmentManager() {
        try {
            return getActivity().getSupportFragmentManager();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the fragment reference.
     * @return fragment instance or null if it's reference is omitted.
     */
    protected FDSwipeRefreshListFragment getFragment() {
        try {
            return fragmentRef.get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns fragment's identity hash code
     * @return fragment's identity hash code or -1 on error
     */
    protected int getPosition() {
        try {
            return getFragment().getIdentityHash();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns fragment's adapter instance
     * @return adapter instance or null on error
     */
    protected RecyclerView.Adapter getAdapter() {
        try {
            return getFragment().getAdapter();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passes the message to the fragment to be shown.
     * @param message the message that to be shown.
     */
    protected void showMessage(String message) {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null)
            fragment.showMessage(message);
    }
}
