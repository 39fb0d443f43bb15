/*
 * Turns the app's many server models into MediaItem objects for the global player: headlines,
 * column and class articles and lessons, speech answers, course lectures, lecture and lesson
 * videos, and plain local files. Each builder rejects input that lacks a source id, a media id or
 * a playable URL. It then fills a fresh MediaIdInfo with the ids and owner details tied to the
 * item and picks a playback location. The synchronous builders return the item or null. The
 * Observable builders first ask VoiceDownloadChecker whether the voice was downloaded and resolve
 * a local file through loadVoiceFile, then prefer that file over the HLS URL, and the HLS URL over
 * the original URL; each of their early rejections emits a single null rather than an error.
 */
package com.veltadex.fanta.feature.globalplayer.media;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.a.o.model.AudioInfo;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.api.model2.Account;
import com.veltadex.api.model.Article;
import com.veltadex.api.model.Article2;
import com.veltadex.api.model.AudioTarget;
import com.veltadex.api.model.Course2;
import com.veltadex.api.classroom.model.MediaFile;
import com.veltadex.api.classroom.model.VoiceInfo;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.api.network.model.VoiceTarget;
import com.veltadex.api.content.model.Author;
import com.veltadex.api.content.model.HeadlineDetail;
import com.veltadex.api.content.model.HeadlineVoice;
import com.veltadex.api.content.model.UserProfile;
import com.veltadex.api.content.model.Voice;
import com.veltadex.api.content.model.VoiceTrack;
import com.veltadex.api.course.model.Course;
import com.veltadex.fanta.common.util.GsonUtils;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.model2.VideoInfo;
import com.veltadex.headline.api.model.HeadlineAuthor;
import com.veltadex.headline.api.model.HeadlineDigest;
import com.veltadex.api.headline.model.HeadlineVoiceInfo;
import com.veltadex.api.model4.Answer;
import com.veltadex.api.model4.Question;
import com.veltadex.api.model4.SpeechVoice;
import com.veltadex.api.model4.VoiceDetail;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.feature.common.answer.AnswerCache;
import com.veltadex.fanta.feature.download.support.SelectHelper;
import com.veltadex.fanta.feature.globalplayer.controller.playback.VoiceDownloadChecker;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Holds only static methods and no fields, so calls share no state; every call builds its own
 * MediaIdInfo and MediaItem.
 */
public final class VoiceItemFactory {

    /**
     * Builds a headline item synchronously. It returns null when the headline is null, its id is
     * empty, it has no voice, or the voice id or URL is empty. The voice URL is used as given with
     * stream kind "other", so no download lookup takes place for headlines.
     */
    public static MediaItem fromHeadline(HeadlineDetail headline) {
        if (headline != null) {
            String sourceId = headline.getId();
            if (TextUtils.isEmpty(sourceId)) {
                return null;
            }
            // The headline id alone is not enough; without a voice object there is no media id or
            // URL to build from.
            Voice headlineVoice = headline.getVoice();
            if (headlineVoice == null) {
                return null;
            }
            String mediaId = headlineVoice.getId();
            String mediaUrl = headlineVoice.getUrl();
            // Both values must be non-empty; if either is missing, control falls through to the
            // null return at the end of the method.
            if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(mediaUrl)) {
                MediaIdInfo mediaIdInfo = new MediaIdInfo();
                mediaIdInfo.setHeadlineId(sourceId);
                mediaIdInfo.setHeadlineTitle(headline.getTitle());
                // Author details are optional: a null author leaves the three author fields of
                // MediaIdInfo unset, and the item is still built.
                UserProfile sourceOwner = headline.getAuthor();
                if (sourceOwner != null) {
                    mediaIdInfo.setHeadlineAuthorId(sourceOwner.getId());
                    mediaIdInfo.setHeadlineAuthorName(sourceOwner.getNickname());
                    mediaIdInfo.setHeadlineAuthorAvatar(sourceOwner.getAvatar());
                }
                mediaIdInfo.setMediaId(mediaId);
                // The label string and the drawable cover reference are fixed and shared by all
                // three headline builders. The duration string goes through parseIntOrZero, so
                // "95" gives 95, while a null or non-numeric value such as "1:35" gives 0.
                return new MediaItem("headline", sourceId, "每日一点", "headline_voice", mediaIdInfo, "other", mediaUrl,
                        parseIntOrZero(headlineVoice.getDuration()), headline.getTitle(),
                        "drawable://2131165299", null);
            }
        }
        return null;
    }

    /**
     * Same construction as fromHeadline, but for the digest model, whose voice and author types
     * differ. For equal data both methods produce items with identical tags, label, cover and id
     * fields.
     */
    public static MediaItem fromHeadlineSummary(HeadlineDigest headline) {
        if (headline != null) {
            String sourceId = headline.getId();
            if (TextUtils.isEmpty(sourceId)) {
                return null;
            }
            // The digest's voice type is HeadlineVoiceInfo rather than Voice, so its getters are
            // separate even though the checks below match fromHeadline.
            HeadlineVoiceInfo headlineVoice = headline.getVoice();
            if (headlineVoice == null) {
                return null;
            }
            String mediaId = headlineVoice.getId();
            String mediaUrl = headlineVoice.getUrl();
            if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(mediaUrl)) {
                MediaIdInfo mediaIdInfo = new MediaIdInfo();
                mediaIdInfo.setHeadlineId(sourceId);
                mediaIdInfo.setHeadlineTitle(headline.getTitle());
                HeadlineAuthor sourceOwner = headline.getAuthor();
                if (sourceOwner != null) {
                    mediaIdInfo.setHeadlineAuthorId(sourceOwner.getId());
                    mediaIdInfo.setHeadlineAuthorName(sourceOwner.getNickname());
                    mediaIdInfo.setHeadlineAuthorAvatar(sourceOwner.getAvatar());
                }
                mediaIdInfo.setMediaId(mediaId);
                // The duration is again parsed from a string, so malformed values become 0 instead
                // of throwing.
                return new MediaItem("headline", sourceId, "每日一点", "headline_voice", mediaIdInfo, "other", mediaUrl,
                        parseIntOrZero(headlineVoice.getDuration()), headline.getTitle(),
                        "drawable://2131165299", null);
            }
        }
        return null;
    }

    /**
     * Headline builder for the HeadlineVoice model. The parameter is dereferenced without a null
     * check, so callers must pass a non-null value. The outer object supplies the id, title and
     * author; the nested voice track supplies the media id, URL and duration.
     */
    public static MediaItem fromHeadlineDetail(@NonNull HeadlineVoice headlineVoice) {
        String sourceId = headlineVoice.getId();
        if (TextUtils.isEmpty(sourceId)) {
            return null;
        }
        VoiceTrack voiceTrack = headlineVoice.getVoice();
        if (voiceTrack == null) {
            return null;
        }
        // Media id and URL come from the track, not from the outer headline object, which only
        // provides the source id.
        String mediaId = voiceTrack.getId();
        String mediaUrl = voiceTrack.getUrl();
        if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(mediaUrl)) {
            MediaIdInfo mediaIdInfo = new MediaIdInfo();
            mediaIdInfo.setHeadlineId(sourceId);
            mediaIdInfo.setHeadlineTitle(headlineVoice.getTitle());
            Author sourceOwner = headlineVoice.getAuthor();
            if (sourceOwner != null) {
                mediaIdInfo.setHeadlineAuthorId(sourceOwner.getId());
                mediaIdInfo.setHeadlineAuthorName(sourceOwner.getNickname());
                mediaIdInfo.setHeadlineAuthorAvatar(sourceOwner.getAvatar());
            }
            mediaIdInfo.setMediaId(mediaId);
            return new MediaItem("headline", sourceId, "每日一点", "headline_voice", mediaIdInfo, "other", mediaUrl,
                    parseIntOrZero(voiceTrack.getDuration()), headlineVoice.getTitle(),
                    "drawable://2131165299", null);
        } else {
            // An empty track id or URL yields null here, matching the fall-through null of the two
            // other headline builders.
            return null;
        }
    }

    /**
     * Builds a column article item asynchronously. The ids and owner fields are fixed before
     * subscription, but the choice between a downloaded file, the HLS URL and the original URL is
     * made inside the map, after loadVoiceFile has emitted. A null column or article, an empty
     * article id, missing audio, an empty media id, or neither URL present each yield a stream of
     * one null.
     */
    public static Observable<MediaItem> loadColumnArticle(com.veltadex.api.network.model.Course sourceOwnerColumn,
                                                          ArticleDetail columnArticle) {
        if (sourceOwnerColumn != null && columnArticle != null) {
            String sourceId = columnArticle.getId();
            if (TextUtils.isEmpty(sourceId)) {
                // Emits one null item rather than an empty stream, so a subscriber always gets
                // exactly one onNext for this call.
                return Observable.just(null);
            }
            AudioInfo audio = columnArticle.getAudio();
            if (audio == null) {
                return Observable.just(null);
            }
            String mediaId = audio.getId();
            String mediaUrlHls = audio.getHlsUrl();
            String mediaUrlOriginal = audio.getOriginalUrl();
            // At least one of the two URLs must be present. Either may be empty on its own,
            // because the map below tries each in turn.
            if (!TextUtils.isEmpty(mediaId) && (!TextUtils.isEmpty(mediaUrlHls) || !TextUtils.isEmpty(mediaUrlOriginal))) {
                MediaIdInfo mediaIdInfo = new MediaIdInfo();
                // Column id and name go into MediaIdInfo first because the download check further
                // down reads the column id back from it.
                mediaIdInfo.setColumnId(sourceOwnerColumn.getId());
                mediaIdInfo.setColumnName(sourceOwnerColumn.getName());
                mediaIdInfo.setColumnArticleId(sourceId);
                UserAccount sourceOwner = sourceOwnerColumn.getAuthor();
                if (sourceOwner != null) {
                    mediaIdInfo.setColumnAuthorId(sourceOwner.getId());
                    mediaIdInfo.setColumnAuthorName(sourceOwner.getNickname());
                    mediaIdInfo.setColumnAuthorAvatar(sourceOwner.getAvatar());
                }
                mediaIdInfo.setMediaId(mediaId);
                // SelectHelper.pickTarget derives the lookup path from the column id, article id
                // and media id. A null result is replaced by the empty string because
                // loadVoiceFile takes a non-null path.
                String fixedPath = SelectHelper.pickTarget(sourceOwnerColumn.getId(), sourceId, mediaId);
                if (fixedPath == null) {
                    fixedPath = "";
                }
                // Reads back the column and article ids that were just stored, so this line must
                // stay after those setters.
                boolean isDownloaded = VoiceDownloadChecker.isVoiceDownloaded("column_article_voice", mediaIdInfo.getColumnId(), mediaIdInfo.getColumnArticleId());
                // Any error from the file lookup, for example a failed restore from internal
                // storage, becomes a null file. The chain then still falls back to the remote URLs
                // instead of delivering onError to the subscriber.
                return loadVoiceFile(isDownloaded, fixedPath)
                        .onErrorReturn(new Func1<Throwable, File>() {
                            @Override
                            public File call(Throwable throwable) {
                                return null;
                            }
                        })
                        .map(new Func1<File, MediaItem>() {
                            @Override
                            public MediaItem call(File file) {
                                MediaItem mediaItem;
                                // A local file counts only when it is non-null, exists and has a
                                // length above zero, so an empty file on disk is passed over in
                                // favour of the remote URLs.
                                if (file != null && file.exists() && file.length() > 0L) {
                                    // Local playback wraps the file in a file Uri; the two remote
                                    // branches below pass the URL string instead.
                                    mediaItem = new MediaItem("column_article", sourceId, "", "column_article_voice", mediaIdInfo,
                                            "other", Uri.fromFile(file), unboxIntOrZero(audio.getDuration()), columnArticle.getTitle(),
                                            sourceOwnerColumn.getCoverImage(), sourceOwnerColumn.getName());
                                    // The original URL is written into the playback state's artist
                                    // field in every branch, even when the local file or HLS is
                                    // chosen. The audio size is recorded alongside it.
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(audio.getSize());
                                } else if (!TextUtils.isEmpty(mediaUrlHls)) {
                                    mediaItem = new MediaItem("column_article", sourceId, "", "column_article_voice", mediaIdInfo,
                                            "hls", mediaUrlHls, unboxIntOrZero(audio.getDuration()), columnArticle.getTitle(),
                                            sourceOwnerColumn.getCoverImage(), sourceOwnerColumn.getName());
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(audio.getSize());
                                } else if (!TextUtils.isEmpty(mediaUrlOriginal)) {
                                    mediaItem = new MediaItem("column_article", sourceId, "", "column_article_voice", mediaIdInfo,
                                            "other", mediaUrlOriginal, unboxIntOrZero(audio.getDuration()), columnArticle.getTitle(),
                                            sourceOwnerColumn.getCoverImage(), sourceOwnerColumn.getName());
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(audio.getSize());
                                } else {
                                    mediaItem = null;
                                }
                                if (mediaItem != null) {
                                    // The item requires an access check whenever the column's
                                    // subscription flag does not resolve to true through
                                    // BooleanUtils.valueOrFalse.
                                    mediaItem.setRequiresAccessCheck(!BooleanUtils.valueOrFalse(sourceOwnerColumn.getIsSubscribed()));
                                }
                                return mediaItem;
                            }
                        });
            } else {
                return Observable.just(null);
            }
        } else {
            return Observable.just(null);
        }
    }

    /**
     * Lesson counterpart of loadColumnArticle, with the same validation and the same order of
     * sources. Here the lesson id goes into the lesson slot of MediaIdInfo, the lookup path comes
     * from SelectHelper.pickSource, and the items are tagged as column lessons.
     */
    public static Observable<MediaItem> loadColumnLesson(com.veltadex.api.network.model.Course sourceOwnerColumn,
                                                         ColumnArticle columnLesson) {
        if (sourceOwnerColumn != null && columnLesson != null) {
            String sourceId = columnLesson.getId();
            if (TextUtils.isEmpty(sourceId)) {
                return Observable.just(null);
            }
            // Lessons reuse the AudioInfo type, so the HLS and original URL getters behave as in
            // the article builder.
            AudioInfo audio = columnLesson.getAudio();
            if (audio == null) {
                return Observable.just(null);
            }
            String mediaId = audio.getId();
            String mediaUrlHls = audio.getHlsUrl();
            String mediaUrlOriginal = audio.getOriginalUrl();
            if (!TextUtils.isEmpty(mediaId) && (!TextUtils.isEmpty(mediaUrlHls) || !TextUtils.isEmpty(mediaUrlOriginal))) {
                MediaIdInfo mediaIdInfo = new MediaIdInfo();
                mediaIdInfo.setColumnId(sourceOwnerColumn.getId());
                mediaIdInfo.setColumnName(sourceOwnerColumn.getName());
                // Only the lesson slot is filled; the article slot stays unset, which keeps the
                // download check below keyed on the lesson.
                mediaIdInfo.setColumnLessonId(sourceId);
                UserAccount sourceOwner = sourceOwnerColumn.getAuthor();
                if (sourceOwner != null) {
                    mediaIdInfo.setColumnAuthorId(sourceOwner.getId());
                    mediaIdInfo.setColumnAuthorName(sourceOwner.getNickname());
                    mediaIdInfo.setColumnAuthorAvatar(sourceOwner.getAvatar());
                }
                mediaIdInfo.setMediaId(mediaId);
                // Lesson files are keyed through pickSource rather than pickTarget, so articles
                // and lessons of the same column are looked up through different helpers.
                String fixedPath = SelectHelper.pickSource(sourceOwnerColumn.getId(), sourceId, mediaId);
                if (fixedPath == null) {
                    fixedPath = "";
                }
                // Reads back the lesson id set above, so this call must stay after
                // setColumnLessonId.
                boolean isDownloaded = VoiceDownloadChecker.isVoiceDownloaded("column_lesson_voice", mediaIdInfo.getColumnId(), mediaIdInfo.getColumnLessonId());
                return loadVoiceFile(isDownloaded, fixedPath)
                        .onErrorReturn(new Func1<Throwable, File>() {
                            @Override
                            public File call(Throwable throwable) {
                                return null;
                            }
                        })
                        .map(new Func1<File, MediaItem>() {
                            @Override
                            public MediaItem call(File file) {
                                MediaItem mediaItem;
                                // Same three-way choice as for articles: an existing non-empty
                                // file first, then HLS, then the original URL.
                                if (file != null && file.exists() && file.length() > 0L) {
                                    mediaItem = new MediaItem("column_lesson", sourceId, "", "column_lesson_voice", mediaIdInfo,
                                            "other", Uri.fromFile(file), unboxIntOrZero(audio.getDuration()), columnLesson.getTitle(),
                                            sourceOwnerColumn.getCoverImage(), sourceOwnerColumn.getName());
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(audio.getSize());
                                } else if (!TextUtils.isEmpty(mediaUrlHls)) {
                                    mediaItem = new MediaItem("column_lesson", sourceId, "", "column_lesson_voice", mediaIdInfo,
                                            "hls", mediaUrlHls, unboxIntOrZero(audio.getDuration()), columnLesson.getTitle(),
                                            sourceOwnerColumn.getCoverImage(), sourceOwnerColumn.getName());
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(audio.getSize());
                                } else if (!TextUtils.isEmpty(mediaUrlOriginal)) {
                                    mediaItem = new MediaItem("column_lesson", sourceId, "", "column_lesson_voice", mediaIdInfo,
                                            "other", mediaUrlOriginal, unboxIntOrZero(audio.getDuration()), columnLesson.getTitle(),
                                            sourceOwnerColumn.getCoverImage(), sourceOwnerColumn.getName());
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(audio.getSize());
                                } else {
                                    mediaItem = null;
                                }
                                if (mediaItem != null) {
                                    // As with articles, only a subscription flag that resolves to
                                    // true through valueOrFalse spares the lesson an access check.
                                    mediaItem.setRequiresAccessCheck(!BooleanUtils.valueOrFalse(sourceOwnerColumn.getIsSubscribed()));
                                }
                                return mediaItem;
                            }
                        });
            } else {
                return Observable.just(null);
            }
        } else {
            return Observable.just(null);
        }
    }

    /**
     * Builds a column item from a generic voice whose target type selects article or lesson
     * handling. Any other type, a missing target, an empty target id, an empty voice id, or no URL
     * at all yields a single null. Unlike the dedicated builders, the title and the preferred
     * cover come from the voice's target, and the duration and size come from the voice.
     */
    public static Observable<MediaItem> loadColumnContent(@NonNull com.veltadex.api.network.model.Course sourceOwnerColumn,
                                                          @NonNull com.veltadex.api.network.model.Voice voice) {
        String targetType = voice.getTargetType();
        // Only "article" and "lesson" pass, so a null or any other target type returns before
        // anything else is read.
        if (!"article".equals(targetType) && !"lesson".equals(targetType)) {
            return Observable.just(null);
        }
        final String sourceId;
        final String sourceType;
        String mediaType = null;
        // The trailing else lets the compiler treat the final sourceType as definitely assigned on
        // every path.
        if ("article".equals(targetType)) {
            sourceType = "column_article";
            mediaType = "column_article_voice";
        } else if ("lesson".equals(targetType)) {
            sourceType = "column_lesson";
            mediaType = "column_lesson_voice";
        } else {
            sourceType = "column_article";
            mediaType = "column_article_voice";
        }
        // sourceId is final and assigned only when a target exists. The early returns keep it
        // definitely assigned for the anonymous classes below.
        VoiceTarget mediaTarget = voice.getTarget();
        if (mediaTarget != null) {
            sourceId = mediaTarget.getId();
            if (TextUtils.isEmpty(sourceId)) {
                return Observable.just(null);
            }
        } else {
            return Observable.just(null);
        }
        final String mediaId = voice.getId();
        final String mediaUrlHls = voice.getPlayerHlsUrl();
        final String mediaUrlOriginal = voice.getPlayerUrl();
        // As in the dedicated builders, the media id is required and at least one URL must be
        // present.
        if (!TextUtils.isEmpty(mediaId) && (!TextUtils.isEmpty(mediaUrlHls) || !TextUtils.isEmpty(mediaUrlOriginal))) {
            final MediaIdInfo mediaIdInfo = new MediaIdInfo();
            mediaIdInfo.setColumnId(sourceOwnerColumn.getId());
            mediaIdInfo.setColumnName(sourceOwnerColumn.getName());
            mediaIdInfo.setMediaId(mediaId);
            // Exactly one of the article or lesson id slots is filled, matching targetType; the
            // download check below reads back that same slot.
            if ("article".equals(targetType)) {
                mediaIdInfo.setColumnArticleId(sourceId);
            } else if ("lesson".equals(targetType)) {
                mediaIdInfo.setColumnLessonId(sourceId);
            }
            UserAccount sourceOwner = sourceOwnerColumn.getAuthor();
            if (sourceOwner != null) {
                mediaIdInfo.setColumnAuthorId(sourceOwner.getId());
                mediaIdInfo.setColumnAuthorName(sourceOwner.getNickname());
                mediaIdInfo.setColumnAuthorAvatar(sourceOwner.getAvatar());
            }
            // The target is known to be non-null here because the method has already returned when
            // it was null.
            final String mediaCover = mediaTarget.getCover();
            // The target's own cover wins. An empty or null target cover falls back to the column
            // cover image; for example, a target cover of "" with a column cover of "c.png" gives
            // "c.png".
            final String mediaColumnCover = TextUtils.isEmpty(mediaCover) ? sourceOwnerColumn.getCoverImage() : mediaCover;
            boolean isDownloaded = false;
            String fixedPath = null;
            // Branches on the derived media type, so article voices use pickTarget and lesson
            // voices use pickSource. These are the same keys that loadColumnArticle and
            // loadColumnLesson use, so a download made through either path is found here too.
            if ("column_article_voice".equals(mediaType)) {
                isDownloaded = VoiceDownloadChecker.isVoiceDownloaded("column_article_voice", mediaIdInfo.getColumnId(), mediaIdInfo.getColumnArticleId());
                fixedPath = SelectHelper.pickTarget(sourceOwnerColumn.getId(), sourceId, mediaId);
            } else if ("column_lesson_voice".equals(mediaType)) {
                isDownloaded = VoiceDownloadChecker.isVoiceDownloaded("column_lesson_voice", mediaIdInfo.getColumnId(), mediaIdInfo.getColumnLessonId());
                fixedPath = SelectHelper.pickSource(sourceOwnerColumn.getId(), sourceId, mediaId);
            }
            if (fixedPath == null) {
                fixedPath = "";
            }
            // Copies to final locals because mediaType is reassigned above and so cannot be
            // captured by the anonymous Func1; sourceType is copied alongside.
            final String finalSourceType = sourceType;
            final String finalMediaType = mediaType;
            return loadVoiceFile(isDownloaded, fixedPath)
                    .onErrorReturn(new Func1<Throwable, File>() {
                        @Override
                        public File call(Throwable throwable) {
                            return null;
                        }
                    })
                    .map(new Func1<File, MediaItem>() {
                        @Override
                        public MediaItem call(File file) {
                            MediaItem mediaItem;
                            // Same order as the dedicated builders: local file, then HLS, then the
                            // original URL. The title comes from the target and the cover is the
                            // one chosen above.
                            if (file != null && file.exists() && file.length() > 0L) {
                                mediaItem = new MediaItem(finalSourceType, sourceId, "", finalMediaType, mediaIdInfo,
                                        "other", Uri.fromFile(file), unboxIntOrZero(voice.getDuration()), mediaTarget.getTitle(),
                                        mediaColumnCover, sourceOwnerColumn.getName());
                                mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                mediaItem.getPlaybackState().setSize(voice.getSize());
                            } else if (!TextUtils.isEmpty(mediaUrlHls)) {
                                mediaItem = new MediaItem(finalSourceType, sourceId, "", finalMediaType, mediaIdInfo,
                                        "hls", mediaUrlHls, unboxIntOrZero(voice.getDuration()), mediaTarget.getTitle(),
                                        mediaColumnCover, sourceOwnerColumn.getName());
                                mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                mediaItem.getPlaybackState().setSize(voice.getSize());
                            } else if (!TextUtils.isEmpty(mediaUrlOriginal)) {
                                mediaItem = new MediaItem(finalSourceType, sourceId, "", finalMediaType, mediaIdInfo,
                                        "other", mediaUrlOriginal, unboxIntOrZero(voice.getDuration()), mediaTarget.getTitle(),
                                        mediaColumnCover, sourceOwnerColumn.getName());
                                mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                mediaItem.getPlaybackState().setSize(voice.getSize());
                            } else {
                                mediaItem = null;
                            }
                            if (mediaItem != null) {
                                // Access depends on the column's subscription flag, as in the
                                // article and lesson builders.
                                mediaItem.setRequiresAccessCheck(!BooleanUtils.valueOrFalse(sourceOwnerColumn.getIsSubscribed()));
                            }
                            return mediaItem;
                        }
                    });
        } else {
            return Observable.just(null);
        }
    }

    /**
     * Builds a class article item from a class model whose audio carries a single URL, so there is
     * no HLS branch. The class id, name and author are stored in the column fields of MediaIdInfo.
     */
    public static Observable<MediaItem> loadClassArticle(Course2 sourceOwnerClass,
                                                         Article2 classArticle) {
        if (sourceOwnerClass != null && classArticle != null) {
            String sourceId = classArticle.getId();
            if (TextUtils.isEmpty(sourceId)) {
                return Observable.just(null);
            }
            // The class model exposes its audio as VoiceInfo, which has one URL, read below as the
            // original URL.
            VoiceInfo voice = classArticle.getAudio();
            if (voice == null) {
                return Observable.just(null);
            }
            String mediaId = voice.getId();
            String mediaUrlOriginal = voice.getUrl();
            // Both the media id and the single URL must be non-empty before any item is attempted.
            if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(mediaUrlOriginal)) {
                MediaIdInfo mediaIdInfo = new MediaIdInfo();
                mediaIdInfo.setColumnId(sourceOwnerClass.getId());
                mediaIdInfo.setColumnName(sourceOwnerClass.getName());
                mediaIdInfo.setColumnArticleId(sourceId);
                Account sourceOwner = sourceOwnerClass.getAuthor();
                if (sourceOwner != null) {
                    mediaIdInfo.setColumnAuthorId(sourceOwner.getId());
                    mediaIdInfo.setColumnAuthorName(sourceOwner.getNickname());
                    mediaIdInfo.setColumnAuthorAvatar(sourceOwner.getAvatar());
                }
                mediaIdInfo.setMediaId(mediaId);
                // With isDownloaded fixed to false, loadVoiceFile emits null immediately, so the
                // map below always takes the original-URL branch.
                boolean isDownloaded = false;
                return loadVoiceFile(isDownloaded, "")
                        .onErrorReturn(new Func1<Throwable, File>() {
                            @Override
                            public File call(Throwable throwable) {
                                return null;
                            }
                        })
                        .map(new Func1<File, MediaItem>() {
                            @Override
                            public MediaItem call(File file) {
                                MediaItem mediaItem;
                                if (file != null && file.exists() && file.length() > 0L) {
                                    // The cover and name come from the class rather than the
                                    // article, so all articles of one class share the cover.
                                    mediaItem = new MediaItem("class_article", sourceId, "", "class_article_voice", mediaIdInfo,
                                            "other", Uri.fromFile(file), unboxIntOrZero(voice.getDuration()), classArticle.getTitle(),
                                            sourceOwnerClass.getCover(), sourceOwnerClass.getName());
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(voice.getSize());
                                } else if (!TextUtils.isEmpty(mediaUrlOriginal)) {
                                    mediaItem = new MediaItem("class_article", sourceId, "", "class_article_voice", mediaIdInfo,
                                            "other", mediaUrlOriginal, unboxIntOrZero(voice.getDuration()), classArticle.getTitle(),
                                            sourceOwnerClass.getCover(), sourceOwnerClass.getName());
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(voice.getSize());
                                } else {
                                    mediaItem = null;
                                }
                                if (mediaItem != null) {
                                    // Class articles always require an access check, whatever
                                    // purchase state the class has.
                                    mediaItem.setRequiresAccessCheck(true);
                                }
                                return mediaItem;
                            }
                        });
            } else {
                return Observable.just(null);
            }
        } else {
            return Observable.just(null);
        }
    }

    /**
     * Class lesson builder. It works like loadClassArticle but keys the local file through
     * SelectHelper.pickFallback and checks the class_lesson_voice download, so a downloaded lesson
     * can play from disk.
     */
    public static Observable<MediaItem> loadClassLesson(Course2 sourceOwnerClass,
                                                        Article classLesson) {
        if (sourceOwnerClass != null && classLesson != null) {
            String sourceId = classLesson.getId();
            if (TextUtils.isEmpty(sourceId)) {
                return Observable.just(null);
            }
            VoiceInfo voice = classLesson.getAudio();
            if (voice == null) {
                return Observable.just(null);
            }
            String mediaId = voice.getId();
            String mediaUrlOriginal = voice.getUrl();
            if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(mediaUrlOriginal)) {
                MediaIdInfo mediaIdInfo = new MediaIdInfo();
                mediaIdInfo.setColumnId(sourceOwnerClass.getId());
                mediaIdInfo.setColumnName(sourceOwnerClass.getName());
                // The lesson id goes into the column lesson slot, which is the id the
                // class_lesson_voice download check reads back below.
                mediaIdInfo.setColumnLessonId(sourceId);
                Account sourceOwner = sourceOwnerClass.getAuthor();
                if (sourceOwner != null) {
                    mediaIdInfo.setColumnAuthorId(sourceOwner.getId());
                    mediaIdInfo.setColumnAuthorName(sourceOwner.getNickname());
                    mediaIdInfo.setColumnAuthorAvatar(sourceOwner.getAvatar());
                }
                mediaIdInfo.setMediaId(mediaId);
                // pickFallback receives the class id, lesson id and media id; a null result
                // becomes the empty string that loadVoiceFile expects.
                String fixedPath = SelectHelper.pickFallback(sourceOwnerClass.getId(), sourceId, mediaId);
                if (fixedPath == null) {
                    fixedPath = "";
                }
                boolean isDownloaded = VoiceDownloadChecker.isVoiceDownloaded("class_lesson_voice", mediaIdInfo.getColumnId(), mediaIdInfo.getColumnLessonId());
                return loadVoiceFile(isDownloaded, fixedPath)
                        .onErrorReturn(new Func1<Throwable, File>() {
                            @Override
                            public File call(Throwable throwable) {
                                return null;
                            }
                        })
                        .map(new Func1<File, MediaItem>() {
                            @Override
                            public MediaItem call(File file) {
                                MediaItem mediaItem;
                                // A local file is used only when it exists and is non-empty;
                                // otherwise the single remote URL is played.
                                if (file != null && file.exists() && file.length() > 0L) {
                                    mediaItem = new MediaItem("class_lesson", sourceId, "", "class_lesson_voice", mediaIdInfo,
                                            "other", Uri.fromFile(file), unboxIntOrZero(voice.getDuration()), classLesson.getTitle(),
                                            sourceOwnerClass.getCover(), sourceOwnerClass.getName());
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(voice.getSize());
                                } else if (!TextUtils.isEmpty(mediaUrlOriginal)) {
                                    mediaItem = new MediaItem("class_lesson", sourceId, "", "class_lesson_voice", mediaIdInfo,
                                            "other", mediaUrlOriginal, unboxIntOrZero(voice.getDuration()), classLesson.getTitle(),
                                            sourceOwnerClass.getCover(), sourceOwnerClass.getName());
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(voice.getSize());
                                } else {
                                    mediaItem = null;
                                }
                                if (mediaItem != null) {
                                    // Access follows the class's purchase flag, unlike class
                                    // articles, which always require the check.
                                    mediaItem.setRequiresAccessCheck(!BooleanUtils.valueOrFalse(sourceOwnerClass.getIsPurchased()));
                                }
                                return mediaItem;
                            }
                        });
            } else {
                return Observable.just(null);
            }
        } else {
            return Observable.just(null);
        }
    }

    /**
     * Builds a class item from a generic media file whose target type picks article or lesson
     * tags. It accepts both HLS and original URLs and marks every item it returns as standalone.
     * Other target types, a missing target, an empty target id, an empty media id, or no URL yield
     * a single null.
     */
    public static Observable<MediaItem> loadClassContent(@NonNull Course2 sourceOwnerClass,
                                                         @NonNull MediaFile mediaFile) {
        String targetType = mediaFile.getTargetType();
        if (!"article".equals(targetType) && !"lesson".equals(targetType)) {
            return Observable.just(null);
        }
        final String sourceId;
        final String sourceType;
        String mediaType = null;
        if ("article".equals(targetType)) {
            sourceType = "class_article";
            mediaType = "class_article_voice";
        } else if ("lesson".equals(targetType)) {
            sourceType = "class_lesson";
            mediaType = "class_lesson_voice";
        } else {
            // The trailing else keeps the final sourceType definitely assigned for the compiler.
            sourceType = "class_lesson";
            mediaType = "class_lesson_voice";
        }
        AudioTarget mediaTarget = mediaFile.getTarget();
        if (mediaTarget != null) {
            sourceId = mediaTarget.getId();
            if (TextUtils.isEmpty(sourceId)) {
                return Observable.just(null);
            }
        } else {
            return Observable.just(null);
        }
        // These three values are declared final so the map below can capture them directly.
        final String mediaId = mediaFile.getId();
        final String mediaUrlHls = mediaFile.getHlsUrl();
        final String mediaUrlOriginal = mediaFile.getOriginalUrl();
        if (!TextUtils.isEmpty(mediaId) && (!TextUtils.isEmpty(mediaUrlHls) || !TextUtils.isEmpty(mediaUrlOriginal))) {
            final MediaIdInfo mediaIdInfo = new MediaIdInfo();
            mediaIdInfo.setColumnId(sourceOwnerClass.getId());
            mediaIdInfo.setColumnName(sourceOwnerClass.getName());
            mediaIdInfo.setMediaId(mediaId);
            // Exactly one id slot is filled to match targetType, and the download check reads back
            // that same slot.
            if ("article".equals(targetType)) {
                mediaIdInfo.setColumnArticleId(sourceId);
            } else if ("lesson".equals(targetType)) {
                mediaIdInfo.setColumnLessonId(sourceId);
            }
            Account sourceOwner = sourceOwnerClass.getAuthor();
            if (sourceOwner != null) {
                mediaIdInfo.setColumnAuthorId(sourceOwner.getId());
                mediaIdInfo.setColumnAuthorName(sourceOwner.getNickname());
                mediaIdInfo.setColumnAuthorAvatar(sourceOwner.getAvatar());
            }
            final String mediaCover = mediaTarget.getCover();
            // Prefers the target's cover and falls back to the class cover when the target cover
            // is null or empty.
            final String mediaClassCover = TextUtils.isEmpty(mediaCover) ? sourceOwnerClass.getCover() : mediaCover;
            boolean isDownloaded = false;
            String fixedPath = null;
            // Only lessons get a lookup path from pickFallback. For articles fixedPath stays null
            // here and becomes the empty string below.
            if ("class_article_voice".equals(mediaType)) {
                isDownloaded = VoiceDownloadChecker.isVoiceDownloaded("class_article_voice", mediaIdInfo.getColumnId(), mediaIdInfo.getColumnArticleId());
            } else if ("class_lesson_voice".equals(mediaType)) {
                isDownloaded = VoiceDownloadChecker.isVoiceDownloaded("class_lesson_voice", mediaIdInfo.getColumnId(), mediaIdInfo.getColumnLessonId());
                fixedPath = SelectHelper.pickFallback(sourceOwnerClass.getId(), sourceId, mediaId);
            }
            if (fixedPath == null) {
                fixedPath = "";
            }
            // Copies mediaType and sourceType into finals so the anonymous Func1 can capture them;
            // mediaType is reassigned above and so cannot be captured directly.
            final String finalSourceType = sourceType;
            final String finalMediaType = mediaType;
            return loadVoiceFile(isDownloaded, fixedPath)
                    .onErrorReturn(new Func1<Throwable, File>() {
                        @Override
                        public File call(Throwable throwable) {
                            return null;
                        }
                    })
                    .map(new Func1<File, MediaItem>() {
                        @Override
                        public MediaItem call(File file) {
                            MediaItem mediaItem;
                            // Same source order as the other content builders: a non-empty local
                            // file, then HLS, then the original URL.
                            if (file != null && file.exists() && file.length() > 0L) {
                                mediaItem = new MediaItem(finalSourceType, sourceId, "", finalMediaType, mediaIdInfo,
                                        "other", Uri.fromFile(file), unboxIntOrZero(mediaFile.getDuration()), mediaTarget.getTitle(),
                                        mediaClassCover, sourceOwnerClass.getName());
                                mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                mediaItem.getPlaybackState().setSize(mediaFile.getSize());
                            } else if (!TextUtils.isEmpty(mediaUrlHls)) {
                                mediaItem = new MediaItem(finalSourceType, sourceId, "", finalMediaType, mediaIdInfo,
                                        "hls", mediaUrlHls, unboxIntOrZero(mediaFile.getDuration()), mediaTarget.getTitle(),
                                        mediaClassCover, sourceOwnerClass.getName());
                                mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                mediaItem.getPlaybackState().setSize(mediaFile.getSize());
                            } else if (!TextUtils.isEmpty(mediaUrlOriginal)) {
                                mediaItem = new MediaItem(finalSourceType, sourceId, "", finalMediaType, mediaIdInfo,
                                        "other", mediaUrlOriginal, unboxIntOrZero(mediaFile.getDuration()), mediaTarget.getTitle(),
                                        mediaClassCover, sourceOwnerClass.getName());
                                mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                mediaItem.getPlaybackState().setSize(mediaFile.getSize());
                            } else {
                                mediaItem = null;
                            }
                            if (mediaItem != null) {
                                // Lessons follow the purchase flag, while articles always require
                                // the check, mirroring loadClassLesson and loadClassArticle.
                                if ("class_lesson".equals(finalSourceType)) {
                                    mediaItem.setRequiresAccessCheck(!BooleanUtils.valueOrFalse(sourceOwnerClass.getIsPurchased()));
                                } else {
                                    mediaItem.setRequiresAccessCheck(true);
                                }
                                // Standalone is set on every item this method returns, unlike the
                                // items from loadClassArticle and loadClassLesson.
                                mediaItem.setStandalone(true);
                            }
                            return mediaItem;
                        }
                    });
        } else {
            return Observable.just(null);
        }
    }

    /**
     * Builds a speech answer item from a question. The question needs a non-empty id, a non-empty
     * speaker id and a voice, and the voice needs a non-empty id. URLs are not checked up front,
     * so a voice with no usable file and no URLs reaches the map and emits null there. A non-empty
     * filePath overrides the lookup path derived from the media id.
     */
    public static Observable<MediaItem> loadSpeechQuestionWithTitle(@NonNull final String sourceType,
                                                                    Question speechQuestion,
                                                                    final String speechTitle,
                                                                    final String speechCover,
                                                                    final Integer speechAlbumId,
                                                                    final String speechAlbumTitle,
                                                                    final String speechAlbumCover,
                                                                    final String filePath) {
        // A null question yields a single null, like the other Observable builders.
        if (speechQuestion != null) {
            final String sourceId = speechQuestion.getId();
            if (TextUtils.isEmpty(sourceId)) {
                return Observable.just(null);
            }
            final String sourceOwnerId = speechQuestion.getSpeakerId();
            SpeechVoice speechAnswer = speechQuestion.getVoice();
            // The speaker id and the voice are required together; either missing ends the build.
            if (TextUtils.isEmpty(sourceOwnerId) || speechAnswer == null) {
                return Observable.just(null);
            }
            // The speech id is read from the voice, not from the question, and is stored as-is
            // even when empty.
            final String sourceOwnerSpeechId = speechAnswer.getSpeechId();
            final String mediaId = speechAnswer.getId();
            final String mediaUrlHls = speechAnswer.getHlsUrl();
            final String mediaUrlOriginal = speechAnswer.getOriginalUrl();
            // The duration is kept boxed and only unboxed inside the map, where null becomes 0.
            final Integer mediaDuration = speechAnswer.getDuration();
            if (!TextUtils.isEmpty(mediaId)) {
                final MediaIdInfo mediaIdInfo = new MediaIdInfo();
                mediaIdInfo.setSpeechQuestionId(sourceId);
                mediaIdInfo.setSpeakerId(sourceOwnerId);
                mediaIdInfo.setSpeechId(sourceOwnerSpeechId);
                mediaIdInfo.setSpeechQuestionTitle(speechQuestion.getTitle());
                mediaIdInfo.setSpeechTitle(speechTitle);
                mediaIdInfo.setSpeechAlbumId(speechAlbumId);
                mediaIdInfo.setSpeechAlbumTitle(speechAlbumTitle);
                mediaIdInfo.setSpeechAlbumCover(speechAlbumCover);
                mediaIdInfo.setMediaId(mediaId);
                // An explicit path wins; a null or empty path falls back to
                // SelectHelper.identity(mediaId).
                String fixedPath = filePath;
                if (TextUtils.isEmpty(filePath)) {
                    fixedPath = SelectHelper.identity(mediaId);
                }
                boolean isDownloaded = VoiceDownloadChecker.isVoiceDownloaded("speech_question_answer_voice", mediaIdInfo.getSpeechGroupId(), mediaIdInfo.getSpeechItemId());
                return loadVoiceFile(isDownloaded, fixedPath)
                        .onErrorReturn(new Func1<Throwable, File>() {
                            @Override
                            public File call(Throwable throwable) {
                                return null;
                            }
                        })
                        .map(new Func1<File, MediaItem>() {
                            @Override
                            public MediaItem call(File file) {
                                MediaItem mediaItem;
                                if (file != null && file.exists() && file.length() > 0L) {
                                    // The label is a format string filled with the album title.
                                    // The cover and the final argument come from the speech, not
                                    // from the album. Unlike the column and course builders, no
                                    // artist is set; only the question's size is recorded.
                                    mediaItem = new MediaItem(sourceType, sourceId, String.format("%s的小讲", speechAlbumTitle),
                                            "speech_question_answer_voice", mediaIdInfo, "other", Uri.fromFile(file),
                                            unboxIntOrZero(mediaDuration), speechQuestion.getTitle(),
                                            speechCover, speechTitle);
                                    mediaItem.getPlaybackState().setSize(speechQuestion.getSize());
                                } else if (!TextUtils.isEmpty(mediaUrlHls)) {
                                    // HLS is tried only when no usable local file was found, the
                                    // same order as elsewhere.
                                    mediaItem = new MediaItem(sourceType, sourceId, String.format("%s的小讲", speechAlbumTitle),
                                            "speech_question_answer_voice", mediaIdInfo, "hls", mediaUrlHls,
                                            unboxIntOrZero(mediaDuration), speechQuestion.getTitle(),
                                            speechCover, speechTitle);
                                    mediaItem.getPlaybackState().setSize(speechQuestion.getSize());
                                } else if (!TextUtils.isEmpty(mediaUrlOriginal)) {
                                    mediaItem = new MediaItem(sourceType, sourceId, String.format("%s的小讲", speechAlbumTitle),
                                            "speech_question_answer_voice", mediaIdInfo, "other", mediaUrlOriginal,
                                            unboxIntOrZero(mediaDuration), speechQuestion.getTitle(),
                                            speechCover, speechTitle);
                                    mediaItem.getPlaybackState().setSize(speechQuestion.getSize());
                                } else {
                                    mediaItem = null;
                                }
                                // Speech items are returned without touching the access-check
                                // flag, unlike the column, class and course builders.
                                return mediaItem;
                            }
                        });
            } else {
                return Observable.just(null);
            }
        } else {
            return Observable.just(null);
        }
    }

    /**
     * Convenience overload that passes a null filePath, so the lookup path always comes from
     * SelectHelper.identity(mediaId).
     */
    public static Observable<MediaItem> loadSpeechQuestion(String sourceType,
                                                           Question speechQuestion,
                                                           final String speechTitle,
                                                           final String speechCover,
                                                           final Integer speechAlbumId,
                                                           final String speechAlbumTitle,
                                                           final String speechAlbumCover) {
        return loadSpeechQuestionWithTitle(sourceType, speechQuestion, speechTitle, speechCover,
                speechAlbumId, speechAlbumTitle, speechAlbumCover, null);
    }

    /**
     * Builds a speech album entry from an answer that was already fetched. The caller's
     * sourceOwnerId is stored as the question id, and the answer's speaker id is stored as the
     * speaker id. The answer must carry a speaker id and a voice with a non-empty id; otherwise a
     * single null is emitted. The non-null parameters are not checked here.
     */
    public static Observable<MediaItem> loadSpeechAlbum(@NonNull final String sourceId,
                                                        @NonNull final String sourceOwnerId,
                                                        final String sourceTitle,
                                                        final String sourceCover,
                                                        final Integer sourceOwnerAlbumId,
                                                        final String sourceOwnerAlbumTitle,
                                                        final String sourceOwnerAlbumCover,
                                                        @NonNull final Answer sourceOwnerAnswer) {
        final String sourceOwnerSpeechId = sourceOwnerAnswer.getSpeakerId();
        final VoiceDetail sourceOwnerVoice = sourceOwnerAnswer.getVoice();
        if (TextUtils.isEmpty(sourceOwnerSpeechId) || sourceOwnerVoice == null) {
            return Observable.just(null);
        }
        // The speech id comes from the voice detail, while the speaker id above comes from the
        // answer itself.
        final String mediaSpeechId = sourceOwnerVoice.getSpeechId();
        final String mediaId = sourceOwnerVoice.getId();
        final String mediaUrlHls = sourceOwnerVoice.getHlsUrl();
        final String mediaUrlOriginal = sourceOwnerVoice.getOriginalUrl();
        final Integer mediaDuration = sourceOwnerVoice.getDuration();
        // Only the media id is validated; missing URLs are handled in the map, which then returns
        // null.
        if (!TextUtils.isEmpty(mediaId)) {
            final MediaIdInfo mediaIdInfo = new MediaIdInfo();
            // The album's own source id is recorded in addition to the question fields that
            // loadSpeechQuestionWithTitle also fills.
            mediaIdInfo.setSpeechSourceId(sourceId);
            mediaIdInfo.setSpeechQuestionId(sourceOwnerId);
            mediaIdInfo.setSpeakerId(sourceOwnerSpeechId);
            mediaIdInfo.setSpeechId(mediaSpeechId);
            mediaIdInfo.setSpeechQuestionTitle(sourceOwnerAnswer.getTitle());
            mediaIdInfo.setSpeechTitle(sourceTitle);
            mediaIdInfo.setSpeechAlbumId(sourceOwnerAlbumId);
            mediaIdInfo.setSpeechAlbumTitle(sourceOwnerAlbumTitle);
            mediaIdInfo.setSpeechAlbumCover(sourceOwnerAlbumCover);
            mediaIdInfo.setMediaId(mediaId);
            // Always derives the lookup path from the media id; this builder has no override path.
            String fixedPath = SelectHelper.identity(mediaId);
            boolean isDownloaded = VoiceDownloadChecker.isVoiceDownloaded("speech_question_answer_voice", mediaIdInfo.getSpeechGroupId(), mediaIdInfo.getSpeechItemId());
            return loadVoiceFile(isDownloaded, fixedPath)
                    .onErrorReturn(new Func1<Throwable, File>() {
                        @Override
                        public File call(Throwable throwable) {
                            return null;
                        }
                    })
                    .map(new Func1<File, MediaItem>() {
                        @Override
                        public MediaItem call(File file) {
                            MediaItem mediaItem;
                            if (file != null && file.exists() && file.length() > 0L) {
                                // The source type is fixed to "speech_album", and the label is the
                                // same format string filled with the album title.
                                mediaItem = new MediaItem("speech_album", sourceId, String.format("%s的小讲", sourceOwnerAlbumTitle),
                                        "speech_question_answer_voice", mediaIdInfo, "other", Uri.fromFile(file),
                                        unboxIntOrZero(mediaDuration), sourceOwnerAnswer.getTitle(),
                                        sourceCover, sourceTitle);
                                mediaItem.getPlaybackState().setSize(sourceOwnerAnswer.getSize());
                            } else if (!TextUtils.isEmpty(mediaUrlHls)) {
                                mediaItem = new MediaItem("speech_album", sourceId, String.format("%s的小讲", sourceOwnerAlbumTitle),
                                        "speech_question_answer_voice", mediaIdInfo, "hls", mediaUrlHls,
                                        unboxIntOrZero(mediaDuration), sourceOwnerAnswer.getTitle(),
                                        sourceCover, sourceTitle);
                                mediaItem.getPlaybackState().setSize(sourceOwnerAnswer.getSize());
                            } else if (!TextUtils.isEmpty(mediaUrlOriginal)) {
                                mediaItem = new MediaItem("speech_album", sourceId, String.format("%s的小讲", sourceOwnerAlbumTitle),
                                        "speech_question_answer_voice", mediaIdInfo, "other", mediaUrlOriginal,
                                        unboxIntOrZero(mediaDuration), sourceOwnerAnswer.getTitle(),
                                        sourceCover, sourceTitle);
                                mediaItem.getPlaybackState().setSize(sourceOwnerAnswer.getSize());
                            } else {
                                mediaItem = null;
                            }
                            // As with speech questions, no access-check flag is set on the result.
                            return mediaItem;
                        }
                    });
        } else {
            return Observable.just(null);
        }
    }

    /**
     * Resolves the local copy of a downloaded voice. When isDownloaded is false it emits null at
     * once. Otherwise it checks the answer store, then the cache, then internal storage, in that
     * order, and returns the first hit; only the internal-storage case is asynchronous. When no
     * store has the path, it emits null, which every builder treats like no download.
     */
    private static Observable<File> loadVoiceFile(boolean isDownloaded, @NonNull String filePath) {
        if (isDownloaded) {
            final AnswerCache answerCache = AnswerCache.getInstance();
            // Answer files win over cache files when both exist for the same path.
            if (answerCache.hasAnswerFile(filePath)) {
                return Observable.just(answerCache.getAnswerFile(filePath));
            } else if (answerCache.hasCacheFile(filePath)) {
                return Observable.just(answerCache.getCacheFile(filePath));
            } else if (answerCache.hasInternalFile(filePath)) {
                final String finalFilePath = filePath;
                // restoreFromInternal emits a success flag. observeOn moves delivery to the
                // Android main thread, so in this case the map here and the builders' downstream
                // map both run on the main thread.
                return answerCache.restoreFromInternal(finalFilePath)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<Boolean, File>() {
                            @Override
                            public File call(Boolean isSuccess) {
                                // On success the cache file for the same path is returned. A false
                                // flag yields null, and the builder then falls back to the remote
                                // URLs.
                                if (isSuccess) {
                                    return answerCache.getCacheFile(finalFilePath);
                                } else {
                                    return null;
                                }
                            }
                        });
            } else {
                return Observable.just(null);
            }
        } else {
            // A download that was never recorded skips all three stores, so no file lookup is made
            // on disk.
            return Observable.just(null);
        }
    }

    /**
     * Builds a course lecture item. The course audio model stores its duration as a string, which
     * is parsed with parseIntOrZero. The label argument is null rather than the empty string used
     * by the column and class builders.
     */
    public static Observable<MediaItem> loadCourseLecture(com.veltadex.api.model2.Course sourceOwnerCourse,
                                                          CourseArticleDetail courseArticle) {
        if (sourceOwnerCourse != null && courseArticle != null) {
            String sourceId = courseArticle.getId();
            if (TextUtils.isEmpty(sourceId)) {
                return Observable.just(null);
            }
            // The fully qualified MediaFile is the course model's type, not the classroom
            // MediaFile used by loadClassContent.
            com.veltadex.api.course.model.MediaFile audio = courseArticle.getAudio();
            if (audio == null) {
                return Observable.just(null);
            }
            String mediaId = audio.getId();
            String mediaUrlHls = audio.getHlsUrl();
            String mediaUrlOriginal = audio.getOriginalUrl();
            if (!TextUtils.isEmpty(mediaId) && (!TextUtils.isEmpty(mediaUrlHls) || !TextUtils.isEmpty(mediaUrlOriginal))) {
                MediaIdInfo mediaIdInfo = new MediaIdInfo();
                mediaIdInfo.setCourseId(sourceOwnerCourse.getId());
                mediaIdInfo.setCourseName(sourceOwnerCourse.getName());
                // The lecture id is stored in the course slot that the course_lecture_voice
                // download check reads back below.
                mediaIdInfo.setCourseLectureId(sourceId);
                com.veltadex.api.course.model.Account sourceOwner = sourceOwnerCourse.getAuthor();
                if (sourceOwner != null) {
                    mediaIdInfo.setCourseAuthorId(sourceOwner.getId());
                    mediaIdInfo.setCourseAuthorName(sourceOwner.getNickname());
                    mediaIdInfo.setCourseAuthorAvatar(sourceOwner.getAvatar());
                }
                mediaIdInfo.setMediaId(mediaId);
                // pickDefault derives the lookup path from the course, lecture and media ids; a
                // null result becomes the empty string.
                String fixedPath = SelectHelper.pickDefault(sourceOwnerCourse.getId(), sourceId, mediaId);
                if (fixedPath == null) {
                    fixedPath = "";
                }
                boolean isDownloaded = VoiceDownloadChecker.isVoiceDownloaded("course_lecture_voice", mediaIdInfo.getCourseId(), mediaIdInfo.getCourseLectureId());
                return loadVoiceFile(isDownloaded, fixedPath)
                        .onErrorReturn(new Func1<Throwable, File>() {
                            @Override
                            public File call(Throwable throwable) {
                                return null;
                            }
                        })
                        .map(new Func1<File, MediaItem>() {
                            @Override
                            public MediaItem call(File file) {
                                MediaItem mediaItem;
                                // A non-empty local file wins, then HLS, then the original URL;
                                // the cover and name come from the course.
                                if (file != null && file.exists() && file.length() > 0L) {
                                    mediaItem = new MediaItem("course_lecture", sourceId, null, "course_lecture_voice", mediaIdInfo,
                                            "other", Uri.fromFile(file), parseIntOrZero(audio.getDuration()), courseArticle.getTitle(),
                                            sourceOwnerCourse.getCoverImage(), sourceOwnerCourse.getName());
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(audio.getSize());
                                } else if (!TextUtils.isEmpty(mediaUrlHls)) {
                                    mediaItem = new MediaItem("course_lecture", sourceId, null, "course_lecture_voice", mediaIdInfo,
                                            "hls", mediaUrlHls, parseIntOrZero(audio.getDuration()), courseArticle.getTitle(),
                                            sourceOwnerCourse.getCoverImage(), sourceOwnerCourse.getName());
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(audio.getSize());
                                } else if (!TextUtils.isEmpty(mediaUrlOriginal)) {
                                    mediaItem = new MediaItem("course_lecture", sourceId, null, "course_lecture_voice", mediaIdInfo,
                                            "other", mediaUrlOriginal, parseIntOrZero(audio.getDuration()), courseArticle.getTitle(),
                                            sourceOwnerCourse.getCoverImage(), sourceOwnerCourse.getName());
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(audio.getSize());
                                } else {
                                    mediaItem = null;
                                }
                                if (mediaItem != null) {
                                    // Access depends on isSubscribed(), the course's subscription
                                    // flag.
                                    mediaItem.setRequiresAccessCheck(!BooleanUtils.valueOrFalse(sourceOwnerCourse.isSubscribed()));
                                }
                                return mediaItem;
                            }
                        });
            } else {
                return Observable.just(null);
            }
        } else {
            return Observable.just(null);
        }
    }

    /**
     * Builds a course lecture item from a generic voice whose target type must be "lecture".
     * Anything else, a missing target, an empty target id, an empty voice id, or no URL yields a
     * single null. The title and the preferred cover come from the target, and the integer
     * duration comes from the voice.
     */
    public static Observable<MediaItem> loadCourseLectureContent(@NonNull Course sourceOwnerCourse,
                                                                 @NonNull VideoInfo lectureVoice) {
        String targetType = lectureVoice.getTargetType();
        if ("lecture".equals(targetType)) {
            final String sourceId;
            // The target is the course model's VoiceInfo, which supplies the lecture id, cover and
            // title.
            com.veltadex.api.course.model.VoiceInfo mediaTarget = lectureVoice.getTarget();
            if (mediaTarget != null) {
                sourceId = mediaTarget.getId();
                if (TextUtils.isEmpty(sourceId)) {
                    return Observable.just(null);
                }
            } else {
                return Observable.just(null);
            }
            String mediaId = lectureVoice.getId();
            String mediaUrlHls = lectureVoice.getHlsUrl();
            String mediaUrlOriginal = lectureVoice.getOriginalUrl();
            if (!TextUtils.isEmpty(mediaId) && (!TextUtils.isEmpty(mediaUrlHls) || !TextUtils.isEmpty(mediaUrlOriginal))) {
                final MediaIdInfo mediaIdInfo = new MediaIdInfo();
                mediaIdInfo.setCourseId(sourceOwnerCourse.getId());
                mediaIdInfo.setCourseName(sourceOwnerCourse.getName());
                mediaIdInfo.setMediaId(mediaId);
                if ("lecture".equals(targetType)) {
                    mediaIdInfo.setCourseLectureId(sourceId);
                }
                com.veltadex.api.course.model.Account sourceOwner = sourceOwnerCourse.getAuthor();
                if (sourceOwner != null) {
                    mediaIdInfo.setCourseAuthorId(sourceOwner.getId());
                    mediaIdInfo.setCourseAuthorName(sourceOwner.getNickname());
                    mediaIdInfo.setCourseAuthorAvatar(sourceOwner.getAvatar());
                }
                final String mediaCover = mediaTarget.getCover();
                // Prefers the target cover and falls back to the course's getCover when the target
                // cover is null or empty.
                final String mediaCourseCover = TextUtils.isEmpty(mediaCover) ? sourceOwnerCourse.getCover() : mediaCover;
                String fixedPath = SelectHelper.pickDefault(sourceOwnerCourse.getId(), sourceId, mediaId);
                if (fixedPath == null) {
                    fixedPath = "";
                }
                // Uses the same tag, ids and pickDefault path as loadCourseLecture, so for the
                // same lecture both builders look up the same download.
                boolean isDownloaded = VoiceDownloadChecker.isVoiceDownloaded("course_lecture_voice", mediaIdInfo.getCourseId(), mediaIdInfo.getCourseLectureId());
                return loadVoiceFile(isDownloaded, fixedPath)
                        .onErrorReturn(new Func1<Throwable, File>() {
                            @Override
                            public File call(Throwable throwable) {
                                return null;
                            }
                        })
                        .map(new Func1<File, MediaItem>() {
                            @Override
                            public MediaItem call(File file) {
                                MediaItem mediaItem;
                                if (file != null && file.exists() && file.length() > 0L) {
                                    mediaItem = new MediaItem("course_lecture", sourceId, null, "course_lecture_voice", mediaIdInfo,
                                            "other", Uri.fromFile(file), unboxIntOrZero(lectureVoice.getDuration()), mediaTarget.getTitle(),
                                            mediaCourseCover, sourceOwnerCourse.getName());
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(lectureVoice.getSize());
                                } else if (!TextUtils.isEmpty(mediaUrlHls)) {
                                    mediaItem = new MediaItem("course_lecture", sourceId, null, "course_lecture_voice", mediaIdInfo,
                                            "hls", mediaUrlHls, unboxIntOrZero(lectureVoice.getDuration()), mediaTarget.getTitle(),
                                            mediaCourseCover, sourceOwnerCourse.getName());
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(lectureVoice.getSize());
                                } else if (!TextUtils.isEmpty(mediaUrlOriginal)) {
                                    mediaItem = new MediaItem("course_lecture", sourceId, null, "course_lecture_voice", mediaIdInfo,
                                            "other", mediaUrlOriginal, unboxIntOrZero(lectureVoice.getDuration()), mediaTarget.getTitle(),
                                            mediaCourseCover, sourceOwnerCourse.getName());
                                    mediaItem.getPlaybackState().setArtist(mediaUrlOriginal);
                                    mediaItem.getPlaybackState().setSize(lectureVoice.getSize());
                                } else {
                                    mediaItem = null;
                                }
                                if (mediaItem != null) {
                                    // This builder reads the purchase flag, whereas
                                    // loadCourseLecture reads the subscription flag.
                                    mediaItem.setRequiresAccessCheck(!BooleanUtils.valueOrFalse(sourceOwnerCourse.getIsPurchased()));
                                }
                                return mediaItem;
                            }
                        });
            } else {
                return Observable.just(null);
            }
        } else {
            return Observable.just(null);
        }
    }

    /**
     * Builds a video item synchronously from the lecture's video file. Only the original URL is
     * used, the cover is null, and the item is flagged as both video and standalone. It returns
     * null when there is no video or when its id or URL is empty. No download lookup is made, so
     * the item always points at the remote URL.
     */
    public static MediaItem courseLectureVideo(@NonNull Course sourceOwnerCourse,
                                               @NonNull CourseArticleDetail sourceOwnerCourseArticle) {
        com.veltadex.api.course.model.MediaFile video = sourceOwnerCourseArticle.getVideo();
        if (video != null) {
            String mediaId = video.getId();
            String mediaUrl = video.getOriginalUrl();
            if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(mediaUrl)) {
                MediaIdInfo mediaIdInfo = new MediaIdInfo();
                mediaIdInfo.setCourseId(sourceOwnerCourse.getId());
                mediaIdInfo.setCourseName(sourceOwnerCourse.getName());
                mediaIdInfo.setMediaId(mediaId);
                // The lecture id is taken from the article object itself, because this method has
                // no separate target.
                mediaIdInfo.setCourseLectureId(sourceOwnerCourseArticle.getId());
                com.veltadex.api.course.model.Account sourceOwner = sourceOwnerCourse.getAuthor();
                if (sourceOwner != null) {
                    mediaIdInfo.setCourseAuthorId(sourceOwner.getId());
                    mediaIdInfo.setCourseAuthorName(sourceOwner.getNickname());
                    mediaIdInfo.setCourseAuthorAvatar(sourceOwner.getAvatar());
                }
                // The duration string is parsed, so a non-numeric value becomes 0. The media type
                // is course_lecture_video, which sets this item apart from the audio lecture items
                // built above.
                MediaItem mediaItem = new MediaItem("course_lecture", sourceOwnerCourseArticle.getId(), null, "course_lecture_video", mediaIdInfo,
                        "other", mediaUrl, parseIntOrZero(video.getDuration()), sourceOwnerCourseArticle.getTitle(), null, sourceOwnerCourse.getName());
                // The same URL is stored both as the location and in the playback state's artist
                // field.
                mediaItem.getPlaybackState().setArtist(mediaUrl);
                mediaItem.getPlaybackState().setSize(video.getSize());
                mediaItem.setVideo(true);
                mediaItem.setStandalone(true);
                return mediaItem;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same as courseLectureVideo above, for the model2 course that the video player holder binds.
     */
    public static MediaItem courseLectureVideo(@NonNull com.veltadex.api.model2.Course sourceOwnerCourse,
                                               @NonNull CourseArticleDetail sourceOwnerCourseArticle) {
        // The delegate reads only the converted course's id, name and author, so those are the
        // fields the GsonUtils conversion has to carry over.
        return courseLectureVideo(GsonUtils.fromJson(sourceOwnerCourse, Course.class), sourceOwnerCourseArticle);
    }

    /**
     * Builds a class lesson video item synchronously from the lesson's VoiceInfo video, which has
     * a single URL and an integer duration. The class id, name and author go into the column
     * fields of MediaIdInfo. It returns null when there is no video or when its id or URL is
     * empty.
     */
    public static MediaItem classLessonVideo(@NonNull Course2 sourceOwnerClass,
                                             @NonNull Article sourceOwnerClassLesson) {
        VoiceInfo video = sourceOwnerClassLesson.getVideo();
        if (video != null) {
            String mediaId = video.getId();
            String mediaUrl = video.getUrl();
            if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(mediaUrl)) {
                MediaIdInfo mediaIdInfo = new MediaIdInfo();
                mediaIdInfo.setColumnId(sourceOwnerClass.getId());
                mediaIdInfo.setColumnName(sourceOwnerClass.getName());
                mediaIdInfo.setMediaId(mediaId);
                mediaIdInfo.setColumnLessonId(sourceOwnerClassLesson.getId());
                Account sourceOwner = sourceOwnerClass.getAuthor();
                if (sourceOwner != null) {
                    mediaIdInfo.setColumnAuthorId(sourceOwner.getId());
                    mediaIdInfo.setColumnAuthorName(sourceOwner.getNickname());
                    mediaIdInfo.setColumnAuthorAvatar(sourceOwner.getAvatar());
                }
                // The cover is null and the class name is passed last, matching
                // courseLectureVideo; the duration is unboxed, so a null duration becomes 0.
                MediaItem mediaItem = new MediaItem("class_lesson", sourceOwnerClassLesson.getId(), null, "class_lesson_video", mediaIdInfo,
                        "other", mediaUrl, unboxIntOrZero(video.getDuration()), sourceOwnerClassLesson.getTitle(),
                        null, sourceOwnerClass.getName());
                mediaItem.getPlaybackState().setArtist(mediaUrl);
                mediaItem.getPlaybackState().setSize(video.getSize());
                // Flagged as video and standalone, like the course lecture video.
                mediaItem.setVideo(true);
                mediaItem.setStandalone(true);
                return mediaItem;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Wraps an arbitrary file path as a standalone item. The path itself serves as the media id,
     * source id, label, title and final argument; the duration is 0 and the cover is null. A null
     * or empty path returns null, and the file's existence is not checked.
     */
    public static MediaItem fromLocalFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            final MediaIdInfo mediaIdInfo = new MediaIdInfo();
            mediaIdInfo.setMediaId(filePath);
            final MediaItem mediaItem = new MediaItem("other", filePath, filePath, "other", mediaIdInfo,
                    "other", Uri.fromFile(new File(filePath)), 0, filePath, null, filePath);
            mediaItem.setStandalone(true);
            return mediaItem;
        } else {
            return null;
        }
    }

    /**
     * Returns 0 for null or unparsable input: "120" gives 120, while "12.5", "", " 3" and values
     * beyond the int range all give 0.
     */
    private static int parseIntOrZero(String intString) {
        if (intString == null) {
            return 0;
        }
        try {
            return Integer.parseInt(intString);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Unboxes a nullable Integer, mapping null to 0, so a missing duration never throws during
     * unboxing.
     */
    private static int unboxIntOrZero(Integer box) {
        if (box == null) {
            return 0;
        } else {
            return box;
        }
    }

}
