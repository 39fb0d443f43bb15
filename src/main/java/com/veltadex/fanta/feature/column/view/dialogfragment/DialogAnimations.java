/*
 * Supplies an Animation that changes no view itself but, on each frame, reports an integer moving
 * from 0 to a target value, or back from the target to 0, to a listener.
 */
package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

public class DialogAnimations {
    public static class IntValueAnimation extends Animation {

        /**
         * Always 0, so every reported value lies between 0 and endValue.
         */
        private final int startValue;
        private final int endValue;
        /**
         * When true, the value runs from endValue down to 0 instead of up.
         */
        private final boolean reversed;
        private final ValueListener listener;

        public IntValueAnimation(int endValue, boolean reversed, ValueListener listener) {
            this.startValue = 0;
            this.endValue = endValue;
            this.reversed = reversed;
            this.listener = listener;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            float currentTime = interpolatedTime;

            if (reversed) {
                currentTime = 1.0f - currentTime;
            }

            // The value is truncated toward zero. With endValue 200 and interpolatedTime 0.25 this
            // gives 50, and with reversed set it gives 150.
            int value = (int) (startValue + (endValue - startValue) * currentTime);
            // With a null listener each frame does nothing, and the Transformation t is left
            // unchanged in either case.
            if (listener != null) {
                listener.onValueChanged(value);
            }
        }

        public interface ValueListener {
            void onValueChanged(int value);
        }


    }
}
