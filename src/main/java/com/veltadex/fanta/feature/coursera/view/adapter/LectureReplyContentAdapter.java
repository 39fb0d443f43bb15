/*
 * Shows at most one note row for a PurchaseTarget. It inflates a LectureReplyViewHolder and binds
 * it with the target's lesson, using the course id as the summary.
 */
package com.veltadex.fanta.feature.coursera.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.api.model2.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.coursera.model.data.PurchaseTarget;
import com.veltadex.fanta.feature.coursera.view.viewholder.LectureReplyViewHolder;

/**
 *
 * 单课笔记内容列表adapter(只有一条)
 */
public final class LectureReplyContentAdapter extends RecyclerView.Adapter {

    @NonNull
    private final ReferrerTracker listener;
    private final PurchaseTarget lectureReplies;
    private final int width;

    /**
     * The target is kept and read at bind time, so a rebind shows its current values.
     */
    public LectureReplyContentAdapter(PurchaseTarget lectureReplies, int width, @NonNull ReferrerTracker listener) {
       this.listener = listener;

        this.lectureReplies = lectureReplies;
        this.width = width;
    }


    @NonNull
    public LectureReplyViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new LectureReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lecture_detail_reply_content_layout, parent, false), listener);
    }

    public void bindViewHolder(@NonNull LectureReplyViewHolder holder, int position) {
        // The third argument is true when the course is null or not subscribed. The fourth is
        // always true here, and no selections are passed.
        holder.bindReply(lectureReplies.getLesson(), getSafeText(lectureReplies.getCourse()),
                lectureReplies.getCourse() == null || !lectureReplies.getCourse().isSubscribed(), true, null, width);
    }
    @Override
    public int getItemCount() {
        // One row if the target has a lesson or a course, otherwise zero, so no holder is created
        // for an empty target.
        return (lectureReplies.getLesson() != null || lectureReplies.getCourse() != null) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LectureReplyViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Course id, or an empty string if the course is null or reading it throws.
     */
    private String getSafeText(Course course) {
        try {
            return course.getId();
        } catch (Exception e) {
            return "";
        }
    }

}
