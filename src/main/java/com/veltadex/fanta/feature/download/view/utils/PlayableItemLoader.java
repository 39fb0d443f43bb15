/*
 * Turns a stored download record into a stream of MediaItem for the global player, and into a
 * (type, id) key for locating that item. loadPlayable branches on the module type. Each branch
 * first rebuilds API model objects from the stored fields in a private builder on an io thread,
 * then hands each result to the matching PlayableItemMapper method, which calls VoiceItemFactory.
 * Speech records read the whole task from DownloadRecordHelper and can yield many items; the other
 * four types build one pair from the record itself. A null record or an unknown type yields a
 * single null item, so subscribers must check for null.
 */
package com.veltadex.fanta.feature.download.view.utils;

import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.a.o.model.AudioInfo;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.api.model.Article;
import com.veltadex.api.model.Course2;
import com.veltadex.api.classroom.model.VoiceInfo;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.model2.MediaFile;
import com.veltadex.api.model4.Question;
import com.veltadex.api.model4.SpeechVoice;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.QuadResult;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.model.VoiceDownloadBundle;
import com.veltadex.fanta.feature.download.model.VoiceDownloadItem;
import com.veltadex.fanta.feature.download.store.DownloadRecordHelper;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;
import rx.Observable;

public final class PlayableItemLoader {

    /**
     * The five module types handled here are the same ones as in toMediaKey and PlayableChecker; a
     * new type has to be added to all three.
     */
    public static Observable<MediaItem> loadPlayable(ModuleDownloadInfo info) {
        Observable<MediaItem> itemOb = null;
        if (info != null) {
            // 16: speech, 33: column article, 49: column lesson, 65: class lesson, 81: course lecture
            int moduleType = info.getModuleType();
            if (moduleType == 16) {
                // Speech is looked up by task id rather than content id, and concatMap maps each
                // stored voice in turn, so items come out in the bundle's order.
                itemOb = loadSpeechItems(info.getTaskId()).concatMap(new Func1<QuadResult<String, String, String, Question>, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(QuadResult<String, String, String, Question> result) {
                        return PlayableItemMapper.toSpeechItem(result);
                    }
                });
            } else if (moduleType == 33) {
                // Column articles build their pair from the record alone, so this branch emits
                // exactly one item, which is null when the mapper finds a part missing.
                itemOb = toArticlePair(info).concatMap(new Func1<Pair<com.veltadex.api.network.model.Course, ArticleDetail>, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(Pair<com.veltadex.api.network.model.Course, ArticleDetail> pair) {
                        return PlayableItemMapper.toArticleItem(pair);
                    }
                });
            } else if (moduleType == 49) {
                itemOb = toColumnLessonPair(info).concatMap(new Func1<Pair<com.veltadex.api.network.model.Course, ColumnArticle>, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(Pair<com.veltadex.api.network.model.Course, ColumnArticle> pair) {
                        return PlayableItemMapper.toColumnLessonItem(pair);
                    }
                });
            } else if (moduleType == 81) {
                // Course lectures use the second Course model with CourseArticleDetail, which is
                // the pair type toCourseLectureItem takes.
                itemOb = toCourseLecturePair(info).concatMap(new Func1<Pair<Course, CourseArticleDetail>, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(Pair<Course, CourseArticleDetail> pair) {
                        return PlayableItemMapper.toCourseLectureItem(pair);
                    }
                });
            } else if (moduleType == 65) {
                // Class lessons pair Course2 with Article, the pair type toClassLessonItem takes.
                itemOb = toClassLessonPair(info).concatMap(new Func1<Pair<Course2, Article>, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(Pair<Course2, Article> pair) {
                        return PlayableItemMapper.toClassLessonItem(pair);
                    }
                });
            }
        }
        if (itemOb != null) {
            return itemOb;
        }
        // Observable.just with null emits one null item and completes, so subscribers see a null
        // MediaItem instead of onError or an empty stream.
        return Observable.just((MediaItem) null);
    }

    /**
     * Builds the (type, content id) key of a record; "speech" is also the source type that
     * toSpeechItem passes to VoiceItemFactory. For example, a type 49 record with content id "c7"
     * gives ("column_lesson", "c7"). An unknown type or a null record gives null, not a pair with
     * a null type.
     */
    public static Pair<String, String> toMediaKey(ModuleDownloadInfo downloadInfo) {
        Pair<String, String> meidaKey = null;
        if (downloadInfo != null) {
            int moduleType = downloadInfo.getModuleType();
            String type = null;
            if (moduleType == 16) {
                type = "speech";
            } else if (moduleType == 33) {
                type = "column_article";
            } else if (moduleType == 49) {
                type = "column_lesson";
            } else if (moduleType == 81) {
                type = "course_lecture";
            } else if (moduleType == 65) {
                type = "class_lesson";
            }
            if (type != null) {
                // Only the type is checked, so a record with no content id still yields a pair
                // whose id is null.
                String id = downloadInfo.getContentId();
                meidaKey = new Pair<>(type, id);
            }
        }
        return meidaKey;
    }

    /**
     * Rebuilds one Question per stored item of the task, each paired with the speech title,
     * cover URL and speaker name shared by the whole bundle, which the mapper passes on as the
     * speech title, the speech cover and the album title. A null bundle or an empty item list gives
     * an empty list, not an error. PlayableItemMapper.toSpeechItem later drops entries where any
     * of the four parts is null.
     */
    private static Observable<QuadResult<String, String, String, Question>> loadSpeechItems(String taskId) {
        // Nothing runs until the returned Observable is subscribed. subscribeOn io moves the
        // DownloadRecordHelper read off the caller's thread, and observeOn io keeps the following
        // steps on io threads too.
        return Observable.just(taskId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, VoiceDownloadBundle>() {
                    @Override
                    public VoiceDownloadBundle call(String taskId) {
                        return DownloadRecordHelper.getTaskDetail(taskId);
                    }
                })
                .concatMap(new Func1<VoiceDownloadBundle, Observable<QuadResult<String, String, String, Question>>>() {
                    @Override
                    public Observable<QuadResult<String, String, String, Question>> call(VoiceDownloadBundle bundle) {
                        List<QuadResult<String, String, String, Question>> items = new ArrayList<>();
                        // A missing task or an empty voice list gives an empty list and so an
                        // empty stream, not a null item.
                        if (bundle != null) {
                            List<VoiceDownloadItem> downloadItems = bundle.getVoices();
                            if (!ListUtils.isEmpty(downloadItems)) {
                                for (VoiceDownloadItem item : downloadItems) {
                                    // Each stored voice gets fresh Question and SpeechVoice
                                    // objects; only the per-voice fields vary between items, while
                                    // the speech-level values are copied from the bundle.
                                    Question question = new Question();
                                    question.setId(item.getId());
                                    question.setSpeechId(bundle.getCover());
                                    question.setTitle(item.getTitle());
                                    question.setContent(item.getContent());
                                    SpeechVoice speechVoice = new SpeechVoice();
                                    speechVoice.setUrl(item.getAudioUrl());
                                    speechVoice.setFilePath(item.getAudioFilePath());
                                    speechVoice.setDuration(item.getAudioDuration());
                                    question.setVoice(speechVoice);
                                    // The bundle is filled crosswise (toTaskDetail): summary is the
                                    // speech title, author the cover URL and source the speaker,
                                    // in the order SpeechFeed.buildSpeechEntries uses.
                                    items.add(new QuadResult<>(bundle.getSummary(), bundle.getAuthor(),
                                            bundle.getSource(), question));
                                }
                            }
                        }
                        return Observable.from(items);
                    }
                });
    }

    /**
     * Builds the course and article for a column article from the record's parent and content
     * fields. The audio carries both the remote URL and the local file path. A null record gives a
     * pair of nulls, which toArticleItem turns into a null item.
     */
    private static Observable<Pair<com.veltadex.api.network.model.Course, ArticleDetail>> toArticlePair(ModuleDownloadInfo info) {
        return Observable.just(info)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<ModuleDownloadInfo, Pair<com.veltadex.api.network.model.Course, ArticleDetail>>() {
                    @Override
                    public Pair<com.veltadex.api.network.model.Course, ArticleDetail> call(ModuleDownloadInfo info) {
                        com.veltadex.api.network.model.Course course = null;
                        ArticleDetail article = null;
                        if (info != null) {
                            course = new com.veltadex.api.network.model.Course();
                            course.setId(info.getParentId());
                            course.setTitle(info.getParentTitle());
                            course.setCover(info.getParentCover());
                            article = new ArticleDetail();
                            article.setId(info.getContentId());
                            article.setTitle(info.getContentTitle());
                            AudioInfo audio = new AudioInfo();
                            // The record's url is its voice id, the key of the downloaded file; as
                            // on the unit pages, the download url also serves as the HLS url.
                            audio.setId(info.getUrl());
                            audio.setUrl(info.getAudioUrl());
                            audio.setHlsUrl(info.getAudioUrl());
                            audio.setDuration(info.getAudioDuration());
                            audio.setSize(info.getAudioSize());
                            // The same file path fills both filePath and localUrl.
                            audio.setFilePath(info.getAudioFilePath());
                            audio.setLocalUrl(info.getAudioFilePath());
                            article.setAudio(audio);
                        }
                        return new Pair<>(course, article);
                    }
                });
    }

    /**
     * Same field mapping as toArticlePair, with a ColumnArticle in place of ArticleDetail; the
     * audio id again comes from the record's url.
     */
    private static Observable<Pair<com.veltadex.api.network.model.Course, ColumnArticle>> toColumnLessonPair(ModuleDownloadInfo info) {
        return Observable.just(info)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<ModuleDownloadInfo, Pair<com.veltadex.api.network.model.Course, ColumnArticle>>() {
                    @Override
                    public Pair<com.veltadex.api.network.model.Course, ColumnArticle> call(ModuleDownloadInfo info) {
                        com.veltadex.api.network.model.Course column = null;
                        ColumnArticle lesson = null;
                        if (info != null) {
                            column = new com.veltadex.api.network.model.Course();
                            column.setId(info.getParentId());
                            column.setTitle(info.getParentTitle());
                            column.setCover(info.getParentCover());
                            lesson = new ColumnArticle();
                            lesson.setId(info.getContentId());
                            lesson.setTitle(info.getContentTitle());
                            AudioInfo voice = new AudioInfo();
                            voice.setId(info.getUrl());
                            voice.setUrl(info.getAudioUrl());
                            voice.setHlsUrl(info.getAudioUrl());
                            voice.setDuration(info.getAudioDuration());
                            voice.setSize(info.getAudioSize());
                            voice.setFilePath(info.getAudioFilePath());
                            voice.setLocalUrl(info.getAudioFilePath());
                            lesson.setAudio(voice);
                        }
                        return new Pair<>(column, lesson);
                    }
                });
    }

    /**
     * Fills the second Course model and a MediaFile; apart from the duration type, the fields
     * match the column builders.
     */
    private static Observable<Pair<Course, CourseArticleDetail>> toCourseLecturePair(ModuleDownloadInfo info) {
        return Observable.just(info)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<ModuleDownloadInfo, Pair<Course, CourseArticleDetail>>() {
                    @Override
                    public Pair<Course, CourseArticleDetail> call(ModuleDownloadInfo info) {
                        Course course = null;
                        CourseArticleDetail lecture = null;
                        if (info != null) {
                            course = new Course();
                            course.setId(info.getParentId());
                            course.setTitle(info.getParentTitle());
                            course.setCover(info.getParentCover());
                            lecture = new CourseArticleDetail();
                            lecture.setId(info.getContentId());
                            lecture.setTitle(info.getContentTitle());
                            MediaFile media = new MediaFile();
                            media.setId(info.getUrl());
                            media.setUrl(info.getAudioUrl());
                            media.setHlsUrl(info.getAudioUrl());
                            // MediaFile holds the duration as a string, so the number is
                            // converted; 125 becomes "125".
                            media.setDuration(String.valueOf(info.getAudioDuration()));
                            media.setSize(info.getAudioSize());
                            media.setFilePath(info.getAudioFilePath());
                            media.setLocalUrl(info.getAudioFilePath());
                            lecture.setAudio(media);
                        }
                        return new Pair<>(course, lecture);
                    }
                });
    }

    /**
     * The VoiceInfo here gets the remote URL and the file path but no HLS or local URL, unlike the
     * other three builders.
     */
    private static Observable<Pair<Course2, Article>> toClassLessonPair(ModuleDownloadInfo info) {
        return Observable.just(info)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<ModuleDownloadInfo, Pair<Course2, Article>>() {
                    @Override
                    public Pair<Course2, Article> call(ModuleDownloadInfo info) {
                        Course2 course = null;
                        Article article = null;
                        if (info != null) {
                            course = new Course2();
                            course.setId(info.getParentId());
                            course.setTitle(info.getParentTitle());
                            course.setCover(info.getParentCover());
                            article = new Article();
                            article.setId(info.getContentId());
                            article.setTitle(info.getContentTitle());
                            VoiceInfo voice = new VoiceInfo();
                            // The record's url is its voice id, the key the downloaded file is stored under.
                            voice.setId(info.getUrl());
                            voice.setUrl(info.getAudioUrl());
                            voice.setDuration(info.getAudioDuration());
                            voice.setSize(info.getAudioSize());
                            voice.setFilePath(info.getAudioFilePath());
                            article.setAudio(voice);
                        }
                        return new Pair<>(course, article);
                    }
                });
    }
}
