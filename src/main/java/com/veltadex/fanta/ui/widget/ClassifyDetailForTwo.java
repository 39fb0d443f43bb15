/*
 * Shows a category grid as an overlay on a tappable background, and the overlay starts hidden.
 * setItems fills the list that the adapter reads by reference. showAt highlights one cell, slides
 * the grid in and fades the background in, while hide only makes the view invisible. The adapter
 * puts a fixed label at position 0, one cell for each item after it, and blank filler cells up to
 * a multiple of four. A tap on the background or on a label hides the overlay and goes to the
 * listener as onHidden or onItemSelected.
 */
package com.veltadex.fanta.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class ClassifyDetailForTwo extends RelativeLayout {

    private Context context;

    private GridView gridView;

    private ClassifyItemAdapter adapter;

    /**
     * This is the same list instance the adapter holds, so setItems changes it in place and only
     * needs notifyDataSetChanged to refresh the grid.
     */
    private List<CategoryItem> items;

    /**
     * Set by showAt and cleared by hide; isShowing reports it.
     */
    private boolean shown;

    private View root;

    /**
     * May be null; each caller checks it before calling.
     */
    OnClassifyListener listener;

    public ClassifyDetailForTwo(Context context) {
        this(context, null);
    }

    public ClassifyDetailForTwo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassifyDetailForTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        items = new ArrayList<>();
        shown = false;

        // Inflated without attaching, so the explicit addView below adds it; the hide call at the
        // end leaves the new view invisible until showAt.
        root = LayoutInflater.from(context).inflate(
                R.layout.layout_classify_detail_for_two, this, false);
        gridView = (GridView) root.findViewById(R.id.gridview_classify_detail);
        adapter = new ClassifyItemAdapter(this.context, items);

        gridView.setAdapter(adapter);

        if (root != null) {
            View v = root.findViewById(R.id.background);
            // A background tap hides the overlay and reports onHidden; a label tap reports
            // onItemSelected instead.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    if (listener != null) {
                        listener.onHidden();
                    }
                }
            });
        }

        addView(root);
        hide();
    }

    public final void setItems(List<CategoryItem> items) {
        // Clears before copying, so repeated calls replace the cells rather than append. A null
        // list leaves the list empty and returns before the adapter is notified.
        if (this.items.size() != 0) {
            this.items.clear();
        }

        if (items == null) {
            return;
        }

        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * index is checked against the grid's current child views, not the adapter count, so before
     * the grid has laid out its cells nothing is colored but the animation still runs. Every
     * child, filler cells included, is cast to TextView and grayed first, so the item layout's
     * root must be a TextView. Index 0 is the fixed label and index k is items.get(k - 1).
     */
    public final void showAt(int index) {
        if (index >= 0 && index < gridView.getChildCount()) {
            if (gridView != null) {
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    ((TextView) gridView.getChildAt(i)).setTextColor(context.getResources()
                            .getColor(R.color.color_999999));
                }
            }
            ((TextView) gridView.getChildAt(index))
                    .setTextColor(context.getResources().getColor(
                            R.color.color_ff946e));
        }

        // Offsets the grid upward by its own width and slides it to rest over 200 ms, while the
        // background fades from transparent over 150 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                -gridView.getWidth(), 0);
        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        gridView.startAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
        alphaAnimation.setDuration(150);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        View v = findViewById(R.id.background);
        v.startAnimation(alphaAnimation);


        this.setVisibility(View.VISIBLE);
        shown = true;
    }

    public final void hide() {
        // INVISIBLE keeps the view's space in the parent layout. No listener is called here;
        // callers that need onHidden make that call themselves.
        this.setVisibility(View.INVISIBLE);
        shown = false;
    }

    public final boolean isShowing() {
        return shown;
    }

    public final void setListener(OnClassifyListener listener) {
        this.listener = listener;
    }

    public interface OnClassifyListener {
        void onHidden();
        void onItemSelected(int category);
    }

    /**
     * Reads the outer items list by reference. Positions run 0 for the fixed label, 1 to n for the
     * items, then filler cells up to the next multiple of four.
     */
    final class ClassifyItemAdapter extends BaseAdapter {

        private Context context;

        private List<CategoryItem> items;

        public ClassifyItemAdapter(Context context, List<CategoryItem> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * 处理item
         *
         * 若分类总数 < 4, 填满4个
         * 若分类总数 > 4, 且模4 != 0, 补全余位
         * 若分类总数 > 4, 且模4 == 0, 补在下一行
         *
         */
        @Override
        public final int getCount() {
            // Counts the fixed label plus n items and rounds up to a multiple of four. For n = 5,
            // 6 % 4 is 2, so it returns (6 / 4 + 1) * 4 = 8 with two fillers. For n = 3 it returns
            // 4 with none. An empty list gives 0, so even the fixed label is not shown.
            if (items != null && items.size() > 0) {
                return (items.size() + 1) % 4 == 0
                        ? items.size() + 1 : (((items.size() + 1) / 4 + 1) * 4);
            }

            return 0;
        }

        @Override
        public final int getViewTypeCount() {
            return 2;
        }

        @Override
        public final int getItemViewType(int position) {
            // Type 0 covers positions 0 to items.size(), which are the fixed label and the items;
            // higher positions are type 1 fillers.
            return (position <= items.size()) ? 0 : 1;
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

            // Only type 0 views are recycled through the holder tag. Filler cells are inflated
            // fresh on every call and get no text and no click listener.
            switch (getItemViewType(position)) {
                case 0:
                    TextHolder holder = null;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context)
                                .inflate(R.layout.item_classify_detail_for_two, null, false);
                        holder = new TextHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (TextHolder) convertView.getTag();
                    }

                    // Position 0 is the fixed label; any other text cell shows items.get(position
                    // - 1).
                    if (position == 0) {
                        holder.title.setText("全部");
                    } else {
                        CategoryItem item = items.get(position - 1);
                        holder.title.setText(item.getCategory().getName());
                    }


                    // A new listener on each bind keeps the captured position correct when a
                    // recycled view moves to another position.
                    convertView.setOnClickListener(new OnItemClickListener(position));
                    break;
                case 1:
                    // 补位用的空格子
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.item_classify_detail_for_two, null, false);
                    break;
            }

            return convertView;
        }

        private final class TextHolder {

            public TextView title;

            public TextHolder(View view) {
                title = (TextView) view.findViewById(R.id.text);
            }
        }

        private final class OnItemClickListener implements OnClickListener {

            int position;

            public OnItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public final void onClick(View v) {
                // Hides without calling onHidden, then reports the grid position, not a category
                // id: 0 for the fixed label and k for items.get(k - 1).
                hide();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        }
    }
}
