/*
 * Shows the recommended-results header, appending " | keyword" when a keyword is given and
 * otherwise showing the bare label.
 */
package com.veltadex.fanta.feature.search.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class RecommendHeaderViewHolder extends BaseRecyclerHolder {

  private final TextView textView;

  public RecommendHeaderViewHolder(View itemView) {
    super(itemView);
    textView = (TextView) findView(R.id.text_view_content);
  }

  public void bind(final String keyword) {
    // A null keyword and an empty keyword both take the bare-label branch, since TextUtils.isEmpty
    // treats them alike.
    if (!TextUtils.isEmpty(keyword)) {
      textView.setText(String.format("推荐结果 | %s", keyword));
    } else {
      textView.setText("推荐结果");
    }
  }
}
