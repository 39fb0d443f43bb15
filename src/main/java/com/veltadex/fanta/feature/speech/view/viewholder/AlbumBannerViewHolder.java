/*
 * Binds a banner row that shows up to two albums side by side, taken from the first two entries of
 * a list. Each shown cover is loaded with one shared placeholder option, registered for exposure
 * tracking, and given a click that posts the album detail fragment with a slot index. Each row
 * holds two slots, so slot indexes come from the row position times two.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.veltadex.api.model4.Album;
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

public final class AlbumBannerViewHolder extends BaseRecyclerHolder {

    private final ImageView leftImageView;
    private final ImageView rightImageView;
    /**
     * Built once per holder and reused for both cover loads in every bind.
     */
    private final DisplayImageOptions placeholderOptions;

    public AlbumBannerViewHolder(View itemView) {
        super(itemView);
        leftImageView = findView(R.id.iv_img_left);
        rightImageView = findView(R.id.iv_img_right);
        placeholderOptions = ImageUtils.plainOptions(R.drawable.xiaojiangdefault);
    }

    /**
     * albums must hold at least one entry, because get(0) runs unconditionally, and entries past
     * the second are ignored; position is the row index, not a slot index.
     */
    public void bind(List<Album> albums, final int position, ReferrerTracker tracker) {

        final Album leftAlbum = albums.get(0);
        ImageLoader.getInstance().displayImage(leftAlbum.getImage(), leftImageView, placeholderOptions);
        ExposureEvents.trackView(leftImageView, tracker);
        leftImageView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Left slot index is position * 2, so row 3 reports slot 6.
                SpeechAlbumDetailFragment.newInstance(leftAlbum.getId(), "speech_top_banner",
                        position * 2, null).postEventWithoutContext();
            }
        });

        if (albums.size() > 1) {
            final Album rightAlbum = albums.get(1);
            ImageLoader.getInstance().displayImage(rightAlbum.getImage(), rightImageView, placeholderOptions);
            ExposureEvents.trackView(rightImageView, tracker);
            rightImageView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    // Right slot index is position * 2 + 1, so row 3 reports slot 7.
                    SpeechAlbumDetailFragment.newInstance(rightAlbum.getId(), "speech_top_banner",
                            position * 2 + 1, null).postEventWithoutContext();
                }
            });
            rightImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the right slot's space in the layout, and the
            // listener is cleared so a recycled holder cannot open the album from an earlier bind.
            rightImageView.setVisibility(View.INVISIBLE);
            rightImageView.setOnClickListener(null);
        }

    }

}
