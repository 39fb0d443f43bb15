/*
 * Shows the title block at the top of the qualification form according to the review state in the
 * shared QualificationModel. After bind() captures the views, refresh() picks one of three
 * layouts: passed, rejected, or any other state. The passed and rejected layouts hide the
 * respondent-title row and show the title hint, with the owner name in the passed-title view; the
 * rejected layout also shows the reject message and the divider. Any other state hides the hints
 * and the reason, and shows the owner name in the respondent-title row above the divider.
 */
package com.veltadex.fanta.feature.qualification.helper;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;
import com.veltadex.fanta.feature.qualification.model.QualificationModel;

public final class RespondentTitleHelper extends FragmentPresenter {

    private final QualificationModel model;
    private ConstraintLayout container;
    private TextView hintView;
    private TextView respondentTitleView;
    private TextView rejectedReasonView;
    private View divider;
    private TextView titleHintView;
    private TextView passedTitleView;
    /**
     * Set only by a bind() that found the fragment; refresh() is a no-op otherwise.
     */
    private boolean bound;

    public RespondentTitleHelper(@NonNull FDFragment fragment,
                                 @NonNull QualificationModel model) {
        super(fragment);
        this.model = model;
    }

    public void bind() {
        FDFragment fragment = getFragment();
        if (fragment != null) {
            container = (ConstraintLayout) fragment.findView(R.id.cl_respondent_title);
            hintView = (TextView) container.findViewById(R.id.tv_hint);
            respondentTitleView = (TextView) container.findViewById(R.id.tv_respondent_title);
            rejectedReasonView = (TextView) container.findViewById(R.id.tv_rejected_reason);
            divider = container.findViewById(R.id.divider);
            titleHintView = (TextView) container.findViewById(R.id.tv_title_hint);
            passedTitleView = (TextView) container.findViewById(R.id.tv_passed_respondent_title);
            bound = true;
        } else {
            bound = false;
        }
    }

    public void unbind() {
        container = null;
        hintView = null;
        respondentTitleView = null;
        rejectedReasonView = null;
        divider = null;
        titleHintView = null;
        passedTitleView = null;
        bound = false;
    }

    /**
     * Each branch sets the visibility of all six toggled views explicitly, so calling refresh()
     * again after a state change leaves no view from the previous layout showing. The passed state
     * is checked before the rejected one, so a model reporting both is shown as passed.
     */
    public void refresh() {
        if (bound) {
            if (model.isPassed()) {
                hideRespondentTitle();
                rejectedReasonView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                showTitleHints();
                passedTitleView.setText(model.getOwnerName());
            } else if (model.isRejected()) {
                hideRespondentTitle();
                rejectedReasonView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                showTitleHints();
                rejectedReasonView.setText(model.getRejectMessage());
                passedTitleView.setText(model.getOwnerName());
            } else {
                hideTitleHints();
                rejectedReasonView.setVisibility(View.GONE);
                showRespondentTitle();
                divider.setVisibility(View.VISIBLE);
                respondentTitleView.setText(model.getOwnerName());
            }
            // The container is made visible in all three states, so this section always shows once
            // a bound refresh has run.
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the title hint and the passed-title view together, so the label and the owner name
     * shown under it never appear apart.
     */
    private void showTitleHints() {
        titleHintView.setVisibility(View.VISIBLE);
        passedTitleView.setVisibility(View.VISIBLE);
    }

    private void hideTitleHints() {
        titleHintView.setVisibility(View.GONE);
        passedTitleView.setVisibility(View.GONE);
    }

    private void showRespondentTitle() {
        hintView.setVisibility(View.VISIBLE);
        respondentTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the hint and the respondent-title view together; the passed and rejected layouts show
     * the owner name in the passed-title view instead.
     */
    private void hideRespondentTitle() {
        hintView.setVisibility(View.GONE);
        respondentTitleView.setVisibility(View.GONE);
    }
}
