/*
 * Binds one folder row: the first image as thumbnail, the last path segment as the name, the image
 * count, and a marker shown only when this folder is the selected one. Tapping the row posts a
 * FolderPageRequest with the constructor's position and the folder path to the RxBus. Views and
 * loader options are looked up once in the constructor and reused by every bind.
 */
package com.veltadex.fanta.feature.imageviewer.view.viewholder;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.imageviewer.controller.params.FolderPageRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class FolderViewHolder extends BaseRecyclerHolder {

    private final int position;
    private final ImageView folderImage;
    private final TextView folderName;
    private final TextView imageCount;
    private final ImageView selectedIcon;
    private final DisplayImageOptions displayOptions;

    public FolderViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;
        folderImage = (ImageView) findView(R.id.image_view_folder_image);
        folderName = (TextView) findView(R.id.text_view_folder_name);
        imageCount = (TextView) findView(R.id.text_view_folder_image_count);
        selectedIcon = (ImageView) findView(R.id.image_view_folder_selected);
        displayOptions = ImageUtils.rgb565Options(R.drawable.image_place_holder_306_306, true);
    }

    /**
     * @param folderPath   目录名称
     * @param selectedPath 已选的目录名称
     * @param images       目录里面的图片uri列表
     */
    public void bind(@NonNull final String folderPath, @NonNull final String selectedPath,
                     @NonNull final ArrayList<Uri> images) {
        // images must hold at least one Uri, because the thumbnail always comes from index 0 and
        // an empty list throws here.
        ImageLoader.getInstance().displayImage(images.get(0).toString(), folderImage, displayOptions);
        folderName.setText(TextUtil.getLastSegment(folderPath));
        imageCount.setText(String.valueOf(images.size()));
        // The full paths are compared with equals, so /a/DCIM and /b/DCIM stay distinct even
        // though both display as DCIM.
        selectedIcon.setVisibility(folderPath.equals(selectedPath) ? View.VISIBLE : View.GONE);

        // Each bind sets a fresh listener that replaces the previous one, so the posted path
        // always matches the current binding.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                RxBus.post(new FolderPageRequest(position, folderPath));
            }
        });
    }
}
