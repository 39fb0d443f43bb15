/*
 * Turns a received notice into at most one navigation step. route reads the notice's action string
 * and walks an if/else-if chain in which the first matching group wins. Each branch either builds
 * a page fragment from targetId and NoticeTargetInfo fields and calls postEventWithoutContext on
 * it, or posts an event object on RxBus. The actions recommend_push and system_push hand off to
 * routeAction, which picks the page from the notice's target type instead of its action. Both
 * methods are static and keep no state between calls.
 */
package com.veltadex.fanta.feature.notice.dispatch;

import android.text.TextUtils;

import com.veltadex.notice.api.model.Notice;
import com.veltadex.notice.api.model.NoticeTargetInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment;
import com.veltadex.fanta.feature.categoryhomepage.view.fragment.CategoryHomepageListFragment;
import com.veltadex.fanta.feature.column.model.event.ColumnDetailEvent;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticlePostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnAssistantListFragment;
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
import com.veltadex.fanta.feature.headline.view.fragment.HeadlinePostDetailFragment;
import com.veltadex.fanta.feature.analytics.event.MiniProgramEvents;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.fanta.feature.login.view.fragment.CheckoutSettingsFragment;
import com.veltadex.fanta.feature.me.view.fragment.EditUserInfoFragment;
import com.veltadex.fanta.feature.me.view.fragment.MyAnswerPagerFragment;
import com.veltadex.fanta.feature.qualification.fragment.VerifyQualificationFragment;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.RecourseQuestionDetailFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.TagRecourseListFragment;
import com.veltadex.fanta.feature.redeem.view.fragment.RedeemFragment;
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

/**
 * Holds no fields and only static methods, so every call works solely from the Notice it is given.
 */
public class NoticeRouter {

    /**
     * Checks run in a fixed order: null notice, then empty action, then one branch per action
     * group. Only the first branch whose strings match runs. For example, action
     * "notice_column_ended" with targetId "42" posts a ColumnDetailEvent for "42", while the same
     * notice with an empty targetId posts nothing. An action that matches no group also ends with
     * no post.
     */
    public static void route(Notice notice) {

        // A null notice returns before any getter is called, so nothing is posted and no exception
        // escapes from here.
        if (notice == null) {
            return;
        }

        // Matching below uses "literal".equals(action), which puts the non-null literal first, and
        // action is already known to be non-empty once this check passes.
        String action = notice.getAction();
        // TextUtils.isEmpty treats both null and "" as empty, so a notice without an action never
        // reaches the dispatch chain.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // targetId and targetInfo are read once and shared by every branch. targetInfo may be
        // null, so the branches that read its fields check for null or use a ternary first.
        String targetId = notice.getTargetId();
        NoticeTargetInfo targetInfo = notice.getTargetInfo();

        // Every question-related action in this group opens the same question detail page, keyed
        // by targetId alone. The call passes the literal "消息中心" and -1 among otherwise null
        // arguments.
        if ("question_answered".equals(action) ||
                "question_reanswered".equals(action) ||
                "new_question".equals(action) ||
                "question_answered".equals(action) ||
                "question_answered".equals(action) ||
                "question_answered".equals(action) ||
                "notice_respondent_after_discuss".equals(action) ||
                "notice_after_refund".equals(action) ||
                "notice_after_refused".equals(action) ||
                "notice_answer_review_rejected".equals(action) ||
                "notice_talk_answer_review_rejected".equals(action) ||
                "notice_reanswer_review_rejected".equals(action) ||
                "notice_asker_question_hidden".equals(action) ||
                "notice_respondent_question_hidden".equals(action) ||
                "notice_respondent_question_private".equals(action) ||
                "notice_asker_question_private".equals(action)) {
            // An empty or null targetId skips the post, because the question page is given no
            // other identifier.
            if (!TextUtils.isEmpty(targetId)) {
                QuestionDetailFragment
                        .newInstance(targetId,
                                null,
                                null,
                                null,
                                "消息中心",
                                -1,
                                null,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("notice_after_opened".equals(action) ||
                "notice_answer_questions".equals(action)) {
            // 获得开通回答者身份的回复，或者回答者身份通过审核
            // 跳转到我的回答页
            MyAnswerPagerFragment.newInstance().postEventWithoutContext();
        } else if ("notice_account_draft_passed".equals(action) ||
                "notice_account_draft_refused".equals(action)) {
            // 我的个人资料申请通过或被拒绝
            // 跳转到个人资料申请页
            if (AccountManager.getInstance().checkLoggedIn()) {
                // Runs only when AccountManager reports a logged-in user. Otherwise the notice is
                // dropped without opening anything.
                EditUserInfoFragment.newInstance(null).postEventWithoutContext();
            }
        } else if ("notice_qualification_passed".equals(action) ||
                "notice_qualification_reject".equals(action)) {
            // 教师资质申请通过或被拒绝
            // 跳转到教师认证申请页
            if (AccountManager.getInstance().checkLoggedIn()) {
                // Uses the same login guard as the profile branch above. The page is built with
                // false as its only argument.
                VerifyQualificationFragment.newInstance(false).postEventWithoutContext();
            }
        } else if ("daily_settlement".equals(action)) {
            // 每日打款报告
            int tutorId = -1;
            // The homepage needs an int while targetId is a string. Integer.valueOf throws
            // NumberFormatException for null, empty or non-numeric input such as "abc", and the
            // empty catch leaves tutorId at -1.
            try {
                tutorId = Integer.valueOf(targetId);
            } catch (Exception e) {
            }
            // -1 doubles as the failure marker, so a targetId of "-1" is skipped too. "1234" opens
            // the homepage for tutor 1234, with "消息中心" in the seventh argument position.
            if (tutorId != -1) {
                AccountHomepageFragment
                        .newInstance(tutorId,
                                null,
                                null,
                                null,
                                null,
                                null,
                                "消息中心",
                                null,
                                null,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("notice_bind_weixin_mp".equals(action)) {
            // 公众号绑定提醒
            // 跳转到设置公众号消息提醒页
            CheckoutSettingsFragment
                    .newInstance()
                    .postEventWithoutContext();
        } else if ("notice_after_attach_tag".equals(action)) {
            // 我的求助被打标签
            // 跳转到标签围观页
            if (!TextUtils.isEmpty(targetId)) {
                // The tag page takes targetId as a string with no numeric parsing. By contrast,
                // the tag_index case in routeAction must parse its id to an int.
                TagRecourseListFragment
                        .newInstance(targetId,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("notice_after_attach_tag".equals(action)) {
            // 我的求助被打标签
            // 跳转到标签围观页
            if (!TextUtils.isEmpty(targetId)) {
                TagRecourseListFragment
                        .newInstance(targetId,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("notice_after_attach_tag".equals(action)) {
            // 我的求助被打标签
            // 跳转到标签围观页
            if (!TextUtils.isEmpty(targetId)) {
                TagRecourseListFragment
                        .newInstance(targetId,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("notice_after_replied".equals(action) ||
                "notice_after_recourse_with_tag".equals(action) ||
                "notice_after_rejected".equals(action) ||
                "notice_after_set_violation".equals(action) ||
                "notice_after_accepted".equals(action) ||
                "notice_before_timeout_to_finished".equals(action) ||
                "notice_before_timeout_to_refunded".equals(action) ||
                "notice_after_finished_to_hunter".equals(action) ||
                "notice_after_finished_to_asker".equals(action)) {
            // 跳转到求助详情页
            if (!TextUtils.isEmpty(targetId)) {
                // All recourse lifecycle actions (replied, rejected, accepted, timeouts, finished)
                // share this single detail page keyed by targetId. targetInfo is not consulted
                // here.
                RecourseQuestionDetailFragment
                        .newInstance(targetId,
                                null,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("notice_publish_article_activity".equals(action)) {
            // 老师参与的专栏新发表文章
            // 跳转到文章详情页
            if (!TextUtils.isEmpty(targetId) && targetInfo != null) {
                // Two ids are required: targetInfo supplies the column id and targetId the article
                // id. A notice missing either posts nothing.
                ColumnArticleDetailFragment
                        .newInstance(targetInfo.getColumnId(),
                                targetId,
                                false,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("notice_after_add_assistant".equals(action) ||
                "notice_after_delete_assistant".equals(action)) {
            // 跳转到帮答助教界面
            if (!TextUtils.isEmpty(targetId) && targetInfo != null) {
                // targetId must be non-empty to pass the gate, yet only the column id taken from
                // targetInfo reaches the assistant list.
                ColumnAssistantListFragment
                        .newInstance(targetInfo.getColumnId())
                        .postEventWithoutContext();
            }
        } else if ("notice_post_forward_activity".equals(action)) {
            // 老师参与的专栏新发表动态
            // 跳转到动态详情页
            if (!TextUtils.isEmpty(targetId) && targetInfo != null) {
                // targetInfo must be non-null for the post to happen, even though only targetId is
                // passed to the page.
                ColumnPostDetailFragment
                        .newInstance(targetId)
                        .postEventWithoutContext();
            }
        } else if ("notice_after_reply_reference".equals(action)
                || "notice_reply_post".equals(action)
                || "notice_after_post_reply_liked".equals(action)
                || "notice_after_post_reply_liked_more".equals(action)) {
            // Reply-based actions key on targetInfo.getReplyId() rather than targetId, so targetId
            // may be empty here without blocking the post. The post, exercise, article and lesson
            // reply groups below each follow this pattern with their own detail fragment.
            if (targetInfo != null && !TextUtils.isEmpty(targetInfo.getReplyId())) {
                // Only the reply id is supplied; the first and third arguments are null.
                ColumnPostReplyDetailFragment
                        .newInstance(null, targetInfo.getReplyId(), null)
                        .postEventWithoutContext();
            }
        } else if ("notice_reply_exercise".equals(action)
                || "notice_reply_exercise_reply".equals(action)
                || "notice_after_exercise_reply_liked".equals(action)
                || "notice_after_exercise_reply_liked_more".equals(action)) {
            // Exercise reply actions use the same replyId gate as the post replies above, and the
            // page takes the reply id as its only argument.
            if (targetInfo != null && !TextUtils.isEmpty(targetInfo.getReplyId())) {
                ColumnExercisePostDetailFragment
                        .newInstance(targetInfo.getReplyId())
                        .postEventWithoutContext();
            }
        } else if ("notice_after_article_reply".equals(action)
                || "notice_after_article_comment_liked".equals(action)
                || "notice_after_article_comment_liked_more".equals(action)) {
            // Article comment actions use the same replyId gate. A null targetInfo or an empty
            // reply id drops the notice.
            if (targetInfo != null && !TextUtils.isEmpty(targetInfo.getReplyId())) {
                ColumnArticlePostDetailFragment
                        .newInstance(targetInfo.getReplyId())
                        .postEventWithoutContext();
            }
        } else if ("notice_reply_lesson".equals(action)
                || "notice_reply_lesson_reply".equals(action)
                || "notice_after_lesson_comment_liked".equals(action)
                || "notice_after_lesson_comment_liked_more".equals(action)) {
            // Lesson comment actions use the same replyId gate and pass the reply id alone to the
            // lesson post page.
            if (targetInfo != null && !TextUtils.isEmpty(targetInfo.getReplyId())) {
                ColumnLessonPostDetailFragment
                        .newInstance(targetInfo.getReplyId())
                        .postEventWithoutContext();
            }
        } else if ("notice_question_forward_activity".equals(action)) {
            // 老师参与的专栏新发表求助
            // 跳转到求助详情页
            if (!TextUtils.isEmpty(targetId)) {
                // Here targetId is itself the question id and no answer id is given. Compare the
                // answer group just below, which takes both ids from targetInfo.
                ColumnQuestionDetailFragment
                        .newInstance(targetId,
                                null,
                                "消息中心",
                                null)
                        .postEventWithoutContext();
            }
        } else if ("notice_after_answer_question".equals(action) ||
                "notice_answer_forward_activity".equals(action) ||
                "notice_after_answer_supported".equals(action) ||
                "notice_after_answer_supported".equals(action) ||
                "notice_after_comment_answer".equals(action) ||
                "notice_after_comment_answer_comment".equals(action)) {
            // 我回答的能够被转发，或者点赞
            // 跳转到求助详情页
            if (!TextUtils.isEmpty(targetId) && targetInfo != null) {
                // targetId serves only as a presence check. The question and answer ids both come
                // from targetInfo, so the ids handed to the page can differ from targetId.
                ColumnQuestionDetailFragment
                        .newInstance(targetInfo.getQuestionId(),
                                targetInfo.getAnswerId(),
                                "消息中心",
                                null)
                        .postEventWithoutContext();
            }
        } else if ("notice_respondent_after_posted".equals(action) ||
                "post_replied".equals(action) ||
                "notice_respondent_anonymous_posted".equals(action) ||
                "anonymous_reply_replied".equals(action) ||
                "reply_replied".equals(action)) {
            // Posts by targetId alone. targetInfo must be non-null to pass the gate, although none
            // of its fields are read.
            if (!TextUtils.isEmpty(targetId) && targetInfo != null) {
                SpeechPostDetailFragment
                        .newInstance(targetId, null, null)
                        .postEventWithoutContext();
            }
        } else if ("notice_create_lesson_activity".equals(action)) {
            // 老师参与的专栏新开课
            // 跳转到课程详情页
            if (!TextUtils.isEmpty(targetId)) {
                // The lesson page is keyed by targetId only; targetInfo plays no part.
                ColumnLessonDetailFragment
                        .newInstance(targetId)
                        .postEventWithoutContext();
            }
        } else if ("notice_column_ended".equals(action)) {
            // 已收到的专栏结束
            // 跳转到专栏详情页
            if (!TextUtils.isEmpty(targetId)) {
                // No fragment is built here. A ColumnDetailEvent carrying targetId and the source
                // literal goes onto RxBus, and its subscriber determines the result. routeAction's
                // column_detail case posts an identical event.
                RxBus.post(new ColumnDetailEvent(targetId, null, null, "消息中心"));
            }
        } else if ("notice_reply_comment".equals(action) ||
                "notice_reply_comment_reply".equals(action) ||
                "notice_after_comment_liked".equals(action) ||
                "notice_after_comment_liked_more".equals(action)) {
            // 直播间音频留言火了，或者有其他人回复了你的评论。
            // 跳转到音频详情页
            if (!TextUtils.isEmpty(targetId)) {
                // Without targetInfo there is no headline id; the page then shows the comment alone.
                HeadlinePostDetailFragment
                        .newInstance(targetInfo != null ? targetInfo.getHeadlineId() : null,
                                targetId,
                                null,
                                true)
                        .postEventWithoutContext();
            }
        } else if ("recommend_push".equals(action) || "system_push".equals(action)) {
            // Push actions carry their real destination in the notice's own target type, read via
            // notice.getTargetType(). This differs from the liked and replied branches, which read
            // targetInfo.getTargetType().
            String type = notice.getTargetType();
            // A null type skips routing. A non-null type that routeAction does not list falls
            // through every case there and also posts nothing.
            if (type != null) {
                routeAction(type, targetId, notice.getTargetInfo());
            }
        } else if ("notice_receive_redeem".equals(action)) {
            // 兑换码相关消息。
            // 跳转到兑换页面。
            // Without targetInfo the page still opens, with no code filled in.
            RedeemFragment.newInstance(targetInfo != null ? targetInfo.getCode() : null).postEventWithoutContext();
        } else if ("notice_receive_ticket".equals(action)) {
            // 收到直播间门票。
            // 跳转到直播间详情。
            if (targetInfo != null && !TextUtils.isEmpty(targetInfo.getSpeechId())) {
                // Speech id takes priority: the album is tried only when targetInfo has no speech
                // id, and if neither is set nothing opens. The ticket code from targetInfo is
                // passed in both cases through the five-argument overloads.
                SpeechDetailFragment.newInstance(targetInfo.getSpeechId(),
                        targetInfo.getCode(),
                        null, null, null).postEventWithoutContext();
            } else if (targetInfo != null && !TextUtils.isEmpty(targetInfo.getSpeechAlbumId())) {
                SpeechAlbumDetailFragment.newInstance(targetInfo.getSpeechAlbumId(),
                        targetInfo.getCode(),
                        null, null, null)
                        .postEventWithoutContext();
            }
        } else if ("notice_after_coursera_publish_lecture_activity".equals(action)) {
            // App 推荐课程中心课程大厅有新课程发布
            // 跳转到课程详情
            if (!TextUtils.isEmpty(targetId)) {
                // New lecture notices open the lecture page by targetId, with the four trailing
                // arguments null.
                LectureDetailFragment
                        .newInstance(targetId, null, null, null, null)
                        .postEventWithoutContext();
            }

        } else if ("notice_after_coursera_lecture_comment_reply".equals(action)) {
            // 跳转到直播间留言详情，
            if (!TextUtils.isEmpty(targetId)) {
                // Lecture comment replies open the lecture post page keyed by targetId. The liked
                // branch below reuses this call for lecture_comment targets.
                LecturePostDetailFragment
                        .newInstance(targetId)
                        .postEventWithoutContext();
            }
        } else if ("notice_after_coursera_post_comment".equals(action) ||
                "notice_after_coursera_post_comment_reply".equals(action)) {
            // 您的直播间有新留言。
            // 跳转到直播间留言详情，
            if (!TextUtils.isEmpty(targetId)) {
                // Both comment actions share the comment detail page. The liked branch below
                // reuses it for post_comment targets.
                CourseraPostCommentDetailFragment
                        .newInstance(targetId)
                        .postEventWithoutContext();
            }
        } else if ("notice_after_coursera_liked".equals(action)) {
            // 您的直播间有新点赞。
            // 跳转到点赞直播间的详情(直播间、留言、留言的回复)
            if (targetInfo != null) {
                // Likes are split by targetInfo.getTargetType(): post, post_comment and
                // lecture_comment each pick a page, all keyed by targetId. Any other type, or a
                // null targetInfo, posts nothing.
                String targetType = targetInfo.getTargetType();
                if ("post".equals(targetType)) {
                    if (!TextUtils.isEmpty(targetId)) {
                        CourseraPostDetailFragment
                                .newInstance(targetId)
                                .postEventWithoutContext();
                    }
                } else if ("post_comment".equals(targetType)) {
                    if (!TextUtils.isEmpty(targetId)) {
                        CourseraPostCommentDetailFragment
                                .newInstance(targetId)
                                .postEventWithoutContext();
                    }
                } else if ("lecture_comment".equals(targetType)) {
                    if (!TextUtils.isEmpty(targetId)) {
                        LecturePostDetailFragment
                                .newInstance(targetId)
                                .postEventWithoutContext();
                    }
                }
            }
        } else if ("notice_after_class_lesson_published".equals(action)) {
            // targetId is passed here without an emptiness check, so this branch posts for every
            // matching notice. The page receives false, an empty string and -1 as fixed arguments.
            ClassLessonDetailFragment
                    .newInstance(targetId, false, "", -1)
                    .postEventWithoutContext();
        } else if ("notice_after_class_article_published".equals(action)) {
            // Takes the same fixed trailing arguments as the class lesson branch just above, with
            // targetId first.
            ClassAnnouncementDetailFragment
                    .newInstance(targetId, false, "", -1)
                    .postEventWithoutContext();
        } else if ("notice_after_class_answer_question".equals(action) ||
                "notice_after_class_answer_supported".equals(action)) {
            // 直播间的提问有新回答，直播间的回答有新赞。
            if (!TextUtils.isEmpty(targetId) && targetInfo != null) {
                // targetId goes in as the second argument while the question id comes from
                // targetInfo. Compare the class replied branch, which takes both ids from
                // targetInfo.
                ClassQuestionDetailFragment
                        .newInstance(targetInfo.getQuestionId(),
                                targetId,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("notice_after_class_lesson_comment_liked".equals(action)) {
            // A single liked action opens the class lesson comment page. The class replied branch
            // reuses this same call for lesson targets.
            ClassLessonCommentDetailFragment
                    .newInstance(targetId, false)
                    .postEventWithoutContext();
        } else if ("notice_after_class_exercise_reply_liked".equals(action) ||
                "notice_after_class_exercise_is_selected".equals(action)) {
            // 您在直播间的练习有被选中（成为精华），或者您在直播间的练习有新的点赞。
            // 跳转到点赞直播间的详情
            // 跳转到选中的练习
            ClassExerciseDetailFragment
                    .newInstance(targetId, false)
                    .postEventWithoutContext();
        } else if ("notice_after_class_new_series".equals(action)) {
            // Posts a ContentArgs object carrying targetId, null and -1 on RxBus instead of
            // building a fragment. The bus subscriber for ContentArgs determines the result.
            RxBus.post(new ContentArgs(targetId, null, -1));
        } else if ("notice_after_class_replied".equals(action)) {
            // Reply notices are dispatched by targetInfo.getTargetType(). Without targetInfo, or
            // with a type other than the four below, nothing is posted.
            if (targetInfo != null) {
                String targetType = targetInfo.getTargetType();
                if ("answer".equals(targetType)) {
                    // For answer replies targetId is not used; both ids come from targetInfo.
                    ClassQuestionDetailFragment
                            .newInstance(targetInfo.getQuestionId(),
                                    targetInfo.getAnswerId(),
                                    null,
                                    null)
                            .postEventWithoutContext();
                } else if ("article".equals(targetType)) {
                    // fetchColumnDetail is the factory used for article targets and takes targetId
                    // like the other cases.
                    ClassAnnouncementCommentDetailFragment
                            .fetchColumnDetail(targetId)
                            .postEventWithoutContext();
                } else if ("lesson".equals(targetType)) {
                    ClassLessonCommentDetailFragment
                            .newInstance(targetId, false)
                            .postEventWithoutContext();
                } else if ("exercise_reply".equals(targetType)) {
                    // Exercise replies share the exercise page used by the liked and selected
                    // branch above.
                    ClassExerciseDetailFragment
                            .newInstance(targetId, false)
                            .postEventWithoutContext();
                }

            }
        }
    }

    /**
     * Matches the push target type in order and chooses at most one destination. For example, type
     * "tutor" with targetId "88" opens account homepage 88, and type "me" posts a TabIdInfo for
     * the me tab without reading targetId. Types that need an id mostly skip the post when
     * targetId is empty or fails to parse.
     */
    private static void routeAction(String _targetType, String targetId, NoticeTargetInfo targetInfo) {
        // This branch has no statements; matching it ends the chain with the same visible result
        // as an unknown type.
        if ("common".equals(_targetType)) {
            // 不做跳转
        } else if ("index".equals(_targetType)) {
            // 跳转到首页，忽略targetId
            RxBus.post(new TabIdInfo());
        } else if ("find".equals(_targetType)) {
            // 跳转到探索，忽略targetId
            RxBus.post(new TabIdInfo(R.id.tab_question_and_answer));
        } else if ("me".equals(_targetType)) {
            // 跳转到我的，忽略targetId
            RxBus.post(new TabIdInfo(R.id.tab_me));
        } else if ("wx_miniprogram".equals(_targetType)) {
            // Mini-program targets read the app id and page path from targetInfo. A null
            // targetInfo yields null for both.
            String appId = targetInfo != null ? targetInfo.getAppId() : null;
            String path = targetInfo != null ? targetInfo.getPagePath() : null;
            // Only a non-empty appId leads to a launch, and the path may still be null. The click
            // is tracked under "message" just before the launch, so tracking happens only when a
            // launch is attempted.
            if (!TextUtils.isEmpty(appId)){
                MiniProgramEvents.trackClick("message");
                WeixinHelper.getInstance().launchMiniProgram(0, appId, path);
            }
        } else if ("question".equals(_targetType)) {
            // 跳转到针对某个大V提问的详情页，{targetId}
            if (!TextUtils.isEmpty(targetId)) {
                // The question and talk types both open the question detail page with identical
                // arguments, so a talk target id is used as a question id.
                QuestionDetailFragment
                        .newInstance(targetId,
                                null,
                                null,
                                null,
                                "消息中心",
                                -1,
                                null,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("talk".equals(_targetType)) {
            // 跳转到针对某个大V提问的详情页，{targetId}
            if (!TextUtils.isEmpty(targetId)) {
                QuestionDetailFragment
                        .newInstance(targetId,
                                null,
                                null,
                                null,
                                "消息中心",
                                -1,
                                null,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("talk_index".equals(_targetType)) {
            // 跳转到某个大V的主页，{targetId}
            if (!TextUtils.isEmpty(targetId)) {
                // talk_index opens the talk page by string targetId with the flags true, false,
                // false. The tutor case below instead needs a numeric id.
                TalkDetailFragment
                        .newInstance(targetId,
                                true,
                                false,
                                false,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("tutor".equals(_targetType)) {
            // 跳转到某个大V的主页，{targetId}
            int tutorId = -1;
            try {
                // Uses the same parse-to-int pattern as daily_settlement in route. A null or
                // non-numeric targetId leaves -1, and nothing opens.
                tutorId = Integer.valueOf(targetId);
            } catch (Exception e) {
            }
            if (tutorId != -1) {
                AccountHomepageFragment
                        .newInstance(tutorId,
                                null,
                                null,
                                null,
                                null,
                                null,
                                "消息中心",
                                null,
                                null,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("people_album".equals(_targetType)) {
            // 跳转到某个故事的详情页，{targetId}
            if (!TextUtils.isEmpty(targetId)) {
                // The people album page takes targetId as a string with no parsing and three null
                // arguments.
                PeopleAlbumDetailListFragment
                        .newInstance(targetId, null, null, null)
                        .postEventWithoutContext();
            }
        } else if ("question_album".equals(_targetType)) {
            // 跳转到某个问答专辑的详情页，{targetId}
            if (!TextUtils.isEmpty(targetId)) {
                // question_album and headline both open QuestionAlbumDetailFragment with the same
                // arguments, including the fixed 0.
                QuestionAlbumDetailFragment
                        .newInstance(targetId, null, 0, null, null)
                        .postEventWithoutContext();
            }
        } else if ("tag_index".equals(_targetType)) {
            // 跳转到某个标签的详情页，{targetId}
            int tagId = -1;
            try {
                // parseInt is used here rather than valueOf, with the same effect. "15" opens
                // category list 15, while "abc" or an empty id keeps -1 and opens nothing.
                tagId = Integer.parseInt(targetId);
            } catch (Exception ex) {
            }
            if (tagId != -1) {
                CategoryHomepageListFragment
                        .newInstance(tagId,
                                null,
                                true,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("headline".equals(_targetType)) {
            // 跳转到某个问答专辑的详情页，{targetId}
            if (!TextUtils.isEmpty(targetId)) {
                // The headline type reaches the question album page. headline_detail below is the
                // case that opens HeadLineDetailFragment.
                QuestionAlbumDetailFragment
                        .newInstance(targetId, null, 0, null, null)
                        .postEventWithoutContext();
            }
        } else if ("recourse".equals(_targetType)) {
            // 跳转到某个求助详情页，{targetId}
            if (!TextUtils.isEmpty(targetId)) {
                // This is the same recourse detail page that route opens for the recourse
                // lifecycle actions, keyed by targetId.
                RecourseQuestionDetailFragment
                        .newInstance(targetId,
                                null,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("wanted_tag_index".equals(_targetType)) {
            // 跳转到某个求助帖子标签详情页，{targetId}
            if (!TextUtils.isEmpty(targetId)) {
                // This is the same tag page that route opens for notice_after_attach_tag.
                TagRecourseListFragment
                        .newInstance(targetId,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        }  else if ("url".equals(_targetType)) {
            // 跳转到某个落地页，{targetId}
            if (!TextUtils.isEmpty(targetId)) {
                // targetId is handed to BrowserFragment as its second argument. Emptiness is the
                // only check, so any non-empty string is passed through.
                BrowserFragment
                        .newInstance(
                                null,
                                targetId,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("speech_detail".equals(_targetType)) {
            // 跳转到某个单独直播的详情页，{targetId}
            if (!TextUtils.isEmpty(targetId)) {
                // Opens a single speech through the four-argument overload with no ticket code.
                // route's ticket branch uses a five-argument overload and passes the code.
                SpeechDetailFragment
                        .newInstance(targetId,
                                null,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("speech_list".equals(_targetType)) {
            // 跳转到直播频道页，忽略targetId
            SpeechHomeFragment
                    .newInstance(null, null)
                    .postEventWithoutContext();
        } else if ("headline_detail".equals(_targetType)) {
            // 跳转到某个音频直播间的详情列表页，{targetId}
            if (!TextUtils.isEmpty(targetId)) {
                // headline_detail is the type that opens HeadLineDetailFragment, keyed by targetId
                // with four null arguments.
                HeadLineDetailFragment
                        .newInstance(targetId,
                                null,
                                null,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("headline_list".equals(_targetType)) {
            // 跳转到音频直播频道页，忽略targetId
            HeadlineListFragment
                    .newInstance(
                            "消息中心",
                            null,
                            null,
                            null)
                    .postEventWithoutContext();
        } else if ("topic_detail".equals(_targetType)) {
            // 跳转到某个话题详情的列表页，{targetId}
            int topicId = -1;
            try {
                // "7" becomes topic 7 and opens its detail page. Any parse failure, including a
                // null targetId, keeps -1 and skips the post.
                topicId = Integer.parseInt(targetId);
            } catch (Exception ex) {
            }
            if (topicId != -1) {
                TopicDetailFragment
                        .newInstance(topicId,
                                null,
                                null,
                                "消息中心")
                        .postEventWithoutContext();
            }
        } else if ("all_topic_list".equals(_targetType)) {
            // 跳转到话题中心的列表页，忽略targetId
            AllTopicListFragment
                    .newInstance(null, null)
                    .postEventWithoutContext();
        } else if ("speech_album".equals(_targetType)) {
            // 跳转到某个专辑直播的详情列表页，{targetId}
            if (!TextUtils.isEmpty(targetId)) {
                // Opens the album through the four-argument overload with no ticket code, whereas
                // route's ticket branch passes one.
                SpeechAlbumDetailFragment
                        .newInstance(targetId,
                                null,
                                null,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("column_article".equals(_targetType)) {
            // 跳转到某个专栏的文章详情页，{targetId}
            if (!TextUtils.isEmpty(targetId) && targetInfo != null) {
                // Makes the same call as route's notice_publish_article_activity branch: column id
                // from targetInfo, article id from targetId, both required.
                ColumnArticleDetailFragment
                        .newInstance(targetInfo.getColumnId(),
                                targetId,
                                false,
                                null)
                        .postEventWithoutContext();
            }
        } else if ("column_detail".equals(_targetType)
                || "column_detail".equals(_targetType)
                || "notice_column_ended".equals(_targetType)) {
            // 跳转到某个专栏详情页，{targetId}
            if (!TextUtils.isEmpty(targetId)) {
                // Three type strings lead here, including the action name notice_column_ended used
                // as a type. Each posts the same ColumnDetailEvent that route posts.
                RxBus.post(new ColumnDetailEvent(targetId, null, null, "消息中心"));
            }
        } else if ("column_post".equals(_targetType)) {
            // 跳转到专栏的某个动态详情页，{targetId}
            if (!TextUtils.isEmpty(targetId) && targetInfo != null) {
                // As in route's notice_post_forward_activity branch, a null targetInfo blocks the
                // post even though only targetId is used.
                ColumnPostDetailFragment
                        .newInstance(targetId)
                        .postEventWithoutContext();
            }
        } else if ("column_question".equals(_targetType)) {
            if (!TextUtils.isEmpty(targetId)) {
                // Opens the column question page with no answer id, matching route's
                // notice_question_forward_activity branch.
                ColumnQuestionDetailFragment
                        .newInstance(targetId,
                                null,
                                "消息中心",
                                null)
                        .postEventWithoutContext();
            }
        } else if ("subscribe_column".equals(_targetType) ||
                "subscribe_column".equals(_targetType)) {
            // 跳转到某个专栏订阅页，{targetId}
            if (!TextUtils.isEmpty(targetId)) {
                // The subscription page is keyed by targetId and takes true and the source
                // literal. This is the last case, so any other type ends without effect.
                UnsubscribedColumnDetailFragment
                .newInstance(targetId,
                        true,
                        null,
                        null,
                        "消息中心")
                .postEventWithoutContext();
            }
        }
    }

}
