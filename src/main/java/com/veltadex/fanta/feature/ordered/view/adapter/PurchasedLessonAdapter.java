/*
 * Turns the presenter's purchased items into one flat list of rows for a RecyclerView. Depending
 * on the account state and the data, it also adds a login row, an empty-state row or a
 * recommendation row. rebuildItems fills the items list, refresh rebuilds it and notifies the
 * view, and getItemViewType exposes each row's enum ordinal. createItemViewHolder maps that
 * ordinal back to a layout and holder, and bindItemViewHolder casts the holder to the class made
 * for that type before binding the row's data. The constructor builds the list once, so the
 * adapter has rows before its first bind.
 */
package com.veltadex.fanta.feature.ordered.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.coupon.api.model.CouponTarget;
import com.veltadex.coupon.api.model.SelfPurchaseItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.download.model.DownloadProgress;
import com.veltadex.fanta.feature.download.model.SpeechDownloadTarget;
import com.veltadex.fanta.feature.homepage.view.viewholder.GuessLikeViewHolder;
import com.veltadex.fanta.feature.ordered.view.model.PurchasedItemsModel;
import com.veltadex.fanta.feature.ordered.view.viewholder.LoginViewHolder;
import com.veltadex.fanta.feature.ordered.view.viewholder.PlaceholderViewHolder;
import com.veltadex.fanta.feature.ordered.view.viewholder.PurchasedLessonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购 列表的 适配器
 */

public class PurchasedLessonAdapter extends RecyclerView.Adapter {

    /**
     * Supplies the purchased list, the recommendation list and download state. It is read on every
     * rebuild and when binding the recommendation row.
     */
    private final PurchasedItemsModel presenter;
    /**
     * Handed unchanged to each PurchasedLessonViewHolder when it is created.
     */
    private final int listMode;

    /**
     * 列表数据
     */
    private final List<PurchasedLessonItem> items;

    /**
     * Passed to the lesson and recommendation holders when they are created.
     */
    private final
    @NonNull
    ReferrerTracker imageLoader;

    public PurchasedLessonAdapter(@NonNull final PurchasedItemsModel presenter, final int listMode, final boolean isUserTyped, @NonNull final ReferrerTracker refererReferrerTracker) {
        this.presenter = presenter;
        this.listMode = listMode;
        this.imageLoader = refererReferrerTracker;
        this.items = new ArrayList<>();
        rebuildItems(isUserTyped);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseRecyclerHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Rebuilds the rows from the presenter's current data, then tells the view that everything
     * changed, since rows may be added, removed or change type.
     */
    public void refresh(boolean isUserTyped) {
        rebuildItems(isUserTyped);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the rows. A user who is not logged in gets exactly one LOGIN row, and a
     * logged-in user with isUserTyped false gets no rows at all. Otherwise each purchased item
     * becomes one row chosen by its target type, items of any other type are dropped, and an empty
     * purchased list gives one EMPTY row instead. A recommendation row is then appended when
     * recommendations exist.
     */
    private void rebuildItems(boolean isUserTyped) {
        items.clear();
        if (AccountManager.getInstance().isLoggedIn()) {
            if (isUserTyped) {
                List<SelfPurchaseItem> purchasedList = presenter.getItems();
                if (!ListUtils.isEmpty(purchasedList)) {
                    for (SelfPurchaseItem item : purchasedList) {
                        String targetType = item.getTargetType();
                        // A "sub" item becomes a row only when its target is present and its type
                        // is "sub_column" or "sub_course"; other subtypes are skipped.
                        if ("sub".equals(targetType)) {
                            CouponTarget target = item.getTarget();
                            if (target != null) {
                                String subTargetType = target.getType();
                                if ("sub_column".equals(subTargetType)) {
                                    //专栏
                                    items.add(new PurchasedLessonItem(PurchasedLessonItemType.COLUMN, item));
                                } else if ("sub_course".equals(subTargetType)) {
                                    //私家课
                                    items.add(new PurchasedLessonItem(PurchasedLessonItemType.COURSE, item));
                                }
                            }
                        } else if ("class".equals(targetType)) {
                            //小班课
                            items.add(new PurchasedLessonItem(PurchasedLessonItemType.SMALL_CLASS, item));
                        } else if ("coursera".equals(targetType)) {
                            //coursera
                            items.add(new PurchasedLessonItem(PurchasedLessonItemType.COURSERA, item));
                        } else if ("speech".equals(targetType)) {
                            //单个演讲
                            String speechId = item.getTargetId();
                            // Download info is looked up by the speech's target id. With no info,
                            // the row keeps the default status 256 and percentage 0.
                            SpeechDownloadTarget target = presenter.getDownloadInfo(speechId);
                            int status = 256;//默认下载状态
                            int percentage = 0;
                            if (target != null) {
                                status = target.getStatus();
                                percentage = target.getPercentage();
                            }
                            // The four-argument constructor stores the status in count and the
                            // percentage in size, and bindItemViewHolder passes them back out.
                            items.add(new PurchasedLessonItem(PurchasedLessonItemType.SPEECH, item, status, percentage));
                        } else if ("speech_album".equals(targetType)) {
                            //演讲合辑
                            CouponTarget target = item.getTarget();
                            // An album without a target gets no row. Its download state is
                            // combined by the presenter from all of the target's item ids.
                            if (target != null) {
                                List<String> itemIdList = target.getItemIds();
                                DownloadProgress downloadProgress = presenter.computeDownloadState(itemIdList);
                                items.add(new PurchasedLessonItem(PurchasedLessonItemType.SPEECH_ALBUM, item, downloadProgress.getStatus(), downloadProgress.getPercentage()));
                            }
                        }
                    }
                } else {
                    //空页面的提示
                    items.add(new PurchasedLessonItem(PurchasedLessonItemType.EMPTY));
                }
                // The title depends on whether there were purchased items. A logged-in user who
                // bought nothing gets the "for you" title beneath the EMPTY row; otherwise the
                // "more" title follows the purchased rows.
                if (!ListUtils.isEmpty(presenter.getRecommendItems())) {
                    String title = ListUtils.isEmpty(presenter.getItems()) ?
                            ResourceUtils.getString(R.string.purchased_recommend_title_for_you)
                            : ResourceUtils.getString(R.string.purchased_recommend_title_more);
                    items.add(new PurchasedLessonItem(title));
                }
            }
        } else {
            // The only row for a logged-out user.
            items.add(new PurchasedLessonItem(PurchasedLessonItemType.LOGIN));
        }
    }

    /**
     * 创建item的viewholder
     * <p>
     * 如果viewType无法对应，使用默认的EmptyViewHolder
     */
    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is an ordinal from getItemViewType. An out-of-range value gives null and falls
        // through to an EmptyViewHolder.
        PurchasedLessonItemType type = PurchasedLessonItemType.fromIndex(viewType);
        if (type != null) {
            switch (type) {
                case COLUMN://专栏
                case COURSE://私家课
                case SMALL_CLASS://小班课
                case COURSERA://coursera
                case SPEECH://单个演讲
                case SPEECH_ALBUM://合辑
                    // All six purchased kinds share one layout and holder class; they differ only
                    // in which bind method is called later.
                    View view = ViewInflater.inflate(R.layout.item_purchased_lesson, parent, false);
                    return new PurchasedLessonViewHolder(view, listMode, imageLoader);
                case EMPTY:
                    View emptyView = ViewInflater.inflate(R.layout.item_empty_purchased_lesson, parent, false);
                    return new PlaceholderViewHolder(emptyView);
                case LOGIN:
                    View loginView = ViewInflater.inflate(R.layout.item_purchased_login, parent, false);
                    return new LoginViewHolder(loginView);
                case RECOMMEND:
                    // One row holds the whole recommendation list, and the string is passed as a
                    // label to the holder.
                    return new GuessLikeViewHolder(ViewInflater.inflate(R.layout.item_recommend_item_list_content, parent, false), "已购", imageLoader);
                default:
                    break;
            }
        }
        // Fallback for any value that does not map to a handled type.
        return new EmptyViewHolder(parent);
    }

    /**
     * 绑定viewholder数据
     */
    public void bindItemViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type is read back from the holder, so each cast below matches the holder class that
        // createItemViewHolder made for it. EMPTY and LOGIN have no case, so their holders get no
        // data after creation.
        PurchasedLessonItemType type = PurchasedLessonItemType.fromIndex(holder.getItemViewType());
        PurchasedLessonItem item = items.get(position);
        if (type != null) {
            switch (type) {
                // The list is fetched from the presenter at bind time rather than stored in the
                // row; only the title is stored.
                case RECOMMEND:
                    ((GuessLikeViewHolder) holder).setItemsWithTitle(presenter.getRecommendItems(), item.recommendTitle);
                    break;
                // Coursera rows also receive their adapter position.
                case COURSERA:
                    ((PurchasedLessonViewHolder) holder).bindCoursera(item.lesson, position);
                    break;
                case SPEECH:
                    ((PurchasedLessonViewHolder) holder).bindSpeech(item.lesson, item.count, item.size);
                    break;
                case SPEECH_ALBUM:
                    ((PurchasedLessonViewHolder) holder).bindSpeechAlbum(item.lesson, item.count, item.size);
                    break;
                case COLUMN:
                    ((PurchasedLessonViewHolder) holder).bindColumn(item.lesson);
                    break;
                // Course rows use bindColumnClick rather than bindColumn.
                case COURSE:
                    ((PurchasedLessonViewHolder) holder).bindColumnClick(item.lesson);
                    break;
                case SMALL_CLASS:
                    ((PurchasedLessonViewHolder) holder).bindClass(item.lesson);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The ordinal is the view type, so the enum's order defines the view type numbers.
     * createItemViewHolder and bindItemViewHolder both decode it with fromIndex.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType.ordinal();
    }

    /**
     * Row kinds; the ordinal of each constant is the RecyclerView view type.
     */
    private enum PurchasedLessonItemType {
        COURSERA,//coursera
        SPEECH,//单个演讲
        SPEECH_ALBUM,//演讲合辑
        COLUMN,//普通专栏
        COURSE,//私家课
        SMALL_CLASS,//小班课
        EMPTY,//无数据时填充的item
        LOGIN,//未登录时的item
        RECOMMEND;//推荐

        /**
         * 由序号获取item类型
         *
         * @param index item类型的序号
         */
        public static PurchasedLessonItemType fromIndex(int index) {
            // Returns null for any index outside 0..size-1, e.g. -1 or 9 for these nine constants.
            PurchasedLessonItemType[] types = PurchasedLessonItemType.values();
            if (index >= 0 && index < types.length) {
                return types[index];
            } else {
                return null;
            }
        }
    }

    /**
     * One row: its type plus whichever payload that type uses. Unused fields keep their defaults
     * (null or 0).
     */
    private static final class PurchasedLessonItem {
        private final PurchasedLessonItemType itemType;
        private SelfPurchaseItem lesson;
        /**
         * For speech and album rows this holds the download status, not a count.
         */
        private int count;
        /**
         * For speech and album rows this holds the download percentage.
         */
        private int size;
        private String recommendTitle;

        PurchasedLessonItem(PurchasedLessonItemType itemType, SelfPurchaseItem item) {
            this.itemType = itemType;
            this.lesson = item;
        }

        PurchasedLessonItem(PurchasedLessonItemType itemType, SelfPurchaseItem item, int count, int size) {
            this.itemType = itemType;
            this.lesson = item;
            this.count = count;
            this.size = size;
        }

        /**
         * Builds the recommendation row, whose type is fixed to RECOMMEND.
         */
        PurchasedLessonItem(String recommendTitle) {
            this.itemType = PurchasedLessonItemType.RECOMMEND;
            this.recommendTitle = recommendTitle;
        }

        /**
         * Used for rows with no payload, such as EMPTY and LOGIN.
         */
        PurchasedLessonItem(PurchasedLessonItemType itemType) {
            this.itemType = itemType;
        }
    }

}
