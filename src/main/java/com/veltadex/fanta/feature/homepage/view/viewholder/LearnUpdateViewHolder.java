package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.coupon.api.model.CouponTarget;
import com.veltadex.coupon.api.model.SelfPurchaseItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.ItemBinder;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraDetailFragment;
import com.veltadex.fanta.feature.homepage.logic.event.StringValue;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassHomeFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Row showing the latest update of a purchased item, with an unread marker.
 */
public final class LearnUpdateViewHolder extends ItemBinder<SelfPurchaseItem> {

    private final ReferrerTracker tracker;
    private final AvatarView avatarView;
    private final ImageView redDot;
    private final TextView nickNameView;
    private final TextView contentTitleView;
    private final TextView updateTimeView;
    private final TextView updateView;

    public LearnUpdateViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
        avatarView = findView(R.id.image_view_people_avatar);
        redDot = findView(R.id.image_view_red_dot);
        nickNameView = findView(R.id.text_view_people_nick_name);
        contentTitleView = findView(R.id.text_view_content_title);
        updateTimeView = findView(R.id.text_view_update_time);
        updateView = findView(R.id.text_view_update);
    }

    @Override
    public void bind(int position, @NonNull final SelfPurchaseItem item) {
        if (item.getTarget() != null) {
            CouponTarget couponTarget = item.getTarget();
            // The radius is half the 44dp size, which makes the avatar round. If dpToPx gives
            // 132px, the radius is 66px.
            DisplayImageOptions avatarOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(44.0F) / 2);
            ImageLoader.getInstance().displayImage(getAvatarUrl(couponTarget), avatarView, avatarOptions);
            // The target's read flag drives the marker. True hides it, and false or a failed read
            // shows it.
            setReadState(isUpdated(couponTarget));
            nickNameView.setText(getAuthorName(couponTarget));
            contentTitleView.setText(getContentTitle(couponTarget));
            updateTimeView.setText(getUpdateTime(couponTarget));
            ExposureEvents.trackView(itemView, tracker);
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int index, View v) {
                    // The row is marked read locally before navigating. The id is posted on RxBus
                    // even when no case below matches.
                    setReadState(true);
                    String target = getItemTarget(item);
                    final String id = getItemLabel(item);
                    RxBus.post(new StringValue(id));
                    // A failed type lookup gives "", which matches no case, so the click navigates
                    // nowhere.
                    switch (target) {
                        case "sub":
                            ColumnHomeFragment.newInstance(id, "home_learn_updates", -1).postEventWithoutContext();
                            break;
                        case "coursera":
                            CourseraDetailFragment.newInstance(id, "home_learn_updates", null).postEventWithoutContext();
                            break;
                        case "speech":
                            SpeechDetailFragment.newInstance(id, null, "home_learn_updates", null, null).postEventWithoutContext();
                            break;
                        case "speech_album":
                            SpeechAlbumDetailFragment.newInstance(id, null, "home_learn_updates", null, null).postEventWithoutContext();
                            break;
                        case "class":
                            ClassHomeFragment.newInstance(id, false, "home_learn_updates", null).postEventWithoutContext();
                            break;
                    }
                }
            });
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the update label's space, so the row layout doesn't shift
     * when read.
     */
    private void setReadState(boolean read) {
        if (read) {
            redDot.setVisibility(View.GONE);
            updateView.setVisibility(View.INVISIBLE);
        } else {
            redDot.setVisibility(View.VISIBLE);
            updateView.setVisibility(View.VISIBLE);
            updateView.setText("已更新");
        }
    }

    /**
     * These helpers turn any exception, including a null along the getter chain, into false or "".
     */
    private boolean isUpdated(CouponTarget target) {
        try {
            return target.getRead();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * A missing account gives an empty name rather than failing the bind.
     */
    private String getAuthorName(CouponTarget target) {
        try {
            return target.getAccount().getNickname();
        } catch (Exception ignored) {
            return "";
        }
    }

    private String getContentTitle(CouponTarget target) {
        try {
            return target.getTitleLastUpdated();
        } catch (Exception ignored) {
            return "";
        }
    }

    private String getUpdateTime(CouponTarget target) {
        try {
            return target.getFormatDateLastUpdated();
        } catch (Exception ignored) {
            return "";
        }
    }

    private String getItemTarget(SelfPurchaseItem item) {
        try {
            return item.getTargetType();
        } catch (Exception ignored) {
            return "";
        }
    }

    private String getItemLabel(SelfPurchaseItem item) {
        try {
            return item.getTargetId();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * On failure "" is handed to the loader, which then falls back to the avatar options.
     */
    private String getAvatarUrl(CouponTarget target) {
        try {
            return target.getAccount().getAvatar();
        } catch (Exception ignored) {
            return "";
        }
    }
}
