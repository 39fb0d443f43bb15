/*
 * Keeps a paged list of ExpertSummary accounts and applies follow events to it: matching accounts
 * get their follow flag and follower count updated, and the model's item list is replaced only
 * when something changed.
 */
package com.veltadex.fanta.feature.category.model;

import android.support.annotation.NonNull;

import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号列表的数据模型, 可按关注事件同步关注状态
 */
public class TagListModel extends DataList<ExpertSummary> {

    /**
     * Returns true if at least one account changed; every account whose id matches the event's
     * topic id is updated, so duplicate entries are each adjusted.
     */
    public final boolean updateSelection(@NonNull FollowChangedEvent event) {
        boolean changed = false;
        final List<ExpertSummary> itemList = getItems();
        if (itemList != null) {
            // The copy is shallow: the account objects are the same ones the model holds and are
            // mutated in place; only the list object later passed to setItems is new.
            List<ExpertSummary> copyList = new ArrayList<>(itemList);
            for (ExpertSummary account : copyList) {
                if (account == null) {
                    continue;
                }
                // A null account id counts as 0.
                if (IntUtils.valueOrZero(account.getId()) != event.getTopicId()) {
                    continue;
                }
                if (event.isFollowed()) {
                    if (BooleanUtils.valueOrFalse(account.getIsFollowed())) { // [已关注到已关注]
                        continue;
                    }
                    // [未关注到已关注]
                    account.setIsFollowed(true);
                    // Example: an unfollowed account with count 5 becomes followed with 6; a null
                    // count is treated as 0, giving 1.
                    account.setFollowersCount(IntUtils.valueOrZero(account.getFollowersCount()) + 1);
                    changed = true;
                } else {
                    if (!BooleanUtils.valueOrFalse(account.getIsFollowed())) { // [未关注到未关注]
                        continue;
                    } // [已关注到未关注]
                    account.setIsFollowed(false);
                    // The count never goes below zero: a followed account with count 0 becomes
                    // unfollowed and stays at 0.
                    if (IntUtils.valueOrZero(account.getFollowersCount()) > 0) {
                        account.setFollowersCount(IntUtils.valueOrZero(account.getFollowersCount()) - 1);
                    }
                    changed = true;
                }
            }
            if (changed) {
                setItems(copyList);
            }
        }
        return changed;
    }
}
