/*
 * Binds a compact album row showing the cover, the title and a lecturer line built from the
 * album's respondents. Exposure tracking and the click that opens the album detail screen sit on
 * the gray container, not the whole row. This holder sets no listener on the rest of the row.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model4.SpeechAlbum;
import com.veltadex.api.model4.UserSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public final class AlbumSimpleViewHolder extends BaseRecyclerHolder {

    private final ImageView cover;

    private final TextView titleView;

    private final TextView respondentView;

    private final ConstraintLayout container;

    /**
     * Placeholder drawable shown on the cover until the image loads.
     */
    private final DisplayImageOptions placeholderOptions;

    public AlbumSimpleViewHolder(View itemView) {
        super(itemView);
        cover = (ImageView) findView(R.id.iv_img);
        titleView = (TextView) findView(R.id.tv_title);
        respondentView = (TextView) findView(R.id.tv_respondent);
        container = (ConstraintLayout) findView(R.id.cl_gray);
        placeholderOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_204_204);
    }

    /**
     * A null album returns before any view changes, leaving earlier content in place. source and
     * sourceId go unchanged to the album detail screen, with no coterie name.
     */
    public void bindAlbum(final SpeechAlbum album, final String source, final Integer sourceId, ReferrerTracker referrerTracker) {
        if (album == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(album.getIcon(), cover, placeholderOptions);
        String lecturers = formatLecturers(album.getRespondents(), album.getRespondentsCount());
        respondentView.setText(lecturers);
        titleView.setText(album.getTitle());
        ExposureEvents.trackView(container, referrerTracker);
        container.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int v, View view) {
                SpeechAlbumDetailFragment
                        .newInstance(album.getId(), source, sourceId, null)
                        .postEventWithoutContext();
            }
        });
    }

    /**
     * Builds the lecturer line from at most two nicknames: "" for a null or empty list, "A主讲" for
     * one and "A,B2人主讲" for two. With three or more, the total comes from respondentsCount, so a
     * count of 4 gives "A,B等4人主讲" and a null count gives 0 in its place.
     */
    private String formatLecturers(List<UserSummary> respondents, Integer respondentsCount) {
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
