package com.veltadex.api.model2;

// H_API_SKELETON
public class CourseSummary {
}
