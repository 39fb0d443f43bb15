/*
 * Wraps single getters of several models in try/catch so callers get a default instead of an
 * exception. The defaults are "" for strings, false for most flags, true for isNotSubscribed and 0
 * for the count. The catch covers a null receiver and the unboxing of a null Boolean, but a getter
 * that returns a null String still returns null. Many methods read the same field under different
 * names, and the numbered getTextSafely overloads map their suffixes to different fields for each
 * model type.
 */
package com.veltadex.fanta.feature.column.controller.util;

import android.text.TextUtils;

import com.veltadex.api.model.Course2;
import com.veltadex.api.network.model.Course;
import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.a.o.model.CourseLesson;
import com.veltadex.a.o.model.ForumTopic;

public final class SafeAccessors {

    /**
     * For CourseLesson the suffixes map as follows: none gives the column id, 2 gives the id and 3
     * gives the title.
     */
    public static String getTextSafely(CourseLesson courseLesson) {
        try {
            return courseLesson.getColumnId();
        } catch (Exception e) {

        }
        return "";
    }

    public static String getTextSafely2(CourseLesson courseLesson) {
        try {
            return courseLesson.getId();
        } catch (Exception e) {

        }
        return "";
    }

    public static String getTextSafely3(CourseLesson courseLesson) {
        try {
            return courseLesson.getTitle();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * For ForumTopic: none gives the column id, 2 gives the title and 3 gives the id.
     */
    public static String getTextSafely(ForumTopic forumTopic) {
        try {
            return forumTopic.getColumnId();
        } catch (Exception e) {

        }
        return "";
    }

    public static String getTextSafely2(ForumTopic forumTopic) {
        try {
            return forumTopic.getTitle();
        } catch (Exception e) {

        }
        return "";
    }

    public static String getTextSafely3(ForumTopic forumTopic) {
        try {
            return forumTopic.getId();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Returns the course's presell flag; a null flag throws on unboxing and gives false.
     */
    public static boolean isPublishedSafely(Course course) {
        try {
            return course.getIsPresell();
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Course2 overload with the same presell logic.
     */
    public static boolean isPublishedSafely(Course2 course) {
        try {
            return course.getIsPresell();
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Reads the presenter flag, with the same null handling as the other Boolean accessors.
     */
    public static boolean isClosedSafely(Course course) {
        try {
            return course.getIsPresenter();
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Reads the guest flag.
     */
    public static boolean isLockedSafely(Course course) {
        try {
            return course.getIsGuest();
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * For ArticleDetail: none gives the id, 2 gives the title and 3 gives the column id.
     */
    public static String getTextSafely(ArticleDetail articleDetail) {
        try {
            return articleDetail.getId();
        } catch (Exception e) {

        }
        return "";
    }

    public static String getTextSafely2(ArticleDetail articleDetail) {
        try {
            return articleDetail.getTitle();
        } catch (Exception e) {

        }
        return "";
    }

    public static String getTextSafely3(ArticleDetail articleDetail) {
        try {
            return articleDetail.getColumnId();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * For ColumnArticle: none gives the column id, 2 gives the id and 3 gives the title.
     */
    public static String getTextSafely(ColumnArticle columnArticle) {
        try {
            return columnArticle.getColumnId();
        } catch (Exception e) {

        }
        return "";
    }

    public static String getTextSafely2(ColumnArticle columnArticle) {
        try {
            return columnArticle.getId();
        } catch (Exception e) {

        }
        return "";
    }

    public static String getTextSafely3(ColumnArticle columnArticle) {
        try {
            return columnArticle.getTitle();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Returns the URL of the voice object. A null article or voice gives "", while a null URL is
     * returned as null.
     */
    public static String getImageUrlSafely(ColumnArticle columnArticle) {
        try {
            return columnArticle.getVoice().getUrl();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Checks each step explicitly instead of catching, and treats an empty URL like a missing one.
     * A voice with an empty URL therefore gives false here but "" from getImageUrlSafely.
     */
    public static boolean hasImageUrl(ColumnArticle columnArticle) {
        return columnArticle != null
              && columnArticle.getVoice() != null
              && !TextUtils.isEmpty(columnArticle.getVoice().getUrl());
    }

    public static boolean hasImageUrl(ArticleDetail articleDetail) {
        return articleDetail != null
              && articleDetail.getVoice() != null
              && !TextUtils.isEmpty(articleDetail.getVoice().getUrl());
    }

    /**
     * Narrows the account id with intValue and boxes the result; a null course or null account id
     * gives 0.
     */
    public static Integer getCountSafely(Course course) {
        try {
            return course.getAccountId().intValue();
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * A null account, as well as a null course, gives "".
     */
    public static String getNameSafely(Course course) {
        try {
            return course.getAccount().getNickname();
        } catch (Exception e) {

        }
        return "";
    }

    public static String getKeySafely(Course course) {
        try {
            return course.getName();
        } catch (Exception e) {

        }
        return "";
    }

    public static String getIdSafely(Course course) {
        try {
            return course.getId();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Reads the subscribed flag; a null flag gives false.
     */
    public static boolean isPresellSafely(Course course) {
        try {
            return course.getIsSubscribed();
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Reads the Course2 subscribed flag, with the same value as isSubscribed(Course2).
     */
    public static boolean isEnabledSafely(Course2 course) {
        try {
            return course.getIsSubscribed();
        } catch (Exception e) {

        }
        return false;
    }

    // Named accessors used by the detail pages. Like the ones above, a null object or a null flag
    // is caught and gives the default.

    public static String getColumnId(Course course) {
        try {
            return course.getId();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getId(Course2 course) {
        try {
            return course.getId();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * getColumnName, getColumnTitle, getTitleSafely(Course), getSubCategory and getKeySafely all
     * return the course name.
     */
    public static String getColumnName(Course course) {
        try {
            return course.getName();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getColumnTitle(Course course) {
        try {
            return course.getName();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getTitleSafely(Course course) {
        try {
            return course.getName();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getColumnType(Course course) {
        try {
            return course.getType();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the same type value as getColumnType.
     */
    public static String getCategory(Course course) {
        try {
            return course.getType();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getSubCategory(Course course) {
        try {
            return course.getName();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Defaults to true, so for every input it is the exact complement of isEnabledSafely(Course),
     * including a null course or null flag.
     */
    public static boolean isNotSubscribed(Course course) {
        try {
            return !course.getIsSubscribed();
        } catch (Exception e) {
        }
        return true;
    }

    public static boolean isEnabledSafely(Course course) {
        try {
            return course.getIsSubscribed();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The || short-circuits, so a subscribed course returns true without reading the free flag. A
     * null subscribed flag throws before the free flag is read, so such a course gives false even
     * when it is free.
     */
    public static boolean isAccessible(Course course) {
        try {
            return course.getIsSubscribed() || course.getIsFree();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The isPreSell overloads return the same flags as the isPublishedSafely overloads.
     */
    public static boolean isPreSell(Course course) {
        try {
            return course.getIsPresell();
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isPreSell(Course2 course) {
        try {
            return course.getIsPresell();
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isSubscribed(Course2 course) {
        try {
            return course.getIsSubscribed();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * getArticleId and getArticleTitle match getTextSafely and getTextSafely2 for ArticleDetail.
     */
    public static String getArticleId(ArticleDetail articleDetail) {
        try {
            return articleDetail.getId();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getArticleTitle(ArticleDetail articleDetail) {
        try {
            return articleDetail.getTitle();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the article's column id.
     */
    public static String getArticleType(ArticleDetail articleDetail) {
        try {
            return articleDetail.getColumnId();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * getLessonId and getLessonTitle read the same fields as getTextSafely2 and getTextSafely3 for
     * CourseLesson.
     */
    public static String getLessonId(CourseLesson courseLesson) {
        try {
            return courseLesson.getId();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getLessonTitle(CourseLesson courseLesson) {
        try {
            return courseLesson.getTitle();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getColumnIdSafely(ColumnArticle columnArticle) {
        try {
            return columnArticle.getColumnId();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * getColumnIdSafely, getTitleSafely and getRepostIdSafely match the ForumTopic getTextSafely,
     * getTextSafely2 and getTextSafely3, in that order.
     */
    public static String getColumnIdSafely(ForumTopic forumTopic) {
        try {
            return forumTopic.getColumnId();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getTitleSafely(ForumTopic forumTopic) {
        try {
            return forumTopic.getTitle();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getRepostIdSafely(ForumTopic forumTopic) {
        try {
            return forumTopic.getId();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Gives the same result as getColumnId(Course) and getIdSafely(Course).
     */
    public static String getId(Course course) {
        try {
            return course.getId();
        } catch (Exception e) {
        }
        return "";
    }
}
