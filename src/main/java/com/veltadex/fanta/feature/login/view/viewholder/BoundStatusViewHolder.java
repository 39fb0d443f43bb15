/*
 * Shows the already-bound state of a payout account: a background image per type and a "已绑定…"
 * label. For "alipay" only, it also shows a modify link, and a click on it creates a new
 * BindAlipayFragment and calls postEventWithoutContext on it.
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

public final class BoundStatusViewHolder extends BaseRecyclerHolder {

    private final ImageView boundBackground;

    private final TextView boundText;

    private final TextView modifyBoundText;

    public BoundStatusViewHolder(final View itemView) {
        super(itemView);
        this.boundBackground = (ImageView) findView(R.id.image_view_bound_bg);
        this.boundText = (TextView) findView(R.id.text_view_bound);
        this.modifyBoundText = (TextView) findView(R.id.text_view_modify_bound);
    }

    public void bind(final @NonNull String boundType) {
        // Left null for an unknown type, so setImageDrawable(null) at the end clears the image,
        // while the label and link visibility keep their values from the previous bind on this
        // recycled holder.
        Drawable drawable = null;
        if (TextUtils.equals(boundType, "weixin")) {
            drawable = ResourceUtils.getDrawable(R.drawable.bg_bound_wechat);
            this.boundText.setText("已绑定微信");
            // Hidden explicitly because a recycled holder may last have shown an alipay row with
            // the link visible.
            this.modifyBoundText.setVisibility(View.GONE);
        } else if (TextUtils.equals(boundType, "alipay")) {
            drawable = ResourceUtils.getDrawable(R.drawable.bg_bound_alipay);
            this.boundText.setText("已绑定支付宝");
            this.modifyBoundText.setVisibility(View.VISIBLE);
            // The listener is attached only in this branch; a weixin row hides the link, so a
            // listener left from an earlier alipay bind cannot be clicked.
            this.modifyBoundText.setOnClickListener(new GKOnClickListener() {

                @Override
                protected void onClicked(final int pos,
                                         final View view) {
                    BindAlipayFragment.newInstance(false).postEventWithoutContext();
                }
            });
        }
        // 刷新视图
        this.boundBackground.setImageDrawable(drawable);
    }

}
