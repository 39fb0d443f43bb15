/*
 * Binds one course record to a list row: the cover image, the speaker's nickname, the course name,
 * an "ended" label and a homework-guide panel. The constructor looks up each child view once and
 * builds two image display option sets. bind then fills the views in order and ends by passing its
 * flag to setHomeworkGuideVisible. That method either hides the panel at once or fades and
 * stretches it in when it is currently gone. In this class, the cover view's tag marks whether an
 * image load has already been started on this holder.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class SmallClassViewHolder extends BaseRecyclerHolder {

    private final ImageView topImageView;
    private final TextView respondentNameView;
    private final TextView classNameView;
    private final TextView endedLabelView;
    private final RelativeLayout homeworkGuideLayout;

    /**
     * Used only for the first cover load on this holder, the one that finds the tag still null;
     * its options are built from ImageUtils.fadeInOptions.
     */
    private final DisplayImageOptions displayOptions;
    /**
     * Used for every cover load after the first, which go through ImageUtils.plainOptions instead
     * of the fade-in options.
     */
    private final DisplayImageOptions fallbackOptions;

    public SmallClassViewHolder(View itemView) {
        super(itemView);
        topImageView = (ImageView) findView(R.id.iv_class_top_img);
        respondentNameView = (TextView) findView(R.id.tv_respondent_name);
        classNameView = (TextView) findView(R.id.tv_class_name);
        endedLabelView = (TextView) findView(R.id.tv_label_ended_class);
        homeworkGuideLayout = (RelativeLayout) findView(R.id.cl_homework_guide);

        displayOptions = ImageUtils.fadeInOptions(R.color.color_transparent);
        fallbackOptions = ImageUtils.plainOptions(R.color.color_transparent);
    }

    public void bind(@NonNull Course2 data, boolean hideHomeworkGuide) {
        // 课程图片
        final String imageUrl = data.getCoverImage();
        if (!TextUtils.isEmpty(imageUrl)) {
            // The tag is set here and never cleared in this class. So only the first non-empty URL
            // bound to this holder uses displayOptions, and every later bind uses fallbackOptions,
            // even one with a different URL.
            if (topImageView.getTag() == null) {
                topImageView.setTag(imageUrl);
                ImageLoader.getInstance().displayImage(imageUrl, topImageView, displayOptions);
            } else {
                ImageLoader.getInstance().displayImage(imageUrl, topImageView, fallbackOptions);
            }
        } else {
            // A null or empty URL shows the bundled placeholder without calling the image loader,
            // and leaves the tag unchanged.
            topImageView.setImageResource(R.drawable.image_place_holder_1688_716);
        }
        // 主讲人
        final String respondent = extractTitle(data);
        respondentNameView.setText(respondent);
        // 课程名称
        classNameView.setText(data.getName());
        // 已结课
        final boolean isCampFinished = BooleanUtils.valueOrFalse(data.getIsEnded());
        if (isCampFinished) {
            endedLabelView.setVisibility(View.VISIBLE);
        } else {
            endedLabelView.setVisibility(View.GONE);
        }
        // The parameter means "hide": passing false makes the panel animate in, while true hides
        // it immediately.
        setHomeworkGuideVisible(hideHomeworkGuide);
    }

    /**
     * Does nothing when homeworkGuideLayout is null. With hide true, the panel goes GONE without
     * animation; with false, the panel animates in, but only if it is currently GONE.
     */
    public void setHomeworkGuideVisible(boolean hide) {
        if (null != homeworkGuideLayout) {
            if (!hide) {
                animateHomeworkGuideIn();
            } else {
                homeworkGuideLayout.setVisibility(View.GONE);
            }
        }
    }

    private void animateHomeworkGuideIn() {
        // Runs only from GONE, so repeated binds on an already visible panel do not restart the
        // animation. An INVISIBLE panel is also left as it is.
        if (homeworkGuideLayout.getVisibility() == View.GONE) {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(homeworkGuideLayout, "alpha", 0f, 1f);
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The panel becomes VISIBLE only when the animation starts, at which point
                    // alpha and scaleY are at 0, so it does not flash at full size first.
                    homeworkGuideLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            ObjectAnimator s = ObjectAnimator.ofFloat(homeworkGuideLayout, "scaleY", 0f, 1f);
            AnimatorSet set = new AnimatorSet();
            // Alpha and vertical scale both run from 0 to 1 together over 400 ms.
            set.play(alphaAnimator).with(s);
            set.setDuration(400);
            set.start();
        }
    }

    /**
     * Any exception while reading the nickname, such as one from a null account, is swallowed and
     * yields null.
     */
    private String extractTitle(Course2 data) {
        String bean = null;
        try {
            bean = data.getAccount().getNickname();
        } catch (Exception e) {
        }
        return bean;
    }
}
