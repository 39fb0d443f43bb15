/*
 * Marks step one as current in the progress bar and greys steps two and three; the styling is
 * unguarded, so bindViews must have succeeded first.
 */
package com.veltadex.fanta.feature.qualification.helper;

import android.support.annotation.NonNull;

import com.veltadex.fanta.common.view.fragment.FDFragment;

public final class FirstStepHelper extends StepProgressHelper {

    public FirstStepHelper(@NonNull FDFragment fragment) {
        super(fragment);
    }

    public void activateStepOne() {
        applyStepOneStyle();
        applyStepTwoStyle(false);
        applyStepThreeStyle(false);
    }

}
