package com.veltadex.fanta.feature.questiondetail.model;

/**
 * Title is the recommendation text; subtitle is the id of the question it is for.
 */
public class TextPairHolder {

    private String title;

    private String subtitle;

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
}
