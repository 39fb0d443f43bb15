/*
 * Exercises quick ask (recourse) screens by opening each fragment on MainActivity and checking
 * both the shown lists and the backend's stored rows. The tests cover a tag's question list, a
 * question's detail with replies, sharing, and the publish form's enable rule and submit path.
 * They also cover an answerer's text reply and its edit, and the account's "my answers" pager.
 * Tests that act as an account log in before launchMain. Tests that need quick-ask answering post
 * TabIdInfo for the me tab first, so its permission codes are loaded. Each click is followed by
 * settle before dialogs, top fragments or stored rows are read.
 */
package com.veltadex.fanta.feature.recourse;

import static com.veltadex.fanta.JobScreens.dialog;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.logInWithProfile;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.row;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.shownRow;
import static com.veltadex.fanta.JobScreens.stored;
import static com.veltadex.fanta.JobScreens.tap;
import static com.veltadex.fanta.JobScreens.texts;
import static com.veltadex.fanta.JobScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.me.view.fragment.MyAnswerPagerFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.ModifyRecourseTextReplyFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.MyRecourseAnswerListFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.PublishRecourseFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.RecourseQuestionDetailFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.TagRecourseListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs of part "qa" on quick ask (recourse): a tag's questions, a question with its replies, publish, reply and modify, my answers. */
@RunWith(RobolectricTestRunner.class)
public class RecourseJobsTest extends JobTest {

    @Test
    public void tagListShowsTheTagsQuickAskQuestions() throws Exception {
        // Tag 12's list loads its quick-ask questions from the backend.
        Fragment page = open(launchMain(), TagRecourseListFragment.newInstance("12", "push", null));
        assertTrue(String.valueOf(page), page instanceof TagRecourseListFragment);
        List<String> shown = texts(list(page));
        assertTrue(shown.toString(), shown.contains("How do I keep a journal every day?"));
    }

    @Test
    public void questionDetailShowsTheQuestionAndItsReplies() throws Exception {
        Fragment page = open(launchMain(), RecourseQuestionDetailFragment.newInstance("1501", null, "push", null));
        assertTrue(String.valueOf(page), page instanceof RecourseQuestionDetailFragment);
        // shownRow needs the text on a row that is laid out on screen, for both the question and
        // its reply.
        shownRow(page, "How do I keep a journal every day?");
        shownRow(page, "Try a two-minute rule.");
    }

    @Test
    public void questionDetailSharesFromItsTitleBar() throws Exception {
        MainActivity activity = launchMain();
        Fragment page = open(activity, RecourseQuestionDetailFragment.newInstance("1501", null, "push", null));
        // A paid quick ask: the share reads whether the account replied; its dialog's Weixin channel runs (the stand-in is "not installed").
        tap(page.getView().findViewById(R.id.image_view_action));
        // The share dialog is found by its fragment tag, and its Weixin channel leads to the
        // install prompt toast.
        tap(dialog(activity, "ShareHelper").findViewById(R.id.drawable_text_view_channel_wechat));
        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishIsAllowedOnlyWithTwoCharactersBesidesSpaces() throws Exception {
        Fragment page = open(launchMain(), PublishRecourseFragment.newInstance(
                "12", "Ask", 100, 300, false, "Rules", "Habits", "mentor_fast", null));
        assertTrue(String.valueOf(page), page instanceof PublishRecourseFragment);
        EditText content = (EditText) page.getView().findViewById(R.id.ed_recourse_content);
        View submit = page.getView().findViewById(R.id.tv_btn_submit);
        content.setText("  a  ");
        // "  a  " holds one character besides spaces, so submit stays disabled; a longer text
        // enables it.
        assertFalse(submit.isEnabled());
        content.setText("How do I rest?");
        assertTrue(submit.isEnabled());
    }

    @Test
    public void publishFromTheTagShowsItsRulesAndStoresTheQuestionUnpaid() throws Exception {
        logInWithProfile(3);
        MainActivity activity = launchMain();
        // The publish button sits inside the tag list's own views, and clicking it pushes the
        // publish form to the top.
        list(open(activity, TagRecourseListFragment.newInstance("12", "push", null))).findViewById(R.id.tv_btn_publish).performClick();
        settle();
        Fragment publish = top(activity);
        assertTrue(String.valueOf(publish), publish instanceof PublishRecourseFragment);
        publish.getView().findViewById(R.id.tv_publish_rule).performClick();
        settle();
        // The rule link opens a dialog tagged PublishRecourseRuleDialogFragment holding the tag's
        // rules. It is dismissed before typing so the form is on top again.
        assertTrue(texts(dialog(activity, "PublishRecourseRuleDialogFragment")).contains("Questions are answered by certified psychologists."));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PublishRecourseRuleDialogFragment")).dismiss();
        ((EditText) publish.getView().findViewById(R.id.ed_recourse_content)).setText("How do I stop checking my phone at night?");
        publish.getView().findViewById(R.id.tv_btn_submit).performClick();
        settle();
        JsonObject recourse = stored("recourses", "content", "How do I stop checking my phone at night?");
        assertNotNull(recourse);
        assertEquals("12", recourse.get("tag_id").getAsString());
        // The stored question takes its tag and its 300 offer from tag 12, since this form was
        // opened from the list and not with given values.
        assertEquals(300, recourse.get("offer").getAsInt());
        // Submitting stores the question and then offers payment.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ChoosePaymentMethodDialogFragment"));
        // Any order for the question must not be paid; having no order at all also passes.
        assertTrue(stored("orders", "target_id", recourse.get("id").getAsString()) == null
                || !"paid".equals(stored("orders", "target_id", recourse.get("id").getAsString()).get("status").getAsString()));
    }

    @Test
    public void answererRepliesWithTextAndModifiesTheReply() throws Exception {
        logInWithProfile(2);
        MainActivity activity = launchMain();
        // The me page loads the account's permission codes, quick-ask answering among them.
        RxBus.post(new TabIdInfo(R.id.tab_me));
        settle();
        Fragment detail = open(activity, RecourseQuestionDetailFragment.newInstance("1510", null, "push", null));
        // The reply button first shows a text guide; its positive button opens the voice-or-text
        // answer dialog.
        list(detail).findViewById(R.id.recourse_reply_btn).performClick();
        settle();
        dialog(activity, "AnswerQuestionWithTextGuideDialogFragment").findViewById(R.id.dialog_positive_btn).performClick();
        settle();
        View answer = dialog(activity, "AnswerQuestionWithVoiceOrTextDialogFragment");
        answer.findViewById(R.id.radio_button_text).performClick();
        ((EditText) answer.findViewById(R.id.edit_text_answer_content)).setText("Write one line before bed.");
        answer.findViewById(R.id.text_view_submit_answer_content).performClick();
        settle();
        JsonObject reply = stored("comments", "content", "Write one line before bed.");
        assertNotNull(reply);
        // The modify button sits on the row of the new reply, which is found by its text.
        row(list(detail), "Write one line before bed.").findViewById(R.id.recourse_modify_text_reply).performClick();
        settle();
        Fragment modify = top(activity);
        assertTrue(String.valueOf(modify), modify instanceof ModifyRecourseTextReplyFragment);
        ((EditText) modify.getView().findViewById(R.id.edit_text_modify_recourse_text_reply)).setText("Write two lines before bed.");
        modify.getView().findViewById(R.id.text_view_action).performClick();
        settle();
        // The edit keeps the comment id and replaces only its content; the open detail list shows
        // the new text.
        assertEquals("Write two lines before bed.", stored("comments", "id", reply.get("id").getAsString()).get("content").getAsString());
        assertTrue(texts(list(detail)).toString(), texts(list(detail)).contains("Write two lines before bed."));
    }

    @Test
    public void myAnswersListTheQuickAsksTheAccountReplied() throws Exception {
        logInWithProfile(2);
        MainActivity activity = launchMain();
        RxBus.post(new TabIdInfo(R.id.tab_me));
        settle();
        // The me page's "my answers" item.
        MyAnswerPagerFragment.newInstance().postEventWithoutContext();
        settle();
        Fragment pager = top(activity);
        // The pager's quick-ask tab shows the replied questions in a child fragment.
        pager.getView().findViewById(R.id.quick_ask).performClick();
        settle();
        // Only the first MyRecourseAnswerListFragment among the pager's children is checked, and
        // the test returns as soon as it is checked.
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (page instanceof MyRecourseAnswerListFragment) {
                List<String> shown = texts(list(page));
                assertTrue(shown.toString(), shown.contains("How do I keep a journal every day?"));
                return;
            }
        }
        // Reached only when no child is a MyRecourseAnswerListFragment; the message lists the
        // children that were found.
        throw new AssertionError(String.valueOf(pager.getChildFragmentManager().getFragments()));
    }
}
