/*
 * Opens the detail screen for the item the global player is currently playing, starting from the
 * player dialog. Nothing happens unless the dialog's activity is a GKActivity and the
 * PlayerController singleton has a current item. The item's media type decides which id to read
 * and which detail fragment to build. The fragment shown on the activity's left side is compared
 * by id, so a detail page that is already open is not posted again. For question-and-answer speech
 * voice a browser page opens instead, carrying share arguments and a JSON snapshot of the dialog's
 * playback tracker, built by helpers that return empty or zero values on any exception.
 */
package com.veltadex.fanta.feature.globalplayer.controller.playback;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureDetailFragment;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.view.dialogfragment.GlobalPlayerDialogFragment;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassAnnouncementDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonDetailFragment;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public final class GlobalPlayerNavigator {

    /**
     * In every branch the dialog is dismissed only when the item's id is non-empty; an empty id
     * leaves the dialog open and opens nothing. Media types with no case in the switch do nothing
     * at all.
     */
    public static void openVoiceDetail(@NonNull final GlobalPlayerDialogFragment globalPlayerDialogFragment) {
        FragmentActivity fragmentActivity = globalPlayerDialogFragment.getActivity();
        if (!(fragmentActivity instanceof GKActivity)) {
            return;
        }
        MediaItem currentMediaItem = PlayerController.getInstance().getCurrentItem();
        if (currentMediaItem == null) {
            return;
        }
        // Only this left-hand fragment is compared with the item's id. When it is of another type,
        // the comparison id becomes null and a new page is always posted.
        Fragment leftFragment = (((GKActivity) fragmentActivity).getLeftFragment());
        // Each case that compares ids assigns this first; the speech question-and-answer case
        // neither sets nor reads it.
        final String currentMediaId;
        switch (currentMediaItem.getMediaType()) {
            case "headline_voice":
                String headlineId = currentMediaItem.getMediaIdInfo().getHeadlineId();
                // Example: with headline 42 playing and a HeadLineDetailFragment for 42 on the
                // left, the dialog closes but nothing is posted; with headline 43 playing, a new
                // fragment for 43 is posted.
                currentMediaId = (leftFragment instanceof HeadLineDetailFragment)
                        ? ((HeadLineDetailFragment)leftFragment).getHeadlineId() : null;
                if (!TextUtils.isEmpty(headlineId)) {
                    globalPlayerDialogFragment.dismiss();
                    // Calling equals on the non-empty item id tolerates a null currentMediaId,
                    // which counts as a mismatch and leads to posting.
                    if (!headlineId.equals(currentMediaId)) {
                        HeadLineDetailFragment.newInstance(headlineId, null, null, null, null)
                                .postEventWithoutContext();
                    }
                }
                break;
            case "speech_question_answer_voice":
                // This case checks the playback state's id rather than a media id, then uses the
                // content url field of the media id info as the last path segment of the web page.
                if (!TextUtils.isEmpty(currentMediaItem.getPlaybackState().getId())) {
                    globalPlayerDialogFragment.dismiss();
                    String mediaId = currentMediaItem.getMediaIdInfo().getContentUrl();
                    // The host comes from the shared Retrofit client, so the page is built on the
                    // same host that client reports.
                    String url = "https://"
                            + HeaderRetrofitClient.getInstance().getHost()
                            + "/webview/speech_introduction/" + mediaId;
                    // buildShareArguments also writes into the dialog's ReferrerTracker before
                    // serializing it, so opening this page changes that tracker as a side effect.
                    BrowserFragment.newInstance(
                            buildShareArguments(currentMediaItem, globalPlayerDialogFragment.getPlaybackInfo()),
                            null, url, null, null)
                            .postEventWithoutContext();
                }
                break;
            case "column_article_voice":
                String articleId = currentMediaItem.getMediaIdInfo().getArticleId();
                currentMediaId = (leftFragment instanceof ColumnArticleDetailFragment)
                        ? ((ColumnArticleDetailFragment)leftFragment).getArticleId() : null;
                if (!TextUtils.isEmpty(articleId)) {
                    globalPlayerDialogFragment.dismiss();
                    if (!articleId.equals(currentMediaId)) {
                        ColumnArticleDetailFragment.newInstance(null, articleId, false, null)
                                .postEventWithoutContext();
                    }
                }
                break;
            case "column_lesson_voice":
                String lessonId = currentMediaItem.getMediaIdInfo().getLessonId();
                currentMediaId = leftFragment instanceof ColumnLessonDetailFragment
                        ? ((ColumnLessonDetailFragment)leftFragment).getLessonId()
                        : null;
                if (!TextUtils.isEmpty(lessonId)) {
                    globalPlayerDialogFragment.dismiss();
                    if (!lessonId.equals(currentMediaId)) {
                        ColumnLessonDetailFragment.newInstance(lessonId)
                                .postEventWithoutContext();
                    }
                }
                break;
            case "course_lecture_voice":
                String lectureId = currentMediaItem.getMediaIdInfo().getLectureId();
                currentMediaId = (leftFragment instanceof LectureDetailFragment)
                        ? ((LectureDetailFragment) leftFragment).getLectureId()
                        : null;
                if (!TextUtils.isEmpty(lectureId)) {
                    globalPlayerDialogFragment.dismiss();
                    if (!lectureId.equals(currentMediaId)) {
                        LectureDetailFragment.newInstance(lectureId, null, null, null, null)
                                .postEventWithoutContext();
                    }
                }
                break;
            case "class_lesson_voice":
                // Class lessons read the same lesson id field as column lessons, distinguished
                // only by media type and target fragment.
                String classLessonId = currentMediaItem.getMediaIdInfo().getLessonId();
                currentMediaId = (leftFragment instanceof ClassLessonDetailFragment)
                        ? ((ClassLessonDetailFragment) leftFragment).getLessonId() : null;
                if (!TextUtils.isEmpty(classLessonId)) {
                    globalPlayerDialogFragment.dismiss();
                    if (!classLessonId.equals(currentMediaId)) {
                        ClassLessonDetailFragment.newInstance(classLessonId, false, "", -1)
                                .postEventWithoutContext();
                    }
                }
                break;
            case "class_article_voice":
                // Class announcements read the article id field of the media id info, the same
                // field the column article case uses.
                String classAnnouncementId = currentMediaItem.getMediaIdInfo().getArticleId();
                currentMediaId = (leftFragment instanceof ClassAnnouncementDetailFragment)
                        ? ((ClassAnnouncementDetailFragment) leftFragment).getAnnouncementId() : null;
                if (!TextUtils.isEmpty(classAnnouncementId)) {
                    globalPlayerDialogFragment.dismiss();
                    if (!classAnnouncementId.equals(currentMediaId)) {
                        ClassAnnouncementDetailFragment.newInstance(classAnnouncementId, false, "", -1)
                                .postEventWithoutContext();
                    }
                }
                break;
        }

    }


    /**
     * Builds browser arguments for a shareable speech page: category, content id, title and author
     * as strings, a shareable flag, and the tracker as JSON under sa_app_view_screen_helper.
     * playbackInfo must be non-null because its setters are called directly.
     */
    private static Bundle buildShareArguments(MediaItem mediaItem, ReferrerTracker playbackInfo) {
        Bundle arguments = new Bundle();
        arguments.putString("category", "speech");
        arguments.putString("content_id", getContentId(mediaItem));
        arguments.putString("content_title", getContentTitle(mediaItem));
        arguments.putString("content_author", getAuthorName(mediaItem));
        arguments.putBoolean("shareable", true);
        // The three setter pairs are filled before serialization so the JSON includes them; the
        // owner-id slot receives the duration value.
        playbackInfo.setSceneIdAndName(getContentId(mediaItem), getContentTitle(mediaItem));
        playbackInfo.setContentIdAndContent(getContentUrl(mediaItem), getContentCover(mediaItem));
        playbackInfo.setOwnerIdAndName(getDuration(mediaItem), getAuthorName(mediaItem));
        final Gson gson = new Gson();
        // A freshly built Gson always passes the instanceof test, so serialization goes through
        // GsonInstrumentation.toJson.
        arguments.putString("sa_app_view_screen_helper",
                (gson instanceof Gson
                        ? GsonInstrumentation.toJson(gson, playbackInfo)
                        : gson.toJson(playbackInfo)));
        return arguments;
    }

    /**
     * Each getter below wraps one MediaIdInfo read and returns an empty string on any exception,
     * such as a null media id info, so a partly filled item still yields a Bundle. A field that is
     * itself null is returned as null.
     */
    private static String getContentId(MediaItem mediaItem) {
        try {
            return mediaItem.getMediaIdInfo().getContentId();
        } catch (Exception ignored) {
            return "";
        }
    }

    private static String getContentTitle(MediaItem mediaItem) {
        try {
            return mediaItem.getMediaIdInfo().getContentTitle();
        } catch (Exception ignored) {
            return "";
        }
    }

    private static String getContentUrl(MediaItem mediaItem) {
        try {
            return mediaItem.getMediaIdInfo().getContentUrl();
        } catch (Exception ignored) {
            return "";
        }
    }

    private static String getContentCover(MediaItem mediaItem) {
        try {
            return mediaItem.getMediaIdInfo().getContentCover();
        } catch (Exception ignored) {
            return "";
        }
    }

    private static String getAuthorName(MediaItem mediaItem) {
        try {
            return mediaItem.getMediaIdInfo().getAuthorName();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Falls back to 0 rather than an empty string; a null duration on the item is still returned
     * as null through the Integer return type.
     */
    private static Integer getDuration(MediaItem mediaItem){
        try{
            return mediaItem.getMediaIdInfo().getDuration();
        } catch (Exception ignored) {
            return 0;
        }
    }
}
