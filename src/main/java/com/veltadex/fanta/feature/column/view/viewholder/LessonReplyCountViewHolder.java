/*
 * Shows a "view all N discussions" entry under a lesson comment and opens the lesson post detail
 * on tap. bind formats the count into the label and sets a listener that passes the comment's
 * target id and its own id to the detail fragment.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.TopicComment;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonPostDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

import java.util.Locale;

/**
 * 课程评论的“查看全部讨论”入口
 */

public final class LessonReplyCountViewHolder extends BaseRecyclerHolder {

    private final TextView replyCountView;

    public LessonReplyCountViewHolder(View itemView) {
        super(itemView);
        this.replyCountView = findView(R.id.text_view_reply_item_count);
    }

    public void bind(
            final TopicComment topicComment,
            final int replyCount
    ) {
        // The count is printed as given with %d under the default locale, so zero or negative
        // values appear unchanged. The listener below is replaced on each bind and captures this
        // comment.
        this.replyCountView.setText(String.format(Locale.getDefault(), "查看全部%d条讨论", replyCount));
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                ColumnLessonPostDetailFragment.newInstance(topicComment.getTargetId(), topicComment.getId())
                        .postEventWithoutContext();
            }
        });
    }
}
