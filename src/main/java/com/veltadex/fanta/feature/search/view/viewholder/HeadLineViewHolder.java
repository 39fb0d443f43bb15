/*
 * Binds a headline search result: an icon chosen by whether the headline has a first voice id, the
 * highlighted title, an account line built from the author's nickname and optional title, and a
 * divider whose visibility the caller decides. A click opens HeadLineDetailFragment with the
 * headline id, a source label that depends on recommended, and the row position.
 */
package com.veltadex.fanta.feature.search.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model7.Headline;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;
import com.veltadex.fanta.feature.search.util.SearchHighlighter;

import java.util.List;

public final class HeadLineViewHolder extends BaseRecyclerHolder {

  private final ImageView typeIcon;
  private final TextView titleText;
  private final TextView accountAndTitleText;
  private final ImageView splitLine;

  public HeadLineViewHolder(View itemView) {
    super(itemView);
    typeIcon = (ImageView) findView(R.id.image_view_headline_type);
    titleText = (TextView) findView(R.id.text_view_headline_title);
    accountAndTitleText = (TextView) findView(R.id.text_view_headline_account_nickname_and_title);
    splitLine = (ImageView) findView(R.id.image_view_split_line);
  }

  public void bind(
      @NonNull final Headline headline,
      final int position,
      boolean showSplitLine,
      final boolean recommended) {
    List<String> voiceIds = headline.getVoiceIds();
    // The audio icon is used only when the list exists, is non-empty and its first id is
    // non-empty. Checking for null and size first keeps get(0) from throwing. In every other case
    // the text icon is shown.
    if (voiceIds != null
        && headline.getVoiceIds().size() > 0
        && !TextUtils.isEmpty(headline.getVoiceIds().get(0))) {
      typeIcon.setImageResource(R.drawable.icon_audio_t);
    } else {
      typeIcon.setImageResource(R.drawable.icon_text_t);
    }

    TextViewHelper.setHtmlText(titleText,
        SearchHighlighter.convertEmphasisTags(headline.getTitle()));

    // With an account title, the line reads "nickname | title"; without one, only the nickname is
    // formatted.
    if (!TextUtils.isEmpty(getAccountTitle(headline))) {
      TextViewHelper.setHtmlText(accountAndTitleText,
          SearchHighlighter.convertEmphasisTags(String.format("%s | %s", getNickname(headline),
          getAccountTitle(headline))));
    } else {
      TextViewHelper.setHtmlText(accountAndTitleText,
          SearchHighlighter.convertEmphasisTags(String.format("%s", getNickname(headline))));
    }
    if (showSplitLine) {
      splitLine.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the divider's space in the layout, so row height does not
      // change with showSplitLine.
      splitLine.setVisibility(View.INVISIBLE);
    }


    itemView.setOnClickListener(new GKOnClickListener() {
      @Override
      protected void onClicked(int index, View view) {

        // The source label is "search_recommend" when recommended is true and "search_headline"
        // otherwise.
        HeadLineDetailFragment.newInstance(
            headline.getId(),
            recommended ? "search_recommend" : "search_headline",
            position,
            null,
            null).postEventWithoutContext();
      }
    });

  }

  /**
   * Returns null when reading the account nickname throws, for example when the headline has no
   * account.
   */
  private String getNickname(Headline headline) {
    try {
      return headline.getAccount().getNickname();
    } catch (Exception ignored) {
    }
    return null;
  }

  /**
   * Works the same way as getNickname; a null or empty result makes bind drop the " | title" part.
   */
  private String getAccountTitle(Headline headline) {
    try {
      return headline.getAccount().getTitle();
    } catch (Exception ignored) {
    }
    return null;
  }
}
