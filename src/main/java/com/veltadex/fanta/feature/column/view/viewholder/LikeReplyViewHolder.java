/*
 * Binds the support-and-reply bar under an article: two icons whose clicks post events on RxBus,
 * and a line listing who liked the article. Both icons are registered for exposure tracking with
 * the ReferrerTracker given at construction. Their click listeners are replaced on every bind and
 * capture that bind's article and course. The liked-by line is built as a SpannableString whose
 * first character is covered by a small support image.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.FlagEvent;
import com.veltadex.fanta.feature.column.model.event.PageArticleEvent;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.fanta.feature.speech.view.span.VerticalAlignImageSpan;

import java.util.List;
import java.util.Locale;

public final class LikeReplyViewHolder extends BaseRecyclerHolder {

    /**
     * This is used only for exposure tracking of the two icons.
     */
    private final ReferrerTracker listener;

    private final ImageView supportIcon;
    private final ImageView replyIcon;
    private final TextView likingText;

    private final int position;

    /**
     * position is fixed when the holder is created and is not updated by bind. The support and
     * reply buttons post it unchanged.
     */
    public LikeReplyViewHolder(View itemView, int position, ReferrerTracker listener) {
        super(itemView);
        this.position = position;
        this.listener = listener;
        supportIcon = (ImageView) findView(R.id.image_view_support);
        replyIcon = (ImageView) findView(R.id.image_view_reply);
        likingText = (TextView) findView(R.id.text_view_liking);
    }

    public void bind(@NonNull final ArticleDetail article,
                     @NonNull final Course course,
                     List<Account> likedAvatars) {

        // trackView is called on every bind, not once per holder.
        ExposureEvents.trackView(supportIcon, listener);
        // Only a logged-in user gets through (otherwise a prompt is shown). Subscribers post a
        // FlagEvent carrying the stored position (the page's hash) and the liked state read at
        // click time. Non-subscribers post a Reference with the course id.
        supportIcon.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                if (AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                    if (course.getIsSubscribed()) {
                        RxBus.post(new FlagEvent(position, article.isLiked()));
                    } else {
                        RxBus.post(new Reference(course.getId()));
                    }
                }
            }
        });

        ExposureEvents.trackView(replyIcon, listener);
        // This uses the same login and subscription gate as the support icon, but a subscriber
        // posts a PageArticleEvent with the stored position and the article's id.
        replyIcon.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                if (AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                    if (course.getIsSubscribed()) {
                        RxBus.post(new PageArticleEvent(position, article.getId()));
                    } else {
                        RxBus.post(new Reference(course.getId()));
                    }
                }
            }
        });

        // When ListUtils reports the list empty, the line is hidden. Otherwise it is rebuilt from
        // scratch, so no text from an earlier bind remains.
        if (ListUtils.isEmpty(likedAvatars)) {
            likingText.setVisibility(View.GONE);
        } else {
            likingText.setVisibility(View.VISIBLE);
            StringBuffer nickNames = new StringBuffer();
            // There are three leading spaces: the first is covered by the icon span below, and the
            // other two give the gap before the first name.
            nickNames.append("   ");
            // Null accounts and blank nicknames are skipped. A name gets a trailing space when it
            // sits at the list's last index and a full-width comma otherwise, so [A, B] gives "
            // A，B ".
            for (int i = 0; i < likedAvatars.size(); i++) {
                Account account = likedAvatars.get(i);
                if (account == null) {
                    continue;
                }
                if (TextUtils.isEmpty(account.getNickname())) {
                    continue;
                }
                nickNames.append(account.getNickname());
                if (i == likedAvatars.size() - 1) {
                    nickNames.append(" ");
                } else {
                    nickNames.append("，");
                }
            }

            // Only lists of ten or more add the total-count suffix, and its number comes from
            // getLikeCount rather than from the list size.
            if (likedAvatars.size() >= 10) {
                nickNames.append(String.format(Locale.getDefault(), "等%s人点赞", getLikeCount(article)));
            }
            SpannableString spannableString = new SpannableString(nickNames);
            // the first of the leading spaces is replaced by the support icon
            spannableString.setSpan(
                    new VerticalAlignImageSpan(
                            itemView.getContext(), R.drawable.article_little_support, 1
                    ),
                    0,
                    1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );

            likingText.setText(spannableString);
        }
    }

    /**
     * Returns the article's liking count, or 0 if reading it throws any exception, so building the
     * suffix cannot fail the bind.
     */
    private int getLikeCount(ArticleDetail article) {
        try {
            return article.getLikingsCount();
        } catch (Exception e) {
            return 0;
        }
    }

}
