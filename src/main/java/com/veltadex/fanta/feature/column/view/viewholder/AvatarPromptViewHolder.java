/*
 * Binds one list row that shows an avatar image beside a text prompt. The constructor looks up
 * both views and builds the image options once. bind then loads the URL through the shared
 * ImageLoader, hands the avatar view a newly built account flagged as presenter, and sets the
 * prompt text.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用来显示头像引导口号的
 */

public final class AvatarPromptViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;

    private final TextView promptView;

    private final DisplayImageOptions avatarOptions;

    public AvatarPromptViewHolder(View itemView) {
        super(itemView);
        this.avatarView = findView(R.id.avatar);
        this.promptView = findView(R.id.prompt);
        // The argument is half of 44dp converted to pixels. It is computed once per holder and
        // reused for every bind.
        avatarOptions = ImageUtils.defaultAvatarOptions(
                ScreenUtils.dpToPx(44.0F) / 2
        );
    }

    public void bind(String avatarUrl, String prompt) {
        ImageLoader.getInstance().displayImage(
                avatarUrl,
                avatarView,
                avatarOptions
        );
        // A fresh account with only the presenter flag set is passed on each bind. The assistant
        // info is therefore the same for every row and carries nothing from avatarUrl.
        UserAccount userAccount = new UserAccount();
        userAccount.setPresenter(true);
        avatarView.setAssistantInfo(userAccount);
        promptView.setText(prompt);
    }
}
