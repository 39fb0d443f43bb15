/*
 * Immutable pairing of a fragment with an index; both values are set once in a constructor, and
 * building it from just a fragment gives index 0.
 */
package com.veltadex.fanta.common.view.event;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public final class FragmentWithIndexInfo {
    private final int index;
    @NonNull
    private final Fragment fragment;

    public FragmentWithIndexInfo(int index, @NonNull Fragment fragment) {
        this.index = index;
        this.fragment = fragment;
    }

    public FragmentWithIndexInfo(@NonNull Fragment fragment) {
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
