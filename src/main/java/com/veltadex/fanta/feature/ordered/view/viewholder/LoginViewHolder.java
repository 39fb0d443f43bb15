/*
 * Row whose login view opens the login screen: a click builds LoginFragment.newInstance(null) and
 * hands it to postEventWithoutContext. The row binds no item data, so it has no bind method.
 */
package com.veltadex.fanta.feature.ordered.view.viewholder;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;

public class LoginViewHolder extends BaseRecyclerHolder {

    public LoginViewHolder(View itemView) {
        super(itemView);
        // The listener is attached once in the constructor because nothing about this row changes
        // between binds.
        findView(R.id.login).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                LoginFragment.newInstance(null).postEventWithoutContext();
            }
        });
    }

}
