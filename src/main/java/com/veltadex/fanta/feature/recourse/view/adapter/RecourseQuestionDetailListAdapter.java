/*
 * Turns a RecourseDetailState into a flat row list for a RecyclerView: one head row for the
 * recourse and its tag, then one row per reply, using a text or voice layout. Each row kind is an
 * enum whose ordinal is the view type, mapped back on create and bind, and unknown values fall to
 * an empty holder. Rows are rebuilt from the state only in the constructor and in refresh, so
 * after the state changes a caller must call refresh to rebuild and redraw.
 */
package com.veltadex.fanta.feature.recourse.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model3.RecourseInfo;
import com.veltadex.api.model3.Tag;
import com.veltadex.api.model3.Voice;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.recourse.data.model.RecourseDetailState;
import com.veltadex.fanta.feature.recourse.view.viewholder.RecourseAnswerViewHolder;
import com.veltadex.fanta.feature.recourse.view.viewholder.RecourseQuestionDetailHeadViewHolder;
import com.veltadex.fanta.feature.recourse.view.viewholder.RecourseVoiceAnswerViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecourseQuestionDetailListAdapter extends RecyclerView.Adapter {

@NonNull
private List<QuestionItem> items;

@NonNull
private final RecourseDetailState questionData;
/**
 * Passed unchanged to the head and voice reply holders.
 */
private final int viewFlags;

public RecourseQuestionDetailListAdapter(@NonNull RecourseDetailState questionData, int viewFlags){
this.questionData = questionData;
this.viewFlags =viewFlags;
this.items = Collections.emptyList();

buildItems();
}

/**
 * Builds into a fresh list and swaps it in at the end. Without both a detail and a tag the result
 * is empty, which hides the replies too. A reply with non-null content gets a text row, otherwise
 * a voice row. Null replies are skipped, so 3 replies with one null give 3 rows, counting the
 * head.
 */
private void buildItems() {
final List<QuestionItem> newItems = new ArrayList<>();
final RecourseInfo recourseDetail = questionData.getRecourseDetail();
final Tag tag = questionData.getTag();
if (recourseDetail != null && tag != null) {
newItems.add(new QuestionItem(recourseDetail, tag));
final List<Voice> replies = questionData.getItems();
if (!ListUtils.isEmpty(replies)) {
for (final Voice reply : replies) {
if (reply != null) {
if (reply.getContent() != null) {
newItems.add(new QuestionItem(ItemViewType.REPLY_WITH_TEXT, recourseDetail, reply));
} else {
newItems.add(new QuestionItem(ItemViewType.REPLY_WITH_VOICE, recourseDetail, reply));
}
}
}
}
}
items = newItems;
}

public void refresh() {
buildItems();
notifyDataSetChanged();
}

@NonNull
public List<QuestionItem> getItems(){
        return items;
        }

@Override
public int getItemCount(){
        return items.size();
        }

@Override
public int getItemViewType(int position){
        return items.get(position).type.ordinal();
        }

@NonNull
@Override
public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,final int viewType){
// The empty holder is made before the type is known and is returned both for an out-of-range type
// and in the default branch.
final EmptyViewHolder emptyVH=new EmptyViewHolder(parent);
        final ItemViewType itemViewType=ItemViewType.getItemViewType(viewType);
        if(itemViewType==null){
        return emptyVH;
        }
        RecyclerView.ViewHolder viewHolder;
        switch(itemViewType){
        case RECOURSE:
        viewHolder=new RecourseQuestionDetailHeadViewHolder(ViewInflater.inflate(R.layout.item_recourse_detail_question_part,parent), viewFlags);
        break;
        case REPLY_WITH_TEXT:
        viewHolder=new RecourseAnswerViewHolder(ViewInflater.inflate(R.layout.item_recourse_detail_reply_text_part,parent));
        break;
        case REPLY_WITH_VOICE:
        viewHolder=new RecourseVoiceAnswerViewHolder(ViewInflater.inflate(R.layout.item_recourse_detail_reply_voice_part,parent), viewFlags);
        break;
default:
        viewHolder=emptyVH;
        break;
        }
        return viewHolder;
        }

@Override
public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,final int listPosition){
// The row kind is read from the holder, not from items, so it matches the layout the holder was
// created with.
final  ItemViewType itemViewType=ItemViewType.getItemViewType(holder.getItemViewType());
        if(itemViewType==null){
        return;
        }
        final QuestionItem item=items.get(listPosition);
        switch(itemViewType){
        case RECOURSE:
        final RecourseQuestionDetailHeadViewHolder recourseQuestionVH=(RecourseQuestionDetailHeadViewHolder)holder;
        recourseQuestionVH.bind(item.recourseDetail,item.tag);
        break;
        case REPLY_WITH_TEXT:
        final RecourseAnswerViewHolder recourseAnswerVH=(RecourseAnswerViewHolder)holder;
        // Text replies also get the state's fold flag array, which all text rows share.
        recourseAnswerVH.bindAnswer(item.recourseDetail,item.reply,questionData.getUnfoldSparseBooleanArray());
        break;
        case REPLY_WITH_VOICE:
        final RecourseVoiceAnswerViewHolder recourseVoiceAnswerVH=(RecourseVoiceAnswerViewHolder)holder;
        recourseVoiceAnswerVH.bind(item.recourseDetail,item.reply);
        break;
        }
        }

public enum ItemViewType{RECOURSE,REPLY_WITH_TEXT,REPLY_WITH_VOICE;

    /**
     * Returns null instead of throwing for a value outside 0 to values.length minus one; here 3
     * gives null.
     */
    public static ItemViewType getItemViewType(final int ordinal) {
        final ItemViewType[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
    }
}

/**
 * Head rows carry the recourse and the tag, with reply null. Reply rows carry the recourse and a
 * reply, with tag null.
 */
public static final class QuestionItem {

@NonNull
public final ItemViewType type;
private final RecourseInfo recourseDetail;
private Tag tag;
public Voice reply;

QuestionItem(@NonNull RecourseInfo question, @NonNull Tag tag) {
    this.type = ItemViewType.RECOURSE;
    this.recourseDetail = question;
    this.tag = tag;
}

QuestionItem(@NonNull ItemViewType type, @NonNull RecourseInfo question, @NonNull Voice reply) {
    this.type = type;
    this.recourseDetail = question;
    this.reply = reply;
}

}
}
