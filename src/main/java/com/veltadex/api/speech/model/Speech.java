package com.veltadex.api.speech.model;

import com.veltadex.api.model4.User;

/**
 * A speech as the speech cards show it. The speech APIs answer with model4.Speech, which
 * carries these fields.
 * Gson can build this class itself (an empty one); the values come from model4.Speech, which
 * overrides every getter.
 */
public class Speech {

    public Integer getFoodDuration() {
        return null;
    }

    public String getIcon() {
        return null;
    }

    public String getId() {
        return null;
    }

    public Boolean getIsNew() {
        return null;
    }

    public String getPromotionType() {
        return null;
    }

    public User getRespondent() {
        return null;
    }

    public String getTitle() {
        return null;
    }
}
