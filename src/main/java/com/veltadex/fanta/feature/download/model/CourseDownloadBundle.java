/*
 * Groups a course's id, name and cover with the downloads of its articles; loadCourseBundle in
 * DownloadObservables emits it.
 */
package com.veltadex.fanta.feature.download.model;

import java.util.List;

public final class CourseDownloadBundle {

    private String courseId;
    private String courseName;
    private String courseCover;
    /**
     * The setter stores the list reference it is given, without copying it, so later changes to
     * that list show here; the field stays null until setArticles runs.
     */
    private List<ArticleDownloadInfo> articles;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseCover() {
        return courseCover;
    }

    public void setCourseCover(String courseCover) {
        this.courseCover = courseCover;
    }

    public List<ArticleDownloadInfo> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleDownloadInfo> articles) {
        this.articles = articles;
    }
}
