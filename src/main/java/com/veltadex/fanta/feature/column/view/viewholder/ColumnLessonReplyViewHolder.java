/*
 * Binds one comment in a lesson discussion list: author avatar and nickname, expandable content,
 * date, like state and a nested list of its replies. bind fills every view and wires the clicks,
 * then calls bindLikeState and bindReplyList, which are public and can also be called on their own
 * with the same course and comment. Clicks never change data here. They open account or detail
 * screens, or post ReplyTargetInfo, CommentLikeEvent or Reference events on RxBus, behind a login
 * check and the course subscription flag. Holders are recycled, so branches set visibility and
 * listeners both ways and nothing from a previous comment carries over.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.ColumnReplyExpandableTextView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.TopicComment;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.CommentLikeEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyTargetInfo;
import com.veltadex.fanta.feature.column.view.adapter.SpeechPostReplyAdapter;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonPostDetailFragment;
import com.veltadex.fanta.feature.column.view.popwindow.ColumnPopupWindowUtil;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ColumnLessonReplyViewHolder extends BaseRecyclerHolder {

    /**
     * Passed into the reply adapter and into every ReplyTargetInfo and CommentLikeEvent this
     * holder posts.
     */
    private final int sourceType;

    /**
     * Exposure tracking context registered on each clickable view during bind.
     */
    @NonNull
    private final ReferrerTracker trackingInfo;

    /**
     * When true, the row itself gets no click listener, and the flag is forwarded to the content
     * text and the reply adapter.
     */
    private final boolean disableItemClick;
    private final View dividerView;
    private final AvatarView avatarView;
    private final TextView nicknameText;
    private final ColumnReplyExpandableTextView contentText;
    private final TextView replyIdText;
    private final TextView presenterLikingText;
    private final TextView dateText;
    private final TextView likeText;
    private final TextView replyText;
    private final RecyclerView replyList;
    /**
     * Built once per holder from the avatar dimension, since it does not depend on the bound
     * comment.
     */
    private final DisplayImageOptions avatarOptions;

    private final SpeechPostReplyAdapter replyAdapter;

    public ColumnLessonReplyViewHolder(
            final View itemView,
            int sourceType,
            @NonNull ReferrerTracker trackingInfo,
            boolean disableItemClick
    ) {
        super(itemView);
        this.sourceType = sourceType;
        this.trackingInfo = trackingInfo;
        this.disableItemClick = disableItemClick;
        dividerView = findView(R.id.include_top_divider);
        avatarView = (AvatarView)findView(R.id.avatar_view_account_avatar);
        nicknameText = (TextView)findView(R.id.text_view_account_nickname);
        contentText = (ColumnReplyExpandableTextView)findView(R.id.text_view_post_content);
        replyIdText = (TextView)findView(R.id.reply_content_id);
        presenterLikingText = (TextView)findView(R.id.text_view_presenter_liking);
        dateText = (TextView)findView(R.id.text_view_post_date_created);
        likeText = (TextView)findView(R.id.text_view_post_like);
        replyText = (TextView)findView(R.id.text_view_post_reply);
        replyList = (RecyclerView)findView(R.id.recycler_view_reply_list);

        Resources resources = itemView.getContext().getResources();
        int avatarSize = resources.getDimensionPixelOffset(
                R.dimen.speech_post_account_avatar_size);
        // The argument is half the avatar size in pixels; for example, an 80px avatar gives 40.
        avatarOptions = ImageUtils.defaultAvatarOptions(avatarSize/2);

        // One adapter per holder, reused across binds; bindReplyList swaps its data instead of
        // creating a new adapter.
        replyAdapter = new SpeechPostReplyAdapter(disableItemClick, sourceType);
        replyList.setAdapter(replyAdapter);
        // Spaces nested replies apart: every item except the first gets a top offset, so no gap
        // appears above the list itself.
        replyList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager manager = parent.getLayoutManager();
                // Offsets are applied only with a LinearLayoutManager; any other layout manager
                // leaves the list with no spacing.
                if (manager instanceof LinearLayoutManager) {
                    int position = ((RecyclerView.LayoutParams)view.getLayoutParams())
                            .getViewLayoutPosition();
                    if (position > 0) {
                        outRect.top = itemView.getResources().getDimensionPixelSize(
                                R.dimen.speech_post_reply_list_item_margin_top
                        );
                    }
                }
            }
        });
    }

    public void bind(@NonNull final TopicComment comment, final String lessonId, @NonNull final Course course,
                     boolean isShowDivider) {
        // Both fall back to an empty string when the comment has no account, so the views and the
        // homepage click receive a value instead of an exception.
        final String authorAvatar = getAuthorAvatar(comment);
        final String authorNickname = getAuthorNickname(comment);

        // Any exception from the image loader is swallowed so that a bad avatar URL cannot stop
        // the rest of the row from binding.
        try {
            ImageLoader.getInstance().displayImage(authorAvatar, avatarView, avatarOptions);
        } catch (Exception ex) {
            /* do nothing */
        }
        avatarView.setAssistantInfo(comment.getAccount());
        nicknameText.setText(authorNickname);

        // Shared by avatar and nickname; opens the author's homepage with the nickname and avatar
        // resolved above, not values re-read at click time.
        GKOnClickListener clickListener = new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                AccountHomepageFragment.newInstance(comment.getAccountId(), authorNickname,
                        authorAvatar, null, null, null, "社区课程", null, null,
                        null, null).postEventWithoutContext();
            }
        };
        ExposureEvents.trackView(avatarView, trackingInfo);
        avatarView.setOnClickListener(clickListener);
        ExposureEvents.trackView(nicknameText, trackingInfo);
        nicknameText.setOnClickListener(clickListener);

        String replyContent = comment.getContent();
        // Empty or null content hides the text view rather than leaving a blank gap.
        if (!TextUtils.isEmpty(replyContent)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(replyContent, disableItemClick);
        } else {
            contentText.setVisibility(View.GONE);
        }
        dateText.setText(comment.getFormatDateCreated());

        bindLikeState(course, comment);

        ExposureEvents.trackView(replyText, trackingInfo);
        replyText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Nothing happens unless the login check passes; a subscribed user targets this
                // comment for a reply, otherwise a Reference event with the course id is posted.
                if (AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                    if (BooleanUtils.valueOrFalse(course.getIsSubscribed())) {
                        String content = comment.getContent();
                        if (content != null) {
                            // Long content is shortened for the reply prompt: 150 characters
                            // become the first 98 plus "...", 101 in total, while exactly 100 is
                            // kept whole.
                            if (content.length() > 100) {
                                content = content.substring(0, 98) + "...";
                            }
                            RxBus.post(new ReplyTargetInfo(
                                    sourceType, comment.getId(), authorNickname, content));
                        }
                    } else {
                        RxBus.post(new Reference(course.getId()));
                    }
                }
            }
        });

        bindReplyList(course, comment);

        // The listener is cleared explicitly in the disabled case because a recycled view may
        // still hold one from an earlier bind.
        if (disableItemClick) {
            itemView.setOnClickListener(null);
        } else {
            ExposureEvents.trackView(itemView, trackingInfo);
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    ColumnLessonPostDetailFragment.newInstance(
                            lessonId,
                            comment.getId()).postEventWithoutContext();
                }
            });
        }

        // Set on every bind regardless of disableItemClick, so the copy menu is reachable even
        // when the row click is off.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the release does not trigger the
                // item click.
                ColumnPopupWindowUtil.showCopyMenu(replyIdText);
                return true;
            }
        });

        // Both branches set visibility, since a recycled row may carry the other state.
        if (!isShowDivider) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Refreshes only the presenter badge and the like button, so a like change can be shown
     * without rebinding the whole row.
     */
    public void bindLikeState(@NonNull Course course, @NonNull TopicComment comment) {
        // The badge text is the format string filled with the course owner's nickname, or an empty
        // string when the course has no account.
        if (BooleanUtils.valueOrFalse(comment.getPresenterLiking())) {
            presenterLikingText.setVisibility(View.VISIBLE);
            presenterLikingText.setText(String.format(
                    ResourceUtils.getString(R.string.column_reply_presenter_supported),
                    getPresenterName(course)));
        } else {
            presenterLikingText.setVisibility(View.GONE);
            // Clearing the text as well keeps a previous presenter name out of recycled rows.
            presenterLikingText.setText(null);
        }

        // Picks the filled icon when the comment is liked and the outline icon otherwise.
        TextViewHelper.setIconDrawable(likeText,
                BooleanUtils.valueOrFalse(comment.getIsLiked()),
                R.drawable.icon_account_homepage_supported,
                R.drawable.icon_account_homepage_support);
        String likingsCount = String.valueOf(comment.getLikingsCount());
        // A count of zero shows a fixed label instead of the digit; a count of 12 shows "12".
        likeText.setText("0".equals(likingsCount) ? "赞" : likingsCount);
        ExposureEvents.trackView(likeText, trackingInfo);
        likeText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                if (AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                    if (BooleanUtils.valueOrFalse(course.getIsSubscribed())) {
                        // Posts the like flag as it was before the click; the icon and count here
                        // change only when bindLikeState runs again with updated data.
                        RxBus.post(new CommentLikeEvent(
                                sourceType,
                                comment.getId(), comment.getIsLiked()
                        ));
                    } else {
                        RxBus.post(new Reference(course.getId()));
                    }
                }
            }
        });
    }

    /**
     * The list is shown only when the comment has at least one reply; a null or empty reply list
     * hides it.
     */
    public void bindReplyList(Course course, TopicComment comment) {
        if (null != comment.getReplies() && comment.getReplies().size() > 0) {
            replyList.setVisibility(View.VISIBLE);
            // Owner and post are set before the replies, and refresh comes last so the adapter
            // renders with all three in place.
            replyAdapter.setOwner(course);
            replyAdapter.setSpeechPost(comment);
            replyAdapter.setReplies(comment.getReplies());
            replyAdapter.refresh();
        } else {
            replyList.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception, such as one from a null account, yields an empty string.
     */
    private String getAuthorAvatar(TopicComment comment) {
        try {
            return comment.getAccount().getAvatar();
        } catch (Exception e) {
            return "";
        }
    }

    private String getAuthorNickname(TopicComment comment) {
        try {
            return comment.getAccount().getNickname();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Used for the presenter badge; returns an empty string when the course or its account is
     * missing.
     */
    private String getPresenterName(Course course) {
        try {
            return course.getAccount().getNickname();
        } catch (Exception ex) {
            return "";
        }
    }
}
