package com.belvilin.newmodelhigh.schoolapp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.util.ArrayList;

/**
 * Keeps unread-notification counts per topic in static lists that the message screens read and
 * reset. The counts live only in process memory, so they start empty again whenever the app
 * process is recreated.
 */
public class FirebaseDataReceiver extends WakefulBroadcastReceiver {
    /**
     * Each list holds NotificationCount entries for one topic, matched by branchID. Some topics
     * also match by classID and admissionNumber. A screen such as HeadOfficeMessagesActivity sets
     * count to 0 when it is opened.
     */
    static ArrayList<NotificationCount>newsAndEventsNotificationCountArray = new ArrayList<>();
    static ArrayList<NotificationCount>dailyHomeWorkNotificationCountArray = new ArrayList<>();
    static ArrayList<NotificationCount>directorMessagesNotificationCountArray = new ArrayList<>();
    static ArrayList<NotificationCount>emergencyNewsNotificationCountArray = new ArrayList<>();
    static ArrayList<NotificationCount>examTimeTableNotificationCountArray = new ArrayList<>();
    static ArrayList<NotificationCount>contactUSNotificationCountArray = new ArrayList<>();
    static ArrayList<NotificationCount>headOfficeMessagesNotificationCountArray = new ArrayList<>();
    static ArrayList<NotificationCount>noticeBoardNotificationCountArray = new ArrayList<>();
    static ArrayList<NotificationCount>resultsNotificationCountArray = new ArrayList<>();
    static ArrayList<NotificationCount>yearHolidaysNotificationCountArray = new ArrayList<>();
    static ArrayList<NotificationCount>galleryNotificationCountArray = new ArrayList<>();
    static ArrayList<NotificationCount>aboutSchoolNotificationCountArray = new ArrayList<>();
    static ArrayList<NotificationCount>dailyBranchMessagesNotificationCountArray = new ArrayList<>();
    static ArrayList<NotificationCount>dailyClassMessagesNotificationCountArray = new ArrayList<>();
    static ArrayList<NotificationCount>classTeacherRemarkNotificationCountArray = new ArrayList<>();
    static ArrayList<NotificationCount>checkAttendanceNotificationCountArray = new ArrayList<>();
    private final String TAG = "FirebaseDataReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every topic block below reads its values from intent.getExtras(). An intent without
        // extras, or without a topicName extra, throws here before any counter changes.
        Log.d("FirebaseDataReceiver", "I'm in!!!");

        // The topic checks are independent ifs rather than else-ifs. Because the topic strings all
        // differ, at most one block runs per broadcast.
        if (((String) intent.getExtras().get("topicName")).equals("NewsAndEvents")) {
            // The first message for a topic seeds an entry with count 0. The loop below then
            // matches it by branchID and raises it to 1. Example: with an empty list and branchID
            // "7", the result is one entry for "7" with count 1.
            if (newsAndEventsNotificationCountArray.size() == 0) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                newsAndEventsNotificationCountArray.add(n);
            }
            boolean found = false;
            for (NotificationCount notificationCount : newsAndEventsNotificationCountArray) {
                // The comparison calls equals on the incoming branchID, so that extra must be
                // present for this topic.
                if (((String) intent.getExtras().get("branchID")).equals(notificationCount.branchID)) {
                    notificationCount.count++;
                    found = true;
                }
            }
            if (!found) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                n.count++;
                newsAndEventsNotificationCountArray.add(n);
            }

        }
        // The ContactUs counts follow the same branch-keyed rule as NewsAndEvents.
        if (((String) intent.getExtras().get("topicName")).equals("ContactUs")) {
            if (contactUSNotificationCountArray.size() == 0) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                contactUSNotificationCountArray.add(n);
            }
            boolean found = false;
            for (NotificationCount notificationCount : contactUSNotificationCountArray) {
                if (((String) intent.getExtras().get("branchID")).equals(notificationCount.branchID)) {
                    notificationCount.count++;
                    found = true;
                }
            }
            if (!found) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                n.count++;
                contactUSNotificationCountArray.add(n);
            }
        }

        // DailyHomeWork entries are keyed by branch and class, as the main screen and
        // DailyHomeWorkActivity read them; the seeded entry carries both IDs.
        if (((String) intent.getExtras().get("topicName")).equals("DailyHomeWork")) {
            if (dailyHomeWorkNotificationCountArray.size() == 0) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                n.classID = (String) intent.getExtras().get("classID");
                dailyHomeWorkNotificationCountArray.add(n);
            }
            boolean found = false;
            for (NotificationCount notificationCount : dailyHomeWorkNotificationCountArray) {
                if (((String) intent.getExtras().get("branchID")).equals(notificationCount.branchID)
                        && ((String) intent.getExtras().get("classID")).equals(notificationCount.classID)) {
                    notificationCount.count++;
                    found = true;
                }
            }
            if (!found) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                n.classID= (String) intent.getExtras().get("classID");
                n.count++;
                dailyHomeWorkNotificationCountArray.add(n);
            }
        }

        // There is no branch check here: every existing entry is incremented, whatever branchID
        // the message carries.
        if (((String) intent.getExtras().get("topicName")).equals("DirectorMessages")) {
            if (directorMessagesNotificationCountArray.size() == 0) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                directorMessagesNotificationCountArray.add(n);
            }
            for (NotificationCount notificationCount : directorMessagesNotificationCountArray) {
                notificationCount.count++;
            }
        }
        // The topic must arrive spelled exactly "EmergencyNew". A sender using any other spelling
        // is simply not counted.
        if (((String) intent.getExtras().get("topicName")).equals("EmergencyNew")) {
            if (emergencyNewsNotificationCountArray.size() == 0) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                emergencyNewsNotificationCountArray.add(n);
            }
            boolean found = false;
            for (NotificationCount notificationCount : emergencyNewsNotificationCountArray) {
                if (((String) intent.getExtras().get("branchID")).equals(notificationCount.branchID)) {
                    notificationCount.count++;
                    found = true;
                }
            }
            if (!found) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                n.count++;
                emergencyNewsNotificationCountArray.add(n);
            }
        }

        if (((String) intent.getExtras().get("topicName")).equals("ExamTimeTable")) {
            if (examTimeTableNotificationCountArray.size() == 0) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                examTimeTableNotificationCountArray.add(n);
            }
            boolean found = false;
            for (NotificationCount notificationCount : examTimeTableNotificationCountArray) {
                if (((String) intent.getExtras().get("branchID")).equals(notificationCount.branchID)) {
                    notificationCount.count++;
                    found = true;
                }
            }
            if (!found) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                n.count++;
                examTimeTableNotificationCountArray.add(n);
            }
        }

        // Like DirectorMessages, this block raises every entry without a branch filter.
        // HeadOfficeMessagesActivity zeroes these same entries when it opens.
        if (((String) intent.getExtras().get("topicName")).equals("HeadOfficeMessages")) {
            if (headOfficeMessagesNotificationCountArray.size() == 0) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                headOfficeMessagesNotificationCountArray.add(n);
            }
            for (NotificationCount notificationCount : headOfficeMessagesNotificationCountArray) {
                notificationCount.count++;
            }
        }

        if (((String) intent.getExtras().get("topicName")).equals("NoticeBoard")) {
            if (noticeBoardNotificationCountArray.size() == 0) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                noticeBoardNotificationCountArray.add(n);
            }
            boolean found = false;
            for (NotificationCount notificationCount : noticeBoardNotificationCountArray) {
                if (((String) intent.getExtras().get("branchID")).equals(notificationCount.branchID)) {
                    notificationCount.count++;
                    found = true;
                }
            }
            if (!found) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                n.count++;
                noticeBoardNotificationCountArray.add(n);
            }
        }

        // The Results, YearHolidays, Gallery, AboutSchool and DailyBranchMessages blocks all use
        // the same branch-keyed rule as NewsAndEvents.
        if (((String) intent.getExtras().get("topicName")).equals("Results")) {
            if (resultsNotificationCountArray.size() == 0) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                resultsNotificationCountArray.add(n);
            }
            boolean found = false;
            for (NotificationCount notificationCount : resultsNotificationCountArray) {
                if (((String) intent.getExtras().get("branchID")).equals(notificationCount.branchID)) {
                    notificationCount.count++;
                    found = true;
                }
            }
            if (!found) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                n.count++;
                resultsNotificationCountArray.add(n);
            }
        }
        if (((String) intent.getExtras().get("topicName")).equals("YearHolidays")) {
            if (yearHolidaysNotificationCountArray.size() == 0) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                yearHolidaysNotificationCountArray.add(n);
            }
            boolean found = false;
            for (NotificationCount notificationCount : yearHolidaysNotificationCountArray) {
                if (((String) intent.getExtras().get("branchID")).equals(notificationCount.branchID)) {
                    notificationCount.count++;
                    found = true;
                }
            }
            if (!found) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                n.count++;
                yearHolidaysNotificationCountArray.add(n);
            }
        }
        if (((String) intent.getExtras().get("topicName")).equals("Gallery")) {
            if (galleryNotificationCountArray.size() == 0) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                galleryNotificationCountArray.add(n);
            }
            boolean found = false;
            for (NotificationCount notificationCount : galleryNotificationCountArray) {
                if (((String) intent.getExtras().get("branchID")).equals(notificationCount.branchID)) {
                    notificationCount.count++;
                    found = true;
                }
            }
            if (!found) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                n.count++;
                galleryNotificationCountArray.add(n);
            }
        }

        if (((String) intent.getExtras().get("topicName")).equals("AboutSchool")) {
            if (aboutSchoolNotificationCountArray.size() == 0) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                aboutSchoolNotificationCountArray.add(n);
            }
            boolean found = false;
            for (NotificationCount notificationCount : aboutSchoolNotificationCountArray) {
                if (((String) intent.getExtras().get("branchID")).equals(notificationCount.branchID)) {
                    notificationCount.count++;
                    found = true;
                }
            }
            if (!found) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                n.count++;
                aboutSchoolNotificationCountArray.add(n);
            }
        }

        if (((String) intent.getExtras().get("topicName")).equals("DailyBranchMessages")) {
            if (dailyBranchMessagesNotificationCountArray.size() == 0) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                dailyBranchMessagesNotificationCountArray.add(n);
            }
            boolean found = false;
            for (NotificationCount notificationCount : dailyBranchMessagesNotificationCountArray) {
                if (((String) intent.getExtras().get("branchID")).equals(notificationCount.branchID)) {
                    notificationCount.count++;
                    found = true;
                }
            }
            if (!found) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                n.count++;
                dailyBranchMessagesNotificationCountArray.add(n);
            }
        }

        // DailyClassMessages entries are keyed by branch and class. The seeded entry carries both
        // IDs so that the first message matches on both.
        if (((String) intent.getExtras().get("topicName")).equals("DailyClassMessages")) {
            if (dailyClassMessagesNotificationCountArray.size() == 0) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                n.classID = (String)intent.getExtras().get("classID");
                dailyClassMessagesNotificationCountArray.add(n);
            }
            boolean found = false;
            for (NotificationCount notificationCount : dailyClassMessagesNotificationCountArray) {
                // Entries belonging to another branch are passed over without change.
                if (((String) intent.getExtras().get("branchID")).equals(notificationCount.branchID) ) {
                    // The classID extra is read only when the branch matches, and it must then be
                    // present for the equals call to work.
                    if (((String) intent.getExtras().get("classID")).equals(notificationCount.classID)) {
                        notificationCount.count++;
                        found = true;
                    }
                }
            }
            if (!found) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String) intent.getExtras().get("branchID");
                n.classID = (String) intent.getExtras().get("classID");

                n.count++;
                dailyClassMessagesNotificationCountArray.add(n);
            }
        }
        // ClassTeacherRemark entries are keyed by branch, class and admission number. All three
        // extras are needed, since equals is called on each of them in turn.
        if (((String) intent.getExtras().get("topicName")).equals("ClassTeacherRemark")){
            // The seeded entry copies all three keys, so the loop below raises it from 0 to 1 on
            // the first message.
            if(classTeacherRemarkNotificationCountArray.size() == 0){
                NotificationCount n = new NotificationCount();
                n.branchID = (String)intent.getExtras().get("branchID");
                n.classID = (String)intent.getExtras().get("classID");
                n.admissionNumber = (String)intent.getExtras().get("admissionNumber");
                classTeacherRemarkNotificationCountArray.add(n);
            }
            boolean found = false;
            for(NotificationCount notificationCount : classTeacherRemarkNotificationCountArray){
                if(((String) intent.getExtras().get("branchID")).equals(notificationCount.branchID) ){
                    if(((String) intent.getExtras().get("classID")).equals(notificationCount.classID)){
                        if(((String) intent.getExtras().get("admissionNumber")).equals(notificationCount.admissionNumber)){
                            notificationCount.count ++;
                            found = true;
                        }
                    }
                }
            }
            if (!found) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String)intent.getExtras().get("branchID");
                n.classID = (String)intent.getExtras().get("classID");
                n.admissionNumber = (String)intent.getExtras().get("admissionNumber");
                n.count++;
                classTeacherRemarkNotificationCountArray.add(n);
            }
        }
        // CheckAttendance uses the same three-key matching as ClassTeacherRemark.
        if (((String) intent.getExtras().get("topicName")).equals("CheckAttendance")){
            if(checkAttendanceNotificationCountArray.size() == 0){
                NotificationCount n = new NotificationCount();
                n.branchID = (String)intent.getExtras().get("branchID");
                n.classID = (String)intent.getExtras().get("classID");
                n.admissionNumber = (String)intent.getExtras().get("admissionNumber");
                checkAttendanceNotificationCountArray.add(n);
            }
            boolean found = false;
            for(NotificationCount notificationCount : checkAttendanceNotificationCountArray){
                if(((String) intent.getExtras().get("branchID")).equals(notificationCount.branchID) ){
                    if(((String) intent.getExtras().get("classID")).equals(notificationCount.classID)){
                        if(((String) intent.getExtras().get("admissionNumber")).equals(notificationCount.admissionNumber)){
                           // Remove and re-add moves the matched entry to the end of the list. The
                           // count is raised on the same object, so its value carries over.
                           checkAttendanceNotificationCountArray.remove(notificationCount);
                            notificationCount.count ++;
                            checkAttendanceNotificationCountArray.add(notificationCount);
                            found = true;
                            break;
                        }
                    }
                }
            }
            if (!found) {
                NotificationCount n = new NotificationCount();
                n.branchID = (String)intent.getExtras().get("branchID");
                n.classID = (String)intent.getExtras().get("classID");
                n.admissionNumber = (String)intent.getExtras().get("admissionNumber");
                n.count++;
                checkAttendanceNotificationCountArray.add(n);
            }
        }
    }


}
