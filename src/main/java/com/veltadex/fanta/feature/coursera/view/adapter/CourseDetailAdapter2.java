/*
 * Shows a course detail screen as three fixed rows built from the CourseraDataHelper's course: a
 * header, an update-status section and web content. buildItems fills the item list, and
 * getItemViewType reports each row's ItemType ordinal. createItemViewHolder maps that ordinal back
 * to a holder, and bindItemViewHolder passes it the course stored in the row's Item. The content
 * row reuses the one GKWebView given to the constructor instead of inflating a view, so that view
 * is moved between parents rather than recreated. refresh rebuilds the rows and redraws all of
 * them after the model changes.
 */
package com.veltadex.fanta.feature.coursera.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.model2.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.coursera.model.data.CourseraDataHelper;
import com.veltadex.fanta.feature.coursera.view.viewholder.CourseWebViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.HeaderViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.UpdateStatusViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class CourseDetailAdapter2 extends RecyclerView.Adapter {

    @NonNull
    private final List<Item> items;

    @NonNull
    private final CourseraDataHelper model;

    @NonNull
    private final ReferrerTracker callback;

    /**
     * The single web view shared by every content holder this adapter creates.
     */
    @NonNull
    private final GKWebView webView;

    public CourseDetailAdapter2(
            @NonNull final CourseraDataHelper model,
            @NonNull final ReferrerTracker callback,
            @NonNull final GKWebView webView) {
        this.model = model;
        this.callback = callback;
        this.webView = webView;
        this.items = new ArrayList<>();
        // Rows exist before attachment, so the first getItemCount already matches the model.
        buildItems();
    }

    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    /**
     * Clears and refills in place. A null course leaves zero rows; otherwise there are exactly
     * three, in header, status, content order, each holding the same Course.
     */
    private void buildItems() {
        items.clear();
        Course course = model.getCourse();

        if (course != null) {
            items.add(new Item(ItemType.COURSE_HEAD_LAYOUT).setCourse(course));
            items.add(new Item(ItemType.REFRESHED_SECTION_LAYOUT).setCourse(course));
            items.add(new Item(ItemType.CONTENT_LAYOUT).setCourse(course));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Fallback for view types that fromIndex cannot resolve; each matching case replaces it.
        BaseRecyclerHolder viewHolder = new EmptyViewHolder(parent);
        ItemType itemType = ItemType.fromIndex(viewType);
        if (itemType != null) {
            switch (itemType) {
                case COURSE_HEAD_LAYOUT: {
                    View view = ViewInflater.inflate(R.layout.item_coursera_detail_head_layout,
                            parent, false);
                    viewHolder = new HeaderViewHolder(view);
                    break;
                }

                case CONTENT_LAYOUT: {
                    // the shared web view can only have one parent at a time
                    if (webView.getParent() != null) {
                        ((ViewGroup)webView.getParent()).removeView(webView);
                    }
                    // Without the detach above, Android would throw when the shared view, still
                    // attached to its old parent, is added to the list again.
                    viewHolder = new CourseWebViewHolder(webView, callback);
                    break;
                }

                case REFRESHED_SECTION_LAYOUT:{
                    View view = ViewInflater.inflate(R.layout.item_coursera_outline_refreshed_section_layout,
                            parent, false);
                    viewHolder = new UpdateStatusViewHolder(view);
                    break;
                }
            }
        }

        return viewHolder;
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type is read from the holder, while the course comes from the Item at this position
        // rather than a fresh read of the model.
        ItemType itemType = ItemType.fromIndex(holder.getItemViewType());
        if (null != itemType){
            Course course = items.get(position).course;
            switch (itemType){
                case COURSE_HEAD_LAYOUT:{
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
                    headerViewHolder.bindCourse(course);
                    break;
                }

                case CONTENT_LAYOUT:{
                    ((CourseWebViewHolder)holder).openWebPage(course.getId(), "viewholder_type_outline");
                    break;
                }

                case REFRESHED_SECTION_LAYOUT:{
                    UpdateStatusViewHolder updateStatusViewHolder = (UpdateStatusViewHolder)holder;
                    updateStatusViewHolder.bind(course);
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder from createItemViewHolder is a BaseRecyclerHolder, so the cast holds for
        // this adapter's holders.
        bindItemViewHolder((BaseRecyclerHolder) holder, position);
    }

    private enum ItemType {
        COURSE_HEAD_LAYOUT,

        REFRESHED_SECTION_LAYOUT,

        /**
         * Last constant, so its ordinal is 2; buildItems, not this order, decides where the row
         * appears.
         */
        CONTENT_LAYOUT;

        /**
         * Turns a view-type ordinal back into a constant, or returns null when it is out of range.
         */
        public static ItemType fromIndex(int index) {
            ItemType[] types = ItemType.values();
            if (index >= 0 && index < types.length) {
                return types[index];
            }
            return null;
        }
    }

    private static final class Item {

        private final ItemType type;

        private Course course;

        private Item(final ItemType type) {
            this.type = type;
        }

        /**
         * Returns this, so an Item can be created and given its course in one expression, as
         * buildItems does.
         */
        private Item setCourse(@NonNull final Course course) {
            this.course = course;
            return this;
        }

    }
}
