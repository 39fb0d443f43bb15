/*
 * Immutable pair of a fragment and its index, both fixed at construction and exposed only through
 * getters; the one-argument constructor sets the index to 0.
 */
package com.veltadex.fanta.common.view.event;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public final class FragmentPosInfo {
    private final int index;
    @NonNull
    private final Fragment fragment;

    public FragmentPosInfo(int index, @NonNull Fragment fragment) {
        this.index = index;
        this.fragment = fragment;
    }

    public FragmentPosInfo(@NonNull Fragment fragment) {
        this(0, fragment);
    }

    public int getIndex() {
        return index;
    }

    @NonNull
    public Fragment getFragment() {
        return fragment;
    }
}
