/*
 * Robolectric tests of MainActivity, the dashboard, each run against a stubbed service built from
 * JSON tables. They read results from GlobalVariables statics (branch names and ids, classes
 * grouped per branch, the chosen ward's ids). They also read the started-activity intents, the
 * toast and dialog shadows, and the FirebaseMessaging topic set, which setUp empties first. They
 * cover the banner or logo, the branch and class lists, the banner timer thread, the no-network
 * dialog, verified wards and their topics, notification badges, and the screen each button opens
 * with or without a chosen ward.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvilin.newmodelhigh.schoolapp.Gallery.GalleryActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import service.SchoolService;

import static com.belvilin.newmodelhigh.schoolapp.TestSupport.DEVICE;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.data;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.rows;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.settle;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Branch rows in table order; the tests expect branch names and ids in this same order.
     */
    static final String BRANCH_1 = "{BranchId:'1',BranchName:'Main'}", BRANCH_2 = "{BranchId:'2',BranchName:'North'}";
    /**
     * Branch 1 has classes 11 and 12 and branch 2 has class 21, so the classes are expected
     * grouped as [[11, 12], [21]].
     */
    static final String[] CLASSES = rows("{ClassID:'11',ClassName:'Class 1',BranchID:'1'}",
            "{ClassID:'12',ClassName:'Class 2',BranchID:'1'}", "{ClassID:'21',ClassName:'Class 1',BranchID:'2'}");

    private SchoolService service;
    /**
     * The application from TestSupport.device(), used to reach the connectivity service and as the
     * receiver's context.
     */
    private Application app;

    /** A verified ward of this device, as Get_Verified_List holds it. */
    static String ward(String name, String branch, String cls, String adm, String section, String token) {
        // ward("Asha Rao", "1", "11", "1001", "3", t) gives MobileNo 91001, ClassName Class 11 and
        // BranchName Branch 1, with this device's DEVICE id and the given token.
        return "{FullName:'" + name + "',BranchId:'" + branch + "',ClassID:'" + cls + "',AdmissionNo:'" + adm
                + "',MobileNo:'9" + adm + "',SectionID:'" + section + "',ClassName:'Class " + cls + "',Section:'A',"
                + "BranchName:'Branch " + branch + "',DeviceID:'" + DEVICE + "',RegistrationToken:'" + token + "'}";
    }

    static String token() {
        // The current FirebaseInstanceId token with each ':' turned into '@', the form the tests
        // expect a verified row's RegistrationToken to hold.
        return FirebaseInstanceId.getInstance().getToken().replace(':', '@');
    }

    @Before
    public void setUp() {
        app = TestSupport.device();
        // Empties the subscribed topics so each test starts with none it did not add itself.
        for (String topic : FirebaseMessaging.getInstance().getSubscribedTopics()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    @After
    public void stop() {
        if (service != null) service.stop();
    }

    /**
     * True only when the drawable is a BitmapDrawable whose bitmap sameAs finds equal, meaning the
     * same size, configuration and pixels.
     */
    private static boolean shows(ImageView view, Bitmap expected) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().sameAs(expected);
    }

    @Test
    public void showsTheBannersAndLoadsBranchesAndClasses() throws Exception {
        service = TestSupport.service(data("Get_Banners", rows("{BannerImage:'http://images.school.example/images/banner1.png'}"),
                "Get_Branches", rows(BRANCH_1, BRANCH_2), "Get_Classes", CLASSES));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ImageView banner = main.findViewById(R.id.ImageView3_Left);
        // The local copy of the image named by the banner row, which the banner must end up
        // showing.
        final Bitmap expected = BitmapFactory.decodeFile("stubs/service/images/banner1.png");
        final Bitmap logo = BitmapFactory.decodeResource(main.getResources(), R.drawable.bannerlogo);
        // If the banner image and the logo were equal, the final wait could pass on the logo
        // alone.
        assertFalse(expected.sameAs(logo));

        // Two groups means the classes of both branches have been sorted in.
        waitFor(() -> GlobalVariables.sortedArrayOfDicClasses.size() == 2);
        assertEquals(Arrays.asList("Main", "North"), GlobalVariables.branchNamearray);
        assertEquals(Arrays.asList("1", "2"), GlobalVariables.branchIDarray);
        // classIds takes the group's position; here that is branch 1's classes 11 and 12 in table
        // order.
        assertEquals(Arrays.asList("11", "12"), classIds(0));
        assertEquals(Arrays.asList("21"), classIds(1));

        waitFor(() -> shows(banner, expected));
    }

    @Test
    public void withoutBannersShowsTheLogoAndReopeningReplacesTheBranchLists() throws Exception {
        // Kept in a variable so the test can add a class to the same tables before reopening the
        // screen.
        JSONObject data = data("Get_Branches", rows(BRANCH_1, BRANCH_2), "Get_Classes", CLASSES);
        service = TestSupport.service(data);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> GlobalVariables.sortedArrayOfDicClasses.size() == 2);

        // the screen is opened again (each screen's Back starts it) after the service gained a class
        synchronized (service) {
            // After this, branch 2 has classes 21 and 22.
            data.getJSONArray("Get_Classes").put(new JSONObject("{ClassID:'22',ClassName:'Class 2',BranchID:'2'}"));
        }
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ImageView banner = again.findViewById(R.id.ImageView3_Left);
        // Clearing the drawable makes the wait below prove that the new screen itself set the
        // logo.
        banner.setImageDrawable(null);
        final Bitmap logo = BitmapFactory.decodeResource(again.getResources(), R.drawable.bannerlogo);
        waitFor(() -> shows(banner, logo));
        // The wait stops either when groups were appended instead of replaced or when branch 2 got
        // its second class, so the assertions below fail fast instead of the wait timing out.
        waitFor(() -> GlobalVariables.sortedArrayOfDicClasses.size() > 2 || classIds(1).size() == 2);
        assertEquals(2, GlobalVariables.sortedArrayOfDicClasses.size());
        assertEquals(Arrays.asList("21", "22"), classIds(1));
    }

    @Test
    public void theBannerSlideShowStopsWhenTheScreenIsDestroyed() throws Exception {
        service = TestSupport.service(data("Get_Banners", rows("{BannerImage:'http://images.school.example/images/banner1.png'}")));
        // Live Timer- threads before the screen starts; the slide show is expected to add exactly
        // one.
        final int before = timerThreads();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> timerThreads() == before + 1);
        // Destroying the screen must end that thread and bring the count back down.
        main.pause().stop().destroy();
        waitFor(() -> timerThreads() == before);
    }

    /**
     * java.util.Timer names its threads Timer- followed by a number, so this counts the running
     * timers in the process.
     */
    private static int timerThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.isAlive() && t.getName().startsWith("Timer-")) n++;
        return n;
    }

    @Test
    public void withoutNetworkTheDialogsRetryOpensTheScreenAgain() {
        // With no active network, the screen shows its No Internet dialog instead of loading.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void verifiedWardsFillTheSpinnerAndTheirTopicsAreRegisteredAndSubscribed() throws Exception {
        // The stale topic is registered for this device in Get_TopicNames and subscribed
        // beforehand but matches no verified ward, so it must be unsubscribed.
        final String school = GlobalVariables.schoolCode, stale = school + "BranchID9";
        service = TestSupport.service(data(
                "Get_Verified_List", rows(ward("Asha Rao", "1", "11", "1001", "3", "old@token"), ward("Ravi Kumar", "2", "21", "2001", "4", token())),
                "Students", rows("{FullName:'Asha Rao',BranchId:'1',ClassID:'11',AdmissionNo:'1001',MobileNo:'91001'}"),
                "Get_TopicNames", rows("{DeviceID:'" + DEVICE + "',TopicName:'" + stale + "'}")));
        FirebaseMessaging.getInstance().subscribeToTopic(stale);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        final Spinner wards = main.findViewById(R.id.studentselectionSpinner);
        waitFor(() -> wards.getAdapter() != null && wards.getAdapter().getCount() == 2);
        assertEquals("Asha Rao", wards.getAdapter().getItem(0));
        assertEquals("Ravi Kumar", wards.getAdapter().getItem(1));

        // Asha's stored token was not this device's: she is verified again with the current one
        waitFor(() -> token().equals(service.table("Get_Verified_List").getJSONObject(0).getString("RegistrationToken")));
        // Topic names join the school code with ids. Asha (branch 1, class 11, section 3) gives
        // school, BranchID1, BranchIDClassID111 and BranchIDClassIDSectionID1113. Ravi (2, 21, 4)
        // gives BranchID2, BranchIDClassID221 and BranchIDClassIDSectionID2214.
        final List<String> topics = Arrays.asList(school, school + "BranchID1", school + "BranchIDClassID111",
                school + "BranchIDClassIDSectionID1113", school + "BranchID2", school + "BranchIDClassID221", school + "BranchIDClassIDSectionID2214");
        waitFor(() -> !FirebaseMessaging.getInstance().getSubscribedTopics().contains(stale));
        // Checked once the stale topic is gone; the new topics are expected to be subscribed by
        // then.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(topics));
        // Each topic must also be posted to the service, which the test reads back from its
        // Get_TopicNames table.
        waitFor(() -> {
            ArrayList<String> posted = new ArrayList<>();
            JSONArray rows = service.table("Get_TopicNames");
            for (int i = 0; i < rows.length(); i++) posted.add(rows.getJSONObject(i).getString("TopicName"));
            return posted.containsAll(topics);
        });
    }

    @Test
    public void choosingAWardSetsItsIdsAndShowsItsBadges() throws Exception {
        service = TestSupport.service(data("Get_Verified_List", rows(ward("Asha Rao", "1", "11", "1001", "3", token()),
                ward("Ravi Kumar", "2", "21", "2001", "4", token()))));
        // Two news notifications for branch 2 and one homework notification for branch 1, class
        // 11, delivered before the screen opens.
        FirebaseDataReceiver receiver = new FirebaseDataReceiver();
        receiver.onReceive(app, new Intent().putExtra("topicName", "NewsAndEvents").putExtra("branchID", "2"));
        receiver.onReceive(app, new Intent().putExtra("topicName", "NewsAndEvents").putExtra("branchID", "2"));
        receiver.onReceive(app, new Intent().putExtra("topicName", "DailyHomeWork").putExtra("branchID", "1").putExtra("classID", "11"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Spinner wards = main.findViewById(R.id.studentselectionSpinner);
        TextView news = main.findViewById(R.id.newsNeventsNotificationText), homework = main.findViewById(R.id.dailyHomeWorkNotificationText);

        // The first verified ward is chosen without a tap; Asha matches only the homework
        // notification, so news is hidden and homework shows 1.
        settle(() -> "1001".equals(GlobalVariables.selectedAdmissionNumber));
        assertEquals("1", GlobalVariables.selectedBranchID);
        assertEquals("11", GlobalVariables.selectedClassID);
        assertEquals(View.INVISIBLE, news.getVisibility());
        assertEquals(View.VISIBLE, homework.getVisibility());
        assertEquals("1", homework.getText().toString());

        // Choosing Ravi (branch 2, class 21) flips the badges: news shows 2 and homework hides.
        wards.setSelection(1);
        settle(() -> "2001".equals(GlobalVariables.selectedAdmissionNumber));
        assertEquals("2", GlobalVariables.selectedBranchID);
        assertEquals("21", GlobalVariables.selectedClassID);
        assertEquals(View.VISIBLE, news.getVisibility());
        assertEquals("2", news.getText().toString());
        assertEquals(View.INVISIBLE, homework.getVisibility());
    }

    /**
     * Each dashboard button's view id and the screen it must open.
     */
    static final Object[][] BUTTONS = {
            {R.id.aboutSchoolBtn, AboutSchoolActivity.class}, {R.id.dailyHomeWorkBtn, DailyHomeWorkActivity.class},
            {R.id.newsNeventsBtn, NewsAndEventsActivity.class}, {R.id.noticeBtn, NoticeBoardActivity.class},
            {R.id.examTimetableBtn, ExamTimeTableActivity.class}, {R.id.directorMessagebtn, DirectorMessagesActivity.class},
            {R.id.yearHolidaysBtn, YearHolidaysActicity.class}, {R.id.emergencyBtn, EmergencyNewsActivity.class},
            {R.id.dailyMessagesbtn, DailyMessagesActivity.class}, {R.id.galleryBtn, GalleryActivity.class},
            {R.id.resultBtn, ResultsActivity.class}, {R.id.contactUsbtn, ContactUsActivity.class},
            {R.id.feedBackbtn, FeedBackActivity.class}, {R.id.checkAttendancebtn, CheckAttendanceActivity.class},
            {R.id.headOfficeMessages, HeadOfficeMessagesActivity.class}, {R.id.locationBtn, MapsActivity.class},
            {R.id.classTeacherremarksbtn, ClassTeacherRemarkActivity.class}};

    @Test
    public void withAWardChosenEachButtonOpensItsScreenWithTheWardsIds() throws Exception {
        service = TestSupport.service(data("Get_Verified_List", rows(ward("Ravi Kumar", "2", "21", "2001", "4", token()))));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(() -> "2001".equals(GlobalVariables.selectedAdmissionNumber));
        for (Object[] button : BUTTONS) {
            // getNextStartedActivity consumes the intent, so each pass reads only the one its own
            // click started.
            main.findViewById((Integer) button[0]).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), opened.getComponent().getClassName());
            assertEquals("2", opened.getStringExtra("branchID"));
            assertEquals("21", opened.getStringExtra("classID"));
            assertEquals("2001", opened.getStringExtra("admissionNumber"));
        }
    }

    @Test
    public void withNoWardChosenButtonsOpenAddYourWardOrSelectBranch() throws Exception {
        // The service has no verified wards, so no ward is chosen.
        service = TestSupport.service(data());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // These three buttons need only a branch and lead to SelectBranch_ClassActivity; the
        // others send the user to AddYourWardActivity with a toast.
        List<Integer> branchOnly = Arrays.asList(R.id.yearHolidaysBtn, R.id.contactUsbtn, R.id.locationBtn);
        for (Object[] button : BUTTONS) {
            // The toast count is taken before the click so that exactly one new toast can be
            // checked.
            int id = (Integer) button[0], toasts = ShadowToast.shownToastCount();
            if (id == R.id.aboutSchoolBtn) continue;
            main.findViewById(id).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            if (branchOnly.contains(id)) {
                assertEquals(SelectBranch_ClassActivity.class.getName(), opened.getComponent().getClassName());
            } else {
                assertEquals(AddYourWardActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(toasts + 1, ShadowToast.shownToastCount());
                assertEquals("Add Your Ward First", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * Lists the ClassIDs of one group of sortedArrayOfDicClasses, picked by its position and not
     * by BranchId.
     */
    static ArrayList<String> classIds(int branch) throws Exception {
        ArrayList<String> ids = new ArrayList<>();
        for (JSONObject c : GlobalVariables.sortedArrayOfDicClasses.get(branch)) ids.add(c.getString("ClassID"));
        return ids;
    }
}
