/*
 * Shows the director messages for one branch. On creation it zeroes the shared director-message
 * notification counters and hides the badge on the main screen, logs a selection event and loads a
 * banner ad. It then queues one GET request, and the response listener builds the list rows from
 * the results whose BranchID equals the "branchID" intent extra. A progress dialog covers the
 * wait; the response path cancels it after a delay and the error path cancels it at once.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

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

public class DirectorMessagesActivity extends AppCompatActivity {
    /**
     * Created fresh in each onCreate and cancelled from the delayed runnable, the JSON catch block
     * and the error listener.
     */
    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_director_messages);
        // Every counter in the list is zeroed, whatever branch it belongs to; with an empty list
        // the badge keeps its current visibility.
        for (int i = 0 ; i<FirebaseDataReceiver.directorMessagesNotificationCountArray.size(); i++)
        {
            NotificationCount tmp = FirebaseDataReceiver.directorMessagesNotificationCountArray.get(i);
            tmp.count = 0;
            MainActivity.directormessagenotificationtext.setVisibility(View.INVISIBLE);
        }
        setTitle("Director Messages");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Director Messages");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        final ListView newsandEventsListView =  (ListView)findViewById(R.id.directormessagesListView);
        final ArrayList<String> directorMessagesTypearray = new ArrayList<String>();
        final ArrayList<String> directorMessagesTypearraydate = new ArrayList<String>();
        final ArrayList<String>newarray = new ArrayList<>();
        // getExtras() returns null when the intent carries no extras, so a launch without them
        // throws here; the cast assumes each value was stored as a String.
        final String selectedBranchID = (String) this.getIntent().getExtras().get("branchID");
        final String selectedClassID = (String) this.getIntent().getExtras().get("classID");
        final String selectedAdmissionNumber = (String) this.getIntent().getExtras().get("admissionNumber");
        // The request names no branch, so filtering by branch happens in onResponse.
        String urlnewsNevents = GlobalVariables.schoolService+"Get_Director_Message";
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Dismissing the progress dialog is posted from the response listener; a network error
        // cancels it at once.
        final Runnable r = new Runnable() {
            public void run()
            {
                pDialog.cancel();
            }
        };
        JsonObjectRequest newsNeventsRequest = new JsonObjectRequest(Request.Method.GET, urlnewsNevents, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.v("NewsandEvents", response.toString());
                            // getJSONArray throws JSONException if the key is missing or not an
                            // array; the catch below then cancels the dialog and no adapter is
                            // set.
                            JSONArray spinnerarray  = response.getJSONArray("Get_Director_MessageResult");
                            for(int i = 0 ; i< spinnerarray.length(); i++)
                            {

                                JSONObject obj = spinnerarray.getJSONObject(i);
                                // getString returns a JSON number as text, so BranchID 3 matches
                                // the extra "3".
                                if(selectedBranchID.equals(obj.getString("BranchID"))) {
                                    directorMessagesTypearray.add(obj.getString("Description"));
                                    directorMessagesTypearraydate.add(obj.getString("CreateDate"));

                                    String date = obj.getString("CreateDate");
                                    String des = obj.getString("Description");
                                    // Each row is the description and date framed by blank lines,
                                    // e.g. "Exam week" becomes "\nExam week\n\nDate:
                                    // <CreateDate>\n".
                                    newarray.add("\n" + des + "\n" + "\n" + "Date: " + date + "\n");
                                }
                            }
                            // The Handler binds to the current thread's looper and cancels the
                            // dialog one second after parsing ends.
                            final Handler h = new Handler();
                            h.postDelayed(r,1000);
                            // Rows appear in response order, since newarray is filled in array
                            // order.
                            ArrayAdapter<String> newsadapter = new ArrayAdapter<String> (DirectorMessagesActivity.this, android.R.layout.simple_list_item_1, newarray);
                            newsandEventsListView.setAdapter(newsadapter);
                            // An empty result, or no entry for this branch, adds a full-size
                            // placeholder image as the root's last child, so it draws over the
                            // list.
                            if(newarray.isEmpty())
                            {
                                RelativeLayout rv= ( RelativeLayout)findViewById(R.id.activity_director_messages);
                                ImageView nullImage = new ImageView(getApplicationContext());
                                nullImage.setImageResource(R.drawable.nullimage);
                                nullImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                rv.addView(nullImage);
                                setContentView(rv);
                            }
                        } catch (JSONException e) {
                            // Rows parsed before the failure are not shown, because the adapter is
                            // set only after the loop finishes.
                            e.printStackTrace();
                            pDialog.cancel();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On a network or HTTP failure the list stays empty and no placeholder is added.
                pDialog.cancel();
            }
        }
        );
        // Queuing returns at once; the listeners run when the request completes.
        AppController.getInstance().addToRequestQueue(newsNeventsRequest);
    }
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed() finishes this activity; with CLEAR_TOP, if a MainActivity already
        // sits in the task, the activities above it are closed instead of a second copy being
        // stacked.
        super.onBackPressed();
        Intent i = new Intent(DirectorMessagesActivity.this,MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
