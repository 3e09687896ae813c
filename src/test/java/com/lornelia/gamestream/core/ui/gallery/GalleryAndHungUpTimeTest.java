/*
 * GalleryActivity is started through its launcher with three image URLs and a start index, then
 * paged and asked to save the picture shown. SelectHungUpTimeActivity is opened twice for the same
 * user to check that a choice made on the first visit is selected on the second. Each activity is
 * built from the intent its static launcher started, so it gets the extras the app itself passes.
 * Waiting uses StreamFixture.waitFor, which idles the main looper.
 */
package com.lornelia.gamestream.core.ui.gallery;

import static com.lornelia.gamestream.core.ui.gamestream.StreamFixture.dialogTexts;
import static com.lornelia.gamestream.core.ui.gamestream.StreamFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.lornelia.base.StandIn;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.selecthunguptime.SelectHungUpTimeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import standin.server.StubServer;

/**
 * The gallery pages through the pictures it is given and saves the one shown; the hung-up time
 * screen reads the saved choice and saves a new one, which the next visit shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryAndHungUpTimeTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stop() {
        StandIn.stop(server);
    }

    @Test
    public void galleryPagesAndSavesTheShownPicture() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        String base = server.getBaseUrl() + "files/gallery/";
        // Index 1 of three URLs opens the second picture, hence the title 2/3; setCurrentItem(2)
        // then moves to the third, 3/3.
        GalleryActivity.launchForGalleryActivity(from, 1,
                new ArrayList<>(Arrays.asList(base + "1.png", base + "2.png", base + "3.png")));
        Intent intent = shadowOf(from).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals("图片(2/3)", gallery.getSupportActionBar().getTitle().toString());
        ViewPager pager = gallery.findViewById(R.id.fvp_gallery);
        pager.setCurrentItem(2);
        assertEquals("图片(3/3)", gallery.getSupportActionBar().getTitle().toString());

        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_image));
        // Completion is detected by the path the media scanner shadow records, which waitFor polls
        // for up to 10 s.
        assertTrue(waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty(), 10000));
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "DLPicture"),
                saved.getParentFile());
        assertEquals(24, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void hungUpTimeIsReadAndTheNewChoiceSaved() throws Exception {
        SelectHungUpTimeActivity first = open();
        RecyclerView rows = first.findViewById(R.id.rv_select_hung_up_time);
        // Five rows are expected. Row 0 selected marks the choice read on the first visit, and
        // clicking row 2 saves a new one, confirmed by the success dialog text.
        assertTrue(waitFor(() -> rows.getChildCount() == 5, 5000));
        assertTrue(rows.getChildAt(0).findViewById(R.id.iv_select).isSelected());
        rows.getChildAt(2).performClick();
        assertTrue(waitFor(() -> dialogTexts().contains(first.getString(R.string.dl_set_up_successfully)), 5000));

        SelectHungUpTimeActivity second = open();
        RecyclerView again = second.findViewById(R.id.rv_select_hung_up_time);
        assertTrue(waitFor(() -> again.getChildCount() == 5, 5000));
        // The second visit reads the choice again, so row 2 selected and row 0 not shows that the
        // click was saved, not only drawn.
        assertTrue(again.getChildAt(2).findViewById(R.id.iv_select).isSelected());
        assertTrue(!again.getChildAt(0).findViewById(R.id.iv_select).isSelected());
    }

    /**
     * Goes through launchForSelectHUTActvity with user u1 from a new launching activity each call,
     * and builds the screen from the intent it started.
     */
    private static SelectHungUpTimeActivity open() {
        Activity from = Robolectric.setupActivity(Activity.class);
        SelectHungUpTimeActivity.launchForSelectHUTActvity(from, "u1");
        return Robolectric.buildActivity(SelectHungUpTimeActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
