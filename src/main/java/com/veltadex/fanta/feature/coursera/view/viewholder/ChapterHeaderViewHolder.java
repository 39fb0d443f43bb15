/*
 * Binds the header row above a course's chapter list: a progress label, a sort-order toggle and an
 * optional batch-download entry. bind fills the label, hands the toggle to bindSortType, and
 * attaches one shared click listener to both download views. Taps leave the holder as an RxBus
 * event or a posted fragment request, so any reordering or downloading happens elsewhere. The
 * small private getters wrap Course accessors in try/catch, so a missing field becomes "" or false
 * instead of an exception during binding.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model2.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.IndexFlagEvent;
import com.veltadex.fanta.feature.coursera.view.fragment.BatchDownloadFragment;

import java.util.Locale;

public final class ChapterHeaderViewHolder extends BaseRecyclerHolder {

    /**
     * Stamped into every IndexFlagEvent so subscribers can tell which course's list the toggle
     * belongs to.
     */
    private final int courseId;
    @NonNull
    private final ReferrerTracker styleHelper;

    private final TextView sectionText;
    private final TextView sortTypeView;
    private final TextView downloadAllText;
    private final ImageView downloadAllIcon;

    public ChapterHeaderViewHolder(View itemView, int courseId, @NonNull ReferrerTracker styleHelper) {
        super(itemView);

        this.courseId = courseId;
        this.styleHelper = styleHelper;

        this.sectionText = findView(R.id.text_view_refreshed_section);
        this.sortTypeView = findView(R.id.text_view_sort_type);
        this.downloadAllText = findView(R.id.text_view_download_all);
        this.downloadAllIcon = findView(R.id.image_view_download_all);
    }

    public void bind(@NonNull final Course course, final boolean ascendingOrder, boolean showDownloadBatch) {

        // A finished course shows the fixed "已完结" label; otherwise the lecture count is formatted,
        // e.g. 12 gives "已更新12节". If reading the settings throws, isFinished falls back to false,
        // so the count form is shown.
        this.sectionText.setText(isFinished(course) ? "已完结" : String.format(Locale.getDefault(), "已更新%d节", course.getLecturesCount()));

        bindSortType(ascendingOrder);

        // ascendingOrder is captured here so the batch-download screen opens in the same order the
        // list is currently shown in.
        GKOnClickListener downloadClickListener = new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                BatchDownloadFragment.newInstance(getCourseId(course), "coursera", ascendingOrder, getCourseTitle(course), getCourseSubtitle(course))
                        .postEventWithoutContext();
            }
        };

        // The icon and the text are switched together; clearing the listener when hidden means a
        // holder reused for a course without batch download carries no listener from an earlier
        // bind.
        this.downloadAllIcon.setVisibility(showDownloadBatch ? View.VISIBLE : View.GONE);
        this.downloadAllText.setVisibility(showDownloadBatch ? View.VISIBLE : View.GONE);

        this.downloadAllIcon.setOnClickListener(showDownloadBatch ? downloadClickListener : null);
        this.downloadAllText.setOnClickListener(showDownloadBatch ? downloadClickListener : null);
    }

    private void bindSortType(final boolean ascendingOrder) {
        // The event below sends the order as currently bound, not its opposite, so any flipping of
        // the order is left to the subscriber.
        String sortType = ascendingOrder ? "正序" : "倒序";
        this.sortTypeView.setText(sortType);
        // Exposure is tracked on every bind, so a recycled holder reports the toggle again each
        // time it is shown.
        ExposureEvents.trackView(this.sortTypeView, styleHelper);

        this.sortTypeView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                RxBus.post(new IndexFlagEvent(courseId, ascendingOrder));
            }
        });
    }

    /**
     * Any exception from the accessor becomes "", so the batch-download request gets empty strings
     * rather than failing.
     */
    private String getCourseId(Course course) {
        try {
            return course.getId();
        } catch (Exception e) {
            return "";
        }
    }

    private String getCourseTitle(Course course) {
        try {
            return course.getName();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * The value passed in the subtitle slot is the course's narrow image field, with the same ""
     * fallback.
     */
    private String getCourseSubtitle(Course course) {
        try {
            return course.getNarrowImage();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Failure to read settings, e.g. null settings, counts as not finished.
     */
    private boolean isFinished(Course course) {
        try {
            return course.getSettings().isFinished();
        } catch (Exception e) {
            return false;
        }
    }
}
