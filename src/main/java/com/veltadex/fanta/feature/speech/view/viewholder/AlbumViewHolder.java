/*
 * Binds a single album item row, either as a plain listing or with learning progress, download
 * status and a play button. Both binds share helpers for the cover, lecturer, title and row click.
 * The row click opens the item detail screen with the fixed source "speech_album_single". Every
 * play-button event posted on RxBus carries the speechId given to the constructor, along with the
 * item id.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.network.model.AlbumItem;
import com.veltadex.network.model.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.HtmlUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.search.util.SearchHighlighter;
import com.veltadex.fanta.feature.speech.payload.ReplyEvent;
import com.veltadex.fanta.feature.speech.payload.TagEvent;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.veltadex.fanta.feature.speech.view.util.SpeechTimeFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public final class AlbumViewHolder extends BaseRecyclerHolder {

    /**
     * Id of the enclosing speech, fixed per holder and carried by the TagEvent and ReplyEvent that
     * the play button posts.
     */
    private final int speechId;

    private final ConstraintLayout container;

    private final ImageView cover;

    private final TextView titleView;

    private final TextView respondentView;

    private final TextView participantsView;

    private final TextView statusView;

    private final ImageView playButton;

    private final DisplayImageOptions placeholderOptions;

    public AlbumViewHolder(View itemView, int speechId) {
        super(itemView);
        this.speechId = speechId;
        container = (ConstraintLayout) findView(R.id.cl_gray);
        cover = (ImageView) findView(R.id.iv_img);
        titleView = (TextView) findView(R.id.tv_title);
        respondentView = (TextView) findView(R.id.tv_respondent);
        participantsView = (TextView) findView(R.id.tv_participants);
        statusView = (TextView) findView(R.id.tv_download_status);
        playButton = (ImageView) findView(R.id.iv_btn_play);
        placeholderOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_204_204);
    }

    /**
     * Plain listing. The participants line shows the item's duration through
     * SpeechTimeFormatter.formatMinutes, and the play button is hidden.
     */
    public void bindAlbum(@NonNull AlbumItem albumItem, int sourceId, @NonNull ReferrerTracker referrerTracker) {
        loadCover(albumItem.getIcon());
        Expert respondent = albumItem.getRespondent();
        // A missing respondent clears the lecturer text.
        if (respondent != null) {
            setRespondents(respondent.getNickname(), respondent.getTitle());
        } else {
            respondentView.setText(null);
        }

        // The title passes through convertEmphasisTags here and again inside setTitle before it is
        // parsed as HTML.
        setTitle(SearchHighlighter.convertEmphasisTags(albumItem.getTitle()));
        participantsView.setText(SpeechTimeFormatter.formatMinutes(albumItem.getFoodDuration()));
        playButton.setVisibility(View.GONE);
        bindClickAction(albumItem.getId(), "speech_album_single", sourceId, null, referrerTracker);
    }

    /**
     * Progress listing. The participants line shows learning progress instead of duration, and the
     * status line shows the download state. The play button is shown, with a look that depends on
     * whether this item is the current one.
     */
    public void bindAlbumWithProgress(@NonNull AlbumItem albumItem, Integer downloadStatus, boolean isCurrentItem, int sourceId, @NonNull ReferrerTracker referrerTracker) {
        loadCover(albumItem.getIcon());

        Expert respondent = albumItem.getRespondent();
        if (respondent != null) {
            setRespondents(respondent.getNickname(), respondent.getTitle());
        } else {
            respondentView.setText(null);
        }

        setTitle(SearchHighlighter.convertEmphasisTags(albumItem.getTitle()));
        setProgress(albumItem.getProgress());
        updateDownloadStatus(downloadStatus);
        updatePlayButton(isCurrentItem, albumItem.getId());
        bindClickAction(albumItem.getId(), "speech_album_single", sourceId, null, referrerTracker);
    }

    // 772: downloading, 1024: downloaded, 771: waiting
    private void updateDownloadStatus(Integer downloadStatus) {
        // The status is read through IntUtils.valueOrZero. A status matching none of the three
        // codes clears the text but leaves the colour from the previous bind.
        int status = IntUtils.valueOrZero(downloadStatus);
        if (772 == status) {
            statusView.setTextColor(ResourceUtils.getColor(R.color.color_67d08f));
            statusView.setText("下载中");
        } else if (1024 == status) {
            statusView.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            statusView.setText("已下载");
        } else if (771 == status) {
            statusView.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            statusView.setText("等待中");
        } else {
            statusView.setText(null);
        }
    }

    /**
     * Shows the button and replaces its listener on each call. The current item gets the playing
     * drawable and posts a TagEvent, and any other item gets the gray drawable and posts a
     * ReplyEvent. Both events carry speechId and this item's id.
     */
    private void updatePlayButton(boolean isCurrentItem, final String itemId) {
        playButton.setVisibility(View.VISIBLE);
        if (isCurrentItem) {
            playButton.setImageResource(R.drawable.playing_red);
            playButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int v, View view) {
                    RxBus.post(new TagEvent(speechId, itemId));
                }
            });
        } else {
            playButton.setImageResource(R.drawable.play_gray);
            playButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int v, View view) {
                    RxBus.post(new ReplyEvent(speechId, itemId));
                }
            });
        }
    }

    private void loadCover(String url) {
        ImageLoader.getInstance().displayImage(url, cover, placeholderOptions);
    }

    private void setRespondents(String name, String title) {
        // A null nickname or an empty title is left out of the text, so "Name" shows without a
        // separator. The text can hold emphasis tags and is set as HTML.
        String respondent = (name == null ? "" : name) + (TextUtils.isEmpty(title) ? "" : " | " + title);
        TextViewHelper.setHtmlText(respondentView, SearchHighlighter.convertEmphasisTags(respondent));
    }

    /**
     * Positive progress is shown as a percentage, with %% writing the literal sign, so 40 gives
     * "已学习 40%". Null, zero or negative values show "未开始学习".
     */
    private void setProgress(Integer progress) {
        if (progress != null && progress > 0) {
            participantsView.setText(String.format(Locale.getDefault(), "已学习 %d%%", progress));
        } else {
            participantsView.setText("未开始学习");
        }
    }

    private void setTitle(String title) {
        titleView.setText(HtmlUtils.fromHtml(SearchHighlighter.convertEmphasisTags(title)));
    }

    /**
     * With a non-empty id, the row records an exposure when a tracker is given, and clicking the
     * container opens the item detail screen. A null or empty id removes the container's listener,
     * so a reused row cannot open the previous item.
     */
    private void bindClickAction(final String itemId, final String source, final Integer sourceId, final String recentCoterieName, ReferrerTracker referrerTracker) {
        if (!TextUtils.isEmpty(itemId)) {
            if (null != referrerTracker)
                ExposureEvents.trackView(itemView, referrerTracker);
            container.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int v, View view) {
                    SpeechDetailFragment.newInstance(itemId, source, sourceId, recentCoterieName).postEventWithoutContext();
                }
            });
        } else {
            container.setOnClickListener(null);
        }
    }
}
