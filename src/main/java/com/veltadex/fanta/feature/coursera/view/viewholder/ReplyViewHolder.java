/*
 * Renders a top-level comment under a course post: author avatar and name, linkified content,
 * creation date, a reply button and a like button. bind fills the views, then wires two listeners
 * that post ReplyButtonEvent and SupportEvent to RxBus. The holder never changes like state
 * itself, so a new count or icon appears only after the comment is bound again with updated data.
 * bindSupportButton derives the like label, icon and color from the comment's count and liked
 * flag.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model2.Account;
import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.controller.helper.TextViewUrlHelper;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.ReplyButtonEvent;
import com.veltadex.fanta.feature.coursera.model.event.SupportEvent;
import com.veltadex.fanta.feature.coursera.view.util.ReplyTextFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReplyViewHolder extends BaseRecyclerHolder {

    private final int courseId;
    private final AvatarView avatarView;
    private final TextView nicknameView;
    private final TextView dateView;
    private final TextView contentView;
    private final TextView supportButton;
    private final TextView replyButton;
    private final TextView likedView;

    private final DisplayImageOptions displayOptions;

    public ReplyViewHolder(View itemView, int courseId) {
        super(itemView);

        this.courseId = courseId;
        this.avatarView = findView(R.id.reply_avatar);
        this.nicknameView = findView(R.id.tv_reply_nickname);
        this.dateView = findView(R.id.tv_reply_date);
        this.contentView = findView(R.id.tv_reply_content);
        this.supportButton = findView(R.id.tv_btn_support);
        this.replyButton = findView(R.id.tv_btn_reply);
        this.likedView = findView(R.id.tv_presenter_liked);

        // The options get half of 28dp in pixels, e.g. at density 2.0 that is 56px, so 28 is
        // passed.
        this.displayOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(28.0F) / 2);
    }

    /**
     * 绑定数据
     */
    public void bind(final Comment comment, final Course course, ReferrerTracker styleHelper) {

        // 绑定评论者信息
        Account author = comment.getAccount();
        // Both branches set image, badge and name, so a recycled holder keeps no author from an
        // earlier comment.
        if (null != author) {
            ImageLoader.getInstance().displayImage(author.getAvatar(), this.avatarView, displayOptions);
            this.avatarView.setAssistantInfo(author);
            this.nicknameView.setText(author.getNickname());
        } else {
            ImageLoader.getInstance().displayImage(null, this.avatarView, displayOptions);
            this.avatarView.setIsVerified(false);
            this.nicknameView.setText(null);
        }

        // 绑定评论内容
        TextViewUrlHelper.setLinkifiedText(contentView, comment.getContent());

        // 绑定评论更新时间
        this.dateView.setText(comment.getFormatDateCreated());

        // 绑定回复按钮
        ExposureEvents.trackView(this.replyButton, styleHelper);

        this.replyButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // Author name and content summary come from ReplyTextFormatter at tap time, using
                // the comment captured at bind.
                RxBus.post(new ReplyButtonEvent(comment.getId(), -1, ReplyTextFormatter.getAuthorName(comment), ReplyTextFormatter.getContentSummary(comment), courseId));
            }
        });

        // 绑定点赞点击事件
        bindSupportButton(comment);
        ExposureEvents.trackView(this.supportButton, styleHelper);

        this.supportButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // The event carries the liked flag as bound, before the tap, so the subscriber
                // decides whether this is a like or an unlike.
                RxBus.post(new SupportEvent(courseId, comment.getId(), comment.isLiked()));
            }
        });
    }

    // 点赞数与点赞状态
    private void bindSupportButton(Comment comment) {
        // A null count becomes -1, so null, zero and negative counts all show "赞"; a count of 3
        // shows "3".
        int likingsCount = comment.getLikingsCount() == null ? -1 : comment.getLikingsCount();
        if (likingsCount > 0) {
            this.supportButton.setText(String.valueOf(likingsCount));
        } else {
            this.supportButton.setText("赞");
        }

        // valueOrFalse treats a null liked flag as not liked, choosing the grey icon and text
        // color.
        if (BooleanUtils.valueOrFalse(comment.isLiked())) {
            Drawable drawable = ResourceUtils.getDrawable(R.drawable.icon_account_homepage_supported);
            this.supportButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            this.supportButton.setTextColor(ResourceUtils.getColor(R.color.color_829fd1));
        } else {
            Drawable drawable = ResourceUtils.getDrawable(R.drawable.icon_account_homepage_support);
            this.supportButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            this.supportButton.setTextColor(ResourceUtils.getColor(R.color.color_7f7f7f));
        }
    }
}
