/*
 * Handles a refreshed Firebase registration token by linking this device to its verified wards on
 * the school server. onTokenRefresh stores the token in GlobalVariables and calls
 * sendRegistrationToServer, which fetches the verified list for the phone's device id. For each
 * ward, it re-posts that ward's verification when the stored token differs from the current one.
 * It then registers and subscribes the device to four topics: school, branch, class and section.
 * The static obj is shared between the loop and these calls, and the GlobalVariables flags record
 * the verification results.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belvilin.newmodelhigh.schoolapp.verifiedList.Student;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseIIDService";
    /**
     * Kept here as well as in GlobalVariables.registrationToken.
     */
    String refreshedToken;
    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");
        GlobalVariables.registrationToken=refreshedToken;
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Static, and overwritten on each loop pass. The loop reads it synchronously, so each pass
     * sees its own ward.
     */
    static JSONObject obj;
    private void sendRegistrationToServer(String token) {
        // getDeviceId supplies both the URL path segment and GlobalVariables.deviceToken; on the
        // platform it needs the phone-state permission.
        TelephonyManager tm1 = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
        String urlVerifiedList= GlobalVariables.schoolService+"Get_Verified_List/"+tm1.getDeviceId();
        GlobalVariables.deviceToken=tm1.getDeviceId();
        // The loop below compares and sends this global token, which is re-read from
        // FirebaseInstanceId here.
        GlobalVariables.registrationToken=FirebaseInstanceId.getInstance().getToken();
        JsonObjectRequest VerifiedListRequest = new JsonObjectRequest(Request.Method.GET, urlVerifiedList, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.v("Get_Verified_ListResult", response.toString());
                            JSONArray spinnerarray = response.getJSONArray("Get_Verified_ListResult");

                            for (int i = 0; i < spinnerarray.length(); i++) {
                                obj = spinnerarray.getJSONObject(i);

                                // Tokens are compared and sent with every ':' replaced by '@', so
                                // a current token "ab:cd" matches a stored "ab@cd" and skips the
                                // re-post.
                                if(!GlobalVariables.registrationToken.replace(':', '@').equals(obj.getString("RegistrationToken"))) {
                                    // The path segments are, in order: branch, class, admission
                                    // number, mobile number, device id and token.
                                    String urlclass = GlobalVariables.schoolService + "Post_Verifyward_Data/" + obj.getString("BranchId") + "/" + obj.getString("ClassID") + "/" + obj.getString("AdmissionNo") + "/" + obj.getString("MobileNo") + "/" + GlobalVariables.deviceToken + "/" + GlobalVariables.registrationToken.replace(':', '@');
                                    JsonObjectRequest classrequest = new JsonObjectRequest(Request.Method.GET, urlclass, null,
                                            new Response.Listener<JSONObject>() {

                                                @Override
                                                public void onResponse(JSONObject response) {

                                                    Log.v("Addyourclass", response.toString());
                                                    // Any body other than the exact Not Verified text
                                                    // sets flag to 1 and resets verifiedwardlistFlag to
                                                    // 0. This callback can arrive after the outer loop
                                                    // has already set verifiedwardlistFlag to 1.
                                                    if (!response.toString().equals("{\"Post_Verifyward_DataResult\":\"Not Verified\"}")) {
                                                        GlobalVariables.flag = 1;
                                                        GlobalVariables.verifiedwardlistFlag = 0;

                                                    }
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    error.printStackTrace();
                                                }
                                            }) {
                                    };
                                    AppController.getInstance().addToRequestQueue(classrequest);
                                }
                                // Topic names nest by concatenation. School code "S1", branch "2",
                                // class "5" and section "A" give "S1", "S1BranchID2",
                                // "S1BranchIDClassID25" and "S1BranchIDClassIDSectionID25A". These
                                // calls run for every ward, whether or not its token matched.
                                postTopicName(GlobalVariables.schoolCode);
                                postTopicName(GlobalVariables.schoolCode+"BranchID"+obj.getString("BranchId"));
                                postTopicName(GlobalVariables.schoolCode+"BranchIDClassID"+obj.getString("BranchId")+obj.getString("ClassID"));
                                postTopicName(GlobalVariables.schoolCode+"BranchIDClassIDSectionID"+obj.getString("BranchId")+obj.getString("ClassID")+obj.getString("SectionID"));

                                // The same four names are subscribed in Firebase Messaging. Wards
                                // who share a school or branch repeat the same subscription calls.
                                FirebaseMessaging.getInstance().subscribeToTopic(GlobalVariables.schoolCode);
                                FirebaseMessaging.getInstance().subscribeToTopic(GlobalVariables.schoolCode+"BranchID"+obj.getString("BranchId"));
                                FirebaseMessaging.getInstance().subscribeToTopic(GlobalVariables.schoolCode+"BranchIDClassID"+obj.getString("BranchId")+obj.getString("ClassID"));
                                FirebaseMessaging.getInstance().subscribeToTopic(GlobalVariables.schoolCode+"BranchIDClassIDSectionID"+obj.getString("BranchId")+obj.getString("ClassID")+obj.getString("SectionID"));
                                // The ward's name, class and section are copied into a local
                                // Student object.
                                Student student=new Student();
                                student.setName(obj.getString("FullName"));
                                student.setStudentclass(obj.getString("ClassName"));
                                student.setsection(obj.getString("Section"));
                                // Set for every ward, so it becomes 1 once any ward is processed,
                                // unless a later verification response resets it.
                                GlobalVariables.verifiedwardlistFlag = 1;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {
        };
        // Queuing this request starts the whole chain; the per-ward and topic requests are queued
        // from inside its response.
        AppController.getInstance().addToRequestQueue(VerifiedListRequest);
    }
    /**
     * Registers topic name s for this device with the server. The endpoint name is appended
     * straight onto schoolService, which ends in "/".
     */
    void postTopicName(String s){
        // Reads GlobalVariables.deviceToken, which sendRegistrationToServer sets before the list
        // request that leads here is queued.
        String urlclass = GlobalVariables.schoolService + "Post_DeviceID_TopicName/" +GlobalVariables. deviceToken+"/" + s;
        JsonObjectRequest classrequest = new JsonObjectRequest(Request.Method.GET, urlclass, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // The response is only logged; no state changes whatever the server
                        // returns.
                        Log.v("Addyourclass", response.toString());
                        if (!response.equals("{\"Post_DeviceID_TopicNameResult\":\"Successfully Added\"}")) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {
        };
        AppController.getInstance().addToRequestQueue(classrequest);
    }
}
