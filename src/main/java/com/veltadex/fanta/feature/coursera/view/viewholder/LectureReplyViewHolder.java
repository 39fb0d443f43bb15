/*
 * Binds one top-level lecture comment into a list row: author avatar and name, sticky and selected
 * markers, collapsible text, date, a like button, a reply button and a nested list of second-level
 * replies. bindReply is the single entry point. It calls the private bind steps in a fixed order,
 * then attaches click handlers that open the post detail or the author's homepage. Click handlers
 * in this class do not change the row directly; they post RxBus events or open fragments, so the
 * row shows new state only when the caller binds it again. The small try/catch getters turn a
 * missing field into null, false or 0 instead of throwing.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model2.Account;
import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Reply;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ExpandTextHelper;
import com.veltadex.fanta.common.util.ScreenUtils;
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
import com.veltadex.fanta.feature.coursera.model.event.ValueStateEvent;
import com.veltadex.fanta.feature.coursera.view.adapter.LectureReplyListAdapter;
import com.veltadex.fanta.feature.coursera.view.fragment.LecturePostDetailFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureReplyFragment;
import com.veltadex.fanta.feature.pay.model.event.Remark;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class LectureReplyViewHolder extends BaseRecyclerHolder {

    /**
     * Passed to every ExposureEvents.trackView call here and handed to the nested reply adapter,
     * so this row and its secondary list report through the same tracker.
     */
    private final ReferrerTracker exposureTracker;

    private final DisplayImageOptions avatarDisplayOptions;

    private final AvatarView avatarView;

    private final TextView nicknameView;

    private final ImageView stickyIcon;

    private final ImageView selectedIcon;

    private final ExpandTextView contentView;

    private final TextView showAllLabel;

    private final TextView dateView;

    private final TextView supportButton;

    private final TextView replyButton;

    private final RecyclerView secondaryReplyList;

    /**
     * Pixel gap placed above each secondary reply except the first, read once from the dimension
     * resource.
     */
    private final int replyTopMargin;

    public LectureReplyViewHolder(View itemView, ReferrerTracker referrerTracker) {
        super(itemView);
        this.exposureTracker = referrerTracker;
        // Avatar options are built once per holder rather than on each bind, with half the pixel
        // size of 28dp as the argument.
        this.avatarDisplayOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(28.0f) / 2);
        this.avatarView = findView(R.id.reply_avatar);
        this.nicknameView = findView(R.id.text_view_nickname);
        this.stickyIcon = findView(R.id.image_view_sticky);
        this.selectedIcon = findView(R.id.image_view_selected);
        this.contentView = findView(R.id.text_view_reply_content);
        this.showAllLabel = findView(R.id.text_view_show_all_content_label);
        this.dateView = findView(R.id.text_view_reply_date);
        this.supportButton = findView(R.id.text_view_support_button);
        this.replyButton = findView(R.id.text_view_reply_button);
        this.secondaryReplyList = findView(R.id.recycler_view_secondary_reply);
        this.replyTopMargin = itemView.getResources()
                .getDimensionPixelSize(R.dimen.speech_post_reply_list_item_margin_top);
        // The decoration is added in the constructor, not in bindReply, so each holder gets it
        // exactly once; RecyclerView adds up the offsets of all decorations, so adding one per
        // bind would widen the gaps each time.
        this.secondaryReplyList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Applies only under a LinearLayoutManager and only for layout positions above 0.
                // With three replies, positions 1 and 2 get replyTopMargin above them while
                // position 0 sits flush.
                if (parent.getLayoutManager() instanceof LinearLayoutManager &&
                        ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() > 0) {
                    outRect.top = replyTopMargin;
                }
            }
        });
    }

    /**
     * orderType is forwarded to the nested adapter and to Remark events. inTrialMode swaps the
     * reply and like actions for a Remark event. isDetailLink selects non-collapsing text and
     * turns off the whole-row click. statesArray holds expand state, and position goes into the
     * like event.
     */
    public void bindReply(final Comment comment, String orderType,
                          boolean inTrialMode, boolean isDetailLink,
                          final SparseBooleanArray statesArray,
                          final int position) {
        bindAuthor(comment.getAccount());
        bindStatus(comment);
        bindContent(comment, isDetailLink, statesArray);
        bindDate(comment);
        bindReplyButton(comment, inTrialMode, orderType);
        bindSupportButton(comment, inTrialMode, orderType, position);
        bindSecondaryReplies(comment, inTrialMode, isDetailLink, orderType);
        // 处理列表中的回复事件
        if (!TextUtils.isEmpty(getReplyId(comment)) && !isDetailLink) {
            ExposureEvents.trackView(itemView, exposureTracker);
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int position, View view) {
                    LecturePostDetailFragment.newInstance(comment.getId()).postEventWithoutContext();
                }
            });
        }
        // Avatar and nickname get identical handlers that open the author's homepage with account
        // id, nickname, avatar URL, the fixed source label and nulls for the remaining arguments.
        ExposureEvents.trackView(avatarView, exposureTracker);
        avatarView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                AccountHomepageFragment.newInstance(
                        comment.getAccountId(),
                        getAuthorNickname(comment),
                        getAuthorAvatarUrl(comment),
                        null,
                        null, null,
                        "课程详情",
                        null, null, null, null).postEventWithoutContext();
            }
        });
        ExposureEvents.trackView(nicknameView, exposureTracker);
        nicknameView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                AccountHomepageFragment.newInstance(
                        comment.getAccountId(),
                        getAuthorNickname(comment),
                        getAuthorAvatarUrl(comment),
                        null,
                        null, null,
                        "课程详情",
                        null, null, null, null).postEventWithoutContext();
            }
        });
    }

    /**
     * A null account still writes every field (no image URL, verified off, empty name), so a
     * recycled row does not keep the previous author.
     */
    private void bindAuthor(Account author) {
        if (author != null) {
            ImageLoader.getInstance().displayImage(author.getAvatar(), avatarView, avatarDisplayOptions);
            // A null verified flag is treated as not verified.
            avatarView.setVerifiedFlag(author.isVerified() != null ? author.isVerified() : false);
            nicknameView.setText(author.getNickname());
        } else {
            ImageLoader.getInstance().displayImage(null, avatarView, avatarDisplayOptions);
            avatarView.setIsVerified(false);
            nicknameView.setText(null);
        }
    }

    /**
     * Markers go GONE rather than INVISIBLE when off, so they take no space; a getter that throws
     * counts as off.
     */
    private void bindStatus(Comment comment) {
        selectedIcon.setVisibility(
                isSelected(comment) ? View.VISIBLE : View.GONE
        );
        stickyIcon.setVisibility(
                isSticky(comment) ? View.VISIBLE : View.GONE
        );
    }

    /**
     * Empty or null text hides both the text and the expand label. On the detail screen the full
     * text is shown with no toggle. In the list, the text is cut to 5 lines with an expand label.
     * The open or closed state is stored in the caller's statesArray under the hash of the comment
     * id, not in this holder, so two ids with equal hashes share one entry.
     */
    private void bindContent(Comment comment, boolean isDetailLink, SparseBooleanArray statesArray) {
        String replyContent = comment.getContent();
        if (TextUtils.isEmpty(replyContent)) {
            contentView.setVisibility(View.GONE);
            showAllLabel.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            if (isDetailLink) {
                ExpandTextHelper.bindNoToggle(contentView,
                        showAllLabel, replyContent);
            } else {
                ExpandTextHelper.bindExpandable(contentView,
                        showAllLabel, 5, replyContent,
                        comment.getId().hashCode(), statesArray, "全文");
            }
        }
    }

    /**
     * A null or empty formatted date shows the fixed placeholder "99-99" instead of a blank.
     */
    private void bindDate(Comment comment) {
        String date = comment.getFormatDateCreated();
        dateView.setText(TextUtils.isEmpty(date) ? "99-99" : date);
    }

    /**
     * The click does anything only when checkLoggedInOrPrompt with source "lecture" returns true.
     * In trial mode a Remark carrying orderType is posted instead of opening the editor. Otherwise
     * the editor opens as a first-level reply, with the comment id as both parent and reply target
     * and the quoted text passed through truncate.
     */
    private void bindReplyButton(final Comment comment, final boolean inTrialMode, final String orderType) {
        ExposureEvents.trackView(replyButton, exposureTracker);
        replyButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                if (AccountManager.getInstance().checkLoggedInOrPrompt("lecture")) {
                    if (!inTrialMode) {
                        LectureReplyFragment.newCommentInstance(
                                "reply_comment_first",
                                getReplyId(comment), comment.getTargetId(),
                                getReplyId(comment),
                                getAuthorNickname(comment),
                                truncate(comment.getContent())).postEventWithoutContext();
                    } else {
                        RxBus.post(new Remark(orderType));
                    }
                }
            }
        });
    }

    private void bindSupportButton(final Comment comment, final boolean inTrialMode, final String orderType, final int position) {
        // A null liked flag counts as not liked, and a null count as 0.
        boolean isSupported = BooleanUtils.valueOrFalse(comment.isLiked());
        int supportCount = comment.getLikingsCount() == null ? 0 : comment.getLikingsCount();
        if (isSupported) {
            supportButton.setBackgroundResource(R.drawable.rectangle_f85f48_12dot5dp_stroke_2px);
            supportButton.setTextColor(0xFFF85F48);
        } else {
            supportButton.setBackgroundResource(R.drawable.rectangle_b2b2b2_12dot5dp_stroke_2px);
            supportButton.setTextColor(0xFFB2B2B2);
        }
        TextViewHelper.setIconDrawableFixed(supportButton, isSupported,
                R.drawable.lecture_supported_tabbar, R.drawable.lecture_support_comment);
        // A count of 0 shows the fixed text label; 12 likes show "12".
        supportButton.setText(supportCount > 0 ? String.valueOf(supportCount) : "赞");
        ExposureEvents.trackView(supportButton, exposureTracker);
        // The click does not toggle the look here. It posts a ValueStateEvent with the comment id,
        // this row's position and the liked state read at click time, so the button changes only
        // when the row is bound again. In trial mode a Remark with orderType is posted instead.
        supportButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                if (!inTrialMode) {
                    RxBus.post(new ValueStateEvent(getReplyId(comment), position, isSupported(comment)));
                } else {
                    RxBus.post(new Remark(orderType));
                }
            }
        });
    }

    /**
     * The nested list is shown only when the comment has at least one reply. A fresh
     * LectureReplyListAdapter is built on each bind with the parent comment, sort order and
     * replies, so nothing from the comment previously bound here carries over.
     */
    private void bindSecondaryReplies(Comment comment, boolean inTrialMode, boolean isDetailLink, String orderType) {
        List<Reply> replies = comment.getReplies();
        int secondaryReplyCount = getSecondaryReplyCount(comment);
        if (replies != null && replies.size() > 0 && secondaryReplyCount > 0) {
            secondaryReplyList.setVisibility(View.VISIBLE);
            LectureReplyListAdapter adapter = new LectureReplyListAdapter(isDetailLink, inTrialMode, exposureTracker);
            adapter.setReply(comment);
            adapter.setSortOrder(orderType);
            adapter.setReplies(replies);
            secondaryReplyList.setAdapter(adapter);
        } else {
            secondaryReplyList.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception, for example from a null comment, yields false.
     */
    private boolean isSupported(Comment pack) {
        try {
            return pack.isLiked();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 截断字符串
     */
    private String truncate(String oldStr) {
        final String newStr;
        // Keeps at most 100 characters and appends "..." when it cuts, so a 150-character string
        // becomes 103. A null input is returned as is.
        if (oldStr != null && oldStr.length() > 100) {
            newStr = oldStr.substring(0, 100) + "...";
        } else {
            newStr = oldStr;
        }
        return newStr;
    }

    /**
     * Same fallback as isSupported: a throwing read means not sticky.
     */
    private boolean isSticky(Comment pack) {
        try {
            return pack.isSticky();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isSelected(Comment pack) {
        try {
            return pack.isSelected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 0 when the comment or its reply list is null.
     */
    private int getSecondaryReplyCount(Comment pack) {
        try {
            return pack.getReplies().size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * null when the comment is null. The result gates the whole-row click and is the id sent in
     * reply and like events.
     */
    private String getReplyId(Comment pack) {
        try {
            return pack.getId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses explicit null checks instead of try/catch; a null comment or null account gives null.
     */
    private String getAuthorNickname(Comment pack) {
        return pack == null || pack.getAccount() == null ? null : pack.getAccount().getNickname();
    }

    /**
     * null when the comment or its account is null; used only for the homepage clicks.
     */
    private String getAuthorAvatarUrl(Comment pack) {
        try {
            return pack.getAccount().getAvatar();
        } catch (Exception e) {
            return null;
        }
    }

}
