/*
 * Lists an expert's question-and-answer switches. buildItems reads the expert from the data
 * wrapper. When the expert's title is not empty, it adds three switch rows: open right, receiving
 * inquiries and free answering within thirty minutes. Each row carries its current value and a
 * switch type. There is only one row kind, so every view type is 0 and every row is drawn by a
 * SwitchItemViewHolder. refresh rebuilds the rows and redraws the whole list.
 */
package com.veltadex.fanta.feature.me.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataWrapper;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.me.model.event.SettingChangedEvent;
import com.veltadex.fanta.feature.me.view.viewholder.SwitchItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QuestionSettingsAdapter extends RecyclerView.Adapter {

    /**
     * Layout style passed to each switch holder.
     */
    private final int style;

    /**
     * Wrapper whose current expert is read on every rebuild.
     */
    @NonNull
    private final DataWrapper<Expert> dataSource;

    @NonNull
    private List<QuestionSettingItem> items;

    public QuestionSettingsAdapter(
            int style,
            @NonNull DataWrapper<Expert> dataSource) {
        this.style = style;
        this.dataSource = dataSource;
        // Starts empty, so getItemCount and getItemViewType have a list even when buildItems finds
        // no expert and assigns nothing.
        items = Collections.emptyList();
        buildItems();
    }

    private void buildItems() {
        List<QuestionSettingItem> items = new ArrayList<>();
        Expert expert = dataSource.getData();
        // When there is no expert the field keeps its previous list, which is empty on the first
        // build. When the expert's title is empty, the list becomes empty and no switches show.
        if (expert != null) {
            if (!TextUtils.isEmpty(expert.getTitle())) {
                // The open-right value comes from the expert's settings object, while the other
                // two switches read flags stored directly on the expert.
                items.add(new QuestionSettingItem(QuestionItemType.OPTION_AND_DESCRIPTION)
                        .setTitle(ResourceUtils.getString(R.string.open_right))
                        .setChecked(expert.getSettings().getIsOpenRight())
                        .setSwitchType(SettingChangedEvent.SwitchItemType.OPEN_RIGHT)
                        .setDescription(ResourceUtils.getString(R.string.open_right_description)));
                items.add(new QuestionSettingItem(QuestionItemType.OPTION_AND_DESCRIPTION)
                        .setTitle(ResourceUtils.getString(R.string.receive_inquiry))
                        .setChecked(expert.getIsReceiveInquiry())
                        .setSwitchType(SettingChangedEvent.SwitchItemType.RECEIVE_INQUIRY)
                        .setDescription(ResourceUtils.getString(R.string.receive_inquiry_description)));
                items.add(new QuestionSettingItem(QuestionItemType.OPTION_AND_DESCRIPTION)
                        .setTitle(ResourceUtils.getString(R.string.free_in_30))
                        .setChecked(expert.getIsAnswerFreeIn30mins())
                        .setSwitchType(SettingChangedEvent.SwitchItemType.FREE_IN_30)
                        .setDescription(ResourceUtils.getString(R.string.free_in_30_description)));
            }
            // The assignment sits inside the expert check, so it only happens when an expert was
            // found.
            this.items = items;
        }
    }

    /**
     * The whole list is redrawn after a rebuild because the row count can change between 0 and 3.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseRecyclerHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 0 makes fromIndex return null, and the method falls back to an
        // EmptyViewHolder.
        QuestionItemType itemType = QuestionItemType.fromIndex(viewType);
        if (itemType != null) {
            switch (itemType) {
                case OPTION_AND_DESCRIPTION: {
                    View view = ViewInflater.inflate(
                            R.layout.item_question_and_answer_settings_option_and_description,
                            parent, false);
                    return new SwitchItemViewHolder(view, style);
                }
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    public void bindItemHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type is read from the holder, so the cast to SwitchItemViewHolder only runs for
        // holders this adapter created as switches.
        QuestionItemType itemType = QuestionItemType.fromIndex(holder.getItemViewType());
        if (itemType != null) {
            switch (itemType) {
                case OPTION_AND_DESCRIPTION: {
                    // The item is looked up only inside the matching case, so holders of any other
                    // type never touch the list.
                    QuestionSettingItem item = items.get(position);
                    SwitchItemViewHolder settingItemViewHolder =
                            (SwitchItemViewHolder) holder;
                    settingItemViewHolder.bind(
                            item.title, item.checked, item.switchType, item.description);
                    break;
                }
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
        // This is always 0, since OPTION_AND_DESCRIPTION is the enum's only constant.
        return items.get(position).type.ordinal();
    }

    private enum QuestionItemType {
        OPTION_AND_DESCRIPTION;

        // Maps a view type back to its item type; null when out of range.
        public static QuestionItemType fromIndex(int index) {
            QuestionItemType[] values = values();
            if (index >= 0 && index < values.length) {
                return values[index];
            }
            return null;
        }
    }

    /**
     * Row data with chainable setters; it is used only while the list is being built.
     */
    private final class QuestionSettingItem {

        private final QuestionItemType type;

        private String title;

        private boolean checked;

        private SettingChangedEvent.SwitchItemType switchType;

        private String description;

        public QuestionSettingItem(QuestionItemType type) {
            this.type = type;
        }

        QuestionSettingItem setTitle(String title) {
            this.title = title;
            return this;
        }

        QuestionSettingItem setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        QuestionSettingItem setSwitchType(SettingChangedEvent.SwitchItemType switchType) {
            this.switchType = switchType;
            return this;
        }

        QuestionSettingItem setDescription(String description) {
            this.description = description;
            return this;
        }
    }
}
