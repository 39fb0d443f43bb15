/*
 * Shows text in a vertical LinearLayout with an arrow ImageView below it, clipping the text to a
 * set number of lines and then growing or shrinking it by animating the TextView's height. setText
 * stores the line limit and resets to the collapsed state. Once layout has run, it shows the arrow
 * only when the text has more lines than that limit. Clicking the arrow flips the expanded flag,
 * rotates the arrow and animates the height between collapsedHeight and the full text height. The
 * expanded flag, collapsedHeight and heightAnimator are shared by setText and the click handler,
 * so each cancels the running animator before starting again.
 */
package com.veltadex.fanta.common.view.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.feature.common.GKOnClickListener;

/**
 * 可折叠、展开的 ExpandableTextView
 */
public class ExpandableTextView extends LinearLayout {

    /**
     * 用户设置的MaxLines
     */
    private int maxLines = 5;
    /**
     * 收起时显示的高度
     */
    private int collapsedHeight = 0;
    /**
     * 文字的行间距
     */
    private final float lineSpacingExtra = 0.4f;
    private final int fixedLines = 3;
    /**
     * 动画播放时间
     */
    private final int animDuration = 250;

    /**
     * 文字部分
     */
    private TextView textView;
    /**
     * 箭头部分
     */
    private ImageView arrowView;
    /**
     * 是否已展开
     */
    private boolean expanded;
    /**
     * 当前的高度动画
     */
    private ValueAnimator heightAnimator;

    public ExpandableTextView(final Context context) {
        super(context);
        initViews();
    }

    public ExpandableTextView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ExpandableTextView(final Context context, final @Nullable AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        textView = new TextView(getContext());
        textView.setTextColor(Color.parseColor("#4a4a4a"));
        textView.setLineSpacing(ScreenUtils.dpToPx(lineSpacingExtra), 1.0f);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        // Must run before setHeight so the text starts at the default five-line collapsed height.
        // The line height read here already reflects the text size and spacing set just above.
        computeCollapsedHeight();
        textView.setHeight(collapsedHeight);
        addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.more_gray);
        arrowView.setVisibility(GONE);
        // The wide horizontal padding makes the arrow's clickable area much larger than its
        // drawable.
        arrowView.setPaddingRelative(ScreenUtils.dpToPx(100), ScreenUtils.dpToPx(5), ScreenUtils.dpToPx(100), ScreenUtils.dpToPx(5));
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils.dpToPx(15);
        addView(arrowView, layoutParams);

        initClickListener();
    }

    private void initClickListener() {
        arrowView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // The flag is flipped first, so the branch below handles the state being entered,
                // not the one being left.
                expanded = !expanded;
                final int startHeight = textView.getHeight();
                final int delta;
                if (expanded) {
                    // Uses the same formula as collapsedHeight but with the real line count, e.g.
                    // 8 lines of 40px plus 3dp. getLineCount is meaningful here because the view
                    // has already been laid out.
                    final int realHeight = textView.getLineHeight() * textView.getLineCount() + ScreenUtils.dpToPx(3.0f);
                    delta = realHeight - startHeight;
                    RotateAnimation animation = new RotateAnimation(0.0f, 180.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(animDuration);
                    // setFillAfter keeps the arrow at 180 degrees after the rotation ends, so it
                    // stays flipped while expanded.
                    animation.setFillAfter(true);
                    arrowView.clearAnimation();
                    arrowView.startAnimation(animation);
                } else {
                    delta = collapsedHeight - startHeight;
                    RotateAnimation animation = new RotateAnimation(180.0f, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(animDuration);
                    animation.setFillAfter(true);
                    arrowView.clearAnimation();
                    arrowView.startAnimation(animation);
                }
                // Starts from the current on-screen height, so a click during an animation
                // reverses from wherever the text is at that moment.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, startHeight + delta);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        textView.setHeight((Integer) animation.getAnimatedValue());
                    }
                });
                valueAnimator.setDuration(animDuration);
                valueAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        textView.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // A cancelled run jumps straight to its target, so the height is not left
                        // at an in-between value.
                        textView.setHeight(startHeight + delta);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                valueAnimator.setTarget(textView);
                textView.clearAnimation();
                // Cancelling the previous animator fires its cancel listener, which snaps to the
                // old target. The new animator's first frame then sets the height back to
                // startHeight.
                if (heightAnimator != null) {
                    heightAnimator.cancel();
                }
                heightAnimator = valueAnimator;
                valueAnimator.start();
            }
        });
    }

    /**
     * Replaces the text and line limit and always returns to the collapsed state, cancelling the
     * arrow rotation and any height animation. The height is set to maxLines lines at once. A
     * posted step, run after layout when getLineCount is valid, then either shows the arrow or,
     * when the text fits, animates the height from collapsedHeight.
     */
    public void setText(final String text, final int maxLines) {
        this.maxLines = maxLines;
        expanded = false;
        arrowView.clearAnimation();
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }
        computeCollapsedHeight();
        textView.setText(text);
        textView.setHeight(textView.getLineHeight() * this.maxLines + ScreenUtils.dpToPx(3.0f));
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (textView.getLineCount() > ExpandableTextView.this.maxLines) {
                    arrowView.setVisibility(VISIBLE);
                } else {
                    arrowView.setVisibility(GONE);
                    Animation animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            // Moves from collapsedHeight by one line height per line of
                            // difference. When lineCount is below maxLines this shrinks the view:
                            // 3 lines, maxLines 5 and 40px lines end 80px below collapsedHeight.
                            textView.setHeight((int) (collapsedHeight + textView.getLineHeight() * (textView.getLineCount() - ExpandableTextView.this.maxLines) * interpolatedTime));
                        }
                    };
                    animation.setDuration(animDuration);
                    textView.clearAnimation();
                    textView.startAnimation(animation);
                }
            }
        });
    }

    /**
     * Returns the whole text even while collapsed, because collapsing only changes the TextView's
     * height.
     */
    public String getText() {
        return textView.getText().toString();
    }

    /**
     * Needs textView to exist with its text size and spacing already set, since the line height
     * depends on them.
     */
    private void computeCollapsedHeight() {
        collapsedHeight = textView.getLineHeight() * maxLines + ScreenUtils.dpToPx(3.0f);
    }

}
