/*
 * Shows a list of menu titles as an overlay above a background, and the overlay starts hidden;
 * touching the background hides it. setMenus fills the list that the adapter reads by reference.
 * select highlights one row and animates the list and background in. Tapping a row stores its
 * index, rebinds the rows, hides the overlay and calls onMenuSelected. selectedIndex is shared by
 * select, which recolors rows directly, and by getView, which colors each row as it is bound.
 */
package com.veltadex.fanta.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单选项列表控件
 *
 * 控件展示传入Menus内的文字
 */
public class MenuSelectedLayout extends RelativeLayout {

    OnMenuSelectListener listener;

    private View root;

    private Context context;

    private ListView listView;

    private MenuAdapter adapter;

    /**
     * Starts at 0, so the first row is drawn highlighted before any selection.
     */
    private int selectedIndex = 0;

    private boolean shown = false;

    private List<MenuItem> menus = new ArrayList<>();

    public MenuSelectedLayout(Context context) {
        this(context, null);
    }

    public MenuSelectedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuSelectedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied,
        // and addView gives the root this RelativeLayout's default params.
        this.root = LayoutInflater.from(context).inflate(R.layout.layout_menu,
                null, false);

        listView = (ListView) root.findViewById(R.id.listview);
        adapter = new MenuAdapter(this.context, menus);
        listView.setAdapter(adapter);

        // Any touch on the background, a press included, hides the overlay and is consumed; the
        // listener is not told.
        root.findViewById(R.id.background).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                return true;
            }
        });

        addView(root);
        hide();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * menu must not be null, since addAll would throw. The list is shared with the adapter, so
     * clearing, copying and notifying refreshes the rows.
     */
    public final void setMenus(List<MenuItem> menu) {
        if (menus.size() > 0) {
            menus.clear();
        }
        menus.addAll(menu);
        adapter.notifyDataSetChanged();
    }

    /**
     * 展示Menu
     */
    public final void select(int index) {
        // Recolors only when index is below the list's child count and differs from selectedIndex.
        // getChildAt indexes the rows that currently exist as views, and each is cast to
        // LinearLayout, so item_menu's root must be a LinearLayout. With selectedIndex 0 and four
        // rows, select(2) turns row 2 orange, turns row 0 gray and stores 2; calling select(2)
        // again only replays the animation.
        shown = true;
        // 设置选中状态
        if (index < listView.getChildCount() && selectedIndex != index) {
            ((TextView) ((LinearLayout) listView.getChildAt(index)).findViewById(R.id.text))
                    .setTextColor(context.getResources().getColor(R.color.color_ff946e));
            // The old row is grayed only if it is still among the child views.
            if (selectedIndex < listView.getChildCount()) {
                ((TextView) ((LinearLayout) listView.getChildAt(selectedIndex)).findViewById(R.id.text))
                         .setTextColor(context.getResources().getColor(R.color.color_b3b3b3));
            }
            selectedIndex = index;
        }

        // Slides the list down from an offset of its own width over 200 ms, while the background
        // fades in over 150 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                -listView.getWidth(), 0);
        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        View listPanel = findViewById(R.id.listview);
        listPanel.startAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
        alphaAnimation.setDuration(150);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        View v = findViewById(R.id.background);
        v.startAnimation(alphaAnimation);
        this.setVisibility(View.VISIBLE);
    }

    public final boolean isShowing() {
        return shown;
    }

    /**
     * 隐藏Menu
     */
    public final void hide() {
        // Only hides; the selected row is kept and the listener is not called.
        shown = false;
        this.setVisibility(View.INVISIBLE);
    }

    public final void setListener(OnMenuSelectListener listener) {
        this.listener = listener;
    }

    public interface OnMenuSelectListener {
        /**
         * index is the tapped row's adapter position.
         */
        void onMenuSelected(int index);
    }

    final class MenuAdapter extends BaseAdapter {
        private Context context;

        private List<MenuItem> menus;

        public MenuAdapter(Context context, List<MenuItem> menus) {
            this.context = context;
            this.menus = menus;
        }

        @Override
        public final int getCount() {
            return menus.size();
        }

        @Override
        public final Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            MenuHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(context)
                        .inflate(
                                R.layout.item_menu,
                                null, false);
                holder = new MenuHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MenuHolder) convertView.getTag();
            }

            // Colors each bound row from selectedIndex, so after notifyDataSetChanged only the
            // selected row is orange.
            if (selectedIndex == position) {
                holder.title.setTextColor(context.getResources().getColor(R.color.color_ff946e));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.color_b3b3b3));
            }

            holder.title.setText(menus.get(position).getTitle());
            // The click handler reports this position tag.
            holder.title.setTag(position);
            // The click handler is attached only if a listener is already set when the row is
            // bound. setListener must therefore come before the rows are bound, or before a later
            // notifyDataSetChanged.
            if (MenuSelectedLayout.this.listener != null) {
                holder.title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the row, rebinds all rows so the highlight moves, hides the
                        // overlay, then reports the index.
                        selectedIndex = position;
                        notifyDataSetChanged();
                        hide();
                        MenuSelectedLayout.this.listener.onMenuSelected((Integer) v.getTag());
                    }
                });
            }

            return convertView;
        }

        final class MenuHolder {

            public TextView title;

            public MenuHolder(View v) {
                title = (TextView) v.findViewById(R.id.text);
            }
        }
    }

}
