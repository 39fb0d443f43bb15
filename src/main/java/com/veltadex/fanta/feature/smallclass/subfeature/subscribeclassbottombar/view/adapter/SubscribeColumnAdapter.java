/*
 * Turns one sell and an optional column into the rows of the subscription bar and maps each row to
 * a view holder. setData rebuilds the list through buildItems and then refreshes the whole
 * adapter. The enum ordinal of each item's type serves as the RecyclerView view type and is mapped
 * back in createItemHolder, which falls back to an empty holder for unknown values. Binding passes
 * each item, together with the fixed column id and the referrer, to holders that extend
 * BaseViewHolder. Detaching a countdown holder cancels its timer.
 */
package com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.adapter;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model2.Course;
import com.veltadex.api.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.ItemViewType;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.SubscribeColumnItem;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.util.SellStatusHelper;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder.BaseViewHolder;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder.BenefitCountdownViewHolder;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder.DateStartViewHolder;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder.EarlyBirdViewHolder;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder.GoingSemesterViewHolder;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder.HintViewHolder;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder.ReserveSeriesViewHolder;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder.SubscribeColumnViewHolder;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder.UnsubscribeColumnViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 底条的适配器
 */
public final class SubscribeColumnAdapter extends RecyclerView.Adapter {

    /**
     * Replaced as a whole on every rebuild rather than mutated; it starts as an immutable empty
     * list, so getItemCount is 0 before the first setData.
     */
    @NonNull
    private List<SubscribeColumnItem> items;

    /**
     * Adapter-wide flag given to PRE_SELL and NORMAL_SELL holders when they are created; it is
     * separate from each item's own benefit flag.
     */
    private final boolean showBenefit;

    /**
     * Not used to build items; it is only forwarded to each holder at bind time.
     */
    private final int columnId;

    @NonNull
    private final ReferrerTracker subscribeHandler;

    public SubscribeColumnAdapter(final boolean showBenefit,
                                  int columnId,
                                  @NonNull final ReferrerTracker referrer) {
        this.showBenefit = showBenefit;
        this.columnId = columnId;
        subscribeHandler = referrer;
        items = Collections.emptyList();
    }

    /**
     * Produces an empty list for a null sell and otherwise exactly one row. The branches exclude
     * each other, and once the on-sale test fails, an unfinished sell must have no seats, so the
     * final not-on-sale check catches it. Precedence runs: subscribed sell, column, on sale, going
     * semester, reservation, finished, full.
     */
    private void buildItems(Course2 sell, Course column, boolean showColumnBenefit) {
        // The local list shadows the field and is assigned only at the end, so the field never
        // holds a half-built list.
        List<SubscribeColumnItem> items = Collections.emptyList();
        if (sell != null) {
            items = new ArrayList<>(1);

            if (BooleanUtils.valueOrFalse(sell.getIsSubscribed())) {
                if (BooleanUtils.valueOrFalse(sell.getIsPresell())) {
                    items.add(new SubscribeColumnItem(ItemViewType.PRE_SELL_SUBSCRIBED).setSell(sell));
                } else {
                    // For a subscribed regular sell, only the sell id travels to the row, in the
                    // subtitle field.
                    items.add(new SubscribeColumnItem(ItemViewType.NORMAL_SELL_SUBSCRIBED).setSubtitle(sell.getId()));
                }
            } else if (column != null) {
                // 没有订阅课程的情况下
                if (BooleanUtils.valueOrFalse(column.isSubscribed())) {
                    // 订阅某栏目
                    items.add(new SubscribeColumnItem(ItemViewType.NORMAL_SELL_SUBSCRIBED).setPriceText(column.getId()));
                } else if (!SellStatusHelper.isFinished(sell)
                        && SellStatusHelper.isOnSale(sell)) {
                    // 未订阅，未结束，销售中
                    if (showColumnBenefit) {
                        // 有带栏目的福利
                        items.add(new SubscribeColumnItem(ItemViewType.NORMAL_SELL).setBenefit(true)
                                .setSell(sell)
                                .setColumn(column)
                                .setPriceText(column.getId())
                                .setCount(column.getPrice())
                                .setAmountText(column.getPeriodZh()));
                    } else {
                        // An unsubscribed column without column benefit falls back to the sell's
                        // own row, carrying the column and a false benefit flag.
                        addItem(items, sell, column, false);
                    }
                } else {
                    // 未订阅，销售不可订阅，带栏目
                    items.add(new SubscribeColumnItem(ItemViewType.NORMAL_SELL).setColumn(column)
                            .setPriceText(column.getId())
                            .setCount(column.getPrice())
                            .setAmountText(column.getPeriodZh()));
                }
            } else if (!SellStatusHelper.isFinished(sell)
                    && SellStatusHelper.isOnSale(sell)) {
                // 未订阅，未结束，销售中
                addItem(items, sell, null, true);
            } else if (SellStatusHelper.getSemesterName(sell) != null) {
                // Reached only when the sell is finished or has no seats; a going semester takes
                // precedence over reservation and over the status hints.
                items.add(new SubscribeColumnItem(ItemViewType.NORMAL_SELL_GOING_SEMESTER)
                        .setTipText(SellStatusHelper.getSemesterName(sell)));
            } else if (SellStatusHelper.isReservable(sell)) {
                // 允许预约订阅
                if (SellStatusHelper.isReserved(sell)) {
                    // Already reserved, so the row offers cancellation; both reservation rows
                    // carry the sell id and the series id as date text.
                    items.add(new SubscribeColumnItem(ItemViewType.NORMAL_SELL_DELETE_RESERVED_SERIES)
                            .setSubtitle(sell.getId())
                            .setDateText(SellStatusHelper.getSellDate(sell)));
                } else {
                    items.add(new SubscribeColumnItem(ItemViewType.NORMAL_SELL_RESERVE_SERIES)
                            .setSubtitle(sell.getId())
                            .setDateText(SellStatusHelper.getSellDate(sell)));
                }
            } else if (SellStatusHelper.isFinished(sell)) {
                // For example, an ended sell with no going semester and no reservation option gets
                // this hint even if seats remain.
                items.add(new SubscribeColumnItem(ItemViewType.NORMAL_SELL_OTHER)
                        .setStatusText("本期已结束"));
            } else if (!SellStatusHelper.isOnSale(sell)) {
                // Always true when reached, because an unfinished sell that failed the on-sale
                // test has no seats left.
                items.add(new SubscribeColumnItem(ItemViewType.NORMAL_SELL_OTHER)
                        .setStatusText("名额已满"));
            }
        }
        this.items = items;
    }

    /**
     * Chooses the row for an unsubscribed, unfinished, on-sale sell in the order presale, free,
     * benefit, regular. Each variant carries the sell, its id, the given column and the benefit
     * flag passed in. For example, a free sell that is also marked as a benefit gets a count of 0
     * and no prices, because the free check comes first.
     */
    private void addItem(@NonNull List<SubscribeColumnItem> items,
                         @NonNull Course2 sell,
                         Course column,
                         boolean showBenefit) {
        if (BooleanUtils.valueOrFalse(sell.getIsPresell())) {
            items.add(new SubscribeColumnItem(ItemViewType.PRE_SELL)
                    .setBenefit(showBenefit)
                    .setSell(sell)
                    .setSubtitle(sell.getId())
                    .setColumn(column));
        } else if (BooleanUtils.valueOrFalse(sell.getIsFree())) {
            // Free rows force a price count of 0 instead of using the sell's actual price.
            items.add(new SubscribeColumnItem(ItemViewType.NORMAL_SELL)
                    .setBenefit(showBenefit)
                    .setSell(sell)
                    .setSubtitle(sell.getId())
                    .setColumn(column)
                    .setCount(0)
                    .setAmountText(sell.getPeriodZh()));
        } else if (BooleanUtils.valueOrFalse(sell.getIsBenefit())) {
            // Benefit rows also carry the list price as originalPrice, plus the benefit remainder
            // and countdown values, for the holder to display.
            items.add(new SubscribeColumnItem(ItemViewType.NORMAL_SELL)
                    .setBenefit(showBenefit)
                    .setSell(sell)
                    .setSubtitle(sell.getId())
                    .setColumn(column)
                    .setCount(sell.getActualPrice())
                    .setAmountText(sell.getPeriodZh())
                    .setOriginalPrice(sell.getPrice())
                    .setSalePrice(sell.getBenefitRemainder())
                    .setDiscountPrice(sell.getBenefitCountdown()));
        } else {
            items.add(new SubscribeColumnItem(ItemViewType.NORMAL_SELL)
                    .setBenefit(showBenefit)
                    .setSell(sell)
                    .setSubtitle(sell.getId())
                    .setColumn(column)
                    .setCount(sell.getActualPrice())
                    .setAmountText(sell.getPeriodZh()));
        }
    }

    // 更新显示数据
    public void setData(Course2 sell, Course column, boolean showBenefit) {
        // The rebuild must finish before notifyDataSetChanged so the RecyclerView reads the new
        // list; a full refresh is used because the row's type can change between calls.
        buildItems(sell, column, showBenefit);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is the contract with createItemHolder; both sides use the order of values(),
        // so they stay consistent if the enum is reordered.
        return items.get(position).getViewType().ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds for every holder this adapter creates, because createItemHolder only
        // returns BaseRecyclerHolder instances.
        bindItemHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        detachItemHolder((BaseRecyclerHolder) holder);
    }

    // 条目布局创建
    @NonNull
    public BaseRecyclerHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        final BaseRecyclerHolder itemHolder;
        // Unknown ordinals, whether negative or past the last constant, yield null and fall
        // through to an EmptyViewHolder.
        ItemViewType itemViewType = ItemViewType.getItemViewType(viewType);
        if (itemViewType != null) {
            switch (itemViewType) {
                case PRE_SELL_SUBSCRIBED:
                    itemHolder = new DateStartViewHolder(ViewInflater.inflate(R.layout.item_column_pre_sell_subscribed, parent));
                    break;
                case NORMAL_SELL_SUBSCRIBED:
                    itemHolder = new SubscribeColumnViewHolder(ViewInflater.inflate(R.layout.item_column_normal_sell_subscribed, parent));
                    break;
                case PRE_SELL:
                    // The PRE_SELL and NORMAL_SELL holders also receive the adapter-wide
                    // showBenefit flag.
                    itemHolder = new EarlyBirdViewHolder(ViewInflater.inflate(R.layout.item_column_pre_sell, parent), showBenefit);
                    break;
                case NORMAL_SELL:
                    itemHolder = new BenefitCountdownViewHolder(ViewInflater.inflate(R.layout.item_column_normal_sell_without_entrance_with_benefit, parent), showBenefit);
                    break;
                case NORMAL_SELL_GOING_SEMESTER:
                    itemHolder = new GoingSemesterViewHolder(ViewInflater.inflate(R.layout.item_column_normal_sell_going_semester, parent));
                    break;
                case NORMAL_SELL_RESERVE_SERIES:
                    itemHolder = new ReserveSeriesViewHolder(ViewInflater.inflate(R.layout.item_column_normal_sell_reserve_series, parent));
                    break;
                case NORMAL_SELL_DELETE_RESERVED_SERIES:
                    itemHolder = new UnsubscribeColumnViewHolder(ViewInflater.inflate(R.layout.item_column_normal_sell_delete_reserve_series, parent));
                    break;
                case NORMAL_SELL_OTHER:
                    itemHolder = new HintViewHolder(ViewInflater.inflate(R.layout.item_column_normal_sell_other, parent));
                    break;
                // Keeps itemHolder definitely assigned, which the final local variable requires.
                default:
                    itemHolder = new EmptyViewHolder(parent);
            }
        } else {
            itemHolder = new EmptyViewHolder(parent);
        }
        return itemHolder;
    }

    // 条目布局绑定数据
    public void bindItemHolder(@NonNull BaseRecyclerHolder itemHolder, int position) {
        // Holders that are not BaseViewHolder receive no data.
        if (itemHolder instanceof BaseViewHolder) {
            SubscribeColumnItem item = items.get(position);
            ((BaseViewHolder) itemHolder).bindData(item, columnId, subscribeHandler);
        }
    }

    // 条目布局解绑
    public void detachItemHolder(@NonNull BaseRecyclerHolder itemHolder) {
        // Calls the base implementation directly, because this class's onViewDetachedFromWindow
        // delegates here; calling the override would recurse.
        super.onViewDetachedFromWindow(itemHolder);
        if (itemHolder instanceof BenefitCountdownViewHolder) {
            // 取消当前正在使用的倒计时
            CountDownTimer countDownTimer = ((BenefitCountdownViewHolder) itemHolder).getCountDownTimer();
            // Cancelling stops the timer from ticking for a row that has left the window; a null
            // timer is skipped.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

}
