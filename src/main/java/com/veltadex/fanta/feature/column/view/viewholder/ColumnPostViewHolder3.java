/*
 * Binds one comment on a column article: author avatar and nickname, a presenter menu, expandable
 * content and a presenter-liked label. It also binds the like and reply actions and a nested list
 * of replies. User actions are not handled here but posted on RxBus, either as events carrying the
 * column id and comment data or as a Reference with the course id when the course is not
 * subscribed. The expanded flag, fixed at construction, goes to the content view and the reply
 * adapter, and decides whether tapping the row posts the detail fragment. bindSupport and
 * bindReplies are public, so likes or replies can be refreshed without a full bind.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.network.model.ArticleComment;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.ColumnReplyExpandableTextView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.ItemStateEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyLikeEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyTargetInfo;
import com.veltadex.fanta.feature.column.view.adapter.ArticlePostReplyAdapter;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticlePostDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 描述：专栏回答Holder
 */
public final class ColumnPostViewHolder3 extends BaseRecyclerHolder {

    /**
     * 专栏信息
     */
    private final int columnId;

    /**
     * 统计信息
     */
    private final ReferrerTracker trackingInfo;

    /**
     * 内容是否展开
     */
    private final boolean expanded;

    /**
     * 头像显示选项
     */
    private final DisplayImageOptions avatarOptions;

    /**
     * 分割线
     */
    private final View dividerView;

    /**
     * 头像图片
     */
    private final AvatarView avatarView;

    /**
     * 昵称
     */
    private final TextView nicknameView;

    /**
     * 菜单按钮
     */
    private final ImageView menuImageView;

    /**
     * 回答内容
     */
    private final ColumnReplyExpandableTextView contentTextView;

    /**
     * 讲师喜欢
     */
    private final TextView presenterLikingTextView;

    /**
     * 日期
     */
    private final TextView dateTextView;

    /**
     * 喜欢文字
     */
    private final TextView likeTextView;

    /**
     * 回复文字
     */
    private final TextView replyTextView;

    /**
     * 评论列表
     */
    private final RecyclerView replyListView;

    /**
     * 评论适配器
     */
    private final ArticlePostReplyAdapter replyAdapter;

    /**
     * 评论间隔
     */
    private final int replyItemMarginTop;

    public ColumnPostViewHolder3(View itemView, int columnId, ReferrerTracker trackingInfo, boolean expanded) {
        super(itemView);
        Resources resources = itemView.getResources();
        this.columnId = columnId;
        this.trackingInfo = trackingInfo;
        this.expanded = expanded;

        // The rounding radius is half the avatar size from resources, rounded down by integer
        // division.
        int boundPixelSize = resources.getDimensionPixelOffset(R.dimen.speech_post_account_avatar_size);

        avatarOptions = ImageUtils.defaultAvatarOptions(boundPixelSize / 2);

        // 初始化
        dividerView = findView(R.id.include_top_divider);
        avatarView = (AvatarView) findView(R.id.avatar_view_account_avatar);
        nicknameView = (TextView) findView(R.id.text_view_account_nickname);
        menuImageView = (ImageView) findView(R.id.image_view_menu);
        contentTextView = (ColumnReplyExpandableTextView) findView(R.id.text_view_post_content);
        presenterLikingTextView = (TextView) findView(R.id.text_view_presenter_liking);
        dateTextView = (TextView) findView(R.id.text_view_post_date_created);
        likeTextView = (TextView) findView(R.id.text_view_post_like);
        replyTextView = (TextView) findView(R.id.text_view_post_reply);
        replyListView = (RecyclerView) findView(R.id.recycler_view_reply_list);
        replyListView.setHasFixedSize(false);
        // One adapter per holder, built with the same expanded flag and column id and reused on
        // every bind; the tracker is set as its listener.
        replyAdapter = new ArticlePostReplyAdapter(expanded, columnId);
        replyAdapter.setListener(trackingInfo);
        replyListView.setAdapter(replyAdapter);
        replyItemMarginTop = resources.getDimensionPixelSize(R.dimen.speech_post_reply_list_item_margin_top);
        replyListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds replyItemMarginTop above every reply except the first, so with three
                // replies positions 1 and 2 are pushed down and position 0 sits flush. No spacing
                // is added unless the list uses a LinearLayoutManager.
                if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                    if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() > 0) {
                        outRect.top = replyItemMarginTop;
                    }
                }
            }
        });
    }

    /**
     * 设置信息
     */
    public void bind(@NonNull final Course course, @NonNull final ArticleComment comment, boolean showDivider) {
        // 头像
        try {
            // Wrapped so a failure in the image call does not stop the rest of the bind; a missing
            // account gives a null URL through getAvatarUrl.
            ImageLoader.getInstance().displayImage(getAvatarUrl(comment), avatarView, avatarOptions);
        } catch (Exception e) {
            // Ignored
        }
        // The account is passed directly, without the fallback used for the URL and nickname.
        avatarView.setUserInfo(comment.getAccount());

        // 昵称
        nicknameView.setText(getNickname(comment));

        // 点击头像
        GKOnClickListener avatarListener = new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View v) {
                // Reads the nickname and avatar URL again at click time from the captured comment.
                AccountHomepageFragment.newInstance(comment.getAccountId(), getNickname(comment),
                        getAvatarUrl(comment), null, null, null, "社区文章", null, null, null, null).postEventWithoutContext();
            }
        };
        ExposureEvents.trackView(avatarView, trackingInfo);
        ExposureEvents.trackView(nicknameView, trackingInfo);
        // The same listener serves avatar and nickname, so both post the same homepage fragment.
        avatarView.setOnClickListener(avatarListener);
        nicknameView.setOnClickListener(avatarListener);

        // 菜单
        if (AccountManager.getInstance().isLoggedIn() && BooleanUtils.valueOrFalse(course.getIsPresenter())) {
            // The menu shows only for a logged-in viewer whose course is marked as presenter, and
            // only on comments whose author is not a presenter. isHidden falls back to false, so a
            // comment without an account still shows it.
            if (!isHidden(comment)) {
                menuImageView.setVisibility(View.VISIBLE);
                ExposureEvents.trackView(menuImageView, trackingInfo);
                menuImageView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int position, View v) {
                        // Sends the author's assistant flag from isAnonymous together with the
                        // menu view and the author's id and nickname.
                        RxBus.post(new ItemStateEvent(columnId, isAnonymous(comment), menuImageView,
                                comment.getAccountId(), getNickname(comment)));
                    }
                });
            } else {
                menuImageView.setVisibility(View.GONE);
            }
        } else {
            menuImageView.setVisibility(View.GONE);
        }

        // 内容
        String summary = comment.getContent();
        // Null or empty content hides the view; otherwise the text is set together with the
        // expanded flag.
        if (!TextUtils.isEmpty(summary)) {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(summary, expanded);
        } else {
            contentTextView.setVisibility(View.GONE);
        }

        // 发布时间
        dateTextView.setText(comment.getFormatDateCreated());

        // 喜欢
        bindSupport(course, comment);

        // 回复
        ExposureEvents.trackView(replyTextView, trackingInfo);
        // Tapping reply first requires login through checkLoggedInOrPrompt. A subscribed course
        // then posts a ReplyTargetInfo naming this comment; otherwise a Reference for the course
        // is posted.
        replyTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View v) {
                // 检查登录状态
                if (AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                    if (BooleanUtils.valueOrFalse(course.getIsSubscribed())) {
                        // The quoted content is shortened by abbreviate to at most 100 characters
                        // plus an ellipsis.
                        RxBus.post(new ReplyTargetInfo(columnId, comment.getId(), getNickname(comment),
                                abbreviate(comment.getContent())));
                    } else {
                        RxBus.post(new Reference(course.getId()));
                    }
                }
            }
        });

        // 回复列表
        bindReplies(comment);

        // In expanded mode the row itself is not clickable, and the listener is cleared so a
        // recycled holder does not keep an older one.
        if (expanded) {
            itemView.setOnClickListener(null);
        } else {
            ExposureEvents.trackView(itemView, trackingInfo);
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int position, View v) {
                    // Otherwise tapping the row posts the post detail fragment for this comment's
                    // article id and comment id.
                    ColumnArticlePostDetailFragment.newInstance(comment.getArticleId(), comment.getId()).postEventWithoutContext();
                }
            });
        }

        // A false value hides the divider. A true value shows it.
        if (!showDivider) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置喜欢
     */
    public void bindSupport(@NonNull Course course, @NonNull ArticleComment comment) {
        // The label shows only when the comment carries the presenter-liking flag. Its text is the
        // resource format filled with the course account's nickname, or an empty name if that
        // cannot be read.
        boolean presenterLiking = BooleanUtils.valueOrFalse(comment.getPresenterLiking());
        if (presenterLiking) {
            presenterLikingTextView.setVisibility(View.VISIBLE);
            String text = String.format(com.veltadex.fanta.common.util.ResourceUtils.getValue(R.string.column_answer_presenter_supported),
                    getPresenterNickname(course));
            presenterLikingTextView.setText(text);
        } else {
            presenterLikingTextView.setVisibility(View.GONE);
            presenterLikingTextView.setText(null);
        }

        // Chooses between the two like icons from comment.getIsLiked().
        TextViewHelper.setIconDrawable(likeTextView, comment.getIsLiked(),
                R.drawable.icon_account_homepage_supported,
                R.drawable.icon_account_homepage_support);
        // IntUtils.valueOrZero supplies the count, and zero shows the 赞 label instead of a number:
        // a count of 0 displays 赞, a count of 12 displays 12.
        String likes = String.valueOf(IntUtils.valueOrZero(comment.getLikingsCount()));
        likeTextView.setText("0".equals(likes) ? "赞" : likes);
        ExposureEvents.trackView(likeTextView, trackingInfo);
        likeTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View v) {
                if (AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                    if (BooleanUtils.valueOrFalse(course.getIsSubscribed())) {
                        // getIsLiked() is read when tapped, so the event carries the comment's
                        // state at that moment; the login and subscription gating matches the
                        // reply button.
                        RxBus.post(new ReplyLikeEvent(columnId, comment.getId(), comment.getIsLiked()));
                    } else {
                        RxBus.post(new Reference(course.getId()));
                    }
                }
            }
        });
    }

    /**
     * 缩略文本
     */
    private String abbreviate(String summary) {
        // Cuts at 100 characters, so a 150-character text becomes its first 100 followed by "...",
        // 103 in all; text of 100 or fewer characters and null pass through unchanged.
        if (summary != null && summary.length() > 100) {
            return summary.substring(0, 100) + "...";
        } else {
            return summary;
        }
    }

    /**
     * 设置回复
     */
    public void bindReplies(@NonNull ArticleComment comment) {
        // A null or empty reply list hides the nested list; otherwise the adapter gets the parent
        // comment and its replies and is refreshed.
        if (!ListUtils.isEmpty(comment.getReplies())) {
            replyListView.setVisibility(View.VISIBLE);
            replyAdapter.setArticle(comment);
            replyAdapter.setReplies(comment.getReplies());
            replyAdapter.refresh();
        } else {
            replyListView.setVisibility(View.GONE);
        }
    }

    private String getAvatarUrl(ArticleComment article) {
        // Each helper below catches any exception, such as a missing account or a null flag being
        // unboxed, and returns a neutral value: null for these strings, false for the flags and
        // empty text for the presenter name.
        try {
            return article.getAccount().getAvatar();
        } catch (Exception e) {
            return null;
        }
    }

    private String getNickname(ArticleComment article) {
        try {
            return article.getAccount().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isHidden(ArticleComment article) {
        try {
            // Returns the author's presenter flag, which is what hides the menu in bind.
            return article.getAccount().getPresenter();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isAnonymous(ArticleComment article) {
        try {
            // Returns the author's assistant flag, which bind sends as the anonymous value of
            // ItemStateEvent.
            return article.getAccount().getAssistant();
        } catch (Exception e) {
            return false;
        }
    }

    private String getPresenterNickname(Course course) {
        try {
            return course.getAccount().getNickname();
        } catch (Exception e) {
            return "";
        }
    }
}
