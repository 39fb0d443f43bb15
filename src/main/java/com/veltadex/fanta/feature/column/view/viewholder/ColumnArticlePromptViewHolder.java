/*
 * Shows a prompt row in a column article list: the post author's avatar and the course's prompt
 * text. The constructor looks up the views, builds the avatar display options once and calls
 * PromptHandHelper.dismissSelectedPost for the given course and comment id. bind then fills the
 * views, and it can run many times on the same holder.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.Course;
import com.veltadex.a.o.model.ForumTopic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.column.controller.util.PromptHandHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ColumnArticlePromptViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;
    private final TextView promptView;

    private final DisplayImageOptions avatarOptions;

    public ColumnArticlePromptViewHolder(View itemView, Course course, String commentId) {
        super(itemView);

        avatarView = (AvatarView) findView(R.id.avatar_view_account_avatar);
        promptView = (TextView) findView(R.id.text_view_prompt_content);

        // The value passed is half of the avatar dimension in pixels, computed once per holder
        // rather than on each bind.
        avatarOptions = ImageUtils.defaultAvatarOptions(
                itemView.getContext().getResources().getDimensionPixelSize(R.dimen.column_article_prompt_avatar) / 2);

        // Runs once per created holder, not on each bind.
        PromptHandHelper.dismissSelectedPost(course, commentId);
    }

    public void bind(@NonNull ForumTopic post, @NonNull Course course) {
        ImageLoader.getInstance()
                .displayImage(post.getAccount().getAvatar(), avatarView, avatarOptions);
        avatarView.setAssistantInfo(post.getAccount());

        promptView.setText(getPromptContent(course));
    }

    /**
     * Any exception on the chain, such as a course without prompt info, falls through to the empty
     * string. The prompt view is then cleared instead of the bind failing.
     */
    private String getPromptContent(Course course) {
        try {
            return course.getPromptInfo().getContent();
        } catch (Exception ignored) {

        }
        return "";
    }

}
