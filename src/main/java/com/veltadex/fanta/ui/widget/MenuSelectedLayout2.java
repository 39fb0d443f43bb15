/*
 * Shows an overlay menu: a list of titled items over a background view, inflated once in the
 * constructor and hidden at start. selectItem highlights a row, slides the list in, fades the
 * background in, then makes the overlay visible. hide makes it invisible and calls onHide on the
 * listener only if the menu was showing. The inner adapter binds rows from the same item list that
 * setItems fills, and colors each row from the shared selectedIndex. Tapping a row recolors the
 * visible rows, reports the index and hides the overlay.
 */
package com.veltadex.fanta.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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

public class MenuSelectedLayout2 extends RelativeLayout{

    private Context context;
    private View rootView;
    
    private ListView listView;
    private MenuAdapter adapter;
    
    /**
     * Row drawn in the highlight color. It starts at 0, so the first row is highlighted before any
     * selection, and setItems does not reset it.
     */
    private int selectedIndex = 0;
    /**
     * Set by selectItem and cleared by hide; it decides whether hide sends onHide.
     */
    private boolean showing = false;

    /**
     * The adapter holds this same list object, so the list is refilled in place and never
     * reassigned.
     */
    private List<MenuItem> items = new ArrayList<MenuItem>();
    
    public interface OnMenuListener{
        public void onHide();
        public void onItemSelected(int index);
    }
    
    /**
     * May be null. Then rows get no click handler and hide reports nothing.
     */
    OnMenuListener listener;
    
    public final void setOnMenuListener(OnMenuListener listener){
        this.listener = listener;
    }
    
    public MenuSelectedLayout2(Context context){
        this(context, null);
    }
    
    public MenuSelectedLayout2(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    
    public MenuSelectedLayout2(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        
        this.context = context;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        
        // Inflated with no parent, so the XML root's layout attributes are dropped and addView
        // below attaches it with default parameters.
        rootView = inflater.inflate(R.layout.layout_menu, null, false);

        listView = (ListView) rootView.findViewById(R.id.listview);
        adapter = new MenuAdapter(this.context, items);
        listView.setAdapter(adapter);
        
        // Tapping the background view closes the menu.
        rootView.findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
        
        this.addView(rootView);
        // Starts invisible. showing is still false here, so no onHide is sent.
        hide();
    }

    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * Replaces the contents in place and has the adapter rebind. An empty list leaves an empty
     * menu. A null list makes addAll throw after the old items are already cleared.
     */
    public final void setItems(List<MenuItem> list){
        if(items.size() > 0){
            items.clear();
        }
        
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }
    
    public final void selectItem(int index){
        showing = true;
        //更新列表显示
        if(index < listView.getChildCount() && selectedIndex != index){
            LinearLayout tempview1 = (LinearLayout) listView.getChildAt(index);
            TextView textview1 = (TextView) tempview1.findViewById(R.id.text);
            textview1.setTextColor(context.getResources().getColor(R.color.color_ff946e));
            
            LinearLayout tempview2 = (LinearLayout) listView.getChildAt(selectedIndex);
            TextView textview2 = (TextView) tempview2.findViewById(R.id.text);
            textview2.setTextColor(context.getResources().getColor(R.color.color_595959));
            
            selectedIndex = index;
        }
        //开启动画
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE,0, 
                Animation.ABSOLUTE, - listView.getWidth(),
                Animation.ABSOLUTE,0);  
    
        //动画的执行的时间 
        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        
        // The list slides down from a Y offset equal to minus its width to its place over 200 ms;
        // a 600 px wide list starts 600 px up. The background fades from transparent to opaque
        // over 150 ms.
        findViewById(R.id.listview).startAnimation(translateAnimation);
        
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(150);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        
        findViewById(R.id.background).startAnimation(alphaAnimation);
        // showing was already set at the top, so a later hide will send onHide.
        this.setVisibility(View.VISIBLE);
    }
    
    public final boolean isShowing(){
        return showing;
    }
    
    public final void hide(){
        // Reads the old flag before clearing it, so repeated hide calls send onHide only once.
        boolean wasShowing = showing;
        showing = false;
        this.setVisibility(View.INVISIBLE);
        if(wasShowing && listener != null){
            listener.onHide();
        }
    }
    
    /**
     * Binds the outer view's items and reads the outer selectedIndex, listView and listener
     * directly.
     */
    final class MenuAdapter extends BaseAdapter{

        private Context context;
        private List<MenuItem> items;
        
        final class ViewHolder{
            public TextView textView;
            public ViewHolder(View view){
                textView = (TextView) view.findViewById(R.id.text);
            }
        }
        
        public MenuAdapter(Context context, List<MenuItem> list){
            this.context = context;
            this.items = list;
        }
        
        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int index) {
            return items.get(index);
        }

        @Override
        public final long getItemId(int index) {
            return index;
        }

        @Override
        public final View getView(int index, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row caches its text view in a ViewHolder tag; a reused row gets it back from
            // that tag.
            if(convertView == null){
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_menu2, null, false);
                holder = new ViewHolder(convertView);
                
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }
            
            // The color is set on every bind because a recycled row may still carry the highlight
            // from another position.
            if(selectedIndex == index){
                holder.textView.setTextColor(context.getResources().getColor(R.color.color_ff946e));
            }
            else{
                holder.textView.setTextColor(context.getResources().getColor(R.color.color_595959));
            }
            
            holder.textView.setText(items.get(index).getTitle());
            holder.textView.setTag(index);
            // Each bind sets a new handler, replacing the one from the row's earlier position.
            // Rows bound before a listener is set get none until they are bound again.
            if(listener != null){
                holder.textView.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Same recolor step as selectItem, using child views offset by the first
                        // visible position.
                        if(selectedIndex != index){
                            // With first = 3, position 5 is child 2. A previous selection scrolled
                            // off screen gives null and is skipped; getView recolors it when it
                            // comes back.
                            int first = listView.getFirstVisiblePosition();
                            LinearLayout tempview1 = (LinearLayout) listView.getChildAt(index - first);
                            TextView textview1 = (TextView) tempview1.findViewById(R.id.text);
                            textview1.setTextColor(context.getResources().getColor(R.color.color_ff946e));
                            
                            LinearLayout tempview2 = (LinearLayout) listView.getChildAt(selectedIndex - first);
                            if(tempview2 != null){
                                TextView textview2 = (TextView) tempview2.findViewById(R.id.text);
                                textview2.setTextColor(context.getResources().getColor(R.color.color_595959));
                            }
                            
                            selectedIndex = index;
                        }
                        
                        // The listener hears the selection first. hide then also sends onHide,
                        // because the menu is showing.
                        listener.onItemSelected(index);
                        hide();
                    }
                });
            }
            return convertView;
        }
        
    }
}
