/*
 * Holder that sets its one TextView to a given string.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class SimpleTextViewHolder extends BaseRecyclerHolder {

    private final TextView textView;

    public SimpleTextViewHolder(View itemView) {
        super(itemView);
        textView = findView(R.id.text_view_content);
    }


    /**
     * The new text replaces whatever a reused holder showed before; no other state is kept.
     */
    public void bind(final String text) {
        textView.setText(text);
    }

}
