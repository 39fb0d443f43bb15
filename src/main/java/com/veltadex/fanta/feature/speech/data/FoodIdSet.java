/*
 * Keeps an id plus a set of at most two distinct, non-empty food ids, both mapped to JSON names
 * for Gson. matches lets ModelListStore pair instances by id. addFoodId creates the set on first
 * use and rejects values beyond the limit, while containsFoodId scans it.
 */
package com.veltadex.fanta.feature.speech.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.helper.ModelListStore;

import java.util.HashSet;
import java.util.Set;

public final class FoodIdSet implements ModelListStore.Matchable {

    @SerializedName("id")
    private final String id;
    @SerializedName("food_id_set")
    private Set<String> foodIdSet;

    public FoodIdSet(@NonNull String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns false for a null or empty value, when two ids are already stored, or for a
     * duplicate. For example, after "a" and "b" are added, adding "c" returns false.
     */
    public boolean addFoodId(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        if (foodIdSet == null) {
            foodIdSet = new HashSet<>(2);
        }

        if (foodIdSet.size() >= 2) {
            return false;
        }

        if (foodIdSet.contains(value)) {
            return false;
        } else {
            return foodIdSet.add(value);
        }
    }

    /**
     * Returns false when the set is null or empty. Because each stored id calls equals on the
     * argument, a null argument never matches.
     */
    public boolean containsFoodId(String value) {
        if (foodIdSet == null || foodIdSet.isEmpty()) {
            return false;
        } else {
            for (String foodId : foodIdSet) {
                if (foodId.equals(value)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean matches(ModelListStore.Matchable other) {
        if (this == other) {
            return true;
        } else if (other instanceof FoodIdSet) {
            if (id == null) {
                return false;
            } else {
                if (id.equals(((FoodIdSet) other).getId())) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }
}
