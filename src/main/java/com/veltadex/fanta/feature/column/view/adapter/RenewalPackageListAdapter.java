/*
 * Lists renewal price options and tracks a single selection as three values: an id, a level and a
 * name. The constructor preselects the first option; setSelection replaces all three and rebinds
 * every row. A row shows as selected when its days equal selectedLevel, so options with equal days
 * are highlighted together. The trailing getters expose the same three values under other names.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.api.network.model.PriceOption;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.column.view.viewholder.PriceOptionViewHolder;

import java.util.List;

public class RenewalPackageListAdapter extends RecyclerView.Adapter<PriceOptionViewHolder> {

    private String selectedName = null;
    private Integer selectedId = null;
    /**
     * 0 until a selection exists, so no row with a positive day count is highlighted before then.
     */
    private int selectedLevel = 0;


    private final List<PriceOption> packages;

    public RenewalPackageListAdapter(List<PriceOption> packages) {
        this.packages = packages;
        // packages must be non-null here. An empty list leaves the selection as null, 0 and null.
        if (!packages.isEmpty()) {
            // The first option seeds the selection: its actual price becomes the id, its days the
            // level and its days label the name.
            this.selectedId = packages.get(0).getActualPrice();
            this.selectedLevel = packages.get(0).getDays();
            this.selectedName = packages.get(0).getDaysZh();
        }
    }

    public Integer getSelectedId() {
        return selectedId;
    }

    public int getSelectedLevel() {
        return selectedLevel;
    }

    /**
     * Stores the three values as given without checking them against packages. The third value
     * becomes selectedName. notifyDataSetChanged rebinds every row so the highlight follows the
     * new level.
     */
    public void setSelection(Integer selectedId, int selectedLevel, String currencyUnit) {
        this.selectedId = selectedId;
        this.selectedLevel = selectedLevel;
        this.selectedName = currencyUnit;
        notifyDataSetChanged();
    }

    public String getSelectedName() {
        return selectedName;
    }

    @NonNull
    @Override
    public PriceOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PriceOptionViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_renewal_package, parent, false), hashCode());
    }

    @Override
    public void onBindViewHolder(@NonNull PriceOptionViewHolder holder, int position) {
        PriceOption item = packages.get(position);
        // The second flag marks only the first row. The third compares days. With options of 30,
        // 90 and 365 days and selectedLevel 90, only the middle row gets true.
        holder.bind(item, position == 0, item.getDays() == selectedLevel);
    }

    @Override
    public int getItemCount() {
        return packages == null ? 0 : packages.size();
    }


    // The renewal dialog reads the selection under these names.

    public Integer getSelectedSupply() {
        // Same value as getSelectedId; likewise the two getters below mirror the level and the
        // name.
        return getSelectedId();
    }

    public int getSelectedLongestTime() {
        return getSelectedLevel();
    }

    public String getSelectedAmount() {
        return getSelectedName();
    }
}
