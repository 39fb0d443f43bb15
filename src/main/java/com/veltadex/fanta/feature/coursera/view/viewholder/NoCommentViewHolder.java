/*
 * A placeholder row for a lecture with no comments; it has no bind method and only makes the
 * empty-state text visible when the holder is created.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

/**
 * ViewHolder (课程 -> 暂无评论)
 */
public class NoCommentViewHolder
        extends BaseRecyclerHolder {

    public NoCommentViewHolder(@NonNull View itemView) {
        super(itemView);
        TextView textViewNoComment = (TextView) this.findView(R.id.text_view_no_comment);
        textViewNoComment.setVisibility(View.VISIBLE);
    }

}
