/*
 * Robolectric tests for the image viewer and the image picker, reached the way other screens open
 * them. One test builds the viewer's argument bundle by hand and follows its page counter. One
 * test serves the picker's media query from the PhoneImages provider, registered under the media
 * store authority, and then submits a question with the picked image. One test uploads a picture
 * to the backend, makes by hand the JavaScript bridge calls the article page would make, and
 * shares the viewed image. PhoneImages.PATHS is static state that the picker test fills before the
 * provider is queried, and webView digs the article's WebView out of a view tree.
 */
package com.veltadex.fanta.feature.imageviewer;

import static com.veltadex.fanta.JobScreens.backend;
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.column.controller.helper.WebViewImageHelper;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment;
import com.veltadex.fanta.feature.imageviewer.view.fragment.SelectImageFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.PublishRecourseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs of part "qa" on images: the viewer opened on an article's images as a tap opens it, sharing an image, the picker. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerJobsTest extends JobTest {

    @Test
    public void viewerOpensOnTheTappedImageAndCountsPages() throws Exception {
        ArrayList<Uri> images = new ArrayList<>();
        // Both images live under the backend's media path; the viewer gets them under the bundle
        // keys it reads.
        images.add(Uri.parse(JobScreens.backend().url() + "/media/one.png"));
        images.add(Uri.parse(JobScreens.backend().url() + "/media/two.png"));
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("selected_images", images);
        // Index 1 opens on the second image, which the title shows as "2/2": the position plus
        // one, over the list size of two.
        arguments.putInt("image_index", 1);
        arguments.putBoolean("deletable", false);
        Fragment page = open(launchMain(), ImageViewerFragment.newInstance(arguments));
        assertTrue(String.valueOf(page), page instanceof ImageViewerFragment);
        TextView title = (TextView) page.getView().findViewById(R.id.text_view_title);
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.view_pager);
        // The pager has to start on the requested index, not on page 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", title.getText().toString());
        // Moving the pager to page 0 should turn the title into "1/2" once settle has run the page
        // change.
        pager.setCurrentItem(0);
        settle();
        assertEquals("1/2", title.getText().toString());
    }

    /** The phone's pictures, as the media store lists them to the picker. */
    public static class PhoneImages extends ContentProvider {
        /**
         * Paths handed back by every query, in insertion order, as rows of the DATA column; it is
         * static so the test can fill it before Robolectric creates the provider.
         */
        public static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready; it has nothing to set up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the uri, projection, selection or sort order, the cursor has the single
            // DATA column and one row for each entry of PATHS; with PATHS empty the picker sees no
            // images.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PATHS) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives no uri, and delete and update report zero
            // rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void imagePickedOnTheQuickAskIsUploadedWithTheQuestion() throws Exception {
        // A 40 by 30 picture saved under DCIM; its absolute path is added to PATHS and becomes the
        // only row the media query returns.
        File picture = savedPicture("DCIM/desk.png", 40, 30);
        PhoneImages.PATHS.add(picture.getAbsolutePath());
        // Registers PhoneImages under MediaStore.AUTHORITY, so the app's media store queries are
        // answered by it.
        Robolectric.setupContentProvider(PhoneImages.class, MediaStore.AUTHORITY);
        // The camera permission is granted before the add button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        logInWithProfile(3);
        MainActivity activity = launchMain();
        // The quick-ask form is opened with these arguments as given; only its add button, content
        // field, first picture slot and submit button are used below.
        Fragment publish = open(activity, PublishRecourseFragment.newInstance(
                "12", "Ask", 200, 300, false, "Rules", "Psychology", "mentor_fast", null));
        publish.getView().findViewById(R.id.iv_btn_add).performClick();
        settle();
        Fragment picker = top(activity);
        assertTrue(String.valueOf(picker), picker instanceof SelectImageFragment);
        // findViewById on the picker's list returns the first checkbox in the grid, which belongs
        // to the one saved picture.
        list(picker).findViewById(R.id.image_view_checkout_box).performClick();
        settle();
        // The top bar's right button confirms the choice and returns to the form.
        picker.getView().findViewById(R.id.topbar_rightbtn).performClick();
        settle();
        // The form's first picture slot is visible only if the picked image came back to it.
        assertEquals(View.VISIBLE, publish.getView().findViewById(R.id.iv_pic_1).getVisibility());
        ((EditText) publish.getView().findViewById(R.id.ed_recourse_content)).setText("Is this desk set up for focus?");
        publish.getView().findViewById(R.id.tv_btn_submit).performClick();
        settle();
        JsonObject stored = stored("recourses", "content", "Is this desk set up for focus?");
        // The stored question must carry exactly one image, the one that was picked.
        assertTrue(String.valueOf(stored), stored != null && stored.getAsJsonArray("images").size() == 1);
    }

    @Test
    public void sharingAPictureOfAnArticleToWeixinShortensItsLink() throws Exception {
        // The article's picture, on the media host as the app's uploads put it.
        File picture = savedPicture("article/lines.png", 60, 40);
        // Posts the picture with OkHttp to the backend's upload path with a test upload token, so
        // the media URL below serves it; the response is closed without being checked.
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend().url() + "/upload.qiniu/article/lines.png").header("Authorization", "UpToken test")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/png"), picture)).build()).execute().close();
        String src = backend().url() + "/media/article/lines.png";
        MainActivity activity = launchMain();
        // Article "204" of column "103"; the short link checked at the end must name the same
        // article id.
        Fragment article = open(activity, ColumnArticleDetailFragment.newInstance("103", "204", false, null));
        // The WebView is a descendant of the article's list, so webView searches that list's tree.
        WebView content = webView(list(article));
        // What the page's script does (Robolectric's WebView runs none): it lists the pictures, then one is tapped.
        WebViewImageHelper.WebImageBridge bridge = (WebViewImageHelper.WebImageBridge) shadowOf(content).getJavascriptInterface("ViewImageHelper");
        // The order follows the page's own calls: the image list is handed over first, then
        // viewImg names one of its entries.
        bridge.updateImgUriList(new String[]{src});
        bridge.viewImg(src);
        settle();
        Fragment page = top(activity);
        assertTrue(String.valueOf(page), page instanceof ImageViewerFragment);
        page.getView().findViewById(R.id.image_view_share).performClick();
        settle();
        // The share dialog is looked up by the tag "ImageViewerFragment"; the failure message
        // lists every fragment that is present.
        Fragment share = activity.getSupportFragmentManager().findFragmentByTag("ImageViewerFragment");
        assertTrue(String.valueOf(activity.getSupportFragmentManager().getFragments()), share != null);
        ((DialogFragment) share).getDialog().getWindow().getDecorView().findViewById(R.id.drawable_text_view_channel_wechat).performClick();
        // The share card is laid out on the screen before it is captured.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The whole window is measured and laid out at exactly 1080 by 1920, so the share card has
        // a size before it is captured.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        settle();
        View card = page.getView().findViewById(R.id.image_view_share_image);
        // Passes only if the page shows the article title and the card's image view has a
        // drawable.
        assertTrue(texts(page.getView()).toString(), texts(page.getView()).contains("Chips and batteries") && ((ImageView) card).getDrawable() != null);
        List<JsonObject> links = backend().all("short_urls");
        // The last stored short URL is taken, because the share made the most recent shortening
        // request.
        String last = links.get(links.size() - 1).get("url").getAsString();
        // The shortened link must point to column article 204 and carry its share key, the
        // image_android source and the message term.
        assertTrue(last, last.endsWith("/column/column_article/204?share_key=sk204&utm_source=image_android&utm_term=message"));
        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast()); // the Weixin stand-in is "not installed"
    }

    /** The article's web view among the page's rows. */
    private static WebView webView(View view) {
        // Searches depth first, children in order, and returns the first WebView it finds, or
        // null. For a view that is neither a WebView nor a ViewGroup, the loop condition fails at
        // once and null comes back.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
