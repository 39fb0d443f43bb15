/*
 * Renders one speech in a list: the cover image with a placeholder, respondent name and title,
 * speech title, income, participant count and up to two tags. bind returns early on a null speech
 * and otherwise rewrites every view. The only exceptions are the image, which is loaded
 * asynchronously by ImageLoader, and the tag views, which are shown or hidden. Tapping the row
 * opens SpeechDetailFragment for the speech id, and each bind registers the row for exposure
 * tracking.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model4.SelfSpeech;
import com.veltadex.api.model4.Tag;
import com.veltadex.api.model4.User;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public class SpeechListItemViewHolder extends BaseRecyclerHolder {

    private final TextView nameView;
    private final ImageView coverView;
    private final TextView questionView;
    private final TextView participantsView;
    private final TextView statusView;
    private final TextView tag1View;
    private final TextView tag2View;
    /**
     * Options for the cover image, built once from the placeholder drawable and reused for every
     * bind.
     */
    private final DisplayImageOptions placeholderOptions;

    public SpeechListItemViewHolder(View itemView) {
        super(itemView);

        // views
        coverView = (ImageView) findView(R.id.img);
        questionView = (TextView) findView(R.id.question);
        nameView = (TextView) findView(R.id.name_and_title);
        participantsView = (TextView) findView(R.id.participants);
        statusView = (TextView) findView(R.id.status);
        tag1View = (TextView) findView(R.id.tag_1);
        tag2View = (TextView) findView(R.id.tag_2);

        placeholderOptions =
                ImageUtils.plainOptions(R.drawable.image_place_holder_204_204);
    }

    public void bind(final SelfSpeech speech, ReferrerTracker tracker) {
        // A null speech returns early and leaves the previous content in place.
        if (speech == null) {
            return;
        }
        final User respondent = speech.getRespondent();
        ImageLoader.getInstance().displayImage(speech.getIcon(),
                coverView, placeholderOptions);

        // Name line joins nickname and title with " | ", for example "Ann | Coach".
        nameView.setText(respondent.getNickname() + " | " + respondent.getTitle());
        questionView.setText(speech.getTitle());

        String price;
        // Income is in hundredths: 3000 gives "收入 ¥30", and 3050 gives "收入 ¥30.50".
        if (speech.getIncome() % 100 == 0) {
            price = String.format(Locale.getDefault(), "收入 ¥%d", speech.getIncome() / 100);
        } else {
            price = String.format(Locale.getDefault(), "收入 ¥%.2f", speech.getIncome() / 100.0f);
        }

        // Only positive income writes the status text; otherwise it is cleared.
        if ((speech.getIncome() / 100.0f) > 0) {
            statusView.setText(price);
        } else {
            statusView.setText("");
        }

        participantsView.setText(String.format(Locale.getDefault(), "%d人参加", speech.getParticipantsCount()));

        ExposureEvents.trackView(itemView, tracker);
        // A new listener on each bind captures this speech, so a reused row opens the right
        // detail.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                SpeechDetailFragment.newInstance(speech.getId(), null, null, null).postEventWithoutContext();
            }
        });

        List<Tag> tags = speech.getTags();
        // One tag shows only the first tag; two or more show the first two and ignore the rest;
        // null or empty hides both.
        if (tags != null && tags.size() == 1) {
            tag1View.setText(tags.get(0).getName());
            tag1View.setVisibility(View.VISIBLE);
            tag2View.setVisibility(View.GONE);
        } else if (tags != null && tags.size() >= 2) {
            tag1View.setText(tags.get(0).getName());
            tag1View.setVisibility(View.VISIBLE);
            tag2View.setText(tags.get(1).getName());
            tag2View.setVisibility(View.VISIBLE);
        } else {
            tag1View.setVisibility(View.GONE);
            tag2View.setVisibility(View.GONE);
        }
    }
}
