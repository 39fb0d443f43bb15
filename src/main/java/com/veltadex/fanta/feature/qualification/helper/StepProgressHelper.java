/*
 * Holds the views of a three-step progress indicator and recolours them. Step one always gets the
 * accent colour; steps two and three get either the accent colour with a selected icon or grey
 * with an unselected icon. Subclasses call the package-private apply methods, which use the views
 * without checking bound, while showProgress checks it.
 */
package com.veltadex.fanta.feature.qualification.helper;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;

abstract class StepProgressHelper extends FragmentPresenter {

    private RelativeLayout progressLayout;

    private ImageView stepOneIcon;

    private TextView stepOneText;

    private View lineOne;

    private ImageView stepTwoIcon;

    private TextView stepTwoText;

    private View lineTwo;

    private ImageView stepThreeIcon;

    private TextView stepThreeText;

    /**
     * Package-private so subclasses can skip styling while the views are absent; true only from a
     * bindViews that found a fragment until unbindViews.
     */
    boolean bound;

    StepProgressHelper(@NonNull FDFragment fragment) {
        super(fragment);
    }

    public void bindViews() {
        FDFragment fragment = getFragment();
        if (fragment != null) {
            // Children are searched inside rl_progress, so they must be placed under that layout.
            progressLayout = (RelativeLayout) fragment.findView(R.id.rl_progress);

            stepOneIcon = (ImageView) progressLayout.findViewById(R.id.iv_step_one);
            stepOneText = (TextView) progressLayout.findViewById(R.id.tv_step_one);
            lineOne = progressLayout.findViewById(R.id.line_one);

            stepTwoIcon = (ImageView) progressLayout.findViewById(R.id.iv_step_two);
            stepTwoText = (TextView) progressLayout.findViewById(R.id.tv_step_two);
            lineTwo = progressLayout.findViewById(R.id.line_two);

            stepThreeIcon = (ImageView) progressLayout.findViewById(R.id.iv_step_three);
            stepThreeText = (TextView) progressLayout.findViewById(R.id.tv_step_three);

            bound = true;
        } else {
            bound = false;
        }
    }

    public void unbindViews() {
        // Dropping the references lets the views be released; bound goes false so showProgress and
        // the subclass guards skip work.
        progressLayout = null;

        stepOneIcon = null;
        stepOneText = null;
        lineOne = null;

        stepTwoIcon = null;
        stepTwoText = null;
        lineTwo = null;

        stepThreeIcon = null;
        stepThreeText = null;

        bound = false;
    }

    /**
     * Step one has no incoming connector line, so only its text colour and icon change.
     */
    void applyStepOneStyle() {
        int color1ccda6 = ResourceUtils.getColor(R.color.color_1ccda6);
        stepOneText.setTextColor(color1ccda6);
        stepOneIcon.setImageResource(R.drawable.onestep);
    }

    void applyStepTwoStyle(boolean activate) {
        int color;
        int icon;
        // Example: applyStepTwoStyle(false) greys lineOne and the step-two text and uses the
        // unselected icon.
        if (activate) {
            color = ResourceUtils.getColor(R.color.color_1ccda6);
            icon = R.drawable.twostepselected;
        } else {
            color = ResourceUtils.getColor(R.color.color_999999);
            icon = R.drawable.twostepselect;
        }
        // Each step's style also colours the line leading into it: lineOne before step two,
        // lineTwo before step three.
        lineOne.setBackgroundColor(color);
        stepTwoText.setTextColor(color);
        stepTwoIcon.setImageResource(icon);
    }

    void applyStepThreeStyle(boolean activate) {
        int color;
        int icon;
        if (activate) {
            color = ResourceUtils.getColor(R.color.color_1ccda6);
            icon = R.drawable.threestepselected;
        } else {
            color = ResourceUtils.getColor(R.color.color_999999);
            icon = R.drawable.threestepselect;
        }
        lineTwo.setBackgroundColor(color);
        stepThreeText.setTextColor(color);
        stepThreeIcon.setImageResource(icon);
    }

    void showProgress() {
        if (bound ){
            progressLayout.setVisibility(View.VISIBLE);
        }
    }
}
