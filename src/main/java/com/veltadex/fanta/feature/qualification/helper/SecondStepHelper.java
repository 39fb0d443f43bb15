/*
 * Marks step two of the progress bar as reached and reveals the bar; step three turns green only
 * when qualification.isPassed() holds, and nothing happens until bindViews has succeeded.
 */
package com.veltadex.fanta.feature.qualification.helper;

import android.support.annotation.NonNull;

import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.qualification.model.QualificationModel;

public final class SecondStepHelper extends StepProgressHelper {

    private final QualificationModel qualification;

    public SecondStepHelper(@NonNull FDFragment fragment, @NonNull QualificationModel qualification) {
        super(fragment);
        this.qualification = qualification;
    }

    public void activateStepTwo() {
        if (bound) {
            applyStepOneStyle();
            applyStepTwoStyle(true);
            applyStepThreeStyle(qualification.isPassed());
            showProgress();
        }
    }

}
