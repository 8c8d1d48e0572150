/*
 * Tests the gallery flow against a replacement service holding four Get_Gallery rows. The event
 * list shows branch 1's distinct event names in first-seen order. Tapping an event fills
 * GlobalVariables.galleryimagesarray with that event's image URLs, the grid shows one cell per
 * URL, and tapping a cell opens that image full size by its index.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvilin.newmodelhigh.schoolapp.Gallery.GalleryActivity;
import com.belvilin.newmodelhigh.schoolapp.Gallery.SubGalleryActivity;
import com.belvilin.newmodelhigh.schoolapp.Gallery.galleryImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import service.SchoolService;

import static com.belvilin.newmodelhigh.schoolapp.TestSupport.data;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.items;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.rows;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The branch's events, an event's images, one image full size (the placeholder: ListScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private static final String IMAGES = "http://images.school.example/images/";
    private SchoolService service;

    @After
    public void stop() {
        if (service != null) service.stop();
    }

    @Test
    public void eventsOfTheBranchThenAnEventsImagesThenOneImageFullSize() throws Exception {
        TestSupport.device();
        // Sports Day appears twice for branch 1, once with each image, so it is listed once but
        // holds two URLs; the branch 2 row is left out.
        service = TestSupport.service(data("Get_Gallery", rows(
                "{BranchID:'1',EventName:'Sports Day',Images:'" + IMAGES + "banner1.png'}",
                "{BranchID:'2',EventName:'Science Fair',Images:'" + IMAGES + "banner2.png'}",
                "{BranchID:'1',EventName:'Annual Day',Images:'" + IMAGES + "banner2.png'}",
                "{BranchID:'1',EventName:'Sports Day',Images:'" + IMAGES + "gallery1.png'}")));
        GalleryActivity gallery = (GalleryActivity) ListScreensTest.start(GalleryActivity.class);
        final ListView events = gallery.findViewById(R.id.galleryListView);
        waitFor(() -> events.getAdapter() != null);
        assertEquals(Arrays.asList("Sports Day", "Annual Day"), items(events));

        // performItemClick with a null view still runs the list's click listener for position 0,
        // Sports Day.
        events.performItemClick(null, 0, 0);
        // The URLs come from every Sports Day row of the branch, in data order.
        assertEquals(Arrays.asList(IMAGES + "banner1.png", IMAGES + "gallery1.png"), GlobalVariables.galleryimagesarray);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SubGalleryActivity.class.getName(), next.getComponent().getClassName());
        SubGalleryActivity images = Robolectric.buildActivity(SubGalleryActivity.class, next).setup().get();
        GridView grid = images.findViewById(R.id.subGalleryGridView);
        // Two URLs give two cells, since the grid adapter reads the shared list directly.
        assertEquals(2, grid.getAdapter().getCount());

        // Position 1 is gallery1.png, and only its index travels in the "id" extra.
        grid.performItemClick(null, 1, 1);
        next = shadowOf(images).getNextStartedActivity();
        assertEquals(galleryImageView.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("id", -1));
        final ImageView image = Robolectric.buildActivity(galleryImageView.class, next).setup().get().findViewById(R.id.imageView2);
        // The image loads asynchronously, so the test waits until a bitmap replaces whatever the
        // view held first.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The full-size screen shows the image at its 200-pixel source size, not the grid's
        // 300-pixel cell size.
        assertEquals(200, shown.getWidth()); // gallery1.png is 200 x 200
        assertEquals(200, shown.getHeight());
    }
}
