package com.belvilin.newmodelhigh.schoolapp;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import service.SchoolService;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the device as the app expects it, the replacement service started with a test's
 * data, the app's static state reset between tests, and a wait that runs the main looper until
 * Volley's answers have been handled.
 */
public class TestSupport {

    public static final String DEVICE = "123456789012345";

    /** Grants the app's permissions, sets the device id, clears the app's static state. */
    public static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
        SplashScreen.tmDevice = DEVICE;
        GlobalVariables.branchNamearray = new ArrayList<>();
        GlobalVariables.branchIDarray = new ArrayList<>();
        GlobalVariables.sortedArrayOfDicClasses = new ArrayList<>();
        GlobalVariables.verifiedWards = new ArrayList<>();
        GlobalVariables.selectedWardIndex = 0;
        GlobalVariables.selectedBranchID = "";
        GlobalVariables.selectedClassID = "";
        GlobalVariables.selectedAdmissionNumber = "";
        GlobalVariables.flag = 0;
        GlobalVariables.verifiedwardlistFlag = 0;
        VerifiedListActivity.studentList.clear();
        for (ArrayList<NotificationCount> counts : allCounts()) {
            counts.clear();
        }
        return app;
    }

    static ArrayList<ArrayList<NotificationCount>> allCounts() {
        ArrayList<ArrayList<NotificationCount>> all = new ArrayList<>();
        all.add(FirebaseDataReceiver.newsAndEventsNotificationCountArray);
        all.add(FirebaseDataReceiver.dailyHomeWorkNotificationCountArray);
        all.add(FirebaseDataReceiver.directorMessagesNotificationCountArray);
        all.add(FirebaseDataReceiver.emergencyNewsNotificationCountArray);
        all.add(FirebaseDataReceiver.examTimeTableNotificationCountArray);
        all.add(FirebaseDataReceiver.contactUSNotificationCountArray);
        all.add(FirebaseDataReceiver.headOfficeMessagesNotificationCountArray);
        all.add(FirebaseDataReceiver.noticeBoardNotificationCountArray);
        all.add(FirebaseDataReceiver.resultsNotificationCountArray);
        all.add(FirebaseDataReceiver.yearHolidaysNotificationCountArray);
        all.add(FirebaseDataReceiver.galleryNotificationCountArray);
        all.add(FirebaseDataReceiver.aboutSchoolNotificationCountArray);
        all.add(FirebaseDataReceiver.dailyBranchMessagesNotificationCountArray);
        all.add(FirebaseDataReceiver.dailyClassMessagesNotificationCountArray);
        all.add(FirebaseDataReceiver.classTeacherRemarkNotificationCountArray);
        all.add(FirebaseDataReceiver.checkAttendanceNotificationCountArray);
        return all;
    }

    /**
     * Starts the replacement service on a free port with the given tables and points the app at
     * it: the school service and navigation bar service settings, and the proxy setting that brings the fixed tab-service and
     * image URLs here.
     */
    public static SchoolService service(JSONObject data) {
        SchoolService service = SchoolService.start(data, 0);
        GlobalVariables.schoolService = service.base();
        GlobalVariables.navigationBarServices = service.base();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
        return service;
    }

    /** A data object from "table", rows... pairs, where each row is a JSON object text. */
    public static JSONObject data(Object... tablesAndRows) throws JSONException {
        JSONObject data = new JSONObject();
        for (int i = 0; i < tablesAndRows.length; i += 2) {
            JSONArray rows = new JSONArray();
            for (String row : (String[]) tablesAndRows[i + 1]) {
                rows.put(new JSONObject(row));
            }
            data.put((String) tablesAndRows[i], rows);
        }
        return data;
    }

    public static String[] rows(String... rows) {
        return rows;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting layout passes (and so spinner selections) happen, until the condition holds. */
    public static void settle(Callable<Boolean> condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    /** The intent the dashboard buttons give a screen: the chosen ward's branch, class and admission number. */
    public static Intent ward(Class<?> screen, String branchID, String classID, String admissionNumber) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("branchID", branchID)
                .putExtra("classID", classID).putExtra("admissionNumber", admissionNumber);
    }

    /** The texts of a list's (or grid's) rows, as its adapter holds them. */
    public static List<String> items(AdapterView<?> list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }
}
