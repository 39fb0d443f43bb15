/*
 * Shows a lecture's study status with three text views and lets the user mark the lecture as
 * studied or cancel that mark. When isProbation is true, all three views are hidden and no
 * listener is set. Otherwise the article's done flag chooses the views. A studied lecture shows
 * the studying label and the cancel button, whose tap posts MessageEvent. An unstudied lecture
 * shows the not-studied label, whose tap posts TagEvent. Both events carry the article id, and bus
 * listeners handle the actual change of state.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.MessageEvent;
import com.veltadex.fanta.feature.coursera.model.event.TagEvent;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;

/**
 * ViewHolder (课程 -> 学习状态)
 */
public final class StudyStatusViewHolder
        extends BaseRecyclerHolder {

    @NonNull
    private final ReferrerTracker referrer;
    @NonNull
    private final TextView notStudiedView;
    @NonNull
    private final TextView studyingView;
    @NonNull
    private final TextView cancelStudiedView;

    public StudyStatusViewHolder(@NonNull View itemView, ReferrerTracker referrer) {
        super(itemView);
        this.referrer = referrer;
        this.notStudiedView = (TextView) itemView.findViewById(R.id.text_view_lecture_study_status_not);
        this.studyingView = (TextView) itemView.findViewById(R.id.text_view_lecture_study_status_yet);
        this.cancelStudiedView = (TextView) itemView.findViewById(R.id.text_view_lesson_cancel_studied);
    }

    public void bindStudyStatus(final CourseArticleDetail article, boolean isProbation) {
        if (identity(isProbation)) {
            notStudiedView.setVisibility(View.GONE);
            studyingView.setVisibility(View.GONE);
            cancelStudiedView.setVisibility(View.GONE);
        } else {
            // A failing read of the done flag counts as not studied.
            if (isStudied(article)) {
                notStudiedView.setVisibility(View.GONE);
                studyingView.setVisibility(View.VISIBLE);
                cancelStudiedView.setVisibility(View.VISIBLE);
                // Exposure is logged for the cancel button only when it is visible in this branch.
                ExposureEvents.trackView(cancelStudiedView, referrer);
                cancelStudiedView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int position, View view) {
                        // 取消已学
                        RxBus.post(new MessageEvent(article.getId()));
                    }
                });
            } else {
                notStudiedView.setVisibility(View.VISIBLE);
                studyingView.setVisibility(View.GONE);
                cancelStudiedView.setVisibility(View.GONE);
                ExposureEvents.trackView(cancelStudiedView, referrer);
                // Listeners from earlier binds stay on the view hidden in the other branch;
                // because that view is GONE, it takes no taps.
                notStudiedView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int position, View view) {
                        // 标记为已学
                        RxBus.post(new TagEvent(article.getId()));
                    }
                });
            }
        }
    }

    /************************************************************************/
    /*                          数据处理                                    */
    /************************************************************************/

    private boolean isStudied(@NonNull CourseArticleDetail lectureItem) {
        try {
            // Any exception while reading the flag, including a null article or a null Boolean
            // being unboxed, gives false.
            return lectureItem.getIsDone();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns its argument unchanged, so probation alone decides whether everything is hidden.
     */
    private boolean identity(boolean isProbation) {
        return isProbation;
    }

}
