/*
 * Turns a recycler row into a bind button for a payout account type. For "weixin" or "alipay",
 * bind sets the label, the gradient background, a left icon and a click handler on the background
 * image. A click creates a new fragment and calls postEventWithoutContext on it:
 * SettlementSettingsFragment for "weixin", BindAlipayFragment for "alipay". The constructor only
 * looks up the views, so bind must run before the row shows anything.
 */
package com.veltadex.fanta.feature.login.view.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.login.view.fragment.BindAlipayFragment;
import com.veltadex.fanta.feature.login.view.fragment.SettlementSettingsFragment;

public final class BindingButtonViewHolder extends BaseRecyclerHolder {

    private final TextView bindingText;

    private final ImageView backgroundView;

    public BindingButtonViewHolder(final View itemView) {
        super(itemView);
        this.bindingText = (TextView) findView(R.id.text_view_binding);
        this.backgroundView = (ImageView) findView(R.id.image_view_background);
    }

    public void bind(final @NonNull String boundType) {
        // Stays null for any other type, which skips the icon step below. The label, background
        // and listener then keep whatever an earlier bind set on this recycled holder.
        Drawable drawable = null;
        if (TextUtils.equals(boundType, "weixin")) {
            // 设置按钮文字，背景，点击事件
            this.bindingText.setText("绑定微信");
            this.backgroundView.setBackground(ResourceUtils.getDrawable(R.drawable.rectangle_gradient_28dbb2_6ee44a_48dp));
            drawable = ResourceUtils.getDrawable(R.drawable.icon_binding_wechat);
            // Clicks are caught on the background image rather than on the label, and each click
            // builds a fresh fragment instance.
            this.backgroundView.setOnClickListener(new GKOnClickListener() {

                @Override
                protected void onClicked(final int pos,
                                         final View view) {
                    SettlementSettingsFragment.newInstance().postEventWithoutContext();
                }
            });
        } else if (TextUtils.equals(boundType, "alipay")) {
            // 设置按钮文字，背景，点击事件
            this.bindingText.setText("绑定支付宝");
            this.backgroundView.setBackground(ResourceUtils.getDrawable(R.drawable.rectangle_gradient_45afff_9fb5fe_48dp));
            drawable = ResourceUtils.getDrawable(R.drawable.icon_binding_alipay);
            this.backgroundView.setOnClickListener(new GKOnClickListener() {

                @Override
                protected void onClicked(final int pos,
                                         final View view) {
                    BindAlipayFragment.newInstance(false).postEventWithoutContext();
                }
            });
        }
        // 修改左边的图标
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; with empty bounds the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.bindingText.setCompoundDrawables(drawable, null, null, null);
        }
    }

}
