/*
 * Fills one account row in the search results: an avatar with a verified badge, the nickname and
 * title as highlighted HTML, answer and follower counts, and a split line. The views and the
 * avatar display options are looked up once in the constructor and reused on every bind. A tap
 * posts an event that opens the account homepage, carrying the row position and whether the row
 * came from recommendations.
 */
package com.veltadex.fanta.feature.search.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model7.ProfileSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.search.util.SearchHighlighter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 搜索结果 - 账户 ViewHolder
 */
public final class AccountViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;

    private final TextView nicknameText;

    private final TextView titleText;

    private final TextView summaryText;

    private final ImageView splitLine;

    private final DisplayImageOptions avatarOptions;

    public AccountViewHolder(View itemView) {
        super(itemView);
        avatarView = (AvatarView) findView(R.id.image_view_account_avatar);
        nicknameText = (TextView) findView(R.id.text_view_account_nickname);
        titleText = (TextView) findView(R.id.text_view_account_title);
        summaryText = (TextView) findView(R.id.text_view_account_summary);
        splitLine = (ImageView) findView(R.id.image_view_split_line);

        // Computed once per holder from half the medium avatar dimension in pixels; for example,
        // 96 px gives 48.
        avatarOptions = ImageUtils.defaultAvatarOptions(
                itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.fanta_avatar_medium) / 2);
    }

    /**
     * 绑定数据
     *
     * @param profileSummary 资料概览
     * @param position 位置
     * @param showLine         分割线是否显示
     * @param isRecommend         是否为推荐
     */
    public void bind(@NonNull final ProfileSummary profileSummary, final int position, boolean showLine, final boolean isRecommend) {
        // With no avatar URL, any pending load for this recycled view is cancelled first, so an
        // earlier request cannot replace the default head image.
        if (!TextUtils.isEmpty(profileSummary.getAvatar())) {
            ImageLoader.getInstance().displayImage(profileSummary.getAvatar(), avatarView, avatarOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(avatarView);
            avatarView.setImageResource(R.drawable.head_me);
        }
        avatarView.setIsVerified(profileSummary.getVerified());

        // 昵称支持高亮
        TextViewHelper.setHtmlText(nicknameText, SearchHighlighter.convertEmphasisTags(profileSummary.getNickname()));

        // 专业支持高亮
        if (!TextUtils.isEmpty(profileSummary.getTitle())) {
            // Title and nickname both go through the emphasis-tag conversion before they are
            // rendered as HTML, so the matched words appear highlighted.
            TextViewHelper.setHtmlText(titleText, SearchHighlighter.convertEmphasisTags(profileSummary.getTitle()));
        } else {
            // Clearing the title stops a recycled holder from showing the previous row's title.
            titleText.setText(null);
        }

        // Formats the counts into the summary line; for example, 12 answers and 340 followers give
        // "12个回答  340人收听".
        summaryText.setText(String.format("%s个回答  %s人收听", profileSummary.getAnswersCount(), profileSummary.getFollowersCount()));

        // INVISIBLE keeps the line's space, so rows are the same height whether or not the line is
        // shown.
        splitLine.setVisibility(showLine ? View.VISIBLE : View.INVISIBLE);

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // The source tag is "search_recommend" for recommended rows and "search_mentor"
                // for the rest. The position is passed in two argument slots, and the event is
                // posted without a Context.
                AccountHomepageFragment.newInstance(profileSummary.getId(), profileSummary.getNickname(), profileSummary.getAvatar(), isRecommend ? "search_recommend" : "search_mentor", position, null, "搜索", position, null, null, null)
                        .postEventWithoutContext();
            }
        });
    }

}
