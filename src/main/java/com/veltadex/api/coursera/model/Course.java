package com.veltadex.api.coursera.model;

/**
 * Course (coursera) as kept with downloads; same fields as the shared course model.
 */
public class Course extends com.veltadex.api.course.model.Course {
}
