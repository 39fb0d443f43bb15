/*
 * Read-only pair of a title and an integer sort order, exposed only through getters.
 */
package com.veltadex.fanta.feature.accounthomepage.data.entity;

public final class AccountSummary {

    private String title;
    private int sortOrder;

    public int getSortOrder() {
        return sortOrder;
    }

    public String getTitle() {
        return title;
    }

}
