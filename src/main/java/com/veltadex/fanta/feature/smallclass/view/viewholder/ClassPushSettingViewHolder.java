/*
 * Binds one push-setting row: the checkbox shows the setting's text and is checked when the
 * setting is not off, and a user toggle posts a PushSettingRequest on RxBus with the
 * constructor-time position, the setting id and the new checked state.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.smallclass.model.PushSetting;
import com.veltadex.fanta.feature.smallclass.model2.PushSettingRequest;

public final class ClassPushSettingViewHolder extends BaseRecyclerHolder {

    private final int position;

    private final CheckBox checkBox;

    public ClassPushSettingViewHolder(View itemView, int position) {
        super(itemView);

        this.position = position;

        this.checkBox = findView(R.id.cb_push_setting);
    }

    public void bind(@NonNull PushSetting pushSetting) {
        checkBox.setText(pushSetting.getText());
        // The listener is removed before setChecked so that restoring the saved state on a reused
        // holder does not post a request.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(!pushSetting.isOff());

        // The id is copied into a final local so the listener keeps the setting it was bound with.
        final int settingId = pushSetting.getId();
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                RxBus.post(new PushSettingRequest(position, settingId, b));
            }
        });
    }

}
