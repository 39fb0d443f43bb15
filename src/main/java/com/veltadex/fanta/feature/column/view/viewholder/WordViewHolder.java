/*
 * Shows a recommended word as HTML-rendered text and routes a tap to a detail screen chosen by the
 * item's type string. bind converts the content with Html.fromHtml, using the overload that takes
 * a mode on API 24 and later. It then registers exposure tracking and sets a listener for the type
 * or clears it. The early returns leave different state: a null word or null conversion keeps the
 * previous text and listener, while null content clears both.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.RecommendWord;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnExerciseDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public class WordViewHolder extends BaseRecyclerHolder {

    private final TextView wordView;

    public WordViewHolder(View itemView) {
        super(itemView);
        this.wordView = findView(R.id.word);
    }

    public void bind(
            final RecommendWord recommendWord,
            ReferrerTracker trackingInfo) {
        // A null word returns without touching the text or the click listener.
        if (recommendWord == null) return;
        String content = recommendWord.getContent();
        // Clearing both text and listener here stops a recycled row from showing the previous item
        // or opening its target.
        if (content == null) {
            this.wordView.setText(null);
            this.itemView.setOnClickListener(null);
            return;
        }

        Spanned wordContent;
        // FROM_HTML_MODE_LEGACY gives the same result as the one-argument fromHtml, which is
        // deprecated from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wordContent = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            wordContent = Html.fromHtml(content);
        }

        // A null conversion returns before tracking and listener setup, so the row keeps its
        // previous listener.
        if (wordContent == null) return;
        this.wordView.setText(wordContent);
        final String type = recommendWord.getType();
        // Tracking is registered before the type check, so items with unrecognised types are still
        // tracked.
        ExposureEvents.trackView(this.itemView, trackingInfo);
        // Types are matched case-sensitively. Any other type clears the listener.
        if ("article".equals(type)) {
            this.itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    // The article screen always gets an empty first string, false and null. Only
                    // the word id varies between items.
                    ColumnArticleDetailFragment.newInstance(
                            "",
                            recommendWord.getId(),
                            false,
                            null
                    ).postEventWithoutContext();
                }
            });
        } else if ("lesson".equals(type)) {
            // The lesson, exercise and post screens each receive only the word id.
            this.itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    ColumnLessonDetailFragment
                            .newInstance(recommendWord.getId())
                            .postEventWithoutContext();
                }
            });
        } else if ("exercise".equals(type)) {
            this.itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    ColumnExerciseDetailFragment
                            .newInstance(recommendWord.getId())
                            .postEventWithoutContext();
                }
            });
        } else if ("post".equals(type)) {
            this.itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    ColumnPostDetailFragment
                            .newInstance(recommendWord.getId())
                            .postEventWithoutContext();
                }
            });
        } else if ("question".equals(type)) {
            this.itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    // The question screen gets the word id, null, and the same "社区搜索" label in
                    // both remaining arguments.
                    ColumnQuestionDetailFragment.newInstance(
                            recommendWord.getId(),
                            null,
                            "社区搜索",
                            "社区搜索"
                    ).postEventWithoutContext();
                }
            });
        } else {
            this.itemView.setOnClickListener(null);
        }
    }

}
