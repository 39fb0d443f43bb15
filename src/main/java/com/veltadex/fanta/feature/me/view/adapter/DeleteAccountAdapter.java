/*
 * Shows the account-deletion screen as a fixed sequence of rows built from a StateModel: a head
 * row, two subtitle-and-count rows, a description row and a confirm row. buildRows turns the model
 * into a list of DeleteAccountRow entries. getItemViewType exposes each row's ItemType ordinal,
 * onCreateViewHolder maps that ordinal back to a holder and layout, and onBindViewHolder pushes
 * the row's fields into that holder. The model is read only while rows are built, so after it
 * changes the owner must call refresh to rebuild the list and redraw.
 */
package com.veltadex.fanta.feature.me.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.net.api.model.UserProfile;
import com.veltadex.api.response.Balance;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.me.model.settings.StateModel;
import com.veltadex.fanta.feature.me.view.viewholder.AccountBindViewHolder;
import com.veltadex.fanta.feature.me.view.viewholder.DeleteAccountViewHolder;
import com.veltadex.fanta.feature.me.view.viewholder.PlaceholderViewHolder;
import com.veltadex.fanta.feature.me.view.viewholder.PurchaseInfoViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteAccountAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

	@NonNull
	private final StateModel model;

    /**
     * Starts as an immutable empty list and is swapped whole by buildRows, never edited in place.
     */
    private List<DeleteAccountRow> rows = Collections.emptyList();

    public DeleteAccountAdapter(@NonNull StateModel model) {
        super();
        this.model = model;
        this.buildRows();
    }

	/**
	 * Rows are collected in a local list and assigned at the end, so the field always holds either
	 * the previous list or a complete new one. When model.getData returns null the result is empty
	 * and the screen shows no rows; otherwise it holds exactly five rows in this fixed order.
	 */
	private void buildRows() {
	    final List<DeleteAccountRow> rows = new ArrayList<>();
        final UserProfile userProfile = model.getData();
        if (userProfile != null) {
            rows.add(new DeleteAccountRow(ItemType.HEAD).setInfo(userProfile));
            rows.add(new DeleteAccountRow(ItemType.SUBTITLE_AND_COUNT).setInfo(userProfile).setLabel("已购内容"));
            // Only this second subtitle row also carries the Balance from model.getProfile; the
            // first one leaves stats null, so PurchaseInfoViewHolder receives null stats for it.
            rows.add(new DeleteAccountRow(ItemType.SUBTITLE_AND_COUNT).setInfo(userProfile).setLabel("未结算收入").setStats(model.getProfile()));
            rows.add(new DeleteAccountRow(ItemType.DESCRIPTION));
            // The confirm row copies model.isEnabled at build time, so a later change in the model
            // reaches the holder only after refresh.
            rows.add(new DeleteAccountRow(ItemType.CONFIRM_DELETE).setConfirmed(model.isEnabled()));
        }
        this.rows = rows;
    }

    @NonNull
	@Override
	public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
	    // An out-of-range viewType falls back to this EmptyViewHolder, and onBindViewHolder then
	    // skips it because fromIndex returns null for the same value.
	    BaseRecyclerHolder viewHolder = new EmptyViewHolder(parent);
        ItemType createType = ItemType.fromIndex(viewType);
        if (createType != null) {
            switch (createType) {
            case HEAD:
                viewHolder = new AccountBindViewHolder(
                    ViewInflater.inflate(R.layout.item_delete_account_head_layout, parent, false)
                );
                break;
            case SUBTITLE_AND_COUNT:
                viewHolder = new PurchaseInfoViewHolder(
                    ViewInflater.inflate(R.layout.item_delete_account_subtitle_and_count_layout, parent, false)
                );
                break;
            case DESCRIPTION:
                viewHolder = new PlaceholderViewHolder(
                    ViewInflater.inflate(R.layout.item_delete_account_desciption_layout, parent, false)
                );
                break;
            case CONFIRM_DELETE:
                viewHolder = new DeleteAccountViewHolder(
                    ViewInflater.inflate(R.layout.item_delete_account_confirm_delete_layout, parent, false)
                );
                break;
            }
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type is read back from the holder rather than recomputed from the position, so the
        // casts below match the holder class that onCreateViewHolder built for that ordinal.
        // DESCRIPTION rows have no case and receive no binding.
        final ItemType type = ItemType.fromIndex(holder.getItemViewType());
        if (type != null) {
            final DeleteAccountRow row = rows.get(position);
            switch (type) {
                case HEAD:
                    ((AccountBindViewHolder) holder).bind(row.info);
                    break;
                case SUBTITLE_AND_COUNT:
                    ((PurchaseInfoViewHolder) holder).bind(row.info, row.label, row.stats);
                    break;
                case CONFIRM_DELETE:
                    ((DeleteAccountViewHolder) holder).setConfirmed(row.confirmed);
                    break;
            }
		}
	}

	@Override
	public int getItemCount() {
		return rows.size();
	}

    @Override
    public int getItemViewType(int position) {
        // The ordinal is the view type, so reordering the ItemType constants changes these
        // numbers, but creation and binding both go through the same enum and stay consistent.
        return rows.get(position).type.ordinal();
    }

	/**
	 * The rebuild must come before notifyDataSetChanged so the RecyclerView re-queries
	 * getItemCount and binds against the new rows.
	 */
	public void refresh() {
	    this.buildRows();
        notifyDataSetChanged();
    }

    /**
     * Holds one row's data; fields left unset stay null or false. Each setter returns this so
     * buildRows can chain them in one expression.
     */
    private class DeleteAccountRow {

        private final ItemType type;

        private UserProfile info;
        private Balance stats;
        private String label;
        private boolean confirmed;

        public DeleteAccountRow(ItemType type) {
            this.type = type;
        }

        private DeleteAccountRow setInfo(UserProfile data) {
            this.info = data;
            return this;
        }

        private DeleteAccountRow setStats(Balance data) {
            this.stats = data;
            return this;
        }

        private DeleteAccountRow setLabel(String label) {
            this.label = label;
            return this;
        }

        private DeleteAccountRow setConfirmed(boolean confirmed) {
            this.confirmed = confirmed;
            return this;
        }

    }

	private enum ItemType {

        HEAD, SUBTITLE_AND_COUNT, DESCRIPTION, CONFIRM_DELETE;

        /**
         * Turns a view type back into a constant: with four constants, 0 gives HEAD and 3 gives
         * CONFIRM_DELETE, while a negative value or 4 and above gives null.
         */
        public static ItemType fromIndex(int typeIndex) {
            ItemType[] values = ItemType.values();
            if (typeIndex >= 0 && typeIndex < values.length) {
                return values[typeIndex];
            }
            return null;
        }
	}

}
