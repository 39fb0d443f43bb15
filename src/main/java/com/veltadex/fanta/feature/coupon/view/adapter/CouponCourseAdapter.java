/*
 * Shows recommended courses in a RecyclerView as a header row, one row per non-null course and a
 * closing "more" row. buildItems flattens the DataList into a private list of typed CourseItem
 * entries. Item count and view types come from that list, with each type passed to RecyclerView as
 * its enum ordinal and mapped back by fromOrdinal. createHolder inflates one layout per type, and
 * bindHolder binds only the course rows. The list is rebuilt only in the constructor and in
 * refresh, so changes to the data source appear after refresh is called.
 */
package com.veltadex.fanta.feature.coupon.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.coupon.api.model.RecommendItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.coupon.view.viewholder.CouponCourseViewHolder;
import com.veltadex.fanta.feature.coupon.view.viewholder.CouponMoreCourseViewHolder;
import com.veltadex.fanta.feature.coupon.view.viewholder.CouponSimpleViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class CouponCourseAdapter extends RecyclerView.Adapter {

    /**
     * Read only when items are rebuilt, so later changes show up only after refresh.
     */
    @NonNull
    private final DataList<RecommendItem> dataSource;
    @NonNull
    private final List<CourseItem> items;
    /**
     * Passed to the course-row and more-row holders; the header holder does not receive it.
     */
    @NonNull
    private final ReferrerTracker clickListener;

    public CouponCourseAdapter(@NonNull DataList<RecommendItem> dataSource,
                               @NonNull ReferrerTracker clickListener) {
        this.dataSource = dataSource;
        this.clickListener = clickListener;
        this.items = new ArrayList<>();
        buildItems();
    }

    /**
     * Example: three courses, one of them null, give a head, two course rows and a more row, five
     * entries. An empty course list gives no entries at all, not even the header.
     */
    private void buildItems() {
        items.clear();
        List<RecommendItem> courses = dataSource.getItems();
        if (!ListUtils.isEmpty(courses)) {
            items.add(new CourseItem(CourseItemType.COUPON_COURSE_HEAD));
            for (RecommendItem course : courses) {
                if (course != null) {
                    items.add(new CourseItem(CourseItemType.COUPON_COURSE_LIST).setCourse(course));
                }
            }
            items.add(new CourseItem(CourseItemType.MORE_COUPON_COURSE));
        }
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Falls back to an EmptyViewHolder when the view type is out of range or has no case, so a
        // holder is always returned.
        BaseRecyclerHolder viewHolder = new EmptyViewHolder(parent);
        CourseItemType type = CourseItemType.fromOrdinal(viewType);
        if (type != null) {
            switch (type) {
                case COUPON_COURSE_HEAD: {
                    View view = ViewInflater.inflate(R.layout.item_coupon_course_list_head_layout,
                            parent, false);
                    viewHolder = new CouponSimpleViewHolder(view);
                    break;
                }
                case COUPON_COURSE_LIST:
                    viewHolder = new CouponCourseViewHolder(
                            ViewInflater.inflate(R.layout.item_coupon_course_list_layout,
                                    parent, false), clickListener);
                    break;
                case MORE_COUPON_COURSE:
                    viewHolder = new CouponMoreCourseViewHolder(
                            ViewInflater.inflate(R.layout.item_coupon_course_list_more_layout,
                                    parent, false), clickListener);
                    break;
                default:
                    break;
            }
        }
        return viewHolder;
    }

    public void bindHolder(@NonNull BaseRecyclerHolder viewHolder, int position) {
        // The type is read from the holder rather than from items. Only course rows carry data,
        // and the cast holds because createHolder builds a CouponCourseViewHolder for that type.
        CourseItemType type = CourseItemType.fromOrdinal(viewHolder.getItemViewType());
        if (type != null) {
            CourseItem item = items.get(position);
            switch (type) {
                case COUPON_COURSE_LIST:
                    ((CouponCourseViewHolder) viewHolder).bind(item.course);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // fromOrdinal maps this ordinal back through the same values array, so the view type and
        // the enum stay in step.
        return items.get(position).type.ordinal();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((BaseRecyclerHolder) viewHolder, position);
    }

    /**
     * Rebuilds the entries and redraws every row, since no finer-grained change is computed.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    private enum CourseItemType {

        COUPON_COURSE_HEAD,

        COUPON_COURSE_LIST,

        MORE_COUPON_COURSE;

        /**
         * Returns null for an ordinal outside the constants, such as -1 or 3. Callers then bind
         * nothing or keep the empty holder.
         */
        public static CourseItemType fromOrdinal(int ordinal) {
            CourseItemType[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
        }

    }

    /**
     * One row: its type, plus the course for course rows. The course stays null for header and
     * more rows.
     */
    private static final class CourseItem {

        private final CourseItemType type;

        private RecommendItem course;

        CourseItem(CourseItemType type) {
            this.type = type;
        }

        CourseItem setCourse(RecommendItem course) {
            this.course = course;
            return this;
        }

    }

}
