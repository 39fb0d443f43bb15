/*
 * A section header row: its colours, icon and gradient cover are set once in the constructor, and
 * bind only swaps the two texts, so one holder can show any pair of title and subtitle.
 */
package com.veltadex.fanta.feature.novicewelfare.view.viewholder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class WelfareTitleViewHolder extends BaseRecyclerHolder {

    private final TextView titleText;
    private final TextView subtitleText;

    @SuppressLint("ResourceAsColor")
    public WelfareTitleViewHolder(View itemView) {
        super(itemView);

        ImageView iconImage = findView(R.id.image_view_icon);
        ImageView coverImage = findView(R.id.image_view_cover);
        titleText = findView(R.id.text_view_title);
        subtitleText = findView(R.id.text_view_subtitle_description);

        itemView.setBackgroundColor(ResourceUtils.getColor(R.color.color_fffbf6));
        coverImage.setImageResource(R.drawable.gradient_90_00fffbf6_fffffbf6);
        iconImage.setImageResource(R.drawable.icon_freshman_red);
        titleText.setTextColor(ResourceUtils.getColor(R.color.color_ff5b5b));
    }

    /**
     * Both texts are replaced on every call, and passing null to TextView.setText clears that
     * view.
     */
    public void bind(String title, String subtitle) {
        titleText.setText(title);
        subtitleText.setText(subtitle);
    }
}
