/*
 * Pager adapter that fakes endless looping by reporting many more pages than items and mapping
 * each page back to an item with a modulo. Page views are inflated once, given a holder as their
 * default tag, and reused after destroyItem. Each view also records its page position under
 * R.id.position so getItemPosition can rebind it in place on notifyDataSetChanged.
 */
package com.veltadex.fanta.common.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.ItemBinder;

import java.util.ArrayList;
import java.util.List;

public abstract class LoopPagerAdapter<T, VH extends ItemBinder<T>> extends PagerAdapter {

    /**
     * Read by getCount and getRealCount on every call; the pager sees a change only after
     * notifyDataSetChanged.
     */
    private boolean loopEnabled = true;

    protected final List<T> items;

    /**
     * Views released by destroyItem, reused oldest first by instantiateItem.
     */
    private final List<View> recycledViews;

    protected LoopPagerAdapter(List<T> items) {
        this.items = items;
        recycledViews = new ArrayList<>();
    }

    public final void setLoopEnabled(boolean enabled) {
        this.loopEnabled = enabled;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        View view = (View) object;
        // Page index stored by instantiateItem.
        int position = (Integer) view.getTag(R.id.position);
        if (position < getCount() - 1) {
            int realPosition = getRealPosition(position);
            //noinspection unchecked
            ((VH) view.getTag()).bind(realPosition, items.get(realPosition));
            // 调用 notifyDataSetChanged 时就地重新绑定当前页面内容，位置保持不变
            return POSITION_UNCHANGED;
        } else {
            // 调用 notifyDataSetChanged 时最后一项交由 ViewPager 重新创建
            return POSITION_NONE;
        }
    }

    @Override
    public final int getCount() {
        // Example: 3 items with looping give 3 * 1800 * 2 = 10800 pages; one item, or looping off,
        // gives one page per item with no wrap.
        if (loopEnabled && items.size() > 1) {
            return items.size() * 1800 * 2;
        } else {
            return items.size();
        }
    }

    public final int getRealCount() {
        if (loopEnabled && items.size() > 1) {
            // Half of getCount, e.g. 5400 for 3 items; being a multiple of the item count it maps
            // to item 0. It is 0 when not looping.
            return items.size() * 1800;
        } else {
            return 0;
        }
    }

    public int getRealPosition(int position) {
        // e.g. page 5401 with 3 items maps to 5401 % 3 = 1.
        return position % items.size();
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = null;
        if (recycledViews.size() > 0) {
            view = recycledViews.remove(0);
        }
        // Inflates only when no recycled view is left; the holder is created once per view and
        // kept as its tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            view = inflater.inflate(getLayoutId(), container, false);
            view.setTag(createViewHolder(view));
        }
        int realPosition = getRealPosition(position);
        //noinspection unchecked
        ((VH) view.getTag()).bind(realPosition, items.get(realPosition));
        container.addView(view);
        // Set on every reuse, since a recycled view still carries the page it showed before.
        view.setTag(R.id.position, position);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    protected abstract VH createViewHolder(View view);

    protected abstract int getLayoutId();

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key.
        return view == object;
    }

}
