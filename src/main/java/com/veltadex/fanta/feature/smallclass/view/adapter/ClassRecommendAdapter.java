/*
 * Builds a flat list of rows for a RecyclerView from a ClassSchedule and renders each row through
 * a holder chosen by its type. The list holds one row per self-learned column, followed by one row
 * per non-null recommended column. Row types travel through RecyclerView as enum ordinals.
 * getItemViewType emits the ordinal, createItemViewHolder maps it back to inflate the matching
 * layout, and bindItemViewHolder maps it back again to cast the holder and bind the row's data.
 * The rows are rebuilt from the same schedule on construction and on each refresh.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model.ColumnProduct;
import com.veltadex.api.model.SeriesDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.smallclass.comment.ClassSchedule;
import com.veltadex.fanta.feature.smallclass.view.viewholder.CalendarRecommendViewHolder;
import com.veltadex.fanta.feature.smallclass.view.viewholder.StudyStatusViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class ClassRecommendAdapter
        extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Rebuilt in place by loadItems, and its order is the display order, with purchased rows
     * first.
     */
    @NonNull
    private final List<ClassRecommendItem> items;
    /**
     * Read again on every loadItems call, so changes to its lists or its position show up after
     * refresh.
     */
    @NonNull
    private final ClassSchedule lessonInfo;

    public ClassRecommendAdapter(@NonNull ClassSchedule lessonInfo) {
        this.lessonInfo = lessonInfo;
        this.items = new ArrayList<>();
        loadItems();
    }

    /**
     * Example: three self-learned columns, getPosition() of 1 and recommended columns [a, null, b]
     * give the rows PURCHASED(0), PURCHASED_CLICK(1), PURCHASED(2), MORE_RECOMMEND_ITEM(0) and
     * MORE_RECOMMEND_ITEM(2). The stored number is the index in the source list, not the adapter
     * position.
     */
    private void loadItems() {
        items.clear();

        List<SeriesDetail> selfLearnedColumns = lessonInfo.getSelfLearnedColumns();
        boolean isListEmpty = ListUtils.isEmpty(selfLearnedColumns);
        if(!isListEmpty){
            for (int i = 0; i < selfLearnedColumns.size(); i++) {
                SeriesDetail purchasedClass = selfLearnedColumns.get(i);
                // Only the column whose index equals the schedule's position gets PURCHASED_CLICK
                // and so the big layout. If that position is outside the list, every column gets
                // PURCHASED.
                if(i == lessonInfo.getPosition()) {
                    items.add(new ClassRecommendItem(RecommendViewType.PURCHASED_CLICK).setPurchased(purchasedClass).setPosition(i));
                } else {
                    items.add(new ClassRecommendItem(RecommendViewType.PURCHASED).setPurchased(purchasedClass).setPosition(i));
                }

            }
        }


        List<ColumnProduct> recommendColumns = lessonInfo.getRecommendColumns();
        if (!ListUtils.isEmpty(recommendColumns)) {
            for (int i = 0; i < recommendColumns.size(); i++) {
                ColumnProduct moreRecommend = recommendColumns.get(i);
                // Null recommended entries are skipped, but later entries keep their source index,
                // so the stored positions can have gaps.
                if (moreRecommend != null) {
                    items.add(new ClassRecommendItem(RecommendViewType.MORE_RECOMMEND_ITEM).setRecommend(moreRecommend).setPosition(i));
                }

            }
        }
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Starts as an EmptyViewHolder so that an unknown view type still yields a holder instead
        // of null.
        BaseRecyclerHolder viewHolder = new EmptyViewHolder(parent);
        RecommendViewType type = RecommendViewType.fromOrdinal(viewType);
        if (type != null) {
            switch (type) {
                case PURCHASED:
                    viewHolder = new StudyStatusViewHolder(ViewInflater.inflate(
                            R.layout.item_class_more_recommend_purchased,
                            parent
                    ));
                    break;
                case PURCHASED_CLICK:
                    viewHolder = new StudyStatusViewHolder(ViewInflater.inflate(
                            R.layout.item_class_more_recommend_purchased_big,
                            parent
                    ));
                    break;
                case MORE_RECOMMEND_ITEM:
                    viewHolder = new CalendarRecommendViewHolder(ViewInflater.inflate(R.layout.item_class_calendar_more_recommend_layout, parent));
                    break;
            }
        }
        return viewHolder;
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerHolder holder, int position) {

        // The type is read back from the holder itself, so each cast below matches the class that
        // createItemViewHolder built for that type.
        RecommendViewType viewType = RecommendViewType.fromOrdinal(holder.getItemViewType());
        if (viewType != null) {
            switch (viewType) {
                case PURCHASED:
                    ClassRecommendItem purchasedModel = items.get(position);
                    ((StudyStatusViewHolder) holder).bind(purchasedModel.purchased, purchasedModel.position);
                    break;
                case PURCHASED_CLICK:
                    ClassRecommendItem purchasedClick = items.get(position);
                    ((StudyStatusViewHolder) holder).bind(purchasedClick.purchased, purchasedClick.position);
                    break;
                case MORE_RECOMMEND_ITEM:
                    ClassRecommendItem recommendModel = items.get(position);
                    ((CalendarRecommendViewHolder) holder).bind(recommendModel.recommend, recommendModel.position);
                    break;
            }
        }

    }

    @Override
    @NonNull
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This ordinal is the viewType that createItemViewHolder receives. Reordering the enum
        // constants changes the numbers, but both sides stay consistent.
        return items.get(position).viewType.ordinal();
    }

    /**
     * "更多课程推荐"数据刷新
     */
    public void refresh() {
        loadItems();
        // A full notify is used because the rebuilt rows may differ in count and in type at any
        // index.
        notifyDataSetChanged();
    }

    /**
     * "更多课程推荐"数据封装对象
     */
    public static final class ClassRecommendItem {

        /**
         * Fixed at construction, it decides both the layout and whether purchased or recommend is
         * bound.
         */
        private final RecommendViewType viewType;

        private SeriesDetail purchased;
        private ColumnProduct recommend;
        /**
         * Index within the source list the row came from, passed to the holder on bind.
         */
        private int position;

        ClassRecommendItem setPurchased(SeriesDetail purchased) {
            this.purchased = purchased;
            return this;
        }

        ClassRecommendItem setRecommend(ColumnProduct recommend) {
            this.recommend = recommend;
            return this;
        }

        ClassRecommendItem setPosition(int position) {
            this.position = position;
            return this;
        }

        ClassRecommendItem(RecommendViewType viewType) {
            this.viewType = viewType;
        }

    }

    /**
     * 具体类型
     */
    private enum RecommendViewType {

        PURCHASED, PURCHASED_CLICK, MORE_RECOMMEND_ITEM;

        /**
         * Returns null for any index outside 0 to 2, which the adapter treats as an unknown type.
         */
        public static RecommendViewType fromOrdinal(int ordinal) {
            RecommendViewType[] items = RecommendViewType.values();
            return ordinal >= 0 && ordinal < items.length ? items[ordinal] : null;
        }
    }

}
