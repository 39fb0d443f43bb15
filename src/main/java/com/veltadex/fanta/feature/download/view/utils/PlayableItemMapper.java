/*
 * Converts the model pairs rebuilt by PlayableItemLoader into MediaItems through VoiceItemFactory,
 * and finds positions in a list of built items. Each to*Item method wraps its input in a stream on
 * an io thread. It emits a single null item when a needed part is missing, and otherwise returns
 * whatever the factory call emits. The two find methods scan a list from the start and return the
 * first matching index.
 */
package com.veltadex.fanta.feature.download.view.utils;

import android.text.TextUtils;

import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.api.model.Article;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.model4.Question;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.QuadResult;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.VoiceItemFactory;

import java.util.List;

import rx.functions.Func1;
import rx.Observable;

public final class PlayableItemMapper {

    /**
     * Returns the index of the first item whose source id equals id. For ids "a", "b", "c",
     * looking up "b" gives 1 and "z" gives 0. An empty id, an empty list or no match all give 0,
     * the same as a match at the head.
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
     * Like findIndexById, but both the source type and the source id must match, so items of
     * different types that share an id are told apart. For items (speech, "1") and (column_lesson,
     * "1"), the key ("column_lesson", "1") gives 1. The key shape matches what
     * PlayableItemLoader.toMediaKey builds.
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
     * The parts are read first to fourth and passed to loadSpeechQuestion with "speech" as the
     * source type, and null for two further arguments. If any part is null the result is one null
     * item, so the loader's speech stream can mix real and null items.
     */
    public static Observable<MediaItem> toSpeechItem(QuadResult<String, String, String, Question> result) {
        return Observable.just(result)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .concatMap(new Func1<QuadResult<String, String, String, Question>, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(QuadResult<String, String, String, Question> speech) {
                        String speechTitle = speech.getFirst();
                        String speechSummary = speech.getSecond();
                        String bannerUrl = speech.getThird();
                        Question question = speech.getFourth();
                        if (speechTitle != null && speechSummary != null && bannerUrl != null && question != null) {
                            return VoiceItemFactory.loadSpeechQuestion("speech", question,
                                    speechTitle, speechSummary, null, bannerUrl, null);
                        }
                        return Observable.just((MediaItem) null);
                    }
                });
    }

    /**
     * The pair itself must not be null: getFirst on a null pair throws inside concatMap, and the
     * stream reports that as an error. A pair of nulls instead ends as a null item.
     */
    public static Observable<MediaItem> toArticleItem(Pair<com.veltadex.api.network.model.Course, ArticleDetail> pair) {
        return Observable.just(pair)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .concatMap(new Func1<Pair<com.veltadex.api.network.model.Course, ArticleDetail>, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(Pair<com.veltadex.api.network.model.Course, ArticleDetail> pair) {
                        com.veltadex.api.network.model.Course column = pair.getFirst();
                        ArticleDetail article = pair.getSecond();
                        if (column != null && article != null) {
                            return VoiceItemFactory.loadColumnArticle(column, article);
                        }
                        return Observable.just((MediaItem) null);
                    }
                });
    }

    /**
     * Both the column and the lesson are required; either one null gives a single null item.
     */
    public static Observable<MediaItem> toColumnLessonItem(Pair<com.veltadex.api.network.model.Course, ColumnArticle> pair) {
        return Observable.just(pair)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .concatMap(new Func1<Pair<com.veltadex.api.network.model.Course, ColumnArticle>, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(Pair<com.veltadex.api.network.model.Course, ColumnArticle> pair) {
                        com.veltadex.api.network.model.Course column = pair.getFirst();
                        ColumnArticle lesson = pair.getSecond();
                        if (column != null && lesson != null) {
                            return VoiceItemFactory.loadColumnLesson(column, lesson);
                        }
                        return Observable.just((MediaItem) null);
                    }
                });
    }

    /**
     * Both the Course2 and the Article are required; either one null gives a single null item.
     */
    public static Observable<MediaItem> toClassLessonItem(Pair<Course2, Article> pair) {
        return Observable.just(pair)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .concatMap(new Func1<Pair<Course2, Article>, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(Pair<Course2, Article> pair) {
                        Course2 courseClass = pair.getFirst();
                        Article classLesson = pair.getSecond();
                        if (courseClass != null && classLesson != null) {
                            return VoiceItemFactory.loadClassLesson(courseClass, classLesson);
                        }
                        return Observable.just((MediaItem) null);
                    }
                });
    }

    /**
     * Both the course and the lecture are required; either one null gives a single null item.
     */
    public static Observable<MediaItem> toCourseLectureItem(Pair<Course, CourseArticleDetail> pair) {
        return Observable.just(pair)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .concatMap(new Func1<Pair<Course, CourseArticleDetail>, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(Pair<Course, CourseArticleDetail> pair) {
                        Course course = pair.getFirst();
                        CourseArticleDetail lecture = pair.getSecond();
                        if (course != null && lecture != null) {
                            return VoiceItemFactory.loadCourseLecture(course, lecture);
                        }
                        return Observable.just((MediaItem) null);
                    }
                });
    }
}
