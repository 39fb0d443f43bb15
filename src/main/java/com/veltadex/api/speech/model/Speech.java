package com.veltadex.api.speech.model;

import com.veltadex.api.model4.User;

/**
 * A speech as the speech cards show it. The speech APIs answer with model4.Speech, which
 * carries these fields.
 */
public abstract class Speech {

    public abstract Integer getFoodDuration();

    public abstract String getIcon();

    public abstract String getId();

    public abstract Boolean getIsNew();

    public abstract String getPromotionType();

    public abstract User getRespondent();

    public abstract String getTitle();
}
