/*
 * Builds the holder for a login row: its text view is registered for exposure tracking through the
 * given referrer tracker, and a tap posts a login fragment to be shown.
 */
package com.veltadex.fanta.feature.me.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;

public final class LoginViewHolder extends BaseRecyclerHolder {

    public LoginViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);

        final TextView loginView = (TextView) findView(R.id.text_view_login);
        ExposureEvents.trackView(loginView, tracker);
        loginView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int vId, View v) {
                // The cast pins the call to a newInstance that takes a String, and null is passed
                // as that argument.
                LoginFragment.newInstance((String) null).postEventWithoutContext();
            }
        });
    }
}
