/*
 * Tests the unread counts FirebaseDataReceiver keeps in static lists, one per topic. broadcast
 * sends a data-message intent to the receiver, and counts renders a list as
 * "branch/class/admission=count" to show which key fields each topic keeps. mainWithWardChosen
 * starts MainActivity with one verified ward so that ward's badges can be checked. next taps a
 * dashboard button and returns the intent it started.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import service.SchoolService;

import static com.belvilin.newmodelhigh.schoolapp.TestSupport.data;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.rows;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Unread counts from data broadcasts, the main screen's badges, clearing on opening. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseDataReceiverTest {

    private Application app;
    private SchoolService service;

    @Before
    public void start() {
        app = TestSupport.device();
    }

    @After
    public void stop() {
        if (service != null) service.stop();
    }

    /** A data message as the host hands it on: the broadcast the manifest routes to FirebaseDataReceiver. */
    private void broadcast(String topic, String branch, String classId, String admission) {
        // This is the action FCM data messages arrive with, and the extras carry the topic and the
        // ward's ids. Idling the main looper delivers the broadcast before the test reads the
        // lists.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("topicName", topic)
                .putExtra("branchID", branch).putExtra("classID", classId).putExtra("admissionNumber", admission));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each entry as "branch/class/admission=count", in list order. */
    private static List<String> counts(List<NotificationCount> list) {
        List<String> out = new ArrayList<>();
        for (NotificationCount n : list) {
            // Key fields a topic does not keep print as empty: a NewsAndEvents entry for branch 1
            // reads "1//=1".
            out.add(n.branchID + "/" + n.classID + "/" + n.admissionNumber + "=" + n.count);
        }
        return out;
    }

    /** The main screen with its one verified ward (branch 1, class 11, admission 1001) chosen. */
    private MainActivity mainWithWardChosen() throws Exception {
        // Branch 1, class 11 and admission 1001 match the keys the tests broadcast, so this ward's
        // badges pick up those counts.
        service = TestSupport.service(data(
                "Get_Branches", rows("{BranchId:'1',BranchName:'Main'}"),
                "Get_Classes", rows("{BranchID:'1',ClassID:'11',ClassName:'Class 1'}"),
                "Get_Verified_List", rows("{FullName:'Asha Rao',BranchId:'1',ClassID:'11',AdmissionNo:'1001',MobileNo:'900',"
                        + "SectionID:'3',ClassName:'Class 1',Section:'A',BranchName:'Main',DeviceID:'" + TestSupport.DEVICE
                        + "',RegistrationToken:'x'}")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The spinner's selection fires its listener on the next layout pass.
        TestSupport.settle(() -> "1001".equals(GlobalVariables.selectedAdmissionNumber));
        return main;
    }

    private static Intent next(MainActivity main, int button) {
        main.findViewById(button).performClick();
        // Returns the intent Robolectric recorded for the tap, or null if the tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void broadcastRaisesTheTopicCountTheMainScreenShowsItAndOpeningTheScreenClearsIt() throws Exception {
        broadcast("NewsAndEvents", "1", "11", "1001");
        // The receiver stores the count before any main screen exists, and NewsAndEvents keeps
        // only the branch.
        assertEquals(Arrays.asList("1//=1"), counts(FirebaseDataReceiver.newsAndEventsNotificationCountArray));

        MainActivity main = mainWithWardChosen();
        TextView badge = main.findViewById(R.id.newsNeventsNotificationText);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertEquals(View.INVISIBLE, ((TextView) main.findViewById(R.id.noticeBoardNotificationText)).getVisibility());

        Intent open = next(main, R.id.newsNeventsBtn);
        Robolectric.buildActivity(NewsAndEventsActivity.class, open).setup();
        // Creating NewsAndEventsActivity sets the entry to zero but keeps it in the list. It also
        // hides the badge on the main screen, which is still alive.
        assertEquals(Arrays.asList("1//=0"), counts(FirebaseDataReceiver.newsAndEventsNotificationCountArray));
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void messagesWithOtherIdsAddOneEntryEachAndRepeatsRaiseTheirOwn() {
        // NewsAndEvents is keyed by branch: a second branch once threw ConcurrentModificationException.
        broadcast("NewsAndEvents", "1", "11", "1001");
        broadcast("NewsAndEvents", "2", "21", "2001");
        // Each distinct branch gets its own entry, in arrival order.
        assertEquals(Arrays.asList("1//=1", "2//=1"), counts(FirebaseDataReceiver.newsAndEventsNotificationCountArray));

        // Branch and class: same branch other class, other branch same class, then a repeat.
        broadcast("DailyClassMessages", "1", "11", "1001");
        broadcast("DailyClassMessages", "1", "12", "1002");
        broadcast("DailyClassMessages", "2", "11", "2001");
        broadcast("DailyClassMessages", "1", "11", "1001");
        // Entries match on branch and class only. The repeat of 1/11 raises that entry to 2 and it
        // keeps first place, while class 12 and branch 2 each add an entry; no admission number is
        // kept.
        assertEquals(Arrays.asList("1/11/=2", "1/12/=1", "2/11/=1"),
                counts(FirebaseDataReceiver.dailyClassMessagesNotificationCountArray));

        // Branch, class and admission number: each differing key gives its own entry.
        broadcast("ClassTeacherRemark", "1", "11", "1001");
        broadcast("ClassTeacherRemark", "1", "11", "1002");
        broadcast("ClassTeacherRemark", "1", "12", "1001");
        broadcast("ClassTeacherRemark", "2", "11", "1001");
        broadcast("ClassTeacherRemark", "1", "11", "1001");
        // With all three keys, 1/11/1001 is matched only by the exact repeat, and changing any one
        // field adds an entry.
        assertEquals(Arrays.asList("1/11/1001=2", "1/11/1002=1", "1/12/1001=1", "2/11/1001=1"),
                counts(FirebaseDataReceiver.classTeacherRemarkNotificationCountArray));

        // CheckAttendance moves a raised entry to the end of its list.
        broadcast("CheckAttendance", "1", "11", "1001");
        broadcast("CheckAttendance", "1", "11", "1002");
        broadcast("CheckAttendance", "1", "11", "1001");
        // Trace: 1001 is added, then 1002, then 1001 is raised to 2 and moved after 1002, giving
        // 1002=1 followed by 1001=2.
        assertEquals(Arrays.asList("1/11/1002=1", "1/11/1001=2"),
                counts(FirebaseDataReceiver.checkAttendanceNotificationCountArray));
    }

    @Test
    public void homeworkCountsAreKeptPerBranchAndClassShownForTheWardsClassAndClearedByItsScreen() throws Exception {
        broadcast("DailyHomeWork", "1", "11", "1001");
        broadcast("DailyHomeWork", "1", "12", "1005");
        // DailyHomeWork keeps branch and class but drops the admission number.
        assertEquals(Arrays.asList("1/11/=1", "1/12/=1"), counts(FirebaseDataReceiver.dailyHomeWorkNotificationCountArray));

        MainActivity main = mainWithWardChosen();
        TextView badge = main.findViewById(R.id.dailyHomeWorkNotificationText);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge reads 1 because only the 1/11 entry matches the chosen ward's branch and
        // class; the 1/12 entry is not counted.
        assertEquals("1", badge.getText().toString());

        Robolectric.buildActivity(DailyHomeWorkActivity.class, next(main, R.id.dailyHomeWorkBtn)).setup();
        // Opening homework clears only the entry for the ward's own class, and class 12 keeps its
        // count.
        assertEquals(Arrays.asList("1/11/=0", "1/12/=1"), counts(FirebaseDataReceiver.dailyHomeWorkNotificationCountArray));
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }
}
