/*
 * Shows one on/off settings row and turns a tap on its radio image into a SWITCH_ITEM
 * SettingChangedEvent on the RxBus. The holder never flips the selection itself. Binding the WiFi
 * auto-download row also posts a ClearCacheBlankEvent once, guarded by a persisted flag in
 * SharedPrefs.
 */
package com.veltadex.fanta.feature.me.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.me.model.event.ClearCacheBlankEvent;
import com.veltadex.fanta.feature.me.model.event.SettingChangedEvent;

public class SwitchItemViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;
    private final ImageView radioButtonView;
    private final TextView descriptionView;
    private final int settingType;

    public SwitchItemViewHolder(View itemView, int settingType) {
        super(itemView);
        this.settingType = settingType;

        titleView = (TextView) findView(R.id.text_view_title);
        radioButtonView = (ImageView) findView(R.id.image_view_radio_button);
        descriptionView = (TextView) findView(R.id.text_view_settings_description);
    }

    public void bind(String title, final boolean selected, final SettingChangedEvent.SwitchItemType switchItemType, String description) {
        titleView.setText(title);

        radioButtonView.setSelected(selected);
        radioButtonView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int vId, View v) {
                // The event carries the selected value captured at bind time, not the view's
                // current state, so a new state is reported only after the row is bound again.
                RxBus.post(new SettingChangedEvent(settingType, SettingChangedEvent.SettingsType.SWITCH_ITEM, switchItemType, selected));
            }
        });

        descriptionView.setText(description);

        // Only the first time the wifi auto-download item is shown
        if (switchItemType.equals(SettingChangedEvent.SwitchItemType.WIFI_AUTO_DOWNLOAD) &&
                SharedPrefs.getInstance().getBoolean("is_first_set_wifi_auto_download", true)) {
            // The flag reads true when it was never stored. It is written false before the event
            // is posted, so later binds skip this block. switchItemType must be non-null because
            // equals is called on it.
            SharedPrefs.getInstance().putBoolean("is_first_set_wifi_auto_download", false);
            RxBus.post(new ClearCacheBlankEvent());
        }

    }


}
