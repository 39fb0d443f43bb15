/*
 * Builds a list of a header row chosen by login state, followed by menu rows whose set and order
 * depend on the signed-in user. buildItems reads AccountManager, IndexModel, RedDotHelper and
 * SharedPrefs into MyFantaItem entries. getItemViewType exposes each entry's kind ordinal,
 * onCreateViewHolder picks a holder and layout for it, and onBindViewHolder passes the entry and
 * its user to that holder. The ReferrerTracker given at construction is shared by every holder
 * created. All sources are read only during buildItems, so refresh is how a login change or new
 * counts reach the list.
 */
package com.veltadex.fanta.feature.me.view.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.main.navigation.RedDotHelper;
import com.veltadex.fanta.feature.me.model.settings.IndexModel;
import com.veltadex.fanta.feature.me.view.viewholder.LoginViewHolder;
import com.veltadex.fanta.feature.me.view.viewholder.MenuViewHolder;
import com.veltadex.fanta.feature.me.view.viewholder.UserInfoViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class MyFantaAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    @NonNull
    private final ReferrerTracker tracker;
    private final IndexModel model;

    private enum MyFantaItemType {

        MY_FANTA_NOT_LOGIN_HEAD, MY_FANTA_LOGIN_HEAD, MY_FANTA_ITEM;

        public static MyFantaItemType fromIndex(int typeIndex) {
            MyFantaItemType[] values = MyFantaItemType.values();
            if (typeIndex >= 0 && typeIndex < values.length) {
                return values[typeIndex];
            }
            return null;
        }

    }

    /**
     * One row of the list. kind decides the view holder; the remaining fields are set only by the
     * three menu constructors and are read through the getters, while header rows use only kind
     * and user.
     */
    public static final class MyFantaItem {

        private final MyFantaItemType kind;

        /**
         * Numeric menu identifier assigned in buildItems and exposed through getType; header rows
         * leave it at 0.
         */
        private int type;
        @IdRes
        private int iconRes;
        private String title;
        private String description;
        private String color;
        private boolean hasBadge;
        private boolean enabled;
        private Expert user;

        MyFantaItem setUser(Expert user) {
            this.user = user;
            return this;
        }

        public int getType() {
            return type;
        }

        public Integer getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getColor() {
            return color;
        }
        public boolean isBadge() {
            return hasBadge;
        }

        public boolean isEnabled() {
            return enabled;
        }
        /**
         * Used for the two header kinds; every menu field stays at its default.
         */
        MyFantaItem(MyFantaItemType kind) {
            this.kind = kind;
        }

        MyFantaItem(int type, int resId, String title, boolean hasBadge, String description, String color, boolean enabled) {
            this.type = type;
            this.iconRes = resId;
            this.title = title;
            this.hasBadge = hasBadge;
            this.description = description;
            this.color = color;
            this.enabled = enabled;
            this.kind = MyFantaItemType.MY_FANTA_ITEM;
        }

        /**
         * The fourth argument goes to enabled while hasBadge is fixed to false; buildItems uses
         * this form for the coupon row, passing its unread flag.
         */
        MyFantaItem(int type, int resId, String title, boolean enabled) {
            this.type = type;
            this.iconRes = resId;
            this.title = title;
            this.hasBadge = false;
            this.enabled = enabled;
            this.kind = MyFantaItemType.MY_FANTA_ITEM;
        }

        /**
         * Shortest form: no badge, not enabled, and no description or color.
         */
        MyFantaItem(int type, int resId, String title) {
            this.type = type;
            this.iconRes = resId;
            this.title = title;
            this.hasBadge = false;
            this.enabled = false;
            this.kind = MyFantaItemType.MY_FANTA_ITEM;
        }

    }

    /**
     * Final and cleared in place by buildItems, so the adapter always refers to the same list
     * object.
     */
    private final List<MyFantaItem> items;

    public MyFantaAdapter(IndexModel model, @NonNull ReferrerTracker tracker) {
        super();
        this.model = model;
        this.tracker = tracker;
        this.items = new ArrayList<>();
        this.buildItems();
    }

    private void buildItems() {
        items.clear();

        // The signed-in layout needs both the stored account and the login flag; a true login flag
        // with a null account is treated as logged out.
        Expert user = AccountManager.getInstance().getAccount();
        boolean isLogin = AccountManager.getInstance().isLoggedIn();

        if (isLogin && user != null) {
            items.add(new MyFantaItem(MyFantaItemType.MY_FANTA_LOGIN_HEAD).setUser(user));
        } else {
            items.add(new MyFantaItem(MyFantaItemType.MY_FANTA_NOT_LOGIN_HEAD));
        }

        boolean showMyAnwers = false;
        boolean showSpeeches = false;
        boolean showColumns = false;
        if (isLogin && user != null) {
            // The count getters are checked for null before comparing, because comparing a null
            // Integer with > throws when it is unboxed.
            showMyAnwers = !TextUtils.isEmpty(user.getTitle());
            showSpeeches = user.getSpeechesCount() != null && user.getSpeechesCount() > 0;
            showColumns = user.getColumnsInfo() != null && user.getColumnsInfo().getCount() != null && user.getColumnsInfo().getCount() > 0;

        }

        if (isLogin && user != null) {
            // Only the wallet row carries the user; every other menu row passes a null user to
            // MenuViewHolder. Its description is the formatted model.getIndex value, and its badge
            // is always on.
            items.add(new MyFantaItem(4, R.drawable.icon_fanta_wallet, "我的钱包", true,
                    PriceFormatter.formatPrice(model.getIndex()), "#f85f48", false).setUser(user));
            items.add(new MyFantaItem(5, R.drawable.icon_my_coupon, "优惠券",
                    RedDotHelper.getInstance().isUnread("coupons")));
            items.add(new MyFantaItem(7, R.drawable.my_download_icon, "我的下载"));
            // Precedence groups this as a non-empty title AND (answers > 0 OR recourse replies >
            // 0). For example, a non-empty title with 0 answers and 3 recourse replies still shows
            // the row, while an empty title hides it whatever the counts.
            if (showMyAnwers && (user.getAnswersCount() != null && user.getAnswersCount() > 0 || user.getRecourseRepliesCount() != null && user.getRecourseRepliesCount() > 0)) {
                items.add(new MyFantaItem(1, R.drawable.fanta_ic_my_answers, "我的回答"));
            }
            if (showSpeeches) {
                items.add(new MyFantaItem(2, R.drawable.icon_my_xj, "我的小讲"));
            }
            if (showColumns) {
                items.add(new MyFantaItem(3, R.drawable.my_column, "我的社区"));
            }
            items.add(new MyFantaItem(6, R.drawable.redeem, "兑换码"));
            // A missing key reads as true, so the settings badge shows until the key is stored as
            // false.
            boolean isAuto = SharedPrefs.getInstance().getBoolean("is_first_set_wifi_auto_download", true);
            items.add(new MyFantaItem(11, R.drawable.my_setting, "设置", isAuto, "WIFI自动下载已默认为您打开", "#f85f48", false));
            items.add(new MyFantaItem(10, R.drawable.icon_help, "帮助"));
            items.add(new MyFantaItem(12, R.drawable.icon_support, "在线客服"));
        } else {
            // Logged-out users get the head plus these four menu rows, none with a badge.
            // Logged-in users get the head plus seven fixed rows and up to three conditional ones,
            // so 8 to 11 rows in all.
            items.add(new MyFantaItem(6, R.drawable.redeem, "兑换码"));
            items.add(new MyFantaItem(11, R.drawable.my_setting, "设置"));
            items.add(new MyFantaItem(10, R.drawable.icon_help, "帮助"));
            items.add(new MyFantaItem(12, R.drawable.icon_support, "在线客服"));
        }
    }

	@NonNull
	@Override
	public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseRecyclerHolder viewHolder = new EmptyViewHolder(parent);
        // An unknown view type falls back to EmptyViewHolder, which binding then skips.
        MyFantaItemType createType = MyFantaItemType.fromIndex(viewType);
        if (createType != null) {
            switch (createType) {
                case MY_FANTA_NOT_LOGIN_HEAD:
                    viewHolder = new LoginViewHolder(inflater.inflate(
                        R.layout.item_my_fanta_not_login_head_layout, parent, false
                    ), tracker);
                    break;
                case MY_FANTA_LOGIN_HEAD:
                    viewHolder = new UserInfoViewHolder(inflater.inflate(
                        R.layout.item_my_fanta_login_head_layout, parent, false
                    ), tracker);
                    break;
                case MY_FANTA_ITEM:
                    viewHolder = new MenuViewHolder(
                        inflater.inflate(R.layout.item_my_fanta_item_info_layout, parent, false),
                        tracker
                    );
                    break;
            }
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The not-logged-in head has no case here, so LoginViewHolder gets nothing from the row
        // and works only with what it was built with.
        final MyFantaItemType type = MyFantaItemType.fromIndex(holder.getItemViewType());
        if (null != type) {
            final MyFantaItem item = items.get(position);
            switch (type) {
                case MY_FANTA_LOGIN_HEAD:
                    ((UserInfoViewHolder) holder).bind(item.user);
                    break;
                case MY_FANTA_ITEM:
                    ((MenuViewHolder) holder).bind(item, item.user);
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
		// The view type is the kind ordinal; fromIndex maps it back, so changing the enum order
		// keeps both sides in step.
		return items.get(position).kind.ordinal();
	}

    /**
     * Without notifyDataSetChanged the RecyclerView would keep stale positions after the in-place
     * clear and refill.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

}
