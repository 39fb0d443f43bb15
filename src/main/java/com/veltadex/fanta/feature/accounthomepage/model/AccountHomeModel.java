/*
 * Holds everything shown on one account's home page: the account detail, the banner, speech and
 * headline lists, and three orderings (default, latest, hot) each of tenant questions and of
 * activity feeds, with orderBy naming the ordering in use. Gson fills the fields by their
 * serialized names. Later code keeps it current through the setters and the apply and mark
 * methods. setAccountDetail also recomputes the self and zone flags, so those flags follow the
 * detail only when the detail is set through it. The apply and mark methods walk all six question
 * and feed lists, change matching items in place, and return true when any list held a match.
 */
package com.veltadex.fanta.feature.accounthomepage.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.Course;
import com.veltadex.api.content.model.HeadlineItem;
import com.veltadex.api.model2.CourseSummary2;
import com.veltadex.api.course.model.Activity2;
import com.veltadex.api.course.model.Voice;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.model6.QuestionEdit;
import com.veltadex.api.model6.RespondentDetail;
import com.veltadex.api.model6.Tenant;
import com.veltadex.api.model6.VoiceAnswerDetail;
import com.veltadex.api.model4.Speech;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：Account Home Model
 */
public final class AccountHomeModel {

    /**
     * True when the account detail belongs to the signed-in user. setAccountDetail recomputes it,
     * so a value passed to setSelf is overwritten on the next detail update.
     */
    @SerializedName("is_self")
    private boolean self = false;

    /**
     * May be null, before loading or after clear. applyFollowState does nothing while it is null.
     */
    @SerializedName("account_detail")
    private RespondentDetail accountDetail = null;

    /**
     * Derived from the detail by isZoneAccount. Its setter is private, so after deserialization
     * only setAccountDetail and clear change it.
     */
    @SerializedName("has_zone")
    private boolean hasZone = false;

    /**
     * The banner, speech and headline lists start as the shared immutable empty list. Their
     * setters store the caller's own list object, not a copy, or the empty list when the input is
     * null or empty.
     */
    @SerializedName("banner_column_list")
    private List<Course> bannerColumns = Collections.emptyList();

    @SerializedName("banner_course_list")
    private List<CourseSummary2> bannerCourses = Collections.emptyList();

    @SerializedName("speech_simple_list")
    private List<Speech> speechList = Collections.emptyList();

    @SerializedName("headline_lite_list")
    private List<HeadlineItem> headlineList = Collections.emptyList();

    /**
     * "default" is both the starting value and the value that clear restores.
     */
    @SerializedName("order_by")
    private String orderBy = "default";

    /**
     * The six question and feed lists are final ArrayLists owned by this model. Setters copy into
     * them instead of replacing them, so a list returned by a getter also sees later set and add
     * calls.
     */
    @SerializedName("default_tenant_question_list")
    private final List<QuestionEdit> defaultTenantQuestions = new ArrayList<>();

    @SerializedName("latest_tenant_question_list")
    private final List<QuestionEdit> latestTenantQuestions = new ArrayList<>();

    @SerializedName("hot_tenant_question_list")
    private final List<QuestionEdit> hotTenantQuestions = new ArrayList<>();

    @SerializedName("default_activity_feed_list")
    private final List<Activity2> defaultActivityFeeds = new ArrayList<>();

    @SerializedName("latest_activity_feed_list")
    private final List<Activity2> latestActivityFeeds = new ArrayList<>();

    @SerializedName("hot_activity_feed_list")
    private final List<Activity2> hotActivityFeeds = new ArrayList<>();

    public void setSelf(boolean self) {
        this.self = self;
    }

    /**
     * A null detail or a null id gives false. Otherwise the detail's id is compared with the
     * signed-in account.
     */
    private void updateSelfStatus(RespondentDetail respondentDetail) {
        boolean isSelf = false;
        if (respondentDetail != null && respondentDetail.getId() != null) {
            int thisId = respondentDetail.getId();
            isSelf = AccountManager.getInstance().isCurrentUser(thisId);
        }
        setSelf(isSelf);
    }

    public boolean isSelf() {
        return self;
    }

    /**
     * The detail is stored first, then both flags are derived from it. Passing null resets self
     * and hasZone to false.
     */
    public void setAccountDetail(RespondentDetail accountDetail) {
        this.accountDetail = accountDetail;
        updateSelfStatus(accountDetail);
        updateHasZone(accountDetail);
    }

    public RespondentDetail getAccountDetail() {
        return accountDetail;
    }

    /**
     * Three conditions must all hold: the tenant is non-null, its hasZone flag is true (null
     * counts as false), and its privileges contain "zone_page" in any letter case. Example:
     * hasZone true with privileges ["ZONE_PAGE"] gives true, while hasZone null gives false
     * whatever the privileges are.
     */
    public static boolean isZoneAccount(RespondentDetail respondentDetail) {
        if (respondentDetail != null) {
            Tenant tenant = respondentDetail.getTenant();
            if (tenant != null && BooleanUtils.valueOrFalse(tenant.getHasZone())) {
                List<String> privileges = tenant.getPrivileges();
                if (!ListUtils.isEmpty(privileges)) {
                    for (String privilege : privileges) {
                        if ("zone_page".equalsIgnoreCase(privilege)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void updateHasZone(RespondentDetail respondentDetail) {
        setHasZone(isZoneAccount(respondentDetail));
    }

    private void setHasZone(boolean hasZone) {
        this.hasZone = hasZone;
    }

    public boolean isHasZone() {
        return hasZone;
    }

    /**
     * A non-empty list is kept as the same object, so later changes the caller makes to it show up
     * here. Null and empty input both become the immutable empty list.
     */
    public void setBannerColumns(List<Course> bannerColumns) {
        if (!ListUtils.isEmpty(bannerColumns)) {
            this.bannerColumns = bannerColumns;
        } else {
            this.bannerColumns = Collections.emptyList();
        }
    }

    public List<Course> getBannerColumns() {
        return bannerColumns;
    }

    public void setBannerCourses(List<CourseSummary2> bannerCourses) {
        if (!ListUtils.isEmpty(bannerCourses)) {
            this.bannerCourses = bannerCourses;
        } else {
            this.bannerCourses = Collections.emptyList();
        }
    }

    public List<CourseSummary2> getBannerCourses() {
        return bannerCourses;
    }

    public void setSpeechList(List<Speech> speechList) {
        if (!ListUtils.isEmpty(speechList)) {
            this.speechList = speechList;
        } else {
            this.speechList = Collections.emptyList();
        }
    }

    public List<Speech> getSpeechList() {
        return speechList;
    }

    public void setHeadlineList(List<HeadlineItem> headlineList) {
        if (!ListUtils.isEmpty(headlineList)) {
            this.headlineList = headlineList;
        } else {
            this.headlineList = Collections.emptyList();
        }
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getOrderBy() {
        return orderBy;
    }

    /**
     * The list is cleared before copying, so a null argument leaves it empty. Example: three
     * questions followed by set(null) leaves zero.
     */
    public void setDefaultTenantQuestions(List<QuestionEdit> defaultTenantQuestions) {
        this.defaultTenantQuestions.clear();
        if (defaultTenantQuestions != null) {
            this.defaultTenantQuestions.addAll(defaultTenantQuestions);
        }
    }

    /**
     * Appends, for example the next page of results, without checking for duplicates. Returns
     * false only for null. An empty list returns true and changes nothing.
     */
    public boolean addDefaultTenantQuestions(List<QuestionEdit> defaultTenantQuestions) {
        boolean result = false;
        if (defaultTenantQuestions != null) {
            this.defaultTenantQuestions.addAll(defaultTenantQuestions);
            result = true;
        }
        return result;
    }

    public List<QuestionEdit> getDefaultTenantQuestions() {
        return defaultTenantQuestions;
    }

    public void setLatestTenantQuestions(List<QuestionEdit> latestTenantQuestions) {
        this.latestTenantQuestions.clear();
        if (latestTenantQuestions != null) {
            this.latestTenantQuestions.addAll(latestTenantQuestions);
        }
    }

    public boolean addLatestTenantQuestions(List<QuestionEdit> latestTenantQuestions) {
        boolean result = false;
        if (latestTenantQuestions != null) {
            this.latestTenantQuestions.addAll(latestTenantQuestions);
            result = true;
        }
        return result;
    }

    public List<QuestionEdit> getLatestTenantQuestions() {
        return latestTenantQuestions;
    }

    public void setHotTenantQuestions(List<QuestionEdit> hotTenantQuestions) {
        this.hotTenantQuestions.clear();
        if (hotTenantQuestions != null) {
            this.hotTenantQuestions.addAll(hotTenantQuestions);
        }
    }

    public boolean addHotTenantQuestions(List<QuestionEdit> hotTenantQuestions) {
        boolean result = false;
        if (hotTenantQuestions != null) {
            this.hotTenantQuestions.addAll(hotTenantQuestions);
            result = true;
        }
        return result;
    }

    public List<QuestionEdit> getHotTenantQuestions() {
        return hotTenantQuestions;
    }

    public void setDefaultActivityFeeds(List<Activity2> defaultActivityFeeds) {
        this.defaultActivityFeeds.clear();
        if (defaultActivityFeeds != null) {
            this.defaultActivityFeeds.addAll(defaultActivityFeeds);
        }
    }

    public boolean addDefaultActivityFeeds(List<Activity2> defaultActivityFeeds) {
        boolean result = false;
        if (defaultActivityFeeds != null) {
            this.defaultActivityFeeds.addAll(defaultActivityFeeds);
            result = true;
        }
        return result;
    }

    public List<Activity2> getDefaultActivityFeeds() {
        return defaultActivityFeeds;
    }

    public void setLatestActivityFeeds(List<Activity2> latestActivityFeeds) {
        this.latestActivityFeeds.clear();
        if (latestActivityFeeds != null) {
            this.latestActivityFeeds.addAll(latestActivityFeeds);
        }
    }

    public boolean addLatestActivityFeeds(List<Activity2> latestActivityFeeds) {
        boolean result = false;
        if (latestActivityFeeds != null) {
            this.latestActivityFeeds.addAll(latestActivityFeeds);
            result = true;
        }
        return result;
    }

    public List<Activity2> getLatestActivityFeeds() {
        return latestActivityFeeds;
    }

    public void setHotActivityFeeds(List<Activity2> hotActivityFeeds) {
        this.hotActivityFeeds.clear();
        if (hotActivityFeeds != null) {
            this.hotActivityFeeds.addAll(hotActivityFeeds);
        }
    }

    public boolean addHotActivityFeeds(List<Activity2> hotActivityFeeds) {
        boolean result = false;
        if (hotActivityFeeds != null) {
            this.hotActivityFeeds.addAll(hotActivityFeeds);
            result = true;
        }
        return result;
    }

    public List<Activity2> getHotActivityFeeds() {
        return hotActivityFeeds;
    }

    /**
     * Acts only when the event's topic id equals the account id; a null account id counts as 0. It
     * flips the followed flag and moves the follower count by one, and does nothing if the state
     * already matches. Example: 10 followers and a follow event gives 11; an unfollow at 0 flips
     * the flag and leaves the count at 0.
     */
    public boolean applyFollowState(FollowChangedEvent event) {
        boolean result = false;
        if (event != null && accountDetail != null && event.getTopicId() == IntUtils.valueOrZero(accountDetail.getId())) {
            boolean oldFollowed = BooleanUtils.valueOrFalse(accountDetail.getIsFollowed());
            if (event.isFollowed() != oldFollowed) {
                accountDetail.setIsFollowed(event.isFollowed());
                if (event.isFollowed()) {
                    accountDetail.setFollowersCount(IntUtils.valueOrZero(accountDetail.getFollowersCount()) + 1);
                } else {
                    if (IntUtils.valueOrZero(accountDetail.getFollowersCount()) > 0) {
                        accountDetail.setFollowersCount(IntUtils.valueOrZero(accountDetail.getFollowersCount()) - 1);
                    }
                }
                result = true;
            }
        }
        return result;
    }

    // 用问题详情更新各列表中对应条目的状态
    public boolean applyFeedUpdate(QuestionDetail questionDetail) {
        // All six lists are checked without stopping at the first hit, because one question can
        // appear in several orderings and each copy must be updated.
        if (questionDetail == null) {
            return false;
        }

        boolean result = false;

        if (updateTenantQuestion(defaultTenantQuestions, questionDetail)) {
            result = true;
        }

        if (updateTenantQuestion(latestTenantQuestions, questionDetail)) {
            result = true;
        }

        if (updateTenantQuestion(hotTenantQuestions, questionDetail)) {
            result = true;
        }

        if (updateActivityFeed(defaultActivityFeeds, questionDetail)) {
            result = true;
        }

        if (updateActivityFeed(latestActivityFeeds, questionDetail)) {
            result = true;
        }

        if (updateActivityFeed(hotActivityFeeds, questionDetail)) {
            result = true;
        }

        return result;
    }

    /**
     * Matches on a non-null id equal to the detail's id. The six answer and state fields are
     * copied over, and the loop stops at the first match, so a duplicate later in the same list
     * stays unchanged.
     */
    private boolean updateTenantQuestion(@NonNull List<QuestionEdit> tenantQuestions, @NonNull QuestionDetail questionDetail) {
        boolean result = false;
        for (QuestionEdit tenantQuestion : tenantQuestions) {
            if (tenantQuestion != null
                    && tenantQuestion.getId() != null
                    && tenantQuestion.getId().equals(questionDetail.getId())) {
                result = true;
                tenantQuestion.setType(questionDetail.getType());
                tenantQuestion.setIsFree(questionDetail.getIsFree());
                tenantQuestion.setFreeType(questionDetail.getFreeType());
                tenantQuestion.setAnswer(questionDetail.getAnswer());
                tenantQuestion.setRemainingSeconds(questionDetail.getRemainingSeconds());
                tenantQuestion.setListeningsCount(questionDetail.getListeningsCount());
                break;
            }
        }
        return result;
    }

    /**
     * Works like updateTenantQuestion, but the feed's answer has a different type (Voice). So the
     * detail's answer is converted by a Gson JSON round trip that keeps only the fields whose JSON
     * names Voice also has.
     */
    private boolean updateActivityFeed(@NonNull List<Activity2> activityFeeds, @NonNull QuestionDetail questionDetail) {
        boolean result = false;
        for (Activity2 activityFeed : activityFeeds) {
            if (activityFeed != null
                    && activityFeed.getId() != null
                    && activityFeed.getId().equals(questionDetail.getId())) {
                result = true;
                activityFeed.setType(questionDetail.getType());
                activityFeed.setFree(questionDetail.getIsFree());
                activityFeed.setFreeType(questionDetail.getFreeType());
                activityFeed.setRemainingSeconds(questionDetail.getRemainingSeconds());
                activityFeed.setListeningsCount(questionDetail.getListeningsCount());
                // If the conversion throws, the field updates made above remain and the feed keeps
                // its previous answer. A null answer serializes to JSON null and so sets the
                // feed's answer to null.
                try {
                    // 通过 JSON 把问题的回答转换成动态的语音模型
                    Gson gson = new Gson();
                    String jsonAnswerDetail = gson.toJson(questionDetail.getAnswer());
                    Voice voice = gson.fromJson(jsonAnswerDetail, Voice.class);
                    activityFeed.setAnswer(voice);
                } catch (Exception e) {
                    // skip
                }
                break;
            }
        }
        return result;
    }

    // 标记为已点赞
    public boolean markQuestionLiked(String questionId) {
        boolean result = false;

        // A null or empty id returns false without touching any list.
        if (!TextUtils.isEmpty(questionId)) {

            if (markTenantQuestionLiked(defaultTenantQuestions, questionId)) {
                result = true;
            }

            if (markTenantQuestionLiked(latestTenantQuestions, questionId)) {
                result = true;
            }

            if (markTenantQuestionLiked(hotTenantQuestions, questionId)) {
                result = true;
            }

            if (markActivityFeedLiked(defaultActivityFeeds, questionId)) {
                result = true;
            }

            if (markActivityFeedLiked(latestActivityFeeds, questionId)) {
                result = true;
            }

            if (markActivityFeedLiked(hotActivityFeeds, questionId)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns true when a matching question is found, even if it was already liked and
     * likeTenantQuestion changes nothing.
     */
    private boolean markTenantQuestionLiked(@NonNull List<QuestionEdit> tenantQuestions, @NonNull String questionId) {
        boolean result = false;
        for (QuestionEdit tenantQuestion : tenantQuestions) {
            if (tenantQuestion != null && questionId.equals(tenantQuestion.getId())) {
                result = true;
                likeTenantQuestion(tenantQuestion);
                break;
            }
        }
        return result;
    }

    /**
     * Example: liked is null and likings count is 4; the answer becomes liked with a count of 5,
     * and a second call leaves it at 5. A question with no answer is left unchanged.
     */
    private void likeTenantQuestion(@NonNull QuestionEdit tenantQuestion) {
        VoiceAnswerDetail answerDetail = tenantQuestion.getAnswer();
        if (answerDetail != null && !BooleanUtils.valueOrFalse(answerDetail.getLiked())) {
            answerDetail.setLiked(true);
            answerDetail.setLikingsCount(IntUtils.valueOrZero(answerDetail.getLikingsCount()) + 1);
        }
    }

    /**
     * Only feed items whose target type is "question" can match. An item of another type with the
     * same id is skipped.
     */
    private boolean markActivityFeedLiked(@NonNull List<Activity2> activityFeeds, @NonNull String questionId) {
        boolean result = false;
        for (Activity2 activityFeed : activityFeeds) {
            if (activityFeed != null
                    && "question".equals(activityFeed.getTargetType())
                    && questionId.equals(activityFeed.getId())) {
                result = true;
                likeActivityFeed(activityFeed);
                break;
            }
        }
        return result;
    }

    private void likeActivityFeed(@NonNull Activity2 activityFeed) {
        Voice answer = activityFeed.getAnswer();
        if (answer != null && !BooleanUtils.valueOrFalse(answer.getLiked())) {
            answer.setLiked(true);
            answer.setLikingsCount(IntUtils.valueOrZero(answer.getLikingsCount()) + 1);
        }
    }

    /**
     * Public and takes the list from the caller, so it can run on any feed list. A match needs
     * target type "recourse_reply", an id equal to replyId and an answer id equal to answerId. An
     * item whose answer id differs does not stop the search.
     */
    public boolean markReplyLiked(@NonNull List<Activity2> activityFeeds, @NonNull String replyId, @NonNull String answerId) {
        boolean result = false;
        for (Activity2 activityFeed : activityFeeds) {
            if (activityFeed != null
                    && "recourse_reply".equals(activityFeed.getTargetType())
                    && replyId.equals(activityFeed.getId())) {
                Voice answer = activityFeed.getAnswer();
                if (answer != null && answerId.equals(answer.getId())) {
                    result = true;
                    likeActivityFeed(activityFeed);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * setAccountDetail(null) already resets both flags. Afterwards the banner, speech and headline
     * fields are null, so their getters return null until a setter runs again.
     */
    public void clear() {
        setSelf(false);
        setAccountDetail(null);
        setHasZone(false);
        // Clearing before nulling also empties any list that came in through a setter, because
        // that object is shared with the caller.
        if (bannerColumns != null) {
            bannerColumns.clear();
            bannerColumns = null;
        }
        if (bannerCourses != null) {
            bannerCourses.clear();
            bannerCourses = null;
        }
        if (speechList != null) {
            speechList.clear();
            speechList = null;
        }
        if (headlineList != null) {
            headlineList.clear();
            headlineList = null;
        }
        setOrderBy("default");
        if (defaultTenantQuestions != null) {
            defaultTenantQuestions.clear();
        }
        if (latestTenantQuestions != null) {
            latestTenantQuestions.clear();
        }
        if (hotTenantQuestions != null) {
            hotTenantQuestions.clear();
        }
        if (defaultActivityFeeds != null) {
            defaultActivityFeeds.clear();
        }
        if (latestActivityFeeds != null) {
            latestActivityFeeds.clear();
        }
        if (hotActivityFeeds != null) {
            hotActivityFeeds.clear();
        }
    }
}
