/*
 * Turns content models from several APIs, and downloaded Realm records, into MediaItem objects for
 * the player, leaving the building of each item to VoiceItemFactory. The two headline mappers work
 * synchronously and return a list. The others first drop null inputs and then return an Observable
 * whose concatMap calls a VoiceItemFactory loader per entry, so loading waits for subscription and
 * results keep input order. When their input is missing, the observable mappers emit a single null
 * (a single null list for mapClassArticles) rather than completing empty, so subscribers must
 * expect it.
 */
package com.veltadex.fanta.feature.globalplayer.media;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.api.content.model.HeadlineVoice;
import com.veltadex.headline.api.model.HeadlineDigest;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.MediaFile;
import com.veltadex.api.network.model.Voice;
import com.veltadex.api.model4.Answer;
import com.veltadex.api.model4.Playlist;
import com.veltadex.api.model4.Question;
import com.veltadex.api.model4.Quiz;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.model4.SpeechVoice;
import com.veltadex.api.model4.User;
import com.veltadex.api.course.model.Course;
import com.veltadex.api.model2.VideoInfo;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.GsonUtils;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechAlbum;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechQuestion;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechQuestionSet;
import com.veltadex.fanta.feature.speechdownload.realm.module.VoiceAnswer;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class MediaItemFactory {

    /**
     * Skips null voices and null results from fromHeadlineDetail, so three voices with one null
     * give at most two items. The empty case returns Collections.emptyList(), which is immutable:
     * adding to it throws UnsupportedOperationException.
     */
    public static List<MediaItem> mapHeadlineVoices(List<HeadlineVoice> voices) {
        if (!ListUtils.isEmpty(voices)) {
            List<MediaItem> mediaItems = new ArrayList<>();
            for (HeadlineVoice voice : voices) {
                if (voice != null) {
                    MediaItem mediaItem = VoiceItemFactory.fromHeadlineDetail(voice);
                    if (mediaItem != null) {
                        mediaItems.add(mediaItem);
                    }
                }
            }
            return mediaItems;
        }
        return Collections.emptyList();
    }

    /**
     * Same shape as mapHeadlineVoices, with each HeadlineDigest built through fromHeadlineSummary.
     */
    public static List<MediaItem> mapColumnVoices(List<HeadlineDigest> digests) {
        if (!ListUtils.isEmpty(digests)) {
            List<MediaItem> mediaItems = new ArrayList<>();
            for (HeadlineDigest digest : digests) {
                if (digest != null) {
                    MediaItem mediaItem = VoiceItemFactory.fromHeadlineSummary(digest);
                    if (mediaItem != null) {
                        mediaItems.add(mediaItem);
                    }
                }
            }
            return mediaItems;
        }
        return Collections.emptyList();
    }

    /**
     * Flattens quiz by quiz, keeping question order, then maps every question with the speech's
     * title, icon and user fields. Quizzes that hold no questions give a stream that completes
     * without any item, unlike the single null of the missing-input branch.
     */
    public static Observable<MediaItem> mapSpeechDetails(SpeechDetail speechDetail, List<Quiz> quizzes) {
        if (speechDetail != null && !ListUtils.isEmpty(quizzes)) {
            // Questions are gathered eagerly, so the quiz list is read once here rather than on
            // subscription.
            List<Question> questions = new ArrayList<>();
            for (Quiz quiz : quizzes) {
                if (quiz != null) {
                    List<Question> questionsOfQuiz = quiz.getQuestions();
                    if (questionsOfQuiz != null) {
                        for (Question question : questionsOfQuiz) {
                            if (question != null) {
                                questions.add(question);
                            }
                        }
                    }
                }
            }
            User user = speechDetail.getUser();
            final String title = speechDetail.getTitle();
            final String icon = speechDetail.getIcon();
            // A missing user leaves all three respondent values null instead of failing.
            Integer respondentId = user != null ? user.getId() : null;
            String respondentNickname = user != null ? user.getNickname() : null;
            String respondentTitle = user != null ? user.getTitle() : null;
            // Captured by the anonymous Func1 below, which may use only final or effectively final
            // locals.
            final Integer respondentIdCopy = respondentId;
            final String respondentNicknameCopy = respondentNickname;
            final String respondentTitleCopy = respondentTitle;
            // concatMap subscribes to the next question's observable only after the previous one
            // completes, so items come out in question order even if a loader is asynchronous.
            return Observable.from(questions)
                    .concatMap(new Func1<Question, Observable<MediaItem>>() {
                        @Override
                        public Observable<MediaItem> call(Question question) {
                            return VoiceItemFactory.loadSpeechQuestion("speech", question, title, icon, respondentIdCopy, respondentNicknameCopy, respondentTitleCopy);
                        }
                    });
        }
        // Emits one null item rather than an empty stream when speechDetail is null or quizzes
        // counts as empty.
        return Observable.just((MediaItem)null);
    }

    public static Observable<MediaItem> mapDownloadedSpeeches(SpeechAlbum speechAlbum) {
        // Copies every downloaded record into plain Question and SpeechVoice objects before
        // building the observable. The deferred concatMap then reads only these copies and the
        // three captured strings, never the Realm objects.
        if (speechAlbum != null) {
            RealmList<SpeechQuestionSet> questionSets = speechAlbum.getQuestionSets();
            if (questionSets != null) {
                List<Question> questions = new ArrayList<>();
                for (SpeechQuestionSet questionSet : questionSets) {
                    if (questionSet != null) {
                        RealmList<SpeechQuestion> questionsOfQuestionSet = questionSet.getQuestions();
                        if (questionsOfQuestionSet != null) {
                            for (SpeechQuestion question : questionsOfQuestionSet) {
                                if (question != null) {
                                    // Rebuild the API model from the downloaded realm record
                                    Question apiQuestion = new Question();
                                    apiQuestion.setContent(question.getContent());
                                    apiQuestion.setSummary(question.getSummary());
                                    apiQuestion.setId(question.getId());
                                    apiQuestion.setTitle(question.getTitle());
                                    SpeechVoice apiVoice = new SpeechVoice();
                                    VoiceAnswer voiceAnswer = question.getVoice();
                                    // A question without a stored voice gets no SpeechVoice at
                                    // all, which is why the loader call below checks
                                    // question.getVoice() before reading its URL.
                                    if (voiceAnswer != null) {
                                        apiVoice.setDuration(voiceAnswer.getDuration());
                                        apiVoice.setUrl(voiceAnswer.getUrl());
                                        apiVoice.setId(voiceAnswer.getId());
                                        apiVoice.setFileSize(voiceAnswer.getFileSize());
                                        apiQuestion.setVoice(apiVoice);
                                    }
                                    questions.add(apiQuestion);
                                }
                            }
                        }
                    }
                }
                // Read from the album now, while the Realm object is in hand; the Func1 captures
                // only these strings.
                final String title = speechAlbum.getTitle();
                final String icon = speechAlbum.getIcon();
                final String description = speechAlbum.getDescription();
                return Observable.from(questions).concatMap(new Func1<Question, Observable<MediaItem>>() {

                    @Override
                    public Observable<MediaItem> call(Question question) {
                        // The last argument is the voice URL from the copied record, or null for a
                        // question without a voice.
                        return VoiceItemFactory.loadSpeechQuestionWithTitle("speech", question, title, icon, null, description, null, question.getVoice() != null ? question.getVoice().getUrl() : null);
                    }

                });
            }
        }
        // Reached when speechAlbum or its question sets are null; emits a single null.
        return Observable.just((MediaItem)null);
    }

    /**
     * Builds one MediaItemDraft per non-null answer, walking the playlists and then their answers
     * in order, and turns each draft into an item through loadSpeechAlbum. An empty sourceType or
     * playlist list gives a single null. If no playlist contributes a draft, the stream completes
     * without items.
     */
    public static Observable<MediaItem> mapCourseLectures(String sourceType, List<Playlist> playlists) {
        if (!TextUtils.isEmpty(sourceType)  && !ListUtils.isEmpty(playlists)) {
            List<MediaItemDraft> drafts = new ArrayList<>();
            for (Playlist playlist : playlists) {
                if (playlist != null) {
                    // sourceId
                    String sourceId = playlist.getId();
                    // title
                    String title = playlist.getTitle();
                    // subtitle
                    String subtitle = playlist.getSubtitle();
                    // respondentId, respondentNickname, respondentTitle
                    Integer respondentId = playlist.getUser() != null ? playlist.getUser().getId() : null;
                    // A playlist without a user leaves all three respondent values null.
                    String respondentNickName = playlist.getUser() != null ? playlist.getUser().getNickname() : null;
                    String respondentTitle = playlist.getUser() != null ? playlist.getUser().getTitle() : null;

                    List<Answer> lessons = playlist.getAnswers();
                    // Checked per playlist: one with an empty id or no answers adds no drafts but
                    // does not stop the others. For example, playlists of 2 and 3 answers, the
                    // first with an empty id, yield 3 drafts.
                    if (!TextUtils.isEmpty(sourceId)  && !ListUtils.isEmpty(lessons)) {
                        for (Answer lesson : lessons) {
                            if (lesson != null) {
                                MediaItemDraft draft = new MediaItemDraft(sourceType, sourceId, title, subtitle, respondentId, respondentNickName, respondentTitle, lesson);
                                drafts.add(draft);
                            }
                        }
                    }
                }
            }
            // Drafts are built eagerly, before this returns; only the loader calls wait for
            // subscription, and concatMap keeps draft order.
            return Observable.from(drafts)
                    .concatMap(new Func1<MediaItemDraft, Observable<? extends MediaItem>>() {

                        @Override
                        public Observable<? extends MediaItem> call(MediaItemDraft mediaItemDraft) {
                            return VoiceItemFactory.loadSpeechAlbum(mediaItemDraft.getSourceType(),
                                mediaItemDraft.getSourceId(),
                                mediaItemDraft.getTitle(),
                                mediaItemDraft.getSubtitle(),
                                mediaItemDraft.getIndex(),
                                mediaItemDraft.getAccountName(),
                                mediaItemDraft.getCoverUrl(),
                                mediaItemDraft.getLesson());
                        }

                    });
        }
        return Observable.just((MediaItem)null);
    }

    /**
     * Copies the non-null voices into a new list, then loads each through loadColumnContent with
     * the shared course, in list order. course is final so the anonymous Func1 can capture it.
     */
    public static Observable<MediaItem> mapClassLessons(final com.veltadex.api.network.model.Course course, List<Voice> voices) {
        if (course != null && !ListUtils.isEmpty(voices)) {
            List<Voice> filtederedVoices = new ArrayList<>();
            for (Voice voice : voices) {
                if (voice != null) {
                    filtederedVoices.add(voice);
                }
            }
            return Observable.from(filtederedVoices)
                    .concatMap(new Func1<Voice, Observable<? extends MediaItem>>() {

                        @Override
                        public Observable<? extends MediaItem> call(Voice voice) {
                            return VoiceItemFactory.loadColumnContent(course, voice);
                        }

                    });
        }
        return Observable.just((MediaItem)null);
    }

    /**
     * Unlike the other observable mappers, drops nulls with an Rx filter and gathers the results
     * with toList. It therefore emits one List only after every file's loader completes, or one
     * null list when course is null or files counts as empty.
     */
    public static Observable<List<MediaItem>> mapClassArticles(final Course2 course, List<MediaFile> files) {
        if (course != null && !ListUtils.isEmpty(files)) {
            return Observable.from(files)
                    .filter(new Func1<MediaFile, Boolean>() {

                        @Override
                        public Boolean call(MediaFile mediaFile) {
                            // Returning false drops the file before concatMap, so loadClassContent
                            // never sees null.
                            return mediaFile != null;
                        }

                    })
                    .concatMap(new Func1<MediaFile, Observable<? extends MediaItem>>() {

                        @Override
                        public Observable<? extends MediaItem> call(MediaFile mediaFile) {
                            return VoiceItemFactory.loadClassContent(course, mediaFile);
                        }

                    })
                    .toList();
        }
        return Observable.just((List<MediaItem>)null);
    }


    /**
     * Same pattern as mapClassLessons: null videos are dropped, and each remaining VideoInfo is
     * loaded in order through loadCourseLectureContent with the shared course.
     */
    public static Observable<MediaItem> mapColumnArticles(final Course course, List<VideoInfo> videos) {
        if (course != null && !ListUtils.isEmpty(videos)) {
            List<VideoInfo> lectures = new ArrayList<>();
            for (VideoInfo videoInfo : videos) {
                if (videoInfo != null) {
                    lectures.add(videoInfo);
                }
            }
            return Observable.from(lectures)
                    .concatMap(new Func1<VideoInfo, Observable<MediaItem>>() {

                        @Override
                        public Observable<MediaItem> call(VideoInfo videoInfo) {
                            return VoiceItemFactory.loadCourseLectureContent(course, videoInfo);
                        }

                    });
        }
        return Observable.just((MediaItem)null);
    }

    /**
     * The lecture page's call: its course comes in the course service's model, which carries the
     * same JSON, and is mapped as in mapColumnArticles.
     */
    public static Observable<MediaItem> mapCourseLectures(com.veltadex.api.model2.Course course, List<VideoInfo> videos) {
        // The overload is chosen by argument types; a String and a Playlist list select the
        // playlist mapper above instead.
        return mapColumnArticles(GsonUtils.fromJson(course, Course.class), videos);
    }

    // Holds one answer of a playlist until it is turned into a MediaItem
    public static final class MediaItemDraft {

        @NonNull
        private final String sourceType;
        @NonNull
        private final String sourceId;
        private final String title;
        private final String subtitle;
        private final Integer index;
        private final String accountName;
        private final String coverUrl;
        @NonNull
        private final Answer lesson;

        public MediaItemDraft(
                @NonNull
                String sourceType,
                @NonNull
                String sourceId,
                String title,
                String subtitle,
                Integer index,
                String accountName,
                String coverUrl,
                @NonNull
                Answer lesson) {
            this.sourceType = sourceType;
            this.sourceId = sourceId;
            this.title = title;
            this.subtitle = subtitle;
            this.index = index;
            this.accountName = accountName;
            this.coverUrl = coverUrl;
            this.lesson = lesson;
        }

        @NonNull
        public String getSourceType() {
            return sourceType;
        }

        @NonNull
        public String getSourceId() {
            return sourceId;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public Integer getIndex() {
            return index;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        @NonNull
        public Answer getLesson() {
            return lesson;
        }
    }
}
