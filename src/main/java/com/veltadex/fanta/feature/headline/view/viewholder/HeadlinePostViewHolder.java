/*
 * Binds one comment row in a headline's comment list. bindPost takes a CommentDetail; bindColumn
 * takes a CommentWithHeadline plus its possibly null headline. Both paths fill the same views: the
 * avatar with its verified flag, nickname, selected and sticky icons, date, like count and
 * replies. Avatar and nickname clicks open the author's homepage. The like view posts a
 * CommentLikeEvent on RxBus, and the reply view opens HeadlineReplyFragment; both of these first
 * pass AccountManager's login check. The holder builds one ReplyListAdapter in the constructor,
 * and every bind hands it the current row's replies; the try/catch readers turn any failed read
 * into null, false or "0".
 */
package com.veltadex.fanta.feature.headline.view.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.content.model.CommentDetail;
import com.veltadex.api.content.model.CommentWithHeadline;
import com.veltadex.api.content.model.HeadlineDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.util.ExpandTextHelper;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.ExpandTextView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.headline.model.extra.CommentLikeEvent;
import com.veltadex.fanta.feature.headline.view.adapter.ReplyListAdapter;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;
import com.veltadex.fanta.feature.headline.view.fragment.HeadlinePostDetailFragment;
import com.veltadex.fanta.feature.headline.view.fragment.HeadlineReplyFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 留言列表RecyclerView的ViewHolder
 */
public final class HeadlinePostViewHolder extends BaseRecyclerHolder {

    /**
     * This flag is passed to ReplyListAdapter. In bindPost it also clears the row's click listener
     * instead of opening the comment detail.
     */
    private final boolean clickDisabled;
    /**
     * bindColumn shows the "来自每日一点" row only when this flag is true and a headline is given.
     */
    private final boolean fromDailyOne;
    /** 数据分析 */
    private final ReferrerTracker tracker;

    private final TextView nicknameView;
    private final TextView viewFullCommentView;
    private final TextView fromView;
    private final TextView descriptionBeforeFromView;
    private final TextView dateView;

    private final ExpandTextView postContentView;
    private final TextView pollPostView;

    private final ImageView stickyIcon;
    private final ImageView selectedIcon;

    private final AvatarView avatarView;
    private final RecyclerView replyListView;
    private final RelativeLayout fromLayout;
    private final RelativeLayout noCommentsLayout;
    private final RelativeLayout commentsContentLayout;

    private final TextView replyView;

    /**
     * Built once per holder. Every bind reuses it with the current row's data.
     */
    private final ReplyListAdapter replyAdapter;

    /**
     * Built once, from half of speech_post_account_avatar_size.
     */
    private final DisplayImageOptions avatarOptions;

    /**
     * The top gap in pixels added above every reply after the first.
     */
    private final int replyMarginTop;

    /**
     * viewMaxReplyNumber is only handed on to ReplyListAdapter.
     */
    public HeadlinePostViewHolder(View itemView, int viewMaxReplyNumber,
                                  boolean clickDisabled, boolean fromDailyOne, ReferrerTracker tracker) {
        super(itemView);

        this.clickDisabled = clickDisabled;
        this.fromDailyOne = fromDailyOne;
        // 数据分析
        this.tracker = tracker;

        descriptionBeforeFromView = findView(R.id.text_view_description_before_from);
        fromLayout = findView(R.id.relative_layout_from);
        commentsContentLayout = findView(R.id.rl_comments_content);
        noCommentsLayout = findView(R.id.rl_no_comments);
        fromView = findView(R.id.text_view_headline_from);
        stickyIcon = findView(R.id.imageView_sticky);
        selectedIcon = findView(R.id.imageView_selected);
        avatarView = (AvatarView) findView(R.id.image_view_account_avatar);
        nicknameView = findView(R.id.text_view_account_nickname);
        viewFullCommentView = findView(R.id.text_view_view_full_comment_content);
        postContentView = findView(R.id.text_view_post_content);
        dateView = findView(R.id.text_view_post_date_created);
        pollPostView = findView(R.id.text_view_poll_post);

        replyView = findView(R.id.text_view_reply_post);

        replyListView = findView(R.id.recycler_view_reply_list);

        Context context = itemView.getContext();
        final int avatarSize = context.getResources().getDimensionPixelOffset(R.dimen.speech_post_account_avatar_size);

        avatarOptions = ImageUtils.defaultAvatarOptions(avatarSize / 2);

        replyListView.setHasFixedSize(false);
        replyListView.setItemAnimator(new DefaultItemAnimator());
        replyAdapter = new ReplyListAdapter(clickDisabled, viewMaxReplyNumber, tracker);
        replyListView.setAdapter(replyAdapter);

        // 设置列表的间隔
        replyMarginTop = itemView.getResources().getDimensionPixelSize(R.dimen.speech_post_reply_list_item_margin_top);

        // Adds replyMarginTop above each reply whose layout position is above 0, so the first
        // reply sits flush. For example, three replies get gaps above the second and third. With a
        // layout manager that is not a LinearLayoutManager, no offset is added.
        replyListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                if ((parent.getLayoutManager() instanceof LinearLayoutManager) &&
                        (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() > 0)) {
                    outRect.top = replyMarginTop;
                }
            }
        });
    }

    /** 留言详情 */
    public void bindPost(final CommentDetail postItem, final int position,
                         SparseBooleanArray expandedStates) {
        // The content collapses behind the "全文" toggle, with 5 passed to the helper. The expanded
        // state is read from and kept in expandedStates under the comment id's hashCode rather
        // than the adapter position.
        ExpandTextHelper.bindExpandable(postContentView, viewFullCommentView, 5,
                postItem.getContent(), postItem.getCommentId().hashCode(), expandedStates, "全文");

        ImageLoader.getInstance().displayImage(getAvatarUrl(postItem), avatarView, avatarOptions);

        // 设置用户认证
        if ((postItem.getAccount() != null) && (postItem.getAccount().getVerified() != null)) {
            boolean isVerified = postItem.getAccount().getVerified();
            avatarView.setVerifiedFlag(isVerified);
        } else {
            avatarView.setIsVerified(false);
        }

        // 头像点击事件
        ExposureEvents.trackView(avatarView, tracker);
        // The homepage opens with "头条详情" and with the nickname and avatar read at click time. A
        // missing account gives null for both.
        avatarView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                AccountHomepageFragment.newInstance(postItem.getAccountId(), getNickname(postItem), getAvatarUrl(postItem),
                        null, null, null, "头条详情", null, null, null, null).postEventWithoutContext();
            }
        });

        // The nickname and its click are set when a nickname is present. An empty one clears
        // the text and the click.
        if (!TextUtils.isEmpty(getNickname(postItem))) {
            nicknameView.setText(getNickname(postItem));
            ExposureEvents.trackView(nicknameView, tracker);
            nicknameView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    AccountHomepageFragment.newInstance(postItem.getAccountId(), getNickname(postItem),
                            getAvatarUrl(postItem), null, null, null, "头条详情", null, null, null, null).postEventWithoutContext();
                }
            });
        } else {
            nicknameView.setText("");
            nicknameView.setOnClickListener(null);
        }

        // 选为推荐/置顶
        if (postItem.getSelected() == 1)
            selectedIcon.setVisibility(View.VISIBLE);
        else
            selectedIcon.setVisibility(View.GONE);

        // Only a value of exactly 1 shows an icon; 0 or any other value hides it. The same rule
        // applies to the selected icon above.
        if (postItem.getSticky() == 1)
            stickyIcon.setVisibility(View.VISIBLE);
        else
            stickyIcon.setVisibility(View.GONE);

        // The server-formatted date is shown as is.
        dateView.setText(postItem.getFormatDateCreated());

        // 初始化赞.支持数与赞.支持
        // isLiked 是否已赞支
        TextViewHelper.setIconDrawable(pollPostView, isLiked(postItem), R.drawable.icon_account_homepage_supported,
                R.drawable.icon_account_homepage_support);
        // 赞.支持数做处理
        pollPostView.setText(("0".equals(getSupportText(postItem))) ? "" : getSupportText(postItem));

        ExposureEvents.trackView(pollPostView, tracker);
        // The event carries the liked state as it is before any change, plus the position captured
        // at bind time. Without a login nothing is posted.
        pollPostView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                if (AccountManager.getInstance().checkLoggedInOrPrompt("头条详情"))
                    RxBus.post(new CommentLikeEvent(postItem.getCommentId(), position, isLiked(postItem)));
            }
        });

        ExposureEvents.trackView(replyView, tracker);
        // The comment id fills two of the arguments, next to its headline id, the nickname read at
        // click time and the bind position.
        replyView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Opening a reply needs a logged-in user. At most 100 characters of the content
                // are quoted.
                if (AccountManager.getInstance().checkLoggedInOrPrompt("headline"))
                    HeadlineReplyFragment.newInstance("reply_comment_first",
                            postItem.getCommentId(), postItem.getHeadlineId(),
                            postItem.getCommentId(), getNickname(postItem),
                            ellipsize(postItem.getContent()), position).postEventWithoutContext();
            }
        });

        bindReplies(postItem);

        // When clicks are disabled the listener is cleared, so a recycled holder keeps none from
        // an earlier bind. Otherwise a click opens HeadlinePostDetailFragment with the comment,
        // its position and false.
        if (clickDisabled)
            itemView.setOnClickListener(null);
        else {
            ExposureEvents.trackView(itemView, tracker);
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    HeadlinePostDetailFragment.newInstance(postItem, position, false).postEventWithoutContext();
                }
            });
        }

    }

    /** 回复 */
    private void bindReplies(CommentDetail postItem) {
        // A null or empty reply list only hides the view and leaves the adapter's data untouched.
        // Otherwise the comment is set before its replies, and refresh runs last.
        if (postItem.getReplies() != null && postItem.getReplies().size() > 0) {
            replyListView.setVisibility(View.VISIBLE);

            replyAdapter.setReply(postItem);
            replyAdapter.setReplies(postItem.getReplies());
            replyAdapter.refresh();

        } else {
            replyListView.setVisibility(View.GONE);
        }
    }

    /**
     * Caps quoted text at 100 characters plus "...": 150 characters become 103, and 100 or fewer
     * come back unchanged.
     */
    private String ellipsize(String text) {
        if (text.length() > 100) {
            return text.substring(0, 100) + "...";
        }
        return text;
    }

    /**
     * Any exception while reading the liked flag counts as not liked.
     */
    private boolean isLiked(CommentDetail postItem) {
        try {
            return postItem.getLiked();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Negative counts clamp to "0", which both bind methods show as empty text: 12 gives "12", and
     * -3 gives "0" and so shows nothing. Any exception returns null, which is not equal to "0" and
     * is set as the text directly.
     */
    private String getSupportText(CommentDetail postItem) {
        try {
            int likeCount = postItem.getLikingsCount();
            return String.valueOf(likeCount < 0 ? 0 : likeCount);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing account throws inside the try and yields null, which is handed on to ImageLoader
     * and the homepage fragment as is.
     */
    private String getAvatarUrl(CommentDetail postItem) {
        try {
            return postItem.getAccount().getAvatar();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null result makes TextUtils.isEmpty true in the bind methods, so that nickname branch is
     * skipped.
     */
    private String getNickname(CommentDetail postItem) {
        try {
            return postItem.getAccount().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike bindPost, this path takes a nullable headline. It shows the content without the
     * expand toggle and switches between the no-comments and content layouts by the headline's
     * comment count. It never touches the row's own click listener.
     */
    public void bindColumn(final HeadlineDetail headline, @NonNull final CommentWithHeadline postItem,
                           final int position) {

        //  来自每日一点
        if (headline != null) {
            // The from row's exposure is tracked on fromView, while the click sits on fromLayout
            // and opens HeadLineDetailFragment for the headline's id.
            if (fromDailyOne) {
                fromLayout.setVisibility(View.VISIBLE);
                descriptionBeforeFromView.setText("< 来自每日一点");
                fromView.setText(headline.getTitle());

                ExposureEvents.trackView(fromView, tracker);
                fromLayout.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        HeadLineDetailFragment.newInstance(headline.getHeadlineId(), null, null, null, null).postEventWithoutContext();
                    }
                });

            } else
                fromLayout.setVisibility(View.GONE);
        } else
            fromLayout.setVisibility(View.GONE);


        // With no headline the count is 0. For example, 3 comments show the content layout, and 0
        // shows only the no-comments layout.
        int commentsCount = IntUtils.valueOrZero(headline != null ? headline.getCommentsCount() : 0);
        if (commentsCount > 0) {
            noCommentsLayout.setVisibility(View.GONE);
            commentsContentLayout.setVisibility(View.VISIBLE);
        } else {
            noCommentsLayout.setVisibility(View.VISIBLE);
            commentsContentLayout.setVisibility(View.GONE);
        }

        // The text is bound without the toggle key and expandedStates used in bindPost.
        ExpandTextHelper.bindNoToggle(postContentView, viewFullCommentView, postItem.getContent());

        ImageLoader.getInstance().displayImage(getAvatarUrl(postItem), avatarView, avatarOptions);

        // 设置用户认证
        if (postItem.getAccount().getVerified() != null) {
            boolean isVerified = postItem.getAccount().getVerified();
            avatarView.setVerifiedFlag(isVerified);
        } else {
            avatarView.setIsVerified(false);
        }

        // 头像点击事件
        ExposureEvents.trackView(avatarView, tracker);
        avatarView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                AccountHomepageFragment.newInstance(postItem.getAccountId(), getNickname(postItem), getAvatarUrl(postItem),
                        null, null, null, "头条详情", null, null, null, null).postEventWithoutContext();
            }
        });

        if (!TextUtils.isEmpty(getNickname(postItem))) {
            nicknameView.setText(getNickname(postItem));
            ExposureEvents.trackView(nicknameView, tracker);
            nicknameView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    AccountHomepageFragment.newInstance(postItem.getAccountId(), getNickname(postItem),
                            getAvatarUrl(postItem), null, null, null, "头条详情", null, null, null, null).postEventWithoutContext();
                }
            });
        }

        // 选为推荐/置顶
        if (postItem.getSelected() == 1)
            selectedIcon.setVisibility(View.VISIBLE);
        else
            selectedIcon.setVisibility(View.GONE);

        if (postItem.getSticky() == 1)
            stickyIcon.setVisibility(View.VISIBLE);
        else
            stickyIcon.setVisibility(View.GONE);

        dateView.setText(postItem.getFormatDateCreated());

        // 初始化赞.支持数与赞.支持
        // isLiked 是否已赞支
        TextViewHelper.setIconDrawable(pollPostView, isLiked(postItem), R.drawable.icon_account_homepage_supported,
                R.drawable.icon_account_homepage_support);
        // 赞.支持数做处理
        pollPostView.setText(("0".equals(getSupportText(postItem))) ? "" : getSupportText(postItem));

        ExposureEvents.trackView(pollPostView, tracker);
        // Same like event as bindPost, but "column" is passed to the login check.
        pollPostView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                if (AccountManager.getInstance().checkLoggedInOrPrompt("column"))
                    RxBus.post(new CommentLikeEvent(postItem.getCommentId(), position, isLiked(postItem)));
            }
        });

        ExposureEvents.trackView(replyView, tracker);
        replyView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The nickname comes straight from the account instead of through getNickname, so
                // a missing account is not caught here.
                if (AccountManager.getInstance().checkLoggedInOrPrompt("column"))
                    HeadlineReplyFragment.newInstance("reply_comment_first",
                            postItem.getCommentId(), postItem.getHeadlineId(),
                            postItem.getCommentId(), postItem.getAccount().getNickname(),
                            ellipsize(postItem.getContent()), position).postEventWithoutContext();
            }
        });

        bindReplies(headline, postItem);
    }

    /** 回复 */
    private void bindReplies(HeadlineDetail headline, CommentWithHeadline postItem) {
        // Before refresh, the adapter also gets the headline, which may be null, and the comment
        // itself besides its replies.
        if (postItem.getReplies() != null && postItem.getReplies().size() > 0) {
            replyListView.setVisibility(View.VISIBLE);

            replyAdapter.setArticle(headline);
            replyAdapter.setUser(postItem);
            replyAdapter.setReplies(postItem.getReplies());
            replyAdapter.refresh();

        } else {
            replyListView.setVisibility(View.GONE);
        }
    }

    /**
     * These four readers mirror the CommentDetail ones above with the same fallbacks: null, null,
     * false, and a clamped count or null.
     */
    private String getAvatarUrl(CommentWithHeadline postItem) {
        try {
            return postItem.getAccount().getAvatar();
        } catch (Exception e) {
            return null;
        }
    }

    private String getNickname(CommentWithHeadline postItem) {
        try {
            return postItem.getAccount().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isLiked(CommentWithHeadline postItem) {
        try {
            return postItem.getLiked();
        } catch (Exception e) {
            return false;
        }
    }

    private String getSupportText(CommentWithHeadline postItem) {
        try {
            int likeCount = postItem.getLikingsCount();
            return String.valueOf(likeCount < 0 ? 0 : likeCount);
        } catch (Exception e) {
            return null;
        }
    }


}
