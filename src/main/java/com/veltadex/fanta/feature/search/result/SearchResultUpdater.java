/*
 * Provides in-place updates of a ListingGroups after bus events. Each apply method takes one group
 * (accounts, speeches, subs, courses or questions), skips null items and payloads, and changes
 * only the first entry whose id matches a value taken from the event. It returns true when such an
 * entry was changed, and false when groups is null, the group is empty, or nothing matches.
 */
package com.veltadex.fanta.feature.search.result;

import android.text.TextUtils;

import com.veltadex.api.model7.Album;
import com.veltadex.api.model7.Course;
import com.veltadex.api.model7.CourseItem;
import com.veltadex.api.model7.FeedItem;
import com.veltadex.api.model7.ListingGroups;
import com.veltadex.api.model7.ProfileSummary;
import com.veltadex.api.model7.VoiceRecord;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;
import com.veltadex.fanta.feature.pay.model.event.Nonce;
import com.veltadex.fanta.feature.pay.model.event.Signature;
import com.veltadex.fanta.feature.questiondetail.model.AnswerData;
import com.veltadex.fanta.feature.speech.payload.ShareEvent;

import java.util.List;

public abstract class SearchResultUpdater implements SearchEventListener {

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    SearchResultUpdater() {
    }

    // 更新对应账号的关注数
    boolean applyVote(ListingGroups groups, FollowChangedEvent event) {

        // Example: an account with 5 followers becomes 6 on a follow event and 4 on an unfollow.
        // The stored count goes through IntUtils.valueOrZero first, and the result is clamped so
        // it never goes below 0.
        if (groups == null) {
            return false;
        }

        List<FeedItem> list = groups.getAccounts();

        if (ListUtils.isEmpty(list)) {
            return false;
        }

        for (FeedItem item : list) {

            if (item == null) {
                continue;
            }

            ProfileSummary account = item.getAccount();

            if (account == null) {
                continue;
            }

            // Ids are compared with != here, unlike the TextUtils.equals string checks in the
            // other methods.
            if (account.getId() != event.getTopicId()) {
                continue;
            }

            int count = IntUtils.valueOrZero(account.getFollowersCount());

            if (event.isFollowed()) {
                ++count;
            } else {
                --count;
            }

            if (count < 0) {
                count = 0;
            }

            account.setFollowersCount(count);

            return true;

        }

        return false;

    }

    // 对应 speech 的参与人数加一
    boolean applySpeechCount(ListingGroups groups, ShareEvent event) {

        // Matches the speech id against the event's getTitle. TextUtils.equals treats two nulls as
        // equal, so a speech with a null id matches an event with a null title.
        if (groups == null) {
            return false;
        }

        List<FeedItem> list = groups.getSpeeches();

        if (ListUtils.isEmpty(list)) {
            return false;
        }

        for (FeedItem item : list) {

            if (item == null) {
                continue;
            }

            CourseItem speech = item.getSpeech();

            if (speech == null) {
                continue;
            }

            if (!TextUtils.equals(speech.getId(), event.getTitle())) {
                continue;
            }

            // Adds exactly one participant for each matching event, with no deduplication.
            speech.setParticipantsCount(IntUtils.valueOrZero(speech.getParticipantsCount()) + 1);

            return true;

        }

        return false;

    }

    // 把对应的 sub 标记为已订阅
    boolean applyItemUnlock(ListingGroups groups, Signature signature) {

        // Matches the sub id against signature.getSign(); an already-subscribed sub still counts
        // as a match and returns true.
        if (groups == null) {
            return false;
        }

        List<FeedItem> list = groups.getSubs();

        if (ListUtils.isEmpty(list)) {
            return false;
        }

        for (FeedItem item : list) {

            if (item == null) {
                continue;
            }

            Album sub = item.getSub();

            if (sub == null) {
                continue;
            }

            if (!TextUtils.equals(sub.getId(), signature.getSign())) {
                continue;
            }

            sub.setSubscribed(true);

            return true;

        }

        return false;

    }


    // 把对应的课程标记为已订阅
    boolean applyOrder(ListingGroups groups, Nonce nonce) {

        // Matches the course id against nonce.getNonce() and sets that course as subscribed.
        if (groups == null) {
            return false;
        }

        List<FeedItem> list = groups.getCourses();

        if (ListUtils.isEmpty(list)) {
            return false;
        }

        for (FeedItem item : list) {

            if (item == null) {
                continue;
            }

            Course course = item.getCourse();

            if (course == null) {
                continue;
            }

            if (!TextUtils.equals(course.getId(), nonce.getNonce())) {
                continue;
            }

            course.setSubscribed(true);

            return true;

        }

        return false;

    }

    // 对应问题的点赞数加一
    boolean applyAnswerCount(ListingGroups groups, AnswerData answer) {

        // Matches the question id against answer.getContent() and raises its likings count by one.
        if (groups == null) {
            return false;
        }

        List<FeedItem> list = groups.getQuestions();

        if (ListUtils.isEmpty(list)) {
            return false;
        }

        for (FeedItem item : list) {

            if (item == null) {
                continue;
            }

            VoiceRecord question = item.getQuestion();

            if (question == null) {
                continue;
            }

            if (!TextUtils.equals(question.getId(), answer.getContent())) {
                continue;
            }

            question.setLikingsCount(IntUtils.valueOrZero(question.getLikingsCount()) + 1);

            return true;

        }

        return false;

    }

}
