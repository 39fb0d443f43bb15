/*
 * Shows a grid of partner avatars from an adapter-owned list of accounts, one holder per account,
 * all inflated from the same layout.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnPartnerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ColumnPartnerAdapter extends RecyclerView.Adapter
        <ColumnPartnerViewHolder> {

    /**
     * Owned copy whose contents setPartners replaces; the caller's list is not kept.
     */
    private final List<UserAccount> partners;

    public ColumnPartnerAdapter() {
        this.partners = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull ColumnPartnerViewHolder holder, int position) {
        holder.bindPartnerAvatar(partners.get(position));
    }

    /**
     * Replaces all partners and notifies in the same call, so no separate refresh is needed. The
     * argument must be non-null, since ArrayList.addAll throws NullPointerException on null.
     */
    public void setPartners(List<UserAccount> partners) {
        this.partners.clear();
        this.partners.addAll(partners);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ColumnPartnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView attaches the view itself.
        return new ColumnPartnerViewHolder(LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_columns_detail_partner_grid, parent, false));
    }

    @Override
    public int getItemCount() {
        return partners.size();
    }
}
