/*
 * Mirrors the ripple animator's lifecycle onto RippleView: isAnimating goes up on start and down
 * on end or cancel, and the end callback also resets the radius to 0.
 */
package com.veltadex.fanta.ui.widget;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * 波纹扩散动画的状态回调：动画进行时标记 isAnimating，结束后收起波纹
 */
class RippleAnimatorListener extends AnimatorListenerAdapter {

    private final RippleView rippleView;

    RippleAnimatorListener(RippleView rippleView) {
        this.rippleView = rippleView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        rippleView.isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        rippleView.setRadius(0);
        rippleView.isAnimating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel only lowers the flag; the radius is not touched here.
        rippleView.isAnimating = false;
    }
}
