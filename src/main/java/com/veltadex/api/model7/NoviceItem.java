/*
 * Entry in the list returned by NoviceService.getNovices. It holds an owner account, id, image,
 * name, title, type, a novice price and a list of targets. The getters return the parsed values
 * directly, each null when its key is absent.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoviceItem {
    @SerializedName("account")
    private AccountSummary account;

    @SerializedName("id")
    private String id;

    @SerializedName("image")
    private String image;

    @SerializedName("name")
    private String name;

    @SerializedName("novice_price")
    private Integer novicePrice;

    /**
     * Typed as a list of NoviceTarget, so Gson builds those objects. getTargets returns the list
     * itself rather than a copy.
     */
    @SerializedName("targets")
    private List<NoviceTarget> targets;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    public AccountSummary getAccount() {
        return account;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public List<NoviceTarget> getTargets() {
        return targets;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
