/*
 * Fills a row for a single lecture: rounded cover, title, speaker name and speaker title, and a
 * participant count that is hidden when it is zero. bind first sets plain text. The bindAuthor,
 * bindTitle and bindParticipants calls at its end then overwrite the title, author and count text
 * with highlighted or formatted versions, so the final text comes from those helpers. The count
 * line's visibility comes from the earlier branch. Every getter call goes through a helper that
 * turns an exception into an empty string or zero.
 */
package com.veltadex.fanta.feature.novicewelfare.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.network.model.Speech;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.HtmlUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.search.util.SearchHighlighter;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.veltadex.third.testinabtesting.TestinAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 讲座列表项目
 */
public final class SpeechViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker tracker;
    private final ImageView coverImage;
    private final TextView titleText;
    private final TextView authorText;
    private final TextView participantsText;

    /**
     * Hidden on every bind by bindParticipants, while the album row shows the same label.
     */
    private final TextView albumLabel;

    private final DisplayImageOptions options;

    public SpeechViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;

        coverImage = findView(R.id.image_view_speech);
        titleText = findView(R.id.text_view_speech_title);
        authorText = findView(R.id.text_view_speech_author);
        participantsText = findView(R.id.text_view_speech_participants_count);

        albumLabel = findView(R.id.tv_speech_album_label);

        itemView.setBackgroundColor(ResourceUtils.getColor(R.color.color_fffbf6));
        titleText.setTextColor(ResourceUtils.getColor(R.color.color_black));
        authorText.setTextColor(ResourceUtils.getColor(R.color.color_666666));
        participantsText.setTextColor(ResourceUtils.getColor(R.color.color_ff9494));

        int radius = coverImage.getResources()
                .getDimensionPixelOffset(R.dimen.novice_area_banner_image_radius);
        options = ImageUtils.roundedOptions(radius, R.drawable.image_place_holder_204_204);
    }


    public void bind(final Speech speech) {
        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // speechId returns an empty string if the getter throws, so the detail screen can
                // be opened with an empty id.
                SpeechDetailFragment.newInstance(speechId(speech), "new_like", null,
                        null).postEventWithoutContext();
                TestinAnalytics.getInstance().track("click_novice_area_speech");
            }
        });

        titleText.setText(speech.getTitle());
        authorText.setText(String.format("%s|%s", respondentName(speech), respondentDetail(speech)));
        // A count of zero, including one whose getter threw, hides the line. Any other value shows
        // it formatted; for example, 25 gives 25人参加.
        if (participantsCount(speech) != 0) {
            participantsText.setVisibility(View.VISIBLE);
            participantsText.setText(String.format(Locale.getDefault(), "%d人参加", participantsCount(speech)));
        } else {
            participantsText.setVisibility(View.GONE);
        }

        String imageUrl = speech.getIcon();
        ImageLoader.getInstance().displayImage(imageUrl, coverImage, options);

        // These run last and replace the text set above. The author line gets a spaced separator
        // and is rendered as HTML, the title goes through fromHtml, and the count text is set
        // again.
        bindAuthor(respondentName(speech), respondentDetail(speech));
        bindTitle(speech.getTitle());
        bindParticipants(participantsCount(speech));
    }


    /**
     * Sets the text even when the count view is gone, so a zero count still leaves it hidden. The
     * album label is hidden on every call.
     */
    private void bindParticipants(int count) {
        albumLabel.setVisibility(View.GONE);

        participantsText.setText(String.format(Locale.getDefault(), "%d人参加", count));
    }

    private void bindTitle(final String title) {
        titleText.setText(HtmlUtils.fromHtml(SearchHighlighter.convertEmphasisTags(
                title)));
    }

    /**
     * For example, nickname N and title T become N | T before tag conversion. A missing part is an
     * empty string, so N with no title leaves N followed only by the separator.
     */
    private void bindAuthor(final String respondentNickname, final String respondentDetail) {
        TextViewHelper.setHtmlText(authorText,
                SearchHighlighter.convertEmphasisTags(respondentNickname + " | " +
                        respondentDetail));
    }

    private String speechId(final Speech speech) {
        try {
            return speech.getId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Also covers a null respondent: the NullPointerException from the chained call is caught and
     * an empty name is returned. respondentDetail below does the same.
     */
    private String respondentName(final Speech speech) {
        try {
            return speech.getRespondent().getNickname();
        } catch (Exception e) {
            return "";
        }
    }

    private String respondentDetail(final Speech speech) {
        try {
            return speech.getRespondent().getTitle();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns 0 when the getter throws, which bind treats as no participants.
     */
    private int participantsCount(final Speech speech) {
        try {
            return speech.getParticipantsCount();
        } catch (Exception e) {
            return 0;
        }
    }
}
