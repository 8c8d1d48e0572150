/*
 * Tests push handling against the local replacement service. MyFirebaseMessagingService turns a
 * message's data into a posted notification. Its content intent targets the screen named by
 * topicName and carries the branch, class and admission extras. MainActivity forwards to such a
 * screen only when topicName is present, and only after branches and classes have loaded. A token
 * refresh rewrites each verified ward's token and both registers and subscribes that ward's
 * topics. Every test first calls TestSupport.device() to reset shared static state, and any
 * service a test starts is stopped in @After.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import service.SchoolService;

import static com.belvilin.newmodelhigh.schoolapp.TestSupport.data;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.rows;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message, a notification's tap on MainActivity, a token refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * ASHA and RAVI are left unclosed on purpose, so a test can append "}" for a Students row or
     * the device fields for a Get_Verified_List row.
     */
    private static final String ASHA = "{FullName:'Asha Rao',BranchId:'1',ClassID:'11',AdmissionNo:'1001',MobileNo:'900',"
            + "SectionID:'3',ClassName:'Class 1',Section:'A',BranchName:'Main'";
    private static final String RAVI = "{FullName:'Ravi Rao',BranchId:'2',ClassID:'21',AdmissionNo:'2001',MobileNo:'900',"
            + "SectionID:'4',ClassName:'Class 5',Section:'B',BranchName:'East'";

    private SchoolService service;

    @After
    public void stop() {
        // Not every test starts a service (the data-only push test does not), so the field may
        // still be null here.
        if (service != null) service.stop();
    }

    @Test
    public void pushMessagePostsNotificationWhoseIntentOpensTheTopicScreenWithTheIds() throws Exception {
        Application app = TestSupport.device();
        // The two news rows are in different branches, so the screen opened for branch 2 should
        // list only "Sports day".
        service = TestSupport.service(data("Get_NewsAndEvents", rows(
                "{BranchId:'2',Description:'Sports day',StartDate:'01/02/2024'}",
                "{BranchId:'1',Description:'Other branch',StartDate:'02/02/2024'}")));
        Bundle message = new Bundle();
        message.putString("topicName", "NewsAndEvents");
        message.putString("branchID", "2");
        message.putString("classID", "21");
        message.putString("admissionNumber", "2001");
        // Title and body go under the notification keys; the data-only test below leaves them out.
        message.putString("gcm.notification.title", "News");
        message.putString("gcm.notification.body", "Sports day on Friday");

        MyFirebaseMessagingService messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        messaging.onMessageReceived(new RemoteMessage(message));

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("News", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sports day on Friday", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the Intent wrapped by the PendingIntent, which is what a tap
        // would launch.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NewsAndEventsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("branchID"));
        assertEquals("21", open.getStringExtra("classID"));
        assertEquals("2001", open.getStringExtra("admissionNumber"));

        // The tap opens the screen, which lists the message's branch only.
        NewsAndEventsActivity screen = Robolectric.buildActivity(NewsAndEventsActivity.class, open).setup().get();
        final ListView list = screen.findViewById(R.id.listView);
        // The adapter is attached only after the news request is answered, so the test waits
        // rather than reading it at once.
        waitFor(() -> list.getAdapter() != null);
        // A count of one proves the branch filter: the branch 1 row was served but not listed.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains("Sports day"));
    }

    @Test
    public void dataOnlyPushMessageStillPostsItsNotification() {
        Application app = TestSupport.device();
        Bundle message = new Bundle();
        message.putString("topicName", "Results");
        message.putString("branchID", "2");

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(ResultsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("branchID"));
    }

    @Test
    public void mainActivityStartedWithExtrasButNoTopicOpensNoScreen() throws Exception {
        TestSupport.device();
        service = TestSupport.service(data("Get_Branches", rows("{BranchId:'1',BranchName:'Main'}"),
                "Get_Classes", rows("{BranchID:'1',ClassID:'11',ClassName:'Class 1'}")));
        // The intent carries branchID but no topicName, so MainActivity has no screen to forward
        // to.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("branchID", "1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, other).setup().get();
        // Waiting for the classes to load lets the point where forwarding would happen pass before
        // the test asserts that nothing was started.
        waitFor(() -> GlobalVariables.sortedArrayOfDicClasses.size() == 1);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void mainActivityStartedFromANotificationOpensTheTopicScreenOnceBranchesAndClassesHaveLoaded() throws Exception {
        TestSupport.device();
        service = TestSupport.service(data(
                "Get_Branches", rows("{BranchId:'1',BranchName:'Main'}", "{BranchId:'2',BranchName:'East'}"),
                "Get_Classes", rows("{BranchID:'1',ClassID:'11',ClassName:'Class 1'}", "{BranchID:'2',ClassID:'21',ClassName:'Class 5'}")));
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("topicName", "CheckAttendance").putExtra("branchID", "2")
                .putExtra("classID", "21").putExtra("admissionNumber", "2001");

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // peekNextStartedActivity leaves the intent in the queue for getNextStartedActivity below.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Started from onLoad, after Get_Branches and then Get_Classes were read.
        assertEquals(Arrays.asList("1", "2"), GlobalVariables.branchIDarray);
        // Both tables must already be in the globals when the topic screen starts, so forwarding
        // waits for the load.
        assertEquals(2, GlobalVariables.sortedArrayOfDicClasses.size());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckAttendanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("branchID"));
        assertEquals("21", next.getStringExtra("classID"));
        assertEquals("2001", next.getStringExtra("admissionNumber"));
    }

    @Test
    public void tokenRefreshPostsEachVerifiedWardWithTheNewTokenAndRegistersAndSubscribesItsTopics() throws Exception {
        TestSupport.device();
        FirebaseMessaging firebase = FirebaseMessaging.getInstance();
        // Topics subscribed by earlier tests are removed first, so the exact set comparison at the
        // end sees only this refresh.
        for (String topic : firebase.getSubscribedTopics()) {
            firebase.unsubscribeFromTopic(topic);
        }
        // Both verified rows start with the old token "old@token", so a changed value proves the
        // refresh rewrote them.
        String device = ",DeviceID:'" + TestSupport.DEVICE + "',RegistrationToken:'old@token'}";
        service = TestSupport.service(data(
                "Students", rows(ASHA + "}", RAVI + "}"),
                "Get_Verified_List", rows(ASHA + device, RAVI + device)));

        MyFirebaseInstanceIDService ids = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        ids.onTokenRefresh();

        // The stored token is the instance token with every ':' turned into '@', for example "a:b"
        // becomes "a@b".
        final String token = FirebaseInstanceId.getInstance().getToken().replace(':', '@');
        String code = GlobalVariables.schoolCode;
        // Each ward adds branch, branch+class and branch+class+section topics, prefixed by the
        // school code. For ASHA that is "BranchID1", "BranchIDClassID111" and
        // "BranchIDClassIDSectionID1113". The shared school-code topic collapses in the set,
        // leaving 7 topics.
        final Set<String> topics = new HashSet<>(Arrays.asList(code,
                code + "BranchID1", code + "BranchIDClassID111", code + "BranchIDClassIDSectionID1113",
                code + "BranchID2", code + "BranchIDClassID221", code + "BranchIDClassIDSectionID2214"));
        // The rewrites and registrations arrive as separate requests, so the test waits until both
        // wards hold the new token and all 7 topic rows exist.
        waitFor(() -> {
            JSONArray wards = service.table("Get_Verified_List");
            return wards.length() == 2 && token.equals(wards.getJSONObject(0).getString("RegistrationToken"))
                    && token.equals(wards.getJSONObject(1).getString("RegistrationToken"))
                    && service.table("Get_TopicNames").length() == topics.size();
        });
        Set<String> registered = new HashSet<>();
        JSONArray rows = service.table("Get_TopicNames");
        for (int i = 0; i < rows.length(); i++) {
            // Every registered topic row must carry this device's id.
            assertEquals(TestSupport.DEVICE, rows.getJSONObject(i).getString("DeviceID"));
            registered.add(rows.getJSONObject(i).getString("TopicName"));
        }
        assertEquals(topics, registered);
        // The Firebase subscriptions must equal the registered topics exactly, with nothing extra.
        assertEquals(topics, firebase.getSubscribedTopics());
    }
}
