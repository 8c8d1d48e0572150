/*
 * Robolectric tests of the ward's list screens, each started with the intent for branch 1, class
 * 11 and admission number 1001 against a stubbed school service built from JSON tables. Most tests
 * feed wardAndOthers, where each table mixes the ward's rows with rows of other branches, classes
 * or admission numbers. They wait with waitFor until the screens' asynchronous loads finish, then
 * compare list items with strings built by row. A test that starts a service stores it in the
 * shared service field so that stop shuts it down after the test.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilin.newmodelhigh.schoolapp.Gallery.GalleryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import service.SchoolService;

import static com.belvilin.newmodelhigh.schoolapp.TestSupport.data;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.items;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.rows;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.waitFor;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.ward;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The ward's lists, started as the dashboard starts them (ward 1001 of branch 1, class 11). */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /**
     * Prefix of every PDF URL in the ward's rows; rows of other branches or classes carry 'x'
     * instead, so an expected value built from PDF can only match a ward row.
     */
    private static final String PDF = "http://files.school.example/";
    /**
     * Started per test from JSON tables; it stays null in aFailedLoadClosesEachLoadingDialog,
     * which stops its own service at once.
     */
    private SchoolService service;

    @Before
    public void setUp() {
        TestSupport.device();
    }

    @After
    public void stop() {
        if (service != null) service.stop();
    }

    /**
     * Expected text of one list item: row("Maths", "02/09") gives "\nMaths\n\nDate: 02/09\n",
     * which is compared with what items reads from a ListView.
     */
    static String row(String text, String date) {
        return "\n" + text + "\n\nDate: " + date + "\n";
    }

    /**
     * setup() drives the activity through create, start and resume, so the screen's load has
     * already begun when start returns; the intent comes from TestSupport.ward with branch 1,
     * class 11 and admission number 1001.
     */
    static Activity start(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen, ward(screen, "1", "11", "1001")).setup().get();
    }

    /** Starts each screen of {screen class, view id, ...} and returns those views. */
    @SuppressWarnings("unchecked")
    static List<View> startAll(Object[][] screens) {
        List<View> views = new ArrayList<>();
        // s[0] is the screen class and s[1] the view id; later entries are ignored, and views keep
        // the order of screens so that each view can be matched with its LISTS entry by index.
        for (Object[] s : screens) views.add(start((Class<? extends Activity>) s[0]).findViewById((Integer) s[1]));
        return views;
    }

    /** Rows for the ward and for other branches, classes and admission numbers. */
    static JSONObject wardAndOthers() throws Exception {
        // data takes table names and their rows in pairs. Tables filter by BranchID or BranchId,
        // ClassID or AdmissionNo, and all but the head office table hold at least one row the ward
        // must not see. Head office messages carry none of those keys, Get_Gallery holds only a
        // branch 2 row, and in Get_YearHolidays the ward's row comes second.
        return data(
                "Get_DailyhomeWorks", rows("{BranchID:'1',ClassID:'11',PdffileName:'Maths',HomeworkPdffile:'" + PDF + "hw1.pdf',CreateDate:'02/09'}",
                        "{BranchID:'1',ClassID:'12',PdffileName:'English',HomeworkPdffile:'x',CreateDate:'02/09'}",
                        "{BranchID:'2',ClassID:'11',PdffileName:'Science',HomeworkPdffile:'x',CreateDate:'02/09'}",
                        "{BranchID:'1',ClassID:'11',PdffileName:'Art',HomeworkPdffile:'" + PDF + "hw2.pdf',CreateDate:'03/09'}"),
                "Get_NewsAndEvents", rows("{BranchId:'2',Description:'Science fair',StartDate:'12/09'}",
                        "{BranchId:'1',Description:'Sports day',StartDate:'06/09'}"),
                "Get_Noticeboard", rows("{BranchID:'1',Notice:'Closes at noon',CreateDate:'05/09'}",
                        "{BranchID:'2',Notice:'Library books',CreateDate:'05/09'}"),
                "Get_ExamTimeTable", rows("{BranchId:'1',PdffileName:'Term 1',ExamTimeTablePdffile:'" + PDF + "ex1.pdf',CreateDate:'01/09'}",
                        "{BranchId:'2',PdffileName:'North',ExamTimeTablePdffile:'x',CreateDate:'01/09'}",
                        "{BranchId:'1',PdffileName:'Term 2',ExamTimeTablePdffile:'" + PDF + "ex2.pdf',CreateDate:'01/12'}"),
                "Get_Director_Message", rows("{BranchID:'2',Description:'Thanks',CreateDate:'01/06'}",
                        "{BranchID:'1',Description:'Welcome',CreateDate:'01/06'}"),
                "Get_EmergencyNews", rows("{BranchId:'1',EmergencyNews:'Closed for rain',CreateDate:'07/09'}",
                        "{BranchId:'2',EmergencyNews:'Bus delay',CreateDate:'07/09'}"),
                "Get_Results", rows("{BranchId:'2',PdffileName:'North',ResultPdfFile:'x',CreateDate:'20/08'}",
                        "{BranchId:'1',PdffileName:'Unit 1',ResultPdfFile:'" + PDF + "r1.pdf',CreateDate:'20/08'}",
                        "{BranchId:'1',PdffileName:'Unit 2',ResultPdfFile:'" + PDF + "r2.pdf',CreateDate:'20/10'}"),
                "Get_DailyAttendance_withAdmNo", rows("{AdmissionNo:'1001',Message:'Present',CreateDate:'02/09'}",
                        "{AdmissionNo:'2001',Message:'Absent',CreateDate:'02/09'}"),
                "Get_ClassTeacher_Remark", rows("{AdmissionNo:'2001',Remarks:'Attentive',CreateDate:'04/09'}",
                        "{AdmissionNo:'1001',Remarks:'Reads well',CreateDate:'04/09'}"),
                "Get_MessagefromHeadoffice", rows("{Message:'Fees due',CreatedDate:'01/09'}", "{Message:'New bus route',CreatedDate:'02/09'}"),
                "Get_Contactus", rows("{BranchId:'1',ContactInfo:'Main Campus Ph.111'}", "{BranchId:'2',ContactInfo:'North Campus Ph.222'}"),
                "Get_Gallery", rows("{BranchID:'2',EventName:'Science Fair',Images:'x'}"),
                "Get_YearHolidays", rows("{BranchId:'2',HolidayPdffile:'x'}", "{BranchId:'1',HolidayPdffile:'" + PDF + "holidays.pdf'}"));
    }

    /** Each list screen, its list view and the rows it must show for the ward. */
    static final Object[][] LISTS = {
            {DailyHomeWorkActivity.class, R.id.dailyHomeWorkListView, row("Maths", "02/09"), row("Art", "03/09")},
            {NewsAndEventsActivity.class, R.id.listView, row("Sports day", "06/09")},
            {NoticeBoardActivity.class, R.id.noticeboardListView, row("Closes at noon", "05/09")},
            {ExamTimeTableActivity.class, R.id.examtimetableListView, row("Term 1", "01/09"), row("Term 2", "01/12")},
            {DirectorMessagesActivity.class, R.id.directormessagesListView, row("Welcome", "01/06")},
            {EmergencyNewsActivity.class, R.id.listView04, row("Closed for rain", "07/09")},
            {ResultsActivity.class, R.id.resultsListView, row("Unit 1", "20/08"), row("Unit 2", "20/10")},
            {CheckAttendanceActivity.class, R.id.checkAttendanceListView, row("Present", "02/09")},
            {ClassTeacherRemarkActivity.class, R.id.classTeacherRemarksListView, row("Reads well", "04/09")},
            // head office messages are for every ward
            {HeadOfficeMessagesActivity.class, R.id.headofficemessageslistview, row("Fees due", "01/09"), row("New bus route", "02/09")}};

    /**
     * The lists, the contact text and the holidays page fill in on their own, so the test waits
     * until every list has an adapter, the contact text is non-empty and the web view has loaded a
     * URL.
     */
    @Test
    public void eachListShowsOnlyTheChosenWardsRows() throws Exception {
        service = TestSupport.service(wardAndOthers());
        final List<View> views = startAll(LISTS);
        final TextView contact = start(ContactUsActivity.class).findViewById(R.id.contactUsTextView);
        final WebView holidays = start(YearHolidaysActicity.class).findViewById(R.id.webView2);
        waitFor(() -> {
            for (View v : views) if (((ListView) v).getAdapter() == null) return false;
            return contact.getText().length() > 0 && shadowOf(holidays).getLastLoadedUrl() != null;
        });

        for (int i = 0; i < LISTS.length; i++) {
            // Expected rows are the LISTS entries from index 2 on, in table order: for daily
            // homework that is Maths and Art, with English (class 12) and Science (branch 2) left
            // out. The simple class name labels a failure.
            assertEquals(((Class<?>) LISTS[i][0]).getSimpleName(),
                    Arrays.asList(LISTS[i]).subList(2, LISTS[i].length), items((ListView) views.get(i)));
        }
        assertEquals("Main Campus Ph.111", contact.getText().toString());
        // The holidays PDF opens through the viewer URL; branch 2's row comes first in its table,
        // so taking the first row would not reach holidays.pdf.
        assertEquals("http://docs.google.com/viewer?url=" + PDF + "holidays.pdf", shadowOf(holidays).getLastLoadedUrl());
    }

    @Test
    public void tappingAPdfRowOpensThatPdf() throws Exception {
        service = TestSupport.service(wardAndOthers());
        // Each entry holds the screen, the list id, the expected pdfFileName and the file part of
        // the expected pdfURL, both taken from the ward's second row.
        Object[][] pdfLists = {
                {DailyHomeWorkActivity.class, R.id.dailyHomeWorkListView, "Art", "hw2.pdf"},
                {ExamTimeTableActivity.class, R.id.examtimetableListView, "Term 2", "ex2.pdf"},
                {ResultsActivity.class, R.id.resultsListView, "Unit 2", "r2.pdf"}};
        for (Object[] pdfList : pdfLists) {
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<? extends Activity>) pdfList[0]);
            final ListView list = screen.findViewById((Integer) pdfList[1]);
            waitFor(() -> list.getAdapter() != null);
            // PDFActivity keeps the chosen file in static fields; clearing them first means a
            // value left by an earlier screen cannot pass the checks.
            PDFActivity.pdfURL = PDFActivity.pdfFileName = "";
            // Position 1 is the ward's second row, for example Art with hw2.pdf on the homework
            // list; getView builds the item view that the click passes on.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(PDFActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(pdfList[2], PDFActivity.pdfFileName);
            assertEquals(PDF + pdfList[3], PDFActivity.pdfURL);
        }
    }

    /**
     * Every list in LISTS, the gallery and the holidays page get tables with nothing for the ward,
     * and each must show the nullimage placeholder.
     */
    @Test
    public void aListWithNothingForTheWardShowsThePlaceholder() throws Exception {
        // the same tables without the ward's rows: only other classes, branches and admission numbers are left
        JSONObject others = wardAndOthers();
        for (Iterator<String> tables = others.keys(); tables.hasNext(); ) {
            JSONArray table = others.getJSONArray(tables.next());
            // The loop walks backwards so that removing row i leaves the unvisited lower indices
            // unchanged.
            for (int i = table.length() - 1; i >= 0; i--) {
                JSONObject r = table.getJSONObject(i);
                // A missing key counts as the ward's value, so a row is dropped only when every
                // key it has matches. {BranchID:'1',ClassID:'12'} stays because of its class and
                // {AdmissionNo:'2001'} stays too. Head office rows have none of the keys, so they
                // are all removed, leaving that table empty.
                if (r.optString("BranchID", r.optString("BranchId", "1")).equals("1") && r.optString("ClassID", "11").equals("11")
                        && r.optString("AdmissionNo", "1001").equals("1001")) table.remove(i);
            }
        }
        service = TestSupport.service(others);
        final List<View> roots = startAll(LISTS);
        // The gallery table keeps only its branch 2 row; the holidays view is added last, which
        // the final assertion relies on.
        roots.addAll(startAll(new Object[][]{{GalleryActivity.class, R.id.galleryListView},
                {YearHolidaysActicity.class, R.id.webView2}}));
        waitFor(() -> {
            for (View root : roots) if (!hasPlaceholder(root)) return false;
            return true;
        });
        // With the ward's holidays row removed, the web view must not have loaded any page.
        assertNull(shadowOf((WebView) roots.get(roots.size() - 1)).getLastLoadedUrl());
    }

    /** DailyMessagesActivity's two fragments, and the screens the notifications open. */
    @Test
    public void branchAndClassMessagesOfTheWardShowTogetherAndOnTheirOwnScreens() throws Exception {
        // Only Uniform check (branch 1) and Bring crayons (branch 1, class 11) belong to the ward;
        // Class 2 trip fails on the class and North trip on the branch.
        service = TestSupport.service(data(
                "Get_Dailymessage_Branch", rows("{BranchID:'2',Message:'Buses leave at 3',CreateDate:'02/09'}",
                        "{BranchID:'1',Message:'Uniform check',CreateDate:'02/09'}"),
                "Get_Dailymessage_Class", rows("{BranchID:'1',ClassID:'12',Message:'Class 2 trip',CreateDate:'03/09'}",
                        "{BranchID:'2',ClassID:'11',Message:'North trip',CreateDate:'03/09'}",
                        "{BranchID:'1',ClassID:'11',Message:'Bring crayons',CreateDate:'03/09'}")));
        // DailyMessagesActivity holds both lists, while DailyBranchMessages and DailyClassMessages
        // hold one each; all four load from the same two tables.
        Activity both = start(DailyMessagesActivity.class);
        final ListView branch = both.findViewById(R.id.branchmessageListView);
        final ListView cls = both.findViewById(R.id.classmessageListView);
        final ListView branchOnly = start(DailyBranchMessages.class).findViewById(R.id.branchmessageListViewnew);
        final ListView classOnly = start(DailyClassMessages.class).findViewById(R.id.listView001);
        waitFor(() -> branch.getAdapter() != null && cls.getAdapter() != null
                && branchOnly.getAdapter() != null && classOnly.getAdapter() != null);

        String branchMessage = row("Uniform check", "02/09");
        String classMessage = row("Bring crayons", "03/09");
        assertEquals(singletonList(branchMessage), items(branch));
        assertEquals(singletonList(classMessage), items(cls));
        assertEquals(singletonList(branchMessage), items(branchOnly));
        assertEquals(singletonList(classMessage), items(classOnly));
    }

    /** With the service down, each screen's loading dialog closes instead of blocking the screen. */
    @Test
    public void aFailedLoadClosesEachLoadingDialog() throws Exception {
        // The returned service is not stored, so stop has nothing to shut down.
        TestSupport.service(data()).stop(); // the settings point at a port where nothing answers now
        startAll(LISTS);
        // startAll needs a view id for each screen even though the views go unused here.
        startAll(new Object[][]{{DailyMessagesActivity.class, R.id.branchmessageListView}, {DailyBranchMessages.class, R.id.branchmessageListViewnew},
                {DailyClassMessages.class, R.id.listView001}, {CityEventsActivity.class, R.id.cityEventsListView},
                {VerifiedListActivity.class, R.id.verifiedWardListView}, {MainActivity.class, R.id.studentselectionSpinner}});
        final List<Dialog> loading = new ArrayList<>();
        // ShadowDialog.getShownDialogs lists the dialogs shown during this test; only
        // ProgressDialogs count as loading dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) loading.add(d);
        // With LISTS holding 10 screens this is 10 - 1 + 7 = 16; the six extra screens give 7
        // because the daily messages screen shows two.
        assertEquals(LISTS.length - 1 + 7, loading.size()); // the results list shows none, the daily messages screen two
        waitFor(() -> {
            // Every loading dialog must close after its failed request; any one still showing
            // keeps the wait going.
            for (Dialog d : loading) if (d.isShowing()) return false;
            return true;
        });
    }

    /** Messages that arrive after the daily messages screen was closed still fill its fragments' lists. */
    @Test
    public void messagesArrivingAfterTheScreenClosedStillFillItsLists() throws Exception {
        service = TestSupport.service(data(
                "Get_Dailymessage_Branch", rows("{BranchID:'1',Message:'Uniform check',CreateDate:'02/09'}"),
                "Get_Dailymessage_Class", rows("{BranchID:'1',ClassID:'11',Message:'Bring crayons',CreateDate:'03/09'}")));
        // Declared outside the block so the wait below can read them; each is assigned once
        // inside.
        final ListView branch, cls;
        synchronized (service) { // the service answers once the screen is gone
            ActivityController<DailyMessagesActivity> screen = Robolectric.buildActivity(DailyMessagesActivity.class,
                    ward(DailyMessagesActivity.class, "1", "11", "1001")).setup();
            branch = screen.get().findViewById(R.id.branchmessageListView);
            cls = screen.get().findViewById(R.id.classmessageListView);
            // The whole lifecycle ends while the lock is held, so the lists are later read from
            // views of a destroyed activity.
            screen.pause().stop().destroy();
        }
        // The views outlive their activity, and the test expects the late answers to set adapters
        // on them all the same.
        waitFor(() -> branch.getAdapter() != null && cls.getAdapter() != null);
        assertEquals(singletonList(row("Uniform check", "02/09")), items(branch));
        assertEquals(singletonList(row("Bring crayons", "03/09")), items(cls));
    }

    /** Whether the screen of that view shows the nullimage placeholder over its layout. */
    static boolean hasPlaceholder(View inScreen) {
        // android.R.id.content holds the screen's layout as its first child; the placeholder must
        // be a direct child of that layout, because nested images are not searched.
        ViewGroup root = (ViewGroup) ((ViewGroup) inScreen.getRootView().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // A match needs an ImageView whose drawable was created from R.drawable.nullimage; a
            // view with no drawable is skipped.
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null
                    && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == R.drawable.nullimage) {
                return true;
            }
        }
        return false;
    }
}
