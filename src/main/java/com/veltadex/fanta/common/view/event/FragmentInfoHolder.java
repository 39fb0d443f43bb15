/*
 * Read-only pair of an index and a fragment; it has only getters and the implicit constructor, so
 * index starts at 0.
 */
package com.veltadex.fanta.common.view.event;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public final class FragmentInfoHolder {
    private int index;
    @NonNull
    private Fragment fragment;

    public int getIndex() {
        return index;
    }

    @NonNull
    public Fragment getFragment() {
        return fragment;
    }
}
