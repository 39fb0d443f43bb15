/*
 * One push-setting row, made of a description and a switch image whose selected state means
 * enabled, the inverse of isDisabled. A tap flips the switch locally and posts a PushSettingEvent
 * with the row's fixed position, the model key and the new disabled value.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.column.model.PushSettingModel;
import com.veltadex.fanta.feature.column.model.event.PushSettingEvent;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.format.EventBus;

public class ToggleViewHolder extends BaseRecyclerHolder {

    private final TextView descriptionView;
    private final ImageView switchView;

    private final int position;

    public ToggleViewHolder(final View itemView, final int position) {
        super(itemView);
        this.position = position;
        this.descriptionView = (TextView) findView(R.id.tv_description);
        this.switchView = (ImageView) findView(R.id.iv_switch);
    }

    public void bind(final PushSettingModel model) {
        descriptionView.setText(model.getDescription());
        // Selected means enabled, so a disabled model shows the switch unselected.
        switchView.setSelected(!model.isDisabled());
        switchView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The flip happens before the event is built, so the event carries the new state:
                // selected true becomes false, and the event reports disabled true. The model
                // itself is not changed here.
                switchView.setSelected(!switchView.isSelected());
                final PushSettingEvent event = new PushSettingEvent(position, model.getKey(), !switchView.isSelected());
                EventBus.post(event);
            }
        });
    }
}
