package com.veltadex.api.course.model;

/**
 * An activity of a course feed; the fields are those of the shared activity model.
 */
public class CourseActivity extends com.veltadex.api.model5.Activity2 {
}
