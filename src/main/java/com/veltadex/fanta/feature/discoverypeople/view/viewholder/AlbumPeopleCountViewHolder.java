package com.veltadex.fanta.feature.discoverypeople.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

/**
 * Album people count view holder to show total album people count
 *
 */
public final class AlbumPeopleCountViewHolder extends BaseRecyclerHolder {

    private final TextView countView;

    public AlbumPeopleCountViewHolder(View itemView) {
        super(itemView);
        countView = (TextView) findView(R.id.text_view_album_people_total_count);
    }

    public void bindCount(int count) {
        // For example, 12 is shown as "12个答主".
        countView.setText(String.format("%s个答主", count));
    }

}
