/*
 * Receives push messages through the JPush SDK and routes them to NotificationService. The single
 * lazily created instance must first get a Context through initJPush, which starts the SDK and
 * sets its tags; setJPushAlias then reuses that stored Context to bind a user id.
 * handleCustomJPush reads the message id, title and extra JSON from a received Intent and parses
 * the extra into a PushItem. It then picks a payload class by the message type, parses the payload
 * data with the shared Gson instance and calls the matching NotificationService method.
 */
package com.veltadex.fanta.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.veltadex.fanta.core.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Singleton: obtain it with getInstance, since the constructor is private.
 */
public class PushService {

    private static final String TAG = PushService.class.getSimpleName();

    /**
     * Set only by initJPush and read by setJPushAlias; null until initJPush runs.
     */
    private Context context;

    /**
     * One Gson is reused for both the outer PushItem parse and each payload parse.
     */
    private Gson gson = new Gson();

    /**
     * Result listener passed only to setAlias. It only logs and nothing here retries, so after a
     * failed or timed-out result the alias is set again only by another setJPushAlias call.
     */
    private TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 is logged as success and 6002 as a timeout; every other code falls to the
            // default branch, which puts the code in the message.
            switch (code) {
                case 0:
                    Logger.log(TAG, "JPush set tag or alias success");
                    break;
                case 6002:
                    Logger.log(TAG, "JPush set tag or alias timeout");
                    break;
                default:
                    Logger.log(TAG, "JPush set tag or alias failed with error code=" + code);
            }
        }
    };

    // push debug tag
    public static final String PUSH_DEBUG_TAG = "push_debug";

    /**
     * Private so that the holder below creates the only instance.
     */
    private PushService() {

    }

    /**
     * Returns the same object on every call. The holder class is loaded on the first call, so the
     * instance is created lazily, and by JVM class-initialisation rules it is created once even
     * with concurrent callers.
     */
    public static PushService getInstance() {
        return InstanceHolder.holder;
    }

    private static class InstanceHolder {
        public static final PushService holder = new PushService();
    }

    /**
     * Must run before setJPushAlias, since it stores the Context that method reads. Passing
     * setPushDebugTag true tags this device with PUSH_DEBUG_TAG; false sends an empty tag set
     * instead.
     */
    public void initJPush(Context context, boolean setPushDebugTag) {
        // Kept for later SDK calls; a second initJPush call replaces it.
        this.context = context;
        // init jpush sdk
        JPushInterface.init(context);

        // set jpush debug mode
        JPushInterface.setDebugMode(false);

        // set tag debug
        HashSet<String> tagSet = new HashSet<>();
        // Example: with setPushDebugTag true the set is {"push_debug"}; with false it stays empty
        // but is still sent below.
        if (setPushDebugTag) {
            tagSet.add(PUSH_DEBUG_TAG);
        }
        // The null callback means the tag result is not logged, unlike alias results.
        JPushInterface.setTags(context, tagSet, null);
    }

    /**
     * Binds userId as this device's alias; the outcome arrives later in tagAliasCallback and is
     * only logged. It reads context, so calling it before initJPush hands the SDK a null Context.
     */
    public void setJPushAlias(String userId) {
        JPushInterface.setAlias(context, userId, tagAliasCallback);
    }

    /**
     * Dispatch works on the JPush extras. The extra JSON is parsed into a PushItem whose message
     * type selects both the class used to parse its data and the NotificationService method
     * called. Each type is checked in turn as PushType.X.equals(type), so a null type matches
     * nothing. A type with no branch, or an empty or missing extra, is dropped without any call.
     */
    public void handleCustomJPush(Intent intent) {
        // All three values come from the same extras bundle; only message gates dispatch, so msgId
        // and title may be null when passed on.
        String msgId = (String) intent.getExtras().get(JPushInterface.EXTRA_MSG_ID);
        String title = (String) intent.getExtras().get(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String message = (String) intent.getExtras().get(JPushInterface.EXTRA_EXTRA);

        // TextUtils.isEmpty covers both null and "", so neither is parsed.
        if (!TextUtils.isEmpty(message)) {
            PushItem pushItem = gson.fromJson(message, PushItem.class);

            // Question-type payloads become QuestionItem and alert-only ones become BaseAlertItem.
            // The on... handlers also receive the title; the view... handlers receive only msgId
            // and the payload.
            if (PushType.NEW_QUESTION.equals(pushItem.getMessageType())) {
                QuestionItem questionPush = gson.fromJson(pushItem.getData(), QuestionItem.class);
                NotificationService.getInstance().onNewQuestion(msgId, title, questionPush);
            } else if (PushType.DAILY_SETTLEMENT.equals(pushItem.getMessageType())) {
                BaseAlertItem alertPush = gson.fromJson(pushItem.getData(), BaseAlertItem.class);
                NotificationService.getInstance().onDailySettlement(msgId, title, alertPush);
            } else if (PushType.NOTICE_ANSWER_QUESTIONS.equals(pushItem.getMessageType())) {
                BaseAlertItem alertPush = gson.fromJson(pushItem.getData(), BaseAlertItem.class);
                NotificationService.getInstance().onNoticeAnswerQuestions(msgId, title, alertPush);
            } else if (PushType.QUESTION_ANSWERED.equals(pushItem.getMessageType())) {
                QuestionItem questionPush = gson.fromJson(pushItem.getData(), QuestionItem.class);
                NotificationService.getInstance().onQuestionAnswered(msgId, title, questionPush);
            } else if (PushType.NOTICE_AFTER_REFUND.equals(pushItem.getMessageType())) {
                QuestionItem questionPush = gson.fromJson(pushItem.getData(), QuestionItem.class);
                NotificationService.getInstance().onNoticeAfterRefund(msgId, title, questionPush);
            } else if (PushType.NEW_QUESTION_REPEAT.equals(pushItem.getMessageType())) {
                QuestionItem questionPush = gson.fromJson(pushItem.getData(), QuestionItem.class);
                NotificationService.getInstance().onNewQuestionRepeat(msgId, title, questionPush);
            } else if (PushType.NOTICE_AFTER_OPENED.equals(pushItem.getMessageType())) {
                BaseAlertItem alertPush = gson.fromJson(pushItem.getData(), BaseAlertItem.class);
                NotificationService.getInstance().onNoticeAfterOpened(msgId, title, alertPush);
            } else if (PushType.QUESTION_ANSWERED_RECEIVE_INQUIRY.equals(pushItem.getMessageType())) {
                QuestionItem questionPush = gson.fromJson(pushItem.getData(), QuestionItem.class);
                NotificationService.getInstance().onQuestionAnsweredReceiveInquiry(msgId, title, questionPush);
            } else if (PushType.RECOVER_QUESTION_ANSWERED.equals(pushItem.getMessageType())) {
                QuestionItem questionPush = gson.fromJson(pushItem.getData(), QuestionItem.class);
                NotificationService.getInstance().onRecoverQuestionAnswered(msgId, title, questionPush);
            } else if (PushType.NOTICE_AFTER_REFUSED.equals(pushItem.getMessageType())) {
                QuestionItem questionPush = gson.fromJson(pushItem.getData(), QuestionItem.class);
                NotificationService.getInstance().onNoticeAfterRefused(msgId, title, questionPush);
            } else if (PushType.NOTICE_AFTER_REANSWERED.equals(pushItem.getMessageType())) {
                QuestionItem questionPush = gson.fromJson(pushItem.getData(), QuestionItem.class);
                NotificationService.getInstance().onNoticeAfterReanswered(msgId, title, questionPush);
            } else if (PushType.NOTICE_RESPONDENT_AFTER_DISCUSS.equals(pushItem.getMessageType())) {
                QuestionItem questionPush = gson.fromJson(pushItem.getData(), QuestionItem.class);
                NotificationService.getInstance().onNoticeRespondentAfterDiscuss(msgId, title, questionPush);
            } else if (PushType.NOTICE_ASKER_AFTER_DISCUSS.equals(pushItem.getMessageType())) {
                QuestionItem questionPush = gson.fromJson(pushItem.getData(), QuestionItem.class);
                NotificationService.getInstance().onNoticeAskerAfterDiscuss(msgId, title, questionPush);
            } else if (PushType.NOTICE_ACCOUNT_DRAFT_PASSED.equals(pushItem.getMessageType())) {
                BaseAlertItem alertPush = gson.fromJson(pushItem.getData(), BaseAlertItem.class);
                // Passed and refused account drafts go to different handlers: passed opens the
                // account home without a title, refused goes to onAccountDraft with one.
                NotificationService.getInstance().viewMyAccountHome(msgId, alertPush);
            } else if (PushType.NOTICE_ACCOUNT_DRAFT_REFUSED.equals(pushItem.getMessageType())) {
                BaseAlertItem alertPush = gson.fromJson(pushItem.getData(), BaseAlertItem.class);
                NotificationService.getInstance().onAccountDraft(msgId, title, alertPush);
            } else if (PushType.NOTICE_RESPONDENT_QUESTION_PRIVATE.equals(pushItem.getMessageType()) ||
                    PushType.NOTICE_ASKER_QUESTION_PRIVATE.equals(pushItem.getMessageType()) ||
                    PushType.NOTICE_ANSWER_REVIEW_REJECTED.equals(pushItem.getMessageType()) ||
                    PushType.NOTICE_REANSWER_REVIEW_REJECTED.equals(pushItem.getMessageType()) ||
                    PushType.NOTICE_ASKER_QUESTION_HIDDEN.equals(pushItem.getMessageType()) ||
                    PushType.NOTICE_RESPONDENT_QUESTION_HIDDEN.equals(pushItem.getMessageType())) {
                // Six type strings share this one handler, and all of them are parsed as
                // QuestionItem.
                QuestionItem questionPush = gson.fromJson(pushItem.getData(), QuestionItem.class);
                NotificationService.getInstance().viewQuestionDetail(msgId, questionPush);
            } else if (PushType.NOTICE_TALK_ANSWER_REVIEW_REJECTED.equals(pushItem.getMessageType())) {
                QuestionItem questionPush = gson.fromJson(pushItem.getData(), QuestionItem.class);
                // Same QuestionItem payload as above, but routed to the talk-question detail view.
                NotificationService.getInstance().viewTalkQuestionDetail(msgId, questionPush);
            } else if (PushType.NOTICE_QUALIFICATION_PASSED.equals(pushItem.getMessageType())) {
                BaseAlertItem alertPush = gson.fromJson(pushItem.getData(), BaseAlertItem.class);
                // Passed and rejected qualification notices both end up in viewMyQualification;
                // only the type string differs.
                NotificationService.getInstance().viewMyQualification(msgId, alertPush);
            } else if (PushType.NOTICE_QUALIFICATION_REJECT.equals(pushItem.getMessageType())) {
                BaseAlertItem alertPush = gson.fromJson(pushItem.getData(), BaseAlertItem.class);
                NotificationService.getInstance().viewMyQualification(msgId, alertPush);
            } else if (PushType.NOTICE_AFTER_REPLIED.equals(pushItem.getMessageType()) ||
                    PushType.NOTICE_BEFORE_TIMEOUT_TO_FINISHED.equals(pushItem.getMessageType()) ||
                    PushType.NOTICE_BEFORE_TIMEOUT_TO_REFUNDED.equals(pushItem.getMessageType()) ||
                    PushType.NOTICE_AFTER_ACCEPTED.equals(pushItem.getMessageType()) ||
                    PushType.NOTICE_AFTER_FINISHED_TO_ASKER.equals(pushItem.getMessageType()) ||
                    PushType.NOTICE_AFTER_FINISHED_TO_HUNTER.equals(pushItem.getMessageType()) ||
                    PushType.NOTICE_AFTER_REJECTED.equals(pushItem.getMessageType()) ||
                    PushType.NOTICE_AFTER_SET_VIOLATION.equals(pushItem.getMessageType()) ||
                    PushType.NOTICE_AFTER_RECOURSE_WITH_TAG.equals(pushItem.getMessageType())) {
                // Nine recourse-related types share this branch. Their data carries an alert, a
                // recourse id and a status, read through RecourseItem's recourse_id mapping.
                RecourseItem recoursePush = gson.fromJson(pushItem.getData(), RecourseItem.class);
                NotificationService.getInstance().viewRecourseDetail(msgId, recoursePush);
            } else if (PushType.NOTICE_AFTER_ATTACH_TAG.equals(pushItem.getMessageType())) {
                // Example: type "notice_after_attach_tag" with data holding a tag_id parses into a
                // TagItem and opens that tag's recourse list.
                TagItem tagPush = gson.fromJson(pushItem.getData(), TagItem.class);
                NotificationService.getInstance().viewTagRecourseList(msgId, tagPush);
            }
        }
    }

    /**
     * Wire values of the message type. handleCustomJPush compares them case-sensitively with
     * String.equals, so a server value that differs in case or spelling falls through every
     * branch. The values are all distinct, so at most one branch can match.
     */
    public interface PushType {
        String NEW_QUESTION = "new_question";
        String DAILY_SETTLEMENT = "daily_settlement";
        String NOTICE_ANSWER_QUESTIONS = "notice_answer_questions";
        String QUESTION_ANSWERED = "question_answered";
        String NOTICE_AFTER_REFUND = "notice_after_refund";
        String NEW_QUESTION_REPEAT = "new_question_repeat";
        String NOTICE_AFTER_OPENED = "notice_after_opened";
        String QUESTION_ANSWERED_RECEIVE_INQUIRY = "question_answered_receive_inquiry";
        String RECOVER_QUESTION_ANSWERED = "recover_question_answered";
        String NOTICE_AFTER_REFUSED = "notice_after_refused";
        String NOTICE_AFTER_REANSWERED = "notice_after_reanswered";
        String NOTICE_RESPONDENT_AFTER_DISCUSS = "notice_respondent_after_discuss";
        String NOTICE_ASKER_AFTER_DISCUSS = "notice_asker_after_discuss";
        String NOTICE_ACCOUNT_DRAFT_PASSED = "notice_account_draft_passed";
        String NOTICE_ACCOUNT_DRAFT_REFUSED = "notice_account_draft_refused";
        String NOTICE_RESPONDENT_QUESTION_PRIVATE = "notice_respondent_question_private";
        String NOTICE_ASKER_QUESTION_PRIVATE = "notice_asker_question_private";
        String NOTICE_ANSWER_REVIEW_REJECTED = "notice_answer_review_rejected";
        String NOTICE_REANSWER_REVIEW_REJECTED = "notice_reanswer_review_rejected";
        String NOTICE_ASKER_QUESTION_HIDDEN = "notice_asker_question_hidden";
        String NOTICE_RESPONDENT_QUESTION_HIDDEN = "notice_respondent_question_hidden";
        String NOTICE_TALK_ANSWER_REVIEW_REJECTED = "notice_talk_answer_review_rejected";
        String NOTICE_QUALIFICATION_PASSED = "notice_qualification_passed";
        String NOTICE_QUALIFICATION_REJECT = "notice_qualification_reject";
        String NOTICE_AFTER_REPLIED = "notice_after_replied";
        String NOTICE_BEFORE_TIMEOUT_TO_FINISHED = "notice_before_timeout_to_finished";
        String NOTICE_BEFORE_TIMEOUT_TO_REFUNDED = "notice_before_timeout_to_refunded";
        String NOTICE_AFTER_ACCEPTED = "notice_after_accepted";
        String NOTICE_AFTER_FINISHED_TO_ASKER = "notice_after_finished_to_asker";
        String NOTICE_AFTER_FINISHED_TO_HUNTER = "notice_after_finished_to_hunter";
        String NOTICE_AFTER_REJECTED = "notice_after_rejected";
        String NOTICE_AFTER_SET_VIOLATION = "notice_after_set_violation";
        String NOTICE_AFTER_RECOURSE_WITH_TAG = "notice_after_recourse_with_tag";
        String NOTICE_AFTER_ATTACH_TAG = "notice_after_attach_tag";
    }
}
