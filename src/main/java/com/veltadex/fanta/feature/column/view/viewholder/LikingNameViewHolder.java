/*
 * Builds the liked-by line under an article: a small like icon, then the likers' nicknames, then a
 * count suffix when there are ten or more likes. With no likes the text is cleared, and the
 * container stays visible only if the article has replies.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.fanta.feature.speech.view.span.VerticalAlignImageSpan;

import java.util.List;
import java.util.Locale;

public class LikingNameViewHolder extends BaseRecyclerHolder {

    private final ConstraintLayout container;
    private final TextView likingNameText;

    public LikingNameViewHolder(View itemView) {
        super(itemView);
        container = (ConstraintLayout)findView(R.id.constraint_layout);
        likingNameText = (TextView)findView(R.id.text_view_liking_name);
    }

    public void bind(@NonNull ColumnArticle article, @NonNull List<Account> likingAccountList) {
        int likingCount = getLikeCount(article);
        if (0 != likingCount) {
            container.setVisibility(View.VISIBLE);

            // the leading spaces leave room for the like icon span
            StringBuffer buffer = new StringBuffer("   ");
            // Null accounts are skipped. Each name is followed by a full-width comma, except at
            // the last index, which gets a space; for nicknames A and B the buffer becomes three
            // spaces, then "A，B ".
            for (int i = 0, size = likingAccountList.size(); i < size; i++) {
                Account account = likingAccountList.get(i);
                if (null != account) {
                    buffer.append(account.getNickname());
                    buffer.append(i == size - 1 ? " " : "，");
                }
            }
            // For example, 25 likes appends the suffix containing 25 after the names; fewer than
            // ten likes adds nothing.
            if (likingCount >= 10) {
                buffer.append(String.format(Locale.getDefault(),
                        "等%s人点赞", likingCount));
            }

            SpannableString spanString = new SpannableString(buffer);
            // The image span replaces only the character at index 0, so the other two leading
            // spaces stay as a gap before the first name.
            VerticalAlignImageSpan span = new VerticalAlignImageSpan(itemView.getContext(),
                    R.drawable.article_little_support, 1);
            spanString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            likingNameText.setText(spanString);

        } else {
            // With no likes, the text is cleared and only the container visibility changes.
            likingNameText.setText("");
            // The container stays visible with replies even though its text is empty.
            if (0 != getSupporterCount(article)) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any exception from the getter counts as zero likes, which sends bind into its empty branch.
     */
    private int getLikeCount(ColumnArticle article) {
        try {
            return article.getLikingsCount();
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Reads the article's reply count; any exception counts as zero, which hides the container
     * when there are also no likes.
     */
    private int getSupporterCount(ColumnArticle article) {
        try {
            return article.getRepliesCount();
        } catch (Exception ex) {
            return 0;
        }
    }

}
