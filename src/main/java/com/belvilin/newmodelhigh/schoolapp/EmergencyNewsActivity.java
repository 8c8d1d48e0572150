/*
 * Lists the emergency news for the branch given in the "branchID" intent extra. It zeroes only the
 * emergency notification counters for that branch, logs a selection event and loads a banner ad.
 * It then fetches every entry with one GET request and keeps those whose BranchId matches. A
 * progress dialog that ignores outside taps covers the wait and is cancelled one second after a
 * successful parse, or at once on a parse or network error. When nothing matches, a placeholder
 * image covers the list.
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

public class EmergencyNewsActivity extends AppCompatActivity {

    /**
     * Shared by onCreate and the response, error and delayed-runnable callbacks, which all cancel
     * it.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_news);
        // Only counters whose branchID equals the selected branch are reset, and the badge is
        // hidden as soon as one matches; with an empty list the badge stays as it was.
        for (int i = 0 ; i<FirebaseDataReceiver.emergencyNewsNotificationCountArray.size(); i++)
        {
            NotificationCount tmp = FirebaseDataReceiver.emergencyNewsNotificationCountArray.get(i);
            // The extra is read on each pass; with an empty counter list this read never runs, so
            // a missing extra first throws at the read below.
            String selectedBranchID = (String) this.getIntent().getExtras().get("branchID");
            if(selectedBranchID.equals(tmp.branchID)) {
                tmp.count = 0;
                MainActivity.emergencyNewsnotificationtext.setVisibility(View.INVISIBLE);
            }
        }
        setTitle("Emergency News");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Emergency Messages");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        final ListView emergencyNewsListView =  (ListView)findViewById(R.id.listView04);
        final ArrayList<String>emergemcynewsTypearray = new ArrayList<>();
        final ArrayList<String> emergemcynewsTypearraydate = new ArrayList<String>();
        final ArrayList<String>newarray = new ArrayList<>();
        final String selectedBranchID = (String) this.getIntent().getExtras().get("branchID");
        final String selectedClassID = (String) this.getIntent().getExtras().get("classID");
        final String selectedAdmissionNumber = (String) this.getIntent().getExtras().get("admissionNumber");
        String urlnewsNevents = GlobalVariables.schoolService+"Get_EmergencyNews";
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Outside taps no longer dismiss the dialog; the back key still can, because cancelable
        // keeps its default of true.
        pDialog.setCanceledOnTouchOutside(false);
        // Cancels the dialog; it runs one second after a successful parse.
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
                            // getJSONArray throws if this key is absent, which sends control to
                            // the catch block before any adapter is set.
                            JSONArray spinnerarray  = response.getJSONArray("Get_EmergencyNewsResult");
                            for(int i = 0 ; i< spinnerarray.length(); i++)
                            {

                                JSONObject obj = spinnerarray.getJSONObject(i);
                                // This feed spells the key "BranchId" with a lower-case d, unlike
                                // the director feed's "BranchID"; JSON keys are case-sensitive, so
                                // getString on the other spelling would throw JSONException.
                                if(selectedBranchID.equals(obj.getString("BranchId"))) {
                                    emergemcynewsTypearray.add(obj.getString("EmergencyNews"));
                                    emergemcynewsTypearraydate.add(obj.getString("CreateDate"));

                                    if(emergemcynewsTypearray.isEmpty())
                                    {
                                        RelativeLayout rv= ( RelativeLayout)findViewById(R.id.activity_emergency_news);
                                        ImageView nullImage = new ImageView(getApplicationContext());
                                        nullImage.setImageResource(R.drawable.nullimage);
                                        nullImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                        rv.addView(nullImage);
                                        setContentView(rv);
                                    }
                                    else {
                                        // Each row is the news text and date framed by blank
                                        // lines, e.g. "Holiday" becomes "\nHoliday\n\nDate:
                                        // <CreateDate>\n".
                                        String date = obj.getString("CreateDate");
                                        String des = obj.getString("EmergencyNews");
                                        newarray.add("\n" + des + "\n" + "\n" + "Date: " + date + "\n");
                                    }
                                }
                            }
                                // An empty list here means no entry matched this branch, so the
                                // placeholder image is added as the root's last child and draws
                                // over the list.
                                if(emergemcynewsTypearray.isEmpty())
                                {
                                    RelativeLayout rv= ( RelativeLayout)findViewById(R.id.activity_emergency_news);
                                    ImageView nullImage = new ImageView(getApplicationContext());
                                    nullImage.setImageResource(R.drawable.nullimage);
                                    nullImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                    rv.addView(nullImage);
                                    setContentView(rv);
                                }
                            // The Handler uses the current thread's looper; the dialog stays up
                            // one more second after parsing.
                            final Handler h = new Handler();
                            h.postDelayed(r,1000);
                            // The adapter is set even when no entry matched, so the list is
                            // attached with zero rows.
                            ArrayAdapter<String> newsadapter = new ArrayAdapter<String> (EmergencyNewsActivity.this, android.R.layout.simple_list_item_1, newarray);
                            emergencyNewsListView.setAdapter(newsadapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Partly parsed rows are dropped, since the adapter is attached only
                            // after the loop.
                            pDialog.cancel();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A failed request leaves the list unset and shows no placeholder.
                pDialog.cancel();
            }
        }
        );
        // Queuing returns at once; one of the two listeners runs later.
        AppController.getInstance().addToRequestQueue(newsNeventsRequest);
    }
    @Override
    public void onBackPressed()
    {
        // Finishes this activity, then returns to the main screen; CLEAR_TOP closes any activities
        // above an existing MainActivity in the task instead of stacking a new one.
        super.onBackPressed();
        Intent i = new Intent(EmergencyNewsActivity.this,MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
