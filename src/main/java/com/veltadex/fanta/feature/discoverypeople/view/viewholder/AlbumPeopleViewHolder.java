package com.veltadex.fanta.feature.discoverypeople.view.viewholder;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model6.ExpertBrief;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 专辑列表视图持有
 *
 */
public final class AlbumPeopleViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;
    
    private final TextView nickNameView;
    
    private final TextView titleView;
    
    private final TextView descriptionView;
    
    private final ImageView followStatusView;
    
    private final DisplayImageOptions avatarOptions;
    
    /**
     * This is true while a follow or unfollow request is pending. Taps are ignored until it is
     * cleared.
     */
    private boolean followInProgress;

    public AlbumPeopleViewHolder(View itemView) {
        super(itemView);
        avatarView = (AvatarView) findView(R.id.image_view_people_avatar);
        nickNameView = (TextView) findView(R.id.text_view_people_nick_name);
        titleView = (TextView) findView(R.id.text_view_people_title);
        descriptionView = (TextView) findView(R.id.text_view_people_description);
        followStatusView = (ImageView) findView(R.id.image_view_people_follow_status);

        Resources res = itemView.getResources();
        int avatarWidth = res.getDimensionPixelSize(R.dimen.album_people_avatar_width_and_height);
        avatarOptions = ImageUtils.defaultAvatarOptions(avatarWidth / 2);
        
        // The guard starts cleared for each new holder. It belongs to the holder, not to a brief.
        followInProgress = false;
    }
    
    public void bind(
            final @NonNull ExpertBrief brief,
            final int position) {
        // 头像
        if (!TextUtils.isEmpty(brief.getAvatar())) {
            ImageLoader.getInstance().displayImage(brief.getAvatar(), avatarView, avatarOptions);
        } else {
            avatarView.setImageResource(R.drawable.head_me);
        }
        avatarView.setVerifiedFlag(brief.getIsVerified() != null && brief.getIsVerified());
        // 昵称
        nickNameView.setText(brief.getNickname());
        // 标题
        titleView.setText(brief.getTitle());
        // 描述
        descriptionView.setText(String.format(
                "%s个回答，%s人收听", 
                brief.getAnswersCount(),
                brief.getFollowersCount()));
        // 关注按钮
        if (brief.getIsFollowed() != null && brief.getIsFollowed()) {
            // A null followed flag counts as not followed and gets the orange style.
            followStatusView.setImageResource(R.drawable.detail_shoutinged);
            followStatusView.setBackgroundResource(R.drawable.bg_rectangle_999999_25_space);
        } else {
            followStatusView.setImageResource(R.drawable.detail_shouting);
            followStatusView.setBackgroundResource(R.drawable.bg_rectangle_f85f48_25_space);
        }
        followStatusView.setOnClickListener(new GKOnClickListener() {
            @Override
            public void onClicked(int viewId, View view) {
                if (AccountManager.getInstance().checkLoggedIn()) {
                    // This check drops repeated taps, so only one request runs at a time.
                    if (followInProgress) {
                        return;
                    } else {
                        followInProgress = true;
                    }
                    // The direction is chosen from the brief's flag as read at tap time: followed
                    // sends unfollow, anything else sends follow.
                    boolean isFollowed = brief.getIsFollowed() != null
                            && brief.getIsFollowed();
                    (isFollowed
                            ? AccountManager
                                    .getInstance()
                                    .unfollowUser(brief.getId(), null, null)
                            : AccountManager
                                    .getInstance()
                                    .followUser(brief.getId(), null, null))
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .doAfterTerminate(new rx.functions.Action0() {
                                @Override
                                public void call() {
                                    // Clearing the guard here is what lets later taps send another
                                    // request; if it stays true, the button stops responding.
                                    followInProgress = false;
                                }
                            }).subscribe(new rx.functions.Action1<OkResponse>() {
                                        // A successful response is not used to change the button.
                                        // Errors are shown as a toast by ToastHttpErrorHandler.
                                        @Override
                                        public void call(OkResponse okResponse) {
                                            // do nothing
                                        }
                                    },
                                    new ToastHttpErrorHandler(itemView.getContext()));
                }
            }
        });
        // item点击
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            public void onClicked(int viewId, View view) {
                // The first three fields come straight from the brief, with "专辑列表" marking the
                // source, together with the row position.
                AccountHomepageFragment.newInstance(
                        brief.getId(),
                        brief.getNickname(),
                        brief.getAvatar(),
                        null,
                        null,
                        null,
                        "专辑列表",
                        position,
                        null,
                        null,
                        null
                ).show();
            }
        });
    }

}
