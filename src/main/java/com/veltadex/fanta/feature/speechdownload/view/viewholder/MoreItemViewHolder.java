/*
 * Binds the "more" row of a downloaded list: bind() writes the total into a string resource
 * pattern and makes a tap open AllDownloadedItemFragment by posting it as an event.
 */
package com.veltadex.fanta.feature.speechdownload.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.speechdownload.view.fragment.AllDownloadedItemFragment;

import java.util.Locale;

public final class MoreItemViewHolder extends BaseRecyclerHolder {
    
    private final TextView moreText;
    
    public MoreItemViewHolder(View view) {
        super(view);
        this.moreText = (TextView) findView(R.id.tv_more);
    }
    
    public void bind(int total) {
        // The resource string is the format pattern, applied with the default locale, so it needs
        // an integer placeholder to take total.
        moreText.setText(String.format(Locale.getDefault(), ResourceUtils.getString(R.string.more_downloaded_item), total));
        moreText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int widgetId, View widget) {
                AllDownloadedItemFragment.newInstance().postEventWithoutContext();
            }
        });
    }
}
