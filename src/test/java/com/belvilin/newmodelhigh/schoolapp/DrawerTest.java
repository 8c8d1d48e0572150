/*
 * Tests the main screen's navigation drawer against a replacement service holding two extra tabs,
 * the school each tab leaves out, and event and entertainment rows. The first test opens City
 * Events and checks its page and the two list screens the chosen tab's service feeds. It also
 * checks that Kids Entertainment, which names this school, never appears. The second test routes
 * HTTP to an unused port and checks that each fixed item still starts its activity.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import service.SchoolService;

import static com.belvilin.newmodelhigh.schoolapp.TestSupport.data;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.items;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.rows;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's fixed items, the extra tabs from the tab service, City events and Kids entertainment. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Both tabs carry this URL, and the first test expects it as the tab page's loaded URL.
     */
    private static final String TABS = "http://services.school.example/Service.svc/";
    private SchoolService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        // Tab 1 removes some other school and tab 2 removes GlobalVariables.schoolCode1, so only
        // tab 2 should be dropped for this app.
        service = TestSupport.service(data(
                "Get_TabNames", rows("{TabId:1,Tab_Name:'City Events',Url:'" + TABS + "'}",
                        "{TabId:2,Tab_Name:'Kids Entertainment',Url:'" + TABS + "'}"),
                "Get_SchoolCodes", rows("{TabId:1,Schools_to_remove:'Otherschool2001'}",
                        "{TabId:2,Schools_to_remove:'" + GlobalVariables.schoolCode1 + "'}"),
                "Get_EventsInfo", rows("{Description:'Book fair',CreatedDate:'10/09'}", "{Description:'Marathon',CreatedDate:'15/09'}"),
                "Get_EntertainmentInfo", rows("{Description:'Puppet show',CreatedDate:'08/09'}")));
    }

    @After
    public void stop() {
        service.stop();
    }

    /**
     * Matches the exact title text, returning null when no item has it; the first test uses that
     * null to show a tab was left out.
     */
    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) return menu.getItem(i);
        }
        return null;
    }

    @Test
    public void aTabNotLeftOutForThisSchoolOpensItsPageAndItsServiceLists() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Tab items arrive from the network, so the test polls until City Events is in the menu
        // before selecting it.
        waitFor(() -> item(menu, "City Events") != null);

        ((MenuBuilder) menu).performItemAction(item(menu, "City Events"), 0);
        // Selecting the item runs the drawer's handler, and Robolectric records the activity it
        // starts instead of launching it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ExtraTabActivity.class.getName(), next.getComponent().getClassName());
        ExtraTabActivity tab = Robolectric.buildActivity(ExtraTabActivity.class, next).setup().get();
        assertEquals("City Events", tab.getTitle().toString());
        assertEquals(TABS, shadowOf((WebView) tab.findViewById(R.id.ExtraTabWebView)).getLastLoadedUrl());

        // the chosen tab's service (GlobalVariables.navigationBarServices) feeds these lists
        final ListView events = Robolectric.buildActivity(CityEventsActivity.class).setup().get().findViewById(R.id.cityEventsListView);
        final ListView fun = Robolectric.buildActivity(KidsEntertainmentActivity.class).setup().get().findViewById(R.id.kidsEntertaimentListView);
        // Both lists load over the network, so the test waits until each has an adapter before
        // comparing rows.
        waitFor(() -> events.getAdapter() != null && fun.getAdapter() != null);
        assertEquals(Arrays.asList(ListScreensTest.row("Book fair", "10/09"), ListScreensTest.row("Marathon", "15/09")), items(events));
        assertEquals(Collections.singletonList(ListScreensTest.row("Puppet show", "08/09")), items(fun));
        // by now Get_SchoolCodes/2 (which lists this school) has long been answered
        assertNull(item(menu, "Kids Entertainment"));
    }

    @Test
    public void theFixedItemsOpenTheirScreensEvenWhenTheTabServiceCannotBeReached() throws Exception {
        // Port 0 yields a free port, and closing the socket leaves nothing listening on it when
        // HTTP is routed there.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling, sleeping and idling again lets delayed main-looper tasks and any replies from
        // background threads run before the menu is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Each pair maps a fixed drawer item id to the activity its selection should start.
        Object[][] items = {{R.id.addUrWardId, AddYourWardActivity.class}, {R.id.selectBranchId, SelectBranch_ClassActivity.class},
                {R.id.verifiedListId, VerifiedListActivity.class}, {R.id.savedpdfsId, SavedPdfsActivity.class},
                {R.id.aboutDevelopersId, AboutDevelopersActivity.class}};
        for (Object[] item : items) {
            menu.performIdentifierAction((Integer) item[0], 0);
            Intent next = shadowOf(main).getNextStartedActivity();
            // A missing intent is compared as null, so an item that starts nothing fails as a
            // mismatch instead of a NullPointerException.
            assertEquals(((Class<?>) item[1]).getName(), next == null ? null : next.getComponent().getClassName());
        }
        assertEquals("About Developers", Robolectric.buildActivity(AboutDevelopersActivity.class).setup().get().getTitle().toString());
    }
}
