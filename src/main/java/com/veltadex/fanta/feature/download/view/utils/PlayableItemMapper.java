package com.veltadex.fanta.feature.download.view.utils;

import android.text.TextUtils;

import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.api.model.Article;
import com.veltadex.api.model.Course2;
import com.veltadex.api.column.model.Column;
import com.veltadex.api.course.model.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.model4.Question;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.QuadResult;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.VoiceItemFactory;

import java.util.List;

import rx.b.g;
import rx.d_2;

/**
 * Wraps loaded pairs into player items through VoiceItemFactory, and finds where to start in a
 * playlist.
 */
public final class PlayableItemMapper {

    /**
     * Returns the index of the first item whose source id equals id. It also returns 0 when
     * nothing matches or when id or the list is empty, so a miss cannot be told apart from a match
     * at the head. For example, ids [a, b, b] and "b" give 1.
     */
    public static int findIndexById(List<MediaItem> items, String id) {
        int index = 0;
        if (!TextUtils.isEmpty(id) && !ListUtils.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                if (id.equals(items.get(i).getSourceId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Like findIndexById, but both the source type and the id must match, so equal ids of
     * different types are not confused. The pair from PlayableItemLoader.toMediaKey fits these two
     * arguments.
     */
    public static int findIndexByKey(List<MediaItem> items, String type, String id) {
        int index = 0;
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id) && !ListUtils.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                MediaItem item = items.get(i);
                if (type.equals(item.getSourceType()) && id.equals(item.getSourceId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Needs all four parts to be non-null. A missing title, summary, banner URL or question gives
     * a null MediaItem instead of an error. result itself must not be null, since its getters are
     * called directly.
     */
    public static d_2<MediaItem> toSpeechItem(QuadResult<String, String, String, Question> result) {
        return d_2.a(result)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .a(new g<QuadResult<String, String, String, Question>, d_2<MediaItem>>() {
                    @Override
                    public d_2<MediaItem> a(QuadResult<String, String, String, Question> speech) {
                        String speechTitle = speech.getFirst();
                        String speechSummary = speech.getSecond();
                        String bannerUrl = speech.getThird();
                        Question question = speech.getFourth();
                        if (speechTitle != null && speechSummary != null && bannerUrl != null && question != null) {
                            return VoiceItemFactory.loadSpeechQuestion("speech", question,
                                    speechTitle, speechSummary, null, bannerUrl, null);
                        }
                        return d_2.a((MediaItem) null);
                    }
                });
    }

    /**
     * If either half is null, the result is a null item. The pair itself must not be null, because
     * getFirst is called on it directly.
     */
    public static d_2<MediaItem> toArticleItem(Pair<Column, ArticleDetail> pair) {
        return d_2.a(pair)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .a(new g<Pair<Column, ArticleDetail>, d_2<MediaItem>>() {
                    @Override
                    public d_2<MediaItem> a(Pair<Column, ArticleDetail> pair) {
                        Column column = pair.getFirst();
                        ArticleDetail article = pair.getSecond();
                        if (column != null && article != null) {
                            return VoiceItemFactory.loadColumnArticle(column, article);
                        }
                        return d_2.a((MediaItem) null);
                    }
                });
    }

    /**
     * Same null rule as toArticleItem, applied to column lessons.
     */
    public static d_2<MediaItem> toColumnLessonItem(Pair<Column, ColumnArticle> pair) {
        return d_2.a(pair)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .a(new g<Pair<Column, ColumnArticle>, d_2<MediaItem>>() {
                    @Override
                    public d_2<MediaItem> a(Pair<Column, ColumnArticle> pair) {
                        Column column = pair.getFirst();
                        ColumnArticle lesson = pair.getSecond();
                        if (column != null && lesson != null) {
                            return VoiceItemFactory.loadColumnLesson(column, lesson);
                        }
                        return d_2.a((MediaItem) null);
                    }
                });
    }

    /**
     * Same null rule, applied to class lessons.
     */
    public static d_2<MediaItem> toClassLessonItem(Pair<Course2, Article> pair) {
        return d_2.a(pair)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .a(new g<Pair<Course2, Article>, d_2<MediaItem>>() {
                    @Override
                    public d_2<MediaItem> a(Pair<Course2, Article> pair) {
                        Course2 courseClass = pair.getFirst();
                        Article classLesson = pair.getSecond();
                        if (courseClass != null && classLesson != null) {
                            return VoiceItemFactory.loadClassLesson(courseClass, classLesson);
                        }
                        return d_2.a((MediaItem) null);
                    }
                });
    }

    /**
     * Same null rule, applied to course lectures.
     */
    public static d_2<MediaItem> toCourseLectureItem(Pair<Course, CourseArticleDetail> pair) {
        return d_2.a(pair)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .a(new g<Pair<Course, CourseArticleDetail>, d_2<MediaItem>>() {
                    @Override
                    public d_2<MediaItem> a(Pair<Course, CourseArticleDetail> pair) {
                        Course course = pair.getFirst();
                        CourseArticleDetail lecture = pair.getSecond();
                        if (course != null && lecture != null) {
                            return VoiceItemFactory.loadCourseLecture(course, lecture);
                        }
                        return d_2.a((MediaItem) null);
                    }
                });
    }
}
