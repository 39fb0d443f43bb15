/*
 * Turns a deep-link parameter map into navigation. route reads the link type from fendaType and
 * its ids from a few keys. For each known type it either builds a detail fragment with its factory
 * and calls postEventWithoutContext on it, or posts an event such as TabIdInfo, ColumnDetailEvent
 * or ShareEvent on RxBus. The two helpers return null for missing or mistyped entries, so a link
 * missing its type or a needed id does nothing. One shared instance comes from the holder class.
 */
package com.veltadex.fanta.feature.magicwindow.sdk;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.column.model.event.ColumnDetailEvent;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnExerciseDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionDetailFragment;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.ShareEvent;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureDetailFragment;
import com.veltadex.fanta.feature.discoverypeople.view.fragment.QuestionAlbumDetailFragment;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.RecourseQuestionDetailFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.TagRecourseListFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechWelfareFragment;

import java.util.Map;

public final class MagicWindowRouterHelper {

    private MagicWindowRouterHelper() {
    }

    public static MagicWindowRouterHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the value only when it is a String. A missing key, or a value of another type such
     * as an Integer id, gives null.
     */
    private String getString(@NonNull Map params, @NonNull String key) {
        Object object = params.get(key);
        if (object instanceof String) {
            return (String) object;
        }
        return null;
    }

    /**
     * Accepts an Integer as is, or a String that parses as one. For example "42" gives 42, while
     * "4x", an out-of-range number or a Long value gives null.
     */
    private Integer getInteger(@NonNull Map params, @NonNull String key) {
        Object object = params.get(key);
        if (object instanceof Integer) {
            return (Integer) object;
        } else if (object instanceof String) {
            try {
                return Integer.parseInt((String) object);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public void route(@NonNull Map params) {
        // Logs the whole map under the class tag before any parsing.
        DebugLog.debugTag("MagicWindowRouterHelper", "paramMap = [" + params + "]");

        String fendaType = getString(params, "fendaType");
        //专栏相关参数
        String fendaColumnID = getString(params, "fendaSubColumnID");
        String fendaAnswerID = getString(params, "fendaSubAnswerID");
        //个人详情相关参数
        Integer fendaID = getInteger(params, "fendaID");
        //通用 ID 参数
        String callupID = getString(params, "fendaID");
        //headlineDetail参数
        String headlineID = getString(params, "fendaID");
        // headlineID and speechAlbumID are the same String read as callupID, so their cases depend
        // on the same key as the other id cases.
        String speechAlbumID = getString(params, "fendaID");

        // An empty or missing type skips all routing. A type with no matching case leaves the
        // switch with no effect.
        if (!TextUtils.isEmpty(fendaType)) {
            switch (fendaType) {
                // Needs the Integer form of the id, and the link is dropped without it.
                case "tutor":
                    if (fendaID != null) {
                        AccountHomepageFragment.newInstance(fendaID, "", "", "magicwindow", null, null, "magicwindow", null, null, null, null)
                                .postEventWithoutContext();
                    }
                    break;
                case "question":
                    // Like most cases below, this does nothing when the id is empty or missing
                    // instead of opening a screen without it.
                    if (!TextUtils.isEmpty(callupID)) {
                        QuestionDetailFragment.newInstance(callupID, null, "magicwindow", null, "magicwindow", -1, null, null, null)
                                .postEventWithoutContext();
                    }
                    break;
                case "questionAlbum":
                    if (!TextUtils.isEmpty(callupID)) {
                        QuestionAlbumDetailFragment.newInstance(callupID, null, 0, "magicwindow", null)
                                .postEventWithoutContext();
                    }
                    break;
                // Tab switches need no id: the posted TabIdInfo carries the tab to select.
                case "qaskIndex":
                    RxBus.post(new TabIdInfo(R.id.tab_question_and_answer));
                    break;
                case "qaskFeeling":
                    if (!TextUtils.isEmpty(callupID)) {
                        TagRecourseListFragment.newInstance(callupID, "magicwindow", null)
                                .postEventWithoutContext();
                    }
                    break;
                case "qaskDetail":
                    if (!TextUtils.isEmpty(callupID)) {
                        RecourseQuestionDetailFragment.newInstance(callupID, null, "magicwindow", null)
                                .postEventWithoutContext();
                    }
                    break;
                // speech and speechPlay share the same handling.
                case "speech":
                case "speechPlay":
                    if (!TextUtils.isEmpty(callupID)) {
                        SpeechDetailFragment.newInstance(callupID, "magicwindow", null, null)
                                .postEventWithoutContext();
                    }
                    break;
                case "speechAlbumDetail":
                    if (!TextUtils.isEmpty(speechAlbumID)) {
                        SpeechAlbumDetailFragment.newInstance(speechAlbumID, "magicwindow", null, null)
                                .postEventWithoutContext();
                    }
                    break;
                case "freeReceive":
                    SpeechWelfareFragment.newInstance().postEventWithoutContext();
                    break;

                case "headlineDetail":
                    if (!TextUtils.isEmpty(headlineID)) {
                        HeadLineDetailFragment.newInstance(headlineID, "magicwindow", null, null, null).postEventWithoutContext();
                    }
                    break;
                // The three column cases post a ColumnDetailEvent instead of building a fragment.
                // subDynamic and subInteractive add a list name as the second argument.
                case "payCommunity":
                    if (!TextUtils.isEmpty(callupID)) {
                        RxBus.post(new ColumnDetailEvent(callupID, "magicwindow", null, "magicwindow"));
                    }
                    break;
                case "subDynamic":
                    if (!TextUtils.isEmpty(callupID)) {
                        RxBus.post(new ColumnDetailEvent(callupID, "column_activity_list", "magicwindow", null, "magicwindow"));
                    }
                    break;
                case "subInteractive":
                    if (!TextUtils.isEmpty(callupID)) {
                        RxBus.post(new ColumnDetailEvent(callupID, "column_community_activity_list", "magicwindow", null, "magicwindow"));
                    }
                    break;
                case "subArticalDetail":
                    // Needs both the column id from fendaSubColumnID and the item id, and the
                    // column id is passed first.
                    if (!TextUtils.isEmpty(callupID) && !TextUtils.isEmpty(fendaColumnID)) {
                        ColumnArticleDetailFragment.newInstance(fendaColumnID, callupID, false, null)
                                .postEventWithoutContext();
                    }

                    break;
                case "subQuestion":
                    if (!TextUtils.isEmpty(callupID)) {
                        ColumnQuestionDetailFragment.newInstance(callupID, null, "magicwindow", "magicwindow")
                                .postEventWithoutContext();
                    }
                    break;
                // Passes fendaSubAnswerID when present and null otherwise, so a missing answer id
                // still opens the question.
                case "subQuestionAnswer":
                    if (!TextUtils.isEmpty(callupID)) {
                        if (!TextUtils.isEmpty(fendaAnswerID)) {
                            ColumnQuestionDetailFragment.newInstance(callupID, fendaAnswerID, "magicwindow", "magicwindow")
                                    .postEventWithoutContext();
                        } else {
                            ColumnQuestionDetailFragment.newInstance(callupID, null, "magicwindow", "magicwindow")
                                    .postEventWithoutContext();
                        }
                    }
                    break;
                case "subPosts":
                    if (!TextUtils.isEmpty(callupID) && !TextUtils.isEmpty(fendaColumnID)) {
                        ColumnPostDetailFragment.newInstance(callupID)
                                .postEventWithoutContext();
                    }
                    break;
                // Like qaskIndex, this only posts a TabIdInfo, here for tab_me.
                case "fendaCode":
                    RxBus.post(new TabIdInfo(R.id.tab_me));
                    break;
                // Posts a ShareEvent carrying the id rather than building a fragment here.
                case "courseraDetail":
                    if (!TextUtils.isEmpty(callupID)) {
                        RxBus.post(new ShareEvent(callupID, "magicwindow", null));
                    }
                    break;
                case "courseraLectureDetail":
                    if (!TextUtils.isEmpty(callupID)) {
                        LectureDetailFragment.newInstance(callupID, "magicwindow", null, null, null, false)
                                .postEventWithoutContext();
                    }
                    break;
                // Uses newInstanceFromSource with the id, the source string and false.
                case "columnLessonDetail":
                    if (!TextUtils.isEmpty(callupID)) {
                        ColumnLessonDetailFragment.newInstanceFromSource(callupID, "magicwindow", false)
                                .postEventWithoutContext();
                    }
                    break;
                case "columnExerciseDetail":
                    if (!TextUtils.isEmpty(callupID)) {
                        ColumnExerciseDetailFragment.newInstance(callupID)
                                .postEventWithoutContext();
                    }
                    break;
            }
        }
    }

    /**
     * Holder idiom: the single instance is created on the first getInstance call. The class has no
     * fields, so nothing carries over between routes.
     */
    private static final class InstanceHolder {

        private static final MagicWindowRouterHelper instance;

        static {
            instance = new MagicWindowRouterHelper();
        }

    }

}
