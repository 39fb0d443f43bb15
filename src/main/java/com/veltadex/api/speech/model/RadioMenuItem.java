/*
 * A titled chapter holding its episodes, which getChapters returns in a list. episodes is null if
 * the key is absent, and getEpisodes hands out the stored list, not a copy.
 */
package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RadioMenuItem {

    @SerializedName("episodes")
    private List<SpeechEpisode> episodes;

    @SerializedName("title")
    private String title;

    public List<SpeechEpisode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<SpeechEpisode> episodes) {
        this.episodes = episodes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
