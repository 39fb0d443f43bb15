/*
 * Binds one album card row from three different album models: a speech album, a network album with
 * detail, and a search-result course. Each bind loads the cover through the shared ImageLoader
 * with a placeholder and sets the promotion label from SpeechPromotionHelper. It then formats
 * lecturer names with a matching private formatter, writes the item count, hides the arrow and new
 * label, and sets a row click that opens the album detail screen. The constructor looks up the
 * views once, and every bind reuses them.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model4.SpeechAlbum;
import com.veltadex.api.model4.UserSummary;
import com.veltadex.api.model7.AccountSummary;
import com.veltadex.api.model7.CourseDetail;
import com.veltadex.network.model.Album;
import com.veltadex.network.model.UserInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.HtmlUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.search.util.SearchHighlighter;
import com.veltadex.fanta.feature.speech.helper.SpeechPromotionHelper;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public final class AlbumCardViewHolder extends BaseRecyclerHolder {

    private final ImageView coverImage;

    private final TextView promotionLabel;

    private final TextView titleView;

    private final TextView respondentView;

    private final TextView extraView;

    private final TextView albumLabel;

    private final TextView newLabel;

    private final ImageView arrowRight;

    /**
     * Built once per holder and shared by all three binds, so the cover shows the fixed
     * placeholder drawable until the image loads.
     */
    private final DisplayImageOptions placeholderOptions;

    public AlbumCardViewHolder(View itemView) {
        super(itemView);
        coverImage = (ImageView) findView(R.id.iv_img);
        promotionLabel = (TextView) findView(R.id.tv_promotion_label);
        titleView = (TextView) findView(R.id.tv_title);
        respondentView = (TextView) findView(R.id.tv_respondent);
        extraView = (TextView) findView(R.id.tv_extra);
        albumLabel = (TextView) findView(R.id.tv_speech_album_label);
        newLabel = (TextView) findView(R.id.tv_new_label);
        arrowRight = (ImageView) findView(R.id.iv_arrow_right);
        placeholderOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_204_204);
    }

    /**
     * Binds a speech album, where fireNewEvent decides whether the album label shows. A null album
     * returns before any view changes, so the views keep what an earlier bind left.
     */
    public void bindAlbum(final SpeechAlbum album, boolean fireNewEvent, boolean isJustProgressing, String source, Integer sourceId, ReferrerTracker referrerTracker) {
        if (album == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(album.getIcon(), coverImage, placeholderOptions);
        if (SpeechPromotionHelper.isPromotionActive(album.getPromotionType()))
            promotionLabel.setVisibility(View.VISIBLE);
        else
            promotionLabel.setVisibility(View.GONE);
        // Final copies of the two non-final parameters let the anonymous click listener below
        // capture them.
        final String finalSource = source;
        final Integer finalSourceId = sourceId;
        String lecturers = formatLecturerNames(album.getRespondents(), album.getRespondentsCount());
        respondentView.setText(lecturers);

        if (fireNewEvent)
            albumLabel.setVisibility(View.VISIBLE);
        else
            albumLabel.setVisibility(View.GONE);
        titleView.setText(album.getTitle());

        // The count goes through IntUtils.valueOrZero before formatting, so %d receives its result
        // rather than the raw Integer from the model.
        extraView.setText(String.format(Locale.getDefault(), "共%d讲",
                IntUtils.valueOrZero(album.getItemsCount())));
        // Arrow and new label are hidden on every bind, so binding the holder again never leaves
        // them visible from an earlier album.
        arrowRight.setVisibility(View.GONE);
        newLabel.setVisibility(View.GONE);
        // Records an exposure of the whole row against the given referrer tracker.
        ExposureEvents.trackView(itemView, referrerTracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int v, View view) {
                // Opens the album detail for this album id with the source pair and no coterie
                // name.
                SpeechAlbumDetailFragment
                        .newInstance(album.getId(), finalSource, finalSourceId, null)
                        .postEventWithoutContext();
            }
        });
    }

    /**
     * Binds a network album. showItemCount drives the album label, and recentCoterieName is
     * carried into the detail screen on click.
     */
    public void bindAlbumWithDetail(final Album album, @Deprecated boolean showFee, boolean showItemCount, boolean showNewTag, final String source, final Integer sourceId, final String recentCoterieName, ReferrerTracker referrerTracker) {
        if (album == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(album.getIcon(), coverImage, placeholderOptions);
        // Respondents go through formatLecturers, the UserInfo variant of the same naming rules.
        String lecturers = formatLecturers(album.getRespondents(), album.getRespondentsCount());
        respondentView.setText(lecturers);
        if (SpeechPromotionHelper.isPromotionActive(album.getPromotionType()))
            promotionLabel.setVisibility(View.VISIBLE);
        else
            promotionLabel.setVisibility(View.GONE);
        if (showItemCount)
            albumLabel.setVisibility(View.VISIBLE);
        else
            albumLabel.setVisibility(View.GONE);
        titleView.setText(album.getTitle());

        extraView.setText(String.format(Locale.getDefault(), "共%d讲",
                IntUtils.valueOrZero(album.getItemsCount())));
        arrowRight.setVisibility(View.GONE);
        newLabel.setVisibility(View.GONE);
        ExposureEvents.trackView(itemView, referrerTracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int v, View view) {
                SpeechAlbumDetailFragment.newInstance(
                        album.getId(), source, sourceId, recentCoterieName)
                        .postEventWithoutContext();
            }
        });

    }

    /**
     * Binds a search-result course. Title and lecturer text pass through
     * SearchHighlighter.convertEmphasisTags and are shown as HTML, and showFee drives the album
     * label. Unlike the other two binds, this one records no exposure for the row.
     */
    public void bindAlbumSearchResult(final CourseDetail course, boolean showFee, boolean showItemCount, final String source, final Integer sourceId) {
        if (course == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(course.getIcon(), coverImage, placeholderOptions);
        if (SpeechPromotionHelper.isPromotionActive(course.getPromotionType()))
            promotionLabel.setVisibility(View.VISIBLE);
        else
            promotionLabel.setVisibility(View.GONE);
        String lecturers = formatLecturerList(course.getRespondents(), course.getRespondentsCount());
        TextViewHelper.setHtmlText(respondentView, SearchHighlighter.convertEmphasisTags(lecturers));
        if (showFee)
            albumLabel.setVisibility(View.VISIBLE);
        else
            albumLabel.setVisibility(View.GONE);
        titleView.setText(HtmlUtils.fromHtml(SearchHighlighter.convertEmphasisTags(course.getTitle())));

        extraView.setText(String.format(Locale.getDefault(), "共%d讲",
                IntUtils.valueOrZero(course.getItemsCount())));
        arrowRight.setVisibility(View.GONE);
        newLabel.setVisibility(View.GONE);

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int v, View view) {
                SpeechAlbumDetailFragment.newInstance(
                        course.getId(), source, sourceId, null)
                        .postEventWithoutContext();
            }
        });

    }

    /**
     * Builds the lecturer line from at most two nicknames. A null or empty list gives "", one name
     * gives "A主讲", and two give "A,B2人主讲". With three or more, the first two names are shown with
     * respondentsCount rather than the list size, so a count of 5 gives "A,B等5人主讲" and a null
     * count gives "A,B等0人主讲".
     */
    private String formatLecturers(List<UserInfo> respondents, Integer respondentsCount) {
        if (respondents == null || respondents.isEmpty()) {
            return "";
        }
        if (respondents.size() == 1) {
            return String.format(Locale.getDefault(),
                    "%s主讲",
                    respondents.get(0).getNickname());
        } else if (respondents.size() == 2) {
            return String.format(Locale.getDefault(),
                    "%s,%s2人主讲",
                    respondents.get(0).getNickname(), respondents.get(1).getNickname());
        } else {
            return String.format(Locale.getDefault(),
                    "%s,%s等%d人主讲",
                    respondents.get(0).getNickname(), respondents.get(1).getNickname(),
                    respondentsCount == null ? 0 : respondentsCount);
        }
    }

    /**
     * Same rules as formatLecturers, applied to UserSummary respondents for bindAlbum.
     */
    private String formatLecturerNames(List<UserSummary> respondents, Integer respondentsCount) {
        if (respondents == null || respondents.isEmpty()) {
            return "";
        }
        if (respondents.size() == 1) {
            return String.format(Locale.getDefault(),
                    "%s主讲",
                    respondents.get(0).getNickname());
        } else if (respondents.size() == 2) {
            return String.format(Locale.getDefault(),
                    "%s,%s2人主讲",
                    respondents.get(0).getNickname(), respondents.get(1).getNickname());
        } else {
            return String.format(Locale.getDefault(),
                    "%s,%s等%d人主讲",
                    respondents.get(0).getNickname(), respondents.get(1).getNickname(),
                    respondentsCount == null ? 0 : respondentsCount);
        }
    }

    /**
     * Same rules again for AccountSummary respondents, used by the search-result bind.
     */
    private String formatLecturerList(List<AccountSummary> respondents, Integer respondentsCount) {
        if (respondents == null || respondents.isEmpty()) {
            return "";
        }
        if (respondents.size() == 1) {
            return String.format(Locale.getDefault(),
                    "%s主讲",
                    respondents.get(0).getNickname());
        } else if (respondents.size() == 2) {
            return String.format(Locale.getDefault(),
                    "%s,%s2人主讲",
                    respondents.get(0).getNickname(), respondents.get(1).getNickname());
        } else {
            return String.format(Locale.getDefault(),
                    "%s,%s等%d人主讲",
                    respondents.get(0).getNickname(), respondents.get(1).getNickname(),
                    respondentsCount == null ? 0 : respondentsCount);
        }
    }

}
