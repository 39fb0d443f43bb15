/*
 * Builds the holder for a logout row. A tap only posts a click event on the RxBus, and the holder
 * performs no logout itself.
 */
package com.veltadex.fanta.feature.me.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.me.model.event.SettingChangedEvent;

public final class LogoutViewHolder extends BaseRecyclerHolder {

    public LogoutViewHolder(View itemView, final int settingType) {
        super(itemView);

        final TextView logoutView = (TextView) findView(R.id.text_view_logout);
        logoutView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int vId, View v) {
                // The event carries the settingType given at construction, so subscribers receive
                // the same value the adapter passed to this holder.
                RxBus.post(new SettingChangedEvent(settingType, SettingChangedEvent.SettingsType.CLICK_ITEM, SettingChangedEvent.ClickItemType.LOGOUT));
            }
        });
    }

}
