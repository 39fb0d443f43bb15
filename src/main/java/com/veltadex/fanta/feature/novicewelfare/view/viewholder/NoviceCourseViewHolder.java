/*
 * Shows one learning item as a row with a rounded cover, a title, the first target's title and a
 * source line. A click opens a detail screen chosen from the item type and the target type. The
 * constructor finds and colours the views and builds the rounded image options once. bind fills
 * the views and installs a new click listener each time the row is reused. The private helpers
 * turn any exception from a getter into an empty string, so bad data blanks a label instead of
 * stopping the bind.
 */
package com.veltadex.fanta.feature.novicewelfare.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model7.NoviceItem;
import com.veltadex.api.model7.NoviceTarget;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonDetailFragment;
import com.veltadex.third.testinabtesting.TestinAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class NoviceCourseViewHolder extends BaseRecyclerHolder {

    private final ImageView coverImage;
    private final TextView titleText;
    private final TextView descriptionText;
    private final TextView fromText;

    private final DisplayImageOptions options;
    /**
     * Kept so that each bind can register the row's exposure with the same tracker.
     */
    private final ReferrerTracker tracker;

    public NoviceCourseViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);

        this.tracker = tracker;

        coverImage = findView(R.id.image_view_coursera_image);
        titleText = findView(R.id.text_view_course_title);
        descriptionText = findView(R.id.text_view_course_description);
        fromText = findView(R.id.text_view_from);
        View lineView = findView(R.id.view_line);

        itemView.setBackgroundColor(ResourceUtils.getColor(R.color.color_fffbf6));
        titleText.setTextColor(ResourceUtils.getColor(R.color.color_black));
        descriptionText.setTextColor(ResourceUtils.getColor(R.color.color_666666));
        fromText.setTextColor(ResourceUtils.getColor(R.color.color_ff9494));
        lineView.setBackgroundColor(ResourceUtils.getColor(R.color.color_666666));

        int radius = coverImage.getResources()
                .getDimensionPixelOffset(R.dimen.novice_area_banner_image_radius);
        // Built once per holder from the radius dimension and a placeholder drawable, then reused
        // for every image load.
        options = ImageUtils.roundedOptions(radius, R.drawable.image_place_holder_204_204);
    }

    public void bind(final NoviceItem item) {
        // Only the first target is used. The target list must be non-null and non-empty, or bind
        // throws before any view is filled.
        final NoviceTarget target = item.getTargets().get(0);

        String imageUrl = item.getImage();
        ImageLoader.getInstance().displayImage(imageUrl, coverImage, options);

        titleText.setText(itemTitle(item));
        descriptionText.setText(targetText(target));
        // Example: an item named X gives 来自：《X》. When getName throws, the brackets stay and the
        // name between them is empty.
        fromText.setText(String.format("来自：《%s》", itemFrom(item)));

        ExposureEvents.trackView(itemView, tracker);
        // A new listener on each bind captures this item and target, so a recycled row opens the
        // content it currently shows.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Routes a column item to a lesson or an article screen, a course item to a
                // lecture screen for any target, and a class item to a lesson screen only for a
                // lesson target. Any other combination opens nothing but still records the click
                // event below.
                if (TextUtils.equals("column", item.getType())) { // 专栏

                    if (TextUtils.equals("lesson", target.getType())) { // lesson
                        ColumnLessonDetailFragment.newInstanceFromSource(target.getId(),
                                "new_lesson", true).postEventWithoutContext();
                    } else if (TextUtils.equals("article", target.getType())) { // article
                        ColumnArticleDetailFragment.newInstance("", target.getId(),
                                false, "new_lesson", true).postEventWithoutContext();
                    }

                } else if (TextUtils.equals("course", item.getType())) { // coursera
                    LectureDetailFragment.newInstance(target.getId(), "new_lesson", null, "",
                            null, true).postEventWithoutContext();
                } else if (TextUtils.equals("class", item.getType())) { // class
                    if (TextUtils.equals("lesson", target.getType())) { // lesson
                        ClassLessonDetailFragment.newInstance(target.getId(), true,
                                "new_lesson", -1).postEventWithoutContext();
                    }
                }

                TestinAnalytics.getInstance().track("click_novice_area_article");
            }
        });
    }

    /**
     * Wraps the getter so that an exception becomes an empty title. The two helpers below use the
     * same pattern.
     */
    private String itemTitle(final NoviceItem item) {
        try {
            return item.getTitle();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A null element at index 0 reaches this method as a NullPointerException, which is caught and
     * shown as an empty description.
     */
    private String targetText(final NoviceTarget target) {
        try {
            return target.getTitle();
        } catch (Exception e) {
            return "";
        }
    }

    private String itemFrom(final NoviceItem item) {
        try {
            return item.getName();
        } catch (Exception e) {
            return "";
        }
    }
}
