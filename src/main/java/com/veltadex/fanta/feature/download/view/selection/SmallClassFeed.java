/*
 * Holds what is chosen for download from one small-class unit. setSmallClassUnit replaces the unit
 * and rebuilds the base selection list from its lessons. removeUnit drops one lesson from both the
 * lesson list and the selection. buildDownloadPairs turns the unit and its lessons into
 * course/article pairs, in the order getSortedUnits gives. Setters and removeUnit are synchronized
 * on the instance, and readers copy smallClassUnit into a local once so the null check and later
 * use see the same object. Gson fills the annotated fields by reflection, without running the
 * setters.
 */
package com.veltadex.fanta.feature.download.view.selection;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.Article;
import com.veltadex.api.model.Course2;
import com.veltadex.api.classroom.model.VoiceInfo;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.download.model.LessonItem;
import com.veltadex.fanta.feature.download.model.SmallClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Download selection for one small class. Each lesson becomes one selectable item keyed by its
 * item id (getId, the key of its task record), the id the item holder's select event carries.
 */
public final class SmallClassFeed extends DownloadSelection {

    @SerializedName("unit_feed_id")
    private String unitFeedId;

    @SerializedName("small_class_unit")
    private SmallClass smallClassUnit;

    public String getUnitFeedId() {
        return unitFeedId;
    }

    public synchronized void setUnitFeedId(String unitFeedId) {
        this.unitFeedId = unitFeedId;
    }

    /**
     * Every call resets all selections; a null unit, or one without lessons, passes null to
     * setAllSelections.
     */
    public synchronized void setSmallClassUnit(SmallClass smallClassUnit) {
        this.smallClassUnit = smallClassUnit;

        List<SelectionItem> unitItems = buildUnitItems(smallClassUnit);
        setAllSelections(unitItems);
    }

    /**
     * Gives null rather than an empty list when there is nothing to select; three lessons give
     * three items in list order, each carrying its lesson's size.
     */
    private List<SelectionItem> buildUnitItems(SmallClass smallClass) {
        List<SelectionItem> result = null;
        if (smallClass != null) {
            List<LessonItem> lessonItems = smallClass.getLessonItems();
            if (!ListUtils.isEmpty(lessonItems)) {
                result = new ArrayList<>();

                for (LessonItem item : lessonItems) {
                    SelectionItem selectionItem = new SelectionItem();
                    selectionItem.setItemId(item.getId());
                    selectionItem.setByteSize(item.getSize());

                    result.add(selectionItem);
                }
            }
        }

        return result;
    }

    /**
     * Returns true only after removing the first lesson whose lesson id equals the argument. A
     * null id, a missing unit, an empty list or no match returns false and changes nothing. The
     * removal goes through the iterator of the list that getLessonItems returns.
     */
    public synchronized boolean removeUnit(String lessonId) {
        List<LessonItem> lessonItems = null;
        if (smallClassUnit != null) {
            lessonItems = smallClassUnit.getLessonItems();
        }

        if (lessonId == null || ListUtils.isEmpty(lessonItems)) {
            return false;
        }

        Iterator<LessonItem> iterator = lessonItems.iterator();
        while (iterator.hasNext()) {
            LessonItem item = iterator.next();
            if (item.getLessonId().equals(lessonId)) {
                iterator.remove();
                // The selection is keyed by the item id, not the lesson id.
                removeSelection(item.getId());
                return true;
            }
        }

        return false;
    }

    public String getUnitId() {
        SmallClass smallClass = smallClassUnit;
        return smallClass == null ? null : smallClass.getSmallClassId();
    }

    public String getUnitName() {
        SmallClass smallClass = smallClassUnit;
        return smallClass == null ? null : smallClass.getSmallClassName();
    }

    /**
     * Null without a unit; otherwise a fresh Course2 carrying the unit's id, name and icon, with
     * the icon set as the narrow image.
     */
    private Course2 buildUnitInfo() {
        Course2  course = null;

        if (smallClassUnit != null) {
            course = new Course2();
            course.setId(smallClassUnit.getSmallClassId());
            course.setName(smallClassUnit.getSmallClassName());
            course.setNarrowImage(smallClassUnit.getSmallClassIcon());
        }

        return course;
    }

    /**
     * One Article per lesson in sorted order, with the lesson's voice id, duration, size and
     * download URL packed into a VoiceInfo; null when there are no lessons.
     */
    private List<Article> buildDownloadItems() {
        List<Article> articles = null;

        List<LessonItem> lessons = getSortedUnits();
        if (!ListUtils.isEmpty(lessons)) {
            articles = new ArrayList<>();
            for (LessonItem lesson : lessons) {
                Article article = new Article();
                article.setId(lesson.getArticleId());
                article.setTitle(lesson.getLessonTitle());

                VoiceInfo info = new VoiceInfo();
                info.setId(lesson.getVoiceId());
                info.setDuration(lesson.getDuration());
                info.setSize(lesson.getSize());
                info.setUrl(lesson.getDownloadUrl());
                article.setVoice(info);

                articles.add(article);
            }
        }

        return articles;
    }

    /**
     * Never returns null. Each pair shares the one Course2 built here; with two lessons and the
     * reversed flag set, the result is (course, second lesson) followed by (course, first lesson).
     * An empty list comes back when there is no unit or no lesson.
     */
    public List<Pair<Course2, Article>> buildDownloadPairs() {
        List<Pair<Course2, Article>> result = new ArrayList<>();

        Course2 course = buildUnitInfo();
        List<Article> articles = buildDownloadItems();
        if (course != null && !ListUtils.isEmpty(articles)) {
            for (Article article : articles) {
                result.add(new Pair<>(course, article));
            }
        }

        return result;
    }

    public List<LessonItem> getSortedUnits() {
        List<LessonItem> result = null;

        SmallClass smallClass = smallClassUnit;
        if (smallClass != null) {
            List<LessonItem> units = smallClass.getLessonItems();
            if (!ListUtils.isEmpty(units)) {
                // Copying first keeps the reversal from reordering the unit's own lesson list.
                result = new ArrayList<>(units);

                // 按排序方向重排
                if (isReversed()) {
                    Collections.reverse(result);
                }
            }
        }

        return result;
    }
}
