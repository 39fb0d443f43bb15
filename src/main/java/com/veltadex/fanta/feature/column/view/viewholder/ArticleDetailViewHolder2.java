/*
 * Shows an article activity as a text row: title, summary, date, and a tap that opens the
 * article's detail screen by posting a fragment event with the column id and the article id.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.veltadex.a.o.model.Activity2;
import com.veltadex.a.o.model.ArticleInfo;
import com.veltadex.a.o.model.VoiceInfo;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public final class ArticleDetailViewHolder2 extends ColumnTextViewHolder {

    public ArticleDetailViewHolder2(View itemView, ReferrerTracker referrerTracker) {
        super(itemView, referrerTracker);
    }

    public void bindArticleDetail(@NonNull Activity2 activity) {
        // Cleared first, so a recycled row keeps no title, content or click from an earlier item
        // when the activity has no article.
        reset();
        ArticleInfo article = activity.getArticle();
        if (article != null) {
            setTitle(article.getTitle());
            VoiceInfo voice = article.getVoice();
            // True only when the article has a voice with a non-empty id; it is passed to
            // bindContent along with the summary.
            boolean isPlaying = voice != null && ! TextUtils.isEmpty(voice.getId());
            bindContent(article.getSummary(), isPlaying);
            bindDate(activity.getFormatDateCreated());
            // Ids are copied into finals so the anonymous listener captures the values from this
            // bind.
            final String columnId = article.getColumnId();
            final String id = article.getId();
            bindClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int i, View v) {
                    ColumnArticleDetailFragment
                            .newInstance(columnId, id, false, null)
                            .postEventWithoutContext();
                }
            });
        }
    }

}
