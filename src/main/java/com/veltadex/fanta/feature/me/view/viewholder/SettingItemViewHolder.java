/*
 * Shows one settings row with a title and tip text, and routes a tap on the row by matching its
 * title. Most titles open a fragment through postEventWithoutContext. The clear-cache row instead
 * posts a SettingChangedEvent on the RxBus, and the unbound WeChat row starts authorization
 * through WeixinHelper. bind must run after the constructor and runs again whenever the row is
 * reused, replacing the click listener each time.
 */
package com.veltadex.fanta.feature.me.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.login.view.fragment.BindMobileFragment;
import com.veltadex.fanta.feature.login.view.fragment.CheckoutSettingsFragment;
import com.veltadex.fanta.feature.me.model.event.SettingChangedEvent;
import com.veltadex.fanta.feature.me.view.fragment.AboutFragment;
import com.veltadex.fanta.feature.me.view.fragment.ChangeMobileFragment;
import com.veltadex.fanta.feature.me.view.fragment.QuestionAndAnswerSettingsFragment;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;

public final class SettingItemViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;
    private final TextView tipsView;
    private final ImageView arrowView;
    /**
     * Passed unchanged to the WeChat auth request and to the clear-cache event.
     */
    private final int settingType;

    public SettingItemViewHolder(View itemView, int settingType) {
        super(itemView);
        this.settingType = settingType;

        titleView = (TextView) findView(R.id.text_view_title);
        tipsView = (TextView) findView(R.id.text_view_tips);
        arrowView = (ImageView) findView(R.id.image_view_arrow);
    }

    public void bind(@NonNull final String title, final String tips) {
        titleView.setText(title);
        tipsView.setText(tips);

        // The WeChat row hides its arrow when the tip is "已绑定" and shows it for "未绑定". Any other
        // tip leaves the arrow as the view last had it.
        if (TextUtils.equals(title, "绑定微信")) {
            if (TextUtils.equals(tips, "已绑定")) {
                arrowView.setVisibility(View.GONE);
            } else if (TextUtils.equals(tips, "未绑定")) {
                arrowView.setVisibility(View.VISIBLE);
            }
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }

        // The listener captures this bind's title and tips. The checks run top to bottom and the
        // first match wins, so a title that matches none of them does nothing on tap.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int vId, View v) {
                // Titles are compared with localized strings read at tap time, so the title passed
                // to bind must be exactly the resource text.
                if (ResourceUtils.getString(R.string.bind_phone_number).equals(title)) {
                    BindMobileFragment.newInstance("me", null).postEventWithoutContext();
                } else if (ResourceUtils.getString(R.string.modify_phone_number).equals(title)) {
                    ChangeMobileFragment.newInstance(tips).postEventWithoutContext();
                } else if (TextUtils.equals(title, "绑定微信") && TextUtils.equals(tips, "未绑定")) {
                    Toast.makeText(itemView.getContext(), "开始微信授权", Toast.LENGTH_SHORT).show();
                    WeixinHelper.getInstance().requestAuth(settingType);
                } else if (ResourceUtils.getString(R.string.question_and_answer_settings).equals(title)) {
                    QuestionAndAnswerSettingsFragment.newInstance().postEventWithoutContext();
                } else if (ResourceUtils.getString(R.string.checkout_settings).equals(title)) {
                    CheckoutSettingsFragment.newInstance().postEventWithoutContext();
                } else if (ResourceUtils.getString(R.string.clear_cache).equals(title)) {
                    RxBus.post(new SettingChangedEvent(settingType, SettingChangedEvent.SettingsType.CLICK_ITEM, SettingChangedEvent.ClickItemType.CLEAN_CACHE));
                } else if (ResourceUtils.getString(R.string.about).equals(title)) {
                    AboutFragment.newInstance().postEventWithoutContext();
                }
            }
        });
    }

}
