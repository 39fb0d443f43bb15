/*
 * Renders one community activity in which a user replied to a post, using the same layout ids as
 * the published-post row. The description comes from the post's activity reply content instead of
 * the post description, and the reply count view stays hidden. The sticky title is built as a
 * string, wrapped in a SpannableString, and given an icon span over its first reserved space. The
 * reply HTML is parsed with the SDK-appropriate API and flattened to plain text. Clicking opens
 * the post detail for logged-in users, and the divider is hidden on the last row.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.CommunityActivity;
import com.veltadex.api.network.model.PostDetail;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.speech.view.span.VerticalAlignImageSpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReplyPostViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;

    private final TextView nicknameView;

    private final TextView publishDateView;

    private final TextView explanationView;

    private final TextView postTitleView;

    private final TextView actionTypeView;

    private final TextView replyCountView;

    private final TextView presenterView;

    private final View dividerView;

    private final DisplayImageOptions avatarOptions;

    public ReplyPostViewHolder(View itemView) {
        super(itemView);
        avatarView = (AvatarView) findView(R.id.avatar);
        nicknameView = (TextView) findView(R.id.nickname);
        publishDateView = (TextView) findView(R.id.publish_date);
        explanationView = (TextView) findView(R.id.post_explanation);
        postTitleView = (TextView) findView(R.id.post_title);
        actionTypeView = (TextView) findView(R.id.action_type);
        replyCountView = (TextView) findView(R.id.post_reply_count);
        presenterView = (TextView) findView(R.id.presenter_participant);
        dividerView = findView(R.id.divider);
        avatarOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(27f) / 2);

        // Hidden once at construction; bindReplyPost never writes to or shows this view, so the
        // reply count stays hidden for this row type.
        replyCountView.setVisibility(View.GONE);
    }

    public void bindReplyPost(CommunityActivity communityActivity,
                              boolean isLast,
                              final String columnId,
                              ReferrerTracker tracker) {

        final PostDetail postDetail = communityActivity.getPost();
        // A null post returns with nothing reset, leaving the previous bind's content and listener
        // on a recycled holder.
        if (postDetail == null) {
            return;
        }

        // The account must be non-null whenever the post is, since its fields are read without
        // checks.
        UserAccount user = communityActivity.getAccount();

        ImageLoader.getInstance().displayImage(
                user.getAvatar(),
                avatarView,
                avatarOptions);
        avatarView.setAssistantInfo(user);
        nicknameView.setText(user.getNickname());
        actionTypeView.setText("回复了帖子");

        StringBuilder builder = new StringBuilder();
        // The null check guards the unboxing of the nullable sticky flag. The two spaces make
        // index 0 a placeholder for the icon span and leave a gap before the title.
        if (communityActivity.getSticky() != null && communityActivity.getSticky()) {
            builder.append("  ");
        }
        // post title.
        builder.append(TextUtil.removeWhitespace(postDetail.getTitle()));

        // The span is created once; a non-sticky title is set as plain text with no spans.
        SpannableString titleSpan = new SpannableString(builder.toString());
        if (communityActivity.getSticky() != null && communityActivity.getSticky()) {
            VerticalAlignImageSpan imageSpan = new VerticalAlignImageSpan(itemView.getContext(), R.drawable.gray_sticky,
                    2);
            titleSpan.setSpan(imageSpan,0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        postTitleView.setText(titleSpan);

        // reply description.
        Spanned description = null;
        // A missing reply and a reply with null content both leave the description null.
        String desc = postDetail.getActivityReply() != null
                ? postDetail.getActivityReply().getContent() : null;
        if (desc != null) {
            // Devices at API 24 or above use the flagged overload; older ones use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                description = Html.fromHtml(desc,Html.FROM_HTML_MODE_LEGACY);
            } else {
                description = Html.fromHtml(desc);
            }
        }

        if (description != null) {
            // Converting the parsed result to a string drops its spans, so only plain text reaches
            // whitespace removal.
            explanationView.setText(TextUtil.removeWhitespace(description.toString()));
        } else {
            // Null clears the text so a recycled row does not keep another reply's content.
            explanationView.setText(null);
        }

        publishDateView.setText(communityActivity.getFormatDateCreated());

        // Both branches set the visibility, so the badge never carries over from a previous bind.
        if (BooleanUtils.valueOrFalse(postDetail.getPresenterInvolved())) {
            presenterView.setVisibility(View.VISIBLE);
        } else {
            presenterView.setVisibility(View.GONE);
        }

        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int ignore, View ignore2) {
                // Without a login, the click does nothing.
                if (AccountManager.getInstance().checkLoggedIn()) {
                    ColumnPostDetailFragment.newInstance(postDetail.getId()).postEventWithoutContext();
                }
            }
        });

        // The divider is hidden only for the last item and shown for every other one.
        if (isLast) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }
}
