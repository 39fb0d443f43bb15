/*
 * Paged list of recourses under one tag, together with that tag. markReplyAnswered flips a
 * recourse to replied in place, and clear also drops the tag.
 */
package com.veltadex.fanta.feature.recourse.data.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model3.Tag;
import com.veltadex.api.model3.TagRecourse;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.recourse.data.param.QueryParam;

import java.util.List;

public final class TagRecourseState extends DataList<TagRecourse> {

@SerializedName("tag")
private Tag tag = null;

public Tag getTag() {
    return tag;
}

public void setTag(Tag tag) {
    this.tag = tag;
}

/**
 * Matches items by id against the param's value. Only an item not yet replied is changed: it is
 * set to replied, its reply count rises by one (2 becomes 3), and true is returned. Already
 * replied matches are skipped and the scan goes on. A null param or value, an empty list, or no
 * change gives false.
 */
public boolean markReplyAnswered(QueryParam param) {
    if (param != null && param.getValue() != null) {
        List<TagRecourse> items = getItems();
        if (!ListUtils.isEmpty(items)) {
            for (TagRecourse item : items) {
                if (item != null && param.getValue().equals(item.getId())) {
                    if (!BooleanUtils.valueOrFalse(item.getIsReplied())) {
                        item.setIsReplied(true);
                        item.setRepliesCount(IntUtils.valueOrZero(item.getRepliesCount()) + 1);
                        return true;
                    }
                }
            }
        }
    }
    return false;
}

@Override
public void clear() {
    super.clear();
    tag = null;
}

}
