/*
 * Shows the wards verified for this device, fetched as JSON from the school service by device id.
 * The results fill the static studentList that the list adapter displays. For each ward it
 * re-sends verification when the stored registration token differs from the current one. It also
 * registers and subscribes the device to four FCM topic names built from the school, branch, class
 * and section ids. GlobalVariables.verifiedwardlistFlag decides whether a response rebuilds the
 * list. The progress dialog closes one second after a parsed response, or right away on a parse or
 * network error.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ListView;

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
import com.belvilin.newmodelhigh.schoolapp.verifiedList.Student;
import com.belvilin.newmodelhigh.schoolapp.verifiedList.VerifiedListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifiedListActivity extends AppCompatActivity {
    private ProgressDialog pDialog;
    /**
     * Static, so it outlives this activity and is shared with any code that reads
     * VerifiedListActivity.studentList.
     */
    public static List<Student> studentList = new ArrayList<>();
    public static VerifiedListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verified_list);
        setTitle("Verified List");

        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Verified List");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ListView verifiedWardListView = (ListView) findViewById(R.id.verifiedWardListView);
        // This local adapter hides the static field of the same name; the response listener's
        // notifyDataSetChanged calls go to this local one.
        VerifiedListAdapter adapter = new VerifiedListAdapter(this, studentList);
        verifiedWardListView.setAdapter(adapter);
        final ArrayList<String> topicNamesToSubscribe = new ArrayList<>();
        TelephonyManager tm1 = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Refreshes the shared device and FCM tokens before the request, because the URLs built in
        // the callbacks read them from GlobalVariables.
        GlobalVariables.deviceToken = tm1.getDeviceId();
        GlobalVariables.registrationToken = FirebaseInstanceId.getInstance().getToken();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                pDialog.cancel();
            }
        };
        // The device id is the last path segment, so the server returns only wards linked to this
        // device.
        String urlVerifiedList = GlobalVariables.schoolService + "Get_Verified_List/" + tm1.getDeviceId();
        JsonObjectRequest verifiedListRequest = new JsonObjectRequest(Request.Method.GET, urlVerifiedList, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.v("NewsandEvents",response.toString());
                    ArrayList<String> topicNamesToSubscribe = new ArrayList<>();
                    JSONArray spinnerarray = response.getJSONArray("Get_Verified_ListResult");
                    // The list is rebuilt only while the flag is 0; a response that arrives with
                    // the flag at 1 leaves studentList and its old contents as they are.
                    if (GlobalVariables.verifiedwardlistFlag==0) {
                        studentList.clear();
                        for (int i = 0; i < spinnerarray.length(); i++) {
                            JSONObject obj = spinnerarray.getJSONObject(i);

                            // The current token is compared in the same ':'-to-'@' form used in
                            // the request path. With a null token no re-verification is sent.
                            if (GlobalVariables.registrationToken != null && !GlobalVariables.registrationToken.replace(':', '@').equals(obj.getString("RegistrationToken"))) {
                                String urlclass = GlobalVariables.schoolService + "Post_Verifyward_Data/" + obj.getString("BranchId") + "/" + obj.getString("ClassID") + "/" + obj.getString("AdmissionNo") + "/" + obj.getString("MobileNo") + "/" + GlobalVariables.deviceToken + "/" + GlobalVariables.registrationToken.replace(':', '@');
                                JsonObjectRequest classrequest = new JsonObjectRequest(Request.Method.GET, urlclass, null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.v("Addyourclass", response.toString());
                                        // Any reply other than the exact "Not Verified" JSON text
                                        // sets flag to 1 and resets verifiedwardlistFlag to 0, so
                                        // the next response rebuilds the list.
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
                                });
                                AppController.getInstance().addToRequestQueue(classrequest);
                            }
                            // Ids are concatenated with no separator. For example, schoolCode
                            // "S1", branch "2", class "5" and section "A" give "S1",
                            // "S1BranchID2", "S1BranchIDClassID25" and
                            // "S1BranchIDClassIDSectionID25A".
                            topicNamesToSubscribe.add(GlobalVariables.schoolCode);
                            topicNamesToSubscribe.add(GlobalVariables.schoolCode + "BranchID" + obj.getString("BranchId"));
                            topicNamesToSubscribe.add(GlobalVariables.schoolCode + "BranchIDClassID" + obj.getString("BranchId") + obj.getString("ClassID"));
                            topicNamesToSubscribe.add(GlobalVariables.schoolCode + "BranchIDClassIDSectionID" + obj.getString("BranchId") + obj.getString("ClassID")+obj.getString("SectionID"));
                            // The same four names are reported to the server per device, so the
                            // server keeps the topic list that subscribeToTopicNames later reads
                            // back.
                            postTopicName(GlobalVariables.schoolCode);
                            postTopicName(GlobalVariables.schoolCode + "BranchID" + obj.getString("BranchId"));
                            postTopicName(GlobalVariables.schoolCode + "BranchIDClassID" + obj.getString("BranchId") + obj.getString("ClassID"));
                            postTopicName(GlobalVariables.schoolCode + "BranchIDClassIDSectionID" + obj.getString("BranchId") + obj.getString("ClassID")+obj.getString("SectionID"));
                            FirebaseMessaging.getInstance().subscribeToTopic(GlobalVariables.schoolCode);
                            FirebaseMessaging.getInstance().subscribeToTopic(GlobalVariables.schoolCode + "BranchID" + obj.getString("BranchId"));
                            FirebaseMessaging.getInstance().subscribeToTopic(GlobalVariables.schoolCode + "BranchIDClassID" + obj.getString("BranchId") + obj.getString("ClassID"));
                            FirebaseMessaging.getInstance().subscribeToTopic(GlobalVariables.schoolCode + "BranchIDClassIDSectionID" + obj.getString("BranchId") + obj.getString("ClassID")+obj.getString("SectionID"));
                            Student student = new Student();
                            student.setName(obj.getString("FullName"));
                            student.setStudentclass(obj.getString("ClassName"));
                            // The setter named setsection receives the admission number, not the
                            // SectionID field.
                            student.setsection(obj.getString("AdmissionNo"));
                            student.setBranch(obj.getString("BranchName"));
                            studentList.add(student);
                            // Set inside the loop, so an empty result array leaves the flag at 0
                            // and the next response rebuilds again.
                            GlobalVariables.verifiedwardlistFlag = 1;
                        }
                    }
                    Handler pdCanceller = new Handler();
                    // After a successful parse the dialog stays up for one more second; the catch
                    // block below cancels it at once instead.
                    pdCanceller.postDelayed(progressRunnable, 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.cancel();
                }

                // Runs after both the success path and a JSON error, so the view always reflects
                // whatever studentList now holds.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pDialog.cancel();
            }
        });
        AppController.getInstance().addToRequestQueue(verifiedListRequest);
    }

    /**
     * Brings FCM subscriptions in line with a wanted list. It fetches the topic names stored for
     * this device, subscribes to every wanted name, and unsubscribes from stored names not matched
     * by MainActivity.intersection.
     */
    void subscribeToTopicNames(final ArrayList<String> topicNamesToSubscribe) {
        String urlclass1 = GlobalVariables.schoolService + "Get_TopicNames/" + GlobalVariables.deviceToken;
        JsonObjectRequest classrequest = new JsonObjectRequest(Request.Method.GET, urlclass1, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ArrayList<String> allTopicNamesArray = new ArrayList<String>();
                    JSONArray spinnerarray = response.getJSONArray("Get_TopicNamesResult");
                    for (int i = 0; i < spinnerarray.length(); i++) {
                        JSONObject obj = spinnerarray.getJSONObject(i);
                        allTopicNamesArray.add(obj.getString("TopicName"));
                    }
                    for (String entry : topicNamesToSubscribe) {
                        FirebaseMessaging.getInstance().subscribeToTopic(entry);

                    }
                    // The names that MainActivity.intersection returns are removed from the stored
                    // list. Every stored name left after that is unsubscribed.
                    ArrayList<String> topics = MainActivity.intersection(allTopicNamesArray, topicNamesToSubscribe);
                    allTopicNamesArray.removeAll(topics);
                    for (String entry : allTopicNamesArray) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(entry);
                    }

                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(classrequest);
    }

    /**
     * Sends a GET that records the device and topic pair on the server; the reply is only logged.
     */
    void postTopicName(String topicName) {
        String urlclass1 = GlobalVariables.schoolService + "Post_DeviceID_TopicName/" + GlobalVariables.deviceToken + "/" + topicName;
        JsonObjectRequest classrequest = new JsonObjectRequest(Request.Method.GET, urlclass1, null, new Response.Listener<JSONObject>() {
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
        });
        AppController.getInstance().addToRequestQueue(classrequest);
    }

    /**
     * Duplicates are dropped through a HashSet, so the result order is unspecified. For example,
     * [a,b] and [b,c] give a, b and c in hash order.
     */
    public static <T> List<T> union(List<T> list1, List<T> list2) {
        Set<T> set = new HashSet<T>();
        set.addAll(list1);
        set.addAll(list2);
        return new ArrayList<T>(set);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // CLEAR_TOP brings an existing MainActivity in the task to the front and removes any
        // activities above it, instead of stacking a new copy.
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
