package com.veltadex.fanta.feature.questiondetail.model;

/**
 * Title has a getter and setter; subtitle can only be set here.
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

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
