package com.veltadex.fanta.feature.speechdownload.event;

/**
 * How many items of a course are downloaded out of its total. The dispatcher keeps one per course
 * and updates it in place.
 */
public class ItemStatusEvent {

    private final String courseId;
    private int downloaded;
    private int total;

    public ItemStatusEvent(String courseId, int downloaded, int total) {
        this.courseId = courseId;
        this.downloaded = downloaded;
        this.total = total;
    }

    public String getCourseId() {
        return courseId;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
