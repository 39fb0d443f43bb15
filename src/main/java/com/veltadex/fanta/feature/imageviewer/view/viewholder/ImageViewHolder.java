/*
 * Binds one image cell. It loads the thumbnail and shows a checkbox whose state mirrors whether
 * the Uri is in the selected list. Tapping the checkbox toggles it and posts an ImageUpdate unless
 * the limit is reached. Tapping the image posts an ImagePickerConfig with the position and the Uri
 * string. The selected list is only read here, and any changes to it happen where the bus events
 * are handled.
 */
package com.veltadex.fanta.feature.imageviewer.view.viewholder;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.ImagePickerConfig;
import com.veltadex.fanta.feature.imageviewer.controller.params.ImageUpdate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public final class ImageViewHolder extends BaseRecyclerHolder {

    private final int position;
    private final ImageView image;
    private final ImageView checkBox;
    private final DisplayImageOptions displayOptions;

    public ImageViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;
        image = (ImageView) itemView.findViewById(R.id.image_view_image);
        checkBox = (ImageView) itemView.findViewById(R.id.image_view_checkout_box);
        // Decodes with RGB_565 and subsamples by an integer factor. The same placeholder shows
        // while loading, for an empty Uri and on failure, and results are cached in memory and on
        // disk.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.drawable.image_place_holder_306_306)
                .showImageForEmptyUri(R.drawable.image_place_holder_306_306)
                .showImageOnFail(R.drawable.image_place_holder_306_306)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * @param uri      当前图片uri
     * @param selected 已选列表
     * @param max      最大选择数量
     */
    public void bind(@NonNull final Uri uri, @NonNull final ArrayList<Uri> selected, final int max) {
        try {
            // The Uri string is percent-decoded before loading, so an encoded %20 reaches the
            // loader as a space. An OutOfMemoryError thrown synchronously here is swallowed so the
            // checkbox wiring still runs.
            ImageLoader.getInstance().displayImage(Uri.decode(uri.toString()), image, displayOptions);
        } catch (OutOfMemoryError e) {
            //捕获异常，避免报错
        }

        checkBox.setVisibility(View.VISIBLE);
        if (selected.contains(uri)) {
            checkBox.setSelected(true);
        } else {
            checkBox.setSelected(false);
        }
        checkBox.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // 不是已经选中的，再选择的时候判断是否已经达到最大值
                if (!checkBox.isSelected() && selected.size() >= max) {
                    Toast.makeText(itemView.getContext(), "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    checkBox.setSelected(!checkBox.isSelected());
                    RxBus.post(new ImageUpdate(position, uri, false));
                }
            }
        });

        image.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                RxBus.post(new ImagePickerConfig(position, uri.toString()));
            }
        });
    }
}
