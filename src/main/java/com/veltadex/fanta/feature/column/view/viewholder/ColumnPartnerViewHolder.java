/*
 * Shows a single partner avatar, loaded through the shared ImageLoader with options built once per
 * holder.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;

import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ColumnPartnerViewHolder extends BaseRecyclerHolder {


    private final AvatarView partnerAvatar;

    private final DisplayImageOptions avatarOptions;

    public ColumnPartnerViewHolder(View itemView) {
        super(itemView);
        partnerAvatar = (AvatarView) findView(R.id.partner_avatar);
        avatarOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(27F) / 2);
    }

    /**
     * The partner is dereferenced directly, so callers must pass a non-null account. The same
     * account is handed to setAssistantInfo.
     */
    public void bindPartnerAvatar(UserAccount partner) {
        ImageLoader.getInstance().displayImage(partner.getAvatar(), partnerAvatar, avatarOptions);
        partnerAvatar.setAssistantInfo(partner);
    }
}
