/*
 * Binds an album row of downloaded items: a cover image, a title and an info line built from
 * formatted count strings. The cover is loaded through Universal Image Loader with a placeholder
 * option built once per holder. A tap opens SpeechDetailFragment when getCount() is 1000 and
 * UnitDownloadedItemFragment otherwise, passing the album's uuid, title, count and author.
 */
package com.veltadex.fanta.feature.speechdownload.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadAlbum;
import com.veltadex.fanta.feature.speechdownload.view.fragment.UnitDownloadedItemFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public final class UnitItemViewHolder extends BaseRecyclerHolder {
    
    private final ImageView coverImage;
    private final TextView titleText;
    private final TextView infoText;
    private final DisplayImageOptions placeholderOptions;
    
    public UnitItemViewHolder(View view) {
        super(view);
        this.coverImage = (ImageView) view.findViewById(R.id.iv_img);
        this.titleText = (TextView) view.findViewById(R.id.tv_title);
        this.infoText = (TextView) view.findViewById(R.id.tv_info);
        // Built once in the constructor and reused on every bind of this holder.
        this.placeholderOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_204_204);
    }
    
    public void bind(final SpeechDownloadAlbum album) {
        ImageLoader.getInstance().displayImage(album.getImageUrl(), coverImage, placeholderOptions);
        titleText.setText(album.getTitle());
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(Locale.getDefault(), ResourceUtils.getString(R.string.downloaded_unit_info_item_count), album.getTotalSize()));
        // getDownloadedSize() is cast to int and used as the unplayed count. Only a positive value
        // adds the second clause after a full-width comma, so 10 items and 0 unplayed give just
        // the item count, while 3 unplayed append the unplayed text.
        int unplayed = (int) album.getDownloadedSize();
        if (unplayed > 0) {
            builder.append("，");
            builder.append(String.format(Locale.getDefault(), ResourceUtils.getString(R.string.downloaded_unit_info_un_played_count), unplayed));
        }
        infoText.setText(builder.toString());
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int widgetId, View widget) {
                // With a count of exactly 1000 the author value is the first argument to
                // SpeechDetailFragment; any other count opens the unit list and passes the count
                // along unchanged.
                if (1000 == album.getCount()) {
                    SpeechDetailFragment.newInstance(album.getAuthor(), null, null, null, null).postEventWithoutContext();
                } else {
                    UnitDownloadedItemFragment.newInstance(album.getUuid(), album.getTitle(), album.getCount(), album.getAuthor()).postEventWithoutContext();
                }
            }
        });
    }
}
