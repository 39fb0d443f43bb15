/*
 * Renders one headline digest row and starts or resumes its audio. bindHeadline shows a
 * playing-animation icon for digests with an audio URL (the plain icon otherwise), highlights the
 * row whose id equals currentId, and installs a click listener. A tap opens the headline detail
 * page. For audio digests it then checks PlaybackStateChecker: nothing more happens if this
 * headline is already playing, a paused one is resumed through PlayerController, and otherwise
 * playHeadline builds a playlist from the whole digests list so playback can continue past this
 * item.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.headline.api.model.HeadlineDigest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.customview.PlayAnimView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.analytics.event.PlayerEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.MediaItemFactory;
import com.veltadex.fanta.feature.globalplayer.media.VoiceItemFactory;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;

import java.util.ArrayList;
import java.util.List;

public final class DigestHeadlineViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker tracker;
    private final ImageView iconImage;
    private final PlayAnimView playingIcon;
    private final TextView titleView;

    public DigestHeadlineViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
        iconImage = findView(R.id.image_view_icon_text);
        playingIcon = findView(R.id.voice_playing_icon);
        titleView = findView(R.id.text_view_digest_headline_title);
    }

    /**
     * digests is the full list this row belongs to and becomes the playlist; currentId marks the
     * row to highlight and may be null, which leaves every row unhighlighted.
     */
    public void bindHeadline(@NonNull final HeadlineDigest digest, @NonNull final List<HeadlineDigest> digests, String currentId) {
        if (digest.getVoice() != null && !TextUtils.isEmpty(digest.getVoice().getAudioUrl())) {
            playingIcon.setVisibility(View.VISIBLE);
            iconImage.setVisibility(View.GONE);
        } else {
            playingIcon.setVisibility(View.GONE);
            iconImage.setVisibility(View.VISIBLE);
        }
        // Both branches set the animation state and text color because views are recycled; without
        // the else, a row that once showed the current headline would keep animating and stay
        // highlighted.
        if (currentId != null && currentId.equals(digest.getId())) {
            playingIcon.start();
            titleView.setTextColor(Color.parseColor("#f85f48"));
        } else {
            playingIcon.stop();
            titleView.setTextColor(Color.parseColor("#333333"));
        }
        titleView.setText(digest.getTitle());
        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View v) {
                if (digest.getVoice() != null && !TextUtils.isEmpty(digest.getVoice().getAudioUrl())) {
                    // id is read once and used for both playback checks; an empty id skips the
                    // detail page but still reaches those checks.
                    String id = digest.getId();
                    if (!TextUtils.isEmpty(digest.getId())) {
                        HeadLineDetailFragment.newInstance(digest.getId(),
                                "home_headline", null, null, null).postEventWithoutContext();
                    }
                    // When this headline is already playing, only the detail page opens, so a
                    // repeat tap never restarts the audio.
                    if (!PlaybackStateChecker.isHeadlineVoicePlaying(id)) {
                        if (PlaybackStateChecker.isHeadlineVoicePaused(id)) {
                            PlayerController.getInstance().play();
                            PlayerEvents.trackCurrentPlay("头条", "免费专区");
                        } else {
                            playHeadline(digest, digests);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(digest.getId())) {
                        HeadLineDetailFragment.newInstance(digest.getId(),
                                "home_headline", null, null, null).postEventWithoutContext();
                    }
                }
            }
        });
    }

    /**
     * Converts the tapped digest and the whole list to MediaItems and starts playback at the
     * tapped one; if VoiceItemFactory returns null, nothing plays and nothing is tracked.
     */
    private void playHeadline(@NonNull HeadlineDigest digest, @NonNull List<HeadlineDigest> digests) {
        MediaItem item = VoiceItemFactory.fromHeadlineSummary(digest);
        List<MediaItem> playlist = MediaItemFactory.mapColumnVoices(digests);
        if (item != null) {
            String url = item.getDescription();
            if (!ListUtils.isEmpty(playlist)) {
                // Entries are matched by description, and playback starts at index 0 when none
                // matches. For example, if the mapped descriptions are a, b, c and the tapped
                // item's is b, playIndex becomes 1.
                int playIndex = 0;
                for (int index = 0; index < playlist.size(); index++) {
                    if (url.equals(playlist.get(index).getDescription())) {
                        playIndex = index;
                        break;
                    }
                }
                PlayerController.getInstance().playPlaylistFrom(playlist, playIndex);
            } else {
                // A null or empty mapped playlist falls back to a one-item playlist holding only
                // the tapped digest.
                List<MediaItem> _playlist = new ArrayList<>();
                _playlist.add(item);
                PlayerController.getInstance().playPlaylist(_playlist);
            }
            PlayerEvents.trackItemPlay(item, "头条", "免费专区");
        }
    }
}
