package com.veltadex.api.coursera.model;

/**
 * Course (coursera) as stored with downloads; same fields as the shared course model.
 */
public class Course extends com.veltadex.api.network.model.Course {
}
