package com.veltadex.fanta.feature.followed.data;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model6.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts the user follows, page after page. Saved as JSON with the fragment's state.
 */
public final class FollowedRespondentListModel {

    @SerializedName("items")
    private List<UserProfile> items;

    public List<UserProfile> getItems() {
        return items;
    }

    /**
     * Replaces the list; null leaves it empty.
     */
    public void setItems(List<UserProfile> items) {
        this.items = items == null ? null : new ArrayList<>(items);
    }

    /**
     * @return true if anything was appended
     */
    public boolean addItems(List<UserProfile> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return false;
        }
        List<UserProfile> list = items == null ? new ArrayList<UserProfile>() : new ArrayList<>(items);
        list.addAll(newItems);
        items = list;
        return true;
    }

    /**
     * Removes the account with this id (an unfollow); the id may be given as text or as a number.
     *
     * @return true if an account was removed
     */
    public boolean removeItemById(Object id) {
        if (id == null || items == null) {
            return false;
        }
        List<UserProfile> list = new ArrayList<>(items);
        boolean removed = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            UserProfile profile = list.get(i);
            if (profile != null && profile.getId() != null && String.valueOf(id).equals(String.valueOf(profile.getId()))) {
                list.remove(i);
                removed = true;
            }
        }
        if (removed) {
            items = list;
        }
        return removed;
    }

    public void clear() {
        items = null;
    }
}
