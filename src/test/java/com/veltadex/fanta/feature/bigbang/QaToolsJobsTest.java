/*
 * Drives the word picker, the rich post editor and the question report dialog inside MainActivity
 * the way other screens open them, then checks toasts, shown text and the records the backend
 * holds. Each test launches or logs in first, opens a screen, acts on its views and settles before
 * looking at the top fragment. Both editor tests use ImageViewerJobsTest.PhoneImages.PATHS as the
 * phone's image list, registered as the MediaStore content provider, so the picker offers the
 * saved picture. The first editor test only appends to that static list, while the second clears
 * it first. The report test keeps its own ActivityController so it can pause, stop, restart and
 * recreate the activity by hand.
 */
package com.veltadex.fanta.feature.bigbang;

import static com.veltadex.fanta.JobScreens.dialog;
import static com.veltadex.fanta.JobScreens.findEditor;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.logInWithProfile;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.savedPicture;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.stored;
import static com.veltadex.fanta.JobScreens.texts;
import static com.veltadex.fanta.JobScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.bigbang.fragment.BigBangFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CreatePostFragment;
import com.veltadex.fanta.feature.imageviewer.ImageViewerJobsTest;
import com.veltadex.fanta.feature.imageviewer.view.fragment.SelectImageFragment;
import com.veltadex.fanta.feature.multiaudio.fragment.EditAudioTextFragment;
import com.veltadex.fanta.feature.report.view.dialogfragment.ReportQuestionDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Jobs of part "qa" that other parts' screens open: the big bang word picker, the rich editor and the report dialog. */
@RunWith(RobolectricTestRunner.class)
public class QaToolsJobsTest extends JobTest {

    @Test
    public void bigBangSplitsTheEditedTextAndActsOnTheChosenWords() throws Exception {
        MainActivity activity = launchMain();
        // The recorded answer's text editor, opened as its record item opens it.
        EditAudioTextFragment.newInstance("411", 0).show();
        settle();
        Fragment edit = top(activity);
        // The failure message lists the manager's fragments, showing what opened instead of the
        // editor.
        assertTrue(String.valueOf(activity.getSupportFragmentManager().getFragments()), edit instanceof EditAudioTextFragment);
        ((EditText) edit.getView().findViewById(R.id.audio_text_edit)).setText("Start small. Keep going!");
        edit.getView().findViewById(R.id.text_bigbong).performClick();
        settle();
        Fragment bigBang = top(activity);
        assertTrue(String.valueOf(bigBang), bigBang instanceof BigBangFragment);
        ViewGroup layout = (ViewGroup) bigBang.getView().findViewById(R.id.bigbang_layout);
        List<String> words = texts(layout);
        // The text is split into words and punctuation: "Start small. Keep going!" gives six
        // tokens, with the full stop and the exclamation mark each on its own.
        assertEquals("[Start, small, ., Keep, going, !]", words.toString());
        // With the action bar as child 0, the tokens start at child 1, so children 2 and 4 are
        // "small" and "Keep".
        layout.getChildAt(2).performClick();
        layout.getChildAt(4).performClick();
        // The action bar is the layout's first child: search, share, copy.
        ((ViewGroup) layout.getChildAt(0)).getChildAt(2).performClick();
        // The copied text joins the chosen words in tapped order with no space between them.
        assertEquals(" 开始复制 smallKeep", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void richEditorInsertsALinkAndAnUploadedImageIntoACoursePost() throws Exception {
        // A 40 x 30 picture is saved and added to the phone's image list so the picker shows it.
        File picture = savedPicture("DCIM/tools.png", 40, 30);
        ImageViewerJobsTest.PhoneImages.PATHS.add(picture.getAbsolutePath());
        Robolectric.setupContentProvider(ImageViewerJobsTest.PhoneImages.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        logInWithProfile(3);
        MainActivity activity = launchMain();
        // The course's post list opens the editor this way.
        Fragment create = open(activity, CreatePostFragment.newInstance("1101"));
        ((EditText) create.getView().findViewById(R.id.edit_text_talk_title)).setText("Tools I use");
        create.getView().findViewById(R.id.image_view_insert_link).performClick();
        settle();
        View link = dialog(activity, "InsertLinkDialogFragment");
        ((EditText) link.findViewById(R.id.edit_text_link_href)).setText("tools.example/list");
        link.findViewById(R.id.text_view_confirm_insert).performClick();
        // A href without a scheme is refused with this toast, and the same dialog view is filled
        // in again for the second try.
        assertEquals("链接格式不正确！", ShadowToast.getTextOfLatestToast());
        settle();
        ((EditText) link.findViewById(R.id.edit_text_link_href)).setText("https://tools.example/list");
        ((EditText) link.findViewById(R.id.edit_text_link_title)).setText("my list");
        link.findViewById(R.id.text_view_confirm_insert).performClick();
        settle();
        create.getView().findViewById(R.id.image_view_insert_image).performClick();
        settle();
        Fragment picker = top(activity);
        assertTrue(String.valueOf(activity.getSupportFragmentManager().getFragments()), picker instanceof SelectImageFragment);
        // findViewById returns the first match, so this ticks the checkbox of the first image the
        // list lays out.
        list(picker).findViewById(R.id.image_view_checkout_box).performClick();
        settle();
        picker.getView().findViewById(R.id.topbar_rightbtn).performClick();
        // The picked image goes up through the Qiniu stand-in before the editor shows it.
        settle();
        settle();
        // The picker must be gone and the editor back on top before its submit button is tapped.
        assertTrue(String.valueOf(activity.getSupportFragmentManager().getFragments()), top(activity) == create);
        create.getView().findViewById(R.id.text_view_speech_talk_toolbar_submit).performClick();
        settle();
        // The post is looked up by its title; if none was stored, html stays null and the
        // assertion prints "null".
        JsonObject post = stored("posts", "title", "Tools I use");
        String html = post == null ? null : post.get("description").getAsString();
        // The image source must start with "http", so it must be the uploaded address and not a
        // local file path.
        assertTrue(String.valueOf(html), html != null && html.contains("<a href=\"https://tools.example/list\">my list</a>")
                && html.contains("<img src=\"http"));
    }

    @Test
    public void richEditorKeepsTheShapeOfAPhotoTakenUpright() throws Exception {
        // A 40 x 30 camera photo whose EXIF says "turn 90 degrees": it shows 30 wide and 40 high.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/upright.jpg");
        // The DCIM folder does not exist yet in the cache directory, and writing the file needs
        // it.
        picture.getParentFile().mkdirs();
        // The image is written as a JPEG so that ExifInterface can store the orientation tag in
        // it.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ExifInterface exif = new ExifInterface(picture.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The list is cleared so this photo is the only image, and therefore the first checkbox
        // ticked below.
        ImageViewerJobsTest.PhoneImages.PATHS.clear();
        ImageViewerJobsTest.PhoneImages.PATHS.add(picture.getAbsolutePath());
        Robolectric.setupContentProvider(ImageViewerJobsTest.PhoneImages.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        logInWithProfile(3);
        MainActivity activity = launchMain();
        Fragment create = open(activity, CreatePostFragment.newInstance("1101"));
        ((EditText) create.getView().findViewById(R.id.edit_text_talk_title)).setText("My desk");
        findEditor(create.getView()).setHtml("My desk today.");
        create.getView().findViewById(R.id.image_view_insert_image).performClick();
        settle();
        Fragment picker = top(activity);
        list(picker).findViewById(R.id.image_view_checkout_box).performClick();
        settle();
        picker.getView().findViewById(R.id.topbar_rightbtn).performClick();
        settle();
        settle();
        create.getView().findViewById(R.id.text_view_speech_talk_toolbar_submit).performClick();
        settle();
        JsonObject post = stored("posts", "title", "My desk");
        String html = post == null ? null : post.get("description").getAsString();
        // Drawn 3840 px wide, an upright 30 x 40 photo is 40 * 3840 / 30 = 5120 px high.
        assertTrue(String.valueOf(html), html != null && html.contains("width=\"3840px\" height=\"5120px\""));
    }

    /**
     * A question report answered while the app is in the background closes its dialog: back on the screen, and
     * after a rotation, no report dialog shows again.
     */
    @Test
    public void aReportAnsweredInTheBackgroundClosesItsDialog() throws Exception {
        logInWithProfile(1);
        JobScreens.guideSeen();
        JobScreens.grantPermissions();
        // The controller is kept so the test can later drive pause, stop, restart and recreate
        // itself.
        ActivityController<MainActivity> screen = JobScreens.launched(Robolectric.buildActivity(MainActivity.class)).setup();
        settle();
        // The share dialog's report entry opens it this way.
        ReportQuestionDialogFragment.newInstance("411").show(screen.get().getSupportFragmentManager(), "ReportQuestionDialogFragment");
        settle();
        View report = dialog(screen.get(), "ReportQuestionDialogFragment");
        // The build's layout holds no reason buttons: one is added as the real layout has them.
        RadioGroup reasons = (RadioGroup) report.findViewById(R.id.radio_group_report_reason);
        RadioButton reason = new RadioButton(screen.get());
        // RadioGroup.check selects by id, and generateViewId gives an id that does not collide
        // with the layout's R.id values.
        reason.setId(View.generateViewId());
        reason.setText("Spam");
        reasons.addView(reason);
        reasons.check(reason.getId());
        report.findViewById(R.id.dialog_positive_btn).performClick();
        // The user leaves before the backend answers.
        screen.pause().saveInstanceState(new Bundle()).stop();
        // Settling while the activity is stopped lets the report's answer arrive in the
        // background.
        settle();
        JsonObject sent = stored("reports", "target_id", "411");
        // The reason is stored as the checked button's text followed by ": ".
        assertTrue(String.valueOf(sent), sent != null && "Spam: ".equals(sent.get("reason").getAsString()));
        screen.restart().resume();
        settle();
        // recreate rebuilds the activity, which restores fragments from saved state, so the lookup
        // below shows the dialog was not brought back.
        screen.recreate();
        settle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("ReportQuestionDialogFragment") == null);
    }
}
