/*
 * Builds the rows of a settings screen for a RecyclerView. buildItems reads the model's expert,
 * auto-download flag and cache size into an ordered list of MeSettingItem rows. refresh rebuilds
 * that list and redraws the whole view. Each row's MeItemType ordinal is its view type, so
 * getItemViewType, createItemHolder and bindItemHolder agree through MeItemType and fromIndex.
 * Account rows appear only when the model holds an expert; the cache and about rows are always
 * present.
 */
package com.veltadex.fanta.feature.me.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.format.UserSession;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.config.OnlineConfigStore;
import com.veltadex.fanta.feature.me.model.event.SettingChangedEvent;
import com.veltadex.fanta.feature.me.model.settings.DownloadSettingsModel;
import com.veltadex.fanta.feature.me.view.viewholder.DeleteAccountEntryViewHolder;
import com.veltadex.fanta.feature.me.view.viewholder.LogoutViewHolder;
import com.veltadex.fanta.feature.me.view.viewholder.SettingItemViewHolder;
import com.veltadex.fanta.feature.me.view.viewholder.SwitchItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MeSettingsAdapter extends RecyclerView.Adapter {

    /**
     * Layout style handed unchanged to the entrance, switch and logout holders; the delete-account
     * holder is built without it.
     */
    private final int style;

    /**
     * Supplies the expert, the auto-download flag and the cache size label; it is read again on
     * every rebuild, so refresh shows whatever it holds at that moment.
     */
    @NonNull
    private final DownloadSettingsModel model;

    private List<MeSettingItem> items;


    public MeSettingsAdapter(
            int style,
            @NonNull DownloadSettingsModel model) {
        this.style = style;
        this.model = model;
        items = Collections.emptyList();
        buildItems();
    }

    /**
     * Rows are collected in a local list and assigned only at the end, so the adapter keeps
     * serving the previous list until the new one is complete. With an expert this gives eight
     * rows: phone, binding, settlement, auto download, cache, about, logout and delete. Without an
     * expert only the cache and about rows remain.
     */
    private void buildItems() {
        List<MeSettingItem> items = new ArrayList<>();
        Expert expert = model.getData();

        if (expert != null) {
            MeSettingItem meSettingItem = new MeSettingItem(MeItemType.ENTRANCE);
            String mobile = expert.getMobile();
            // With no phone number the row offers binding, and its right text shows the coin label
            // only when the online config flag is on, otherwise null.
            if (TextUtils.isEmpty(mobile)) {
                meSettingItem.setTitle(ResourceUtils.getString(R.string.bind_phone_number))
                        .setRightText(
                                OnlineConfigStore.isShowMobileFenbi() ? ResourceUtils.getString(R.string.present_coin) : null);
            } else {
                // When a number exists, the row offers changing it and shows the current number on
                // the right.
                meSettingItem.setTitle(ResourceUtils.getString(R.string.modify_phone_number))
                        .setRightText(mobile);
            }
            items.add(meSettingItem);

            // The bound or unbound label follows what the account manager reports at build time.
            String wechatHint = UserSession.AccountManager.getInstance().hasBoundAccount() ?
                    "已绑定" : "未绑定";
            items.add(new MeSettingItem(MeItemType.ENTRANCE).setTitle("绑定微信").setRightText(wechatHint));

            items.add(new MeSettingItem(MeItemType.ENTRANCE).setTitle("结算设置"));

            // This is the only switch row: its checked state comes from the model, and its switch
            // type tells the holder which setting a toggle changes.
            items.add(new MeSettingItem(MeItemType.OPTION_AND_DESCRIPTION)
                    .setTitle(ResourceUtils.getString(R.string.auto_download))
                    .setDescription(ResourceUtils.getString(R.string.auto_download_description))
                    .setSwitchType(SettingChangedEvent.SwitchItemType.WIFI_AUTO_DOWNLOAD)
                    .setChecked(model.isAutoDownload()));
        }

        // The cache size text is a snapshot taken now; it only changes on screen after refresh.
        items.add(new MeSettingItem(MeItemType.ENTRANCE).setTitle("清除缓存")
                .setRightText(model.getCacheSize()));

        items.add(new MeSettingItem(MeItemType.ENTRANCE).setTitle("关于"));

        if (expert != null) {
            items.add(new MeSettingItem(MeItemType.LOGOUT));
            items.add(new MeSettingItem(MeItemType.DEL_ACCOUNT));
        }

        this.items = items;
    }

    /**
     * Call this after the model changes. A full notify is needed because both the row count and
     * the row types can differ, for example going from 8 rows to 2 when the expert disappears.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the enum ordinal, so LOGOUT gives 2, which createItemHolder maps back
        // to LOGOUT through fromIndex.
        return items.get(position).type.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Fallback for any view type that fromIndex rejects, for example 4, so the method never
        // returns null.
        BaseRecyclerHolder emptyViewHolder = new EmptyViewHolder(parent);
        MeItemType itemType = MeItemType.fromIndex(viewType);
        if (itemType != null) {
            switch (itemType) {
                case ENTRANCE: {
                    View view = ViewInflater.inflate(
                            R.layout.settings_entrance_layout,
                            parent, false);
                    return new SettingItemViewHolder(view, style);
                }
                case OPTION_AND_DESCRIPTION: {
                    View view = ViewInflater.inflate(
                            R.layout.item_question_and_answer_settings_option_and_description,
                            parent, false);
                    return new SwitchItemViewHolder(view, style);
                }
                case LOGOUT: {
                    return new LogoutViewHolder(ViewInflater.inflate(
                            R.layout.item_settings_logout,
                            parent, false), style);
                }
                case DEL_ACCOUNT:
                    return new DeleteAccountEntryViewHolder(ViewInflater.inflate(
                            R.layout.item_settings_del_account,
                            parent, false));
                default:
                    break;
            }
        }
        return emptyViewHolder;
    }

    public void bindItemHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type is read from the holder rather than from the item, so each cast below matches
        // the holder that createItemHolder actually built.
        MeItemType itemType = MeItemType.fromIndex(holder.getItemViewType());
        if (itemType != null) {
            MeSettingItem item = items.get(position);
            switch (itemType) {
                case ENTRANCE:
                    SettingItemViewHolder settingItemViewHolder =
                            (SettingItemViewHolder) holder;
                    settingItemViewHolder.bind(item.title, item.rightText);
                    break;
                case OPTION_AND_DESCRIPTION: {
                    SwitchItemViewHolder switchItemViewHolder =
                            (SwitchItemViewHolder) holder;
                    switchItemViewHolder.bind(
                            item.title, item.checked, item.switchType, item.description);
                    break;
                }
                // LOGOUT and DEL_ACCOUNT rows receive no item data from this method.
                default:
                    break;
            }
        }
    }

    /**
     * Declaration order fixes the view type numbers; both directions go through this enum, so they
     * stay consistent.
     */
    private enum MeItemType {
        ENTRANCE,
        OPTION_AND_DESCRIPTION,
        LOGOUT,
        DEL_ACCOUNT;

        // Maps a view type back to its item type; null when out of range.
        public static MeItemType fromIndex(int index) {
            MeItemType[] values = values();
            if (index >= 0 && index < values.length) {
                return values[index];
            }
            return null;
        }
    }

    /**
     * Holds one row's data. Setters return the item so buildItems can chain them, and any field a
     * row type does not use stays null or false.
     */
    private class MeSettingItem {

        private final MeItemType type;

        private String title;

        private String description;

        private String rightText;

        private boolean checked;

        private SettingChangedEvent.SwitchItemType switchType;

        public MeSettingItem(MeItemType type) {
            this.type = type;
        }

        private MeSettingItem setTitle(String title) {
            this.title = title;
            return this;
        }

        private MeSettingItem setDescription(String description) {
            this.description = description;
            return this;
        }

        private MeSettingItem setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        private MeSettingItem setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        private MeSettingItem setSwitchType(
                SettingChangedEvent.SwitchItemType switchType) {
            this.switchType = switchType;
            return this;
        }

    }


}
