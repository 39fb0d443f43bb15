package com.veltadex.api.lesson.service;

// H_API_SKELETON
public interface LessonService {
}
