/*
 * Fills one text row with a description built from the R.string.bound_description template, naming
 * the bound account as 微信 for "weixin" or 支付宝 for "alipay".
 */
package com.veltadex.fanta.feature.login.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

import java.util.Locale;

public final class BoundDescriptionViewHolder extends BaseRecyclerHolder {

    private final TextView descriptionText;

    public BoundDescriptionViewHolder(final View itemView) {
        super(itemView);
        this.descriptionText = (TextView) findView(R.id.text_view_text);
    }

    public void bind(final @NonNull String boundType) {
        // 获取备注
        String boundRemark = null;
        // Any other type leaves boundRemark null, and that null is still passed to String.format
        // as the first argument; a literal "%" is passed as the second.
        if (TextUtils.equals(boundType, "weixin")) {
            boundRemark = "微信";
        } else if (TextUtils.equals(boundType, "alipay")) {
            boundRemark = "支付宝";
        }
        // 设置文字
        this.descriptionText.setText(
                String.format(Locale.getDefault(),
                        ResourceUtils.getString(R.string.bound_description),
                        boundRemark,
                        "%"));
    }
}
