package com.veltadex.fanta.feature.discoverypeople.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

/**
 * Hot master view holder used on the people tab
 *
 */
public final class HotMasterViewHolder extends BaseRecyclerHolder {

    /**
     * The title text is fixed, so it is set once here and this holder needs no bind step.
     */
    public HotMasterViewHolder(View itemView) {
        super(itemView);
        TextView title = (TextView) findView(R.id.text_view_hot_master);
        title.setText("热门专家");
    }

}
