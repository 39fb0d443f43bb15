package com.veltadex.openapi.course.model;

// H_API_SKELETON
public class CourseDetail {
}
