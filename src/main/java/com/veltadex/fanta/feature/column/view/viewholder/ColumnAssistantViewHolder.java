/*
 * Fills one member row of a column's assistant list from a ColumnMember: avatar, nickname, a
 * colored role label, and a title and description that are hidden when empty. The role label
 * checks presenter first, then guest, and otherwise falls back to the caller-supplied default
 * text. Each role gets its own background.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.ColumnMember;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ColumnAssistantViewHolder extends com.veltadex.fanta.common.view.holder.BaseRecyclerHolder {

    /**
     * 显示选项
     */
    private final DisplayImageOptions avatarOptions;

    /**
     * 头像
     */
    private final AvatarView avatarView;

    /**
     * 昵称
     */
    private final TextView nicknameView;

    /**
     * 标签
     */
    private final TextView respondentLabel;

    /**
     * 标题
     */
    private final TextView titleView;

    /**
     * 描述
     */
    private final TextView describeView;

    public ColumnAssistantViewHolder(View itemView) {
        super(itemView);

        // 初始化
        avatarView = (AvatarView) findView(R.id.partner_avatar);
        nicknameView = (TextView) findView(R.id.nickname);
        respondentLabel = (TextView) findView(R.id.respondent_label);
        titleView = (TextView) findView(R.id.title);
        describeView = (TextView) findView(R.id.describe);

        // The rounding radius is half the avatar dimension from resources, rounded down by integer
        // division.
        avatarOptions = ImageUtils.defaultAvatarOptions(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.column_assistant_list_avatar_size) / 2);
    }

    public void bind(ColumnMember item, String defaultAssistant) {
        // A null item returns before touching any view, so a recycled holder keeps the previous
        // member's content.
        if (item == null) {
            return;
        }
        // The account is used without a null check, so every member passed in must carry one.
        UserAccount account = item.getAccount();
        ImageLoader.getInstance().displayImage(account.getAvatar(), avatarView, avatarOptions);
        avatarView.setUserInfo(account);
        nicknameView.setText(TextUtil.removeWhitespace(account.getNickname()));
        // The presenter check comes first, so an account flagged as both presenter and guest gets
        // the presenter label.
        if (BooleanUtils.valueOrFalse(account.getPresenter())) {
            respondentLabel.setBackgroundResource(R.drawable.rectangle_f85f48_2);
            respondentLabel.setText(com.veltadex.fanta.common.util.ResourceUtils.getValue(R.string.assistant_list_presenter_label));
        } else if (BooleanUtils.valueOrFalse(account.getGuest())) {
            respondentLabel.setBackgroundResource(R.drawable.rectangle_f0b900_2);
            respondentLabel.setText(com.veltadex.fanta.common.util.ResourceUtils.getValue(R.string.assistant_list_guest_label));
        } else {
            // Members that are neither presenter nor guest show the text passed in by the caller,
            // on the third background.
            respondentLabel.setBackgroundResource(R.drawable.rectangle_999999_2);
            respondentLabel.setText(defaultAssistant);
        }
        String title = account.getTitle();
        // Visibility is set on both branches, so a recycled row that hid the title shows it again
        // when the next member has one; the description below works the same way.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(TextUtil.removeWhitespace(title));
        }
        String desc = item.getDescription();
        if (TextUtils.isEmpty(desc)) {
            describeView.setVisibility(View.GONE);
        } else {
            describeView.setVisibility(View.VISIBLE);
            describeView.setText(TextUtil.removeWhitespace(desc));
        }
    }

}
