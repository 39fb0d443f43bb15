/*
 * Builds a row with a letter card and a receive button whose action depends on login state. The
 * card can be moved to its final position at once or with a slide animation loaded in advance. The
 * constructor styles the views and loads the animation once, and the owner then calls updateLetter
 * to position the card. Clicks and the end of the animation are reported only as RxBus events, so
 * the holder never changes screens itself; subscribers to EmptyMarker, LoginRequiredEvent and
 * Placeholder decide what happens next.
 */
package com.veltadex.fanta.feature.novicewelfare.view.viewholder;

import android.annotation.SuppressLint;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.login.request.LoginRequiredEvent;
import com.veltadex.fanta.feature.novicewelfare.request.EmptyMarker;
import com.veltadex.fanta.feature.novicewelfare.request.Placeholder;
import com.veltadex.third.testinabtesting.TestinAnalytics;

public final class LetterViewHolder extends BaseRecyclerHolder {

    private final ConstraintLayout letterLayout;
    /**
     * Reused for every update that has no animation: each such update clones the current
     * constraints into it, so edits from earlier calls are overwritten rather than carried over.
     */
    private final ConstraintSet constraintSet;

    /**
     * Loaded once per holder and shared by every animated update. The cast requires the animation
     * resource to be a translate animation, otherwise construction throws ClassCastException.
     */
    private final TranslateAnimation translateAnimation;

    @SuppressLint("ResourceAsColor")
    public LetterViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);

        constraintSet = new ConstraintSet();
        letterLayout = findView(R.id.freshman_welfare_letter);

        ImageView coverImage = findView(R.id.image_view);
        TextView notReceiveText = findView(R.id.text_view_not_receive_description);

        ImageView letterImage = findView(R.id.image_view_letter);
        TextView receiveText = findView(R.id.text_view_receice);
        TextView moneyText = findView(R.id.text_view_money);
        TextView descriptionText = findView(R.id.text_view_description);

        itemView.setBackgroundColor(ResourceUtils.getColor(R.color.color_fff16c));
        letterImage.setImageResource(R.drawable.freshman_welfare_letter_red);
        receiveText.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        receiveText.setBackgroundResource(R.drawable.button_recevice_yellow);

        moneyText.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        moneyText.setBackgroundResource(R.drawable.bg_rectangle_ffd83d_4);
        descriptionText.setTextColor(ResourceUtils.getColor(R.color.color_333333));

        coverImage.setImageResource(R.drawable.freshman_welfare_cover_white);
        notReceiveText.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        notReceiveText.setBackgroundColor(ResourceUtils.getColor(R.color.color_fffbf6));

        translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(itemView.getContext(), R.anim.letter_translate_top);

        ExposureEvents.trackView(receiveText, tracker);

        receiveText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // A logged-in user triggers the marker event; anyone else triggers a login request
                // tagged with a source name. The tracking call below runs in both cases.
                if (AccountManager.getInstance().isLoggedIn()) {
                    RxBus.post(new EmptyMarker());
                } else {
                    // Inside the anonymous listener, an unqualified hashCode() resolves to the
                    // listener object and not the holder, so the listener's hash is the identity
                    // sent with the request.
                    RxBus.post(new LoginRequiredEvent(hashCode(),
                            false, "freshman_welfare", null));
                }

                TestinAnalytics.getInstance().track("click_novice_area_receive_coupon");
            }
        });
    }

    /**
     * 更新 信件 的位置
     */
    public void updateLetter(boolean autoAnimate) {
        if (!autoAnimate) { // 直接去指定头部
            // Cloning from the item view requires itemView to be a ConstraintLayout. The margin
            // change is written into the clone and takes effect only when applyTo runs, which
            // replaces the layout's constraints with the edited copy.
            constraintSet.clone((ConstraintLayout) itemView);
            // The margin is read from a dimension resource and converted to whole pixels by
            // getDimensionPixelOffset.
            int keyValue = itemView.getResources().getDimensionPixelOffset(R.dimen.novice_letter_animation_to_top);
            constraintSet.setMargin(R.id.freshman_welfare_letter, ConstraintSet.TOP, keyValue);
            constraintSet.applyTo((ConstraintLayout) itemView);
        } else { // 动画显示
            letterLayout.startAnimation(translateAnimation);
            // setAnimationListener replaces any earlier listener, so repeated calls leave one
            // listener on the shared animation. Only the end callback does work: it posts
            // Placeholder once the slide finishes.
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    RxBus.post(new Placeholder());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }
}
