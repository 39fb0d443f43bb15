/*
 * Binds a lecturer row: a rounded avatar, a nickname line, the lecturer's title and a click that
 * opens that lecturer's account homepage. On every bind, the bottom padding changes with the
 * participatable flag, while the other three paddings stay as they are.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.network.model.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public final class RespondentViewHolder extends BaseRecyclerHolder {

    private final ImageView avatar;

    private final TextView nickname;

    private final TextView respondentTitle;

    private final DisplayImageOptions avatarOptions;

    public RespondentViewHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) findView(R.id.img);
        nickname = (TextView) findView(R.id.nickname);
        respondentTitle = (TextView) findView(R.id.respondent_title);
        // Avatar options are built once, passing this dimension in pixels to
        // ImageUtils.defaultAvatarOptions as the radius.
        int radius = itemView.getResources()
                .getDimensionPixelOffset(R.dimen.speech_respondent_avatar_38);
        avatarOptions = ImageUtils.defaultAvatarOptions(radius);
    }

    public void bindRespondent(String source, @NonNull final Expert expert, boolean participatable, @NonNull ReferrerTracker referrerTracker) {
        applyPadding(participatable);

        // The source parameter is used as the avatar image address.
        ImageLoader.getInstance().displayImage(source, avatar, avatarOptions);

        // The nickname goes into a fixed prefix format, and String.format writes a null nickname
        // as "null".
        nickname.setText(String.format(Locale.getDefault(), "主讲：%s", expert.getNickname()));
        respondentTitle.setText(expert.getTitle());
        ExposureEvents.trackView(itemView, referrerTracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int v, View view) {
                // Opens the homepage for this expert id with the fixed source
                // "speech_album_single" and a fixed page label; the other arguments are null.
                AccountHomepageFragment
                        .newInstance(expert.getId(), null, null, "speech_album_single", null, null, "小讲专题详情", null, null, null, null)
                        .postEventWithoutContext();
            }
        });
    }

    /**
     * Keeps the current start, end and top padding and switches only the bottom between two
     * dimension resources. setPaddingRelative keeps start and end tied to the layout direction.
     */
    private void applyPadding(boolean participatable) {
        int start = itemView.getPaddingStart();
        int end = itemView.getPaddingEnd();
        int top = itemView.getPaddingTop();
        int bottom = participatable
                ? itemView.getResources().getDimensionPixelOffset(R.dimen.speech_album_respondent_participated_padding_bottom)
                : itemView.getResources().getDimensionPixelOffset(R.dimen.speech_album_respondent_padding_bottom);
        itemView.setPaddingRelative(start, top, end, bottom);
    }
}
