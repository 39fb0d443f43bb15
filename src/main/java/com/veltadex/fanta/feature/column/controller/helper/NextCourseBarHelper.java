/*
 * Shows or hides a "next course" bar at the bottom of a lesson or exercise page. bindLesson and
 * bindExercise pull the next item's id, title and type out of two different model types and pass
 * them to bindNextCourse. Any missing link in those models yields "". The bar is shown only when
 * the id is non-empty, the course is accessible and preview mode is off, and exercises always pass
 * preview mode as off. Tapping the bar opens a lesson or exercise detail fragment, chosen by type.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.a.o.model.CourseLesson;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.controller.util.SafeAccessors;
import com.veltadex.fanta.feature.column.view.fragment.ColumnExerciseDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

/**
 * 底部下一课
 */
public final class NextCourseBarHelper {

    /**
     * This may be null if the root layout lacks the bar. bindNextCourse then does nothing.
     */
    private final View bottomBarView;
    private final TextView titleView;

    public NextCourseBarHelper(View rootView) {
        bottomBarView = rootView.findViewById(R.id.frame_layout_lesson_next_course_bottom_bar);
        titleView = (TextView) rootView.findViewById(R.id.text_view_next_course_title);
    }

    public void bindLesson(Course course, ColumnArticle nextLesson, ReferrerTracker trackingModel, boolean previewMode) {
        bindNextCourse(course, getLessonId(nextLesson), getLessonTitle(nextLesson), getLessonType(nextLesson), trackingModel, previewMode);
    }

    public void bindExercise(Course course, CourseLesson nextExercise, ReferrerTracker trackingModel) {
        bindNextCourse(course, getExerciseId(nextExercise), getExerciseTitle(nextExercise), getExerciseType(nextExercise), trackingModel, false);
    }

    /**
     * All three conditions must hold to show the bar. Otherwise its click listener is cleared and
     * the bar is hidden, so no stale target stays tappable.
     */
    private void bindNextCourse(final Course course, final String id, String title, final String type, ReferrerTracker trackingModel, boolean previewMode) {
        if (bottomBarView != null) {
            if (!TextUtils.isEmpty(id) && SafeAccessors.isAccessible(course) && !previewMode) {
                bottomBarView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                ExposureEvents.bindTracker(bottomBarView, trackingModel);
                bottomBarView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int viewId, View view) {
                        // The type picks the destination. With "lesson" the lesson detail opens,
                        // with "exercise" the exercise detail opens, and any other type leaves the
                        // visible bar doing nothing on tap.
                        if ("lesson".equals(type)) {
                            ColumnLessonDetailFragment.newInstance(id).postEventWithoutContext();
                        } else if ("exercise".equals(type)) {
                            ColumnExerciseDetailFragment.newInstance(id).postEventWithoutContext();
                        }
                    }
                });
            } else {
                bottomBarView.setOnClickListener(null);
                bottomBarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any exception, including a null lesson or a null next item, gives "". An empty id keeps the
     * bar hidden.
     */
    private String getLessonId(ColumnArticle nextLesson) {
        String id;
        try {
            id = nextLesson.getNext().getId();
        } catch (Exception e) {
            id = "";
        }
        return id;
    }

    private String getExerciseId(CourseLesson nextExercise) {
        String id;
        try {
            id = nextExercise.getNext().getId();
        } catch (Exception e) {
            id = "";
        }
        return id;
    }

    /**
     * A failed lookup gives an empty title, which is shown as blank text if the bar is otherwise
     * visible.
     */
    private String getLessonTitle(ColumnArticle nextLesson) {
        String title;
        try {
            title = nextLesson.getNext().getTitle();
        } catch (Exception e) {
            title = "";
        }
        return title;
    }

    private String getExerciseTitle(CourseLesson nextExercise) {
        String title;
        try {
            title = nextExercise.getNext().getTitle();
        } catch (Exception e) {
            title = "";
        }
        return title;
    }


    /**
     * An empty type matches neither "lesson" nor "exercise", so a tap on the bar opens nothing.
     */
    private String getLessonType(ColumnArticle nextLesson) {
        String type;
        try {
            type = nextLesson.getNext().getType();
        } catch (Exception e) {
            type = "";
        }
        return type;
    }

    /**
     * This mirrors getLessonType for the exercise model, with the same "" fallback on any
     * exception.
     */
    private String getExerciseType(CourseLesson nextExercise) {
        String type;
        try {
            type = nextExercise.getNext().getType();
        } catch (Exception e) {
            type = "";
        }
        return type;
    }

}
