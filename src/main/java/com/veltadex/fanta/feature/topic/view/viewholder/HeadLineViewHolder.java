/*
 * Fills one headline row of a list from an Activity2. The constructor looks up the child views and
 * builds the avatar image options once, so each later bind() only writes data into them. bind()
 * sets the title, the author line, the avatar, the verified mark and the intro, and attaches two
 * click handlers. The small private getters wrap each read through getActor() or getHeadline() in
 * a try/catch, so rows with missing data still render. The click handlers call these getters again
 * at tap time, using the Activity2 that bind() captured.
 */
package com.veltadex.fanta.feature.topic.view.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model5.Activity2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class HeadLineViewHolder extends BaseRecyclerHolder {

    /**
     * Built once in the constructor and reused by every bind() of this holder.
     */
    private final DisplayImageOptions avatarOptions;
    private final ImageView splitLine;
    private final TextView title;
    private final TextView accountInfo;
    private final AvatarView avatar;
    private final TextView intro;

    public HeadLineViewHolder(View itemView) {
        super(itemView);

        splitLine = (ImageView) findView(R.id.image_view_split_line);
        title = (TextView) findView(R.id.text_view_headline_title);
        accountInfo = (TextView) findView(R.id.text_view_headline_account_nickname_and_title);
        avatar = (AvatarView) findView(R.id.image_view_headline_account_avatar);
        intro = (TextView) findView(R.id.text_view_headline_intro);

        Context context = itemView.getContext();
        Resources res = context.getResources();
        final int avatarSizeInPx = res.getDimensionPixelOffset(R.dimen.topic_detail_feed_avatar_size);
        // The options receive half of the avatar's pixel size; for example, an 80px dimension
        // passes 40.
        this.avatarOptions = ImageUtils.defaultAvatarOptions(avatarSizeInPx/2);
    }

    /**
     * Any exception on the chain, such as a NullPointerException when there is no actor, turns
     * into null, and callers treat null as empty.
     */
    private String getNickname(Activity2 activity) {
        try {
            return activity.getActor().getNickname();
        } catch (Exception ignored) {
            return null;
        }
    }

    private String getTitle(Activity2 activity) {
        try {
            return activity.getActor().getTitle();
        } catch (Exception ignored) {
            return null;
        }
    }

    private String getAvatarUrl(Activity2 activity) {
        try {
            return activity.getActor().getAvatar();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Missing actor data counts as not verified, so the verified mark is cleared rather than left
     * from an earlier row.
     */
    private boolean isVerified(Activity2 activity) {
        try {
            return activity.getActor().isVerified();
        } catch (Exception ignored) {
            return false;
        }
    }

    // Falls back to the headline's account id when the actor id is missing or not numeric.
    private Integer getAccountId(Activity2 activity) {
        // A null or non-numeric id such as "abc" makes parseInt throw, and the exception is
        // swallowed so that control reaches the headline fallback below.
        try {
            return Integer.parseInt(activity.getActor().getId());
        } catch (Exception ignored) {
        }

        try {
            return activity.getHeadline().getAccountId();
        } catch (Exception ignored) {
            return null;
        }
    }

    public void bind(@NonNull final Activity2 activity, int position) {
        // The first row has no line above it; every other row shows one. Both branches set
        // visibility because recycled holders keep their last state.
        if (position == 0) {
            this.splitLine.setVisibility(View.GONE);
        } else {
            this.splitLine.setVisibility(View.VISIBLE);
        }

        // A non-empty short title wins; otherwise the headline's own title is shown.
        if (!TextUtils.isEmpty(activity.getShortTitle())) {
            title.setText(activity.getShortTitle());
        } else {
            title.setText(activity.getHeadline().getTitle());
        }

        // With nickname "Ann" and title "Editor" the line reads "Ann | Editor"; with no title it
        // is just "Ann", and with no nickname either it is empty.
        String nickname = getNickname(activity) == null ? "" : getNickname(activity);
        if (TextUtils.isEmpty(getTitle(activity))) {
            accountInfo.setText(String.format("%s", nickname));
        } else {
            accountInfo.setText(String.format("%s | %s", nickname, getTitle(activity)));
        }

        String avatarUrl = getAvatarUrl(activity);

        // A row without an avatar URL clears the bitmap so a recycled holder does not keep showing
        // the previous author's picture.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, avatar, avatarOptions);
        } else {
            avatar.setImageBitmap(null);
        }

        boolean isVerified = isVerified(activity);
        avatar.setIsVerified(isVerified);

        avatar.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The id is resolved at tap time; when neither the actor nor the headline gives
                // one, the tap does nothing.
                Integer accountId = getAccountId(activity);
                if (accountId == null) {
                    return;
                }
                // The account homepage opens with the resolved id, the nickname and the avatar URL
                // plus a fixed source label; the other arguments are left null.
                AccountHomepageFragment.newInstance(
                        accountId,
                        getNickname(activity),
                        getAvatarUrl(activity),
                        null,
                        null,
                        null,
                        "话题详情页",
                        null,
                        null,
                        null,
                        null
                ).postEventWithoutContext();
            }
        });

        // The intro view is hidden and its text cleared when there is no intro, so no stale text
        // survives recycling.
        if (!TextUtils.isEmpty(activity.getHeadline().getIntro())) {
            intro.setVisibility(View.VISIBLE);
            intro.setText(activity.getHeadline().getIntro());
        } else {
            intro.setVisibility(View.GONE);
            intro.setText(null);
        }

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Taps on a row whose headline has no id are ignored rather than opening an empty
                // detail page.
                String headlineId = activity.getHeadline().getId();
                if (TextUtils.isEmpty(headlineId)) {
                    return;
                }

                HeadLineDetailFragment.newInstance(
                        headlineId,
                        null,
                        null,
                        null,
                        null
                ).postEventWithoutContext();
            }
        });
    }

}
