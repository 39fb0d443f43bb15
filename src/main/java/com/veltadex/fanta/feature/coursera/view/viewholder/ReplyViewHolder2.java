/*
 * Binds one comment row in a course topic thread: author, collapsible content, date, like button,
 * reply button, and up to two sub-reply previews with a link to view all of them. Every user
 * action is posted on RxBus as an IndexNameEvent, ReplyButtonEvent, SupportEvent or SubReplyEvent
 * carrying the position fixed at construction. The holder itself changes no data, so whoever
 * receives those events must update the list and rebind. bind calls the bind helpers one after
 * another, and most of them set both the shown and the hidden state of their views so recycled
 * rows do not keep old content.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.model2.Account;
import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseTopic;
import com.veltadex.api.model2.Reply;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ExpandTextHelper;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.ExpandTextView;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.IndexNameEvent;
import com.veltadex.fanta.feature.coursera.model.event.ReplyButtonEvent;
import com.veltadex.fanta.feature.coursera.model.event.SubReplyEvent;
import com.veltadex.fanta.feature.coursera.model.event.SupportEvent;
import com.veltadex.fanta.feature.coursera.view.util.ReplyTextFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public final class ReplyViewHolder2 extends BaseRecyclerHolder {

    /**
     * Adapter position fixed at construction and included in every posted event; rebinding the
     * holder does not refresh it.
     */
    private final int position;
    /**
     * Used for exposure tracking of the row and of each clickable child view.
     */
    private final ReferrerTracker referrerTracker;

    private final AvatarView avatarView;
    private final TextView nicknameView;
    private final ImageView selectedIcon;
    private final ImageView stickyIcon;
    private final TextView dateView;
    private final ExpandTextView contentView;
    private final TextView labelView;
    private final TextView supportButton;
    private final ImageView menuButton;
    private final TextView replyButton;

    private final RelativeLayout likingLayout;
    private final TextView supportContentView;

    private final LinearLayout subReplyLayout;
    private final TextView subReply1View;
    private final TextView subReply2View;
    private final View subReplyDividerView;
    private final TextView allSubRepliesView;

    /**
     * Built once for a 28dp avatar; the value passed is half that size in pixels.
     */
    private final DisplayImageOptions avatarOptions;

    private final View voiceLayout;
    private final VoiceBubble voiceBubble;
    private final TextView voiceDurationView;

    private final RecyclerView pictureList;

    public ReplyViewHolder2(View view, int position, @NonNull ReferrerTracker referrerTracker) {
        super(view);

        this.position = position;
        this.referrerTracker = referrerTracker;
        this.avatarView = (AvatarView) findView(R.id.reply_avatar);
        this.nicknameView = (TextView) findView(R.id.tv_reply_nickname);
        selectedIcon = (ImageView) findView(R.id.image_view_selected);
        stickyIcon = (ImageView) findView(R.id.image_view_sticky);
        dateView = (TextView) findView(R.id.tv_reply_date);
        contentView = (ExpandTextView) findView(R.id.tv_reply_content);
        labelView = (TextView) findView(R.id.tv_label);
        supportButton = (TextView) findView(R.id.tv_btn_support);
        menuButton = (ImageView) findView(R.id.iv_menu);
        replyButton = (TextView) findView(R.id.tv_btn_reply);

        likingLayout = (RelativeLayout) findView(R.id.relative_presenter_liking_layout);
        supportContentView = (TextView) findView(R.id.text_view_presenter_support_content);

        subReplyLayout = (LinearLayout) findView(R.id.ll_reply_reply_layout);
        subReply1View = (TextView) findView(R.id.tv_reply_reply_1);
        subReply2View = (TextView) findView(R.id.tv_reply_reply_2);
        subReplyDividerView = findView(R.id.view_reply_reply_divider);
        allSubRepliesView = (TextView) findView(R.id.tv_all_reply_reply);

        avatarOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(28.0f) / 2);

        voiceLayout = findView(R.id.relative_layout_voice_parent);
        voiceBubble = (VoiceBubble) findView(R.id.voice_bubble);
        voiceDurationView = (TextView) findView(R.id.text_view_voice_duration);

        pictureList = (RecyclerView) findView(R.id.recycler_view_picture);
        // Fixed size lets the RecyclerView skip re-measuring itself when its adapter's contents
        // change.
        pictureList.setHasFixedSize(true);
    }

    /**
     * The comment must be non-null because its account is read at once. The menu button is hidden
     * on every bind.
     */
    public void bind(
            Comment comment, final CourseTopic topic, final Course course) {

        bindAuthor(comment.getAccount());
        menuButton.setVisibility(View.GONE);
        // The id is converted to a string once and shared by every listener bound below.
        final String commentId = String.valueOf(comment.getId());

        bindContent(comment.getContent());
        bindDate(comment.getFormatDateCreated());
        bindReplyButton(commentId,
                ReplyTextFormatter.getAuthorName(comment),
                ReplyTextFormatter.getContentSummary(comment),
                referrerTracker);

        // -1 marks an unknown likings count
        int supportCount = comment.getLikingsCount() == null ? -1 : comment.getLikingsCount();
        // A positive count shows the number; 0, a negative value or the unknown marker -1 shows
        // the plain label instead.
        bindSupport(commentId, BooleanUtils.valueOrFalse(comment.isLiked()), supportCount);

        bindSubReplies(comment.getReplies(), comment.getCommentsCount(), commentId);

        // A row tap posts an IndexNameEvent with this position and id, the same event the view-all
        // link posts.
        if (!TextUtils.isEmpty(commentId)) {
            ExposureEvents.trackView(itemView, referrerTracker);

            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View v) {
                    RxBus.post(new IndexNameEvent(position, commentId));
                }
            });
        }
    }

    /**
     * The null branch also clears the verified badge; the account branch leaves that to
     * setAssistantInfo.
     */
    private void bindAuthor(Account account) {
        if (account != null) {
            ImageLoader.getInstance().displayImage(account.getAvatar(), avatarView, avatarOptions);
            avatarView.setAssistantInfo(account);
            nicknameView.setText(account.getNickname());
        } else {
            ImageLoader.getInstance().displayImage(null, avatarView, avatarOptions);
            avatarView.setIsVerified(false);
            nicknameView.setText(null);
        }
    }

    /**
     * Empty or null content hides both the text and its label. Otherwise ExpandTextHelper fills
     * the text and handles the label that goes with collapsible content.
     */
    private void bindContent(String content) {
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
            labelView.setVisibility(View.GONE);
        } else {
            ExpandTextHelper.bindCollapsible(contentView, labelView, content);
        }
    }

    private void bindDate(String date) {
        dateView.setText(date);
    }

    private void bindReplyButton(final String commentId, final String name, final String content, ReferrerTracker tracker) {
        ExposureEvents.trackView(replyButton, tracker);

        replyButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // The reply event carries -1 as its second argument, plus the author name and
                // content summary computed in bind.
                RxBus.post(new ReplyButtonEvent(commentId, -1, name, content, position));
            }
        });
    }

    /**
     * Text color and icon follow isSupported. The label shows the count when it is positive and
     * the default label otherwise, so 3 shows "3" while 0 or -1 shows the label. The event sends
     * isSupported as it was bound, so the receiver gets the state from before the tap.
     */
    public void bindSupport(final String commentId, final boolean isSupported, int supportCount) {
        supportButton.setText(supportCount > 0 ? String.valueOf(supportCount) : "赞");
        supportButton.setTextColor(ResourceUtils.getColor(isSupported ? R.color.color_829fd1 : R.color.color_7f7f7f));
        if (supportCount > 0) {
            supportButton.setText(String.valueOf(supportCount));
        } else {
            supportButton.setText("赞");
        }
        TextViewHelper.setIconDrawable(supportButton, isSupported,
                R.drawable.icon_account_homepage_supported,
                R.drawable.icon_account_homepage_support);

        ExposureEvents.trackView(supportButton, referrerTracker);

        supportButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                RxBus.post(new SupportEvent(position, commentId, isSupported));
            }
        });
    }

    /**
     * Shows at most the first two replies as previews. commentsCount alone decides whether the
     * view-all link appears, whatever the list size. For example, two replies with a count of 5
     * show both previews plus the link with 5, while a count of 2 or null hides the link.
     */
    public void bindSubReplies(List<Reply> replies, Integer commentsCount,
                               final String commentId) {
        if (replies != null && !replies.isEmpty()) {
            subReplyLayout.setVisibility(View.VISIBLE);

            final Reply reply1 = replies.get(0);
            subReply1View.setText(ReplyTextFormatter.buildReplySpannable(reply1));

            ExposureEvents.trackView(subReply1View, referrerTracker);

            subReply1View.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View v) {

                    // A reply with no account sends an empty nickname, and its content is
                    // truncated before posting.
                    RxBus.post(new SubReplyEvent(position, reply1.getId(),
                            reply1.getAccount() == null ? "" : reply1.getAccount().getNickname(),
                            ReplyTextFormatter.truncateContent(reply1.getContent())));
                }
            });

            if (replies.size() > 1) {
                subReply2View.setVisibility(View.VISIBLE);
                final Reply reply2 = replies.get(1);
                subReply2View.setText(ReplyTextFormatter.buildReplySpannable(reply2));

                ExposureEvents.trackView(subReply2View, referrerTracker);

                subReply2View.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int viewId, View v) {
                        RxBus.post(new SubReplyEvent(position, reply2.getId(),
                                reply2.getAccount() == null ? "" : reply2.getAccount().getNickname(),
                                ReplyTextFormatter.truncateContent(reply2.getContent())));
                    }
                });
            } else {
                subReply2View.setVisibility(View.GONE);
            }

            // A count of 2 or fewer fits within the two previews, so the divider and the link stay
            // hidden.
            if (commentsCount == null || commentsCount <= 2) {
                subReplyDividerView.setVisibility(View.GONE);
                allSubRepliesView.setVisibility(View.GONE);
            } else {
                subReplyDividerView.setVisibility(View.VISIBLE);
                allSubRepliesView.setVisibility(View.VISIBLE);

                allSubRepliesView.setText(String.format(Locale.getDefault(), "查看全部%d条讨论", commentsCount));
            }

        } else {
            // With no replies, the whole block, link included, is hidden regardless of
            // commentsCount.
            subReplyLayout.setVisibility(View.GONE);
        }

        // Tracking and the listener are attached whether or not the link is visible, and the link
        // posts the same IndexNameEvent as a row tap.
        ExposureEvents.trackView(allSubRepliesView, referrerTracker);

        allSubRepliesView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                RxBus.post(new IndexNameEvent(position, commentId));
            }
        });
    }
}
