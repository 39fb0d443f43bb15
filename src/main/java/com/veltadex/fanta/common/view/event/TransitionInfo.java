/*
 * Immutable description of a fragment transition: the fragment, an index, animation resource ids,
 * a tag, a key, and the two flags keepAlive and hideOthers. The full constructor stores every
 * value as given. The shorter constructors derive the animations from the fragment, leave tag and
 * key null, set both flags to true, and use index 0 when none is passed.
 */
package com.veltadex.fanta.common.view.event;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.GKFragment;

public final class TransitionInfo {
    private final int index;
    private final int[] animations;
    @NonNull
    private final Fragment fragment;
    private final String tag;
    private final boolean keepAlive;
    private final String key;
    private final boolean hideOthers;

    public TransitionInfo(int index, int[] animations, @NonNull Fragment fragment, String tag,
            boolean keepAlive, String key, boolean hideOthers) {
        this.index = index;
        this.animations = animations;
        this.fragment = fragment;
        this.tag = tag;
        this.keepAlive = keepAlive;
        this.key = key;
        this.hideOthers = hideOthers;
    }

    /**
     * The chained defaults mean a transition built from a fragment alone keeps that fragment alive
     * and hides the others.
     */
    public TransitionInfo(int index, @NonNull Fragment fragment) {
        this(index, resolveAnimations(fragment), fragment, null, true, null, true);
    }

    public TransitionInfo(@NonNull Fragment fragment) {
        this(0, fragment);
    }

    /**
     * Uses a GKFragment's own getSlideAnimations when it returns at least four ids. In every other
     * case, including a null result, a shorter array or a fragment of another class, it falls back
     * to the four default slide animations in the order shown.
     */
    private static int[] resolveAnimations(@NonNull Fragment fragment) {
        int[] animations = null;
        if (fragment instanceof GKFragment) {
            animations = ((GKFragment) fragment).getSlideAnimations();
        }
        if (animations == null || animations.length < 4) {
            animations = new int[]{R.anim.slide_enter, R.anim.slide_hide, R.anim.slide_pop_show, R.anim.slide_pop_exit};
        }
        return animations;
    }

    public int getIndex() {
        return index;
    }

    public int[] getAnimations() {
        return animations;
    }

    @NonNull
    public Fragment getFragment() {
        return fragment;
    }

    public String getTag() {
        return tag;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public String getKey() {
        return key;
    }

    public boolean isHideOthers() {
        return hideOthers;
    }
}
