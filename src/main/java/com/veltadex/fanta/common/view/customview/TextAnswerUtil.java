/*
 * Shows an answer text cut to a given length, with a label that expands and collapses it.
 * setContent decides whether truncation is needed and wires a click listener that swaps between
 * the short and full text by reading the label's current wording. setContentTextColorAndSize
 * styles the text view. Every constructor calls initView, so the views exist before any setter
 * runs.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public class TextAnswerUtil extends FrameLayout {
    private TextView toggleButton;
    private TextView contentView;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.text_answer_util_layout, this, true);
        // contentView holds the expand/collapse label and toggleButton shows the answer text, as
        // the rest of the class uses them.
        contentView = (TextView) findViewById(R.id.text_view_all_content_btn);
        toggleButton = (TextView) findViewById(R.id.text_view_answer_content);
    }

    public TextAnswerUtil(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TextAnswerUtil(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextAnswerUtil(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * answer must not be null, and when truncating, length must lie between 0 and the text length
     * or substring throws. For length 5 and "abcdefgh" the view shows "abcde..." with the label
     * "全文"; one tap shows the full text with "收起", another tap goes back. Text no longer than
     * length is shown whole and the label is hidden.
     */
    public void setContent(int length, final String answer) {
        if (answer.length() > length) {
            contentView.setVisibility(VISIBLE);
            final String shortStr = answer.substring(0, length) + "...";
            toggleButton.setText(shortStr);
            contentView.setText("全文");
            contentView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    // The label's own text serves as the toggle state, so no separate flag is
                    // kept.
                    if ("收起".equals(contentView.getText())) {
                        contentView.setText("全文");
                        toggleButton.setText(shortStr);
                    } else if ("全文".equals(contentView.getText())) {
                        contentView.setText("收起");
                        toggleButton.setText(answer);
                    }
                }
            });
        } else {
            contentView.setVisibility(GONE);
            toggleButton.setText(answer);
        }
    }

    public void setContentTextColorAndSize(@ColorRes int colorRes, int textSize) {
        if (toggleButton != null) {
            toggleButton.setTextColor(getContext().getResources().getColor(colorRes));
            // The int size is passed to TextView.setTextSize, which takes it in scaled pixels
            // (sp).
            toggleButton.setTextSize(textSize);
        }
    }
}
