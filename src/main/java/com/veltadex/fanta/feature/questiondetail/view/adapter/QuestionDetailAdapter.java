/*
 * Builds and shows the ordered rows of a question detail screen in a RecyclerView from state held
 * in this adapter's fields. Callers feed data through the public setters, and each setter stores
 * its value and calls refresh, which rebuilds the whole row list from scratch and then notifies
 * the view. A row's view type is the ordinal of its ItemType, which createItemViewHolder and
 * bindItemViewHolder both turn back into an ItemType to choose and fill a holder. The listener
 * callbacks (onFlagged, onToggled, onDataLoaded) change the same fields and trigger the same
 * rebuild, so row rules live only in rebuildItems.
 */
package com.veltadex.fanta.feature.questiondetail.view.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.api.model6.Account;
import com.veltadex.api.model6.AudioPurchaseInfo;
import com.veltadex.api.model6.Column;
import com.veltadex.api.model6.IdName;
import com.veltadex.api.model6.ListeningOrder;
import com.veltadex.api.model6.ListeningSummary;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.model6.RecommendationItem;
import com.veltadex.api.model6.UrlResult;
import com.veltadex.api.model6.VoiceAnswerDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.questiondetail.listener.FlagListener;
import com.veltadex.fanta.feature.questiondetail.listener.DataListener;
import com.veltadex.fanta.feature.questiondetail.listener.ToggleListener;
import com.veltadex.fanta.feature.questiondetail.model.AnswerData;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.AnswerRecordViewHolder;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.AnswerRecordViewHolder2;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.BlankViewHolder;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.DiscussionViewHolder;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.QuestionInfoViewHolder;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.QuestionSourceViewHolder;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.QuestionViewHolder;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.RankListViewHolder;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.RecommendationViewHolder;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.RefuseReasonViewHolder;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.RespondentViewHolder;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.RewarderViewHolder;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.ShareLimitFreeViewHolder;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.ShareOwnQuestionViewHolder;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.SourceTopicListViewHolder;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.TalkDescriptionViewHolder;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.TalkQuesDetailResponseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 提问详情页适配器
 */

public final class QuestionDetailAdapter extends RecyclerView.Adapter implements
        DataListener, ToggleListener, FlagListener {

    /***
     * 提问详情子条目类型
     */
    private enum ItemType {

        /***
         * 提问不存在时的提醒
         */
        QUESTION_NOT_FOUND,

        /***
         * 来源话题列表
         */
        SOURCE_TOPIC_LIST,

        /**
         * Bound with the row's own timestamp from DetailItem and created with the adapter's mode.
         */
        SHARE_OWN_QUESTION,

        /**
         * Bound with the current question only.
         */
        SHARE_LIMIT_FREE_QUESTION,

        /***
         * 提问基本信息
         */
        QUESTION_DETAIL,

        /***
         * 提问里的分答列表
         */
        QUESTION_DISCUSSION_LIST,

        /***
         * 提问的答主
         */
        QUESTION_RESPONDENT,

        /***
         * 提问被拒绝的理由
         * 只有提问者和答主可见
         */
        QUESTION_REFUSE_REASON,

        /***
         * 提问的围观者列表
         */
        QUESTION_REWARDER_LIST,

        /***
         * 创建提问答案
         * 只有答主可见
         */
        CREATE_QUESTION_ANSWER,

        /***
         * 修改提问答案
         * 只有答主可见
         */
        UPDATE_QUESTION_ANSWER,

        /**
         * Bound with the values stored by setRecommendation together with the adapter's sourceTag.
         */
        RECOMMEND_QUESTION,

        /**
         * Bound with recommendSource and sourceTag only, without the recommendation summary or
         * tag.
         */
        LIMIT_FREE_RECOMMEND_QUESTION,

        /***
         * 关注分答
         */
        SUBSCRIBE_FENDA,

        /**
         * 分答页信息
         */
        TALK_DETAIL_DESCRIPTION,
        /**
         * 分答页推荐回复
         */
        TALK_DETAIL_ADD_RECOMMENDATION,
        /**
         * 分答页录音和文字回复区
         */
        TALK_DETAIL_RECORD_AND_TEXT;


        /**
         * Turns a view-type int back into its constant, giving null for any out-of-range value so
         * callers can fall back. With the seventeen constants above, 16 gives
         * TALK_DETAIL_RECORD_AND_TEXT and 17 or -1 gives null. Reordering constants changes every
         * view-type number, but creation and binding use the same mapping, so they stay
         * consistent.
         */
        public static ItemType fromOrdinal(int ordinal) {
            ItemType[] values = ItemType.values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }

    }

    /**
     * One row of the list. The type is fixed at creation and picks the holder, while extras and
     * timestamp are read only when binding SOURCE_TOPIC_LIST and SHARE_OWN_QUESTION rows.
     */
    private static final class DetailItem {
        private final ItemType type;
        private List<IdName> extras;
        private long timestamp;

        DetailItem(ItemType type) {
            this.type = type;
        }

    }

    /**
     * Passed to the recommendation holder when it is bound.
     */
    private final Activity activity;
    /**
     * Forwarded to the question and discussion holders when they are bound.
     */
    private final String referer;
    /**
     * Holds the constructor's type argument and is forwarded to the question and discussion
     * holders.
     */
    private final int sourceType;
    private final String sourceTag;
    /**
     * Handed to several holder constructors when they are created, not when they are bound.
     */
    private final int mode;

    /**
     * When true, rebuildItems shows only the not-found row and ignores every other field.
     */
    private boolean questionNotFound;
    private QuestionDetail question;
    private final List<UrlResult> sourceTopics;
    private final List<AudioPurchaseInfo> discussions;
    private final List<Account> rewarders;
    /**
     * Passed to the rewarder holder with the rewarder list, so it can differ from
     * rewarders.size().
     */
    private int rewardCount;
    private ListeningSummary recommendation;
    private ListeningOrder recommendSource;
    private String recommendTag;
    /**
     * Three-state flag: null means not yet known, and a subscribe row is added only when it is
     * explicitly false.
     */
    private Boolean subscribed;

    /**
     * Set through onFlagged, and cleared by rebuildItems unless the viewer is the respondent of a
     * succeed or answered question that allows a re-answer.
     */
    private boolean answerEditable;
    /**
     * Written only by rebuildItems, and read there to decide whether the subscribe row may appear.
     */
    private boolean answerCreatable;
    /**
     * Set through onToggled, but rebuildItems forces it to false except in the
     * single-pending-discussion case it checks.
     */
    private boolean discussionVisible;
    /**
     * Captured when a QuestionViewHolder is created and handed to the discussion holder at bind
     * time, so it refers to the most recently created question row.
     */
    private TextView questionTextView;
    /**
     * Recomputed from the list size by setDiscussions and forced true by showAllDiscussions; it is
     * forwarded to the discussion holder.
     */
    private boolean hasMultipleDiscussions = false;

    private Date date;

    private Column talkDescription;
    private RecommendationItem talkInfo;

    /**
     * Never null. It starts as an empty list and is replaced as a whole by each rebuild rather
     * than changed in place.
     */
    @NonNull
    private List<DetailItem> items;

    /**
     * Calls rebuildItems rather than refresh because nothing observes the adapter yet. With
     * question null and notFound false, the first list is empty.
     */
    public QuestionDetailAdapter(Activity activity, String referer, int type, String tag, int mode) {
        this.activity = activity;
        this.referer = referer;
        this.sourceType = type;
        this.sourceTag = tag;
        this.mode = mode;
        this.questionNotFound = false;
        this.question = null;
        this.sourceTopics = new ArrayList<>();
        this.discussions = new ArrayList<>();
        this.rewarders = new ArrayList<>();
        this.rewardCount = 0;
        this.recommendation = null;
        this.recommendSource = null;
        this.recommendTag = null;
        this.subscribed = null;
        this.answerEditable = false;
        this.talkDescription = null;
        this.talkInfo = null;
        this.items = Collections.emptyList();

        rebuildItems();
    }

    /**
     * Each setter that ends in refresh rebuilds every row and rebinds the whole list, so several
     * setters in a row cause several full redraws.
     */
    public void setNotFound(boolean notFound) {
        this.questionNotFound = notFound;
        refresh();
    }

    public void setQuestion(QuestionDetail question) {
        this.question = question;
        refresh();
    }

    public QuestionDetail getQuestion() {
        return this.question;
    }

    /**
     * Stores the date without a refresh, so the rows do not change until some other call rebuilds
     * them.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public void setTalkDescription(Column talkDescription) {
        this.talkDescription = talkDescription;
        refresh();
    }

    public void setTalkInfo(RecommendationItem talkInfo) {
        this.talkInfo = talkInfo;
        refresh();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen. Null or empty input clears the topics.
     */
    public void setSourceTopics(List<UrlResult> sourceTopics) {
        this.sourceTopics.clear();
        if (sourceTopics != null) {
            this.sourceTopics.addAll(sourceTopics);
        }
        refresh();
    }

    /**
     * Null clears the list the same way as an empty list does.
     */
    public void setDiscussions(List<AudioPurchaseInfo> discussions) {
        this.discussions.clear();
        if (discussions != null) {
            this.discussions.addAll(discussions);
        }
        // The flag counts at least two entries: with 2 discussions it is true, and with 1 or 0 it
        // is false.
        hasMultipleDiscussions = this.discussions.size() >= 2 ;
        refresh();
    }

    /**
     * Replaces the rewarders and stores the count as given, even when the count does not match the
     * list length.
     */
    public void setRewarders(List<Account> rewarders, int rewardCount) {
        this.rewarders.clear();
        if (rewarders != null) {
            this.rewarders.addAll(rewarders);
        }
        this.rewardCount = rewardCount;
        refresh();
    }

    public void setRecommendation(ListeningSummary recommendation, ListeningOrder recommendSource,
                                  String recommendTag) {
        this.recommendation = recommendation;
        this.recommendSource = recommendSource;
        this.recommendTag = recommendTag;
        refresh();
    }

    /**
     * Marks the list as having several discussions whatever its real size, then hides the
     * discussion panel and rebuilds. The flag stays true until the next setDiscussions recomputes
     * it.
     */
    public void showAllDiscussions() {
        hasMultipleDiscussions = true;
        setDiscussionVisible(false);
    }

    public void setSubscribed(Boolean subscribed) {
        this.subscribed = subscribed;
        refresh();
    }

    /**
     * Reached only through onFlagged. The new value holds only if rebuildItems finds the re-answer
     * case, and otherwise it is reset to false.
     */
    private void setAnswerEditable(boolean editable) {
        this.answerEditable = editable;
        refresh();
    }

    private void setDiscussionVisible(boolean visible) {
        this.discussionVisible = visible;
        refresh();
    }

    /**
     * Rebuilds before notifying, so RecyclerView reads the new count and view types during the
     * full rebind that follows.
     */
    public void refresh() {
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * True only when the signed-in account and its id exist, the question and its asker exist, and
     * the two ids are equal. Any null along the way gives false instead of throwing.
     */
    public boolean isQuestionOwner(QuestionDetail question) {
        if (AccountManager.getInstance().getAccount() != null &&
                AccountManager.getInstance().getAccount().getId() != null && question != null &&
                question.getAsker() != null && AccountManager.getInstance().getAccount().getId().
                        equals(question.getAsker().getId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same null-safe id comparison as isQuestionOwner, but against the question's respondent
     * instead of its asker.
     */
    public boolean isRespondent(QuestionDetail question) {
        if (AccountManager.getInstance().getAccount() != null &&
                AccountManager.getInstance().getAccount().getId() != null && question != null &&
                question.getRespondent() != null && AccountManager.getInstance().getAccount().
                        getId().equals(question.getRespondent().getId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns an empty string instead of throwing when no discussions are loaded.
     */
    public String getFirstDiscussionId() {
        if (discussions.isEmpty()) return "";
        return discussions.get(0).getId();
    }

    /**
     * Derives the row list from the current fields and also writes answerCreatable, answerEditable
     * and discussionVisible. Those flags are outputs as well as inputs, so the row that consults
     * them comes after they are settled. The not-found flag wins over a loaded question, and with
     * neither the list is empty.
     */
    private void rebuildItems() {

        List<DetailItem> list = new ArrayList<>();

        if (this.questionNotFound) {
            // 提问不存在
            list.add(new DetailItem(ItemType.QUESTION_NOT_FOUND));
        } else if (this.question != null) {
            // Questions of type talk follow their own short layout. Everything below the else
            // branch applies only to other types.
            if ("talk".equals(question.getType())) {
                list.add(new DetailItem(ItemType.QUESTION_DETAIL));
                // The respondent never sees a row presenting themselves, and the row needs a
                // respondent to show.
                if (!isRespondent(this.question) && this.question.getRespondent() != null) {
                    list.add(new DetailItem(ItemType.QUESTION_RESPONDENT));
                }
                // For an answered talk question, the respondent gets the add-recommendation row
                // while the loaded talk info has no recommendation text. Otherwise a viewer who is
                // explicitly unsubscribed gets the subscribe row, so at most one of the two
                // appears.
                if (question.getAnswer() != null && !TextUtils.isEmpty(question.getAnswer().getId())) {
                    if (this.talkInfo != null && TextUtils.isEmpty(this.talkInfo.getRecommendation()) && isRespondent(this.question)) {
                        list.add(new DetailItem(ItemType.TALK_DETAIL_ADD_RECOMMENDATION));
                    } else if (this.subscribed != null && !this.subscribed) {
                        list.add(new DetailItem(ItemType.SUBSCRIBE_FENDA));
                    }
                } else if (isRespondent(this.question)) {
                    list.add(new DetailItem(ItemType.TALK_DETAIL_RECORD_AND_TEXT));
                }
            } else {

                list.add(new DetailItem(ItemType.QUESTION_DETAIL));

                if (isRespondent(this.question)) {
                    // 针对自己的提问, 根据状态判断应该创建答案还是修改答案
                    if ("paid".equals(this.question.getStatus()) ||
                            "closed".equals(this.question.getStatus())) {
                        this.answerCreatable = true;
                        this.answerEditable = false;
                        list.add(new DetailItem(ItemType.CREATE_QUESTION_ANSWER));
                    } else if ("succeed".equals(this.question.getStatus()) ||
                            "answered".equals(this.question.getStatus())) {
                        // A re-answer is possible here, but the update row appears only after
                        // onFlagged(true) has set answerEditable. Without re-answer permission
                        // both flags are cleared.
                        if (this.question.getAnswer().getEnableReanswer() != null &&
                                this.question.getAnswer().getEnableReanswer()) {
                            this.answerCreatable = false;
                            if (this.answerEditable) {
                                list.add(new DetailItem(ItemType.UPDATE_QUESTION_ANSWER));
                            }
                        } else {
                            this.answerCreatable = false;
                            this.answerEditable = false;
                        }
                    } else {
                        this.answerCreatable = false;
                        this.answerEditable = false;
                    }
                } else {
                    this.answerCreatable = false;
                    this.answerEditable = false;
                }

                // The discussion list row appears whenever there is at least one discussion.
                if (discussions.size() > 0) {
                    list.add(new DetailItem(ItemType.QUESTION_DISCUSSION_LIST));
                    // discussionVisible keeps its toggled value only when there is exactly one
                    // discussion, the viewer is the respondent and its status is pending. For
                    // example, two pending discussions, or one answered one, force it to false.
                    if (!(discussions.size() == 1 && isRespondent(this.question) &&
                            "pending".equals(discussions.get(0).getStatus()))) {
                        this.discussionVisible = false;
                    }
                } else {
                    this.discussionVisible = false;
                }

                // As in the talk branch, the respondent does not get a row about themselves.
                if (!isRespondent(this.question) && this.question.getRespondent() != null) {
                    list.add(new DetailItem(ItemType.QUESTION_RESPONDENT));
                }

                // The refuse reason is shown only for refused questions and only to the asker or
                // the respondent.
                if ("refused".equals(this.question.getStatus()) &&
                        (isQuestionOwner(this.question) || isRespondent(this.question))) {
                    list.add(new DetailItem(ItemType.QUESTION_REFUSE_REASON));
                }

                // The rewarder list needs both a succeed status and the top_line type, for example
                // a succeed question of another type shows none.
                if ("succeed".equals(this.question.getStatus()) && "top_line".equals(
                        this.question.getType())) {
                    list.add(new DetailItem(ItemType.QUESTION_REWARDER_LIST));
                }

                // The subscribe row is held back while any answer or discussion panel is active.
                // For example, a respondent on a paid question has answerCreatable set, so no
                // subscribe row is added even if subscribed is false.
                if (!(this.answerCreatable || this.answerEditable || this.discussionVisible)) {
                    if (this.subscribed != null && !this.subscribed) {
                        list.add(new DetailItem(ItemType.SUBSCRIBE_FENDA));
                    }
                }
            }
        }

        // The new list replaces the old one in one assignment, so count and type lookups always
        // see a complete list.
        this.items = list;

    }

    @SuppressWarnings("NullableProblems")

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is the view type, and createItemViewHolder maps it back through
        // ItemType.fromOrdinal.
        return this.items.get(position).type.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns BaseRecyclerHolder subclasses,
        // including the EmptyViewHolder fallback.
        bindItemViewHolder((BaseRecyclerHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An unknown view type, or a constant without a case below, leaves this EmptyViewHolder in
        // place instead of failing.
        BaseRecyclerHolder viewHolder = new EmptyViewHolder(parent);

        ItemType type = ItemType.fromOrdinal(viewType);
        if (type != null) {
            switch (type) {
                case TALK_DETAIL_DESCRIPTION:
                    viewHolder = new TalkDescriptionViewHolder(ViewInflater.inflate
                            (R.layout.item_question_detail_talk_description, parent));
                    break;
                case QUESTION_NOT_FOUND:
                    viewHolder = new RankListViewHolder(ViewInflater.inflate
                            (R.layout.item_question_detail_question_not_found, parent));
                    break;
                case SOURCE_TOPIC_LIST:
                    viewHolder = new SourceTopicListViewHolder(ViewInflater.inflate
                            (R.layout.item_question_detail_source_topic_list, parent));
                    break;
                case SHARE_OWN_QUESTION:
                    viewHolder = new ShareOwnQuestionViewHolder(ViewInflater.inflate
                            (R.layout.item_question_detail_share_own_question, parent), mode);
                    break;
                case SHARE_LIMIT_FREE_QUESTION:
                    viewHolder = new ShareLimitFreeViewHolder(ViewInflater.inflate
                            (R.layout.item_question_detail_share_limit_free_question, parent));
                    break;
                case QUESTION_DETAIL:
                    viewHolder = new QuestionViewHolder(ViewInflater.inflate
                            (R.layout.item_question_detail_question_detail, parent), mode);
                    // Remembers the question text view for later discussion binds, which receive
                    // it as an argument.
                    questionTextView = ((QuestionViewHolder) viewHolder).getContentView();
                    break;
                case QUESTION_DISCUSSION_LIST:
                    viewHolder = new DiscussionViewHolder(ViewInflater.inflate
                            (R.layout.item_question_detail_question_discussion_list, parent), mode);
                    break;
                case QUESTION_RESPONDENT:
                    viewHolder = new RespondentViewHolder(ViewInflater.inflate
                            (R.layout.item_question_detail_question_respondent, parent));
                    break;
                case QUESTION_REFUSE_REASON:
                    viewHolder = new RefuseReasonViewHolder(ViewInflater.inflate
                            (R.layout.item_question_detail_question_refuse_reason, parent));
                    break;
                case QUESTION_REWARDER_LIST:
                    viewHolder = new RewarderViewHolder(ViewInflater.inflate
                            (R.layout.item_question_detail_question_rewarder_list, parent), mode);
                    break;
                case CREATE_QUESTION_ANSWER:
                    viewHolder = new AnswerRecordViewHolder(ViewInflater.inflate
                            (R.layout.item_question_detail_create_question_answer, parent), mode);
                    break;
                case UPDATE_QUESTION_ANSWER:
                    viewHolder = new AnswerRecordViewHolder2(ViewInflater.inflate
                            (R.layout.item_question_detail_update_question_answer, parent), mode);
                    break;
                case RECOMMEND_QUESTION:
                    viewHolder = new QuestionSourceViewHolder(ViewInflater.inflate
                            (R.layout.item_question_detail_recommend_question, parent));
                    break;
                case LIMIT_FREE_RECOMMEND_QUESTION:
                    viewHolder = new QuestionInfoViewHolder(ViewInflater.inflate
                            (R.layout.item_question_detail_limit_free_recommend_question, parent));
                    break;
                case SUBSCRIBE_FENDA:
                    viewHolder = new BlankViewHolder(ViewInflater.inflate
                            (R.layout.item_question_detail_subscribe_fenda, parent));
                    break;
                case TALK_DETAIL_ADD_RECOMMENDATION:
                    viewHolder = new RecommendationViewHolder(ViewInflater.inflate
                        (R.layout.item_question_detail_talk_add_recommendation, parent));
                    break;
                case TALK_DETAIL_RECORD_AND_TEXT:
                    viewHolder = new TalkQuesDetailResponseViewHolder(ViewInflater.inflate
                            (R.layout.item_question_detail_talk_response_layout, parent), mode);
                    break;
            }
        }

        return viewHolder;
    }

    @SuppressWarnings("NullableProblems")
    public void bindItemViewHolder(@NonNull BaseRecyclerHolder holder, int position) {

        // Uses the holder's view type rather than the item's type. The two match because
        // getItemViewType returns the item's ordinal.
        ItemType type = ItemType.fromOrdinal(holder.getItemViewType());
        if (type != null) {
            // The item is fetched for the rows that read their own extras or timestamp.
            DetailItem item = this.items.get(position);
            switch (type) {
                case TALK_DETAIL_DESCRIPTION:
                    ((TalkDescriptionViewHolder) holder).bind(this.talkDescription, isRespondent(this.question), this.question);
                    break;
                case QUESTION_NOT_FOUND:
                    ((RankListViewHolder) holder).bind();
                    break;
                case SOURCE_TOPIC_LIST:
                    ((SourceTopicListViewHolder) holder).bind(item.extras);
                    break;
                case SHARE_OWN_QUESTION:
                    ((ShareOwnQuestionViewHolder) holder).bind(item.timestamp);
                    break;
                case SHARE_LIMIT_FREE_QUESTION:
                    ((ShareLimitFreeViewHolder) holder).bind(this.question);
                    break;
                case QUESTION_DETAIL:
                    QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
                    // Ownership and respondent status are recomputed on every bind, so a change of
                    // signed-in account shows after the next refresh.
                    questionViewHolder.bind(this.question, this.sourceTopics, this.talkInfo,
                            isQuestionOwner(this.question), isRespondent(this.question),
                            this.answerEditable, this.referer, this.sourceTag, this.sourceType);
                    break;
                case QUESTION_DISCUSSION_LIST:
                    DiscussionViewHolder discussionViewHolder = (DiscussionViewHolder) holder;
                    // Receives the discussion flags as rebuildItems last settled them, plus the
                    // text view captured from the question row.
                    discussionViewHolder.bind(this.question, this.discussions,
                            isQuestionOwner(this.question), isRespondent(this.question),
                            hasMultipleDiscussions, discussionVisible,
                            questionTextView, referer, this.sourceTag, sourceType);
                    break;
                case QUESTION_RESPONDENT:
                    ((RespondentViewHolder) holder).bind(this.question, this.sourceTag);
                    break;
                case QUESTION_REFUSE_REASON:
                    RefuseReasonViewHolder viewHolder = (RefuseReasonViewHolder) holder;
                    // Passes both roles so the holder can tell the asker apart from the
                    // respondent. Only those two roles get this row.
                    viewHolder.bindRefuseReason(this.question, isQuestionOwner(this.question),
                            isRespondent(this.question));
                    break;
                case QUESTION_REWARDER_LIST:
                    RewarderViewHolder rewarderViewHolder = (RewarderViewHolder) holder;
                    // Passes the explicit rewardCount alongside the list.
                    rewarderViewHolder.bind(this.question, this.rewarders, this.rewardCount,
                            isRespondent(this.question), this.sourceTag);
                    break;
                case CREATE_QUESTION_ANSWER:
                    ((AnswerRecordViewHolder) holder).bind(this.question);
                    break;
                case UPDATE_QUESTION_ANSWER:
                    ((AnswerRecordViewHolder2) holder).bind(this.question);
                    break;
                case RECOMMEND_QUESTION:
                    QuestionSourceViewHolder sourceViewHolder = (QuestionSourceViewHolder) holder;
                    // Any of these values may still be null if setRecommendation has not been
                    // called.
                    sourceViewHolder.bind(this.recommendation, this.recommendSource,
                            this.recommendTag, this.sourceTag);
                    break;
                case LIMIT_FREE_RECOMMEND_QUESTION:
                    QuestionInfoViewHolder infoViewHolder = (QuestionInfoViewHolder) holder;
                    infoViewHolder.bind(this.recommendSource, this.sourceTag);
                    break;
                case SUBSCRIBE_FENDA:
                    ((BlankViewHolder) holder).bind();
                    break;
                case TALK_DETAIL_ADD_RECOMMENDATION:
                    ((RecommendationViewHolder) holder).bind(this.question, activity);
                    break;
                case TALK_DETAIL_RECORD_AND_TEXT:
                    ((TalkQuesDetailResponseViewHolder) holder).bind(
                            this.question.getId(), this.question.getOffer(), this.question.getStatus());
                    break;
            }
        }

    }


    /**
     * Updates the like state of the local voice answer when the loaded data names this question.
     * For example, liked null and likingsCount 4 becomes liked true and 5, and a null count
     * becomes 1. An answer that is already liked is left alone with no refresh, so repeat events
     * do not count twice.
     */
    @Override
    public void onDataLoaded(AnswerData answerData) {
        if (answerData != null) {
            String questionId = answerData.getContent();
            // Compares the incoming content with the current question's id, so data for another
            // question, or arriving before a question is set, is ignored.
            if (questionId != null && this.question != null && questionId.equals(this.question.getId())) {
                VoiceAnswerDetail voiceAnswerDetail = this.question.getAnswer();
                // 本地的语音答案存在且尚未点赞时, 标记为已点赞并更新点赞数
                if (voiceAnswerDetail != null && (voiceAnswerDetail.getLiked() == null || !voiceAnswerDetail.getLiked())) {
                    voiceAnswerDetail.setLiked(true);
                    Integer likingCount = voiceAnswerDetail.getLikingsCount();
                    voiceAnswerDetail.setLikingsCount(likingCount != null ? likingCount + 1 : 1);
                    refresh();
                }
            }
        }
    }

    /**
     * Routes the flag into answerEditable. It only adds or removes the update row in the re-answer
     * case rebuildItems checks.
     */
    @Override
    public void onFlagged(boolean flag) {
        setAnswerEditable(flag);
    }

    /**
     * Routes the toggle into discussionVisible, which rebuildItems may override and which also
     * decides whether the subscribe row appears.
     */
    @Override
    public void onToggled(boolean flag) {
        setDiscussionVisible(flag);
    }

}
