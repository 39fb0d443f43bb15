/*
 * Fills a row for an audio item: rounded cover, name, an author line from the account, and up to
 * two target titles, each paired with a circle image. bind decides from the target list how many
 * of the two slots to show, and it hides unused slots so a recycled row never keeps old titles
 * visible. It also installs a listener that opens the speech detail for the item's id. The
 * constructor only resolves the views and builds the image options.
 */
package com.veltadex.fanta.feature.novicewelfare.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model7.NoviceItem;
import com.veltadex.api.model7.NoviceTarget;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class VoiceViewHolder extends BaseRecyclerHolder {

    private final ImageView coverImage;
    private final TextView nameText;

    private final TextView authorText;

    /**
     * The two pairs of title and circle are slots filled in list order. Targets after the second
     * are not displayed.
     */
    private final TextView voiceTitle1;
    private final TextView voiceTitle2;
    private final ImageView circle1;
    private final ImageView circle2;

    private final DisplayImageOptions options;

    private final ReferrerTracker tracker;

    public VoiceViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;

        coverImage = findView(R.id.image_view_voice_image);
        nameText = findView(R.id.text_view_title);
        authorText = findView(R.id.text_view_voice_author);
        voiceTitle1 = findView(R.id.text_view_voice_title1);
        voiceTitle2 = findView(R.id.text_view_voice_title2);
        circle1 = findView(R.id.image_view_circle1);
        circle2 = findView(R.id.image_view_circle2);

        int radius = coverImage.getResources()
                .getDimensionPixelOffset(R.dimen.novice_area_banner_image_radius);
        options = ImageUtils.roundedOptions(radius, R.drawable.image_place_holder_204_204);
    }

    public void bind(final NoviceItem item) {
        String coverImageUrl = item.getImage();
        ImageLoader.getInstance().displayImage(coverImageUrl, coverImage, options);

        nameText.setText(itemName(item));
        // With a null account both parts are empty and only the separator shows. Otherwise, for
        // example, nickname N and title T give N | T.
        authorText.setText(String.format("%s | %s", accountPrimary(item), accountSecondary(item)));

        // Example: a single target fills slot one and hides slot two. A list that ListUtils
        // reports as empty hides both slots.
        if (!ListUtils.isEmpty(item.getTargets())) {
            int size = item.getTargets().size();
            bindTarget(circle1, voiceTitle1, item.getTargets().get(0));

            if (size > 1) {
                bindTarget(circle2, voiceTitle2, item.getTargets().get(1));
            } else {
                bindTarget(circle2, voiceTitle2, null);
            }
        } else {
            bindTarget(circle1, voiceTitle1, null);
            bindTarget(circle2, voiceTitle2, null);
        }


        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Uses the item id, or an empty string if getId throws, with the source tag
                // new_voice.
                SpeechDetailFragment.newInstance(itemId(item), true, "new_voice",
                        null, null).postEventWithoutContext();
            }
        });
    }

    /**
     * The circle and the text always change visibility together. A null target hides both and
     * leaves the old text in place but not shown.
     */
    private void bindTarget(final ImageView circleImage, final TextView targetText, final NoviceTarget target) {
        if (target != null) {
            circleImage.setVisibility(View.VISIBLE);
            targetText.setVisibility(View.VISIBLE);
            targetText.setText(targetText(target));
        } else {
            circleImage.setVisibility(View.GONE);
            targetText.setVisibility(View.GONE);
        }
    }

    private String itemId(final NoviceItem item) {
        try {
            return item.getId();
        } catch (Exception e) {
            return "";
        }
    }


    private String targetText(final NoviceTarget target) {
        try {
            return target.getTitle();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Unlike the helpers that catch exceptions, these two only check for a null account.
     */
    private String accountPrimary(final NoviceItem item) {
        if (item.getAccount() != null) {
            return item.getAccount().getNickname();
        }
        return "";
    }

    private String accountSecondary(final NoviceItem item) {
        if (item.getAccount() != null) {
            return item.getAccount().getTitle();
        }
        return "";
    }

    private String itemName(final NoviceItem item) {
        try {
            return item.getName();
        } catch (Exception e) {
            return "";
        }
    }
}
