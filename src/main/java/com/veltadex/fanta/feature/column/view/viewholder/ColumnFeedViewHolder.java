/*
 * Binds one column feed row for four kinds of item: a recommended question, a recommended answer,
 * a post and an article. Each bind method fills the shared avatar, nickname, date and secondary
 * text from the FeedItem, takes the title from the nested object, and attaches a click that opens
 * the matching detail fragment. The caller picks the method by item kind. A null FeedItem returns
 * before any view changes. The source string given at construction is passed on to question detail
 * fragments.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.Answer2;
import com.veltadex.api.network.model.Article2;
import com.veltadex.api.network.model.FeedItem;
import com.veltadex.api.network.model.Post;
import com.veltadex.api.network.model.Question;
import com.veltadex.api.network.model.Question2;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class ColumnFeedViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;
    private final TextView forwardView;
    private final TextView nicknameView;
    private final AvatarView avatar;
    private final TextView publishDateView;

    /**
     * This label goes to ColumnQuestionDetailFragment from bindRecommendation and bindQuestion;
     * bindPost and bindArticle do not use it.
     */
    private final String source;
    private final DisplayImageOptions avatarOptions;

    public ColumnFeedViewHolder(View itemView, String source) {
        super(itemView);
        this.source = source;

        titleView = (TextView) findView(R.id.title);
        forwardView = (TextView) findView(R.id.forward);
        nicknameView = (TextView) findView(R.id.nickname);
        avatar = (AvatarView) findView(R.id.avatar);
        publishDateView = (TextView) findView(R.id.publish_date);

        // The options are built once with half of ScreenUtils.dpToPx(26F) and reused for each
        // avatar load.
        avatarOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(26F) / 2);

    }

    public void bindRecommendation(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        final UserAccount account = feedItem.getAccount();
        // With no account, the avatar and nickname keep whatever the view last showed.
        if (account != null) {
            ImageLoader.getInstance().displayImage(account.getAvatar(), avatar, avatarOptions);
            avatar.setAssistantInfo(account);
            // The nickname gets the 推荐 suffix appended, so a nickname X is shown as X推荐.
            nicknameView.setText(String.format(Locale.getDefault(), "%s推荐", account.getNickname()));
        }
        publishDateView.setText(feedItem.getFormatDateCreated());
        // For questions, answers and posts, the secondary line is the feed item's own description.
        forwardView.setText(feedItem.getDescription());
        final Question2 question = feedItem.getQuestion();
        // The title and click are set only when the nested question exists.
        if (question != null) {
            titleView.setText(question.getTitle());
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int position, View view) {
                    // A recommended question opens with a null answer id and the fixed string 社长推荐
                    // as the third argument.
                    ColumnQuestionDetailFragment.newInstance(
                            question.getId(),
                            null, "社长推荐", source
                    ).postEventWithoutContext();

                }
            });
        }
    }

    public void bindQuestion(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        final UserAccount account = feedItem.getAccount();
        if (account != null) {
            ImageLoader.getInstance().displayImage(account.getAvatar(), avatar, avatarOptions);
            avatar.setAssistantInfo(account);
            nicknameView.setText(String.format(Locale.getDefault(), "%s推荐", account.getNickname()));
        }
        publishDateView.setText(feedItem.getFormatDateCreated());
        forwardView.setText(feedItem.getDescription());
        final Answer2 answer = feedItem.getAnswer();
        if (answer != null) {
            // The title comes from the answer's nested question, but the click uses the answer's
            // own question id. Only the presence of the nested question decides whether the click
            // is set.
            final Question question = answer.getQuestion();
            if (question != null) {
                titleView.setText(question.getTitle());
                itemView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int position, View view) {
                        ColumnQuestionDetailFragment.newInstance(
                                answer.getQuestionId(),
                                answer.getId(), "社长推荐", source
                        ).postEventWithoutContext();
                    }
                });
            }
        }
    }

    public void bindPost(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        final UserAccount account = feedItem.getAccount();
        if (account != null) {
            ImageLoader.getInstance().displayImage(account.getAvatar(), avatar, avatarOptions);
            avatar.setAssistantInfo(account);
            nicknameView.setText(String.format(Locale.getDefault(), "%s推荐", account.getNickname()));
        }
        publishDateView.setText(feedItem.getFormatDateCreated());
        forwardView.setText(feedItem.getDescription());
        final Post post = feedItem.getPost();
        if (post != null) {
            titleView.setText(post.getTitle());
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int position, View view) {
                    // Post details take only the post id; no source is passed.
                    ColumnPostDetailFragment.newInstance(
                            post.getId()
                    ).postEventWithoutContext();
                }
            });
        }
    }

    public void bindArticle(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        final UserAccount account = feedItem.getAccount();
        if (account != null) {
            ImageLoader.getInstance().displayImage(account.getAvatar(), avatar, avatarOptions);
            avatar.setAssistantInfo(account);
            // Articles use the 发布 suffix where the other kinds use 推荐.
            nicknameView.setText(String.format(Locale.getDefault(), "%s发布", account.getNickname()));
        }
        publishDateView.setText(feedItem.getFormatDateCreated());
        final Article2 article = feedItem.getArticle();
        if (article != null) {
            titleView.setText(article.getTitle());
            // For articles, the secondary line is the article summary, and it is set only when the
            // article exists, instead of the feed description.
            forwardView.setText(article.getSummary());
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int position, View view) {
                    // The article id goes in second place, with an empty string first, then false
                    // and null.
                    ColumnArticleDetailFragment.newInstance(
                            "", article.getId(), false, null
                    ).postEventWithoutContext();
                }
            });
        }
    }
}
