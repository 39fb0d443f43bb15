/*
 * Binds one post of a speech thread: author avatar and name, sticky and selected tags, an edit
 * button for the respondent, expandable content, date, like count, a reply button and a nested
 * list of replies. The constructor wires the nested RecyclerView once, with its adapter and
 * spacing. bind then refreshes every view and replaces or clears every click listener, because
 * holders are reused across posts. Taps become RxBus events (MediaEvent, ReplySpeechPostEvent,
 * SpeechEvent) or posted fragments, and the same respondent-or-participant check gates both likes
 * and replies. isPreview is fixed per holder and disables opening the post detail.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veltadex.api.model4.Message2;
import com.veltadex.api.model4.ReplyThread;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.ColumnReplyExpandableTextView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.speech.payload.MediaEvent;
import com.veltadex.fanta.feature.speech.payload.ReplySpeechPostEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechEvent;
import com.veltadex.fanta.feature.speech.view.adapter.ReplyListAdapter;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechPostDetailFragment;
import com.veltadex.fanta.feature.speech.view.util.SpeechPopupWindowUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public final class SpeechPostDetailViewHolder extends BaseRecyclerHolder {

    private final ImageView splitLine;

    private final AvatarView avatarView;

    private final TextView nicknameView;

    private final TextView stickyView;

    private final TextView selectedView;

    private final ImageView updateView;

    private final ColumnReplyExpandableTextView contentView;

    private final TextView dateView;

    private final TextView pollView;

    private final ImageView replyView;

    private final RecyclerView replyList;

    private final DisplayImageOptions avatarOptions;

    private final ReplyListAdapter replyAdapter;

    private final int replyItemMarginTop;

    /**
     * Fixed at construction. It is passed to the reply adapter and the content view, and it stops
     * the whole row from opening the detail page.
     */
    private final boolean isPreview;

    /**
     * Carried into the edit popup, the like event and the reply events.
     */
    private final int speechId;

    public SpeechPostDetailViewHolder(View itemView, int speechId,
                                      boolean isPreview, ReferrerTracker referrerTracker) {
        super(itemView);

        this.speechId = speechId;
        this.isPreview = isPreview;

        splitLine = (ImageView) findView(R.id.image_view_split_line);
        avatarView = (AvatarView) findView(R.id.image_view_account_avatar);
        nicknameView = (TextView) findView(R.id.text_view_account_nickname);
        stickyView = (TextView) findView(R.id.text_view_sticky);
        selectedView = (TextView) findView(R.id.text_view_selected);
        updateView = (ImageView) findView(R.id.image_view_update_speech_post);
        contentView = (ColumnReplyExpandableTextView) findView(R.id.expandable_text_view_content);
        dateView = (TextView) findView(R.id.text_view_post_date_created);
        pollView = (TextView) findView(R.id.text_view_poll_post);
        replyView = (ImageView) findView(R.id.image_view_reply_post);
        replyList = (RecyclerView) findView(R.id.recycler_view_reply_list);

        final int avatarSize = itemView.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.speech_post_detail_account_avatar_size);
        // Half the avatar dimension goes to the shared avatar options; for example, a 96px size
        // passes 48.
        avatarOptions = ImageUtils.defaultAvatarOptions(avatarSize / 2);

        // The list's size depends on the replies of whichever post is bound, so it is not declared
        // fixed.
        replyList.setHasFixedSize(false);
        replyList.setItemAnimator(new DefaultItemAnimator());
        // One adapter per holder, reused across binds; bindReplyList feeds it the new post each
        // time.
        replyAdapter = new ReplyListAdapter(isPreview, speechId, referrerTracker);
        replyList.setAdapter(replyAdapter);
        replyItemMarginTop = itemView.getResources().getDimensionPixelSize(
                R.dimen.speech_post_detail_reply_list_item_margin_top);
        // Adds replyItemMarginTop above every reply except the first, and only when the list uses
        // a LinearLayoutManager. The position is read from the layout params, so it is the
        // position used during layout. Example: three replies get top offsets 0, m and m.
        replyList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams())
                        .getViewLayoutPosition();
                if (layoutManager instanceof LinearLayoutManager && position > 0) {
                    outRect.top = replyItemMarginTop;
                }
            }
        });
    }

    /**
     * Every view is set on each call, including the hidden and null cases, so nothing from a
     * previously bound post remains. answerHelper is only handed to the reply adapter. A null
     * speechDetail hides the edit button and makes like and reply taps do nothing after login.
     */
    public void bind(final ReplyThread post, final AnswerHelper answerHelper,
                     final SpeechDetail speechDetail, final boolean splitLineVisible,
                     ReferrerTracker referrerTracker) {

        // INVISIBLE rather than GONE keeps the line's space, so hiding the line does not change
        // the row height.
        splitLine.setVisibility(splitLineVisible ? View.VISIBLE : View.INVISIBLE);

        // 头像
        final String postAuthorAvatar = getAuthorAvatar(post);
        if (!TextUtils.isEmpty(postAuthorAvatar)) {
            ImageLoader.getInstance().displayImage(postAuthorAvatar, avatarView, avatarOptions);
        } else {
            // With no avatar URL, the holder's pending load is cancelled and the image is cleared,
            // so a reused row shows no avatar from an earlier post.
            ImageLoader.getInstance().cancelDisplayTask(avatarView);
            avatarView.setImageBitmap(null);
        }
        avatarView.setVerifiedFlag(isAuthorVerified(post));
        ExposureEvents.trackView(avatarView, referrerTracker);
        avatarView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View view) {
                // An anonymous post keeps the avatar clickable, but the tap opens nothing.
                if (post.getAnonymous() == null || !post.getAnonymous()) {
                    AccountHomepageFragment.newInstance(
                            post.getAccountId(),
                            getAuthorNickname(post),
                            getAuthorAvatar(post),
                            null, null, null,
                            "小讲圈",
                            null, null, null, null
                    ).postEventWithoutContext();
                }
            }
        });

        // 用户昵称
        final Integer postAuthorId = post.getAccountId();
        final Integer respondentId = post.getSpeechRespondentId();
        // The respondent suffix is added only when the author is the speech's respondent and the
        // post is not anonymous; only that case goes through the HTML setter.
        if (postAuthorId != null && postAuthorId.equals(respondentId)
                && (post.getAnonymous() == null || !post.getAnonymous())) {
            TextViewHelper.setHtmlText(nicknameView,
                    String.format("%s(主讲)", getAuthorNickname(post)));
        } else {
            nicknameView.setText(getAuthorNickname(post));
        }

        // 置顶标签
        if (BooleanUtils.valueOrFalse(post.getSticky())) {
            stickyView.setVisibility(View.VISIBLE);
        } else {
            stickyView.setVisibility(View.GONE);
        }

        // 精华标签
        if (BooleanUtils.valueOrFalse(post.getSelected())) {
            selectedView.setVisibility(View.VISIBLE);
        } else {
            selectedView.setVisibility(View.GONE);
        }

        // 编辑帖子
        if (AccountManager.getInstance().isLoggedIn() && speechDetail != null
                && speechDetail.isRespondent() != null && speechDetail.isRespondent()) {
            updateView.setVisibility(View.VISIBLE);
            ExposureEvents.trackView(updateView, referrerTracker);
            updateView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int index, View view) {
                    // The popup receives the post's current sticky and selected flags along with
                    // the speech and post ids.
                    SpeechPopupWindowUtil.showUpdatePostPopup(updateView, speechId,
                            post.getId(), post.getSticky(), post.getSelected());
                }
            });
        } else {
            updateView.setVisibility(View.GONE);
            updateView.setOnClickListener(null);
        }

        // 内容
        contentView.setText(post.getContent(), isPreview);

        // 时间
        dateView.setText(post.getFormatDateCreated());

        // 点赞数量
        pollView.setSelected(post.getSupported() != null && post.getSupported());
        // getLikeCountText returns null for a missing or zero count, which leaves the text empty.
        pollView.setText(getLikeCountText(post));
        ExposureEvents.trackView(pollView, referrerTracker);
        pollView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View view) {
                // Likes use the same gate as replies: login first, then a non-null speechDetail,
                // then respondent or participant; anyone else gets a SpeechEvent. A second like is
                // refused locally with a toast instead of posting MediaEvent again.
                if (AccountManager.getInstance().checkLoggedIn()) {
                    if (speechDetail == null) {
                        return;
                    }

                    if ((speechDetail.isRespondent() != null && speechDetail.isRespondent())
                            || (speechDetail.isParticipant() != null && speechDetail.isParticipant())) {
                        // 发送点赞事件
                        if (post.getSupported() != null && post.getSupported()) {
                            Toast.makeText(itemView.getContext(), "您已点赞！", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            RxBus.post(new MediaEvent(speechId, post.getId()));
                        }
                    } else {
                        RxBus.post(new SpeechEvent(speechDetail));
                    }
                }
            }
        });

        // 回复
        ExposureEvents.trackView(replyView, referrerTracker);
        replyView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View view) {
                if (AccountManager.getInstance().checkLoggedIn()) {
                    if (speechDetail == null) {
                        return;
                    }

                    if ((speechDetail.isRespondent() != null && speechDetail.isRespondent())
                            || (speechDetail.isParticipant() != null && speechDetail.isParticipant())) {
                        // 发送回复事件
                        if (speechDetail.isRespondent() != null && speechDetail.isRespondent()
                                && (post.getVrepliedByRespondent() == null
                                || !post.getVrepliedByRespondent())) {
                            // 回复类型会有 voice_or_text 和 text 两种，
                            // 主讲用户默认选择 voice_or_text
                            RxBus.post(new ReplySpeechPostEvent(
                                    speechId,
                                    "voice_or_text",
                                    post.getId(),
                                    null,
                                    null,
                                    null
                            ));
                        } else {
                            RxBus.post(new ReplySpeechPostEvent(
                                    speechId,
                                    "text",
                                    post.getId(),
                                    null,
                                    null,
                                    null
                            ));
                        }
                    } else {
                        RxBus.post(new SpeechEvent(speechDetail));
                    }
                }
            }
        });

        // 回复列表
        bindReplyList(post, answerHelper, speechDetail);

        // In preview the row itself is not clickable and no exposure is tracked for it; otherwise
        // a tap opens SpeechPostDetailFragment.
        if (isPreview) {
            itemView.setOnClickListener(null);
        } else {
            ExposureEvents.trackView(itemView, referrerTracker);
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int index, View view) {
                    // The post and speechDetail are passed as Gson JSON strings, together with the
                    // post id.
                    Gson gson = new Gson();
                    SpeechPostDetailFragment.newInstance(
                            post.getId(),
                            gson.toJson(post),
                            gson.toJson(speechDetail)
                    ).postEventWithoutContext();
                }
            });
        }
    }

    /**
     * The list is shown only if at least one reply has form "voice" or "text", and the loop stops
     * at the first such reply. When shown, the full list, including replies of other forms, goes
     * to the adapter with the respondent id, post id, post and speechDetail before refresh.
     * Example: one other form followed by "text" shows the list; only other forms, an empty list
     * or null hides it.
     */
    private void bindReplyList(ReplyThread post, AnswerHelper answerHelper, SpeechDetail speechDetail) {
        final List<Message2> replies = post.getReplies();
        boolean hasReplies = false;
        if (replies != null) {
            for (Message2 message : replies) {
                if ("voice".equals(message.getForm()) || "text".equals(message.getForm())) {
                    hasReplies = true;
                    break;
                }
            }
        }
        if (hasReplies) {
            replyList.setVisibility(View.VISIBLE);
            replyAdapter.setTitle(post.getSpeechRespondentId());
            replyAdapter.setReplies(replies);
            replyAdapter.setListener(answerHelper);
            replyAdapter.setSubtitle(post.getId());
            replyAdapter.setPost(post);
            replyAdapter.setUser(speechDetail);
            replyAdapter.refresh();
        } else {
            replyList.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the post has no account; bind then clears the avatar image.
     */
    private String getAuthorAvatar(ReplyThread post) {
        try {
            return post.getAccount().getAvatar();
        } catch (Exception ignored) {
            // ignore
        }
        return null;
    }

    /**
     * False when the account or its verified flag is missing.
     */
    private boolean isAuthorVerified(ReplyThread post) {
        try {
            return post.getAccount().isVerified() != null && post.getAccount().isVerified();
        } catch (Exception ignored) {
            // ignore
        }
        return false;
    }

    private String getAuthorNickname(ReplyThread post) {
        try {
            return post.getAccount().getNickname();
        } catch (Exception ignored) {
            // ignore
        }
        return null;
    }

    /**
     * Formats with the default locale, so the digits follow the device locale. Example: 12 gives
     * "12"; null, 0 or a negative count gives null.
     */
    private String getLikeCountText(ReplyThread post) {
        if (post.getSupportCount() != null && post.getSupportCount() > 0) {
            return String.format(Locale.getDefault(), "%d", post.getSupportCount());
        }
        return null;
    }
}
