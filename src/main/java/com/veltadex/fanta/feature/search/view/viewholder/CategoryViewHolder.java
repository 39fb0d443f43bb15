/*
 * Renders a search-result row that points to a category. bind writes the tag name into the single
 * text view, with search emphasis markup converted, and installs a click listener. On click, the
 * search-model Tag is copied field by field into the tag-API Tag type, and a CategoryListFragment
 * for its id is posted, labelled by whether the row came from recommendations.
 */
package com.veltadex.fanta.feature.search.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model7.Tag;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.search.util.SearchHighlighter;
import com.veltadex.fanta.feature.tag.view.fragment.CategoryListFragment;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {

  private final TextView textView;

  public CategoryViewHolder(View itemView) {
    super(itemView);
    // The cast expects text_view_content in the row layout to be a TextView; a different view type
    // there fails at construction.
    textView = (TextView) itemView.findViewById(R.id.text_view_content);
  }

  public void bind(@NonNull final Tag tag, final boolean recommend, final int position) {
    TextViewHelper.setHtmlText(textView,
        SearchHighlighter.convertEmphasisTags(String.format("点击查看分类“%s”下的小讲", tag.getName())));

    itemView.setOnClickListener(new GKOnClickListener() {
      @Override
      protected void onClicked(int index, View view) {
        com.veltadex.api.tag.model.Tag realTag = new com.veltadex.api.tag.model.Tag();
        realTag.setId(tag.getId());
        realTag.setName(tag.getName());
        realTag.setOrderScore(tag.getOrderScore());
        // The source label is "search_recommend" when recommend is true and "search_speech"
        // otherwise. Only the copied id reaches newInstance; the copied name and order score are
        // not passed on.
        CategoryListFragment.newInstance(
            realTag.getId(),
            recommend ? "search_recommend" : "search_speech",
            ""
        ).postEventWithoutContext();
      }
    });
  }
}
