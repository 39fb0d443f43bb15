/*
 * Shows a single prompt text in a list row.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;

/**
 * The prompt view holder.
 */
public class PromptViewHolder2 extends com.veltadex.fanta.common.view.holder.BaseRecyclerHolder {

    /**
     * The prompt view.
     */
    private final TextView promptView;

    public PromptViewHolder2(View itemView) {
        super(itemView);

        promptView = (TextView) findView(R.id.prompt);
    }

    /**
     * Set prompt.
     */
    public void setPrompt(String prompt) {
        // Null or empty input returns early, so the previous prompt stays on screen rather than
        // being cleared.
        if (TextUtils.isEmpty(prompt)) {
            return;
        }
        promptView.setText(prompt);
    }
}
