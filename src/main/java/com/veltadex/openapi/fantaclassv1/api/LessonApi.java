package com.veltadex.openapi.fantaclassv1.api;

// H_API_SKELETON
public interface LessonApi {
}
