/*
 * Shows the notices of one branch. On create it zeroes the notice-board counters in
 * FirebaseDataReceiver that match the branchID intent extra and hides the badge text on
 * MainActivity. It then logs an analytics event, loads a banner ad and sends a Volley GET for the
 * notice list. The response listener keeps only entries whose BranchID equals that extra, turns
 * each into a padded text block with its date and binds them to the ListView, or overlays a
 * placeholder image when none match. A progress dialog shown before the request is cancelled one
 * second after the response is parsed, and Back restarts MainActivity.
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

public class NoticeBoardActivity extends AppCompatActivity
{

    /**
     * This screen's own dialog, closed by its delayed cancel or when loading fails.
     */
    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_board);

        // Every counter whose branchID equals the extra is reset, so duplicates for one branch are
        // all cleared; the branchID extra must be present because its value is the receiver of
        // equals.
        for (NotificationCount n:FirebaseDataReceiver.noticeBoardNotificationCountArray)
        {
            if ((getIntent().getExtras().get("branchID")).equals(n.branchID))
            {
                n.count = 0;

                // Uses the static badge view held by MainActivity, so MainActivity must have set
                // it before this screen opens.
                MainActivity.noticeBoardnotificationtext.setVisibility(View.INVISIBLE);
            }
        }


        setTitle("Notice Board");

       //---FIREBASE ANALYTICS ---------------------------------//
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundles1 = new Bundle();
        bundles1.putString("item_id", "Noticeboard");
        // The literal keys are the same strings as FirebaseAnalytics.Param.ITEM_ID and
        // Event.SELECT_CONTENT used in PDFActivity.
        mFirebaseAnalytics.logEvent("select_content", bundles1);

        //admob ads
        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        final ListView noticeBoardListView = (ListView)findViewById(R.id.noticeboardListView);
        // Declared final so the anonymous response listener can fill them; only newarray is bound
        // to the list, the other two collect the raw notice text and dates in the same order.
        final ArrayList<String> noticeTypearray = new ArrayList<String>();
        final ArrayList<String> noticeTypearraydate = new ArrayList<String>();
        final ArrayList<String> newarray = new ArrayList<String>();
        //get info from intent
        final String selectedBranchID = (String) getIntent().getExtras().get("branchID");
        String classID = (String) getIntent().getExtras().get("classID");
        String admissionNumber = (String) getIntent().getExtras().get("admissionNumber");
        // Plain concatenation, so schoolService must already end where the method name should
        // begin.
        String urlnewsNevents = GlobalVariables.schoolService + "Get_Noticeboard";
        //Progress Dialog
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Tapping outside does not dismiss the dialog, so only progressRunnable closes it.
        pDialog.setCanceledOnTouchOutside(false);
        final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                pDialog.cancel();
            }
        };
        //----------------Request Starts---------------------------------------------
        // Creating new JSON object request
        JsonObjectRequest newsNeventsRequest = new JsonObjectRequest(Request.Method.GET, urlnewsNevents, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            Log.v("NewsandEvents", response.toString());
                            // A missing Get_NoticeboardResult key throws JSONException and jumps
                            // to the catch below, so no adapter is set.
                            JSONArray spinnerarray = response.getJSONArray("Get_NoticeboardResult");


                            for (int i = 0; i < spinnerarray.length(); i++) {

                                JSONObject obj = spinnerarray.getJSONObject(i);

                                // Compared as strings: with the extra "2", an entry whose BranchID
                                // reads "2" is kept and one reading "12" is skipped.
                                if(selectedBranchID.equals(obj.getString("BranchID"))){

                                noticeTypearray.add(obj.getString("Notice"));
                                noticeTypearraydate.add(obj.getString("CreateDate"));
                                String date = obj.getString("CreateDate");
                                String des = obj.getString("Notice");
                                // For Notice "Holiday" and CreateDate D this yields a newline,
                                // Holiday, a blank line, then "Date: D" and a newline, which pads
                                // each row.
                                String finalString2 = "\n" + des + "\n" + "\n" + "Date: " + date + "\n";
                                newarray.add(finalString2);
                                }
                            }

                            //progress dialog
                            Handler pdCanceller = new Handler();
                            // Volley delivers this callback on the main thread, so the Handler
                            // posts the cancel there to run 1000 ms later.
                            pdCanceller.postDelayed(progressRunnable, 1000);

                            ArrayAdapter<String> newsadapter = new ArrayAdapter<String>(NoticeBoardActivity.this, android.R.layout.simple_list_item_1, newarray);
                            noticeBoardListView.setAdapter(newsadapter);
                            // With no matching notices the adapter is empty, so a full-size
                            // placeholder image is added on top of the existing root layout.
                            if (newarray.isEmpty()) {

                                RelativeLayout rv = (RelativeLayout) findViewById(R.id.activity_notice_board);
                                ImageView nullImage = new ImageView(getApplicationContext());
                                nullImage.setImageResource(R.drawable.nullimage);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                nullImage.setLayoutParams(params);
                                rv.addView(nullImage);
                                setContentView(rv);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.cancel();
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        pDialog.cancel();


                    }

                })
        {

        };

        // Adding JsonObject request to request queue
        AppController.getInstance().addToRequestQueue(newsNeventsRequest);

        //----------------Request Ends---------------------------------------------


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed finishes this activity; a new MainActivity is then started rather
        // than returning to an earlier one.
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

}
