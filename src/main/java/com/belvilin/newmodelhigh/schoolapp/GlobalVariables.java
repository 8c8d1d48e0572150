package com.belvilin.newmodelhigh.schoolapp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds app-wide state in static fields shared by all activities. Nothing here is persisted, so
 * every value resets when the process ends.
 */
public class GlobalVariables {

    public static JSONObject lastselectedObject;

    /**
     * Two codes hold the same value. Callers may read either one, so both must change together.
     */
    public static String schoolCode1 = "Newmodelhighschool1017";    public static String schoolCode = "Newmodelhighschool1017";
    public static String schoolName = "Example Academy";
    public static String topicNameBase = "";
    /**
     * Endpoint names are appended straight onto this base, for example schoolService +
     * "Get_MessagefromHeadoffice", so the trailing slash has to stay.
     */
    public static String schoolService = "https://school.example/service.svc/";
    public static String navigationBarServices = "https://services.example/Service.svc/";
    public static String navigationBarName = "";

    public static String deviceToken = "";
    static String registrationToken = "";

    static ArrayList<String>branchNamearray = new ArrayList<>();
    static ArrayList<String>branchIDarray = new ArrayList<>();
    static ArrayList<ArrayList<JSONObject>>sortedArrayOfDicClasses = new ArrayList<>();
    static ArrayList<JSONObject> verifiedWards = new ArrayList<>();
    static ArrayList<String>verifiedWardName = new ArrayList<>();
    static JSONArray classJSONArray = new JSONArray();
    static JSONObject selectedWard = new JSONObject();
    /**
     * These selections start at index 0 and empty strings until a screen sets them.
     */
    public static int selectedWardIndex = 0;
    public static int flagForSelectedItem = 0;
    public static String selectedBranchID = "";
    public static String selectedClassID = "";
    public static String selectedAdmissionNumber = "";

    public static String sectionId = "";

    public static ArrayList<String> galleryimagesarray = new ArrayList<>();
    public static ArrayList<String> bannerimagesarray = new ArrayList<>();
    public static ArrayList<String> latitude = new ArrayList<>();
    public static ArrayList<String> longitude = new ArrayList<>();
    static int flag = 0;
    static int verifiedwardlistFlag = 0;

    //AdMobKey
    public static String admobKey = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * The drawable resource used as the small icon for notifications.
     */
    public static int notificationSmallIcon = R.drawable.paragon_logo;
}
