/*
 * Tracks one-time prompt hands on a column page with per-course Boolean flags in SharedPrefs. Each
 * key is a fixed prefix plus the course id, and each flag defaults to true until it is dismissed.
 * Each shouldShow method returns false for a null course, for a course whose type is "course", or
 * when its flag is already false; otherwise it requires settings with a non-empty prompt text.
 * Dismiss methods write false to the flag, and dismissSelectedPost and dismissAllQuestion also
 * post a RemovePromptHandEvent on RxBus.
 */
package com.veltadex.fanta.feature.column.controller.util;

import android.text.TextUtils;

import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.ColumnSettings;
import com.veltadex.fanta.feature.column.model.event.RemovePromptHandEvent;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;

public final class PromptHandHelper {

    /**
     * Beyond the common checks, this shows only for the post named in the settings. With a
     * settings post id of p1, passing p1 gives true and any other id gives false; a null postId
     * returns false before any prefs read.
     */
    public static boolean shouldShowSelectedPost(Course course, String postId) {
        if (course == null) {
            return false;
        }
        if (postId == null) {
            return false;
        }
        if ("course".equals(course.getType())) {
            return false;
        }
        if (!SharedPrefs.getInstance().getBoolean("column_prompt_post" + course.getId(), true)) {
            return false;
        }
        ColumnSettings setting = course.getSettings();
        if (setting == null) {
            return false;
        }
        String settingsPostId = setting.getPostId();
        if (TextUtils.isEmpty(settingsPostId)) {
            return false;
        }
        if (TextUtils.isEmpty(setting.getPostPrompt())) {
            return false;
        }
        return settingsPostId.equals(postId);
    }

    /**
     * Returns without writing for a null course or postId. Otherwise the flag is cleared before
     * the event is posted, so a listener that re-checks shouldShowSelectedPost already sees false.
     */
    public static void dismissSelectedPost(Course course, String postId) {
        if (course == null) {
            return;
        }
        if (postId == null) {
            return;
        }
        SharedPrefs.getInstance().putBoolean("column_prompt_post" + course.getId(), false);
        RxBus.post(new RemovePromptHandEvent(course.getId(), RemovePromptHandEvent.TYPE.SELECTED_POST));
    }

    /**
     * Reads the article prompt text, the same text shouldShowArticle uses, but under its own flag.
     * Dismissing one of the two therefore leaves the other showing.
     */
    public static boolean shouldShowPresenterFeed(Course course) {
        if (course == null) {
            return false;
        }
        if ("course".equals(course.getType())) {
            return false;
        }
        if (!SharedPrefs.getInstance().getBoolean("column_prompt_presenter_feed" + course.getId(), true)) {
            return false;
        }
        ColumnSettings setting = course.getSettings();
        if (setting == null) {
            return false;
        }
        return !TextUtils.isEmpty(setting.getArticlePrompt());
    }

    /**
     * Takes a course id rather than a course. A null or empty id writes nothing, and no event is
     * posted.
     */
    public static void dismissPresenterFeed(String id) {
        if (!TextUtils.isEmpty(id)) {
            SharedPrefs.getInstance().putBoolean("column_prompt_presenter_feed" + id, false);
        }
    }

    public static boolean shouldShowCommunityFeed(Course course) {
        if (course == null) {
            return false;
        }
        if ("course".equals(course.getType())) {
            return false;
        }
        if (!SharedPrefs.getInstance().getBoolean("column_prompt_community_feed" + course.getId(), true)) {
            return false;
        }
        ColumnSettings setting = course.getSettings();
        if (setting == null) {
            return false;
        }
        return !TextUtils.isEmpty(setting.getCommunityPrompt());
    }

    public static void dismissCommunityFeed(String id) {
        if (!TextUtils.isEmpty(id)) {
            SharedPrefs.getInstance().putBoolean("column_prompt_community_feed" + id, false);
        }
    }

    public static boolean shouldShowAllQuestion(Course course) {
        if (course == null) {
            return false;
        }
        if ("course".equals(course.getType())) {
            return false;
        }
        if (!SharedPrefs.getInstance().getBoolean("column_prompt_question_all" + course.getId(), true)) {
            return false;
        }
        ColumnSettings setting = course.getSettings();
        if (setting == null) {
            return false;
        }
        return !TextUtils.isEmpty(setting.getQuestionPrompt());
    }

    /**
     * Shows the question prompt only as a follow-up: the community feed and selected-post flags
     * must both already be false while the question flag is still true. For example, after
     * dismissCommunityFeed and dismissSelectedPost for the same id, this returns true if a
     * question prompt text exists.
     */
    public static boolean shouldShowQuestionOnly(Course course) {
        if (course == null) {
            return false;
        }
        if ("course".equals(course.getType())) {
            return false;
        }
        if (SharedPrefs.getInstance().getBoolean("column_prompt_community_feed" + course.getId(), true)) {
            return false;
        }
        if (SharedPrefs.getInstance().getBoolean("column_prompt_post" + course.getId(), true)) {
            return false;
        }
        if (!SharedPrefs.getInstance().getBoolean("column_prompt_question_all" + course.getId(), true)) {
            return false;
        }
        ColumnSettings setting = course.getSettings();
        if (setting == null) {
            return false;
        }
        return !TextUtils.isEmpty(setting.getQuestionPrompt());
    }

    /**
     * Both shouldShowAllQuestion and shouldShowQuestionOnly read this flag, so after this call
     * both return false. The ALL_QUESTION event is posted only when the id is non-empty.
     */
    public static void dismissAllQuestion(String id) {
        if (!TextUtils.isEmpty(id)) {
            SharedPrefs.getInstance().putBoolean("column_prompt_question_all" + id, false);
            RxBus.post(new RemovePromptHandEvent(id, RemovePromptHandEvent.TYPE.ALL_QUESTION));
        }
    }


    public static boolean shouldShowArticle(final Course course) {
        if (course == null) {
            return false;
        }
        if ("course".equals(course.getType())) {
            return false;
        }
        if (!SharedPrefs.getInstance().getBoolean("column_prompt_article" + course.getId(),
                true)) {
            return false;
        }
        ColumnSettings setting = course.getSettings();
        if (setting == null) {
            return false;
        }
        return !TextUtils.isEmpty(setting.getArticlePrompt());
    }

    /**
     * Clears only the article flag and posts no event.
     */
    public static void dismissArticle(final Course course) {
        if (course == null) {
            return;
        }
        SharedPrefs.getInstance().putBoolean("column_prompt_article" + course.getId(), false);
    }


    // The column home header shows the community prompt hand.

    public static boolean shouldShowPrompt(Course course) {
        // Shares the community feed flag, so dismissCommunityFeed and markPromptShown hide both
        // prompts together. markPromptShown posts no event.
        return shouldShowCommunityFeed(course);
    }

    public static void markPromptShown(String id) {
        dismissCommunityFeed(id);
    }
}
