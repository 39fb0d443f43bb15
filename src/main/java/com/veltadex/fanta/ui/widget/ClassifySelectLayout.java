/*
 * A filter overlay with a fixed grid of four price ranges and a category grid, where every cell is
 * a CheckedTextView, placed over a tappable background. The chosen cells are kept as
 * selectedPriceIndex and selectedCategoryIndex, with -1 meaning none, and are mirrored by checking
 * and coloring the grid children. show reapplies those indices each time the overlay opens. The
 * confirm button hides the panel and reports the price index, the chosen category's id and its
 * index, while reset clears both choices and reports -1 for all three. setCategories wipes both
 * choices and hides the category section when the list is empty.
 */
package com.veltadex.fanta.ui.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.Category;
import com.veltadex.fanta.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选列表控件 筛选内容为'价格区间'与'问题分类', 控件根据传入的'问题分类列表'参数判断是否展示'问题分类'
 */
public class ClassifySelectLayout extends RelativeLayout {

    private View root;
    GridView priceGrid;
    GridView categoryGrid;

    private Button resetButton;
    private Button sureButton;

    private ScrollView scrollView;

    private CategoryAdapter categoryAdapter;

    private Context context;

    private boolean shown = false;

    /**
     * Labels for PriceRangeAdapter, indexed by grid position; the price value sent to the listener
     * is an index into this array.
     */
    private String[] priceRanges = {"0-300元", "300-600元", "600-1000元", "1000元以上"};


    /**
     * This is the same list instance categoryAdapter holds, so setCategories updates it in place.
     */
    private List<CategoryItem> categories = new ArrayList<>();

    OnSelectListener listener;

    /**
     * Index of the checked price cell, or -1 for none. Click handlers, reset and setCategories
     * write it, and show and confirm read it.
     */
    int selectedPriceIndex = -1;

    /**
     * Index into categories of the checked category cell, or -1 for none; confirm turns it into a
     * category id.
     */
    int selectedCategoryIndex = -1;

    int savedPriceIndex = -1;

    int savedCategoryIndex = -1;

    boolean priceTouched = false;

    boolean categoryTouched = false;

    public ClassifySelectLayout(Context context) {
        this(context, null);
    }

    public ClassifySelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassifySelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // root is inflated unattached, and every findView call below searches inside it, so root
        // must be assigned before them. It is added as this layout's child at the end of the
        // constructor.
        root = LayoutInflater.from(context).inflate(R.layout.item_select, this, false);
        scrollView = (ScrollView) findView(R.id.scrollview_body);
        priceGrid = (GridView) findView(R.id.select_gridview);
        priceGrid.setAdapter(new PriceRangeAdapter(this.context));

        categoryGrid = (GridView) findView(R.id.classify_gridview);
        categoryAdapter = new CategoryAdapter(this.context, categories);
        categoryGrid.setAdapter(categoryAdapter);

        View v = findView(R.id.background);
        // Tapping outside the panel hides it and reports onHidden without changing the current
        // choices.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (listener != null) {
                    listener.onHidden();
                }
            }
        });

        /**
         * 重置
         */
        resetButton = (Button) findView(R.id.classify_select_reset_button);
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置时, 清除所有选择框状态
                if (selectedPriceIndex != -1) {
                    // Child views are cleared only when a choice exists; both indices end as -1
                    // either way.
                    clearChecked(priceGrid);
                    selectedPriceIndex = -1;
                }
                if (selectedCategoryIndex != -1) {
                    clearChecked(categoryGrid);
                    selectedCategoryIndex = -1;
                }

                hide();
                if (listener != null) {
                    // All three arguments are -1, the same values confirm sends when nothing is
                    // chosen.
                    listener.onSelected(-1, -1, -1);
                }
            }
        });

        /**
         * 确定
         */
        sureButton = (Button) findView(R.id.classify_select_sure_button);
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (listener != null) {
                    // An index outside categories, including -1, gives category id -1. For
                    // selectedCategoryIndex 2 with five categories, the id is
                    // categories.get(2).getCategory().getId().
                    int categoryId = -1;
                    if (selectedCategoryIndex >= 0 && selectedCategoryIndex < categories.size()) {
                        categoryId = categories.get(selectedCategoryIndex).getCategory().getId();
                    }
                    // The price argument is the raw index, 0 to 3, or -1.
                    listener.onSelected(selectedPriceIndex, categoryId,
                            selectedCategoryIndex);
                }
            }
        });

        addView(root);
    }


    /**
     * 展示
     */
    public final void show() {
        shown = true;
        // The offset uses the width of the scrollView field found in root, while the animation
        // runs on the view found again by the same id through this layout. Both lookups reach the
        // same scrollview_body view, since root is this layout's child.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                -scrollView.getWidth(), 0);
        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        View scrollView = findViewById(R.id.scrollview_body);
        scrollView.startAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
        alphaAnimation.setDuration(150);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        View v = findViewById(R.id.background);
        v.startAnimation(alphaAnimation);

        this.setVisibility(View.VISIBLE);

        savedPriceIndex = selectedPriceIndex;
        savedCategoryIndex = selectedCategoryIndex;

        // These local copies shadow the fields for the checks below.
        final int selectedPriceIndex = this.selectedPriceIndex;
        final int selectedCategoryIndex = this.selectedCategoryIndex;

        // The stored cell is reapplied only when the index is within the grid's current child
        // views: the grid is cleared, then one cell is checked and colored. For index 2 with four
        // children, every child goes gray and unchecked and child 2 becomes checked and orange.
        // For -1 the grid is cleared. An index past the child count leaves the children as they
        // are.
        if (selectedPriceIndex >= 0
                && selectedPriceIndex < priceGrid.getChildCount()) {
            clearChecked(priceGrid);
            ((CheckedTextView) priceGrid.getChildAt(selectedPriceIndex))
                    .setChecked(true);
            ((CheckedTextView) priceGrid.getChildAt(selectedPriceIndex))
                    .setTextColor(context.getResources().getColor(
                            R.color.color_ff946e));
        } else if (selectedPriceIndex == -1) {
            clearChecked(priceGrid);
        }


        // The category grid follows the same rule, bounded by its own child count.
        if (selectedCategoryIndex >= 0
                && selectedCategoryIndex < categoryGrid.getChildCount()) {
            clearChecked(categoryGrid);
            ((CheckedTextView) categoryGrid.getChildAt(selectedCategoryIndex))
                    .setChecked(true);
            ((CheckedTextView) categoryGrid.getChildAt(selectedCategoryIndex))
                    .setTextColor(context.getResources().getColor(
                            R.color.color_ff946e));
        } else if (selectedCategoryIndex == -1) {
            clearChecked(categoryGrid);
        }
    }

    public final boolean isShowing() {
        return shown;
    }

    /**
     * 隐藏
     */
    public final void hide() {
        // Only hides; callers decide whether to report onHidden, and the choices are kept for the
        // next show.
        shown = false;
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * Searches root rather than this layout, so it works in the constructor before root is added.
     */
    private View findView(@IdRes int id) {
        return root.findViewById(id);
    }

    public final void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onHidden();
        /**
         * price is a price-range index or -1, category is a category id or -1, and
         * categoryPosition is the index into the list passed to setCategories or -1.
         */
        void onSelected(int price, int category, int categoryPosition);
    }

    public final void setCategories(List<CategoryItem> categories) {

        // Both choices are wiped before the list changes, so no old index can point into the new
        // list.
        savedPriceIndex = -1;
        selectedPriceIndex = -1;
        clearChecked(priceGrid);

        selectedCategoryIndex = -1;
        savedCategoryIndex = -1;
        clearChecked(categoryGrid);

        if (this.categories != null && this.categories.size() != 0) {
            this.categories.clear();
        }

        // With no categories, the header, grid and divider are all set to GONE and the method
        // returns before notifying the adapter; the backing list is already empty at that point.
        if (categories == null || categories.size() == 0) {
            findView(R.id.textview_select_category).setVisibility(View.GONE);
            findView(R.id.classify_gridview).setVisibility(View.GONE);
            findView(R.id.textview_category_divider).setVisibility(View.GONE);
            return;
        }

        findView(R.id.textview_select_category).setVisibility(View.VISIBLE);
        findView(R.id.classify_gridview).setVisibility(View.VISIBLE);
        findView(R.id.textview_category_divider).setVisibility(View.VISIBLE);


        this.categories.addAll(categories);
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Unchecks and grays every current child. The cast requires each grid cell's root to be a
     * CheckedTextView. A null grid is ignored.
     */
    private void clearChecked(GridView grid) {
        if (grid == null) {
            return;
        }

        for (int i = 0; i < grid.getChildCount(); i++) {
            ((CheckedTextView) grid.getChildAt(i)).setChecked(false);
            ((CheckedTextView) grid.getChildAt(i)).setTextColor(context.getResources().getColor(
                    R.color.color_b3b3b3));
        }
    }

    /**
     * 价格区间列表Adapter
     */
    final class PriceRangeAdapter extends BaseAdapter {

        Context context;

        public PriceRangeAdapter(Context context) {
            this.context = context;
        }

        @Override
        public final int getCount() {
            // Fixed at the four entries of priceRanges.
            return 4;
        }

        @Override
        public final Object getItem(int position) {
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            // Position 0 always gets a newly inflated view and never reuses convertView; other
            // positions reuse a recycled view and its holder.
            if (convertView == null || position == 0) {
                PriceRangeHolder holder = null;
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_select_text, null);
                holder = new PriceRangeHolder(convertView);
                convertView.setTag(R.id.viewHoder, holder);
            }

            // The holder is read back from the keyed tag, whether it was just created or recycled.
            PriceRangeHolder holder = (PriceRangeHolder) convertView.getTag(R.id.viewHoder);
            holder.label.setText(priceRanges[position]);
            // The click handler is set once per holder, so it reads the position from this tag
            // instead of capturing it; rebinding a recycled view updates the tag.
            holder.label.setTag(R.id.position, position);
            return convertView;
        }

        final class PriceRangeHolder {

            CheckedTextView label;

            public PriceRangeHolder(View v) {
                label = (CheckedTextView) v.findViewById(R.id.item_select_text);
                label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the checked cell deselects it: the cell is grayed, the grid is
                        // cleared and the index becomes -1. Tapping any other cell clears the
                        // grid, then toggles the now unchecked cell to checked and stores its
                        // position, so at most one price is checked. With index 1 chosen, tapping
                        // 3 checks 3, and tapping 3 again leaves none.
                        if ((Integer) v.getTag(R.id.position) == selectedPriceIndex) {
                            ((CheckedTextView) v)
                                    .setTextColor(context.getResources().getColor(
                                    R.color.color_b3b3b3));
                            clearChecked(priceGrid);
                            selectedPriceIndex = -1;
                        } else {
                            clearChecked(priceGrid);

                            ((CheckedTextView) v).toggle();
                            selectedPriceIndex = (Integer) v.getTag(R.id.position);

                            if (selectedPriceIndex != -1) {
                                ((CheckedTextView) v)
                                        .setTextColor(context.getResources().getColor(
                                        R.color.color_ff946e));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 问题分类列表Adapter
     */
    final class CategoryAdapter extends BaseAdapter {

        Context context;

        List<CategoryItem> items;

        public CategoryAdapter(Context context, List<CategoryItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public final int getCount() {
            // Reads the shared categories list, so the count follows setCategories once the
            // adapter is notified.
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            // Uses the same recycling rule as the price grid: position 0 is always freshly
            // inflated.
            if (convertView == null || position == 0) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_select_text, null);
                CategoryHolder holder = new CategoryHolder(convertView);
                convertView.setTag(R.id.viewHoder, holder);
            }

            CategoryHolder holder = (CategoryHolder) convertView.getTag(R.id.viewHoder);
            Category category = items.get(position).getCategory();
            holder.label.setText(category.getName());
            // The click handler reads this position tag, and it is also the index that confirm
            // resolves into a category id.
            holder.label.setTag(R.id.position, position);
            return convertView;
        }

        final class CategoryHolder {

            CheckedTextView label;

            public CategoryHolder(View v) {
                label = (CheckedTextView) v.findViewById(R.id.item_select_text);
                label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same single-choice toggle as the price cells, but writes
                        // selectedCategoryIndex.
                        if ((Integer) v.getTag(R.id.position) == selectedCategoryIndex) {
                            ((CheckedTextView) v)
                                    .setTextColor(context.getResources().getColor(
                                    R.color.color_b3b3b3));
                            clearChecked(categoryGrid);
                            selectedCategoryIndex = -1;
                        } else {
                            clearChecked(categoryGrid);

                            ((CheckedTextView) v).toggle();
                            selectedCategoryIndex = (Integer) v.getTag(R.id.position);

                            if (selectedCategoryIndex != -1) {
                                ((CheckedTextView) v)
                                        .setTextColor(context.getResources().getColor(
                                        R.color.color_ff946e));
                            }
                        }
                    }
                });
            }
        }
    }
}
