/*
 * Mutable bean for an article's name, title, subtitle, summary and url, filled field by field
 * through setters; every field is null until its setter runs.
 */
package com.veltadex.fanta.feature.column.model.event;

public class ArticleInfo {

    private String name;
    private String title;
    private String subtitle;
    private String summary;
    private String url;

    /**
     * Returns null if setTitle was never called.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
