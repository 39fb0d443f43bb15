/*
 * Binds one related content item of a goal to a row showing its type label, title and description.
 * A tap routes to the page for the content's target type. Every tap is tagged with the fixed scene
 * goal_detail_single and the row's list position from bind. Listener and tracking are set on each
 * bind, so a recycled row acts on the content it now shows.
 */
package com.veltadex.fanta.feature.goal.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.goal.model.GoalContent;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.ShareEvent;
import com.veltadex.fanta.feature.goal.model.util.ContentTypeLabels;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;

public final class GoalRelatedViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker tracker;

    private final TextView contentTypeView;
    private final TextView titleView;
    private final TextView descriptionView;

    public GoalRelatedViewHolder(final View rootView, final ReferrerTracker tracker) {
        super(rootView);

        this.tracker = tracker;

        // All three text views must exist in the row layout; bind writes to each one
        // unconditionally.
        contentTypeView = findView(R.id.text_view_content_type);
        titleView = findView(R.id.text_view_content_title);
        descriptionView = findView(R.id.text_view_content_description);

    }

    public void bind(final @NonNull GoalContent content, final int position) {
        // The label text comes from ContentTypeLabels, keyed by the raw target type.
        contentTypeView.setText(ContentTypeLabels.labelFor(content.getTargetType()));
        titleView.setText(getTitle(content));
        descriptionView.setText(getDescription(content));

        // Exposure is tracked on the whole row with no extra params, unlike the goal card.
        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(final int i, final View view) {
                final String targetType = content.getTargetType();
                final int category;
                // Uses the same type-to-category mapping as the goal card shortcuts: article 0,
                // column 1, course 2, speech 3, speech_album 4. Anything else maps to -1, and the
                // tap is ignored.
                switch (targetType) {
                    case "course":
                        category = 2;
                        break;
                    case "speech":
                        category = 3;
                        break;
                    case "speech_album":
                        category = 4;
                        break;
                    case "column":
                        category = 1;
                        break;
                    case "article":
                        category = 0;
                        break;
                    default:
                        category = -1;
                        break;
                }

                switch (category) {
                    case 0:
                        // position is the adapter position passed to bind, not a slot index.
                        HeadLineDetailFragment.newInstance(content.getTargetId(),"goal_detail_single", position, null, null).postEventWithoutContext();
                        break;
                    case 1:
                        ColumnHomeFragment.newInstance(content.getTargetId(),"goal_detail_single", position).postEventWithoutContext();
                        break;
                    case 2:
                        // Courses go out as a ShareEvent on RxBus, while every other known type
                        // posts a detail fragment.
                        RxBus.post(new ShareEvent(content.getTargetId(),"goal_detail_single", position));
                        break;
                    case 3:
                        SpeechDetailFragment.newInstance(content.getTargetId(),"goal_detail_single", position, null).postEventWithoutContext();
                        break;
                    case 4:
                        SpeechAlbumDetailFragment.newInstance(content.getTargetId(),"goal_detail_single", position, null).postEventWithoutContext();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Title and description fall back to an empty string if reading them throws.
     */
    private String getTitle(final GoalContent content) {
        try {
            return content.getTitle();
        } catch (Exception e) {
            return "";
        }
    }

    private String getDescription(final GoalContent content) {
        try {
            return content.getDescription();
        } catch (Exception e) {
            return "";
        }
    }

}
