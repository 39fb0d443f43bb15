package com.veltadex.api.member.model;

/**
 * An account shown with its role badges (presenter, guest, assistant). The shared account model,
 * model2.Account, is one, and so are all its copies; Gson fills those.
 * Gson can build this class itself (an empty one); the values come from model2.Account, which
 * overrides every getter.
 */
public class Account {

    public Boolean isPresenter() {
        return null;
    }

    public Boolean isGuest() {
        return null;
    }

    public Boolean isAssistant() {
        return null;
    }
}
