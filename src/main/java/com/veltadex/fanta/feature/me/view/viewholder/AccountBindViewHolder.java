/*
 * Fills the account row of the delete-account screen with the avatar, the nickname and up to two
 * labels naming the bound sign-in methods. The verified badge and binding state come from the
 * AccountManager singleton, not from the profile passed to bind.
 */
package com.veltadex.fanta.feature.me.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.net.api.model.UserProfile;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 绑定账号
 */
public final class AccountBindViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;
    private final TextView nameView;
    private final TextView bindMobileView;
    private final TextView bindWechatView;

    public AccountBindViewHolder(View itemView) {
        super(itemView);
        avatarView = (AvatarView) findView(R.id.image_view_avatar);
        nameView = (TextView) findView(R.id.text_view_name);
        bindMobileView = (TextView) findView(R.id.text_view_bind_1);
        bindWechatView = (TextView) findView(R.id.text_view_bind_2);
    }

    public void bind(@NonNull UserProfile user) {
        // The verified badge follows the logged-in account in AccountManager, not any field of the
        // user argument.
        boolean isVerified = AccountManager.getInstance().getAccount().isVerified();
        avatarView.setIsVerified(isVerified);
        // The default avatar options receive half of the fanta_avatar_delete_account dimension, in
        // pixels.
        ImageLoader.getInstance().displayImage(user.getAvatar(), avatarView,
                ImageUtils.defaultAvatarOptions(GlobalState.appContext
                        .getResources().getDimensionPixelSize(R.dimen.fanta_avatar_delete_account) / 2));
        nameView.setText(user.getNickname());

        // The mobile flag is read from hasNoPassword() and the WeChat flag from hasBoundAccount().
        final boolean bindWechat = AccountManager.getInstance().hasBoundAccount();
        final boolean bindMobile = AccountManager.getInstance().hasNoPassword();
        // The first label is filled before the second, so one bound method always lands in
        // bindMobileView whatever its kind; e.g. WeChat alone shows "已绑定微信" there and hides the
        // second label.
        if (!bindWechat && bindMobile) { // 只绑定了手机号
            bindMobileView.setVisibility(View.VISIBLE);
            bindMobileView.setText("已绑定手机号");
            bindWechatView.setVisibility(View.GONE);
        } else if (!bindMobile && bindWechat) { // 只绑定微信
            bindMobileView.setVisibility(View.VISIBLE);
            bindMobileView.setText("已绑定微信");
            bindWechatView.setVisibility(View.GONE);
        } else if (bindMobile && bindWechat) { // 两种方式都绑定
            // With both bound, the first label shows WeChat and the second shows mobile, the
            // reverse of the field names.
            bindMobileView.setVisibility(View.VISIBLE);
            bindMobileView.setText("已绑定微信");
            bindWechatView.setVisibility(View.VISIBLE);
            bindWechatView.setText("已绑定手机号");

        } else { // 都没有绑定
            // Both labels are hidden explicitly so a recycled holder drops labels left from an
            // earlier bind.
            bindMobileView.setVisibility(View.GONE);
            bindWechatView.setVisibility(View.GONE);
        }
    }
}
