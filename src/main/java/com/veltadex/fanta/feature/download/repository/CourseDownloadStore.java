/*
 * Contract for persisting course download entries, singly or as a list, with each call emitting
 * its DeleteResult through an RxJava Observable.
 */
package com.veltadex.fanta.feature.download.repository;

import com.veltadex.fanta.feature.download.repository.model.CourseDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;

import java.util.List;

import rx.Observable;

public interface CourseDownloadStore {
    Observable<DeleteResult> saveCourse(CourseDownloadEntry course);
    Observable<DeleteResult> saveCourses(List<CourseDownloadEntry> courses);
}
