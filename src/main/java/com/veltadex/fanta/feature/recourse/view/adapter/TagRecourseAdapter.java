/*
 * Lists a tag's recourses for a RecyclerView: a head row for the tag, then one row per non-null
 * recourse. Each row kind is an enum whose ordinal serves as the view type; create and bind map it
 * back and use an empty holder for unknown values. Items are rebuilt from the TagRecourseState
 * only in the constructor and in refresh, so a caller must call refresh after state changes such
 * as markReplyAnswered.
 */
package com.veltadex.fanta.feature.recourse.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model3.Tag;
import com.veltadex.api.model3.TagRecourse;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.recourse.data.model.TagRecourseState;
import com.veltadex.fanta.feature.recourse.view.viewholder.RecourseQuestionViewHolder;
import com.veltadex.fanta.feature.recourse.view.viewholder.RecourseTagViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TagRecourseAdapter extends RecyclerView.Adapter {

@NonNull
private List<TagRecourseItem> items;

@NonNull
private final TagRecourseState data;

/**
 * Passed unchanged to each recourse row holder.
 */
private final int flags;

public TagRecourseAdapter(@NonNull TagRecourseState data, int flags) {
this.data = data;
this.flags = flags;
this.items = Collections.emptyList();

buildItems();
}

/**
 * With no tag the list is empty and no recourses show. Otherwise 4 recourses with one null give 4
 * rows: the head plus 3.
 */
private void buildItems() {
final List<TagRecourseItem> arrayList = new ArrayList<>();
final Tag tag = data.getTag();
if (tag != null) {
arrayList.add(new TagRecourseItem(tag));

final List<TagRecourse> recourses = this.data.getItems();
if (!ListUtils.isEmpty(recourses)) {
for (final TagRecourse recourse : recourses) {
if (recourse != null) {
arrayList.add(new TagRecourseItem(tag, recourse));
}
}
}
}
items = arrayList;
}

public void refresh() {
buildItems();
notifyDataSetChanged();
}

@Override
public int getItemCount(){
        return this.items.size();
        }

@Override
public int getItemViewType(final int listPosition){
        return items.get(listPosition).type.ordinal();
        }

@Override
public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position){
// The cast holds because createItemViewHolder returns only BaseRecyclerHolder types.
this.bindItemViewHolder((BaseRecyclerHolder) holder, position);
        }

@NonNull
@Override
public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType){
   return this.createItemViewHolder(parent, viewType);
        }

@NonNull
public BaseRecyclerHolder createItemViewHolder(@NonNull final ViewGroup viewGroup, final int viewType){
        final RowType rowType = RowType.fromValue(viewType);

        if (rowType == null) {
        return new EmptyViewHolder(viewGroup);
        }

        switch (rowType) {
        case HEAD:
        return new RecourseTagViewHolder(ViewInflater.inflate(R.layout.item_recourse_entry, viewGroup));
        case TAG_RECOURSE:
        return new RecourseQuestionViewHolder(ViewInflater.inflate(R.layout.item_tag_recourse, viewGroup), this.flags);
        default:
        return new EmptyViewHolder(viewGroup);
        }
        }

public void bindItemViewHolder(@NonNull BaseRecyclerHolder baseRecyclerHolder, int position) {
// The row kind comes from the holder's view type, so the casts below match the layout made in
// createItemViewHolder. An unknown type binds nothing.
final RowType rowType = RowType.fromValue(baseRecyclerHolder.getItemViewType());
        if (rowType == null) {
        return;
        }

        TagRecourseItem item = this.items.get(position);
        switch (rowType) {
case HEAD:
        final RecourseTagViewHolder recourseTagViewHolder = (RecourseTagViewHolder) baseRecyclerHolder;
        recourseTagViewHolder.bind(item.tag);
        return;
case TAG_RECOURSE:
        final RecourseQuestionViewHolder recourseQuestionViewHolder = (RecourseQuestionViewHolder) baseRecyclerHolder;
        // Every recourse row carries the head's tag, so its name is passed with each recourse.
        recourseQuestionViewHolder.bind(item.recourse, item.tag.getName());
        return;
default:
        return;
        }
        }

private enum RowType {
HEAD,
TAG_RECOURSE;

    /**
     * Returns null for values outside 0 to values.length minus one (2 here), so bad view types
     * fall to the empty holder.
     */
    public static RowType fromValue(final int viewType) {
        final  RowType[] values = RowType.values();
        return viewType >= 0 && viewType < values.length ? values[viewType] : null;
    }
}

/**
 * Head rows hold only the tag; recourse rows hold the tag and the recourse.
 */
private static final class TagRecourseItem {

@NonNull
private final RowType type;

private final Tag tag;

private TagRecourse recourse;

TagRecourseItem(@NonNull Tag tag) {
    this.type = RowType.HEAD;
    this.tag = tag;
}

TagRecourseItem(@NonNull Tag tag, @NonNull TagRecourse recourse) {
    this.type = RowType.TAG_RECOURSE;
    this.tag = tag;
    this.recourse = recourse;
}
}
}
