/*
 * Lists the daily messages for one branch. On creation it logs an analytics event, loads a banner
 * ad and shows a loading dialog. It then sends a GET to Get_Dailymessage_Branch and keeps only the
 * rows whose BranchID matches the branchID extra of the launching intent. Each kept row becomes
 * one formatted string in the list view. The dialog is cancelled one second after a successful
 * parse, or at once when parsing or the request fails. Back returns to MainActivity with
 * CLEAR_TOP.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyBranchMessages extends AppCompatActivity {
/**
 * This screen's own dialog, closed by its delayed cancel or when loading fails.
 */
private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_branch_messages);
        setTitle("Daily Branch Messages");
        //Firebase Analytics for daily branch messages activity
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Branch Messages");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

         //admob start
        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ListView branchMessagesListView = (ListView) findViewById(R.id.branchmessageListViewnew);
        final ArrayList<String> branchmesagesTypesArray = new ArrayList<>();
        ArrayList<String> branchdateTypeArray = new ArrayList<>();
        ArrayList<String> newarray = new ArrayList<>();
        // The launching intent must carry branchID as a String. It is the only extra used for
        // filtering here.
        final String selectedBranchID = (String) getIntent().getExtras().get("branchID");
        final String classID = (String) getIntent().getExtras().get("classID");
        final String admissionNumber = (String) getIntent().getExtras().get("admissionNumber");


        // The endpoint name is appended to the shared service base URL and requested with GET and
        // no body.
        String urlDailyhomeWorks = GlobalVariables.schoolService + "Get_Dailymessage_Branch";

        //loading progress dialog
        pDialog = new ProgressDialog(DailyBranchMessages.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Posted with a one-second delay after a successful parse; a JSON or network error
        // cancels the dialog at once.
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                pDialog.cancel();
            }
        };

        //working on fetch

        JsonObjectRequest branchrequest = new JsonObjectRequest(Request.Method.GET,
                urlDailyhomeWorks, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            Log.v("newsNevents", response.toString());
                            // If this key is absent or is not an array, a JSONException jumps to
                            // the catch block, which closes the dialog and sets no adapter.
                            JSONArray spinnerarray = (response.getJSONArray("Get_Dailymessage_BranchResult"));
                            for (int i = 0; i < spinnerarray.length(); i++) {
                                Log.d("array length ", Integer.toString(spinnerarray.length()));
                                JSONObject ob = null;


                                ob = spinnerarray.getJSONObject(i);

                                Log.v("branch id - ", ob.getString("BranchID"));

                                // Rows are kept only on exact string equality of BranchID. Rows
                                // for other branches are skipped silently, though every row's
                                // BranchID is still logged.
                                if (selectedBranchID.equals(ob.getString("BranchID"))) {

                                    // The three lists grow in step, one entry per matching row,
                                    // but only newarray is handed to the adapter.
                                    branchmesagesTypesArray.add(ob.getString("Message"));
                                    branchdateTypeArray.add(ob.getString("CreateDate"));
                                String date = ob.getString("CreateDate");
                                String des = ob.getString("Message");
                                // Example: Message "M" and CreateDate "D" become "\nM\n\nDate:
                                // D\n". The leading and trailing newlines pad each list row
                                // vertically.
                                newarray.add("\n"+ des + "\n\n" + "Date: " + date + "\n");

                                }

                            }


                            //close progress dialog
                            Handler pdCanceller = new Handler();
                            pdCanceller.postDelayed(progressRunnable,1000);

                            // The adapter is set only after the loop finishes. If no rows matched,
                            // the list stays empty and no placeholder is shown.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(DailyBranchMessages.this, android.R.layout.simple_list_item_1, newarray);
                            branchMessagesListView.setAdapter(adapter);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If a row fails to parse partway through the loop, the rows already
                            // collected are never shown, because the adapter is set only after the
                            // loop.
                            pDialog.cancel();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network error only closes the dialog. No message is shown and nothing retries
                // the request.
                pDialog.cancel();
            }
        }) {
        };

        AppController.getInstance().addToRequestQueue(branchrequest);


    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen and reopens MainActivity. CLEAR_TOP closes any activities
        // above an existing MainActivity in the task.
        super.onBackPressed();
        Intent i = new Intent(DailyBranchMessages.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
