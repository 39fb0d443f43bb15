/*
 * Paged list of ExpertBrief items plus a total count, able to apply a follow or unfollow event to
 * its entries.
 */
package com.veltadex.fanta.feature.discoverypeople.model.list;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model6.ExpertBrief;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;

import java.util.ArrayList;
import java.util.List;

public final class MasterAccountList extends DataList<ExpertBrief> {

    /**
     * 总数
     */
    @SerializedName("total_count")
    private int totalCount = 0;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }


    public boolean applyFollowEvent(@NonNull final FollowChangedEvent followChangedEvent) {
        boolean eventApplied = false;
        final List<ExpertBrief> experts = getItems();
        if (experts != null) {
            // The copy is handed to setItems only when something changed; the brief objects
            // themselves are shared with the old list and edited in place.
            List<ExpertBrief> experts_new = new ArrayList<>(experts);
            for (ExpertBrief brief : experts_new) {
                // Every brief whose id equals the event's topic id is processed.
                if (brief != null && brief.getId() == followChangedEvent.getTopicId()) {
                    if (followChangedEvent.isFollowed()) {
                        // A null follow flag counts as not followed; an already followed brief is
                        // skipped so its count is not raised twice.
                        if (BooleanUtils.valueOrFalse(brief.getIsFollowed())) {
                            continue;
                        }
                        brief.setIsFollowed(true);
                        // A null count is taken as zero: null becomes 1, 7 becomes 8.
                        brief.setFollowersCount(IntUtils.valueOrZero(brief.getFollowersCount()) + 1);
                    } else {
                        if (!BooleanUtils.valueOrFalse(brief.getIsFollowed())) {
                            continue;
                        }
                        brief.setIsFollowed(false);
                        // Unfollow lowers the count only when it is above zero, so it never goes
                        // negative.
                        if (IntUtils.valueOrZero(brief.getFollowersCount()) > 0) {
                            brief.setFollowersCount(IntUtils.valueOrZero(brief.getFollowersCount()) - 1);
                        }
                    }
                    eventApplied = true;
                }
            }
            if (eventApplied) {
                setItems(experts_new);
            }
        }
        return eventApplied;
    }

    @Override
    public void clear() {
        super.clear();
        totalCount = 0;
    }
}
