/*
 * Keeps a record, per food id, of account names, in a persisted store under a fixed key. Both
 * methods open the same store, look up the entry for the given food id and read the account name
 * of the player's current item. saveDraft adds that name to the entry, and shouldShowDraft checks
 * whether the name is present.
 */
package com.veltadex.fanta.feature.speech.view.util;

import com.veltadex.fanta.common.helper.ModelListStore;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.speech.data.FoodIdSet;

public final class NoviceSpeechDraftUtil {

    public static void saveDraft(String foodId) {
        ModelListStore<FoodIdSet> modelListStore = new ModelListStore<>("novice_speech_played_draft");
        // The probe object only carries the food id, so the lookup depends on how the store
        // matches FoodIdSet entries.
        FoodIdSet foodIdSet = modelListStore.find(new FoodIdSet(foodId));
        MediaItem mediaItem = PlayerController.getInstance().getCurrentItem();
        // With no current player item, nothing is recorded.
        if (mediaItem != null) {
            String accountName = mediaItem.getMediaIdInfo().getAccountName();
            if (foodIdSet == null) {
                foodIdSet = new FoodIdSet(foodId);
            }
            boolean added = foodIdSet.addFoodId(accountName);
            // The entry is written back only when addFoodId reports a change, so a repeated
            // account name causes no store write.
            if (added) {
                modelListStore.add(foodIdSet);
            }
        }
    }

    public static boolean shouldShowDraft(String foodId) {
        ModelListStore<FoodIdSet> modelListStore = new ModelListStore<>("novice_speech_played_draft");
        FoodIdSet force = modelListStore.find(new FoodIdSet(foodId));
        MediaItem mediaItem = PlayerController.getInstance().getCurrentItem();
        if (mediaItem != null) {
            String accountName = mediaItem.getMediaIdInfo().getAccountName();
            // Returns true when the food id has no entry yet or its entry holds the current
            // account name. It returns false whenever nothing is playing.
            return force == null || force.containsFoodId(accountName);
        }
        return false;
    }
}
