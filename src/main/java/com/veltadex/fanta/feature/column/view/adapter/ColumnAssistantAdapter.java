/*
 * Builds a column's assistant list from the column detail and member list in ColumnDetailHolder.
 * The order is an optional prompt row, then a row for the column's own account, then one row per
 * non-null member. A divider row goes between any two person rows that follow each other. The
 * assistant name read during the build is stored and passed to every person row at bind time, so
 * binding shows the name from the last build; refresh must follow any change to the holder's data.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.network.model.ColumnMember;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.column.model.state.ColumnDetailHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnAssistantViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.DividerViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.PromptViewHolder2;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.List;

public final class ColumnAssistantAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    @NonNull
    private final ColumnDetailHolder columnModel;

    @NonNull
    private final List<AssistantListItem> items;

    /**
     * Set by buildItems from the column detail and shared by every assistant row at bind time; it
     * keeps its old value when the column detail is missing.
     */
    private String columnName;


    public ColumnAssistantAdapter(@NonNull ColumnDetailHolder columnModel) {
        this.columnModel = columnModel;
        this.items = new ArrayList<>();
        // Builds at once from whatever the holder contains at construction.
        buildItems();
    }

    private void buildItems() {
        this.items.clear();

        Course course = columnModel.getColumnDetail();
        // With no column detail the list stays empty, the members are ignored, and columnName is
        // not touched.
        if (course == null) {
            return;
        }

        String prompt = course.getAssistantPrompt();
        // A null or empty prompt adds no row, so the first row may be a person row.
        if (!TextUtils.isEmpty(prompt)) {
            items.add(new AssistantListItem(prompt));
        }

        columnName = course.getAssistantName();

        List<ColumnMember> members = columnModel.getMembers();
        boolean emptyMembers = ListUtils.isEmpty(members);

        // The column's account is wrapped in a new ColumnMember so it uses the same holder as the
        // members, and it always comes before them.
        if (course.getAccount() != null) {
            ColumnMember columnMember = new ColumnMember();
            columnMember.setAccount(course.getAccount());
            items.add(new AssistantListItem(columnMember));
        }

        // Worked order: a prompt, an account and two members give PROMPT, ASSISTANT, DIVIDER_1,
        // ASSISTANT, DIVIDER_1, ASSISTANT; no divider follows the prompt because it is not a
        // person row.
        if (!emptyMembers) {
            final int lastIndex = members.size() - 1;
            for (int i = 0; i <= lastIndex; i++) {
                ColumnMember member = members.get(i);
                // A null member is skipped and leaves no divider behind.
                if (member != null) {
                    // A divider goes before each person that follows another person.
                    if (!items.isEmpty()
                            && items.get(items.size() - 1).viewType == AssistantViewType.ASSISTANT) {
                        items.add(new AssistantListItem(AssistantViewType.DIVIDER_1));
                    }
                    items.add(new AssistantListItem(member));
                }
            }
        }
    }

    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each case returns its holder directly; an unmapped type falls through to an empty
        // holder.
        AssistantViewType columnDetailViewType =
                AssistantViewType.fromIndex(viewType);
        if (columnDetailViewType != null) {
            switch (columnDetailViewType) {
                case PROMPT: {
                    View itemView = ViewInflater.inflate(
                            R.layout.item_column_assistant_prompt, parent, false);
                    return new PromptViewHolder2(itemView);
                }
                case ASSISTANT: {
                    View itemView = ViewInflater.inflate(
                            R.layout.item_columns_partners, parent, false);
                    return new ColumnAssistantViewHolder(itemView);
                }
                case DIVIDER_1: {
                    View itemView = ViewInflater.inflate(
                            R.layout.item_divider_1_padding_20, parent, false);
                    return new DividerViewHolder(itemView);
                }
            }
        }

        return new EmptyViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type comes from the holder, so each cast matches the holder class built in
        // onCreateViewHolder.
        AssistantViewType columnDetailViewType =
                AssistantViewType.fromIndex(holder.getItemViewType());
        if (columnDetailViewType != null) {
            AssistantListItem item = items.get(position);
            switch (columnDetailViewType) {
                case PROMPT: {
                    ((PromptViewHolder2) holder).setPrompt(item.prompt);
                    break;
                }
                case ASSISTANT: {
                    ((ColumnAssistantViewHolder) holder).bind(item.assistant, columnName);
                    break;
                }
                // Divider rows carry no data, so binding only sets their background color.
                case DIVIDER_1: {
                    ((DividerViewHolder) holder).setDividerBackground(R.color.color_cccccc);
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
    public final int getItemViewType(int position) {
        return items.get(position).viewType.ordinal();
    }

    private enum AssistantViewType {
        PROMPT,
        ASSISTANT,
        DIVIDER_1;

        /**
         * Ordinal lookup matching getItemViewType; an out-of-range index gives null.
         */
        public static AssistantViewType fromIndex(int index) {
            AssistantViewType[] values = AssistantViewType.values();
            if (index >= 0 && index < values.length) {

                return values[index];
            }
            return null;
        }
    }

    /**
     * Row model: the view type decides whether prompt or assistant is filled, and the type-only
     * constructor makes data-less rows such as dividers. Being a non-static inner class, each
     * instance keeps a reference to the adapter.
     */
    private final class AssistantListItem {

        @NonNull
        private final AssistantViewType viewType;

        private String prompt;

        private ColumnMember assistant;

        public AssistantListItem(ColumnMember assistant) {
            this.viewType = AssistantViewType.ASSISTANT;
            this.assistant = assistant;
        }

        public AssistantListItem(String prompt) {
            this.viewType = AssistantViewType.PROMPT;
            this.prompt = prompt;
        }

        public AssistantListItem(AssistantViewType assistantViewType) {
            this.viewType = assistantViewType;
        }

    }
}
