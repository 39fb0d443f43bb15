/*
 * Base of the course, lesson, track and article entries, holding the download's title, position,
 * total, path and finished flag; the numbers are stored as int and exposed as Integer.
 */
package com.veltadex.fanta.feature.download.repository.model;

public class DownloadEntry {

    private String title;
    private int position;
    private int total;

    private String path;

    private boolean finished;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getPosition() {
        return position;
    }

    /**
     * The value is unboxed into an int field, so passing null throws NullPointerException, and
     * getPosition always returns a non-null value.
     */
    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
