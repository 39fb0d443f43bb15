/*
 * Renders a promotion card: title, price, participant count, the respondent's avatar and name, and
 * an action button. Its state comes from two inputs: receivedByUser, and the promotion's received
 * and participant flags. The button gets one of four outcomes. It can open the speech detail, show
 * a grey purchased label, show a grey free label that cannot be clicked, or show an active free
 * button. The active free button posts a ReceiveEvent when logged in and opens login otherwise.
 * The speechId given at construction is carried into that ReceiveEvent.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model4.Promotion;
import com.veltadex.api.model4.User;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.feature.speech.event.payload.ReceiveEvent;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class SpeechAlbumCardViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;
    private final AvatarView avatarView;
    private final TextView nameView;
    private final TextView participantsView;
    private final TextView priceView;
    private final TextView actionView;

    private final DisplayImageOptions avatarOptions;

    /**
     * Id passed at construction and sent with every ReceiveEvent this card posts.
     */
    private final int speechId;

    public SpeechAlbumCardViewHolder(View itemView, int speechId) {
        super(itemView);

        this.speechId = speechId;

        // views
        avatarView = (AvatarView) findView(R.id.avatar);
        titleView = (TextView) findView(R.id.title);
        nameView = (TextView) findView(R.id.name_and_title);
        participantsView = (TextView) findView(R.id.participants);
        priceView = (TextView) findView(R.id.price);
        actionView = (TextView) findView(R.id.get);

        // Avatar options are built once, with half of 45dp in pixels as the radius argument.
        this.avatarOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(45f) / 2);
    }

    public void bind(final Promotion promotion, boolean receivedByUser, ReferrerTracker tracker) {
        // A null promotion returns without touching the views, so they keep whatever they showed
        // before.
        if (promotion == null) {
            return;
        }

        titleView.setText(promotion.getTitle());
        // Price is in hundredths: 2000 shows "¥20", and 1990 shows "¥19.90".
        if (promotion.getPrice() % 100 == 0) {
            priceView.setText(String.format(Locale.getDefault(), "¥%d", promotion.getPrice() / 100));
        } else {
            priceView.setText(String.format(Locale.getDefault(), "¥%.2f", promotion.getPrice() / 100.0f));
        }
        participantsView.setText(String.format(Locale.getDefault(), "%d人参加", promotion.getParticipantsCount()));

        // With no respondent, the avatar and name views are left unchanged from the previous bind.
        final User respondent = promotion.getRespondent();
        if (respondent != null) {
            ImageLoader.getInstance().displayImage(respondent.getAvatar(), avatarView, avatarOptions);
            nameView.setText(String.format(Locale.getDefault(),
                    "%s | %s", respondent.getNickname(), respondent.getTitle()));
        }
        // When receivedByUser is true, only an already received promotion gets a clickable,
        // accent-coloured button.
        if (receivedByUser) {
            if (BooleanUtils.valueOrFalse(promotion.getIsReceived())) {
                actionView.setText("已领取，去听讲");
                actionView.setBackgroundResource(R.drawable.rectangle_f85f48_28dp);
                ExposureEvents.trackView(actionView, tracker);
                actionView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int viewId, View view) {
                        // Opens the detail for the promotion's own id with a fixed label and two
                        // null arguments.
                        SpeechDetailFragment.newInstance(
                                promotion.getId(),
                                "新人福利",
                                null, null)
                                .postEventWithoutContext();
                    }
                });
            } else if (BooleanUtils.valueOrFalse(promotion.getIsParticipant())) {
                // Clearing the listener stops a reused button from keeping a click action from an
                // earlier bind.
                actionView.setOnClickListener(null);
                actionView.setText("已购买");
                actionView.setBackgroundResource(R.drawable.rectangle_d6d6d6_28dp);
            } else {
                // Here the free label is shown greyed out and cannot be clicked, unlike the false
                // branch below.
                actionView.setOnClickListener(null);
                actionView.setText("免费领取");
                actionView.setBackgroundResource(R.drawable.rectangle_d6d6d6_28dp);
            }
        } else {
            // When receivedByUser is false, a participant sees the grey purchased state; anyone
            // else gets the active free button.
            if (BooleanUtils.valueOrFalse(promotion.getIsParticipant())) {
                actionView.setOnClickListener(null);
                actionView.setText("已购买");
                actionView.setBackgroundResource(R.drawable.rectangle_d6d6d6_28dp);
            } else {
                actionView.setText("免费领取");
                actionView.setBackgroundResource(R.drawable.rectangle_f85f48_28dp);
                ExposureEvents.trackView(actionView, tracker);
                actionView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int viewId, View view) {
                        final AccountManager accountManager = AccountManager.getInstance();
                        // Logged-in users post a ReceiveEvent carrying both this card's speechId
                        // and the promotion; otherwise the login screen is opened with false and
                        // two nulls.
                        if (accountManager.isLoggedIn()) {
                            RxBus.post(new ReceiveEvent(speechId, promotion.getId(), promotion));
                        } else {
                            final String title =
                                    String.format(Locale.getDefault(), "登录后可领取小讲\n《%s》", promotion.getTitle());
                            LoginFragment.newInstance(false, null, null).postEventWithoutContext();
                        }

                    }
                });
            }
        }
    }
}
