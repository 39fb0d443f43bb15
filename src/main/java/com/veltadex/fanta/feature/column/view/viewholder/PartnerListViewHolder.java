/*
 * Shows a horizontal strip of column partners with a header line and a view-all link. The adapter
 * and horizontal layout manager are created once in the constructor, and each bind pushes the new
 * user list into that same adapter. The first user in the list decides both the header text and
 * whether the link acts. Only when that user's presenter flag is true does the header name them
 * and a click open the assistant list for the column.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.adapter.ColumnPartnerAdapter;
import com.veltadex.fanta.feature.column.view.fragment.ColumnAssistantListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

import java.util.List;
import java.util.Locale;

public class PartnerListViewHolder extends BaseRecyclerHolder {

    private final TextView partnerCountView;

    private final TextView viewAllView;

    private final RecyclerView recyclerView;

    private final ColumnPartnerAdapter partnerAdapter;

    public PartnerListViewHolder(View itemView) {
        super(itemView);
        partnerCountView = (TextView) findView(R.id.partner_count);
        viewAllView = (TextView) findView(R.id.tx_to_all);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        partnerAdapter = new ColumnPartnerAdapter();
        recyclerView.setLayoutManager(
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(partnerAdapter);
    }

    public void bindPartners(List<UserAccount> users, final String columnId, boolean gender, ReferrerTracker tracker) {
        // An empty list returns before anything is set, so the header, adapter contents and click
        // listener keep what the previous bind left.
        if (users.isEmpty()) return;
        final UserAccount user = users.get(0);
        if (isFollowing(user)) {
            // True selects 他 and false selects 她; for example, nickname "A" with gender true gives
            // "A和他的朋友们", and a null nickname gives "和他的朋友们".
            String genderDesc = gender ? "他" : "她";
            String presenterName = user.getNickname() == null ? "" : user.getNickname();
            partnerCountView.setText(String.format(
                    Locale.getDefault(), "%s和%s的朋友们", presenterName, genderDesc));
        } else {
            partnerCountView.setText("");
        }

        partnerAdapter.setPartners(users);

        // Exposure is tracked on the link view, not on the whole item.
        ExposureEvents.trackView(viewAllView, tracker);
        viewAllView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int ignore, View ignore2) {
                if (isFollowing(user)) {
                    ColumnAssistantListFragment.newInstance(columnId).postEventWithoutContext();
                }
            }
        });
    }

    private boolean isFollowing(UserAccount user) {
        // The presenter flag is a nullable Boolean, so it is null-checked before unboxing; a null
        // user or a null flag counts as false.
        return user != null && user.getPresenter() != null && user.getPresenter();
    }
}
