/*
 * Robolectric tests of the map screen's branch markers, the About school screen and its
 * notification count, and SavedPdfsActivity's file list and open intent. Each test calls
 * TestSupport.device() itself; only the map test starts a service, which stop shuts down
 * afterwards.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import service.SchoolService;

import static com.belvilin.newmodelhigh.schoolapp.TestSupport.data;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.items;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.rows;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map's markers, About school, the saved PDFs (About developers: DrawerTest). */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    private SchoolService service;

    @After
    public void stop() {
        // The About school and saved PDFs tests never set service.
        if (service != null) service.stop();
    }

    @Test
    public void eachBranchGetsAMarkerWithItsNameAddressAndPhone() throws Exception {
        TestSupport.device();
        // New Campus has empty coordinates and is expected to get no marker, so the wait looks for
        // two markers.
        service = TestSupport.service(data("Get_Branches", rows(
                "{BranchId:'1',BranchName:'Main Campus',Latitude:'17.3850',Longitude:'78.4867',Address:'1 School Road',Contact:'040-111'}",
                "{BranchId:'2',BranchName:'North Campus',Latitude:'17.45',Longitude:'78.5',Address:'22 Park Lane',Contact:'040-222'}",
                "{BranchId:'3',BranchName:'New Campus',Latitude:'',Longitude:'',Address:'Not yet mapped',Contact:'040-333'}")));
        MapsActivity maps = (MapsActivity) ListScreensTest.start(MapsActivity.class);
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null && map[0].getMarkers().size() == 2);

        List<MarkerOptions> markers = map[0].getMarkers();
        assertEquals("Main Campus", markers.get(0).getTitle());
        // A snippet is the address, then " Ph.", then the contact number.
        assertEquals("1 School Road Ph.040-111", markers.get(0).getSnippet());
        // "17.3850" from the row parses to 17.385.
        assertEquals(17.385, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals("North Campus", markers.get(1).getTitle());
        assertEquals("22 Park Lane Ph.040-222", markers.get(1).getSnippet());
    }

    @Test
    public void aboutSchoolShowsTheSchoolNameAndClearsItsCount() {
        TestSupport.device();
        // An unread About school count of 2 and a badge view for the screen to clear, both held in
        // static fields.
        NotificationCount unread = new NotificationCount();
        unread.count = 2;
        FirebaseDataReceiver.aboutSchoolNotificationCountArray.add(unread);
        MainActivity.aboutusnotificationtext = new TextView(RuntimeEnvironment.getApplication());
        AboutSchoolActivity about = (AboutSchoolActivity) ListScreensTest.start(AboutSchoolActivity.class);

        assertEquals(GlobalVariables.schoolName, ((TextView) about.findViewById(R.id.aboutSchoolTextView)).getText().toString());
        // Opening the screen sets the count to 0 and hides the badge.
        assertEquals(0, unread.count);
        assertEquals(View.INVISIBLE, MainActivity.aboutusnotificationtext.getVisibility());
    }

    @Test
    public void savedPdfsListsThePdfFilesAndATapOpensOneInAPdfViewer() throws Exception {
        TestSupport.device();
        // The SavedPdfs folder under the app's external files directory; mkdirs must create it, so
        // it did not exist before.
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "SavedPdfs");
        assertTrue(saved.mkdirs());
        // notes.txt must be left out, since only .pdf files are listed.
        for (String name : new String[]{"Term 1.pdf", "notes.txt", "Unit 2.pdf"}) {
            assertTrue(new File(saved, name).createNewFile());
        }
        SavedPdfsActivity screen = Robolectric.buildActivity(SavedPdfsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.savedPdfsListView);
        List<String> shown = items(list);
        // Sorted for comparison because the listing order is not fixed; shown keeps the real order
        // so the tapped position can be found.
        List<String> sorted = new ArrayList<>(shown);
        Collections.sort(sorted);
        assertEquals(Arrays.asList("Term 1.pdf", "Unit 2.pdf"), sorted);

        int unit2 = shown.indexOf("Unit 2.pdf");
        // The click passes no item view, only the position and id of Unit 2.pdf.
        list.performItemClick(null, unit2, unit2);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("Unit 2.pdf", open.getData().getLastPathSegment());
        // This flag gives the viewer read permission for the file's URI.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
