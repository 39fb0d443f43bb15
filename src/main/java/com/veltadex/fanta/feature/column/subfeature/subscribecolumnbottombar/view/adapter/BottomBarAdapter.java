/*
 * Turns one Course plus a list of activities into the rows of a bottom bar shown in a
 * RecyclerView. updateData runs buildItems, which picks one ItemViewType through an ordered chain
 * of checks, fills a ColumnBottomItem and then notifies the view. getItemViewType exposes the
 * type's ordinal, createItemViewHolder maps that ordinal back to a holder and layout, and
 * bindViewHolder hands the item and the tracker to the holder. When a holder leaves the window its
 * countdown timer is cancelled. The items list is the only shared state and is replaced whole on
 * each update.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.adapter;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.PriceOption;
import com.veltadex.a.o.model.Activity2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.ColumnBottomItem;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.ItemViewType;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.helper.ColumnItemChecks;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder.CountDownPriceViewHolder;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder.DeleteReserveViewHolder;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder.ExpiredPriceViewHolder;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder.GoingSemesterViewHolder;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder.HintViewHolder;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder.NormalPriceViewHolder;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder.PriceInfoViewHolder;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder.PurchaseItemViewHolder;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder.ReserveSeriesViewHolder;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder.StartDateViewHolder;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder.SubscribeBarViewHolder;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder.SubscribeColumnViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BottomBarAdapter extends RecyclerView.Adapter {

    /**
     * Never null: it starts as an empty list, and buildItems always assigns a list that holds no
     * item for a null column and one item otherwise.
     */
    @NonNull
    private List<ColumnBottomItem> items;

    /**
     * Passed with its item to each SubscribeBarViewHolder that gets bound; the adapter itself
     * never calls it.
     */
    private final ReferrerTracker listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds for holders made here, because createItemViewHolder returns only
        // BaseRecyclerHolder instances.
        bindViewHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Delegates so that detached countdown holders stop their timers; see releaseViewHolder.
        releaseViewHolder((BaseRecyclerHolder) holder);
    }

    public BottomBarAdapter(ReferrerTracker listener) {

        this.listener = listener;

        // Starts empty so that getItemCount returns 0 before the first updateData.
        this.items = Collections.emptyList();
    }

    private void buildItems(Course column, List<Activity2> activities) {

        List<ColumnBottomItem> newItems = Collections.emptyList();
        if (column != null) {

            // Capacity 1, because exactly one item is added for a non-null column.
            newItems = new ArrayList<>(1);

            boolean isPresell = BooleanUtils.valueOrFalse(column.getIsPresell());
            boolean isSubscribed = ColumnItemChecks.isSubscribed(column);
            // Activities only affect layout choice. A non-empty list selects the WITH_ENTRANCE
            // types or sets entrance to true.
            boolean hasActivity = !ListUtils.isEmpty(activities);
            String subtitle = ColumnItemChecks.getSubtitle(column);

            // The first matching branch wins, so the order decides the row. Presale beats
            // subscribed, subscribed beats every later check, and an available benefit with no
            // renewal packages on an unended column becomes a full-quota hint before any place
            // check. Checked case by case, every path adds one item: columns that are finished or
            // have no entrance after the normal-sale branch fall through to the last two branches.
            if (isPresell) {
                // 预售
                if (isSubscribed) {
                    newItems.add(new ColumnBottomItem(ItemViewType.PRE_SELL_SUBSCRIBED).setColumn(column).setSubtitle(subtitle));
                } else {
                    newItems.add(new ColumnBottomItem(ItemViewType.PRE_SELL).setColumn(column).setSubtitle(subtitle));
                }
            } else if (isSubscribed) {
                // 已经购买
                newItems.add(new ColumnBottomItem(ItemViewType.NORMAL_SELL_SUBSCRIBED).setColumn(column).setSubtitle(subtitle));
            } else if (ColumnItemChecks.hasBenefit(column)
                    && ListUtils.isEmpty(column.getRenewalPackages())
                    && !ColumnItemChecks.isFinished(column)) {
                // 名额已满
                newItems.add(new ColumnBottomItem(ItemViewType.NORMAL_SELL_OTHER).setEntrance(hasActivity).setColumn(column).setSubtitle(subtitle).setExtraText("名额已满"));
            } else if (!ColumnItemChecks.isFinished(column) && ColumnItemChecks.hasEntrance(column)) {
                // 正常售卖
                if (ColumnItemChecks.hasBenefit(column) && !ListUtils.isEmpty(column.getRenewalPackages())) {
                    // This branch is reached only for an unended column with an entrance. Because
                    // the full-quota branch above already caught a benefit with no renewal
                    // packages, hasBenefit here always comes with a non-empty package list. The
                    // last package supplies the price and days text, and the row keeps a
                    // WITHOUT_BENEFIT type, so no countdown holder is created for it.
                    PriceOption renewalPackage = column.getRenewalPackages().get(column.getRenewalPackages().size() - 1);

                    // With activities the row becomes a NormalPriceViewHolder; without them it
                    // becomes a PurchaseItemViewHolder. The same split repeats in each branch
                    // below.
                    if (hasActivity) {
                        newItems.add(new ColumnBottomItem(ItemViewType.NORMAL_SELL_WITH_ENTRANCE_WITHOUT_BENEFIT).setColumn(column).setSubtitle(subtitle).setPrice(renewalPackage.getActualPrice()).setBenefitText(renewalPackage.getDaysZh()));
                    } else {
                        newItems.add(new ColumnBottomItem(ItemViewType.NORMAL_SELL_WITHOUT_ENTRANCE_WITHOUT_BENEFIT).setColumn(column).setSubtitle(subtitle).setPrice(renewalPackage.getActualPrice()).setBenefitText(renewalPackage.getDaysZh()));
                    }
                } else if (BooleanUtils.valueOrFalse(column.getIsFree())) {
                    // 免费
                    if (hasActivity) {
                        // Reached only when hasBenefit is false. A free column is shown with an
                        // explicit price of 0 and the period text.
                        newItems.add(new ColumnBottomItem(ItemViewType.NORMAL_SELL_WITH_ENTRANCE_WITHOUT_BENEFIT).setColumn(column).setSubtitle(subtitle).setPrice(0).setBenefitText(column.getPeriodZh()));
                    } else {
                        newItems.add(new ColumnBottomItem(ItemViewType.NORMAL_SELL_WITHOUT_ENTRANCE_WITHOUT_BENEFIT).setColumn(column).setSubtitle(subtitle).setPrice(0).setBenefitText(column.getPeriodZh()));
                    }
                } else if ("benefit".equals(column.getActualPriceType())) {
                    // 限时优惠
                    if (hasActivity) {
                        // This is the only path that fills count, remaining and quota: count
                        // receives the column's price, remaining the benefit remainder and quota
                        // the benefit countdown. The branch is chosen by the exact string
                        // "benefit" with equals, so a null price type falls through to the
                        // plain-price branch below.
                        newItems.add(new ColumnBottomItem(ItemViewType.NORMAL_SELL_WITH_ENTRANCE_WITH_BENEFIT).setColumn(column).setSubtitle(subtitle).setPrice(column.getActualPrice()).setBenefitText(column.getPeriodZh()).setCount(column.getPrice()).setRemaining(column.getBenefitRemainder()).setQuota(column.getBenefitCountdown()));
                    } else {
                        newItems.add(new ColumnBottomItem(ItemViewType.NORMAL_SELL_WITHOUT_ENTRANCE_WITH_BENEFIT).setColumn(column).setSubtitle(subtitle).setPrice(column.getActualPrice()).setBenefitText(column.getPeriodZh()).setCount(column.getPrice()).setRemaining(column.getBenefitRemainder()).setQuota(column.getBenefitCountdown()));
                    }
                } else {
                    // 正常售卖
                    if (hasActivity) {
                        newItems.add(new ColumnBottomItem(ItemViewType.NORMAL_SELL_WITH_ENTRANCE_WITHOUT_BENEFIT).setColumn(column).setSubtitle(subtitle).setPrice(column.getActualPrice()).setBenefitText(column.getPeriodZh()));
                    } else {
                        newItems.add(new ColumnBottomItem(ItemViewType.NORMAL_SELL_WITHOUT_ENTRANCE_WITHOUT_BENEFIT).setColumn(column).setSubtitle(subtitle).setPrice(column.getActualPrice()).setBenefitText(column.getPeriodZh()));
                    }
                }
            } else if (ColumnItemChecks.getSemesterDate(column) != null) {
                // 进行中的一期
                newItems.add(new ColumnBottomItem(ItemViewType.NORMAL_SELL_GOING_SEMESTER).setEntrance(hasActivity).setColumn(column).setSubtitle(subtitle).setSemesterName(ColumnItemChecks.getSemesterName(column)).setSemesterDate(ColumnItemChecks.getSemesterDate(column)));
            } else if (ColumnItemChecks.isReserveSeries(column)) {
                // A reserved column gets the cancel row, otherwise the reserve row. Both carry the
                // series id as the series title, and a going-semester date checked above takes
                // precedence over either.
                if (ColumnItemChecks.isGoingSemester(column)) {
                    // 取消预约系列课
                    newItems.add(new ColumnBottomItem(ItemViewType.NORMAL_SELL_DELETE_RESERVED_SERIES).setEntrance(hasActivity).setColumn(column).setSubtitle(subtitle).setSeriesTitle(ColumnItemChecks.getSeriesTitle(column)));
                } else {
                    // 预约系列课
                    newItems.add(new ColumnBottomItem(ItemViewType.NORMAL_SELL_RESERVE_SERIES).setEntrance(hasActivity).setColumn(column).setSubtitle(subtitle).setSeriesTitle(ColumnItemChecks.getSeriesTitle(column)));
                }
            } else if (ColumnItemChecks.isFinished(column)) {
                // 专栏结束
                newItems.add(new ColumnBottomItem(ItemViewType.NORMAL_SELL_OTHER).setEntrance(hasActivity).setColumn(column).setSubtitle(subtitle).setExtraText("本期已结束"));
            } else if (!ColumnItemChecks.hasEntrance(column)) {
                // 名额已满
                newItems.add(new ColumnBottomItem(ItemViewType.NORMAL_SELL_OTHER).setEntrance(hasActivity).setColumn(column).setSubtitle(subtitle).setExtraText("名额已满"));
            }

        }

        // Replaced whole rather than edited, so the view must be refreshed afterwards, which
        // updateData does.
        items = newItems;

    }

    public void updateData(Course column, List<Activity2> activities) {
        // Rebuilds the items and then refreshes every row with notifyDataSetChanged. Nothing is
        // diffed, so each update rebinds the row.
        buildItems(column, activities);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is turned back into a constant by ItemViewType.getItemViewType in
        // createItemViewHolder.
        return items.get(position).getType().ordinal();
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {

        // This default is kept when viewType is not a valid ordinal, so an unknown type produces
        // an empty row instead of an exception.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        ItemViewType itemViewType = ItemViewType.getItemViewType(viewType);

        if (itemViewType != null) {

            switch (itemViewType) {

                case PRE_SELL:

                    holder = new PriceInfoViewHolder(ViewInflater.inflate(R.layout.item_column_pre_sell, parent, false));
                    break;

                case PRE_SELL_SUBSCRIBED:

                    holder = new StartDateViewHolder(ViewInflater.inflate(R.layout.item_column_pre_sell_subscribed, parent, false));
                    break;

                case NORMAL_SELL_WITH_ENTRANCE_WITH_BENEFIT:

                    // The two WITH_ENTRANCE types inflate the same layout and differ only in their
                    // holder class.
                    holder = new CountDownPriceViewHolder(ViewInflater.inflate(R.layout.item_column_normal_sell_with_entrance, parent, false));
                    break;

                case NORMAL_SELL_WITH_ENTRANCE_WITHOUT_BENEFIT:

                    holder = new NormalPriceViewHolder(ViewInflater.inflate(R.layout.item_column_normal_sell_with_entrance, parent, false));
                    break;

                case NORMAL_SELL_WITHOUT_ENTRANCE_WITH_BENEFIT:

                    holder = new ExpiredPriceViewHolder(ViewInflater.inflate(R.layout.item_column_normal_sell_without_entrance_with_benefit, parent, false));
                    break;

                case NORMAL_SELL_WITHOUT_ENTRANCE_WITHOUT_BENEFIT:

                    holder = new PurchaseItemViewHolder(ViewInflater.inflate(R.layout.item_column_normal_sell_without_entrance_without_benefit, parent, false));
                    break;

                case NORMAL_SELL_SUBSCRIBED:

                    holder = new SubscribeColumnViewHolder(ViewInflater.inflate(R.layout.item_column_normal_sell_subscribed, parent, false));
                    break;

                case NORMAL_SELL_GOING_SEMESTER:

                    holder = new GoingSemesterViewHolder(ViewInflater.inflate(R.layout.item_column_normal_sell_going_semester, parent, false));
                    break;

                case NORMAL_SELL_RESERVE_SERIES:

                    holder = new ReserveSeriesViewHolder(ViewInflater.inflate(R.layout.item_column_normal_sell_reserve_series, parent, false));
                    break;

                case NORMAL_SELL_DELETE_RESERVED_SERIES:

                    holder = new DeleteReserveViewHolder(ViewInflater.inflate(R.layout.item_column_normal_sell_delete_reserve_series, parent, false));
                    break;

                case NORMAL_SELL_OTHER:

                    holder = new HintViewHolder(ViewInflater.inflate(R.layout.item_column_normal_sell_other, parent, false));
                    break;

                default:
                    break;
            }

        }

        return holder;
    }

    public void bindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // Only SubscribeBarViewHolder instances receive data; any other holder is left as it was
        // created.
        if (holder instanceof SubscribeBarViewHolder) {
            ColumnBottomItem item = items.get(position);
            ((SubscribeBarViewHolder) holder).bind(item, listener);
        }
    }

    public void releaseViewHolder(@NonNull BaseRecyclerHolder holder) {
        // The base implementation runs first. A CountDownPriceViewHolder then has its timer
        // cancelled so it stops ticking while off screen; a null timer is skipped.
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof CountDownPriceViewHolder) {
            CountDownTimer timer = ((CountDownPriceViewHolder) holder).getCountDownTimer();
            if (timer != null)
                timer.cancel();
        }
    }

}
