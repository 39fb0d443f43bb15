/*
 * Shows one comment under a column post with its author, content, like and reply controls and a
 * nested list of replies. bind fills every part and recreates the click listeners each time, so
 * they act on the comment last bound. User actions are not handled here. They are posted on RxBus
 * as events carrying the column id, or they open fragments through postEventWithoutContext. The
 * clickable flag is fixed per holder. It decides whether the comment text takes clicks or the
 * whole row opens the reply detail.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.network.model.Comment;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.ColumnReplyExpandableTextView;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.column.model.event.PageViewEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyLikeEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyTargetInfo;
import com.veltadex.fanta.feature.column.view.adapter.ArticlePostReplyAdapter2;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostReplyDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ColumnPostViewHolder extends BaseRecyclerHolder {

    /**
     * Passed to the reply adapter and to every event this holder posts.
     */
    private final int columnId;
    private final ReferrerTracker trackingHelper;

    private final DisplayImageOptions avatarOptions;
    /**
     * When true, the content text is set clickable and the row gets no listener. When false, the
     * row opens the reply detail screen.
     */
    private final boolean clickable;

    private final View topDivider;

    private final AvatarView avatarView;
    private final TextView nicknameView;
    private final ImageView menuView;
    private final ColumnReplyExpandableTextView contentView;
    private final TextView presenterLikingView;
    private final TextView dateView;
    private final TextView likeView;
    private final TextView replyView;
    private final RecyclerView replyListView;

    private final ArticlePostReplyAdapter2 replyAdapter;

    /**
     * Top offset in pixels between nested replies, read once in the constructor.
     */
    private final int replyMarginTop;

    public ColumnPostViewHolder(View itemView, int columnId, ReferrerTracker trackerHelper, boolean clickable) {
        super(itemView);
        this.columnId = columnId;
        this.trackingHelper = trackerHelper;
        this.clickable = clickable;

        // Uses half of the avatar dimension in pixels.
        avatarOptions = ImageUtils.defaultAvatarOptions(
                itemView.getResources().getDimensionPixelOffset(R.dimen.speech_post_account_avatar_size) / 2);

        topDivider = findView(R.id.include_top_divider);

        avatarView = (AvatarView) findView(R.id.avatar_view_account_avatar);
        nicknameView = (TextView) findView(R.id.text_view_account_nickname);
        menuView = (ImageView) findView(R.id.image_view_menu);
        contentView = (ColumnReplyExpandableTextView) findView(R.id.text_view_post_content);
        presenterLikingView = (TextView) findView(R.id.text_view_presenter_liking);
        dateView = (TextView) findView(R.id.text_view_post_date_created);
        likeView = (TextView) findView(R.id.text_view_post_like);
        replyView = (TextView) findView(R.id.text_view_post_reply);
        replyListView = (RecyclerView) findView(R.id.recycler_view_reply_list);

        // Tells the list that its size can change with its contents, which differ per comment.
        replyListView.setHasFixedSize(false);

        // One adapter per holder; bindReplies hands it each comment.
        replyAdapter = new ArticlePostReplyAdapter2(columnId, clickable, trackerHelper);
        replyListView.setAdapter(replyAdapter);

        replyMarginTop = itemView.getResources().getDimensionPixelSize(R.dimen.speech_post_reply_list_item_margin_top);

        replyListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets apply only under a LinearLayoutManager. Any other manager gets no
                // spacing from this decoration.
                if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                    // Uses the layout position, so the spacing follows the order in which replies
                    // are laid out.
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (position > 0) {
                        // space between replies, none above the first one
                        outRect.top = replyMarginTop;
                    }
                }
            }
        });
    }

    public void bind(@NonNull final Course course,
                     @NonNull final Comment comment,
                     boolean showDivider) {
        // Image loading errors are swallowed so the rest of the row still binds. getAvatarUrl
        // gives null when the account is missing.
        try {
            ImageLoader.getInstance()
                    .displayImage(getAvatarUrl(comment), avatarView, avatarOptions);
        } catch (Exception ignored) {

        }
        avatarView.setAssistantInfo(comment.getAccount());
        nicknameView.setText(getNickname(comment));

        // One listener serves both avatar and nickname. It opens the author's homepage with their
        // account id, nickname and avatar URL.
        GKOnClickListener onAccountHomeClick = new GKOnClickListener() {
            @Override
            protected void onClicked(int bindingAdapterPosition, View view) {
                AccountHomepageFragment.newInstance(
                        comment.getAccountId(),
                        getNickname(comment),
                        getAvatarUrl(comment),
                        null, null, null,
                        "社区文章",
                        null, null, null, null)
                        .postEventWithoutContext();
            }
        };
        // Exposure tracking is registered again on every bind for each view that takes clicks.
        ExposureEvents.trackView(avatarView, trackingHelper);
        ExposureEvents.trackView(nicknameView, trackingHelper);

        avatarView.setOnClickListener(onAccountHomeClick);
        nicknameView.setOnClickListener(onAccountHomeClick);

        // The menu appears only when all three hold: the user is logged in, the course's presenter
        // flag is true, and isAnonymous returns false. isAnonymous reads the comment account's
        // presenter flag. A null course flag counts as false.
        if (AccountManager.getInstance().isLoggedIn() &&
                BooleanUtils.valueOrFalse(course.getIsPresenter()) &&
                !isAnonymous(comment)) {
            menuView.setVisibility(View.VISIBLE);
            ExposureEvents.trackView(menuView, trackingHelper);
            menuView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int bindingAdapterPosition, View view) {
                    // isAuthorLiked reads the comment account's assistant flag. It is sent along
                    // with the author's id and nickname.
                    RxBus.post(new PageViewEvent(columnId, isAuthorLiked(comment), menuView, comment.getAccountId(), getNickname(comment)));
                }
            });
        } else {
            menuView.setVisibility(View.GONE);
        }

        String content = comment.getContent();
        // Null or empty content hides the text view without clearing its old text.
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content, clickable);
        } else {
            contentView.setVisibility(View.GONE);
        }
        dateView.setText(comment.getFormatDateCreated());

        bindLiking(course, comment);

        ExposureEvents.trackView(replyView, trackingHelper);
        replyView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int bindingAdapterPosition, View view) {
                // When the user is not logged in, nothing is posted. When the user is logged in
                // but not subscribed, a Reference with the course id is posted instead of a reply
                // target. The reply target carries the content shortened by abbreviate.
                if (AccountManager.getInstance().isLoggedIn("column")) {
                    if (BooleanUtils.valueOrFalse(course.getIsSubscribed())) {
                        RxBus.post(new ReplyTargetInfo(
                                columnId, comment.getId(),
                                getNickname(comment),
                                abbreviate(comment.getContent())));
                    } else {
                        RxBus.post(new Reference(course.getId()));
                    }
                }
            }
        });

        bindReplies(comment);

        // Because clickable is final, a holder either never has a row listener or gets a fresh one
        // on each bind, opening the reply detail for this comment's post id and id.
        if (clickable) {
            itemView.setOnClickListener(null);
        } else {
            ExposureEvents.trackView(itemView, trackingHelper);
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int bindingAdapterPosition, View view) {
                    ColumnPostReplyDetailFragment.newInstance(
                            comment.getPostId(),
                            comment.getId(),
                            null)
                            .postEventWithoutContext();
                }
            });
        }

        // Each bind sets the divider explicitly, so a recycled holder never keeps the previous
        // row's divider state.
        if (!showDivider) {
            topDivider.setVisibility(View.GONE);
        } else {
            topDivider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets the presenter line, the like icon and count, and the like click handler from the
     * comment's current state. Being public, it can rebind the like row without rerunning bind.
     */
    public void bindLiking(@NonNull final Course course, @NonNull final Comment comment) {
        if (BooleanUtils.valueOrFalse(comment.getPresenterLiking())) {
            presenterLikingView.setVisibility(View.VISIBLE);
            presenterLikingView.setText(String.format(
                    ResourceUtils.getString(R.string.column_reply_presenter_supported),
                    getPresenterName(course)));
        } else {
            presenterLikingView.setVisibility(View.GONE);
            presenterLikingView.setText(null);
        }

        // The supported icon is chosen when getIsLiked is true, the plain one otherwise.
        TextViewHelper.setIconDrawable(
                likeView, comment.getIsLiked(),
                R.drawable.icon_account_homepage_supported, R.drawable.icon_account_homepage_support);

        // A missing or zero count shows the word label instead of a number. Example: 0 shows 赞,
        // while 7 shows 7.
        String likingsCount = String.valueOf(IntUtils.valueOrZero(comment.getLikingsCount()));
        likeView.setText("0".equals(likingsCount) ? "赞" : likingsCount);
        ExposureEvents.trackView(likeView, trackingHelper);
        likeView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int bindingAdapterPosition, View view) {
                // ReplyLikeEvent carries the liked state from before the click. Unsubscribed users
                // get a Reference with the course id instead, and logged-out users get nothing
                // posted.
                if (AccountManager.getInstance().isLoggedIn("column")) {
                    if (BooleanUtils.valueOrFalse(course.getIsSubscribed())) {
                        RxBus.post(new ReplyLikeEvent(
                                columnId,
                                comment.getId(),
                                comment.getIsLiked()));
                    } else {
                        RxBus.post(new Reference(course.getId()));
                    }
                }
            }
        });
    }

    /**
     * Content over 100 characters keeps its first 100 and gains "...". Example: 150 characters
     * become 103. Exactly 100 characters, and null, pass through unchanged.
     */
    private String abbreviate(String content) {
        if (content != null && content.length() > 100) {
            return content.substring(0, 100) + "...";
        } else {
            return content;
        }
    }

    /**
     * When ListUtils reports the replies as empty, the list is hidden and the adapter keeps
     * whatever post it was last given.
     */
    public void bindReplies(@NonNull Comment comment) {
        if (!ListUtils.isEmpty(comment.getReplies())) {
            replyListView.setVisibility(View.VISIBLE);
            replyAdapter.setPost(comment);
        } else {
            replyListView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null, not an empty string, when the account is missing or the call fails.
     * getNickname below does the same.
     */
    private String getAvatarUrl(Comment comment) {
        try {
            return comment.getAccount().getAvatar();
        } catch (Exception ignored) {

        }
        return null;
    }

    private String getNickname(Comment comment) {
        try {
            return comment.getAccount().getNickname();
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Returns the comment account's presenter flag, or false on any failure.
     */
    private boolean isAnonymous(Comment comment) {
        try {
            return comment.getAccount().getPresenter();
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Returns the comment account's assistant flag, or false on any failure.
     */
    private boolean isAuthorLiked(Comment comment) {
        try {
            return comment.getAccount().getAssistant();
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Gives an empty string on failure, unlike getNickname, so the presenter format gets an empty
     * name rather than null.
     */
    private String getPresenterName(Course course) {
        try {
            return course.getAccount().getNickname();
        } catch (Exception ignored) {

        }
        return "";
    }

}
