/*
 * Lists the daily messages for one class within one branch. On creation it logs an analytics
 * event, loads a banner ad and shows a loading dialog. It then sends a GET to
 * Get_Dailymessage_Class and keeps only the rows whose BranchID and ClassID both match the
 * launching intent's extras. Each kept row is rendered as one formatted string. The dialog closes
 * one second after a successful parse, or at once on a parse or network error. Back returns to
 * MainActivity with CLEAR_TOP.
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
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyClassMessages extends AppCompatActivity {
/**
 * This screen's own dialog, closed by its delayed cancel or when loading fails.
 */
private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_class_messages);
        setTitle("Daily Class Messages");
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "daily class messages");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        //admob
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        ListView classMessagesListViewnew = (ListView) findViewById(R.id.listView001);
        final ArrayList<String> classmesagesTypesArray = new ArrayList<>();
        ArrayList<String> classdateTypeArray = new ArrayList<>();
        ArrayList<String> classIDTypeArray = new ArrayList<>();
        // Both branchID and classID must be present as Strings in the launching intent. Both take
        // part in the row filter below.
        final String selectedBranchID = (String) getIntent().getExtras().get("branchID");
        final String selectedClassID = (String) getIntent().getExtras().get("classID");
        final String admissionNumber = (String) getIntent().getExtras().get("admissionNumber");
        ArrayList<String> newarray = new ArrayList<>();


        // The endpoint name is appended to the shared service base URL and fetched with GET and no
        // request body.
        String urlDailyhomeWorks = GlobalVariables.schoolService + "Get_Dailymessage_Class";

        //loading progress dialog
        pDialog = new ProgressDialog(DailyClassMessages.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Posted after a successful parse; if parsing or the request fails, the dialog is
        // cancelled at once.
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
                            // If the result key is absent or is not an array, this throws a
                            // JSONException. The catch block then closes the dialog and no adapter
                            // is set.
                            JSONArray spinnerarray = (response.getJSONArray("Get_Dailymessage_ClassResult"));
                            for (int i = 0; i < spinnerarray.length(); i++) {
                                Log.d("array length ", Integer.toString(spinnerarray.length()));
                                JSONObject ob = null;


                                ob = spinnerarray.getJSONObject(i);

                                Log.v("branch id - ", ob.getString("BranchID"));

                                // A row must match on both fields. A message from the same branch
                                // but another class is skipped, although its BranchID is still
                                // logged.
                                if (selectedBranchID.equals(ob.getString("BranchID"))&&selectedClassID.equals(ob.getString("ClassID"))) {

                                    // The message, class and date lists grow together, one entry
                                    // per match, but only newarray feeds the list view.
                                    classmesagesTypesArray.add(ob.getString("Message"));
                                    classIDTypeArray.add(ob.getString("ClassID"));
                                    classdateTypeArray.add(ob.getString("CreateDate"));
                                    String date = ob.getString("CreateDate");
                                    String des = ob.getString("Message");
                                    // Example: Message "M" with CreateDate "D" becomes
                                    // "\nM\n\nDate: D\n", with padding newlines above and below
                                    // each row.
                                    newarray.add("\n"+des + "\n\n" + "Date: " + date + "\n");

                                }

                            }
                            //close progress dialog
                            Handler pdCanceller = new Handler();
                            pdCanceller.postDelayed(progressRunnable,1000);
                            // With no matching rows the adapter wraps an empty list, so the screen
                            // shows an empty list and no placeholder.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(DailyClassMessages.this, android.R.layout.simple_list_item_1, newarray);
                            classMessagesListViewnew.setAdapter(adapter);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Rows already collected before a parse failure are not displayed,
                            // because the adapter is only set after the loop completes.
                            pDialog.cancel();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network failure just dismisses the dialog. No message is shown and nothing
                // retries the request.
                pDialog.cancel();
            }
        }) {
        };

        AppController.getInstance().addToRequestQueue(branchrequest);


    }

    @Override
    public void onBackPressed() {
        // This activity finishes, then MainActivity is started with CLEAR_TOP, which removes any
        // activities above an existing MainActivity in the task.
        super.onBackPressed();
        Intent i = new Intent(DailyClassMessages.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
