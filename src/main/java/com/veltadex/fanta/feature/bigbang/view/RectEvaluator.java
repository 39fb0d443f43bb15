/*
 * Interpolates each edge linearly, and each call returns a new Rect, leaving the start and end
 * values untouched.
 */
package com.veltadex.fanta.feature.bigbang.view;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * Interpolates each edge of a Rect, for animating drawable bounds.
 */
class RectEvaluator implements TypeEvaluator<Rect> {

    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        // Each delta is truncated toward zero: a left edge going from 0 to 10 at fraction 0.55
        // gives 0 + (int) 5.5 = 5.
        return new Rect(
                startValue.left + (int) ((endValue.left - startValue.left) * fraction),
                startValue.top + (int) ((endValue.top - startValue.top) * fraction),
                startValue.right + (int) ((endValue.right - startValue.right) * fraction),
                startValue.bottom + (int) ((endValue.bottom - startValue.bottom) * fraction));
    }
}
