package com.veltadex.fanta.feature.download.repository;

import com.veltadex.fanta.feature.download.repository.model.CourseDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;

import java.util.List;

import rx.d_2;

/**
 * Persists course download entries, singly or as a list; each call yields a DeleteResult.
 */
public interface CourseDownloadStore {
    d_2<DeleteResult> saveCourse(CourseDownloadEntry course);
    d_2<DeleteResult> saveCourses(List<CourseDownloadEntry> courses);
}
