/*
 * Holds one speech's detail response as parsed by Gson. The inherited DataList items are Quiz
 * groups of Question entries. Alongside them sit the discussion threads, related speeches and
 * albums, purchase counts, coupon state and download statistics. Every group query walks the
 * groups in order and each group's questions in order, so lookups by id and by flat position see
 * all questions as one joined sequence. Thread edits (addPost, votePost, addReply,
 * updatePostState) change ReplyThread objects in postList in place and keep postTotalCount and the
 * speech's reply count in step. totalDuration is recomputed only in updateGroups.
 */
package com.veltadex.fanta.feature.speech.view.album;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model4.PostUpdate;
import com.veltadex.api.model4.Question;
import com.veltadex.api.model4.Quiz;
import com.veltadex.api.model4.Reply;
import com.veltadex.api.model4.ReplyThread;
import com.veltadex.api.model4.Message2;
import com.veltadex.api.model4.Speech;
import com.veltadex.api.model4.SpeechAlbum;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.model4.SpeechVoice;
import com.veltadex.api.model4.User;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.download.model.DownloadStats;
import com.veltadex.fanta.feature.download.support.DownloadStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 小讲详情的数据类，包含小讲信息、讨论帖和下载信息
 */
public final class SpeechAlbumDetail extends DataList<Quiz> {

    /**
     * Source of the id, price, access flags and respondent used by many methods below; those
     * methods return null, 0 or false while it is null.
     */
    @SerializedName("speech_detail")
    private SpeechDetail speechDetail;

    /**
     * Discussion threads, with the sticky run at the front; addPost creates the list if it is null
     * and inserts new threads right after that run.
     */
    @SerializedName("post_with_replies_list")
    private List<ReplyThread> postList;

    @SerializedName("speech_simple_list")
    private List<Speech> speechList;

    @SerializedName("album_with_respondents_list")
    private List<SpeechAlbum> respondentList;

    @SerializedName("share_key")
    private String shareKey;

    @SerializedName("gift_count")
    private int giftCount;

    @SerializedName("received_count")
    private int receivedCount;

    @SerializedName("free_received_count")
    private int freeReceivedCount;

    @SerializedName("total_duration")
    private int totalDuration;

    @SerializedName("user_coupon")
    private UserCoupon userCoupon;

    @SerializedName("have_receivable_coupon")
    private boolean haveReceivableCoupon;

    /**
     * Starts as "default"; addPost inserts nothing while any other filter value is set.
     */
    @SerializedName("post_filter")
    private String postFilter = "default";

    /**
     * Incremented by addPost once for each thread it inserts.
     */
    @SerializedName("speech_post_total_count")
    private int postTotalCount;

    @SerializedName("auto_play")
    private boolean autoPlay;

    /**
     * Supplies both the overall count, read as a status code, and the per-post status map;
     * wherever it is absent the download getters return 256.
     */
    @SerializedName("speech_download_info")
    private DownloadStats downloadInfo;

    public SpeechDetail getSpeechDetail() {
        return speechDetail;
    }

    public String getSpeechId() {
        return speechDetail == null ? null : speechDetail.getId();
    }

    public void setSpeechDetail(SpeechDetail speechDetail) {
        this.speechDetail = speechDetail;
    }

    public List<ReplyThread> getPostList() {
        return postList;
    }

    public void setPostList(List<ReplyThread> postList) {
        this.postList = postList;
    }

    public List<Speech> getSpeechList() {
        return speechList;
    }

    public void setSpeechList(List<Speech> speechList) {
        this.speechList = speechList;
    }

    public List<SpeechAlbum> getRespondentList() {
        return respondentList;
    }

    public void setRespondentList(List<SpeechAlbum> respondentList) {
        this.respondentList = respondentList;
    }

    public String getShareKey() {
        return shareKey;
    }

    public void setShareKey(String shareKey) {
        this.shareKey = shareKey;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getReceivedCount() {
        return receivedCount;
    }

    public void setReceivedCount(int receivedCount) {
        this.receivedCount = receivedCount;
    }

    public int getFreeReceivedCount() {
        return freeReceivedCount;
    }

    public void setFreeReceivedCount(int freeReceivedCount) {
        this.freeReceivedCount = freeReceivedCount;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public UserCoupon getUserCoupon() {
        return userCoupon;
    }

    public void setUserCoupon(UserCoupon userCoupon) {
        this.userCoupon = userCoupon;
    }

    public boolean getHaveReceivableCoupon() {
        return haveReceivableCoupon;
    }

    public void setHaveReceivableCoupon(boolean haveReceivableCoupon) {
        this.haveReceivableCoupon = haveReceivableCoupon;
    }

    public int getPostTotalCount() {
        return postTotalCount;
    }

    public void setPostTotalCount(int postTotalCount) {
        this.postTotalCount = postTotalCount;
    }

    public String getPostFilter() {
        return postFilter;
    }

    public void setPostFilter(String postFilter) {
        this.postFilter = postFilter;
    }

    /**
     * Returns the stats' count as the overall code, or 256 without stats; getDownloadState passes
     * this value to DownloadStatusCodes.isErrorCode.
     */
    public int getDownloadStatusCode() {
        return downloadInfo == null ? 256 : downloadInfo.getCount();
    }

    public synchronized void setDownloadInfo(DownloadStats downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    /**
     * A missing detail or a null price both give 0, so a speech without detail counts as free.
     */
    public boolean isFree() {
        return getPriceValue() <= 0;
    }

    public int getPriceValue() {
        return speechDetail == null ? 0 : IntUtils.valueOrZero(speechDetail.getPrice());
    }

    /**
     * True only when the novice price is positive; getFirstPlayableId then treats every non-null
     * question as playable.
     */
    public boolean hasPromotion() {
        return speechDetail != null && IntUtils.valueOrZero(speechDetail.getNovicePrice()) > 0;
    }

    /**
     * Combines two nullable flags: a null flag is ignored, both null gives false, otherwise the
     * result is participant OR respondent, e.g. participant null and respondent true gives true.
     */
    public boolean isAvailable() {
        if (speechDetail == null) {
            return false;
        }

        if (speechDetail.isParticipant() == null) {
            if (speechDetail.isRespondent() == null) {
                return false;
            } else {
                return speechDetail.isRespondent();
            }
        } else {
            if (speechDetail.isRespondent() == null) {
                return speechDetail.isParticipant();
            } else {
                return speechDetail.isParticipant() || speechDetail.isRespondent();
            }
        }
    }

    /**
     * With full access any non-empty id is playable, even one not in the groups; otherwise the
     * question must be found and have its free flag set to true.
     */
    public boolean isPlayable(String postId) {
        if (TextUtils.isEmpty(postId)) {
            return false;
        }

        if (isAvailable()) {
            return true;
        }

        Question post = findPostById(postId);
        return post != null && BooleanUtils.valueOrFalse(post.getFree());
    }

    /**
     * Returns the first question id that passes the check at the loop's core, or null when no
     * question qualifies.
     */
    @Nullable
    public String getFirstPlayableId() {
        List<Quiz> groupList = getItems();

        if (ListUtils.isEmpty(groupList)) {
            return null;
        }

        for (Quiz group : groupList) {
            List<Question> postList = group.getQuestions();
            if (ListUtils.isEmpty(postList)) {
                continue;
            }

            for (Question post : postList) {
                if (post == null ) {
                    continue;
                }

                // hasPromotion does not depend on the question, so during a promotion the very
                // first non-null question wins; otherwise the first one with a true free flag
                // wins.
                if (hasPromotion() || BooleanUtils.valueOrFalse(post.getFree())) {
                    return post.getId();
                }
            }
        }

        return null;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * True once any question in any group has a free flag of true; a null flag counts as false.
     */
    public boolean hasPreviewItem() {
        List<Quiz> groupList = getItems();

        if (ListUtils.isEmpty(groupList)) {
            return false;
        }

        for (Quiz group : groupList) {
            List<Question> postList = group.getQuestions();
            if (ListUtils.isEmpty(postList)) {
                continue;
            }
            for (Question post : postList) {
                if (BooleanUtils.valueOrFalse(post.getFree())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the respondent id from the detail, or null without detail; addReply compares each
     * reply's sender id against this value.
     */
    public Integer getSpeechLimit() {
        return speechDetail == null ? null : speechDetail.getRespondentId();
    }

    /**
     * Returns the respondent user from the detail, or null without detail.
     */
    public User getSpeechPriceInfo() {
        return speechDetail == null ? null : speechDetail.getRespondent();
    }

    /**
     * Maps a flat position across all groups to a question id, treating groups with empty lists as
     * size zero; null when there are no questions at all.
     */
    public String getPostIdAt(int position) {
        List<Quiz> groupList = getItems();

        if (ListUtils.isEmpty(groupList)) {
            return null;
        }

        int total = 0;
        for (Quiz group : groupList) {
            List<Question> postList = group.getQuestions();
            if (!ListUtils.isEmpty(postList)) {
                total += postList.size();
            }
        }

        if (total > 0) {
            // A position past the last index falls back to the first question, e.g. position 7
            // with 5 questions reads index 0.
            if (position > total - 1) {
                position = 0;
            }

            int height = 0;
            for (Quiz group : groupList) {
                List<Question> postList = group.getQuestions();
                if (ListUtils.isEmpty(postList)) {
                    continue;
                }

                // lowData is the flat index of this group's first question, e.g. with group sizes
                // 2 and 3, position 3 falls in the second group, where lowData is 2 and height is
                // 5, giving local index 1.
                int lowData = height;
                height = lowData + postList.size();
                if (position < height) {
                    return postList.get(position - lowData).getId();
                }
            }
        }

        return null;
    }

    /**
     * Linear scan of every question in every group; the first id match wins, so a later question
     * with the same id is never returned.
     */
    private Question findPostById(String postId) {
        if (TextUtils.isEmpty(postId)) {
            return null;
        }

        List<Quiz> groupList = getItems();

        if (ListUtils.isEmpty(groupList)) {
            return null;
        }

        for (Quiz group : groupList) {
            List<Question> postList = group.getQuestions();
            if (ListUtils.isEmpty(postList)) {
                continue;
            }
            for (Question post : postList) {
                if (postId.equals(post.getId())) {
                    return post;
                }
            }
        }

        return null;
    }

    /**
     * Sets done on the matching question's answer voice; returns false when no question or no
     * answer is found.
     */
    public boolean markPostLiked(String postId) {
        Question post = findPostById(postId);

        if (post != null) {
            SpeechVoice anserSpeechVoice = post.getAnswer();
            if (anserSpeechVoice != null) {
                anserSpeechVoice.setDone(true);
                return true;
            }
        }

        return false;
    }

    public boolean isPostListEmpty() {
        return ListUtils.isEmpty(getItems());
    }

    /**
     * Replaces the groups, then recomputes totalDuration from scratch as the sum of every answer's
     * voice duration; questions without an answer add nothing.
     */
    public void updateGroups(List<Quiz> groupList) {
        setItems(groupList);

        // Reset before the early return so that an empty group list leaves a duration of 0.
        totalDuration = 0;
        if (ListUtils.isEmpty(getItems())) {
            return;
        }
        for (Quiz group : getItems()) {
            if (ListUtils.isEmpty(group.getQuestions())) {
                continue;
            }
            for (Question post : group.getQuestions()) {
                if (post.getAnswer() != null) {
                    totalDuration += post.getAnswer().getVoiceDuration();
                }
            }
        }
    }

    /**
     * Turns a Reply into a ReplyThread with a Gson round trip, which carries over only the fields
     * whose JSON names match. It then inserts the new thread right after the leading sticky
     * threads and increments postTotalCount.
     */
    public boolean addPost(Reply post) {
        if (!"default".equals(postFilter)) {
            return false;
        }

        if (post == null) {
            return false;
        }

        ReplyThread threadPost = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(post);
            threadPost = gson.fromJson(json, ReplyThread.class);
        } catch (JsonSyntaxException e) {
            // 转换失败时 threadPost 仍为 null
        }

        if (threadPost == null) {
            return false;
        }

        // Counted before postList may be created; for a null or empty list it is 0, so the first
        // thread goes to index 0.
        int pinnedCount = getPinnedCount();

        if (postList == null) {
            postList = new ArrayList<>();
        }

        // The insert index is the length of the leading sticky run, e.g. two sticky threads
        // followed by others puts the new thread at index 2, ahead of every non-sticky thread.
        postList.add(pinnedCount, threadPost);

        postTotalCount++;

        return true;
    }

    /**
     * Counts only the sticky threads at the start of the list and stops at the first non-sticky
     * one, so sticky threads further down are not counted.
     */
    private int getPinnedCount() {
        int pinnedCount = 0;

        if (ListUtils.isEmpty(postList)) {
            return pinnedCount;
        }

        for (ReplyThread post : postList) {
            if (BooleanUtils.valueOrFalse(post.getSticky())) {
                pinnedCount++;
            } else {
                return pinnedCount;
            }
        }

        return pinnedCount;
    }

    /**
     * Applies the status to a thread with this id; any status other than "support" or "oppose"
     * changes nothing and returns false.
     */
    public boolean votePost(String postId, String status) {
        if (TextUtils.isEmpty(postId)) {
            return false;
        }

        if (ListUtils.isEmpty(postList)) {
            return false;
        }

        for (ReplyThread post : postList) {
            if (postId.equals(post.getId())) {
                if ("support".equals(status)) {
                    return supportPost(post);
                } else if ("oppose".equals(status)) {
                    return opposePost(post);
                }
            }
        }

        return false;
    }

    /**
     * Marks the thread supported and adds one to its support count, taking a null count as 0.
     */
    private boolean supportPost(ReplyThread post) {
        if (post == null) {
            return false;
        }

        post.setSupported(true);

        int count = IntUtils.valueOrZero(post.getSupportCount());
        post.setSupportCount(++count);

        return true;
    }

    /**
     * Clears supported and lowers the count by one without going below zero, e.g. a count of 0
     * stays 0.
     */
    private boolean opposePost(ReplyThread post) {
        if (post == null) {
            return false;
        }

        post.setSupported(false);

        int count = IntUtils.valueOrZero(post.getSupportCount());
        if (count > 0) {
            count--;
        }
        post.setSupportCount(count);

        return true;
    }

    /**
     * Adds the reply to the first thread with this id and stores the list back through setReplies,
     * so a thread without a reply list gets a new one.
     */
    public boolean addReply(String postId, Message2 reply) {
        if (TextUtils.isEmpty(postId)) {
            return false;
        }

        if (reply == null) {
            return false;
        }

        if (ListUtils.isEmpty(postList)) {
            return false;
        }

        for (ReplyThread post : postList) {
            if (postId.equals(post.getId())) {
                List<Message2> replyList = post.getReplies();
                if (replyList == null) {
                    replyList = new ArrayList<>();
                }

                // Voice replies go to the front and flag the thread as voice-replied by the
                // respondent; other forms are appended at the end.
                if ("voice".equals(reply.getForm())) {
                    post.setVrepliedByRespondent(true);
                    replyList.add(0, reply);
                } else {
                    replyList.add(reply);
                }
                post.setReplies(replyList);

                // Only a reply from the speech's respondent raises the detail's reply count;
                // without detail getSpeechLimit is null, so equals fails and speechDetail is never
                // touched.
                if (reply.getSenderId() != null
                        && reply.getSenderId().equals(getSpeechLimit())) {
                    int repliesCount = IntUtils.valueOrZero(speechDetail.getRepliesCount()) + 1;
                    speechDetail.setRepliesCount(repliesCount);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Copies only the non-null sticky and selected flags onto the first thread with this id;
     * returns true only if at least one flag was copied.
     */
    public boolean updatePostState(String postId, PostUpdate update) {
        if (TextUtils.isEmpty(postId)) {
            return false;
        }

        if (update == null) {
            return false;
        }

        if (ListUtils.isEmpty(postList)) {
            return false;
        }

        boolean updated = false;
        for (ReplyThread post : postList) {
            if (postId.equals(post.getId())) {
                if (update.isSticky() != null) {
                    // Changing sticky does not move the thread, so getPinnedCount still counts by
                    // the list's current order.
                    post.setSticky(update.isSticky());
                    updated = true;
                }

                if (update.isSelected() != null) {
                    post.setSelected(update.isSelected());
                    updated = true;
                }

                return updated;
            }
        }

        return false;
    }

    /**
     * Looks up this post's status in the stats map. A status of 100 returns 1024. Any other
     * positive status returns 772 only while the overall code is an error code. Everything else,
     * including an empty id, no map or no entry, returns 256.
     */
    public int getDownloadState(String postId) {
        if (TextUtils.isEmpty(postId)) {
            return 256;
        }

        HashMap<String, Integer> statusMap = downloadInfo == null ? null :
                downloadInfo.getCountsByKey();

        if (statusMap == null) {
            return 256;
        }

        Integer status = statusMap.get(postId);
        if (status == null) {
            return 256;
        }

        boolean noSpace = DownloadStatusCodes.isErrorCode(getDownloadStatusCode());

        if (status == 100) {
            return 1024;
        } else if (noSpace && status > 0) {
            return 772;
        } else {
            return 256;
        }
    }

    /** True when a post (an audio) with this id is in the groups. */
    public boolean containsAudio(String postId) {
        return !TextUtils.isEmpty(postId) && findPostById(postId) != null;
    }
}
