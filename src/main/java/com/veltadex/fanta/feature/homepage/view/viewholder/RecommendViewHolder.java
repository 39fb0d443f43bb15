/*
 * Shows one recommended item as an image plus a description and routes a tap according to the
 * item's type. bind loads the image or a placeholder, sets the description, registers exposure
 * tracking and installs a click listener. That listener captures the item, the adapter position
 * and the sourceTag given at construction. It switches on the type string and either opens a
 * detail fragment or posts an event on RxBus for a subscriber to handle.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model6.RecommendItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.ShareEvent;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.veltadex.third.testinabtesting.TestinAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class RecommendViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker tracker;
    private final String sourceTag;
    private final ImageView imageView;
    private final TextView descriptionView;

    public RecommendViewHolder(View itemView, String sourceTag, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
        this.sourceTag = sourceTag;
        imageView = findView(R.id.image_view_recommend_image);
        descriptionView = findView(R.id.text_view_recommend_description);
    }

    /**
     * With a null item the method returns without touching any view or listener.
     */
    public void bind(final RecommendItem item, final int position) {
        if (item != null) {
            String image = item.getImage();
            // An empty URL sets the placeholder resource directly; otherwise topSquareOptions is
            // built on each bind with the same placeholder.
            if (!TextUtils.isEmpty(image)) {
                ImageLoader.getInstance().displayImage(image, imageView, ImageUtils.topSquareOptions(R.drawable.image_place_holder_306_306));
            } else {
                imageView.setImageResource(R.drawable.image_place_holder_306_306);
            }
            ExposureEvents.trackView(itemView, tracker);
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int index, View v) {
                    // A null or empty type does nothing at all: no navigation and no analytics.
                    if (!TextUtils.isEmpty(item.getType())) {
                        // Every case requires a non-empty id. A type not listed here matches no
                        // case, so nothing opens, but it still reaches the analytics check below.
                        switch (item.getType()) {
                            case "column":
                                if (!TextUtils.isEmpty(item.getId())) {
                                    UnsubscribedColumnDetailFragment.newInstance(item.getId(),
                                            true, sourceTag, position, null).postEventWithoutContext();
                                }
                                break;
                            // The course and class cases open no fragment here; they post
                            // ShareEvent or ContentArgs on RxBus with the id, source tag and
                            // position, and leave navigation to bus subscribers.
                            case "course":
                                if (!TextUtils.isEmpty(item.getId())) {
                                    RxBus.post(new ShareEvent(item.getId(), sourceTag, position));
                                }
                                break;
                            case "speech_album":
                                if (!TextUtils.isEmpty(item.getId())) {
                                    SpeechAlbumDetailFragment.newInstance(item.getId(),
                                            sourceTag, null, null).postEventWithoutContext();
                                }
                                break;
                            case "speech":
                                if (!TextUtils.isEmpty(item.getId())) {
                                    SpeechDetailFragment.newInstance(item.getId(),
                                            sourceTag, null, null).postEventWithoutContext();
                                }
                                break;
                            case "class":
                                if (!TextUtils.isEmpty(item.getId())) {
                                    RxBus.post(new ContentArgs(item.getId(),
                                            sourceTag, position));
                                }
                                break;
                        }
                        // Both third-party analytics events fire only for holders created with the
                        // "home_like" source tag, for any non-empty type, even when the id was
                        // empty and nothing opened.
                        if (TextUtils.equals(sourceTag, "home_like")) {
                            TestinAnalytics.getInstance().track("click_homepage_guess_item");
                            TestinAnalytics.getInstance().track("click_homepage_like");
                        }
                    }

                }
            });
            // Resetting to an empty string keeps a recycled view from showing the previous item's
            // description.
            if (!TextUtils.isEmpty(item.getDescription())) {
                descriptionView.setText(item.getDescription());
            } else {
                descriptionView.setText("");
            }
        }
    }
}
