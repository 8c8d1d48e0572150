/*
 * Main dashboard of a school app. After a connectivity check, onCreate sends chained Volley
 * requests. Banner URLs feed a timer-driven slideshow. Branch and class lists are grouped per
 * branch. The verified-ward list fills a selection spinner, re-registers the push token and syncs
 * Firebase topics. Extra drawer tabs are added from a separate service. Results go into static
 * GlobalVariables fields that the feature screens read. Choosing a ward copies its branch, class
 * and admission number into those globals and redraws each button's unread badge from
 * FirebaseDataReceiver's static count lists. onPostResume restarts the screen when a ward
 * registration set GlobalVariables.flag.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belvilin.newmodelhigh.schoolapp.Gallery.GalleryActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    private static final int REQUEST_READ_PHONE_STATE = 0;
    /**
     * Drawer tabs built from the tab service; each entry pairs a menu title with its URL.
     * onNavigationItemSelected looks up a tapped item here by its title, so only titles added to
     * the menu together with an entry here open anything.
     */
    ArrayList<Tabs> tabNamesArray = new ArrayList<>();
    ImageButton dailyHomeWorkBtn;
    ImageButton newAndEventsBtn;
    ImageButton noticeBoardBtn;
    ImageButton examTimeTableBtn;
    ImageButton directorMessagesBtn;
    ImageButton yearHolidaysBtn;
    ImageButton emergencyNewsBtn;
    ImageButton dailyMessagesBtn;
    ImageButton galleryBtn;
    ImageButton resultsBtn;
    ImageButton contactUsBtn;
    ImageButton feedBackBtn;
    ImageButton checkAttendanceBtn;
    ImageButton classTeacherRemarkBtn;
    ImageButton headOfficeMessagesBtn;
    ImageButton locationBtn;
    ImageButton aboutSchoolBtn;

    static int[] IMAGE_IDS = {R.drawable.bannerlogo,};
    ImageView slidingimage;
    /**
     * Copies of the last ward chosen in the spinner, written next to the GlobalVariables
     * selection; being public static they can be read from other classes without a MainActivity
     * instance.
     */
    public static String selectedDuplicateBranchID = "";
    public static String selectedDuplicateClassID = "";
    public static String selectedDuplicateAdmissionNumber = "";
    public int currentimageindex = 0;
    Spinner studentSelectionspinner;
    Button checkAttendanceBtnTag;
    /**
     * Slideshow counter; AnimateandSlideShow uses i modulo the banner count as the index and adds
     * one per tick. Being static, it survives a new MainActivity instance, so a restarted screen
     * continues the rotation instead of starting at the first banner. The loop variables named i
     * inside onCreate's callbacks shadow it and do not change it.
     */
    static int i = 0;

    /**
     * Badge views over the feature buttons, bound again by each onCreate and updated by the ward
     * spinner listener; as static fields they refer to the views of the most recently created
     * instance.
     */
    static TextView dailyHomeworknotificationtext;
    static TextView newsNevntsnotificationtext;
    static TextView aboutusnotificationtext;
    static TextView directormessagenotificationtext;
    static TextView noticeBoardnotificationtext;
    static TextView yearHolidaysnotificationtext;
    static TextView emergencyNewsnotificationtext;
    static TextView examSchedulenotificationtext;
    static TextView dailyMessagesnotificationtext;
    static TextView gallerynotificationtext;
    static TextView resultsnotificationtext;
    static TextView checkattendancenotificationtext;
    static TextView teachersRemarknotificationtext;
    static TextView headOfficenotificationtext;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Loading dialog that covers the branch and class requests; it is cancelled one second after
     * the class data is grouped, or at once when either request fails.
     */
    private ProgressDialog pDialog;
    /**
     * Slideshow timer created by banner(); onDestroy cancels it so the timer thread stops posting
     * frames to a destroyed screen. It stays null when banner() never runs, for example when the
     * banner request fails.
     */
    private Timer timer;



    /**
     * Builds the dashboard. With no active network, it shows only a Retry dialog. Otherwise it
     * queues the banner, branch-then-class and verified-list requests and wires every feature
     * button. The toolbar, drawer and extra-tab request are set up in both cases. Each network
     * answer arrives later on the main thread and fills GlobalVariables or views, so no code in
     * this method may assume those lists are loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The analytics instance is kept only as a local; it records one select-content event,
        // tagged with this screen's item id, each time the activity is created.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "MainActvity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // FirebaseInstanceId may return null while no token has been issued yet; the verified-list
        // step checks for null before re-posting, and the token is fetched again there.
        GlobalVariables.registrationToken = FirebaseInstanceId.getInstance().getToken();



        // Each id must exist in activity_main; otherwise findViewById returns null and the
        // setVisibility calls below throw a NullPointerException during creation.
        aboutusnotificationtext = (TextView)findViewById(R.id.aboutUsNotificationText);
        dailyHomeworknotificationtext = (TextView)findViewById(R.id.dailyHomeWorkNotificationText);
        newsNevntsnotificationtext = (TextView)findViewById(R.id.newsNeventsNotificationText);
        noticeBoardnotificationtext = (TextView)findViewById(R.id.noticeBoardNotificationText);
        examSchedulenotificationtext = (TextView)findViewById(R.id.examScheduleNotificationText);
        directormessagenotificationtext = (TextView)findViewById(R.id.directorMessagesNotificationText);
        yearHolidaysnotificationtext = (TextView)findViewById(R.id.yearHolidaysNotificationText);
        emergencyNewsnotificationtext = (TextView)findViewById(R.id.emergencyNewsNotificationText);
        dailyMessagesnotificationtext = (TextView)findViewById(R.id.dailyMessagesNotificationText);
        gallerynotificationtext = (TextView)findViewById(R.id.galleryNotificationText);
        resultsnotificationtext = (TextView)findViewById(R.id.resultsNotificationText);
        checkattendancenotificationtext = (TextView)findViewById(R.id.checkAttendanceNotificationText);
        teachersRemarknotificationtext = (TextView)findViewById(R.id.classTeaceherRemarsNotificationText);
        headOfficenotificationtext = (TextView)findViewById(R.id.headOfficeotificationText);


        // All badges start hidden; only the ward spinner listener makes one visible, and only when
        // its count for the selected ward is non-zero.
        dailyHomeworknotificationtext.setVisibility(View.INVISIBLE);
        newsNevntsnotificationtext.setVisibility(View.INVISIBLE);
        aboutusnotificationtext.setVisibility(View.INVISIBLE);
        directormessagenotificationtext.setVisibility(View.INVISIBLE);
        noticeBoardnotificationtext.setVisibility(View.INVISIBLE);
        yearHolidaysnotificationtext.setVisibility(View.INVISIBLE);
        emergencyNewsnotificationtext.setVisibility(View.INVISIBLE);
        examSchedulenotificationtext.setVisibility(View.INVISIBLE);
        dailyMessagesnotificationtext.setVisibility(View.INVISIBLE);
        gallerynotificationtext.setVisibility(View.INVISIBLE);
        resultsnotificationtext.setVisibility(View.INVISIBLE);
        checkattendancenotificationtext.setVisibility(View.INVISIBLE);
        teachersRemarknotificationtext.setVisibility(View.INVISIBLE);
        headOfficenotificationtext.setVisibility(View.INVISIBLE);

        // Initial device id taken from the splash screen; the online branch below overwrites it
        // with the value read from TelephonyManager.
        GlobalVariables.deviceToken = SplashScreen.tmDevice;

        //Check Internet Connection
        ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no default network at all. In that case none of the
        // school-service requests are sent and no feature button gets a click listener. The drawer
        // and the tab-name request further down still run.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork==null){
            // Retry starts a fresh MainActivity, which repeats the connectivity check. This
            // instance is not finished, so it remains under the new one in the back stack. Because
            // the dialog is cancelable, dismissing it leaves the inert dashboard on screen.
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setCancelable(true);
            builder2.setTitle("No Internet");
            builder2.setMessage("Please Connect To Internet");
            builder2.setPositiveButton("Retry",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent wrefresh = new Intent(MainActivity.this, MainActivity.class);
                            startActivity(wrefresh);
                        }
                    });
            builder2.create().show();
        }else{
            //method to get banners
            GlobalVariables.deviceToken = SplashScreen.tmDevice;

            // getDeviceId needs the phone-state permission at run time and throws a
            // SecurityException without it. The "" + concatenation turns a null result into the
            // text "null", so deviceToken is never null after this line.
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice = "" + tm.getDeviceId();
            GlobalVariables.deviceToken = ""+tmDevice;

            ArrayList<JSONObject> unVerifiedWards = new ArrayList<JSONObject>();

            // Fetches the banner image URLs; the slideshow starts only from the success callback.
            String urlBanner = GlobalVariables.schoolService + "Get_Banners";
            JsonObjectRequest resultsrequest = new JsonObjectRequest(Request.Method.GET, urlBanner, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The list is replaced before parsing. A JSONException part-way
                            // through leaves the already-parsed URLs in place but skips banner(),
                            // so no slideshow starts.
                            GlobalVariables.bannerimagesarray = new ArrayList<>();
                            try {
                                // Getting JSON Array node
                                JSONArray spinnerarray = response.getJSONArray("Get_BannersResult");
                                for (int i = 0; i < spinnerarray.length(); i++) {
                                    JSONObject ob = spinnerarray.getJSONObject(i);
                                    GlobalVariables.bannerimagesarray.add(ob.getString("BannerImage"));

                                }

                                // banner() starts the slideshow in both cases. When the list is
                                // empty, AnimateandSlideShow shows the bundled banner logo instead
                                // of loading URLs.
                                if (GlobalVariables.bannerimagesarray.size()>0){
                                    banner();
                                }else{
                                    banner();
                                }



                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error only the stack trace is printed. The slideshow
                    // never starts, so the banner view keeps whatever the layout gives it.
                    error.printStackTrace();

                }
            }) {

            };
            // AppController supplies the shared Volley queue that every request in this class
            // uses. Requests run in the background and their callbacks come back on the main
            // thread, which allows them to touch views directly.
            AppController.getInstance().addToRequestQueue(resultsrequest);

            // Load an ad into the AdMob banner view.
            MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);



            // About School has no gate: it opens even when nothing is selected. In that case it
            // passes whatever the three GlobalVariables selection fields currently hold.
            aboutSchoolBtn = (ImageButton) findViewById(R.id.aboutSchoolBtn);
            aboutSchoolBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, AboutSchoolActivity.class);
                    i.putExtra("branchID",GlobalVariables.selectedBranchID);
                    i.putExtra("classID",GlobalVariables.selectedClassID);
                    i.putExtra("admissionNumber",GlobalVariables.selectedAdmissionNumber);
                    startActivity(i);
                }
            });

            dailyHomeWorkBtn = (ImageButton) findViewById(R.id.dailyHomeWorkBtn);


            dailyHomeWorkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This gate compares references with the interned "" literal. While
                    // selectedAdmissionNumber still holds that literal, the user is sent to
                    // AddYourWardActivity. Any other string, including one set by the spinner
                    // listener, opens the homework screen with the current branch, class and
                    // admission number as extras.
                    if (GlobalVariables.selectedAdmissionNumber == "") {

                        Intent i = new Intent(MainActivity.this, AddYourWardActivity.class);
                        startActivity(i);
                        // The toast uses the application context, so it stays on screen over the
                        // ward screen that was just started.
                        Toast.makeText(getApplicationContext(), "Add Your Ward First", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, DailyHomeWorkActivity.class);
                        i.putExtra("branchID", GlobalVariables.selectedBranchID);
                        i.putExtra("classID", GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);

                    }
                }});

            // Same ward gate as homework. The three extras are the keys every feature screen
            // opened from this dashboard receives: branchID, classID and admissionNumber.
            newAndEventsBtn = (ImageButton)findViewById(R.id.newsNeventsBtn);
            newAndEventsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVariables.selectedAdmissionNumber == "") {

                        Intent i = new Intent(MainActivity.this, AddYourWardActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Add Your Ward First", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, NewsAndEventsActivity.class);
                        i.putExtra("branchID",GlobalVariables.selectedBranchID);
                        i.putExtra("classID",GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);
                    }
                }
            });

            // Notice board: ward gate, then the selection extras.
            noticeBoardBtn = (ImageButton)findViewById(R.id.noticeBtn);
            noticeBoardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVariables.selectedAdmissionNumber == "") {

                        Intent i = new Intent(MainActivity.this, AddYourWardActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Add Your Ward First", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, NoticeBoardActivity.class);
                        i.putExtra("branchID",GlobalVariables.selectedBranchID);
                        i.putExtra("classID",GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);
                    }
                }
            });

            // Exam timetable: ward gate, then the selection extras.
            examTimeTableBtn = (ImageButton)findViewById(R.id.examTimetableBtn);
            examTimeTableBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVariables.selectedAdmissionNumber == "") {

                        Intent i = new Intent(MainActivity.this, AddYourWardActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Add Your Ward First", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, ExamTimeTableActivity.class);
                        i.putExtra("branchID",GlobalVariables.selectedBranchID);
                        i.putExtra("classID",GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);
                    }
                }
            });

            // Director messages: ward gate, then the selection extras.
            directorMessagesBtn = (ImageButton)findViewById(R.id.directorMessagebtn);
            directorMessagesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVariables.selectedAdmissionNumber == "") {

                        Intent i = new Intent(MainActivity.this, AddYourWardActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Add Your Ward First", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, DirectorMessagesActivity.class);
                        i.putExtra("branchID", GlobalVariables.selectedBranchID);
                        i.putExtra("classID", GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);
                    }
                }
            });

            // Year holidays needs only a branch. The gate tests selectedBranchID instead of the
            // admission number and redirects to SelectBranch_ClassActivity, so a user who picked a
            // branch without adding a ward can still open it.
            yearHolidaysBtn = (ImageButton)findViewById(R.id.yearHolidaysBtn);
            yearHolidaysBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVariables.selectedBranchID == "") {

                        Intent i = new Intent(MainActivity.this, SelectBranch_ClassActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Select Branch", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, YearHolidaysActicity.class);
                        i.putExtra("branchID", GlobalVariables.selectedBranchID);
                        i.putExtra("classID", GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);
                    }
                }
            });

            // Emergency news: ward gate, then the selection extras.
            emergencyNewsBtn = (ImageButton)findViewById(R.id.emergencyBtn);
            emergencyNewsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVariables.selectedAdmissionNumber == "") {

                        Intent i = new Intent(MainActivity.this, AddYourWardActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Add Your Ward First", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, EmergencyNewsActivity.class);
                        i.putExtra("branchID",GlobalVariables.selectedBranchID);
                        i.putExtra("classID",GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);
                    }
                }
            });

            // Daily messages: ward gate. It starts DailyMessagesActivity, whereas a notification
            // deep link in onLoad goes to the separate branch or class message screens.
            dailyMessagesBtn = (ImageButton)findViewById(R.id.dailyMessagesbtn);
            dailyMessagesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVariables.selectedAdmissionNumber == "") {

                        Intent i = new Intent(MainActivity.this, AddYourWardActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Add Your Ward First", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, DailyMessagesActivity.class);
                        i.putExtra("branchID",GlobalVariables.selectedBranchID);
                        i.putExtra("classID",GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);
                    }
                }
            });

            // Gallery lives in its own package but takes the same three extras after the ward
            // gate.
            galleryBtn = (ImageButton)findViewById(R.id.galleryBtn);
            galleryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVariables.selectedAdmissionNumber == "") {

                        Intent i = new Intent(MainActivity.this, AddYourWardActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Add Your Ward First", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, GalleryActivity.class);
                        i.putExtra("branchID",GlobalVariables.selectedBranchID);
                        i.putExtra("classID",GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);
                    }
                }
            });

            // Results: ward gate, then the selection extras.
            resultsBtn = (ImageButton)findViewById(R.id.resultBtn);
            resultsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVariables.selectedAdmissionNumber == "") {

                        Intent i = new Intent(MainActivity.this, AddYourWardActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Add Your Ward First", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, ResultsActivity.class);
                        i.putExtra("branchID",GlobalVariables.selectedBranchID);
                        i.putExtra("classID",GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);
                    }
                }
            });

            // Contact us is gated on the branch like holidays and location, but its toast reuses
            // the ward wording.
            contactUsBtn = (ImageButton)findViewById(R.id.contactUsbtn);
            contactUsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVariables.selectedBranchID == "") {

                        Intent i = new Intent(MainActivity.this, SelectBranch_ClassActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Add Your Ward First", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, ContactUsActivity.class);
                        i.putExtra("branchID", GlobalVariables.selectedBranchID);
                        i.putExtra("classID", GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);
                    }
                }
            });

            // Feedback: ward gate, then the selection extras.
            feedBackBtn = (ImageButton)findViewById(R.id.feedBackbtn);
            feedBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVariables.selectedAdmissionNumber == "") {

                        Intent i = new Intent(MainActivity.this, AddYourWardActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Add Your Ward First", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, FeedBackActivity.class);
                        i.putExtra("branchID", GlobalVariables.selectedBranchID);
                        i.putExtra("classID", GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);
                    }
                }
            });

            // Attendance: ward gate. Its badge is counted per branch, class and admission number,
            // the narrowest key used in the spinner listener.
            checkAttendanceBtn = (ImageButton)findViewById(R.id.checkAttendancebtn);
            checkAttendanceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVariables.selectedAdmissionNumber == "") {

                        Intent i = new Intent(MainActivity.this, AddYourWardActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Add Your Ward First", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, CheckAttendanceActivity.class);
                        i.putExtra("branchID", GlobalVariables.selectedBranchID);
                        i.putExtra("classID", GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);
                    }
                }
            });

            // Head office messages: ward gate, then the selection extras.
            headOfficeMessagesBtn = (ImageButton)findViewById(R.id.headOfficeMessages);
            headOfficeMessagesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVariables.selectedAdmissionNumber == "") {

                        Intent i = new Intent(MainActivity.this, AddYourWardActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Add Your Ward First", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, HeadOfficeMessagesActivity.class);
                        i.putExtra("branchID", GlobalVariables.selectedBranchID);
                        i.putExtra("classID", GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);
                    }
                }
            });

            // The map screen needs only a branch, so it shares the branch gate and the
            // SelectBranch_ClassActivity redirect.
            locationBtn = (ImageButton)findViewById(R.id.locationBtn);
            locationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVariables.selectedBranchID == "") {

                        Intent i = new Intent(MainActivity.this, SelectBranch_ClassActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Select Branch", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, MapsActivity.class);
                        i.putExtra("branchID", GlobalVariables.selectedBranchID);
                        i.putExtra("classID", GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);
                    }
                }
            });

            // Class teacher remarks: ward gate. Its badge, like attendance, is counted per
            // individual ward.
            classTeacherRemarkBtn = (ImageButton)findViewById(R.id.classTeacherremarksbtn);
            classTeacherRemarkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVariables.selectedAdmissionNumber == "") {

                        Intent i = new Intent(MainActivity.this, AddYourWardActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "Add Your Ward First", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent i = new Intent(MainActivity.this, ClassTeacherRemarkActivity.class);
                        i.putExtra("branchID", GlobalVariables.selectedBranchID);
                        i.putExtra("classID", GlobalVariables.selectedClassID);
                        i.putExtra("admissionNumber", GlobalVariables.selectedAdmissionNumber);
                        startActivity(i);
                    }
                }
            });

            //get branchID's, classID's and Names

            String urlbranch = GlobalVariables.schoolService + "Get_Branches";


            //======= ProgressDialog =========

            pDialog = new ProgressDialog(MainActivity.this);
            // The dialog is shown before the branch request is queued, so it is already up if the
            // answer comes back fast. Disabling outside-touch cancel after show() still applies to
            // the visible dialog.
            pDialog.setMessage("Loading...");
            pDialog.show();
            pDialog.setCanceledOnTouchOutside(false);


            // Define the code block to be executed
            final Runnable progressRunnable = new Runnable() {
                @Override
                public void run() {
                    pDialog.cancel();

                }
            };

            // Branches are fetched first, and the class request is queued only inside this success
            // callback. Grouping classes per branch needs branchIDarray to be complete. Sending
            // both requests side by side could group against an empty or stale branch list.
            JsonObjectRequest branchrequest = new JsonObjectRequest(Request.Method.GET, urlbranch, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                Log.v("addyourbranch", response.toString());
                                // Both lists are rebuilt together and stay index-aligned: position
                                // k of branchNamearray and of branchIDarray describe the same
                                // branch, in server order.
                                GlobalVariables.branchNamearray = new ArrayList<>();
                                GlobalVariables.branchIDarray = new ArrayList<>();
                                // Getting JSON Array node
                                JSONArray spinnerarray = response.getJSONArray("Get_BranchesResult");


                                for (int i = 0; i < spinnerarray.length(); i++) {
                                    JSONObject ob = spinnerarray.getJSONObject(i);

                                    GlobalVariables.branchNamearray.add(ob.getString("BranchName"));
                                    GlobalVariables.branchIDarray.add(ob.getString("BranchId"));
                                }

                                //get class and ID Name
                                String urlClass = GlobalVariables.schoolService + "Get_Classes";
                                // Classes are requested only after the branch lists above are
                                // filled; the raw class array is also kept whole in
                                // classJSONArray.
                                JsonObjectRequest classRequest = new JsonObjectRequest(Request.Method.GET, urlClass, null,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                try {

                                                    Log.v("addyourClass", response.toString());
                                                    GlobalVariables.classJSONArray = new JSONArray();

                                                    JSONArray spinnerarray = response.getJSONArray("Get_ClassesResult");

                                                    GlobalVariables.classJSONArray = spinnerarray;


                                                    // adding classes to branch id in a dictionary


                                                    int j = 0;
                                                    // Builds one class list per branch, in branchIDarray
                                                    // order, so sortedArrayOfDicClasses.get(k) holds the
                                                    // classes of branchIDarray.get(k). Class records use
                                                    // the key BranchID while branch records use
                                                    // BranchId. Example: branches "1","2" and classes
                                                    // A(BranchID 2), B(BranchID 1), C(BranchID 2) give
                                                    // [[B],[A,C]]. A class whose BranchID matches no
                                                    // branch is dropped. A branch with no classes gets
                                                    // an empty list, so the alignment still holds.
                                                    GlobalVariables.sortedArrayOfDicClasses = new ArrayList<>();
                                                    for (String s : GlobalVariables.branchIDarray) {
                                                        ArrayList<JSONObject> classesObject = new ArrayList<JSONObject>();
                                                        for (int i = 0; i < spinnerarray.length(); i++) {
                                                            JSONObject ob = spinnerarray.getJSONObject(i);
                                                            Log.v("1", ob.getString("ClassName"));
                                                            if (s.equals(ob.getString("BranchID"))) {

                                                                Log.v("1", ob.getString("ClassName"));
                                                                classesObject.add(ob);

                                                            }
                                                        }
                                                        GlobalVariables.sortedArrayOfDicClasses.add(classesObject);
                                                        j++;
                                                    }



                                                    // Notification deep links are handled only now,
                                                    // after branch and class data exist, so a screen
                                                    // opened from a notification finds the global lists
                                                    // filled.
                                                    onLoad();


                                                    // The Handler is created on the main thread inside a
                                                    // Volley callback, so the cancel runs on the UI
                                                    // thread about one second after grouping finishes.
                                                    Handler pdCanceller = new Handler();
                                                    pdCanceller.postDelayed(progressRunnable, 1000);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        error.printStackTrace();
                                        // A failed class request closes the dialog at once; the
                                        // branch lists already parsed stay in GlobalVariables.
                                        pDialog.cancel();

                                    }
                                }) {

                                };
                                AppController.getInstance().addToRequestQueue(classRequest);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    pDialog.cancel();

                }
            }) {

            };
            AppController.getInstance().addToRequestQueue(branchrequest);

            TelephonyManager tm1 = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            // Asks which wards are verified for this device. The URL is built from the first
            // TelephonyManager lookup, while deviceToken is refreshed from a second one; both read
            // the same system value.
            String urlVerifiedList = GlobalVariables.schoolService + "Get_Verified_List/" + tm.getDeviceId();
            GlobalVariables.deviceToken = tm1.getDeviceId();
            // The Firebase token is read again here because the verified-list callback compares it
            // with the token stored on the server for each ward.
            GlobalVariables.registrationToken = FirebaseInstanceId.getInstance().getToken();
            JsonObjectRequest verifiedListRequest = new JsonObjectRequest(Request.Method.GET, urlVerifiedList, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                Log.v("addyourbranch", response.toString());
                                // The ward names become the spinner items, so index k here lines
                                // up with verifiedWards index k and with the spinner position. The
                                // spinner listener captures this list to map a position back to a
                                // name.
                                ArrayList<String> fullWardNameArray = new ArrayList<String>();
                                ArrayList<String> topicNames = new ArrayList<String>();

                                // Getting JSON Array node
                                JSONArray spinnerarray = response.getJSONArray("Get_Verified_ListResult");
                                // The global ward list is rebuilt from scratch, so wards removed
                                // on the server disappear from the spinner lookup.
                                GlobalVariables.verifiedWards = new ArrayList<>();
                                for (int i = 0; i < spinnerarray.length(); i++) {
                                    JSONObject ob = spinnerarray.getJSONObject(i);
                                    fullWardNameArray.add(ob.getString("FullName"));
                                    GlobalVariables.verifiedWards.add(ob);
                                    // The server stores the token with each ':' replaced by '@',
                                    // so the comparison applies the same replacement. Example:
                                    // local token "ab:cd" becomes "ab@cd"; a record holding
                                    // "ab@cd" sends nothing, any other value re-posts the ward.
                                    // With a null token no re-post happens, but topics are still
                                    // synced below.
                                    if(GlobalVariables.registrationToken != null && !GlobalVariables.registrationToken.replace(':','@').equals(ob.getString("RegistrationToken"))){
                                        //post registration token
                                        String urlclass = GlobalVariables.schoolService + "Post_Verifyward_Data/" + ob.getString("BranchId") + "/" + ob.getString("ClassID") + "/" + ob.getString("AdmissionNo") + "/" + ob.getString("MobileNo") + "/" + GlobalVariables.deviceToken + "/" + GlobalVariables.registrationToken.replace(':','@');
                                        JsonObjectRequest classrequest = new JsonObjectRequest(Request.Method.GET, urlclass, null,
                                                new Response.Listener<JSONObject>() {
                                                    @Override
                                                    public void onResponse(JSONObject response) {

                                                        Log.v("Addyourclass", response.toString());
                                                        // The body is compared as raw JSON text with the
                                                        // exact Not Verified answer. Any other text,
                                                        // including an error message, sets flag to 1 and
                                                        // verifiedwardlistFlag to 0. onPostResume restarts
                                                        // the dashboard when flag is 1.
                                                        if (!response.toString().equals("{\"Post_Verifyward_DataResult\":\"Not Verified\"}")) {
                                                            GlobalVariables.flag = 1;
                                                            GlobalVariables.verifiedwardlistFlag = 0;
                                                        }


                                                    }
                                                }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                error.printStackTrace();

                                            }
                                        }) {

                                        };
                                        AppController.getInstance().addToRequestQueue(classrequest);
                                    }
                                    //add topic names to array
                                    topicNames.add(GlobalVariables.schoolCode);
                                    topicNames.add(GlobalVariables.schoolCode + "BranchID" + ob.getString("BranchId"));
                                    topicNames.add(GlobalVariables.schoolCode + "BranchIDClassID" + ob.getString("BranchId") + ob.getString("ClassID"));
                                    topicNames.add(GlobalVariables.schoolCode + "BranchIDClassIDSectionID" + ob.getString("BranchId") + ob.getString("ClassID") + ob.getString("SectionID"));
                                    //post to server
                                    postTopicName(GlobalVariables.schoolCode);
                                    postTopicName(GlobalVariables.schoolCode + "BranchID" + ob.getString("BranchId"));
                                    postTopicName(GlobalVariables.schoolCode + "BranchIDClassID" + ob.getString("BranchId") + ob.getString("ClassID"));
                                    postTopicName(GlobalVariables.schoolCode + "BranchIDClassIDSectionID" + ob.getString("BranchId") + ob.getString("ClassID") + ob.getString("SectionID"));
                                    //   subscribe to firebase topics
                                        FirebaseMessaging.getInstance().subscribeToTopic(GlobalVariables.schoolCode);
                                        FirebaseMessaging.getInstance().subscribeToTopic(GlobalVariables.schoolCode + "BranchID" + ob.getString("BranchId"));
                                        FirebaseMessaging.getInstance().subscribeToTopic(GlobalVariables.schoolCode + "BranchIDClassID" + ob.getString("BranchId") + ob.getString("ClassID"));
                                        FirebaseMessaging.getInstance().subscribeToTopic(GlobalVariables.schoolCode + "BranchIDClassIDSectionID" + ob.getString("BranchId") + ob.getString("ClassID") + ob.getString("SectionID"));

                                }

                                // Runs once with the topics of every verified ward. It is not
                                // called when parsing the list fails, and then no stale topics are
                                // removed.
                                subscribeToTopicNames(topicNames);

                                // With no verified wards the adapter is empty. No item can be
                                // selected, so the badges keep the hidden state set at the top of
                                // onCreate and the selection globals keep their previous values.
                                ArrayAdapter spinnerAdapter = new ArrayAdapter(MainActivity.this, android.R.layout.simple_dropdown_item_1line,fullWardNameArray);
                                studentSelectionspinner = (Spinner) findViewById(R.id.studentselectionSpinner);
                                studentSelectionspinner.setAdapter(spinnerAdapter);


                                studentSelectionspinner.setPrompt("Select Student");

                                // Reset so that the first selection callback, which the spinner
                                // fires for position 0 once the adapter is set, is treated as a
                                // restore and not as a user choice.
                                GlobalVariables.flagForSelectedItem = 0;

                                studentSelectionspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // The first callback maps position 0 to the remembered
                                        // selectedWardIndex; later callbacks store the new
                                        // position. Example: ward index 2 was chosen before and
                                        // the activity is recreated. The first callback arrives
                                        // with 0, position becomes 2 and setSelection(2) moves the
                                        // spinner there. The callback that follows has the flag
                                        // set and stores 2.
                                        if(GlobalVariables.flagForSelectedItem==0) {
                                            GlobalVariables.flagForSelectedItem = 1;
                                            if(position==0){
                                                position =  GlobalVariables.selectedWardIndex;
                                            }
                                            else{
                                                GlobalVariables.selectedWardIndex = position;
                                            }
                                        }else{
                                            GlobalVariables.selectedWardIndex = position;
                                        }

                                        // Moves the visible selection to the possibly restored
                                        // position, so the text shown matches the ward whose IDs
                                        // are copied below.
                                        parent.setSelection(position);
                                        // The ward is found by its full name, not by index. If two
                                        // verified wards share a name, each match overwrites the
                                        // selection and badges, and the last one in the list wins.
                                        for (JSONObject ward: GlobalVariables.verifiedWards) {
                                            try {
                                                if(ward.getString("FullName").equals(fullWardNameArray.get(position))){

                                                    selectedDuplicateBranchID = ward.getString("BranchId");
                                                    selectedDuplicateClassID = ward.getString("ClassID");
                                                    selectedDuplicateAdmissionNumber = ward.getString("AdmissionNo");

                                                    // These globals are what every feature button passes
                                                    // as extras. From here on the ward gates open,
                                                    // because the admission number is no longer the ""
                                                    // literal.
                                                    GlobalVariables.selectedBranchID = ward.getString("BranchId");
                                                    GlobalVariables.selectedClassID = ward.getString("ClassID");
                                                    GlobalVariables.selectedAdmissionNumber = ward.getString("AdmissionNo");
                                                    GlobalVariables.sectionId = ward.getString("SectionID");
                                                    //set notification count for current selected student
                                                    int dailyHomeWorkNotificationCount = 0;
                                                    for (NotificationCount n :FirebaseDataReceiver.dailyHomeWorkNotificationCountArray) {
                                                        if(GlobalVariables.selectedBranchID.equals(n.branchID) && GlobalVariables.selectedClassID.equals(n.classID))
                                                        {
                                                            dailyHomeWorkNotificationCount = n.count;
                                                        }
                                                    }

                                                    String dailyHomeWorkNotificationCountString = "" + dailyHomeWorkNotificationCount;
                                                    if (dailyHomeWorkNotificationCount == 0) {
                                                        dailyHomeworknotificationtext.setVisibility(View.INVISIBLE);
                                                    }
                                                    else{
                                                        dailyHomeworknotificationtext.setVisibility(View.VISIBLE);
                                                    }
                                                    dailyHomeworknotificationtext.setText(dailyHomeWorkNotificationCountString);

                                                    // News and events, like notice board, exam
                                                    // timetable, holidays, emergency news, gallery and
                                                    // results below, are counted per branch only, so
                                                    // every ward of the same branch shows the same
                                                    // number.
                                                    int newsAndEventsNotificationCount = 0;
                                                    for (NotificationCount n :FirebaseDataReceiver.newsAndEventsNotificationCountArray) {
                                                        if(GlobalVariables.selectedBranchID.equals(n.branchID))
                                                        {
                                                            newsAndEventsNotificationCount = n.count;
                                                        }
                                                    }

                                                    String newsAndEventsNotificationCountString = "" + newsAndEventsNotificationCount;
                                                    if(newsAndEventsNotificationCount==0) {
                                                        newsNevntsnotificationtext.setVisibility(View.INVISIBLE);
                                                    }else{
                                                        newsNevntsnotificationtext.setVisibility(View.VISIBLE);
                                                    }
                                                    newsNevntsnotificationtext.setText(newsAndEventsNotificationCountString);
                                                    int noticeBoardNotificationCount = 0;
                                                    for (NotificationCount n :FirebaseDataReceiver.noticeBoardNotificationCountArray) {
                                                        if(GlobalVariables.selectedBranchID.equals(n.branchID))
                                                        {
                                                            noticeBoardNotificationCount = n.count;
                                                        }
                                                    }
                                                    String noticeBoardNotificationCountString = "" + noticeBoardNotificationCount;
                                                    if (noticeBoardNotificationCount==0){
                                                        noticeBoardnotificationtext.setVisibility(View.INVISIBLE);
                                                    }else{
                                                        noticeBoardnotificationtext.setVisibility(View.VISIBLE);
                                                    }
                                                    noticeBoardnotificationtext.setText(noticeBoardNotificationCountString);
                                                    int examTimeTableNotificationCount = 0;
                                                    for (NotificationCount n :FirebaseDataReceiver.examTimeTableNotificationCountArray) {
                                                        if(GlobalVariables.selectedBranchID.equals(n.branchID))
                                                        {
                                                            examTimeTableNotificationCount = n.count;
                                                        }
                                                    }
                                                    String examTimeTableNotificationCountString = "" + examTimeTableNotificationCount;
                                                    if(examTimeTableNotificationCount==0) {
                                                        examSchedulenotificationtext.setVisibility(View.INVISIBLE);
                                                    }else{
                                                        examSchedulenotificationtext.setVisibility(View.VISIBLE);
                                                    }
                                                    examSchedulenotificationtext.setText(examTimeTableNotificationCountString);
                                                    // This loop has no key test: every entry overwrites
                                                    // the total, so the badge shows the count of the
                                                    // last entry in the list whatever ward is selected.
                                                    // Head office and about-school badges below work the
                                                    // same way.
                                                    int directorMessagesNotificationCount = 0;
                                                    for (NotificationCount n :FirebaseDataReceiver.directorMessagesNotificationCountArray) {

                                                        directorMessagesNotificationCount = n.count;

                                                    }
                                                    String directorMessagesNotificationCountString = "" + directorMessagesNotificationCount;
                                                    if(directorMessagesNotificationCount==0) {
                                                        directormessagenotificationtext.setVisibility(View.INVISIBLE);
                                                    }else{
                                                        directormessagenotificationtext.setVisibility(View.VISIBLE);
                                                    }
                                                    directormessagenotificationtext.setText(directorMessagesNotificationCountString);
                                                    int yearHolidaysNotificationCount = 0;
                                                    for (NotificationCount n :FirebaseDataReceiver.yearHolidaysNotificationCountArray) {
                                                        if(GlobalVariables.selectedBranchID.equals(n.branchID))
                                                        {
                                                            yearHolidaysNotificationCount = n.count;
                                                        }
                                                    }
                                                    String yearHolidaysNotificationCountString = "" + yearHolidaysNotificationCount;
                                                    if(yearHolidaysNotificationCount==0) {
                                                        yearHolidaysnotificationtext.setVisibility(View.INVISIBLE);
                                                    }else{
                                                        yearHolidaysnotificationtext.setVisibility(View.VISIBLE);
                                                    }
                                                    yearHolidaysnotificationtext.setText(yearHolidaysNotificationCountString);
                                                    int emergencyNewsNotificationCount = 0;
                                                    for (NotificationCount n :FirebaseDataReceiver.emergencyNewsNotificationCountArray) {
                                                        if(GlobalVariables.selectedBranchID.equals(n.branchID))
                                                        {
                                                            emergencyNewsNotificationCount = n.count;
                                                        }
                                                    }
                                                    String emergencyNewsNotificationCountString = "" + emergencyNewsNotificationCount;
                                                    if(emergencyNewsNotificationCount==0) {
                                                        emergencyNewsnotificationtext.setVisibility(View.INVISIBLE);
                                                    }else{
                                                        emergencyNewsnotificationtext.setVisibility(View.VISIBLE);
                                                    }
                                                    emergencyNewsnotificationtext.setText(emergencyNewsNotificationCountString);
                                                    // Daily messages merge two lists into one badge of
                                                    // the form branch/class. Example: branch count 3 and
                                                    // class count 1 give "3/1". Visibility depends only
                                                    // on the branch count, so 0 branch and 2 class
                                                    // messages leave the badge hidden.
                                                    int dailyBranchMessagesNotificationCount = 0;
                                                    for (NotificationCount n :FirebaseDataReceiver.dailyBranchMessagesNotificationCountArray) {
                                                        if(GlobalVariables.selectedBranchID.equals(n.branchID))
                                                        {
                                                            dailyBranchMessagesNotificationCount = n.count;
                                                        }
                                                    }
                                                    int dailyClassMessagesNotificationCount = 0;
                                                    for (NotificationCount n :FirebaseDataReceiver.dailyClassMessagesNotificationCountArray) {


                                                        if(GlobalVariables.selectedBranchID.equals(n.branchID) && GlobalVariables.selectedClassID.equals(n.classID))
                                                        {
                                                            dailyClassMessagesNotificationCount = n.count;
                                                        }
                                                    }
                                                    String dailyBranch_ClassMessagesNotificationCountString = "" + dailyBranchMessagesNotificationCount +"/"+dailyClassMessagesNotificationCount;
                                                    if(dailyBranchMessagesNotificationCount==0) {
                                                        dailyMessagesnotificationtext.setVisibility(View.INVISIBLE);
                                                    }else{
                                                        dailyMessagesnotificationtext.setVisibility(View.VISIBLE);
                                                    }
                                                    dailyMessagesnotificationtext.setText(dailyBranch_ClassMessagesNotificationCountString);
                                                    int galleryNotificationCount = 0;
                                                    for (NotificationCount n :FirebaseDataReceiver.galleryNotificationCountArray) {
                                                        if(GlobalVariables.selectedBranchID.equals(n.branchID))
                                                        {
                                                            galleryNotificationCount = n.count;
                                                        }
                                                    }
                                                    String galleryNotificationCountString = "" + galleryNotificationCount;
                                                    if(galleryNotificationCount==0) {
                                                        gallerynotificationtext.setVisibility(View.INVISIBLE);
                                                    }else{
                                                        gallerynotificationtext.setVisibility(View.VISIBLE);
                                                    }
                                                    gallerynotificationtext.setText(galleryNotificationCountString);
                                                    int resultsNotificationCount = 0;
                                                    for (NotificationCount n :FirebaseDataReceiver.resultsNotificationCountArray) {
                                                        if(GlobalVariables.selectedBranchID.equals(n.branchID))
                                                        {
                                                            resultsNotificationCount = n.count;
                                                        }
                                                    }
                                                    String resultsNotificationCountString = "" + resultsNotificationCount;
                                                    if(resultsNotificationCount==0) {
                                                        resultsnotificationtext.setVisibility(View.INVISIBLE);
                                                    }else{
                                                        resultsnotificationtext.setVisibility(View.VISIBLE);
                                                    }
                                                    resultsnotificationtext.setText(resultsNotificationCountString);
                                                    // Attendance and, below it, teacher remarks match
                                                    // branch, class and admission number, so siblings in
                                                    // the same class keep separate counts.
                                                    int checkAttendanceNotificationCount = 0;
                                                    for (NotificationCount n :FirebaseDataReceiver.checkAttendanceNotificationCountArray) {
                                                        if(GlobalVariables.selectedBranchID.equals(n.branchID) && GlobalVariables.selectedClassID.equals(n.classID) && GlobalVariables.selectedAdmissionNumber.equals(n.admissionNumber))
                                                        {
                                                            checkAttendanceNotificationCount = n.count;
                                                        }
                                                    }
                                                    String checkAttendanceNotificationCountString = "" + checkAttendanceNotificationCount;
                                                    if(checkAttendanceNotificationCount==0) {
                                                        checkattendancenotificationtext.setVisibility(View.INVISIBLE);
                                                    }else{
                                                        checkattendancenotificationtext.setVisibility(View.VISIBLE);
                                                    }
                                                    checkattendancenotificationtext.setText(checkAttendanceNotificationCountString);
                                                    int classTeacherRemarkNotificationCount = 0;
                                                    for (NotificationCount n :FirebaseDataReceiver.classTeacherRemarkNotificationCountArray) {
                                                        if(GlobalVariables.selectedBranchID.equals(n.branchID) && GlobalVariables.selectedClassID.equals(n.classID) && GlobalVariables.selectedAdmissionNumber.equals(n.admissionNumber))
                                                        {
                                                            classTeacherRemarkNotificationCount = n.count;
                                                        }
                                                    }
                                                    String classTeacherRemarkNotificationCountString = "" + classTeacherRemarkNotificationCount;
                                                    if(classTeacherRemarkNotificationCount==0) {
                                                        teachersRemarknotificationtext.setVisibility(View.INVISIBLE);
                                                    }else{
                                                        teachersRemarknotificationtext.setVisibility(View.VISIBLE);
                                                    }
                                                    teachersRemarknotificationtext.setText(classTeacherRemarkNotificationCountString);
                                                    int headOfficeMessagesNotificationCount = 0;
                                                    for (NotificationCount n :FirebaseDataReceiver.headOfficeMessagesNotificationCountArray) {

                                                        headOfficeMessagesNotificationCount = n.count;

                                                    }
                                                    String headOfficeMessagesNotificationCountString = "" + headOfficeMessagesNotificationCount;
                                                    if(headOfficeMessagesNotificationCount==0) {
                                                        headOfficenotificationtext.setVisibility(View.INVISIBLE);
                                                    }else {
                                                        headOfficenotificationtext.setVisibility(View.VISIBLE);
                                                    }
                                                    headOfficenotificationtext.setText(headOfficeMessagesNotificationCountString);
                                                    int aboutUsNotificationCount = 0;
                                                    for (NotificationCount n :FirebaseDataReceiver.aboutSchoolNotificationCountArray) {
                                                        aboutUsNotificationCount = n.count;

                                                    }
                                                    String aboutUsNotificationCountString = "" + aboutUsNotificationCount;
                                                    if(aboutUsNotificationCount==0) {
                                                        aboutusnotificationtext.setVisibility(View.INVISIBLE);
                                                    }else{
                                                        aboutusnotificationtext.setVisibility(View.VISIBLE);
                                                    }
                                                    aboutusnotificationtext.setText(aboutUsNotificationCountString);
                                                }

                                            }catch(Exception e){
                                                // Catching Exception rather than JSONException also
                                                // stops any other runtime failure for one ward here.
                                                // The loop then moves on to the next ward, and
                                                // badges set so far keep their new values.
                                                e.printStackTrace();
                                            }


                                            }
                                        }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {


                                    }
                                });


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                }
            }) {

            };
            AppController.getInstance().addToRequestQueue(verifiedListRequest);

        }














        // The toolbar and drawer are set up after the connectivity branch, so they work even when
        // the No Internet dialog was shown.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // the fixed items must work before (and without) the tab service's answer
        navigationView.setNavigationItemSelectedListener(this);


        // ================= Tabs ==================

        String urlTabNames = "http://www.tabservice.example/Service.svc/Get_TabNames";


        // Loads the names of extra drawer tabs from a separate tab service, which is queried even
        // when offline. The request is independent of the school-service requests, so tabs can
        // appear before or after the ward data.
        JsonObjectRequest resultsrequest1 = new JsonObjectRequest(Request.Method.GET, urlTabNames, null,

                new Response.Listener<JSONObject>() {


                    @Override
                    public void onResponse(JSONObject response) {

                        // The list is replaced as soon as the tab names arrive. Tabs are added to
                        // it only later, as each school-code answer comes back, so a tap in
                        // between may find no matching entry.
                        tabNamesArray = new ArrayList<Tabs>();

                        try {


                            JSONArray spinnerarray = response.getJSONArray("Get_TabNamesResult");


                            for (int i = 0; i < spinnerarray.length(); i++) {
                                JSONObject ob = spinnerarray.getJSONObject(i);


                                // One extra request per tab, keyed by its TabId. Tabs appear in
                                // the drawer in the order these answers arrive, not in TabId
                                // order.
                                String urlSchoolCodes = "http://www.tabservice.example/Service.svc/Get_SchoolCodes/" + ob.getInt("TabId");
                                JsonObjectRequest resultsrequest = new JsonObjectRequest(Request.Method.GET, urlSchoolCodes, null,

                                        new Response.Listener<JSONObject>() {

                                            @Override
                                            public void onResponse(JSONObject response) {

                                                try {


                                                    JSONArray spinnerarray = response.getJSONArray("Get_SchoolCodesResult");


                                                    // A tab is hidden when any record's
                                                    // Schools_to_remove equals this app's schoolCode1.
                                                    // Example: codes "A","B" with schoolCode1 "B" set
                                                    // the flag to 1 and the tab is skipped. An empty
                                                    // list, or no match, shows the tab.
                                                    int flagForSchoolToRemove = 0;
                                                    for (int i = 0; i < spinnerarray.length(); i++) {
                                                        JSONObject ob = spinnerarray.getJSONObject(i);

                                                        if (ob.getString("Schools_to_remove").equals(GlobalVariables.schoolCode1)) {
                                                            flagForSchoolToRemove = 1;
                                                        }
                                                    }
                                                    if (flagForSchoolToRemove == 0) {
                                                        // ob here is the tab record captured from the outer
                                                        // loop, since the inner ob is scoped to the loop
                                                        // above. Menu items are added by title only, without
                                                        // an id, so onNavigationItemSelected falls through
                                                        // to the title lookup for them.
                                                        navigationView.getMenu().add(ob.getString("Tab_Name"));

                                                        Tabs t = new Tabs();
                                                        t.tabName = ob.getString("Tab_Name");
                                                        t.url = ob.getString("Url");
                                                        tabNamesArray.add(t);
                                                    }
                                                    // The listener is set again after the menu changes,
                                                    // so newly added titles route to
                                                    // onNavigationItemSelected as well.
                                                    navigationView.refreshDrawableState();
                                                    navigationView.setNavigationItemSelectedListener(MainActivity.this);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        error.printStackTrace();

                                    }
                                }) {

                                };
                                AppController.getInstance().addToRequestQueue(resultsrequest);
                            }


                            navigationView.refreshDrawableState();
                            navigationView.setNavigationItemSelectedListener(MainActivity.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        }) {

        };
        AppController.getInstance().addToRequestQueue(resultsrequest1);



    };//end of method Oncreate();

    /**
     * Reconciles Firebase subscriptions with the server's record for this device. It fetches every
     * topic stored for the device id, subscribes to each wanted topic and unsubscribes from stored
     * topics that are not wanted. Example: stored "S","SBranchID3","SBranchID4" with wanted
     * "S","SBranchID3" leaves "SBranchID4" to be unsubscribed. If the fetch fails, nothing is
     * subscribed or removed here, but the verified-list callback has already subscribed each
     * wanted topic directly.
     */
    void subscribeToTopicNames(final ArrayList<String> topicNamesToSubscribe){
        //first get all topic names
        final ArrayList<String> allTopicNamesArray = new ArrayList<String>();

        String urlclass1 = GlobalVariables.schoolService + "Get_TopicNames/" + GlobalVariables.deviceToken;
        JsonObjectRequest classrequest = new JsonObjectRequest(Request.Method.GET, urlclass1, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Getting JSON Array node
                            JSONArray spinnerarray = response.getJSONArray("Get_TopicNamesResult");

                            for (int i = 0; i < spinnerarray.length(); i++) {
                                JSONObject ob = spinnerarray.getJSONObject(i);
                                allTopicNamesArray.add(ob.getString("TopicName"));
                            }

                          //   subscribe to firebase topics
                            for (String topicName:topicNamesToSubscribe) {

                                FirebaseMessaging.getInstance().subscribeToTopic(topicName);

                            }
                            // Because every wanted topic is kept, a topic just posted by
                            // postTopicName is never unsubscribed, even if the server lists it
                            // before that post lands. removeAll drops every copy of a kept name,
                            // so duplicates in the stored list do not slip through.
                            ArrayList<String> topics = intersection(allTopicNamesArray,topicNamesToSubscribe);

                            allTopicNamesArray.removeAll(topics);
                            for (String topicToUnsubscribe:allTopicNamesArray) {

                                FirebaseMessaging.getInstance().unsubscribeFromTopic(topicToUnsubscribe);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        }) {

        };
        AppController.getInstance().addToRequestQueue(classrequest);

    }
    /**
     * Records one topic name for this device id on the school service through a GET whose path
     * carries both values unencoded. The answer is only logged, and a failure prints its stack
     * trace without retrying.
     */
    void postTopicName(String s) {
        String urlclass1 = GlobalVariables.schoolService + "Post_DeviceID_TopicName/" + GlobalVariables.deviceToken + "/" + s;
        JsonObjectRequest classrequest = new JsonObjectRequest(Request.Method.GET, urlclass1, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.v("Addyourclass", response.toString());
                        if (!response.equals("{\"Post_DeviceID_TopicNameResult\":\"Successfully Added\"}")) {

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        }) {

        };
        AppController.getInstance().addToRequestQueue(classrequest);
    }


    /**
     * Merges two lists through a HashSet, so duplicates collapse and the result order follows
     * hashing, not the input. Example: [a,b] and [b,c] give a, b and c in any order.
     */
    public static <T> List<T> union(List<T> list1, List<T> list2) {
        Set<T> set = new HashSet<T>();

        set.addAll(list1);
        set.addAll(list2);

        return new ArrayList<T>(set);
    }

    /**
     * Keeps the items of list1 that list2 also contains, in list1 order and with list1's
     * duplicates. Example: [S, S, T] and [S] give [S, S]. Each contains call scans list2, so the
     * cost grows with the product of the two sizes.
     */
    public static <T> ArrayList<T> intersection(ArrayList<T> list1, ArrayList<T> list2) {
        ArrayList<T> list = new ArrayList<T>();

        for (T t : list1) {
            if(list2.contains(t)) {
                list.add(t);
            }
        }

        return list;
    }





    /**
     * Handles a launch from a notification: the topicName extra picks the screen to open, and the
     * branch, class and admission extras are passed on. Each extra is cast to String, so a
     * non-String value throws ClassCastException. The names are distinct exact strings, so at most
     * one branch opens a screen. An unknown name, or missing extras, leaves the user on the
     * dashboard.
     */
    void onLoad(){

        if(getIntent().getExtras()!=null && getIntent().getExtras().get("topicName")!=null){
            Log.v("topic name",(String)getIntent().getExtras().get("topicName"));
            if (getIntent().getExtras().get("topicName").equals("NewsAndEvents")){
                Intent i = new Intent(getApplicationContext(), NewsAndEventsActivity.class);
                i.putExtra("branchID",(String)getIntent().getExtras().get("branchID"));
                i.putExtra("classID",(String)getIntent().getExtras().get("classID"));
                i.putExtra("admissionNumber",(String)getIntent().getExtras().get("admissionNumber"));
                startActivity(i);
                PendingIntent pintent = PendingIntent.getActivity(MainActivity.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            if (getIntent().getExtras().get("topicName").equals("CheckAttendance")){
                Intent i = new Intent(getApplicationContext(), CheckAttendanceActivity.class);
                i.putExtra("branchID", (String)getIntent().getExtras().get("branchID"));
                i.putExtra("classID", (String)getIntent().getExtras().get("classID"));
                i.putExtra("admissionNumber", (String)getIntent().getExtras().get("admissionNumber"));
                startActivity(i);
                PendingIntent pintent = PendingIntent.getActivity(MainActivity.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            if (getIntent().getExtras().get("topicName").equals("DailyHomeWork")){
                Intent i = new Intent(getApplicationContext(), DailyHomeWorkActivity.class);
                i.putExtra("branchID", (String)getIntent().getExtras().get("branchID"));
                i.putExtra("classID", (String)getIntent().getExtras().get("classID"));
                i.putExtra("admissionNumber", (String)getIntent().getExtras().get("admissionNumber"));
                startActivity(i);
                PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if(getIntent().getExtras().get("topicName").equals("DirectorMessages")){
                Intent i = new Intent(getApplicationContext(), DirectorMessagesActivity.class);
                i.putExtra("branchID", (String)getIntent().getExtras().get("branchID"));
                i.putExtra("classID", (String)getIntent().getExtras().get("classID"));
                i.putExtra("admissionNumber", (String)getIntent().getExtras().get("admissionNumber"));
                startActivity(i);
                PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // The key tested here is "EmergencyNew", without the trailing s, and the notification
            // payload must carry exactly that text to reach this screen.
            if(getIntent().getExtras().get("topicName").equals("EmergencyNew")){
                Intent i = new Intent(getApplicationContext(), EmergencyNewsActivity.class);
                i.putExtra("branchID", (String)getIntent().getExtras().get("branchID"));
                i.putExtra("classID", (String)getIntent().getExtras().get("classID"));
                i.putExtra("admissionNumber", (String)getIntent().getExtras().get("admissionNumber"));
                startActivity(i);
                PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if(getIntent().getExtras().get("topicName").equals("ExamTimeTable")){
                Intent i = new Intent(getApplicationContext(), ExamTimeTableActivity.class);
                i.putExtra("branchID", (String)getIntent().getExtras().get("branchID"));
                i.putExtra("classID", (String)getIntent().getExtras().get("classID"));
                i.putExtra("admissionNumber", (String)getIntent().getExtras().get("admissionNumber"));
                startActivity(i);
                PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if(getIntent().getExtras().get("topicName").equals("HeadOfficeMessages")){
                Intent i = new Intent(getApplicationContext(), HeadOfficeMessagesActivity.class);
                i.putExtra("branchID", (String)getIntent().getExtras().get("branchID"));
                i.putExtra("classID", (String)getIntent().getExtras().get("classID"));
                i.putExtra("admissionNumber", (String)getIntent().getExtras().get("admissionNumber"));
                startActivity(i);
                PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if(getIntent().getExtras().get("topicName").equals("NoticeBoard")){
                Intent i = new Intent(getApplicationContext(), NoticeBoardActivity.class);
                i.putExtra("branchID", (String)getIntent().getExtras().get("branchID"));
                i.putExtra("classID", (String)getIntent().getExtras().get("classID"));
                i.putExtra("admissionNumber", (String)getIntent().getExtras().get("admissionNumber"));
                startActivity(i);
                PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if(getIntent().getExtras().get("topicName").equals("Results")){
                Intent i = new Intent(getApplicationContext(), ResultsActivity.class);
                i.putExtra("branchID", (String)getIntent().getExtras().get("branchID"));
                i.putExtra("classID", (String)getIntent().getExtras().get("classID"));
                i.putExtra("admissionNumber", (String)getIntent().getExtras().get("admissionNumber"));
                startActivity(i);
                PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if(getIntent().getExtras().get("topicName").equals("YearHolidays")){
                Intent i = new Intent(getApplicationContext(), YearHolidaysActicity.class);
                i.putExtra("branchID", (String)getIntent().getExtras().get("branchID"));
                i.putExtra("classID", (String)getIntent().getExtras().get("classID"));
                i.putExtra("admissionNumber", (String)getIntent().getExtras().get("admissionNumber"));
                startActivity(i);
                PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if(getIntent().getExtras().get("topicName").equals("Gallery")){
                Intent i = new Intent(getApplicationContext(), GalleryActivity.class);
                i.putExtra("branchID", (String)getIntent().getExtras().get("branchID"));
                i.putExtra("classID", (String)getIntent().getExtras().get("classID"));
                i.putExtra("admissionNumber", (String)getIntent().getExtras().get("admissionNumber"));
                startActivity(i);
                PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if(getIntent().getExtras().get("topicName").equals("AboutSchool")){
                Intent i = new Intent(getApplicationContext(), AboutSchoolActivity.class);
                i.putExtra("branchID", (String)getIntent().getExtras().get("branchID"));
                i.putExtra("classID", (String)getIntent().getExtras().get("classID"));
                i.putExtra("admissionNumber", (String)getIntent().getExtras().get("admissionNumber"));
                startActivity(i);
                PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if(getIntent().getExtras().get("topicName").equals("ClassTeacherRemark")){
                Intent i = new Intent(getApplicationContext(), ClassTeacherRemarkActivity.class);
                i.putExtra("branchID", (String)getIntent().getExtras().get("branchID"));
                i.putExtra("classID", (String)getIntent().getExtras().get("classID"));
                i.putExtra("admissionNumber", (String)getIntent().getExtras().get("admissionNumber"));
                startActivity(i);
                PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Branch and class daily messages open two separate screens here, while the dashboard
            // button opens the combined DailyMessagesActivity.
            if(getIntent().getExtras().get("topicName").equals("DailyBranchMessages")){
                Intent i = new Intent(getApplicationContext(), DailyBranchMessages.class);
                i.putExtra("branchID", (String)getIntent().getExtras().get("branchID"));
                i.putExtra("classID", (String)getIntent().getExtras().get("classID"));
                i.putExtra("admissionNumber", (String)getIntent().getExtras().get("admissionNumber"));
                startActivity(i);
                PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if(getIntent().getExtras().get("topicName").equals("DailyClassMessages")){
                Intent i = new Intent(getApplicationContext(), DailyClassMessages.class);
                i.putExtra("branchID", (String)getIntent().getExtras().get("branchID"));
                i.putExtra("classID", (String)getIntent().getExtras().get("classID"));
                i.putExtra("admissionNumber", (String)getIntent().getExtras().get("admissionNumber"));
                startActivity(i);
                PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
    }//end of method onLoad()



    /**
     * An open drawer only closes and the method returns. Otherwise the default back handling runs,
     * which finishes this activity. After that a home-screen intent is started, so the launcher
     * comes to the front even when other activities remain in this task.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        } else {
            super.onBackPressed();

        }
        Intent mainactivityintent=new Intent(Intent.ACTION_MAIN);
        mainactivityintent.addCategory(Intent.CATEGORY_HOME);
        mainactivityintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainactivityintent);
    }

    /**
     * Cancelling the timer stops further slideshow ticks from the timer thread. A frame already
     * posted to the Handler may still run once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }






    /**
     * The five fixed menu ids open their screens directly. Any other item is treated as a service
     * tab and matched by title against tabNamesArray. The tab name and URL are stored in
     * GlobalVariables before ExtraTabActivity starts, one start per matching entry. The drawer is
     * closed in every case, and true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.addUrWardId) {
            Intent addYouWardIntent = new Intent(this, AddYourWardActivity.class);
            startActivity(addYouWardIntent);

        } else if (id == R.id.selectBranchId){
            Intent selectBranchIntent = new Intent(this, SelectBranch_ClassActivity.class);
            startActivity(selectBranchIntent);

        }
        else if (id == R.id.verifiedListId){
            Intent verifiedListIntenet = new Intent(this, VerifiedListActivity.class);
            startActivity(verifiedListIntenet);

        }else if (id == R.id.savedpdfsId){
            Intent savedPdfs = new Intent(this, SavedPdfsActivity.class);
            startActivity(savedPdfs);

        }else if (id == R.id.aboutDevelopersId){
            Intent aboutDevelopers = new Intent(this, AboutDevelopersActivity.class);
            startActivity(aboutDevelopers);

        }else {

            for(Tabs t : tabNamesArray){
                if(t.tabName.equals(item.getTitle())){
                    GlobalVariables.navigationBarName = t.tabName;
                    GlobalVariables.navigationBarServices = t.url;
                    Intent tabs = new Intent(this, ExtraTabActivity.class);
                    startActivity(tabs);
                }
            }

        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Starts the slideshow: a Timer thread fires after one second and then every five seconds.
     * Each tick only posts to a Handler made on the main thread, because AnimateandSlideShow
     * touches views. banner() is reached from the banner request callback, which runs on the main
     * thread, so the Handler gets the main looper.
     */
    private void banner() {
        final Handler mHandler = new Handler();

// Create runnable for posting

        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                AnimateandSlideShow();


            }
        };

        int delay = 1000; // delay for 1 sec.

        int period = 5000; // repeat every 5 sec.

        // Each call creates a new Timer and stores it in the field that onDestroy cancels.
        timer = new Timer();

        timer.scheduleAtFixedRate( new TimerTask()

        {
            public void run() {
                mHandler.post(mUpdateResults);

            }

        }, delay, period);

    }

    /**
     * Finishes the screen and then kills the app's own process. All static state, including
     * GlobalVariables, the badge counts and the slideshow counter, is lost and rebuilt on the next
     * launch.
     */
    public void onClick(View v) {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Shows one slideshow frame: it requests the next banner image and fades the view in. The
     * request is asynchronous, so the fade starts on the bitmap already shown and the new image
     * replaces it when it arrives. With no banner URLs the bundled logo is shown instead.
     */
    private void AnimateandSlideShow() {

        if(GlobalVariables.bannerimagesarray.size()!=0){
            slidingimage = (ImageView) findViewById(R.id.ImageView3_Left);
            // Example: three banners and i equal to 4 pick index 1; i then becomes 5, so the next
            // tick picks index 2.
            String url = GlobalVariables.bannerimagesarray.get(i % GlobalVariables.bannerimagesarray.size());
            // A maximum width and height of 0 tell Volley not to scale the decoded bitmap down,
            // and CENTER_CROP only matters when scaling applies.
            com.android.volley.toolbox.ImageRequest imageRequest = new com.android.volley.toolbox.ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    slidingimage.setImageBitmap(response);
                }
            }, 0, 0, ImageView.ScaleType.CENTER_CROP, null,
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            // This error callback runs after AnimateandSlideShow has returned. The
                            // flag it sets is therefore read on a later tick, which skips one fade
                            // and clears the flag.
                            bannerImageFlag = 1;
                        }

                    });
            AppController.getInstance().addToRequestQueue(imageRequest);

            i++;
            if (bannerImageFlag == 0) {
                // fade in the image
                Animation rotateimage = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                slidingimage.startAnimation(rotateimage);
            }else{
                bannerImageFlag = 0;
            }

        }else{
            slidingimage = (ImageView) findViewById(R.id.ImageView3_Left);
            // Without banner URLs the same packaged logo is faded in on every tick.
            slidingimage.setImageResource(R.drawable.bannerlogo);
            Animation rotateimage = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
            slidingimage.startAnimation(rotateimage);
        }



    }
    /**
     * Set to 1 by a failed banner image load and cleared by the next tick, which then skips its
     * fade animation.
     */
    int bannerImageFlag = 0;


    /**
     * Runs on every resume. When a ward registration set flag to 1, a fresh MainActivity is
     * started and this one finishes, so the dashboard reloads its ward data. flag is cleared so
     * the restarted instance does not loop. Every notification this app posted is then removed
     * from the status bar.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (GlobalVariables.flag==1) {
            Intent refresh = new Intent(this, MainActivity.class);
            startActivity(refresh);
            finish();
            GlobalVariables.flag = 0;

        }
        GlobalVariables.verifiedwardlistFlag = 0;

        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();

    }

    /**
     * One dynamic drawer tab: the title shown in the menu and used for lookup, and the URL stored
     * in GlobalVariables.navigationBarServices when the tab is opened.
     */
    class Tabs{
        String tabName;
        String url;
    }
}
