package com.veltadex.fanta.feature.discoverypeople.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.event.MiniProgramEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.discoverypeople.model.MiniprogramEntry;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The position is fixed at construction and is handed to the mini program launch on every click.
 */
public final class MiniProgramViewHolder extends BaseRecyclerHolder {

    private final int position;

    private final ImageView miniProgramImage;

    private final DisplayImageOptions placeholderOptions;

    public MiniProgramViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;
        miniProgramImage = (ImageView) findView(R.id.image_view_miniprogram);
        placeholderOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_1125_435);
    }

    public void bind(@NonNull final MiniprogramEntry entry) {
        // 加载图片
        String imageUrl = entry.getImageUrl();
        // An empty URL shows the same placeholder drawable given to plainOptions, so a reused item
        // drops its old image.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, miniProgramImage, placeholderOptions);
        } else {
            miniProgramImage.setImageResource(R.drawable.image_place_holder_1125_435);
        }
        // item点击
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                String originId = entry.getOriginId();
                String path = entry.getPath();
                // Without an origin id, a click does nothing and is not tracked. The path is
                // passed on as it is, even when empty.
                if (!TextUtils.isEmpty(originId)) {
                    WeixinHelper.getInstance().launchMiniProgram(position, originId, path);
                    // 埋点
                    MiniProgramEvents.trackClick("ask");
                }
            }
        });
    }

}
