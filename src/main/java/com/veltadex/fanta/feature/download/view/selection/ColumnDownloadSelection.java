/*
 * Holds selection state for downloading the articles of one course bundle, kept under Gson field
 * names. setColumn stores the bundle and rebuilds the inherited selection items from its articles,
 * and removeItem drops a single article and its selection. getUnits gives the articles in display
 * order, and buildDownloadPairs turns that order into Course/ArticleDetail requests. Methods that
 * write state are synchronized on the instance, the same lock DownloadSelection's synchronized
 * methods use.
 */
package com.veltadex.fanta.feature.download.view.selection;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.network.model.Course;
import com.veltadex.a.o.model.AudioInfo;
import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.download.model.ArticleDownloadInfo;
import com.veltadex.fanta.feature.download.model.CourseDownloadBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ColumnDownloadSelection extends DownloadSelection {

    /**
     * The bundle's article list backs both the selection items and the download requests.
     */
    @SerializedName("column_unit")
    private CourseDownloadBundle column;

    @SerializedName("unit_feed_id")
    private String unitFeedId;

    public String getUnitFeedId() {
        return unitFeedId;
    }

    public synchronized void setUnitFeedId(String unitFeedId) {
        this.unitFeedId = unitFeedId;
    }

    public synchronized void setColumn(CourseDownloadBundle column) {
        this.column = column;
        // Replaces allSelections but leaves the inherited selection map untouched, so ids selected
        // earlier stay selected.
        setAllSelections(buildItems(column));
    }

    /**
     * Each article becomes one item keyed by its item id and sized by getSize. Returns null, not
     * an empty list, when the bundle is null or has no articles.
     */
    private List<SelectionItem> buildItems(CourseDownloadBundle column) {
        List<SelectionItem> items = null;
        if (null != column) {
            List<ArticleDownloadInfo> articles = column.getArticles();
            if (!ListUtils.isEmpty(articles)) {
                items = new ArrayList<>();
                for (ArticleDownloadInfo u : articles) {
                    SelectionItem item = new SelectionItem();
                    item.setItemId(u.getItemId());
                    item.setByteSize(u.getSize());
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Removes the first article whose item id equals articleId through the list's iterator, then
     * unselects it. Returns false for a null id, no bundle, no articles or no match. allSelections
     * is not rebuilt, so getTotalCount still counts the removed article until setColumn runs
     * again.
     */
    public synchronized boolean removeItem(String articleId) {
        List<ArticleDownloadInfo> articles = null;
        if (null != column) {
            articles = column.getArticles();
        }
        if (null != articleId && !ListUtils.isEmpty(articles)) {
            Iterator<ArticleDownloadInfo> iterator = articles.iterator();
            while (iterator.hasNext()) {
                ArticleDownloadInfo a = iterator.next();
                if (a.getItemId().equals(articleId)) {
                    iterator.remove();
                    removeSelection(articleId);
                    return true;
                }
            }
        }
        return false;
    }

    public String getColumnId() {
        return null == column ? null : column.getCourseId();
    }

    public String getColumnName() {
        return null == column ? null : column.getCourseName();
    }

    /**
     * Copies the list before reversing, so the bundle's own list keeps its order. For articles
     * [a1, a2, a3] with reversed set, this returns [a3, a2, a1]. Returns null when there is
     * nothing to show.
     */
    public List<ArticleDownloadInfo> getUnits() {
        if (null != column) {
            List<ArticleDownloadInfo> articles = column.getArticles();
            if (!ListUtils.isEmpty(articles)) {
                ArrayList<ArticleDownloadInfo> units = new ArrayList<>(articles);
                if (isReversed()) {
                    Collections.reverse(units);
                }
                return units;
            }
        }
        return null;
    }

    private Course buildColumnRequest() {
        Course course = null;
        if (null != column) {
            course = new Course();
            course.setId(column.getCourseId());
            course.setName(column.getCourseName());
            course.setNarrowImage(column.getCourseCover());
        }
        return course;
    }

    /**
     * Follows getUnits' order. The request id is the article id, not the item id used for
     * selection, and one download URL fills both the plain and the HLS URL.
     */
    private List<ArticleDetail> buildUnitRequests() {
        List<ArticleDownloadInfo> units = getUnits();
        List<ArticleDetail> articles = null;
        if (!ListUtils.isEmpty(units)) {
            articles = new ArrayList<>();
            for (ArticleDownloadInfo u : units) {
                ArticleDetail a = new ArticleDetail();
                a.setId(u.getArticleId());
                a.setTitle(u.getArticleTitle());
                AudioInfo voice = new AudioInfo();
                voice.setId(u.getVoiceId());
                voice.setDuration(u.getDuration());
                voice.setSize(u.getSize());
                voice.setUrl(u.getDownloadUrl());
                voice.setHlsUrl(u.getDownloadUrl());
                a.setVoice(voice);
                articles.add(a);
            }
        }
        return articles;
    }

    /**
     * Covers every article, selected or not, each paired with one shared Course instance. Returns
     * an empty list, never null, without a bundle or articles. Three articles in reversed mode
     * give pairs ordered a3, a2, a1, all holding the same Course.
     */
    public List<Pair<Course, ArticleDetail>> buildDownloadPairs() {
        List<Pair<Course, ArticleDetail>> pairs = new ArrayList<>();
        Course column = buildColumnRequest();
        List<ArticleDetail> articleItems = buildUnitRequests();
        if (null != column && !ListUtils.isEmpty(articleItems)) {
            for (ArticleDetail a : articleItems) {
                pairs.add(new Pair<>(column, a));
            }
        }
        return pairs;
    }

}
