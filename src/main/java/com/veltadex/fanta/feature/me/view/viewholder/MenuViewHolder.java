/*
 * Binds one entry of the personal menu list: icon, title, an optional colored remark, a red dot,
 * and exposure tracking through the ReferrerTracker given at construction. Each bind installs a
 * new click listener that switches on the item's type code and posts a fragment through
 * postEventWithoutContext. A few codes first check account or expert state to choose between two
 * screens. The expert passed to bind is read only by codes 0 and 9.
 */
package com.veltadex.fanta.feature.me.view.viewholder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.model6.Expert;
import com.veltadex.api.model6.ExpertSettings;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.column.view.fragment.MyColumnListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.coupon.view.fragment.CouponListFragment;
import com.veltadex.fanta.feature.currency.view.fragment.FantaCurrencyFragment;
import com.veltadex.fanta.feature.download.view.fragment.MyDownloadFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.login.view.fragment.BindMobileFragment;
import com.veltadex.fanta.feature.login.view.fragment.CheckoutSettingsFragment;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.feature.me.view.adapter.MyFantaAdapter;
import com.veltadex.fanta.feature.me.view.fragment.AboutFragment;
import com.veltadex.fanta.feature.me.view.fragment.EditUserInfoFragment;
import com.veltadex.fanta.feature.me.view.fragment.HelpFragment;
import com.veltadex.fanta.feature.me.view.fragment.MyAnswerPagerFragment;
import com.veltadex.fanta.feature.me.view.fragment.SettingsFragment;
import com.veltadex.fanta.feature.me.view.fragment.SupportFragment;
import com.veltadex.fanta.feature.qualification.fragment.VerifyIdentityFragment;
import com.veltadex.fanta.feature.qualification.fragment.VerifyQualificationFragment;
import com.veltadex.fanta.feature.redeem.view.fragment.RedeemFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechSelfFragment;

/**
 * 菜单列表的item
 */
public final class MenuViewHolder extends BaseRecyclerHolder {

    private final ImageView iconView;
    private final TextView titleView;
    private final ImageView redDotView;
    private final TextView remarkView;
    /**
     * Supplied by the constructor's caller and handed to ExposureEvents on every bind.
     */
    private final ReferrerTracker tracker;

    public MenuViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
        iconView = (ImageView) findView(R.id.image_view_item_icon);
        titleView = (TextView) findView(R.id.text_view_item_name);
        redDotView = (ImageView) findView(R.id.image_view_red_dot);
        remarkView = (TextView) findView(R.id.text_view_item_info_remark);
    }


    public void bind(@NonNull final MyFantaAdapter.MyFantaItem item, final Expert expert) {
        setIcon(iconView, item.getIconRes());
        titleView.setText(item.getTitle());

        // The remark appears only for badge items. Color.parseColor throws
        // IllegalArgumentException on an unparsable string, so getColor must return a color such
        // as "#RRGGBB" whenever isBadge is true.
        if (item.isBadge()) {
            remarkView.setVisibility(View.VISIBLE);
            String text = item.getDescription();
            remarkView.setTextColor(Color.parseColor(item.getColor()));
            remarkView.setText(text);
        } else {
            remarkView.setVisibility(View.GONE);
        }

        // The red dot follows isEnabled, not isBadge, so a row can show both the remark and the
        // dot.
        if (item.isEnabled()) { //红点
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }

        // trackView is called on every bind, including each rebind of a recycled holder to a new
        // item.
        ExposureEvents.trackView(itemView, tracker);

        // Replacing the listener on each bind keeps the captured item and expert in step with the
        // row; type codes the switch does not list do nothing on tap.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View view) {
                switch (item.getType()) {
                    case -1:
                        // Code -1: an account with a password goes to BindMobileFragment with the
                        // "open" argument, any other to EditUserInfoFragment.
                        if (AccountManager.getInstance().hasPassword()) {
                            BindMobileFragment.newInstance("open", null).postEventWithoutContext();
                        } else {
                            EditUserInfoFragment.newInstance().postEventWithoutContext();
                        }
                        break;
                    case 0:
                        // Code 0 opens the account homepage from the expert's id, nickname and
                        // avatar and passes null for the remaining eight arguments, so expert must
                        // be non-null here.
                        AccountHomepageFragment.newInstance(expert.getId(),
                                expert.getNickname(),
                                expert.getAvatar(),
                                null, null, null, null,
                                null, null, null, null).postEventWithoutContext();
                        break;
                    case 1:
                        MyAnswerPagerFragment.newInstance().postEventWithoutContext();
                        break;
                    case 2:
                        SpeechSelfFragment.newInstance().postEventWithoutContext();
                        break;
                    case 3:
                        MyColumnListFragment.newInstance().postEventWithoutContext();
                        break;
                    case 4:
                        FantaCurrencyFragment.newInstance().postEventWithoutContext();
                        break;
                    case 5:
                        CouponListFragment.newInstance().postEventWithoutContext();
                        break;
                    case 6:
                        // Code 6 requires login. A signed-out user gets LoginFragment, where the
                        // cast of null to String selects that newInstance overload.
                        if (AccountManager.getInstance().isLoggedIn()) {
                            RedeemFragment.newInstance().postEventWithoutContext();
                        } else {
                            LoginFragment.newInstance((String) null).postEventWithoutContext();
                        }
                        break;
                    case 7:
                        MyDownloadFragment.newInstance().postEventWithoutContext();
                        break;
                    case 8:
                        CheckoutSettingsFragment.newInstance().postEventWithoutContext();
                        break;
                    case 9:
                        // Code 9 needs the expert's settings first; without them a short "参数错误"
                        // toast is shown and nothing opens.
                        ExpertSettings expertSettings = expert.getSettings();
                        if (expertSettings == null) {
                            Toast.makeText(itemView.getContext(), "参数错误", Toast.LENGTH_SHORT).show();
                        } else if (BooleanUtils.valueOrFalse(
                                expertSettings.getIsIdentification())) {
                            // An identified expert goes to qualification verification with false;
                            // any other result of valueOrFalse leads to identity verification
                            // first.
                            VerifyQualificationFragment.newInstance(false)
                                    .postEventWithoutContext();

                        } else {
                            VerifyIdentityFragment.newInstance().postEventWithoutContext();
                        }
                        break;
                    case 10:
                        HelpFragment.newInstance().postEventWithoutContext();
                        break;
                    case 11:
                        SettingsFragment.newInstance().postEventWithoutContext();
                        break;
                    case 12:
                        SupportFragment.newInstance().postEventWithoutContext();
                        break;
                    case 13:
                        AboutFragment.newInstance().postEventWithoutContext();
                        break;
                }
            }
        });
    }

    /**
     * Thin wrapper that sets the icon from a drawable resource id.
     */
    private void setIcon(ImageView iconView, int resId) {
        iconView.setImageResource(resId);
    }

}
