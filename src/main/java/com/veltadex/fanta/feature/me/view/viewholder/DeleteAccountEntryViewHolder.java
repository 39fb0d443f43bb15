/*
 * A RecyclerView row for deleting the account that holds no data, so nothing is bound per
 * position. All of its behaviour is the click listener on the text_view_del_account view.
 */
package com.veltadex.fanta.feature.me.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.me.view.fragment.DeleteAccountFragment;

/**
 * This is a static row, wired once in the constructor. A click only opens DeleteAccountFragment.
 */
public class DeleteAccountEntryViewHolder extends BaseRecyclerHolder {

    public DeleteAccountEntryViewHolder(View itemView) {
        super(itemView);

        final TextView del = (TextView) findView(R.id.text_view_del_account);
        del.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int vId, View v) {
                // Each click builds a new DeleteAccountFragment and passes it on through
                // postEventWithoutContext.
                DeleteAccountFragment.newInstance().postEventWithoutContext();
            }
        });
    }
}
