/*
 * Shows a prompt row under an article: the article author's avatar next to the course's prompt
 * text. Creating the holder also calls PromptHandHelper.dismissArticle with the course. That call
 * happens once per holder, not on each bind.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.column.controller.util.PromptHandHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class PromptViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;

    private final TextView promptText;

    private final DisplayImageOptions avatarOptions;

    public PromptViewHolder(View itemView, Course course) {
        super(itemView);
        avatarView = (AvatarView) findView(R.id.avatar_view_account_avatar);
        promptText = (TextView)findView(R.id.text_view_prompt_content);
        // Half of the prompt avatar dimension in pixels, computed once and reused on every bind.
        avatarOptions = ImageUtils.defaultAvatarOptions(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.column_article_prompt_avatar)/2);

        PromptHandHelper.dismissArticle(course);
    }

    public void bind(@NonNull ArticleDetail article, @NonNull Course course) {
        ImageLoader.getInstance().displayImage(article.getAccount().getAvatar(), avatarView, avatarOptions);
        avatarView.setAssistantInfo(article.getAccount());
        promptText.setText(getPromptText(course));
    }

    /**
     * Any exception while reading the prompt info, such as a null prompt info, yields an empty
     * string. The text view is then cleared instead of the bind failing.
     */
    private String getPromptText(Course course) {
        try {
            return course.getPromptInfo().getText();
        } catch (Exception e) {
            return "";
        }
    }

}
