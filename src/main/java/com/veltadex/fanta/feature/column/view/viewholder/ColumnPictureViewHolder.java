/*
 * Shows one picture cell in two modes. bindPictures displays a remote image as a thumbnail with
 * the delete icon hidden; a tap posts an ImagePickerConfig carrying the whole list as Uris and the
 * tapped image's index. bindPicture displays a local Uri with a visible delete icon that posts a
 * LinkEvent, and a tap posts an ImagePickerConfig with the given position. Both send their actions
 * through RxBus, tagged with the column id given at construction.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.LinkEvent;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.ImagePickerConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ColumnPictureViewHolder extends BaseRecyclerHolder {

    /**
     * Copied into every event this holder posts.
     */
    private final int columnId;
    private final ReferrerTracker referrerTracker;

    private final ImageView pictureView;
    private final ImageView deleteView;

    private final DisplayImageOptions placeHolderOptions;

    public ColumnPictureViewHolder(View itemView, int columnId, ReferrerTracker referrerTracker) {
        super(itemView);
        this.columnId = columnId;
        this.referrerTracker = referrerTracker;
        pictureView = findView(R.id.image_view_picture);
        deleteView = findView(R.id.image_view_delete);
        // One options object is built per holder and reused for every image load.
        placeHolderOptions = ImageUtils.rgb565Options(R.drawable.image_place_holder_306_306, true);
        // Both views are registered for exposure tracking once here; bindPicture registers
        // deleteView again on each bind.
        ExposureEvents.trackView(deleteView, referrerTracker);
        ExposureEvents.trackView(pictureView, referrerTracker);
    }

    public void bindPictures(final List<String> pictures, final String pictureUrl) {
        deleteView.setVisibility(View.GONE);
        // The try around the load swallows OutOfMemoryError, so a failed start leaves the view as
        // it was and bind goes on to set the click listener.
        try {
            // request a thumbnail scaled to 300px width
            ImageLoader.getInstance().displayImage(pictureUrl + "?imageView2/0/w/300", pictureView, placeHolderOptions);
        } catch (OutOfMemoryError ignored) {
        }
        pictureView.setOnClickListener(new GKOnClickListener() {

            @Override
            protected void onClicked(int i, View v) {
                // The Uri list is rebuilt on every tap from the captured pictures list, so it
                // reflects that list's contents at click time.
                ArrayList<Uri> uriList = new ArrayList<>();
                for (String item : pictures) {
                    uriList.add(Uri.parse(item));
                }

                String url = pictureUrl;
                // indexOf gives the first matching entry, or -1 when pictureUrl is not in the
                // list; either value is passed on unchanged.
                int startPosition = pictures.indexOf(url);

                ImagePickerConfig config = new ImagePickerConfig(columnId, url, uriList, startPosition);
                RxBus.post(config);
            }
        });
    }

    public void bindPicture(@NonNull final Uri picDetail, final int position) {

        deleteView.setVisibility(View.VISIBLE);
        ExposureEvents.trackView(deleteView, referrerTracker);
        deleteView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View v) {
                RxBus.post(new LinkEvent(columnId, picDetail));
            }
        });

        try {
            // The Uri string is decoded before loading, so percent-escaped characters reach the
            // loader in plain form.
            ImageLoader.getInstance().displayImage(Uri.decode(picDetail.toString()), pictureView, placeHolderOptions);
        } catch (OutOfMemoryError ignored) {
        }
        pictureView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View v) {
                RxBus.post(new ImagePickerConfig(columnId, position));
            }
        });
    }
}
