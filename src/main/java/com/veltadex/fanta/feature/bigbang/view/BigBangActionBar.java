/*
 * A custom ViewGroup that draws a rounded background drawable and three icon buttons: search on
 * the left, share and copy on the right. onMeasure sizes the icons at their natural size and grows
 * the bar by the icon height plus a vertical padding. onLayout pins the icons along the top edge
 * and animates the background bounds toward their new rectangle whenever the layout changes them.
 * Taps are mapped by view identity to the matching OnActionClickListener method.
 */
package com.veltadex.fanta.feature.bigbang.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltadex.fanta.R;

/**
 * 操作条，包含查询、分享、复制三个按钮
 */
class BigBangActionBar extends ViewGroup implements View.OnClickListener{

    ImageView searchView;
    ImageView shareView;
    ImageView copyView;

    private int horizontalPadding;
    private int verticalPadding;

    Drawable background;

    public BigBangActionBar(Context context) {
        this(context, null);
    }

    public BigBangActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigBangActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        background = ContextCompat.getDrawable(context, R.drawable.bigbang_action_bar_bg);
        // With this view as callback, invalidations from the drawable reach this view, and
        // verifyDrawable accepts it, so animated bound changes get redrawn.
        background.setCallback(this);

        searchView = new ImageView(context);
        searchView.setImageResource(R.drawable.bigbang_action_search);
        searchView.setOnClickListener(this);

        shareView = new ImageView(context);
        shareView.setImageResource(R.drawable.bigbang_action_share);
        shareView.setOnClickListener(this);

        copyView = new ImageView(context);
        copyView.setImageResource(R.drawable.bigbang_action_copy);
        copyView.setOnClickListener(this);


        addView(searchView, createLayoutParams());
        addView(shareView, createLayoutParams());
        addView(copyView, createLayoutParams());

        // ViewGroups skip onDraw by default; without this the background would never be painted.
        setWillNotDraw(false);

        // Paddings are held in pixels; for example, 15dp is 30px at density 2.
        horizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        verticalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

    }

    private ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        // UNSPECIFIED lets each icon report the natural size of its drawable.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                0, MeasureSpec.UNSPECIFIED);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
        // The mode of the incoming height spec is ignored. For example, a size of 0, 10dp of
        // padding at density 2 (20px) and a 48px icon give a height of 68px. The width is taken
        // from the spec's size as is.
        int height = MeasureSpec.getSize(heightMeasureSpec) + verticalPadding
                + searchView.getMeasuredHeight();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        layoutChild(searchView, horizontalPadding, 0);
        // Places share one padding left of copy. For example, with w=400, padding 30 and 48px
        // icons, copy starts at 322 and share at 244, ending at 292, which leaves a 30px gap.
        layoutChild(shareView, w - horizontalPadding * 2 - shareView.getMeasuredWidth() - copyView.getMeasuredWidth() , 0);
        layoutChild(copyView, w - horizontalPadding - copyView.getMeasuredWidth(), 0);

        Rect originBounds = background.getBounds();
        // The background starts halfway down the search icon, so the icons straddle its top edge.
        Rect newBounds = new Rect(0, searchView.getMeasuredHeight()/2, w, h);
        // The animation only starts when the bounds actually change, so a relayout at the same
        // size does not restart it. On the first layout it animates from the drawable's initial
        // bounds.
        if (!originBounds.equals(newBounds)) {
            ObjectAnimator.ofObject(background, "bounds", new RectEvaluator(),
                    originBounds, newBounds)
                    .setDuration(200).start();
        }

    }

    private void layoutChild(View child, int left, int top) {
        child.layout(left, top,
                left + child.getMeasuredWidth(),
                top + child.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in onDraw, which runs before the children are drawn, so the icons appear on top of
        // the background.
        background.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == background;
    }

    public int getVerticalPadding() {
        // The value is in pixels, not dp.
        return  verticalPadding;
    }

    /**
     * One callback per icon; a tap calls only the method matching the tapped view.
     */
    interface OnActionClickListener {
        void onSearchClick();
        void onShareClick();
        void onCopyClick();
    }

    private OnActionClickListener actionListener;

    public void setActionListener(OnActionClickListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set.
        if (actionListener != null) {
            if (v == searchView) {
                actionListener.onSearchClick();
            } else if (v == shareView) {
                actionListener.onShareClick();
            } else if (v == copyView) {
                actionListener.onCopyClick();
            }
        }
    }
}
