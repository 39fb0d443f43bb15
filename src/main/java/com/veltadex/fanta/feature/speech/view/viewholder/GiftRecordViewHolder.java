/*
 * Shows one gift record row: the receiver's avatar loaded through Universal Image Loader, the
 * receiver's nickname, and a label for the offer. bind writes all three views on every call. When
 * the offer or its receiver is missing, it writes null content into each view instead of leaving
 * the previous row's data. The label is either a price built by formatPrice or a fixed free label,
 * depending on the offer type.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model4.Offer;
import com.veltadex.api.model4.Account;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class GiftRecordViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;
    private final TextView nicknameView;
    private final TextView giftTypeView;

    private final DisplayImageOptions avatarOptions;

    public GiftRecordViewHolder(View itemView) {
        super(itemView);

        // views
        avatarView = (AvatarView) findView(R.id.avatar);
        nicknameView = (TextView) findView(R.id.nickname);
        giftTypeView = (TextView) findView(R.id.gift_type);

        // Options are built once per holder and reused by every bind; the radius argument is half
        // of 28dp converted to pixels.
        avatarOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(28f) / 2);
    }

    /**
     * Offers without a receiver clear the row's content.
     */
    public void bind(final Offer offer) {
        // Each view is cleared here rather than just returning, so a reused row does not keep an
        // earlier offer's avatar or text.
        if (offer == null || offer.getReceiver() == null) {
            ImageLoader.getInstance().displayImage(null, avatarView, avatarOptions);
            nicknameView.setText(null);
            giftTypeView.setText(null);
            return;
        }
        final Account user = offer.getReceiver();
        ImageLoader.getInstance().displayImage(user.getAvatar(), avatarView, avatarOptions);
        nicknameView.setText(user.getNickname());
        // Only the types "gift" and "album_gift" show a price; any other type, including null,
        // gets the fixed free label.
        if ("gift".equals(offer.getType()) ||
                "album_gift".equals(offer.getType())) {
            giftTypeView.setText(formatPrice(offer.getOffer()));
        } else {
            giftTypeView.setText("免费");
        }
    }

    /**
     * A null amount returns null, which empties the label. Amounts are in hundredths: 1500 gives
     * "¥15", and 1550 gives "¥15.50" with two decimals through float division.
     */
    private String formatPrice(Integer amount) {
        if (amount == null) {
            return null;
        }
        if (amount % 100 == 0) {
            return String.format(Locale.getDefault(), "¥%d", amount / 100);
        } else {
            return String.format(Locale.getDefault(), "¥%.2f", amount / 100.0f);
        }
    }
}
