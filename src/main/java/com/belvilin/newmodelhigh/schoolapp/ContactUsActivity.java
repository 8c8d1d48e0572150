/*
 * Shows one branch's contact details. On creation it resets the contact-us notification counts for
 * the branch named in the launching intent, logs an analytics event and loads a banner ad. It then
 * sends a GET to the Get_Contactus service and writes the ContactInfo of the row whose BranchId
 * matches into the text view. The launching intent must carry a String extra named branchID.
 * Pressing back returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        //remove count
        for (NotificationCount n : FirebaseDataReceiver.contactUSNotificationCountArray) {
            // Every NotificationCount entry for this branch is reset, not just the first, so
            // duplicate entries for one branch all drop to zero. The branchID extra is read and
            // cast on each pass, so it must be present as a String.
            if (((String) getIntent().getExtras().get("branchID")).equals(n.branchID)) {
                n.count = 0;
            }
        }

        setTitle("Contact Us");

        //Firebase Analytics for contact us activity
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "contact US");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        //admob
        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        ListView dailyHomeWorkListView = (ListView)findViewById(R.id.contactUsListView);

        final TextView  contactusTextView = (TextView) findViewById(R.id.contactUsTextView);
        final ArrayList<String> contactusTypesArray = new ArrayList<>();
        ArrayList<String> dateTypeArray = new ArrayList<>();
        // The callbacks below read this value after onCreate has returned, so it is captured as a
        // final local.
        final String selectedBranchID = (String) getIntent().getExtras().get("branchID");
        final String classID = (String) getIntent().getExtras().get("classID");
        final String admissionNumber = (String) getIntent().getExtras().get("admissionNumber");


        // The endpoint name is appended to the shared service base URL. The request is a GET with
        // a null body.
        String urlDailyhomeWorks = GlobalVariables.schoolService + "Get_Contactus";

        //working on fetch

        JsonObjectRequest branchrequest = new JsonObjectRequest(Request.Method.GET,
                urlDailyhomeWorks, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            Log.v("newsNevents", response.toString());
                            // If the Get_ContactusResult key is absent or is not an array, this
                            // throws a JSONException, which is caught below, and the text view
                            // keeps its layout text.
                            JSONArray spinnerarray = (response.getJSONArray("Get_ContactusResult"));
                            for (int i = 0; i < spinnerarray.length(); i++) {
                                Log.d("array length ", Integer.toString(spinnerarray.length()));
                                JSONObject ob = null;


                                ob = spinnerarray.getJSONObject(i);

                                Log.v("branch id - ", ob.getString("BranchId"));

                                // Rows are compared by exact string equality on BranchId. If
                                // several rows match, each one overwrites the text, so the last
                                // match wins. With no match the text view is left unchanged.
                                if (selectedBranchID.equals(ob.getString("BranchId"))) {

                                    contactusTextView.setText(ob.getString("ContactInfo"));

                                }

                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ContactUsActivity.this, android.R.layout.simple_list_item_1, contactusTypesArray);
                            dailyHomeWorkListView.setAdapter(adapter);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network failure only shows a long toast. Nothing retries the request, and the
                // screen keeps its layout text.
                Toast.makeText(getApplicationContext(), "Network Error! Try Again", Toast.LENGTH_LONG).show();
            }
        }) {
        };

        // The request is only queued here. Its listeners run later, after onCreate has returned,
        // and Volley delivers them on the main thread, so they may touch views directly.
        AppController.getInstance().addToRequestQueue(branchrequest);





    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. MainActivity is then started with
        // CLEAR_TOP, which closes any activities above an existing MainActivity in the task.
        super.onBackPressed();
        Intent i = new Intent(ContactUsActivity.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
