/*
 * Shows a column reply that collapses to a line limit and reveals a separate "show all" view when
 * the text is longer. Its content and "show all" children come from the inflated XML and are
 * looked up after inflation. setText stores the expand flag and marks the text as changed, and the
 * next onMeasure then counts the real lines and clamps them once; later measure passes leave that
 * result alone until setText runs again.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;

/**
 * 这个部件用来展示专栏评论
 */
public final class ColumnReplyExpandableTextView extends LinearLayout {

    private TextView contentView;

    private TextView showAllView;

    private int maxLines = 0;

    private boolean needsMeasure = false;

    private boolean expandAll;

    public ColumnReplyExpandableTextView(Context context) {
        this(context, null);
    }

    public ColumnReplyExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColumnReplyExpandableTextView);
        // The line limit defaults to 5 when the attribute is absent.
        maxLines = typedArray.getInteger(R.styleable.ColumnReplyExpandableTextView_replyExpandableMaxLines, 5);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These children are found only after inflation, so setText must not be called before
        // onFinishInflate has run.
        contentView = (TextView) findViewById(R.id.reply_content_id);
        showAllView = (TextView) findViewById(R.id.show_all_content_id);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /*
         * 只有通过 setText 设置了新的内容，我们才需要重新测量文本框的显示。
         */
        if (getVisibility() == View.GONE || !needsMeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        /*
         * Need to reset visibility of text view before measuring
         */
        needsMeasure = false;
        /*
         * 重置状态，清空之前测量的信息
         */
        showAllView.setVisibility(View.GONE);
        // Lifting the limit and hiding "show all" first lets the next measure pass report the full
        // line count rather than the one left by the previous text.
        contentView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /*
         * 判断需不需要显示全文如果需要则将最大行数设置为限制行数
         */
        if (!expandAll && contentView.getLineCount() > maxLines) {
            // With a limit of 5 and text that wraps to 8 lines, the text is cut to 5 lines and
            // "show all" appears; measuring again accounts for the shorter text and the newly
            // visible view.
            contentView.setMaxLines(maxLines);
            showAllView.setVisibility(View.VISIBLE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 这个方法用来设置 text，对外只提供这个方法
     * @param text String 设置的文本
     * @param expandAll boolean 是否全部显示
     */
    public void setText(String text, boolean expandAll) {
        // With expandAll true every line stays visible; setting needsMeasure makes the next
        // onMeasure redo the line count exactly once.
        this.expandAll = expandAll;
        needsMeasure = true;
        contentView.setText(text);
    }

}
