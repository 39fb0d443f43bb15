/*
 * Shows a one-time guide overlay for the purchased tab. showGuide checks two SharedPrefs flags,
 * inflates the guide from a ViewStub, positions its text at the last tab's label, and plays a
 * fade-and-scale animation. When the animation ends, the displayed flag is saved and tapping the
 * overlay hides it. The view fields are filled by showGuide and read by the animation, so
 * playGuideAnimation depends on showGuide having run first.
 */
package com.veltadex.fanta.feature.ordered.module.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;

/**
 * 已购问答 Tab Guide
 */
public final class PurchasedGuideHelper {

    private TabLayout tabLayout;

    public void showGuide(View root) {
        // The lookups after inflating search root, which now contains the inflated guide views.
        if (shouldShowGuide() && root != null) {
            tabLayout = (TabLayout) root.findViewById(R.id.tab_layout);
            guideView = ((ViewStub) root.findViewById(R.id.view_stub_purchased_question_and_answer_guide)).inflate();
            guideText = (TextView) root.findViewById(R.id.text_view_guide_text);
            sparkIcon = (ImageView) root.findViewById(R.id.image_view_guide_spark_icon);
            contentText = (TextView) root.findViewById(R.id.text_view_guide_content);
            // Guide 文本位置
            final ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) guideText.getLayoutParams();
            // offset[0] is the label's x in window coordinates and offset[1] its y within its
            // parent. Both stay 0 when the label cannot be found.
            final int[] offset = getGuideOffset();
            layoutParams.leftMargin = offset[0];
            layoutParams.topMargin = offset[1];
            guideText.setLayoutParams(layoutParams);

            playGuideAnimation();
        }
    }

    private int[] getGuideOffset() {
        int[] offset = new int[2];
        final TabLayout tabLayout = this.tabLayout;
        if (tabLayout != null) {
            final int tabCount = tabLayout.getTabCount();
            // The guide points at the last tab, read through the text_view_text label in its
            // custom view.
            final TabLayout.Tab tab = tabLayout.getTabAt(tabCount - 1);
            if (tab != null && tab.getCustomView() != null) {
                final TextView textView =
                        (TextView) tab.getCustomView().findViewById(R.id.text_view_text);
                if (textView != null) {
                    textView.getLocationInWindow(offset);
                    // Only x is kept from the window location; y is replaced by the label's y
                    // relative to its parent. For example, a label at window (540, 300) with getY
                    // 12 gives margins 540 and 12.
                    offset[1] = (int) textView.getY();
                }
            }
        }
        return offset;
    }

    private View guideView;
    private TextView guideText;
    private ImageView sparkIcon;
    private TextView contentText;

    private void playGuideAnimation() {
        final ObjectAnimator guideAlpha = ObjectAnimator.ofFloat(guideText, "alpha", 0f, 1f);
        final ObjectAnimator sparkAlpha = ObjectAnimator.ofFloat(sparkIcon, "alpha", 0f, 1f);
        final ObjectAnimator sparkScaleX = ObjectAnimator.ofFloat(sparkIcon, "scaleX", 1f, 1.2f);
        final ObjectAnimator sparkScaleY = ObjectAnimator.ofFloat(sparkIcon, "scaleY", 1f, 1.2f);
        final ObjectAnimator contentTextAlpha = ObjectAnimator.ofFloat(contentText, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        // The guide text and spark icon fade in together while the icon grows to 1.2 times its
        // size, and then the content text fades in. setDuration applies 1000 ms to each child, so
        // the whole sequence takes about two seconds.
        animatorSet.play(guideAlpha).with(sparkAlpha).with(sparkScaleX).with(sparkScaleY).before(contentTextAlpha);
        animatorSet.setDuration(1000);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is saved when the animation ends, and only then does tapping the
                // overlay hide it.
                SharedPrefs.getInstance().putBoolean("is_purchased_guide_displayed", true);
                if (guideView != null) {
                    guideView.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(int id, View v) {
                            guideView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * The guide shows only when the stored upgrade flag is set and the guide has not been
     * displayed before.
     */
    private boolean shouldShowGuide() {
        return SharedPrefs.getInstance().getBoolean("previous_version_is_lower_than_30200") &&
                !SharedPrefs.getInstance().getBoolean("is_purchased_guide_displayed");
    }
}
