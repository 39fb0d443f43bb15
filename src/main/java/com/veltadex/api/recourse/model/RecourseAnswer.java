package com.veltadex.api.recourse.model;

// H_API_SKELETON
public class RecourseAnswer {
}
