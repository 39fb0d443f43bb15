/*
 * Binds the comment-entry row under a course lecture: it shows the comment count in parentheses
 * and turns a tap into one of two bus actions. The constructor looks up the layout and the count
 * view once. bindComment must run before the row is shown, because it both logs exposure and
 * installs the click listener. A tap first requires a logged-in account. It then opens the lecture
 * reply page if the course is subscribed, or posts a Remark for the course if it is not.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureReplyFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.pay.model.event.Remark;

/**
 * ViewHolder (课程 -> 评论入口)
 */
public final class CommentEntryViewHolder
        extends BaseRecyclerHolder {

    @NonNull
    private final ReferrerTracker referrer;
    @NonNull
    private final RelativeLayout commentLayout;
    @NonNull
    private final TextView commentCountView;

    public CommentEntryViewHolder(@NonNull View itemView, ReferrerTracker referrer) {
        super(itemView);
        this.referrer = referrer;
        this.commentLayout = (RelativeLayout) this.findView(R.id.relative_post_comment);
        this.commentCountView = (TextView) this.findView(R.id.text_view_comment_number);
    }

    @SuppressLint("SetTextI18n")
    public void bindComment(final CourseArticleDetail lectureItem, final int commentCount, final Course course) {
        // The count is wrapped in parentheses as plain text, so 5 shows "(5)" and 0 shows "(0)".
        commentCountView.setText("(" + commentCount + ")");
        // 导流进入发表新评论页
        ExposureEvents.trackView(commentLayout, referrer);
        commentLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // If the login check fails, the tap stops here; the "lecture" argument is passed
                // along to the login prompt.
                if (AccountManager.getInstance().checkLoggedInOrPrompt("lecture")) {
                    // A null course takes the else branch, where the null check below turns the
                    // tap into a no-op.
                    if (null != course && course.isSubscribed()) {
                        // The lecture id comes from the item captured at bind time, so each bind
                        // of a reused holder installs a listener for its own lecture.
                        LectureReplyFragment.newLectureInstance("lecture_reply", lectureItem.getId()).postEventWithoutContext();
                    } else {
                        // 未订阅课程
                        if (null != course) {
                            RxBus.post(new Remark(course.getId()));
                        }
                    }
                }
            }
        });
    }

}
