/*
 * A mutable holder for an enabled flag and a text; a new instance starts disabled with null text.
 */
package com.veltadex.fanta.feature.headline.model.extra;

public class HeadlineStatus {

    private boolean enabled;

    private String text;

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setText(String text) {
        this.text = text;
    }

}
