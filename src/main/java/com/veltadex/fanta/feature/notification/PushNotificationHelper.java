/*
 * Turns JPush notification intents into open reports and in-app navigation. For a received
 * notification, parseJPushExtra reads the JSON extra as a PushMessage and its nested data string
 * as a NotificationPayload, and onNotificationReceived then reports the ids to the JPush SDK and
 * to PushReporter. For an opened notification, onNotificationOpened parses the extra the same way
 * and hands the message type and payload to routeByType. routeByType picks a destination from
 * those fields and posts it, either as a fragment event or as an RxBus event. One Gson instance,
 * held by a lazily created singleton, does every parse.
 */
package com.veltadex.fanta.feature.notification;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.event.MiniProgramEvents;
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment;
import com.veltadex.fanta.feature.categoryhomepage.view.fragment.CategoryHomepageListFragment;
import com.veltadex.fanta.feature.column.model.event.ColumnDetailEvent;
import com.veltadex.fanta.feature.column.view.fragment.ColumnAnswerReplyListFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticlePostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnExercisePostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonPostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostReplyDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraPostCommentDetailFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraPostDetailFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureDetailFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.LecturePostDetailFragment;
import com.veltadex.fanta.feature.discoverypeople.view.fragment.PeopleAlbumDetailListFragment;
import com.veltadex.fanta.feature.discoverypeople.view.fragment.QuestionAlbumDetailFragment;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;
import com.veltadex.fanta.feature.headline.view.fragment.HeadlineListFragment;
import com.veltadex.fanta.feature.me.view.fragment.EditUserInfoFragment;
import com.veltadex.fanta.feature.me.view.fragment.MyAnswerPagerFragment;
import com.veltadex.fanta.feature.notice.view.fragment.NoticesSummaryFragment;
import com.veltadex.fanta.feature.push.NotificationPayload;
import com.veltadex.fanta.feature.push.PushMessage;
import com.veltadex.fanta.feature.qualification.fragment.VerifyQualificationFragment;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.RecourseQuestionDetailFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.TagRecourseListFragment;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassAnnouncementCommentDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassAnnouncementDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassExerciseDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonCommentDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassQuestionDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechHomeFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechPostDetailFragment;
import com.veltadex.fanta.feature.talk.view.fragment.TalkDetailFragment;
import com.veltadex.fanta.feature.topic.view.fragment.AllTopicListFragment;
import com.veltadex.fanta.feature.topic.view.fragment.TopicDetailFragment;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;

/**
 * Holds no state besides the Gson instance; the constructor is private, so callers use
 * getInstance.
 */
public final class PushNotificationHelper {

    /**
     * Reused for both parse steps: the outer message and the nested data payload.
     */
    private final Gson gson;

    private PushNotificationHelper() {
        gson = new Gson();
    }

    public static PushNotificationHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE once, the first time getInstance
     * touches this class, with no explicit locking.
     */
    private static final class InstanceHolder {
        private static final PushNotificationHelper INSTANCE = new PushNotificationHelper();
    }

    // Extracts the message id carried inside the JPush extra's data payload, or null.
    private String parseJPushExtra(@NonNull Intent intent) {
        // The extra is a JSON string whose data field is itself a JSON string, so it takes two
        // fromJson passes to reach the payload fields.
        String extra = intent.getStringExtra("cn.jpush.android.EXTRA");
        String payloadMessageId = null;
        if (!TextUtils.isEmpty(extra)) {
            try {
                PushMessage pushMessage = gson.fromJson(extra, PushMessage.class);
                if (pushMessage != null) {
                    String data = pushMessage.getData();
                    if (!TextUtils.isEmpty(data)) {
                        // The inner try keeps a bad data string apart from a bad outer extra;
                        // either failure is only logged and the method returns null.
                        try {
                            NotificationPayload payload = gson.fromJson(data, NotificationPayload.class);
                            payloadMessageId = payload.getMessageId();
                        } catch (Exception e) {
                            DebugLog.debugTag("JPushNotificationHelper", e.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                // Malformed outer JSON lands here, leaving payloadMessageId null.
                DebugLog.debugTag("JPushNotificationHelper", e.getMessage());
            }
        }
        return payloadMessageId;
    }

    /**
     * Parses the payload id before reporting, because the server report needs both ids. The SDK
     * open report uses only the JPush MSG_ID. The server report runs when either id is non-empty,
     * and the other id is passed as it came. For example, with an empty MSG_ID and a payload id of
     * "42", there is no SDK call, and PushReporter gets the raw MSG_ID value and "42". With both
     * ids missing, nothing is reported.
     */
    public void onNotificationReceived(Context context, @NonNull Intent intent) {
        String jMsgId = intent.getStringExtra("cn.jpush.android.MSG_ID");
        String payloadMessageId = parseJPushExtra(intent);
        if (!TextUtils.isEmpty(jMsgId)) {
            JPushInterface.reportNotificationOpened(context, jMsgId);
        }
        if (!TextUtils.isEmpty(jMsgId) || !TextUtils.isEmpty(payloadMessageId)) {
            PushReporter.reportPushOpened(jMsgId, payloadMessageId);
        }
    }

    /**
     * Acts only on the NOTIFICATION_OPENED action; any other action is ignored. A message with no
     * type is dropped. A type with empty data is routed with a freshly built NotificationPayload,
     * so types that read no payload fields, such as the tab switches and list screens, still
     * navigate.
     */
    public void onNotificationOpened(@NonNull GKActivity activity, @NonNull Intent intent) {
        String action = intent.getAction();
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            String extra = intent.getStringExtra("cn.jpush.android.EXTRA");
            if (!TextUtils.isEmpty(extra)) {
                try {
                    PushMessage pushMessage = gson.fromJson(extra, PushMessage.class);
                    if (pushMessage != null) {
                        String type = pushMessage.getMessageType();
                        String data = pushMessage.getData();
                        if (!TextUtils.isEmpty(type)) {
                            if (!TextUtils.isEmpty(data)) {
                                // An exception thrown inside routeByType is also caught here, or
                                // by the outer catch on the empty-data path, so a failing
                                // destination is logged rather than crashing the open handler.
                                try {
                                    NotificationPayload payload = gson.fromJson(data, NotificationPayload.class);
                                    if (payload != null) {
                                        routeByType(activity, type, payload);
                                    }
                                } catch (Exception e) {
                                    DebugLog.debugTag("JPushNotificationHelper", e.getMessage());
                                }
                            } else {
                                NotificationPayload payload = new NotificationPayload();
                                routeByType(activity, type, payload);
                            }
                        }
                    }
                } catch (Exception e) {
                    DebugLog.debugTag("JPushNotificationHelper", e.getMessage());
                }
            }
        }
    }

    /**
     * Fallback used when this build cannot route a type or target type. It shows a fixed message
     * as a long toast through the activity.
     */
    private void showVersionTooLow(@NonNull GKActivity activity) {
        activity.showLongToast("\u5f53\u524d\u7248\u672c\u4e0d\u80fd\u5904\u7406\u8be5\u901a\u77e5\uff0c\u8bf7\u68c0\u67e5\u65b0\u7248\u672c\uff01");
    }

    // Opens the screen that belongs to the push type; unknown types ask the user to update.
    private void routeByType(@NonNull GKActivity activity, @NonNull final String type, @NonNull final NotificationPayload payload) {
        // Nothing is opened directly here. Each case builds a destination and calls
        // postEventWithoutContext or RxBus.post, and the activity is used only for the fallback
        // toast. Most cases pass "push" as the source tag. Cases that need an id check it with
        // isEmpty first and silently do nothing when it is missing, without showing the fallback
        // toast.
        switch (type) {
            // Matched explicitly so that it is not treated as unknown: opening it navigates
            // nowhere and shows no toast.
            case "common":
                break;
            case "index":
                // Posts the no-argument TabIdInfo, unlike the other tab cases, which pass an
                // explicit tab id.
                RxBus.post(new TabIdInfo());
                break;
            case "find":
                RxBus.post(new TabIdInfo(R.id.tab_question_and_answer));
                break;
            // Both types share the same tab.
            case "me":
            case "daily_settlement":
                RxBus.post(new TabIdInfo(R.id.tab_me));
                break;
            case "tutor":
                // The account id arrives as a string, but the fragment takes an int.
                // Integer.parseInt throws NumberFormatException for null, empty, non-numeric
                // ("12a") or out-of-range ("3000000000") input. That exception is caught and
                // logged, so nothing opens. A value such as "123" becomes 123.
                try {
                    AccountHomepageFragment.newInstance(Integer.parseInt(payload.getAccountId()), null, null, "push", null, null, "push", null, null, null, null).postEventWithoutContext();
                } catch (Exception e) {
                    DebugLog.debugTag("JPushNotificationHelper", e.getMessage());
                }
                break;
            case "tag_index":
                // Same string-to-int parse as the tutor case; a bad tag id is logged and nothing
                // opens.
                try {
                    CategoryHomepageListFragment.newInstance(Integer.parseInt(payload.getTagId()), null, true, "push", null).postEventWithoutContext();
                } catch (Exception e) {
                    DebugLog.debugTag("JPushNotificationHelper", e.getMessage());
                }
                break;
            case "notice_account_draft_passed":
            case "notice_account_draft_refused":
                // Gated on isLoggedIn; a logged-out user gets neither navigation nor the fallback
                // toast. The qualification case below uses checkLoggedIn instead.
                if (AccountManager.getInstance().isLoggedIn()) {
                    EditUserInfoFragment.newInstance("push").postEventWithoutContext();
                }
                break;
            case "notice_qualification_passed":
            case "notice_qualification_reject":
                if (AccountManager.getInstance().checkLoggedIn()) {
                    VerifyQualificationFragment.newInstance(false, "push").postEventWithoutContext();
                }
                break;
            // Every question-related notice type opens the same question detail, keyed by
            // questionId alone.
            case "question":
            case "talk":
            case "notice_respondent_after_discuss":
            case "notice_asker_after_discuss":
            case "new_question":
            case "new_question_repeat":
            case "question_answered":
            case "question_answered_receive_inquiry":
            case "recover_question_answered":
            case "notice_after_refund":
            case "notice_after_refused":
            case "notice_after_reanswered":
            case "notice_respondent_question_private":
            case "notice_asker_question_private":
            case "notice_asker_question_hidden":
            case "notice_respondent_question_hidden":
            case "notice_answer_review_rejected":
            case "notice_reanswer_review_rejected":
            case "notice_talk_answer_review_rejected": {
                String questionId = payload.getQuestionId();
                if (!TextUtils.isEmpty(questionId)) {
                    QuestionDetailFragment.newInstance(questionId, null, "push", null, null, -1, null, null, null).postEventWithoutContext();
                }
            }
            break;
            // Needs no payload fields, so it also works when the data string was empty.
            case "notice_answer_questions":
            case "notice_after_opened":
                MyAnswerPagerFragment.newInstance("push").postEventWithoutContext();
                break;
            // "headline" shares the question album screen and reads albumId, unlike
            // headline_detail, which reads headlineId.
            case "question_album":
            case "headline": {
                String albumId = payload.getAlbumId();
                if (!TextUtils.isEmpty(albumId)) {
                    QuestionAlbumDetailFragment.newInstance(albumId, null, 0, "push", null).postEventWithoutContext();
                }
            }
            break;
            case "people_album": {
                String albumId = payload.getAlbumId();
                if (!TextUtils.isEmpty(albumId)) {
                    PeopleAlbumDetailListFragment.newInstance(albumId, null, "push", null).postEventWithoutContext();
                }
            }
            break;
            case "talk_index": {
                String talkId = payload.getTalkId();
                if (!TextUtils.isEmpty(talkId)) {
                    TalkDetailFragment.newInstance(talkId, true, false, false, "push", null).postEventWithoutContext();
                }
            }
            break;
            case "wanted_tag_index": {
                String wantedTagId = payload.getWantedTagId();
                if (!TextUtils.isEmpty(wantedTagId)) {
                    TagRecourseListFragment.newInstance(wantedTagId, "push", null).postEventWithoutContext();
                }
            }
            break;
            // Reads tagId rather than wantedTagId, but opens the same tag list as
            // wanted_tag_index.
            case "notice_after_attach_tag": {
                String tagId = payload.getTagId();
                if (!TextUtils.isEmpty(tagId)) {
                    TagRecourseListFragment.newInstance(tagId, "push", null).postEventWithoutContext();
                }
            }
            break;
            // All recourse lifecycle notices open the recourse detail, keyed by recourseId.
            case "recourse":
            case "notice_after_replied":
            case "notice_after_recourse_with_tag":
            case "notice_before_timeout_to_finished":
            case "notice_before_timeout_to_refunded":
            case "notice_after_accepted":
            case "notice_after_finished_to_asker":
            case "notice_after_finished_to_hunter":
            case "notice_after_rejected":
            case "notice_after_set_violation": {
                String recourseId = payload.getRecourseId();
                if (!TextUtils.isEmpty(recourseId)) {
                    RecourseQuestionDetailFragment.newInstance(recourseId, null, "push", null).postEventWithoutContext();
                }
            }
            break;
            // commentId is checked once, and then targetType picks the screen. A targetType other
            // than the three listed, including null, opens nothing and shows no toast. For
            // "exercise_reply", the comment id is what the exercise detail receives.
            case "notice_after_class_replied": {
                String targetType = payload.getTargetType();
                String commentId = payload.getCommentId();
                if (!TextUtils.isEmpty(commentId)) {
                    if ("article".equals(targetType)) {
                        ClassAnnouncementCommentDetailFragment.fetchColumnDetail(commentId).postEventWithoutContext();
                    } else if ("lesson".equals(targetType)) {
                        ClassLessonCommentDetailFragment.newInstance(commentId, false).postEventWithoutContext();
                    } else if ("exercise_reply".equals(targetType)) {
                        ClassExerciseDetailFragment.newInstance(commentId, false).postEventWithoutContext();
                    }
                }
            }
            break;
            // The URL is passed to the browser fragment exactly as it came in the payload.
            case "url": {
                String url = payload.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    BrowserFragment.newInstance(null, url, "push", null).postEventWithoutContext();
                }
            }
            break;
            case "all_topic_list":
                AllTopicListFragment.newInstance("push", null).postEventWithoutContext();
                break;
            case "topic_detail": {
                String topicId = payload.getTopicId();
                if (!TextUtils.isEmpty(topicId)) {
                    // The topic id is parsed to int; a non-numeric or out-of-range value is logged
                    // and nothing opens.
                    try {
                        TopicDetailFragment.newInstance(Integer.parseInt(topicId), "push", null, "\u63a8\u9001").postEventWithoutContext();
                    } catch (Exception e) {
                        DebugLog.debugTag("JPushNotificationHelper", e.getMessage());
                    }
                }
            }
            break;
            case "speech_list":
                SpeechHomeFragment.newInstance("push", null).postEventWithoutContext();
                break;
            case "speech_album": {
                String speechAlbumId = payload.getSpeechAlbumId();
                if (!TextUtils.isEmpty(speechAlbumId)) {
                    SpeechAlbumDetailFragment.newInstance(speechAlbumId, "push", null, null).postEventWithoutContext();
                }
            }
            break;
            case "speech_detail": {
                String speechId = payload.getSpeechId();
                if (!TextUtils.isEmpty(speechId)) {
                    SpeechDetailFragment.newInstance(speechId, "push", null, null).postEventWithoutContext();
                }
            }
            break;
            case "post_replied":
            case "reply_replied":
            case "anonymous_reply_replied": {
                String postId = payload.getPostId();
                if (!TextUtils.isEmpty(postId)) {
                    SpeechPostDetailFragment.newInstance(postId, null, null, "push").postEventWithoutContext();
                }
            }
            break;
            case "headline_list":
                HeadlineListFragment.newInstance("push", null, null, null).postEventWithoutContext();
                break;
            case "headline_detail": {
                String headlineId = payload.getHeadlineId();
                if (!TextUtils.isEmpty(headlineId)) {
                    HeadLineDetailFragment.newInstance(headlineId, "push", null, null, null).postEventWithoutContext();
                }
            }
            break;
            // Opens the unsubscribed column detail directly, whereas column_detail posts a
            // ColumnDetailEvent and leaves the choice of screen to its subscriber.
            case "subscribe_column": {
                String columnId = payload.getColumnId();
                if (!TextUtils.isEmpty(columnId)) {
                    UnsubscribedColumnDetailFragment.newInstance(columnId, true, "push", null, "\u63a8\u9001").postEventWithoutContext();
                }
            }
            break;
            case "column_detail": {
                String columnId = payload.getColumnId();
                if (!TextUtils.isEmpty(columnId)) {
                    RxBus.post(new ColumnDetailEvent(columnId, "push", null, "\u63a8\u9001"));
                }
            }
            break;
            // These column notices post the same ColumnDetailEvent as column_detail.
            case "notice_after_add_assistant":
            case "notice_after_delete_assistant":
            case "notice_column_ended": {
                String columnId = payload.getColumnId();
                if (!TextUtils.isEmpty(columnId)) {
                    RxBus.post(new ColumnDetailEvent(columnId, "push", null, "\u63a8\u9001"));
                }
            }
            break;
            // The article id travels in targetId, not in a dedicated field.
            case "notice_publish_article_activity": {
                String articleId = payload.getTargetId();
                if (!TextUtils.isEmpty(articleId)) {
                    ColumnArticleDetailFragment.newInstance("", articleId, false, "push").postEventWithoutContext();
                }
            }
            break;
            case "notice_post_forward_activity": {
                String postId = payload.getTargetId();
                if (!TextUtils.isEmpty(postId)) {
                    ColumnPostDetailFragment.newInstance(null, postId, "push").postEventWithoutContext();
                }
            }
            break;
            case "notice_question_forward_activity": {
                String questionId = payload.getTargetId();
                if (!TextUtils.isEmpty(questionId)) {
                    ColumnQuestionDetailFragment.newInstance(questionId, null, null, "\u63a8\u9001", "push").postEventWithoutContext();
                }
            }
            break;
            // Unlike the other forward notices, this one reads columnId rather than targetId and
            // opens the column, not the answer.
            case "notice_answer_forward_activity": {
                String columnId = payload.getColumnId();
                if (!TextUtils.isEmpty(columnId)) {
                    RxBus.post(new ColumnDetailEvent(columnId, "push", null, "\u63a8\u9001"));
                }
            }
            break;
            // Only questionId is required; answerId may be missing and is passed along as is. This
            // class variant uses ClassQuestionDetailFragment, while the next case uses the column
            // question screen.
            case "notice_after_class_answer_question": {
                String questionId = payload.getQuestionId();
                String answerId = payload.getAnswerId();
                if (!TextUtils.isEmpty(questionId)) {
                    ClassQuestionDetailFragment.newInstance(questionId, answerId, null, null).postEventWithoutContext();
                }
            }
            break;
            case "notice_after_answer_question":
            case "notice_after_answer_supported": {
                String questionId = payload.getQuestionId();
                String answerId = payload.getAnswerId();
                if (!TextUtils.isEmpty(questionId)) {
                    ColumnQuestionDetailFragment.newInstance(questionId, answerId, null, "\u63a8\u9001", "push").postEventWithoutContext();
                }
            }
            break;
            // All three ids must be present; if any is missing, nothing opens.
            case "notice_after_comment_answer":
            case "notice_after_comment_answer_comment": {
                String columnId = payload.getColumnId();
                String questionId = payload.getQuestionId();
                String answerId = payload.getAnswerId();
                if (!TextUtils.isEmpty(columnId) && !TextUtils.isEmpty(questionId) && !TextUtils.isEmpty(answerId)) {
                    ColumnAnswerReplyListFragment.newInstanceWithSource(answerId, columnId, questionId, "\u63a8\u9001", "\u63a8\u9001", "push").postEventWithoutContext();
                }
            }
            break;
            // Because of the && order, checkLoggedIn is evaluated only when replyId is non-empty.
            case "notice_reply_post":
            case "notice_after_reply_reference":
            case "notice_after_post_reply_liked": {
                String replyId = payload.getReplyId();
                if (!TextUtils.isEmpty(replyId) && AccountManager.getInstance().checkLoggedIn()) {
                    ColumnPostReplyDetailFragment.newInstance(null, replyId, "push").postEventWithoutContext();
                }
            }
            break;
            case "notice_after_article_reply": {
                String replyId = payload.getReplyId();
                if (!TextUtils.isEmpty(replyId) && AccountManager.getInstance().checkLoggedIn()) {
                    ColumnArticlePostDetailFragment.newInstanceWithSource(replyId, "push").postEventWithoutContext();
                }
            }
            break;
            case "notice_create_lesson_activity": {
                String lessonId = payload.getTargetId();
                if (!TextUtils.isEmpty(lessonId)) {
                    ColumnLessonDetailFragment.newInstanceFromSource(lessonId, "push", false).postEventWithoutContext();
                }
            }
            break;
            case "notice_reply_lesson":
            case "notice_reply_lesson_reply": {
                String replyId = payload.getReplyId();
                if (!TextUtils.isEmpty(replyId) && AccountManager.getInstance().checkLoggedIn()) {
                    ColumnLessonPostDetailFragment.newInstanceForReply(replyId, "push").postEventWithoutContext();
                }
            }
            break;
            case "notice_reply_exercise":
            case "notice_reply_exercise_reply": {
                String replyId = payload.getReplyId();
                if (!TextUtils.isEmpty(replyId) && AccountManager.getInstance().checkLoggedIn()) {
                    ColumnExercisePostDetailFragment.newInstanceForReply(replyId, "push").postEventWithoutContext();
                }
            }
            break;
            // Reads no payload fields; only the login check decides whether the notices summary
            // opens.
            case "notice_receive_ticket":
            case "notice_receive_redeem": {
                if (AccountManager.getInstance().checkLoggedIn()) {
                    NoticesSummaryFragment.newInstanceWithTitle("push").postEventWithoutContext();
                }
            }
            break;
            // Only the "lecture" target type is handled. Any other target type, including null,
            // shows the version toast, while a lecture with an empty id silently does nothing.
            case "notice_after_coursera_publish_lecture_activity": {
                String targetType = payload.getTargetType();
                if ("lecture".equals(targetType)) {
                    String lectureId = payload.getTargetId();
                    if (!TextUtils.isEmpty(lectureId)) {
                        LectureDetailFragment.newInstance(lectureId, "push", null, null, null).postEventWithoutContext();
                    }
                } else {
                    showVersionTooLow(activity);
                }
            }
            break;
            // Each of the three target types reads its id from targetId and maps to its own
            // screen; any other target type shows the version toast.
            case "notice_after_coursera_liked": {
                String targetType = payload.getTargetType();
                if ("post".equals(targetType)) {
                    String postId = payload.getTargetId();
                    if (!TextUtils.isEmpty(postId)) {
                        CourseraPostDetailFragment.newInstance(postId, false, "push").postEventWithoutContext();
                    }
                } else if ("post_comment".equals(targetType)) {
                    String postCommentId = payload.getTargetId();
                    if (!TextUtils.isEmpty(postCommentId)) {
                        CourseraPostCommentDetailFragment.newInstance(postCommentId, "push").postEventWithoutContext();
                    }
                } else if ("lecture_comment".equals(targetType)) {
                    String lectureCommentId = payload.getTargetId();
                    if (!TextUtils.isEmpty(lectureCommentId)) {
                        LecturePostDetailFragment.newInstance(lectureCommentId, "push").postEventWithoutContext();
                    }
                } else {
                    showVersionTooLow(activity);
                }
            }
            break;
            // These comment notices read commentId, not targetId.
            case "notice_after_coursera_post_comment":
            case "notice_after_coursera_post_comment_reply": {
                String commentId = payload.getCommentId();
                if (!TextUtils.isEmpty(commentId)) {
                    CourseraPostCommentDetailFragment.newInstance(commentId, "push").postEventWithoutContext();
                }
            }
            break;
            case "notice_after_coursera_lecture_comment_reply": {
                String lectureCommentId = payload.getCommentId();
                if (!TextUtils.isEmpty(lectureCommentId)) {
                    LecturePostDetailFragment.newInstance(lectureCommentId, "push").postEventWithoutContext();
                }
            }
            break;
            // Both conditions must hold: targetType must be "lesson" and the id must be non-empty.
            // A mismatch is ignored silently, unlike the coursera cases, which fall back to the
            // toast.
            case "notice_after_class_lesson_published": {
                String targetType = payload.getTargetType();
                String groupId = payload.getTargetId();
                if ("lesson".equals(targetType) && !TextUtils.isEmpty(groupId)) {
                    ClassLessonDetailFragment.newInstance(groupId, false, "push", -1).postEventWithoutContext();
                }
            }
            break;
            case "notice_after_class_article_published": {
                String targetType = payload.getTargetType();
                String id = payload.getTargetId();
                if ("article".equals(targetType) && !TextUtils.isEmpty(id)) {
                    ClassAnnouncementDetailFragment.newInstance(id, false, "push", -1).postEventWithoutContext();
                }
            }
            break;
            // The exercise detail is keyed by exerciseReplyId.
            case "notice_after_class_exercise_is_selected": {
                String exerciseId = payload.getExerciseReplyId();
                if (!TextUtils.isEmpty(exerciseId)) {
                    ClassExerciseDetailFragment.newInstance(exerciseId, false).postEventWithoutContext();
                }
            }
            break;
            // Posts the ContentArgs object itself on RxBus instead of building a fragment.
            case "notice_after_class_new_series":
            case "class_column": {
                String columnId = payload.getColumnId();
                if (!TextUtils.isEmpty(columnId)) {
                    ContentArgs postData = new ContentArgs(columnId, "push", null);
                    RxBus.post(postData);
                }
            }
            break;
            // This case has no braces, so appId is declared in the whole switch scope, and a later
            // case declaring another appId would not compile. The page path is passed even if
            // empty. The click is tracked only when a launch is attempted.
            case "wx_miniprogram":
                String appId = payload.getAppId();
                if (!TextUtils.isEmpty(appId)) {
                    WeixinHelper.getInstance().launchMiniProgram(0, appId, payload.getPagePath());
                    MiniProgramEvents.trackClick("push");
                }
                break;
            // Any type not listed, such as one newer than this build knows, shows the version
            // toast.
            default:
                showVersionTooLow(activity);
                break;
        }
    }
}
