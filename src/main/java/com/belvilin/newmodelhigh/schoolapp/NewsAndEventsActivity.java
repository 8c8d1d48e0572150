/*
 * Shows the news and events for the branch passed in the starting Intent. onCreate first zeroes
 * the unread counts held for that branch in FirebaseDataReceiver's list and hides the badge on
 * MainActivity. It then shows a progress dialog and sends a Volley GET through AppController's
 * queue. The response listener keeps entries whose BranchId equals that branch and lists them,
 * falling back to a placeholder image when none match; either listener closes the dialog.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

public class NewsAndEventsActivity extends AppCompatActivity{

    /**
     * Shown in onCreate and cancelled by the delayed runnable or by either failure path of the
     * request.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_and_events);

        // Runs before the request, so opening the screen clears the badge at once. The Intent must
        // carry a branchID extra: with a non-empty count list, a missing extra makes equals run on
        // null and throw. Counts for other branches are left as they are.
        for (NotificationCount n : FirebaseDataReceiver.newsAndEventsNotificationCountArray) {
            String selectedBranchID = (String) getIntent().getExtras().get("branchID");
            if (selectedBranchID.equals(n.branchID)) {
                n.count = 0;
                MainActivity.newsNevntsnotificationtext.setVisibility(View.INVISIBLE);
            }
        }

        setTitle("News And Events");

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "new and events");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        final ListView listViewNewsAndEvets = (ListView) findViewById(R.id.listView);
        // newsTypearray only collects descriptions to test for an empty result; the displayed rows
        // go into newarray.
        final ArrayList<String> newsTypearray = new ArrayList<>();
        final ArrayList<String> newsNevents = new ArrayList<>();
        ArrayList<String> newarray = new ArrayList<>();
        final String selectedBranchID = (String) getIntent().getExtras().get("branchID");
        final String classID = (String) getIntent().getExtras().get("classID");
        final String admissionNumber = (String) getIntent().getExtras().get("admissionNumber");

        String urlnewsNevents = GlobalVariables.schoolService + "Get_NewsAndEvents";
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Tapping outside the dialog does not close it; only the runnable or an error path does.
        pDialog.setCanceledOnTouchOutside(false);
        final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                pDialog.cancel();
            }
        };
        final JsonObjectRequest newsNeventsRequest = new JsonObjectRequest(Request.Method.GET, urlnewsNevents, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.v("NewsandEvents", response.toString());
                    // A missing Get_NewsAndEventsResult key throws JSONException, which jumps to
                    // the catch before any adapter is set.
                    JSONArray spinnerarray = response.getJSONArray("Get_NewsAndEventsResult");

                    for (int i = 0; i < spinnerarray.length(); i++) {
                        JSONObject obj = spinnerarray.getJSONObject(i);
                        // The branch filter runs on the device: the URL carries no branch
                        // parameter, so every branch's entries are downloaded and the others
                        // skipped.
                        if(selectedBranchID.equals(obj.getString("BranchId"))) {
                            newsTypearray.add(obj.getString("Description"));
                            String date = obj.getString("StartDate");
                            String des = obj.getString("Description");
                            // Example: Description Sports Day with StartDate D gives "\nSports
                            // Day\n\nDate: D\n". getString throws if either key is missing, which
                            // abandons every row, including those already collected.
                            newarray.add("\n" + des + "\n" + "\n" + "Date: " + date + "\n");
                        }
                    }
                    Handler  pdCanceller = new Handler();
                    // The progress dialog is cancelled one second after a successful parse; a JSON
                    // or network error cancels it at once.
                    pdCanceller.postDelayed(progressRunnable, 1000);
                    // The adapter is attached only after the whole loop succeeds, so the list is
                    // either complete or never set.
                    ArrayAdapter<String> newsadapter =  new ArrayAdapter<>(NewsAndEventsActivity.this, android.R.layout.simple_list_item_1,newarray);
                    listViewNewsAndEvets.setAdapter(newsadapter);

                    // No entries for this branch: show the placeholder image
                    if (newsTypearray.isEmpty()) {
                        // The image is added last to the root RelativeLayout at MATCH_PARENT size,
                        // so it is drawn over the list and the ad.
                        RelativeLayout rv = (RelativeLayout) findViewById(R.id.activity_news_and_events);
                        ImageView nullImage = new ImageView(getApplicationContext());
                        nullImage.setImageResource(R.drawable.nullimage);
                        nullImage.setLayoutParams(new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                        rv.addView(nullImage);
                        setContentView(rv);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.cancel();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request prints the stack trace and closes the dialog; the list stays
                // empty and no placeholder image is shown.
                error.printStackTrace();
                pDialog.cancel();
            }
        }) {
        };

        //Adding request to request queue

        AppController.getInstance().addToRequestQueue(newsNeventsRequest);

    }

    @Override
    public void onBackPressed() {

        // Back also starts a new MainActivity; CLEAR_TOP closes the main screen beneath this one, so
        // main screens do not pile up on the back stack.
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }
}
