/*
 * Turns AccountHomeModel data into a flat list of typed rows for an account homepage RecyclerView,
 * then maps each row's ItemType ordinal to a view holder and binds the row's payload into it.
 * buildItems runs in the constructor and again from refresh, replacing the whole list before
 * notifyDataSetChanged. onAccountChanged asks the model to mark a liked reply in each of the three
 * activity-feed lists and rebuilds when any of them reports a change. View types are ItemType
 * ordinals, so creation and binding decode the same numbering.
 */
package com.veltadex.fanta.feature.accounthomepage.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.api.model6.QuestionEdit;
import com.veltadex.api.model6.RespondentDetail;
import com.veltadex.api.course.model.Activity2;
import com.veltadex.api.model.Course;
import com.veltadex.api.model2.CourseSummary2;
import com.veltadex.api.model4.Speech;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.accounthomepage.data.entity.AccountChange;
import com.veltadex.fanta.feature.accounthomepage.data.listener.AccountDataListener;
import com.veltadex.fanta.feature.accounthomepage.model.AccountHomeModel;
import com.veltadex.fanta.feature.accounthomepage.view.viewholder.AccountDetailViewHolder;
import com.veltadex.fanta.feature.accounthomepage.view.viewholder.CategoryHeaderViewHolder;
import com.veltadex.fanta.feature.accounthomepage.view.viewholder.SpeechHeaderViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.homepage.view.viewholder.ColumnBannerViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.CourseraViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechCardViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AccountHomepageAdapter extends RecyclerView.Adapter implements AccountDataListener {

    @NonNull
    private final ReferrerTracker tracker;
    private final Integer mentorId;
    private final String mentorName;
    private final String mentorAvatar;
    /**
     * Passed to AccountDetailViewHolder, which keeps it as the sourceType sent with avatar clicks.
     */
    private final int columnCount;

    @NonNull
    private final AccountHomeModel repository;
    /**
     * Replaced wholesale by buildItems, never edited in place.
     */
    @NonNull
    private List<ListItem> items;

    private AnswerHelper listener;

    public AccountHomepageAdapter(
            Integer mentorId,
            String mentorName,
            String mentorAvatar,
            @NonNull ReferrerTracker tracker,
            @NonNull AccountHomeModel repository,
            int columnCount) {
        this.mentorId = mentorId;
        this.mentorName = mentorName;
        this.mentorAvatar = mentorAvatar;
        this.tracker = tracker;
        this.repository = repository;
        this.columnCount = columnCount;
        // Gives items a non-null value before buildItems, which assigns the built list only at its
        // end.
        this.items = Collections.emptyList();
        buildItems();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(AnswerHelper listener) {
        this.listener = listener;
    }

    public void refresh() {
        buildItems();
        // The list is rebuilt from scratch with no diffing, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the enum ordinal, which createItemViewHolder and bindItemViewHolder turn back
        // into an ItemType through fromOrdinal.
        return items.get(position).type.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseRecyclerHolder) holder, position);
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Starts as an EmptyViewHolder so an unknown viewType still returns a holder instead of
        // null.
        BaseRecyclerHolder viewHolder = new EmptyViewHolder(parent);
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ItemType itemType = ItemType.fromOrdinal(viewType);
        if (itemType != null) {
            switch (itemType) {
            case ACCOUNT_DETAIL:
                viewHolder = new AccountDetailViewHolder(
                        layoutInflater.inflate(
                                R.layout.item_account_homepage_account_detail, parent, false),
                        columnCount, tracker);
                break;
            case ACCOUNT_CATEGORY_HEAD:
                viewHolder = new CategoryHeaderViewHolder(
                        ViewInflater.inflate(
                                R.layout.item_account_homepage_category_header, parent, false));
                break;
            case ACCOUNT_COLUMN:
                viewHolder = new ColumnBannerViewHolder(
                        ViewInflater.inflate(
                                R.layout.item_homepage_recommend_banner_column, parent, false),
                        tracker);
                break;
            case ACCOUNT_COURSE:
                // The two string arguments are fixed source labels handed to the shared course
                // holder together with the tracker.
                viewHolder = new CourseraViewHolder(
                        ViewInflater.inflate(
                                R.layout.item_account_homepage_course, parent, false),
                        "mentor_subject", tracker, "account-home-page");
                break;
            case ACCOUNT_SPEECH_HEADER:
                viewHolder = new SpeechHeaderViewHolder(
                        layoutInflater.inflate(
                                R.layout.item_account_homepage_account_speech_header, parent, false));
                break;
            case ACCOUNT_SPEECH:
                viewHolder = new SpeechCardViewHolder(
                        layoutInflater.inflate(
                                R.layout.item_speech_list, parent, false));
                break;
            }
        }
        return viewHolder;
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type is read from the holder, and the casts below hold because createItemViewHolder
        // built that holder for the same ordinal; an unknown ordinal skips binding just as it got
        // an EmptyViewHolder.
        ItemType itemType = ItemType.fromOrdinal(holder.getItemViewType());
        if (itemType != null) {
            ListItem listItem = items.get(position);
            switch (itemType) {
            case ACCOUNT_DETAIL:
                ((AccountDetailViewHolder) holder).bind(
                        listItem.account, repository.isSelf());
                break;
            case ACCOUNT_CATEGORY_HEAD:
                ((CategoryHeaderViewHolder) holder).bindName(
                        listItem.categoryTitle);
                break;
            case ACCOUNT_COLUMN:
                ((ColumnBannerViewHolder) holder).bind(
                        listItem.column, false, position, "mentor_sub");
                break;
            case ACCOUNT_COURSE:
                ((CourseraViewHolder) holder).bind(listItem.course, position);
                break;
            case ACCOUNT_SPEECH_HEADER:
                ((SpeechHeaderViewHolder) holder).bind();
                break;
            case ACCOUNT_SPEECH:
                ((SpeechCardViewHolder) holder).bindSpeech(
                        listItem.speech, "mentor_sub", listItem.speechIndex, null, tracker);
                break;
            }
        }
    }

    /**
     * Rows come in a fixed order: detail, then the column section, the course section and the
     * speech section, each section led by its own header. For example, 2 columns, no courses and 3
     * speeches give 1 + (1 + 2) + 0 + (1 + 3) = 8 rows. A header is added whenever its list is
     * non-empty, so a list holding only nulls still yields a lone header.
     */
    private void buildItems() {
        List<ListItem> newItems;
        RespondentDetail accountDetail = repository.getAccountDetail();
        // Without account detail the page is empty even when the other lists have data.
        if (accountDetail != null) {
            newItems = new ArrayList<>();
            newItems.add(new ListItem(ItemType.ACCOUNT_DETAIL, accountDetail));

            List<Course> bannerColumns = repository.getBannerColumns();
            if (!ListUtils.isEmpty(bannerColumns)) {
                newItems.add(new ListItem(ItemType.ACCOUNT_CATEGORY_HEAD).withTitle("小班"));
                for (Course column : bannerColumns) {
                    if (column != null) {
                        newItems.add(new ListItem(column));
                    }
                }
            }
            List<CourseSummary2> bannerCourses = repository.getBannerCourses();
            if (!ListUtils.isEmpty(bannerCourses)) {
                newItems.add(new ListItem(ItemType.ACCOUNT_CATEGORY_HEAD).withTitle("课程"));
                for (CourseSummary2 course : bannerCourses) {
                    if (course != null) {
                        newItems.add(new ListItem(ItemType.ACCOUNT_COURSE).withCourse(course));
                    }
                }
            }

            List<Speech> speechList = repository.getSpeechList();
            if (!ListUtils.isEmpty(speechList)) {
                newItems.add(new ListItem(ItemType.ACCOUNT_SPEECH_HEADER));
                // Only non-null speeches advance the counter, so indices stay contiguous: speeches
                // [a, null, b] get 0 and 1.
                int speechIndex = 0;
                for (Speech speech : speechList) {
                    if (speech != null) {
                        newItems.add(new ListItem(speech, speechIndex++));
                    }
                }
            }

            // The feed comes from tenant questions when the account has a zone and from activity
            // feeds otherwise, chosen by orderBy; any orderBy other than default, latest or hot
            // leaves feeds null.
            List<?> feeds = null;
            String orderBy = repository.getOrderBy();
            Boolean isHotBefore = false;
            int posOfLatestHeader = newItems.size();
            if (repository.isHasZone()) {
                if ("default".equals(orderBy)) {
                    feeds = repository.getDefaultTenantQuestions();
                    if (!ListUtils.isEmpty(feeds)) {
                        // In default order, the first entry's sticky flag is read into
                        // isHotBefore; getIsSticky can return a null Boolean, which valueOrFalse
                        // below treats as false.
                        isHotBefore = ((QuestionEdit) feeds.get(0)).getIsSticky();
                    }
                } else if ("latest".equals(orderBy)) {
                    feeds = repository.getLatestTenantQuestions();
                } else if ("hot".equals(orderBy)) {
                    feeds = repository.getHotTenantQuestions();
                }
                if (!ListUtils.isEmpty(feeds)) {
                    for (QuestionEdit question : (List<QuestionEdit>) feeds) {
                    }
                }
            } else {
                if ("default".equals(orderBy)) {
                    feeds = repository.getDefaultActivityFeeds();
                    if (!ListUtils.isEmpty(feeds)) {
                        // Same as the zone branch, but the first default activity feed supplies
                        // the sticky flag.
                        isHotBefore = ((Activity2) feeds.get(0)).getIsSticky();
                    }
                } else if ("latest".equals(orderBy)) {
                    feeds = repository.getLatestActivityFeeds();
                } else if ("hot".equals(orderBy)) {
                    feeds = repository.getHotActivityFeeds();
                }
                if (!ListUtils.isEmpty(feeds)) {
                    for (Activity2 activity2 : (List<Activity2>) feeds) {
                        if (activity2 != null) {
                            String target = activity2.getTargetType();
                            if ("question".equals(target)) {
                            } else if ("recourse_reply".equals(target)) {
                            }
                        }
                    }
                }
            }
            if ("default".equals(orderBy)) {
                if (BooleanUtils.valueOrFalse(isHotBefore)) {
                } else {
                }
            } else if ("latest".equals(orderBy)) {
            }
        } else {
            // An immutable empty list, so getItemCount returns 0 and nothing may be added to it
            // later.
            newItems = Collections.emptyList();
        }
        // A single assignment at the end means the adapter never sees a partly built list.
        this.items = newItems;
    }

    @Override
    public void onAccountChanged(AccountChange accountChange) {
        // Both id and type must be present; a null change or a null field is ignored without a
        // refresh.
        if (accountChange != null) {
            String id = accountChange.getId();
            String type = accountChange.getType();
            if (id != null && type != null) {
                // All three feeds are tried with no short-circuit, so a reply found in several
                // orderings is marked in each, and one refresh covers any number of hits.
                boolean changed = false;
                if (repository.markReplyLiked(
                        repository.getDefaultActivityFeeds(), id, type)) {
                    changed = true;
                }
                if (repository.markReplyLiked(
                        repository.getLatestActivityFeeds(), id, type)) {
                    changed = true;
                }
                if (repository.markReplyLiked(
                        repository.getHotActivityFeeds(), id, type)) {
                    changed = true;
                }
                if (changed) {
                    refresh();
                }
            }
        }
    }

    private enum ItemType {

        ACCOUNT_DETAIL,
        ACCOUNT_CATEGORY_HEAD,
        ACCOUNT_COLUMN,
        ACCOUNT_COURSE,
        ACCOUNT_SPEECH_HEADER,
        ACCOUNT_SPEECH;

        /**
         * Reverses ordinal(): for example 3 gives ACCOUNT_COURSE, while -1 or 6 give null, which
         * callers treat as an unknown row.
         */
        public static ItemType fromOrdinal(int ordinal) {
            ItemType[] values = values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }

    }

    /**
     * One adapter row: type is fixed at construction and only the payload field for that type is
     * set, while the rest stay null or 0.
     */
    private static final class ListItem {

        @NonNull
        private final ItemType type;

        private int speechIndex;
        private RespondentDetail account;
        private String categoryTitle;
        private CourseSummary2 course;
        private Course column;
        private Speech speech;

        public ListItem(@NonNull ItemType type) {
            this.type = type;
        }

        public ListItem(@NonNull ItemType type, RespondentDetail account) {
            this.type = type;
            this.account = account;
        }

        public ListItem(@NonNull Course column) {
            this.type = ItemType.ACCOUNT_COLUMN;
            this.column = column;
        }

        public ListItem(@NonNull Speech speech, int speechIndex) {
            this.type = ItemType.ACCOUNT_SPEECH;
            this.speech = speech;
            this.speechIndex = speechIndex;
        }

        /**
         * These setters return this so a header or course row can be built in one expression.
         */
        ListItem withTitle(@NonNull String title) {
            this.categoryTitle = title;
            return this;
        }

        ListItem withCourse(@NonNull CourseSummary2 course) {
            this.course = course;
            return this;
        }

    }

}
