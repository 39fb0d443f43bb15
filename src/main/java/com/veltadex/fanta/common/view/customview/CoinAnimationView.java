/*
 * Shows a coin, a star and a shadow image that animate together while this layout is in a window.
 * Construction inflates the layout and loads one animation per image, each switched to an
 * accelerating interpolator. Attaching to a window starts all three animations and detaching
 * clears them, so the motion runs only while the view is on screen.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

public class CoinAnimationView extends ConstraintLayout{

    private ImageView coinView;

    private ImageView starView;

    private ImageView shadowView;

    private TranslateAnimation coinAnimation;

    private TranslateAnimation starAnimation;

    private ScaleAnimation shadowAnimation;

    public CoinAnimationView(Context context) {
        super(context);
        init(context);
    }

    public CoinAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoinAnimationView(Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The three image lookups below depend on this layout containing those ids, since
        // findViewById returns null for an id it cannot find.
        View view = ViewInflater.inflate(R.layout.layout_my_wallet_animation, this, true);
        coinView = (ImageView) view.findViewById(R.id.image_view_coin);
        starView = (ImageView) view.findViewById(R.id.image_view_star);
        shadowView = (ImageView) view.findViewById(R.id.image_view_shadow);

        // The casts require each anim resource to have a translate or scale element at its root; a
        // resource whose root is a set loads as an AnimationSet and fails the cast.
        coinAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.my_wallet_cion_translate);
        starAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.my_wallet_star_translate);
        shadowAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(context, R.anim.my_wallet_shadow_scale);

        // An interpolator set here replaces any the resource declared, so each motion starts
        // slowly and speeds up.
        coinAnimation.setInterpolator(new AccelerateInterpolator());
        starAnimation.setInterpolator(new AccelerateInterpolator());
        shadowAnimation.setInterpolator(new AccelerateInterpolator());
    }

    /**
     * Public so a caller can replay the effect; starting an animation again restarts it from its
     * first frame.
     */
    public void startAnimations() {
        coinView.startAnimation(coinAnimation);
        starView.startAnimation(starAnimation);
        shadowView.startAnimation(shadowAnimation);
    }

    private void stopAnimations() {
        coinView.clearAnimation();
        starView.clearAnimation();
        shadowView.clearAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimations();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing on detach stops the animations of a view that has left the window, and the next
        // attach restarts them from the beginning.
        stopAnimations();
    }

}
