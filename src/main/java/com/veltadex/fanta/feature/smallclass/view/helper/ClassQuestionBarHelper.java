/*
 * Drives the class page's bottom bar, which holds an ask button and an entry to all questions,
 * both usable only after a login check. bind() looks up the three views from the host fragment and
 * sets the bound flag. updateBottomBar() reads the course from the shared ClassHomeModel and
 * either shows the bar with click handlers or hides it and clears them. unbind() drops the views,
 * so updates do nothing until the next successful bind().
 */
package com.veltadex.fanta.feature.smallclass.view.helper;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.smallclass.comment.ClassHomeModel;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.util.SellStatusHelper;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassQuestionHomeFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateQuestionFragment;

/**
 * @file   com.veltadex.fanta.feature.smallclass.view.helper
 *
 * @brief  问题栏辅助类
 */
public final class ClassQuestionBarHelper extends SwipeRefreshListPresenter {

    private final ReferrerTracker tracker;
    private final ClassHomeModel classModel;

    /**
     * True only after a bind() that found the fragment and before the next unbind();
     * updateBottomBar() checks it so the view fields are never used while unset.
     */
    private boolean bound;

    private ConstraintLayout bottomBar;
    private TextView allQuestionEntry;
    private TextView askButton;

    public ClassQuestionBarHelper(FDSwipeRefreshListFragment fragment,
                                  ReferrerTracker tracker,
                                  ClassHomeModel classModel) {
        super(fragment);
        this.tracker = tracker;
        this.classModel = classModel;
    }

    /**
     * When the fragment is unavailable, bound is set to false, so later updateBottomBar() calls
     * are skipped.
     */
    public void bind() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            bottomBar = fragment.findView(R.id.cl_bottom_bar);
            allQuestionEntry = fragment.findView(R.id.tv_btn_all_question_entry);
            askButton = fragment.findView(R.id.tv_btn_ask);
            bound = true;
        } else {
            bound = false;
        }
    }

    /**
     * Drops the view references and clears the flag, which turns updateBottomBar() into a no-op
     * until bind() runs again.
     */
    public void unbind() {
        bottomBar = null;
        allQuestionEntry = null;
        askButton = null;
        bound = false;
    }

    public void updateBottomBar() {
        if (bound) {
            // A null course means the bar cannot offer anything: the else branch hides it but
            // keeps its layout space (INVISIBLE) and removes both listeners so earlier handlers
            // cannot fire.
            Course2 course = classModel.getColumnDetail();
            if (course != null) {
                bottomBar.setVisibility(View.VISIBLE);

                // The button is registered for exposure tracking with the referrer tracker on
                // every update that has a course, just before its listener is replaced.
                ExposureEvents.trackView(askButton, tracker);
                askButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        // checkLoggedIn() gates both actions; when it returns false, nothing is
                        // opened by this handler.
                        if (AccountManager.getInstance().checkLoggedIn()) {
                            String courseId = course.getId();
                            // Uses the course captured when the bar was last updated, not a fresh
                            // read; a null or empty id skips opening the question sheet without
                            // any feedback.
                            if (!TextUtils.isEmpty(courseId)) {
                                CreateQuestionFragment.newInstance(courseId,
                                        course.getAssistantName(),
                                        course.getPresenterGender(),
                                        SellStatusHelper.hasSpecialOffer(course),
                                        true)
                                        .show();
                            }
                        }
                    }
                });

                ExposureEvents.trackView(allQuestionEntry, tracker);
                allQuestionEntry.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        if (AccountManager.getInstance().checkLoggedIn()) {
                            // Unlike the ask button, the class id is read from the model at click
                            // time, so it reflects the model's state when tapped.
                            ClassQuestionHomeFragment.newInstance(classModel.getClassId())
                                    .show();
                        }
                    }
                });
            } else {
                // Hidden rather than gone, so the surrounding layout does not shift while the
                // course is missing.
                bottomBar.setVisibility(View.INVISIBLE);
                askButton.setOnClickListener(null);
                allQuestionEntry.setOnClickListener(null);
            }
        }
    }
}
