/*
 * Renders a row of up to five assistant avatars with a hint line and a "more" indicator. The
 * constructor looks up the views and builds one set of avatar display options from a dimension
 * resource. bindAvatars hides everything, writes the hint from the first account if it is a
 * presenter, shows one avatar per list entry, and shows the indicator when the total passed in is
 * above four.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public class AssistantListViewHolder extends BaseRecyclerHolder {

    private final TextView hintView;
    private final AvatarView avatarView1;
    private final AvatarView avatarView2;
    private final AvatarView avatarView3;
    private final AvatarView avatarView4;
    private final AvatarView avatarView5;
    private final ImageView moreView;

    private final DisplayImageOptions avatarOptions;

    public AssistantListViewHolder(View itemView) {
        super(itemView);
        hintView = findView(R.id.assistant_hint);
        avatarView1 = findView(R.id.avatar1);
        avatarView2 = findView(R.id.avatar2);
        avatarView3 = findView(R.id.avatar3);
        avatarView4 = findView(R.id.avatar4);
        avatarView5 = findView(R.id.avatar5);
        moreView = findView(R.id.more);

        // Half of the avatar dimension in pixels goes to defaultAvatarOptions, using integer
        // division; a 45 px size gives 22.
        int avatarSize = itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.column_sample_list_assistant_avatar_size);
        avatarOptions = ImageUtils.defaultAvatarOptions(avatarSize / 2);
    }

    /**
     * userAccounts must not be null. total is a separate count, so the indicator can appear even
     * when the list holds fewer entries.
     */
    public void bindAvatars(List<UserAccount> userAccounts, int total, boolean male) {
        // All slots and the indicator are hidden first, so a recycled row shows only what this
        // bind sets.
        avatarView1.setVisibility(View.GONE);
        avatarView2.setVisibility(View.GONE);
        avatarView3.setVisibility(View.GONE);
        avatarView4.setVisibility(View.GONE);
        avatarView5.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        // An empty list clears the hint and returns with every avatar hidden.
        if (userAccounts.isEmpty()) {
            hintView.setText("");
            return;
        }
        // Only the first account decides the hint. Its nickname falls back to an empty string, and
        // the gender string is picked from the male flag before both fill the format resource.
        UserAccount accountInfo = userAccounts.get(0);
        if (isVerified(accountInfo)) {
            String nickname = accountInfo.getNickname() == null ? "" : accountInfo.getNickname();
            int genderRes = male ? R.string.male_value : R.string.female_value;
            String gender = ResourceUtils.getString(genderRes);
            String hint = ResourceUtils.getString(R.string.column_assistant_list_title);
            hintView.setText(String.format(Locale.getDefault(), hint, nickname, gender));
        }
        // cases fall through so every avatar up to the list size is shown
        switch (userAccounts.size()) {
            // Sizes 1 to 5 have cases. For size 3, slots 3, 2 and 1 are shown from entries 2, 1
            // and 0.
            case 5:
                showAvatar(avatarView5, userAccounts.get(4));
            case 4:
                showAvatar(avatarView4, userAccounts.get(3));
            case 3:
                showAvatar(avatarView3, userAccounts.get(2));
            case 2:
                showAvatar(avatarView2, userAccounts.get(1));
            case 1:
                showAvatar(avatarView1, userAccounts.get(0));
        }
        // Example: a total of 5 shows the indicator, and a total of 4 hides it.
        if (total > 4) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the slot visible, loads the account's avatar URL with the shared options, and attaches
     * the account to the view.
     */
    private void showAvatar(AvatarView avatarView, UserAccount userAccount) {
        avatarView.setVisibility(View.VISIBLE);
        String url = userAccount.getAvatar();
        ImageLoader.getInstance().displayImage(url, avatarView, avatarOptions);
        avatarView.setAssistantInfo(userAccount);
    }

    /**
     * getPresenter returns a boxed Boolean, so it is checked for null before unboxing to avoid a
     * NullPointerException.
     */
    private boolean isVerified(UserAccount userAccount) {
        return userAccount != null && userAccount.getPresenter() != null && userAccount.getPresenter();
    }
}
