/*
 * Paged list of Voice replies for one recourse, plus the recourse detail, its tag and a
 * per-position fold flag array that the detail adapter reads when it binds text replies.
 * markReplyByContent raises the listenings count of the matching reply in place, and clear resets
 * the page data, the detail and the tag.
 */
package com.veltadex.fanta.feature.recourse.data.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model3.RecourseInfo;
import com.veltadex.api.model3.Tag;
import com.veltadex.api.model3.Voice;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;

import java.util.List;

public class RecourseDetailState extends DataList<Voice> {

@SerializedName("recourse_detail")
private RecourseInfo recourseDetail = null;

@SerializedName("tag")
private Tag tag = null;

@SerializedName("unfold_sparse_boolean_array")
private final SparseBooleanArray unfoldSparseBooleanArray = new SparseBooleanArray();

public RecourseInfo getRecourseDetail() {
    return recourseDetail;
}

public void setRecourseDetail(RecourseInfo recourseDetail) {
    this.recourseDetail = recourseDetail;
}

public Tag getTag() {
    return tag;
}

public void setTag(Tag tag) {
    this.tag = tag;
}

public SparseBooleanArray getUnfoldSparseBooleanArray() {
    return unfoldSparseBooleanArray;
}

/**
 * Returns false for an empty id or when no reply has that id. Otherwise the first match's
 * listenings count goes up by one, e.g. 4 becomes 5.
 */
public boolean markReplyByContent(String imageId) {
    return !TextUtils.isEmpty(imageId) && findAndMarkReply(getItems(), imageId);
}

private boolean findAndMarkReply(List<Voice> imageList, @NonNull String imageId) {
    if (!ListUtils.isEmpty(imageList)) {
        for (Voice image : imageList) {
            if (image != null && imageId.equals(image.getId())) {
                incrementReplyCount(image);
                return true;
            }
        }
    }
    return false;
}

private void incrementReplyCount(@NonNull Voice image) {
    image.setListeningsCount(IntUtils.valueOrZero(image.getListeningsCount()) + 1);
}

/**
 * The fold flag array is final and is left untouched here, so fold state survives a clear.
 */
@Override
public void clear() {
    super.clear();
    recourseDetail = null;
    tag = null;
}

}
