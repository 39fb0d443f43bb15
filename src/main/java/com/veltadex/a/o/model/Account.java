package com.veltadex.a.o.model;

/**
 * The account of the column models; the same JSON as the app's common Account, which the column
 * screens and events take. The id set locally (the current user added to a liking list) is kept
 * apart from the JSON fields.
 */
public class Account extends com.veltadex.api.column.model.Account {

    private transient String localId;

    @Override
    public String getId() {
        return localId != null ? localId : super.getId();
    }

    public void setId(String id) {
        this.localId = id;
    }
}
