/*
 * Supplies a Fragment's enter or exit animation for the case where a child fragment is leaving
 * because its parent is being removed.
 */
package com.veltadex.fanta.common.view.animation;

import android.support.v4.app.Fragment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fragment 进出场动画
 */
public final class AnimationHelper {

    private AnimationHelper() {
    }

    /**
     * 父 Fragment 正在移除时，子 Fragment 保持原样直到父 Fragment 的动画结束；其他情况返回 null，使用默认动画
     */
    public static Animation createAnimation(Fragment fragment, boolean enter, long duration) {
        Fragment parent = fragment.getParentFragment();
        // This case needs all three: an exit animation, a parent fragment, and that parent already
        // being removed.
        if (!enter && parent != null && parent.isRemoving()) {
            // An alpha animation from 1 to 1 changes nothing on screen but lasts for duration, so
            // the child stays visible instead of disappearing at once.
            Animation animation = new AlphaAnimation(1.0f, 1.0f);
            animation.setDuration(duration);
            return animation;
        }
        // Returning null lets the Fragment use its normal animation.
        return null;
    }
}
