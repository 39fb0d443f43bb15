package com.veltadex.api.lesson.api;

// H_API_SKELETON
public interface StudyRecordApi {
}
