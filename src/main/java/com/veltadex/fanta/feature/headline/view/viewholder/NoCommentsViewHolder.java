/*
 * Holds a row with a no-comments layout and a comments-content layout. showNoComments shows the
 * first and hides the second, and nothing in this holder switches them back.
 */
package com.veltadex.fanta.feature.headline.view.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class NoCommentsViewHolder extends BaseRecyclerHolder {

    private final RelativeLayout noCommentsLayout;
    private final RelativeLayout commentsContentLayout;

    public NoCommentsViewHolder(View itemView) {
        super(itemView);

        noCommentsLayout = findView(R.id.rl_no_comments);
        commentsContentLayout = findView(R.id.rl_comments_content);
    }

    public void showNoComments() {
        noCommentsLayout.setVisibility(View.VISIBLE);
        commentsContentLayout.setVisibility(View.GONE);
    }

}
