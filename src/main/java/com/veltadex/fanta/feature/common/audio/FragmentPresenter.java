package com.veltadex.fanta.feature.common.audio;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltadex.fanta.common.view.fragment.FDFragment;

import java.lang.ref.WeakReference;

/**
 * Presenter bound to a specific fragment.
 */

public abstract class FragmentPresenter {

    // Weak reference to the owning fragment.
    private final WeakReference<FDFragment> fragmentRef;

    /**
     * Pass the reference of the fragment instance to this constructor.
     * @param fragment whom the presenter belongs to.
     */
    protected FragmentPresenter(@NonNull FDFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Gets the activity.
     * @return activity instance or null if it's reference is omitted.
     */
    protected final FragmentActivity getActivity() {
        try {
            return fragmentRef.get().getActivity();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the fragment reference.
     * @return fragment instance or null if it's reference is omitted.
     */
    protected final FDFragment getFragment() {
        try {
            return fragmentRef.get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns fragment's identity hash code
     * @return fragment's identity hash code or -1 if the fragment is gone
     */
    protected final int getFragmentPosition() {
        FDFragment f = getFragment();
        return f == null ? -1 : f.getIdentityHash();
    }

    /**
     * Shows toast message for short duration.
     * @param message the message that to be shown.
     */
    protected final void showToast(CharSequence message) {
        FragmentActivity activity = getActivity();
        if (activity != null && !TextUtils.isEmpty(message))
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
