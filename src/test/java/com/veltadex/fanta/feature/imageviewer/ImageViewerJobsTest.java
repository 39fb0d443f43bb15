package com.veltadex.fanta.feature.imageviewer;

import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Job of part "qa": the image viewer opened on an article's images, as a tap on an image opens it. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerJobsTest {

    @BeforeClass
    public static void startBackend() {
        JobScreens.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        JobScreens.stopBackend();
    }

    @After
    public void closeScreens() {
        JobScreens.closeScreens();
    }

    @Test
    public void viewerOpensOnTheTappedImageAndCountsPages() throws Exception {
        ArrayList<Uri> images = new ArrayList<>();
        images.add(Uri.parse(JobScreens.backend().url() + "/media/one.png"));
        images.add(Uri.parse(JobScreens.backend().url() + "/media/two.png"));
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("selected_images", images);
        arguments.putInt("image_index", 1);
        arguments.putBoolean("deletable", false);
        Fragment page = open(launchMain(), ImageViewerFragment.newInstance(arguments));
        assertTrue(String.valueOf(page), page instanceof ImageViewerFragment);
        TextView title = (TextView) page.getView().findViewById(R.id.text_view_title);
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", title.getText().toString());
        pager.setCurrentItem(0);
        settle();
        assertEquals("1/2", title.getText().toString());
    }
}
