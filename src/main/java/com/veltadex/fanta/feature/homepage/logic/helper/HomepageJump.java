/*
 * Turns a tapped open-screen ad or homepage banner into navigation. Both public entry points
 * convert their input into a UnifiedJumpInfo through JumpInfoFactory and pass it to dispatch.
 * dispatch switches on the info's type string and does one of three things: builds a target
 * fragment and posts it with postEventWithoutContext, posts an event object on RxBus, or launches
 * a mini program through WeixinHelper. trackButton and trackPosition are passed along to each
 * target. An empty type, an unknown type, or a missing id for the chosen type opens nothing.
 */
package com.veltadex.fanta.feature.homepage.logic.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.api.client.model.RedirectInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.OpenAd;
import com.veltadex.fanta.common.model.custom.UnifiedJumpInfo;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.event.MiniProgramEvents;
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment;
import com.veltadex.fanta.feature.categoryhomepage.view.fragment.CategoryHomepageListFragment;
import com.veltadex.fanta.feature.column.model.event.ColumnDetailEvent;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.ShareEvent;
import com.veltadex.fanta.feature.discoverypeople.view.fragment.QuestionAlbumDetailFragment;
import com.veltadex.fanta.feature.goal.view.fragment.GoalListPagerFragment;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;
import com.veltadex.fanta.feature.headline.view.fragment.HeadlineListFragment;
import com.veltadex.fanta.feature.homepage.jump.JumpInfoFactory;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.TagRecourseListFragment;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechHomeFragment;
import com.veltadex.fanta.feature.tag.view.fragment.TagSortListPagerFragment;
import com.veltadex.fanta.feature.talk.view.fragment.TalkDetailFragment;
import com.veltadex.fanta.feature.topic.view.fragment.AllTopicListFragment;
import com.veltadex.fanta.feature.topic.view.fragment.TopicDetailFragment;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;

/**
 * 具备解析数据并且做跳转功能的类 - 开屏广告和横幅
 */
public final class HomepageJump {

    /**
     * Open ads always use the fixed button label "home_kp" and no position. That label also turns
     * on the mini-program click tracking in dispatch.
     */
    public static void openAd(@NonNull OpenAd ad) {
        UnifiedJumpInfo info = JumpInfoFactory.fromOpenAd(ad);
        dispatch(info, "home_kp", null);
    }

    /**
     * The caller's trackButton and trackPosition reach whichever target dispatch opens unchanged,
     * and may be null.
     */
    public static void openBanner(@NonNull RedirectInfo banner, String trackButton, Integer trackPosition) {
        UnifiedJumpInfo info = JumpInfoFactory.fromBanner(banner);
        dispatch(info, trackButton, trackPosition);
    }

    private static void dispatch(@NonNull UnifiedJumpInfo info, String trackButton, Integer trackPosition) {
        // The info's analysis source. The question and responder cases act only for the two
        // sources they check, and the topic and column cases forward it to their target.
        String trackFrom = info.getAnalysisFrom();
        String type = info.getType();
        // A null or empty type returns before the switch, so nothing opens.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            // "common" and, further down, "image" are matched but open nothing.
            case "common":
                break;
            case "url":
                // A non-empty URL opens BrowserFragment with no title. The "ad" case below differs
                // only by passing the ad title and ad URL instead.
                if (!TextUtils.isEmpty(info.getUrl())) {
                    BrowserFragment.newInstance(null, info.getUrl(), true, info.getImage(), trackButton, trackPosition, null)
                            .postEventWithoutContext();
                }
                break;
            case "tag":
                // Needs a non-null tag id; the tag name is passed as is, even if null.
                if (null != info.getTagId()) {
                    CategoryHomepageListFragment.newInstance(info.getTagId(), info.getTagName(), true, trackButton, trackPosition).postEventWithoutContext();
                }
                break;
            case "question":
                if (!TextUtils.isEmpty(info.getQuestionId())) {
                    // The source picks the label passed to the question page: "open_ad" for the
                    // first literal, the homepage banner label for "banner". Any other source
                    // opens nothing, even when the question id is valid.
                    if ("开屏广告".equals(trackFrom)) {
                        QuestionDetailFragment.newInstance(info.getQuestionId(), null, trackButton, trackPosition, "open_ad", -1, null, null, null).postEventWithoutContext();
                    } else if ("banner".equals(trackFrom)) {
                        QuestionDetailFragment.newInstance(info.getQuestionId(), null, trackButton, trackPosition, "首页问题列表-banner", -1, null, null, null).postEventWithoutContext();
                    }
                }
                break;
            case "responder":
                // Same two-way split on the source as the question case. Empty strings fill the
                // two text arguments and null fills the rest.
                if (null != info.getResponderId()) {
                    if ("开屏广告".equals(trackFrom)) {
                        AccountHomepageFragment.newInstance(info.getResponderId(), "", "", trackButton, trackPosition,
                                null, "open_ad", null, null, null, null).postEventWithoutContext();
                    } else if ("banner".equals(trackFrom)) {
                        AccountHomepageFragment.newInstance(info.getResponderId(), "", "", trackButton, trackPosition,
                                null, "首页问题列表-banner", null, null, null, null).postEventWithoutContext();
                    }
                }
                break;
            case "question_album":
                // Requires a non-empty album id; the third argument is fixed at 0.
                if (!TextUtils.isEmpty(info.getAlbumId())) {
                    QuestionAlbumDetailFragment.newInstance(info.getAlbumId(), null, 0, trackButton, trackPosition).postEventWithoutContext();
                }
                break;
            case "talk":
                if (null != info.getTalkId()) {
                    TalkDetailFragment.newInstance(info.getTalkId(), true, trackButton, trackPosition).postEventWithoutContext();
                }
                break;
            case "ad":
                // Only a non-empty ad URL opens; the ad title may be null.
                if (!TextUtils.isEmpty(info.getAdUrl())) {
                    BrowserFragment.newInstance(info.getAdTitle(), info.getAdUrl(), true, info.getImage(), trackButton, trackPosition, null)
                            .postEventWithoutContext();
                }
                break;
            case "image":
                break;
            case "recourse_home_page":
                // Switches the main tab by posting a TabIdInfo on RxBus, so no id is needed.
                RxBus.post(new TabIdInfo(R.id.tab_question_and_answer));
                break;
            case "recourse_tag":
                if (!TextUtils.isEmpty(info.getRecourseTagId())) {
                    TagRecourseListFragment.newInstance(info.getRecourseTagId(), trackButton, trackPosition).postEventWithoutContext();
                }
                break;
            case "speech_detail":
                if (!TextUtils.isEmpty(info.getSpeechId())) {
                    SpeechDetailFragment.newInstance(info.getSpeechId(), trackButton, trackPosition, null).postEventWithoutContext();
                }
                break;
            case "speech_album":
                if (!TextUtils.isEmpty(info.getSpeechAlbumId())) {
                    SpeechAlbumDetailFragment.newInstance(info.getSpeechAlbumId(), trackButton, trackPosition, null).postEventWithoutContext();
                }
                break;
            case "speech_list":
                // This case and the goal, headline and all-topic list cases need no id and always
                // open.
                SpeechHomeFragment.newInstance(null, null).postEventWithoutContext();
                break;
            case "headline_detail":
                if (!TextUtils.isEmpty(info.getHeadlineId())) {
                    HeadLineDetailFragment.newInstance(info.getHeadlineId(), trackButton, trackPosition, null, null).postEventWithoutContext();
                }
                break;
            case "goal_list":
                GoalListPagerFragment.newInstance(trackButton, null).postEventWithoutContext();
                break;
            case "headline_list":
                HeadlineListFragment.newInstance(trackButton, trackPosition, null, null).postEventWithoutContext();
                break;
            case "topic_detail":
                // The topic id is an object that must be non-null. The topic page and both column
                // cases also receive trackFrom.
                if (null != info.getTopicId()) {
                    TopicDetailFragment.newInstance(info.getTopicId(), trackButton, trackPosition, trackFrom).postEventWithoutContext();
                }
                break;
            case "all_topic_list":
                AllTopicListFragment.newInstance(trackButton, trackPosition).postEventWithoutContext();
                break;
            case "subscribe_column":
                if (!TextUtils.isEmpty(info.getColumnId())) {
                    UnsubscribedColumnDetailFragment.newInstance(info.getColumnId(), true, trackButton, trackPosition, trackFrom).postEventWithoutContext();
                }
                break;
            case "column_detail":
                if (!TextUtils.isEmpty(info.getColumnId())) {
                    // Unlike subscribe_column, column_detail builds no fragment here; it posts a
                    // ColumnDetailEvent on RxBus with the same tracking values.
                    RxBus.post(new ColumnDetailEvent(info.getColumnId(), trackButton, trackPosition, trackFrom));
                }
                break;
            case "coursera_course":
                if (!TextUtils.isEmpty(info.getCourseId())) {
                    // coursera_course and course_detail post an identical ShareEvent built from
                    // the course id.
                    RxBus.post(new ShareEvent(info.getCourseId(), trackButton, trackPosition));
                }
                break;
            case "course_detail":
                if (!TextUtils.isEmpty(info.getCourseId())) {
                    RxBus.post(new ShareEvent(info.getCourseId(), trackButton, trackPosition));
                }
                break;
            case "class_detail":
                if (!TextUtils.isEmpty(info.getClassId())) {
                    // class_detail wraps the class id, and class_column wraps the column id, each
                    // in ContentArgs posted on RxBus.
                    RxBus.post(new ContentArgs(info.getClassId(), trackButton, trackPosition));
                }
                break;
            case "class_column":
                if (!TextUtils.isEmpty(info.getColumnId())) {
                    RxBus.post(new ContentArgs(info.getColumnId(), trackButton, trackPosition));
                }
                break;
            case "knowledge_tags":
                // The knowledge tag id is read once into a local; null skips opening.
                Integer knowledgeTagId = info.getKnowledgeTagsId();
                if (null != knowledgeTagId) {
                    TagSortListPagerFragment.newInstance(knowledgeTagId, null, trackButton).postEventWithoutContext();
                }
                break;
            case "miniprogram":
            case "wx_miniprogram":
                // Both mini-program type names share this branch. A non-empty user name is
                // required, and the path is passed as is.
                if (!TextUtils.isEmpty(info.getMiniProgramUserName())) {
                    WeixinHelper.getInstance().launchMiniProgram(0, info.getMiniProgramUserName(), info.getMiniProgramPath());

                    // Click tracking fires only for "home_kp" and "home_top_banner"; other banner
                    // labels launch without tracking. Because openAd always passes "home_kp", each
                    // mini program launched from an open ad is tracked.
                    if ("home_kp".equals(trackButton))
                        MiniProgramEvents.trackClick("home_kp");
                    else if ("home_top_banner".equals(trackButton))
                        MiniProgramEvents.trackClick("home_top_banner");
                }
                break;
            // Unrecognised types fall through with no action.
            default:
                break;
        }
    }

}
