package com.veltadex.fanta.feature.questiondetail;

import static com.veltadex.fanta.JobScreens.backend;
import static com.veltadex.fanta.JobScreens.count;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.logInWithProfile;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.row;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.shownList;
import static com.veltadex.fanta.JobScreens.stored;
import static com.veltadex.fanta.JobScreens.texts;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltadex.api.model6.ListeningSummary;
import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.common.util.Md5Utils;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.questiondetail.view.viewholder.QuestionSourceViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Jobs of part "qa" on the question detail page: opened from the main screen the way the lists open
 * it, loaded from the backend stand-in; its respondent answers with text (a talk question) or voice.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailJobsTest extends JobTest {

    private static Fragment openQuestion(String id) throws InterruptedException {
        Fragment page = open(launchMain(), QuestionDetailFragment.newInstance(id, null, null, null, null, 0, null, null, null));
        assertTrue(String.valueOf(page), page instanceof QuestionDetailFragment);
        return page;
    }

    @Test
    public void questionDetailShowsTheQuestionFromTheBackend() throws Exception {
        // The list as the page shows it, not re-measured: its rows must be laid out on the screen.
        RecyclerView shown = shownList(openQuestion("411"));
        row(shown, "How do I move from graphic design to product design?");
    }

    @Test
    public void respondentAnswersATalkQuestionWithText() throws Exception {
        logInWithProfile(1);
        // Question 411 stays open under the page: the answer must go to question 414 alone.
        MainActivity main = launchMain();
        open(main, QuestionDetailFragment.newInstance("411", null, null, null, null, 0, null, null, null));
        int answersOf411 = count("answers", "question_id", "411");
        RecyclerView list = list(open(main, QuestionDetailFragment.newInstance("414", null, null, null, null, 0, null, null, null)));
        list.findViewById(R.id.radio_button_text).performClick();
        // The panel shows its text side instead of its voice side.
        assertTrue(list.findViewById(R.id.linear_layout_answer_question_with_text).isShown() && !list.findViewById(R.id.relative_layout_answer_question_with_voice).isShown());
        ((EditText) list.findViewById(R.id.edit_text_answer_content)).setText("  Paper works; keep it by the bed. ");
        list.findViewById(R.id.text_view_submit_answer_content).performClick();
        settle();
        JsonObject answer = stored("answers", "question_id", "414");
        assertTrue(String.valueOf(answer), answer != null && "Paper works; keep it by the bed.".equals(answer.get("content").getAsString()));
        assertTrue(count("answers", "question_id", "411") == answersOf411);
    }

    @Test
    public void respondentSendsARecordedVoiceAnswerAfterConfirming() throws Exception {
        logInWithProfile(2);
        // A take recorded earlier for this question, which the record panel picks up again.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, Md5Utils.md5("415")))) {
            out.write(new byte[96000]);
        }
        Fragment page = openQuestion("415");
        // The answer panel hands its views to the page once its row is bound.
        View submit = list(page).findViewById(R.id.text_view_submit_answer_voice);
        settle();
        submit.performClick();
        settle();
        DialogFragment confirm = (DialogFragment) page.getActivity().getSupportFragmentManager().findFragmentByTag("SendAnswerConfirm");
        assertTrue(stored("answers", "question_id", "415") == null && confirm != null);
        confirm.getDialog().findViewById(R.id.dialog_positive_btn).performClick();
        settle();
        JsonObject answer = stored("answers", "question_id", "415");
        assertTrue(String.valueOf(answer), answer != null && answer.get("duration").getAsInt() == 3);
    }

    @Test
    public void recommendedQuestionWhoseRespondentHasNoNicknameShowsOnlyTheTitle() throws Exception {
        RecyclerView list = shownList(openQuestion("411"));
        // The page's recommended-question row, as its adapter makes it.
        QuestionSourceViewHolder holder = new QuestionSourceViewHolder(
                ViewInflater.inflate(R.layout.item_question_detail_recommend_question, list));
        // A recommendation whose respondent has a title but no nickname.
        ListeningSummary summary = new Gson().fromJson("{\"id\":\"412\",\"content\":\"Why do I give up new habits after a week?\","
                + "\"respondent\":{\"title\":\"Habit coach\"}}", ListeningSummary.class);
        holder.bind(summary, null, null, null);
        String shown = ((TextView) holder.itemView.findViewById(R.id.text_view_question_respondent_nickname_and_title)).getText().toString();
        assertTrue(shown, "Habit coach".equals(shown));
    }

    @Test
    public void respondentRowShowsTheBadgeOfAVerifiedRespondentTheViewerDoesNotFollow() throws Exception {
        // Question 411's respondent is verified; the signed-out viewer follows no one.
        View respondentRow = (View) list(openQuestion("411")).findViewById(R.id.text_view_question_respondent_info).getParent();
        View avatar = respondentRow.findViewById(R.id.avatar_view_question_respondent_avatar);
        Bitmap drawn = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(drawn));
        String description = ((ShadowBitmap) Shadow.extract(drawn)).getDescription();
        assertTrue(description, description.contains("ic_verified"));
    }
}
