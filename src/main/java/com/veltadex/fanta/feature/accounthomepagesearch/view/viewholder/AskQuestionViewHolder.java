/*
 * Shows an ask button on an account page. Tapping it, once the login check passes, posts an
 * AskQuestionFragment event for the given account id. Each bind also reports the button's exposure
 * through the tracker.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AskQuestionFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;

public final class AskQuestionViewHolder extends BaseRecyclerHolder {

    private final TextView askView;

    private final ReferrerTracker tracker;

    public AskQuestionViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;

        askView = findView(R.id.ask);
    }

    /**
     * The click handler captures accountId, which may be null, and passes it unchanged to
     * AskQuestionFragment.newInstance. Replacing the listener on each bind makes a reused holder
     * use the latest id.
     */
    public void bind(final Integer accountId) {
        ExposureEvents.trackView(askView, tracker);
        askView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, final View view) {
                if (AccountManager.getInstance().checkLoggedIn()) {
                    AskQuestionFragment
                            .newInstance(accountId, null)
                            .postEventWithoutContext();
                }
            }
        });
    }

}
