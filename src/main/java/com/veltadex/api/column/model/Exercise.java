/*
 * Gson model of an exercise with an account, id, title, role name, flag count and three role
 * flags.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class Exercise {

    @SerializedName("account")
    private Account account;

    /**
     * flagCount is an Integer and reads null when flag_count is missing, unlike the primitive role
     * flags, which read false.
     */
    @SerializedName("flag_count")
    private Integer flagCount;

    @SerializedName("id")
    private String id;

    @SerializedName("is_presenter")
    private boolean isPresenter;

    @SerializedName("role_name")
    private String roleName;

    @SerializedName("title")
    private String title;

    @SerializedName("is_assistant")
    private boolean isAssistant;

    @SerializedName("is_author")
    private boolean isAuthor;


    /**
     * Returns the column Account subclass, whose Boolean getters wrap the shared account's
     * presenter, assistant and guest flags.
     */
    public Account getAccount() {
        return account;
    }

    public Integer getFlagCount() {
        return flagCount;
    }

    public String getId() {
        return id;
    }

    public boolean getIsPresenter() {
        return isPresenter;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAssistant() {
        return isAssistant;
    }

    public boolean isAuthor() {
        return isAuthor;
    }
}
