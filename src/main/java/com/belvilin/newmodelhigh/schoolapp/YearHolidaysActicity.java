/*
 * Shows the year-holiday PDF for the branch passed in the launching intent. It first clears that
 * branch's holiday notification count and hides MainActivity's holiday badge. After logging an
 * analytics event and loading a banner ad, it shows a progress dialog that a handler cancels after
 * three seconds. It then fetches Get_YearHolidays and keeps the PDF address of the matching
 * branch. It shows that PDF in a WebView through an online document viewer, or a placeholder image
 * when there is no match. The intent must carry a "branchID" extra, or the extras lookups throw.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YearHolidaysActicity extends AppCompatActivity {
    WebView webView2;
    private ProgressDialog pDialog;
    String yearHolidaysUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_holidays_acticity);
        // Each counter whose branchID equals the intent's branch is zeroed. The shared badge view
        // is hidden even if other branches still have unread counts.
        for (NotificationCount n : FirebaseDataReceiver.yearHolidaysNotificationCountArray) {
            // getExtras() returns null when the intent has no extras, so opening this screen
            // without them fails here.
            if (((String) getIntent().getExtras().get("branchID")).equals(n.branchID)) {
                n.count = 0;
                MainActivity.yearHolidaysnotificationtext.setVisibility(View.INVISIBLE);
            }
        }
        setTitle("Year Holidays");

        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Year Holiday");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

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
        Handler pdCanceller = new Handler();
        // The dialog closes three seconds after creation, regardless of when or whether the
        // holiday request answers.
        pdCanceller.postDelayed(progressRunnable, 3000);
        final String selectedBranchID = (String) getIntent().getExtras().get("branchID");
        final String classId = (String) getIntent().getExtras().get("classID");
        final String admissionNumber = (String) getIntent().getExtras().get("admissionNumber");

        String urlnewsNevents = GlobalVariables.schoolService + "Get_YearHolidays";
        JsonObjectRequest newsNeventsRequest = new JsonObjectRequest(Request.Method.GET, urlnewsNevents, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.v("NewsandEvents", response.toString());
                    JSONArray spinnerarray = response.getJSONArray("Get_YearHolidaysResult");
                    for (int i = 0; i < spinnerarray.length(); i++) {
                        JSONObject obj = spinnerarray.getJSONObject(i);

                        // If several entries share the branch, the last one wins. If none match,
                        // yearHolidaysUrl stays empty and the placeholder branch below runs.
                        if (selectedBranchID.equals(obj.getString("BranchId"))) {
                            yearHolidaysUrl = obj.getString("HolidayPdffile");
                        }

                    }
                    if (yearHolidaysUrl.isEmpty()) {

                        // The placeholder image fills the root layout in place of the document
                        // view.
                        RelativeLayout rv = (RelativeLayout) findViewById(R.id.activity_year_holidays_acticity);
                        ImageView nullImage = new ImageView(getApplicationContext());
                        nullImage.setImageResource(R.drawable.nullimage);
                        nullImage.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.FILL_PARENT,
                                RelativeLayout.LayoutParams.FILL_PARENT));

                        rv.addView(nullImage);
                        setContentView(rv);
                    } else {

                        webView2 = (WebView) findViewById(R.id.webView2);
                        webView2.getSettings().setJavaScriptEnabled(true);
                        // With a WebViewClient set, links followed inside the viewer open in
                        // webView2 rather than handing off to an external browser.
                        webView2.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                return false; // let the WebView load the URL itself
                            }
                        });

                        // The PDF address is passed as the viewer's url query parameter, so the
                        // WebView shows the document as rendered pages.
                        webView2.loadUrl("http://docs.google.com/viewer?url=" + yearHolidaysUrl);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        AppController.getInstance().addToRequestQueue(newsNeventsRequest);


    }

    /**
     * This dismissal and the cancel in progressRunnable act on the same pDialog; whichever runs
     * second finds it already closed.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and MainActivity is then reused through CLEAR_TOP rather
        // than opened as a second copy.
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
