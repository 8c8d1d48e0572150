/*
 * Receives Firebase Cloud Messaging messages and turns each one into a tappable system
 * notification that opens a school screen. onMessageReceived reads the title and body from the
 * notification payload. It then tests the data payload's values against fifteen fixed strings in a
 * row of independent checks. Each match builds an Intent for one activity, copies the branchID,
 * classID and admissionNumber data entries into it as extras, wraps it in a PendingIntent and
 * posts the notification. Every match posts under the same notification id, so a message matching
 * several strings leaves only the last one, in code order, on screen.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belvilin.newmodelhigh.schoolapp.Gallery.GalleryActivity;

import java.util.Map;

/**
 * The platform creates this service and calls onMessageReceived for each incoming message; the
 * method builds everything it posts from that message plus the static
 * GlobalVariables.notificationSmallIcon.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * The tag is 24 characters, one more than the 23 that Android lint's LongLogTag check allows,
     * which is why onMessageReceived carries the SuppressLint annotation.
     */
    private static final String TAG = "FirebaseMessagingService";
    Context context;

    /**
     * Called when message is received.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The data map is only logged here; the routing below reads it again whatever its size, so
        // this check guards nothing but the log line.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload. A data-only message has none, and
        // its notification is posted without a title and text.
        String title = null;
        String body = null;
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // getTitle and getBody may each return null even when the notification block exists,
            // for example a notification sent with a body but no title; the value is passed to the
            // builder unchanged.
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }

        // The title and the body of each notification shown below are
        // taken from the notification payload sent by FCM
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // An empty payload leaves every containsValue check false and posts nothing.
        Map<String, String> data = remoteMessage.getData();
        // containsValue tests every value of the data map for exact, case-sensitive equality, so
        // the key that holds the screen name does not matter. Example:
        // {"type":"CheckAttendance","branchID":"3"} matches here, while "checkattendance" or
        // "CheckAttendance " matches nothing. The checks are plain ifs, not else-ifs, so one
        // message can run several blocks.
        if (data.containsValue("CheckAttendance")) {
            Intent i = new Intent(getApplicationContext(), CheckAttendanceActivity.class);
            // Map.get returns null for an absent key and putExtra stores that null, so the opened
            // screen finds the key present with a null value. Example: a message without
            // admissionNumber yields an Intent whose admissionNumber extra is null.
            String branchId = remoteMessage.getData().get("branchID");
            i.putExtra("branchID", branchId);
            String classId = remoteMessage.getData().get("classID");
            i.putExtra("classID", classId);
            String admissionNumber = remoteMessage.getData().get("admissionNumber");
            i.putExtra("admissionNumber", admissionNumber);
            // Request code 0 is shared by every block. PendingIntents are matched on the Intent's
            // component and action but not its extras, so each target activity gets its own
            // PendingIntent, while FLAG_UPDATE_CURRENT makes a repeat message for the same
            // activity overwrite the extras of the PendingIntent the system already holds.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            // Title and text come from the notification payload read above and are the same in all
            // fifteen blocks; autoCancel removes the notification when it is tapped, and
            // PRIORITY_MAX with the default notification sound requests the most prominent alert.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(GlobalVariables.notificationSmallIcon)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager nmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 2 is used for every notification this service posts, so posting again replaces
            // the one currently shown instead of adding a second entry. Example: data values
            // "NoticeBoard" and "Results" post twice, and only the Results notification, opening
            // ResultsActivity, remains.
            nmanager.notify(2, builder.build());
        }

        // Same steps as the block above with DailyHomeWorkActivity as the target; because it also
        // posts under id 2 after the CheckAttendance block, a message holding both values ends
        // with only the homework notification visible.
        if (data.containsValue("DailyHomeWork")) {
            Intent i = new Intent(getApplicationContext(), DailyHomeWorkActivity.class);
            String branchId = remoteMessage.getData().get("branchID");
            i.putExtra("branchID", branchId);
            String classId = remoteMessage.getData().get("classID");
            i.putExtra("classID", classId);
            String admissionNumber = remoteMessage.getData().get("admissionNumber");
            i.putExtra("admissionNumber", admissionNumber);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(GlobalVariables.notificationSmallIcon)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager nmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nmanager.notify(2, builder.build());
        }

        // Opens DirectorMessagesActivity. Each block builds its own Intent, so an extra added here
        // reaches only this screen and must be repeated in every block whose screen expects it.
        if (data.containsValue("DirectorMessages")) {
            Intent i = new Intent(getApplicationContext(), DirectorMessagesActivity.class);
            String branchId = remoteMessage.getData().get("branchID");
            i.putExtra("branchID", branchId);
            String classId = remoteMessage.getData().get("classID");
            i.putExtra("classID", classId);
            String admissionNumber = remoteMessage.getData().get("admissionNumber");
            i.putExtra("admissionNumber", admissionNumber);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(GlobalVariables.notificationSmallIcon)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager nmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nmanager.notify(2, builder.build());
        }

        // Matches only the exact value "EmergencyNew"; a payload sending "EmergencyNews" falls
        // through every check and posts nothing. The target is EmergencyNewsActivity.
        if (data.containsValue("EmergencyNew")) {
            Intent i = new Intent(getApplicationContext(), EmergencyNewsActivity.class);
            String branchId = remoteMessage.getData().get("branchID");
            i.putExtra("branchID", branchId);
            String classId = remoteMessage.getData().get("classID");
            i.putExtra("classID", classId);
            String admissionNumber = remoteMessage.getData().get("admissionNumber");
            i.putExtra("admissionNumber", admissionNumber);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(GlobalVariables.notificationSmallIcon)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager nmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nmanager.notify(2, builder.build());
        }

        // Opens ExamTimeTableActivity. Blocks run top to bottom, so this notification replaces any
        // posted by the checks above for the same message and is itself replaced by any later
        // match.
        if (data.containsValue("ExamTimeTable")) {
            Intent i = new Intent(getApplicationContext(), ExamTimeTableActivity.class);
            String branchId = remoteMessage.getData().get("branchID");
            i.putExtra("branchID", branchId);
            String classId = remoteMessage.getData().get("classID");
            i.putExtra("classID", classId);
            String admissionNumber = remoteMessage.getData().get("admissionNumber");
            i.putExtra("admissionNumber", admissionNumber);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(GlobalVariables.notificationSmallIcon)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager nmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nmanager.notify(2, builder.build());
        }

        // Opens HeadOfficeMessagesActivity; like every block it copies all three identifiers, so
        // the screen receives classID and admissionNumber too, null when the sender omits them.
        if (data.containsValue("HeadOfficeMessages")) {
            Intent i = new Intent(getApplicationContext(), HeadOfficeMessagesActivity.class);
            String branchId = remoteMessage.getData().get("branchID");
            i.putExtra("branchID", branchId);
            String classId = remoteMessage.getData().get("classID");
            i.putExtra("classID", classId);
            String admissionNumber = remoteMessage.getData().get("admissionNumber");
            i.putExtra("admissionNumber", admissionNumber);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(GlobalVariables.notificationSmallIcon)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager nmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nmanager.notify(2, builder.build());
        }

        // Opens NoticeBoardActivity; the value must match case exactly, so "Noticeboard" posts
        // nothing.
        if (data.containsValue("NoticeBoard")) {
            Intent i = new Intent(getApplicationContext(), NoticeBoardActivity.class);
            String branchId = remoteMessage.getData().get("branchID");
            i.putExtra("branchID", branchId);
            String classId = remoteMessage.getData().get("classID");
            i.putExtra("classID", classId);
            String admissionNumber = remoteMessage.getData().get("admissionNumber");
            i.putExtra("admissionNumber", admissionNumber);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(GlobalVariables.notificationSmallIcon)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager nmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nmanager.notify(2, builder.build());
        }

        // Opens ResultsActivity. The short value "Results" is compared with every data value,
        // including branchID, classID and admissionNumber, so any entry whose value is exactly
        // Results selects this screen.
        if (data.containsValue("Results")) {
            Intent i = new Intent(getApplicationContext(), ResultsActivity.class);
            String branchId = remoteMessage.getData().get("branchID");
            i.putExtra("branchID", branchId);
            String classId = remoteMessage.getData().get("classID");
            i.putExtra("classID", classId);
            String admissionNumber = remoteMessage.getData().get("admissionNumber");
            i.putExtra("admissionNumber", admissionNumber);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(GlobalVariables.notificationSmallIcon)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager nmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nmanager.notify(2, builder.build());
        }
        // Opens YearHolidaysActicity, the class name exactly as declared; the data value tested is
        // YearHolidays.
        if (data.containsValue("YearHolidays")) {
            Intent i = new Intent(getApplicationContext(), YearHolidaysActicity.class);
            String branchId = remoteMessage.getData().get("branchID");
            i.putExtra("branchID", branchId);
            String classId = remoteMessage.getData().get("classID");
            i.putExtra("classID", classId);
            String admissionNumber = remoteMessage.getData().get("admissionNumber");
            i.putExtra("admissionNumber", admissionNumber);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(GlobalVariables.notificationSmallIcon)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager nmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nmanager.notify(2, builder.build());
        }

        // Opens GalleryActivity, the only target imported from the Gallery subpackage; extras and
        // notification settings are the same as in the other blocks.
        if (data.containsValue("Gallery")) {
            Intent i = new Intent(getApplicationContext(), GalleryActivity.class);
            String branchId = remoteMessage.getData().get("branchID");
            i.putExtra("branchID", branchId);
            String classId = remoteMessage.getData().get("classID");
            i.putExtra("classID", classId);
            String admissionNumber = remoteMessage.getData().get("admissionNumber");
            i.putExtra("admissionNumber", admissionNumber);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(GlobalVariables.notificationSmallIcon)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager nmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nmanager.notify(2, builder.build());
        }
        // Opens AboutSchoolActivity with the same three extras; a message carrying only this data
        // value still needs a notification payload for the notification to show a title and text.
        if (data.containsValue("AboutSchool")) {
            Intent i = new Intent(getApplicationContext(), AboutSchoolActivity.class);
            String branchId = remoteMessage.getData().get("branchID");
            i.putExtra("branchID", branchId);
            String classId = remoteMessage.getData().get("classID");
            i.putExtra("classID", classId);
            String admissionNumber = remoteMessage.getData().get("admissionNumber");
            i.putExtra("admissionNumber", admissionNumber);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(GlobalVariables.notificationSmallIcon)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager nmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nmanager.notify(2, builder.build());
        }

        // Opens ClassTeacherRemarkActivity, passing admissionNumber along with branch and class
        // from the same data map as the other blocks.
        if (data.containsValue("ClassTeacherRemark")) {
            Intent i = new Intent(getApplicationContext(), ClassTeacherRemarkActivity.class);
            String branchId = remoteMessage.getData().get("branchID");
            i.putExtra("branchID", branchId);
            String classId = remoteMessage.getData().get("classID");
            i.putExtra("classID", classId);
            String admissionNumber = remoteMessage.getData().get("admissionNumber");
            i.putExtra("admissionNumber", admissionNumber);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(GlobalVariables.notificationSmallIcon)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager nmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nmanager.notify(2, builder.build());
        }

        // Opens NewsAndEventsActivity, whose onCreate calls equals on the branchID extra; a
        // message without a branchID entry opens a screen that throws there whenever its
        // notification count list is not empty.
        if (data.containsValue("NewsAndEvents")) {
            Intent i = new Intent(getApplicationContext(), NewsAndEventsActivity.class);
            String branchId = remoteMessage.getData().get("branchID");
            i.putExtra("branchID", branchId);
            String classId = remoteMessage.getData().get("classID");
            i.putExtra("classID", classId);
            String admissionNumber = remoteMessage.getData().get("admissionNumber");
            i.putExtra("admissionNumber", admissionNumber);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(GlobalVariables.notificationSmallIcon)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager nmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nmanager.notify(2, builder.build());
        }
        // Opens DailyBranchMessages; the builder setters are called in a different order here, but
        // each only stores its value, so the resulting notification matches the other blocks.
        if (data.containsValue("DailyBranchMessages")) {
            Intent i = new Intent(getApplicationContext(), DailyBranchMessages.class);
            String branchId = remoteMessage.getData().get("branchID");
            i.putExtra("branchID", branchId);
            String classId = remoteMessage.getData().get("classID");
            i.putExtra("classID", classId);
            String admissionNumber = remoteMessage.getData().get("admissionNumber");
            i.putExtra("admissionNumber", admissionNumber);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(GlobalVariables.notificationSmallIcon);

            NotificationManager nmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nmanager.notify(2, builder.build());
        }
        // Opens DailyClassMessages and is the last check, so when a message matches this value
        // along with any other, this notification is the one left under id 2.
        if (data.containsValue("DailyClassMessages")) {
            Intent i = new Intent(getApplicationContext(), DailyClassMessages.class);
            String branchId = remoteMessage.getData().get("branchID");
            i.putExtra("branchID", branchId);
            String classId = remoteMessage.getData().get("classID");
            i.putExtra("classID", classId);
            String admissionNumber = remoteMessage.getData().get("admissionNumber");
            i.putExtra("admissionNumber", admissionNumber);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSmallIcon(GlobalVariables.notificationSmallIcon)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager nmanager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nmanager.notify(2, builder.build());

        }

    }
}
