package com.veltadex.api.column.model;

/**
 * Account of a column member; the fields come from the shared account model.
 */
public class Account extends com.veltadex.api.model2.Account {

    public Boolean getPresenter() {
        return isPresenter();
    }

    public Boolean getAssistant() {
        return isAssistant();
    }

    public Boolean getGuest() {
        return isGuest();
    }
}
