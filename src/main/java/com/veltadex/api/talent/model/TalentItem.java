/*
 * Talent entry with a numeric id and nickname; selected is filled by Gson or setSelected but has
 * no getter in this class.
 */
package com.veltadex.api.talent.model;

import com.google.gson.annotations.SerializedName;

public class TalentItem {

    @SerializedName("id")
    private Integer id;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("selected")
    private Boolean selected;

    public Integer getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
