/*
 * Fills a row for a lecture album: rounded cover, highlighted title, a speaker line built from the
 * respondents list, and a line with the lecture total and the participation total. The constructor
 * resolves the views, the fixed colours and the image options once. bind does all the work with
 * the data and replaces the click listener, so the row opens the detail screen of the album it now
 * shows. The title and the speaker text both pass through SearchHighlighter.convertEmphasisTags
 * before being rendered as HTML.
 */
package com.veltadex.fanta.feature.novicewelfare.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.network.model.Album;
import com.veltadex.network.model.UserInfo;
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
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.veltadex.third.testinabtesting.TestinAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

/**
 * 讲座专辑列表项目
 */
public final class SpeechAlbumViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker tracker;
    private final ImageView coverImage;
    private final TextView titleText;
    private final TextView authorText;
    private final TextView participantsText;

    /**
     * Uses the same view id as the single-lecture row. This holder sets it visible on every bind.
     */
    private final TextView albumLabel;

    private final DisplayImageOptions options;

    public SpeechAlbumViewHolder(View itemView, ReferrerTracker tracker) {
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


    public void bind(final Album album) {
        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener(){
            @Override
            protected void onClicked(int id, View view) {
                // A click opens the album detail with the source tag new_like and no extra
                // arguments, then records the speech click event.
                SpeechAlbumDetailFragment.newInstance(album.getId(), "new_like", null, null).postEventWithoutContext();
                TestinAnalytics.getInstance().track("click_novice_area_speech");
            }
        });

        String imageUrl = album.getIcon();
        ImageLoader.getInstance().displayImage(imageUrl, coverImage, options);

        TextViewHelper.setHtmlText(authorText,
                SearchHighlighter.convertEmphasisTags(speakerNames(
                        album.getRespondents(), album.getRespondentsCount())));
        // Unlike the author line, the title goes through HtmlUtils.fromHtml and then setText
        // directly.
        titleText.setText(HtmlUtils.fromHtml(SearchHighlighter.convertEmphasisTags(album.getTitle())));

        albumLabel.setVisibility(View.VISIBLE);
        // Both counts are formatted with the default locale. For example, 12 items and 340
        // participations give 共12讲，340次参加.
        participantsText.setText(String.format(Locale.getDefault(), "共%d讲，%d次参加",
                album.getItemsCount(), album.getTotalParticipantsCount()));
    }

    /**
     * 主讲人信息信息
     */
    private String speakerNames(List<UserInfo> userInfos, Integer count) {
        // A null or empty list gives an empty speaker line. The count argument matters only when
        // three or more speakers are present.
        if (userInfos == null || userInfos.isEmpty()) return "";
        // A null count is treated as zero, so three speakers with no count print 0 as the total.
        int num = count != null ? count : 0;
        if (userInfos.size() == 1) {
            return String.format(Locale.getDefault(), "%s主讲", userInfos.get(0).getNickname());
        }
        if (userInfos.size() == 2) {
            return String.format(Locale.getDefault(), "%s,%s2人主讲",
                    userInfos.get(0).getNickname(), userInfos.get(1).getNickname());
        }
        // With three or more speakers, the line shows the first two nicknames followed by the
        // reported count, not the list size. For example, four names with a count of 7 produce
        // A,B等7人主讲.
        return String.format(Locale.getDefault(), "%s,%s等%d人主讲",
                userInfos.get(0).getNickname(), userInfos.get(1).getNickname(), num);
    }
}
