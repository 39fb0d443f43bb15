package com.veltadex.api.column.model;

import com.veltadex.api.course.model.Course;

/**
 * Column album as kept with downloads; it carries a course's id, name and image.
 */
public class Album extends Course {
}
