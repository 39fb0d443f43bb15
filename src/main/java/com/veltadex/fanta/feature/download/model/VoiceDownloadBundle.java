/*
 * Groups a title, cover, summary, author and source with the voice downloads they describe;
 * loadVoiceBundle in DownloadObservables emits it.
 */
package com.veltadex.fanta.feature.download.model;

import java.util.List;

public final class VoiceDownloadBundle {

    private String title;
    private String cover;
    private String summary;
    private String author;
    private String source;
    /**
     * Held by reference exactly as set, with no copy; it is null until setVoices runs, so code
     * that iterates it must handle null.
     */
    private List<VoiceDownloadItem> voices;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<VoiceDownloadItem> getVoices() {
        return voices;
    }

    public void setVoices(List<VoiceDownloadItem> voices) {
        this.voices = voices;
    }
}
