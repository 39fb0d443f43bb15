/*
 * Binds a question (voice record) search result: highlighted content, a respondent line and a
 * listen/like count line both filled from string resources, and a caller-controlled divider.
 * Nested and count fields are read through helpers that swallow exceptions and fall back to 0 or
 * null. A click opens QuestionDetailFragment for the record id.
 */
package com.veltadex.fanta.feature.search.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model7.VoiceRecord;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.search.util.SearchHighlighter;

public final class QuestionViewHolder extends BaseRecyclerHolder {

  private final TextView contentText;
  private final TextView respondentText;
  private final TextView listenLikeCountText;
  private final ImageView splitLine;

  public QuestionViewHolder(View itemView) {
    super(itemView);
    contentText = (TextView) findView(R.id.text_view_question_content);
    respondentText = (TextView) findView(R.id.text_view_question_respondent);
    listenLikeCountText = (TextView) findView(R.id.text_view_listen_and_like_count);
    splitLine = (ImageView) findView(R.id.image_view_split_line);
  }

  public void bind(
      @NonNull final VoiceRecord voiceRecord,
      final int position,
      boolean showSplitLine,
      final boolean recommended) {
    TextViewHelper.setHtmlText(contentText,
        SearchHighlighter.convertEmphasisTags(voiceRecord.getContent()));

    // Name and title are format arguments of search_question_respondent; either can be null when
    // reading the respondent throws.
    TextViewHelper.setHtmlText(respondentText,
        SearchHighlighter.convertEmphasisTags(itemView.getContext().getString(R.string.search_question_respondent,
            getRespondentName(voiceRecord), getRespondentTitle(voiceRecord))));

    // Both counts come from helpers that return 0 on failure, so this line is always filled with
    // two numbers.
    TextViewHelper.setHtmlText(listenLikeCountText,
        SearchHighlighter.convertEmphasisTags(itemView.getContext().getString(R.string.search_question_listen_and_like_count,
            getListenCount(voiceRecord), getLikeCount(voiceRecord))));

    if (showSplitLine) {
      splitLine.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the divider's space, so the row height stays the same either way.
      splitLine.setVisibility(View.INVISIBLE);
    }

    itemView.setOnClickListener(new GKOnClickListener() {
      @Override
      protected void onClicked(int index, View view) {
        // The arguments are the record id, a source label ("search_recommend" if recommended,
        // otherwise "search_question"), the row position passed twice and a fixed label string.
        // The remaining slots get null.
        QuestionDetailFragment.newInstance(
            voiceRecord.getId(),
            null,
            recommended ? "search_recommend" : "search_question",
            position,
            "搜索",
            position,
            null,
            null,
            null
        ).postEventWithoutContext();
      }
    });
  }

  /**
   * Any exception thrown while reading the count yields 0.
   */
  private int getListenCount(VoiceRecord voiceRecord) {
    try {
      return voiceRecord.getListeningsCount();
    } catch (Exception ignored) {
    }
    return 0;
  }

  private int getLikeCount(VoiceRecord voiceRecord) {
    try {
      return voiceRecord.getLikingsCount();
    } catch (Exception ignored) {
    }
    return 0;
  }

  /**
   * Returns null if reading the respondent's nickname throws, for example when there is no
   * respondent.
   */
  private String getRespondentName(VoiceRecord voiceRecord) {
    try {
      return voiceRecord.getRespondent().getNickname();
    } catch (Exception ignored) {
    }
    return null;
  }

  private String getRespondentTitle(VoiceRecord voiceRecord) {
    try {
      return voiceRecord.getRespondent().getTitle();
    } catch (Exception ignored) {
    }
    return null;
  }
}
