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

/**
 * Lists messages from the head office and clears their unread badge on the main screen.
 */
public class HeadOfficeMessagesActivity extends AppCompatActivity {
    /**
     * A field of this screen, so the delayed cancel runnable can reach it after the request returns.
     */
    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_office_messages);

        //Reset unread counts and hide the badge on the main screen
        for (NotificationCount notificationCount : FirebaseDataReceiver.headOfficeMessagesNotificationCountArray) {
            // Counts are set to 0 for every branch entry, since the receiver increments
            // head-office entries without a branch filter.
            notificationCount.count = 0;
            // MainActivity.headOfficenotificationtext is a static view, so MainActivity must have
            // created it before this screen opens.
            MainActivity.headOfficenotificationtext.setVisibility(View.INVISIBLE);
        }

        setTitle("HeadOffice Messages");

        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Headoffice Messages");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        //admob
        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        final ListView headOfficeListView = (ListView) findViewById(R.id.headofficemessageslistview);
        final ArrayList<String> headOfficeMessagesTypearray = new ArrayList<>();
        final ArrayList<String> headOfficeTypearraydate = new ArrayList<>();
        final ArrayList<String> newarray = new ArrayList<>();

        // The activity must be started with extras. getExtras() is read directly, and a launch
        // without them fails here.
        final String branchId = (String) getIntent().getExtras().get("branchID");
        final String classId = (String)getIntent().getExtras().get("classID");
        final String admissionNumber = (String) getIntent().getExtras().get("admissionNumber");
        String urlnewsNevents = GlobalVariables.schoolService + "Get_MessagefromHeadoffice";

        // The dialog is shown before the request is queued. The success path schedules its cancel;
        // a failed request cancels it at once.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Taps outside the dialog do not close it, so it stays up until the runnable runs.
        pDialog.setCanceledOnTouchOutside(false);

        final Runnable progressRunnable = new Runnable() {

            @Override
            public void run() {
                pDialog.cancel();
            }
        };

        // This is a GET to the base URL plus the endpoint name, with no request body.
        JsonObjectRequest newsNeventsRequest = new JsonObjectRequest(Request.Method.GET, urlnewsNevents, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            Log.v("NewsandEvents", response.toString());


                            // The response must contain this key. If it does not, the flow lands
                            // in the JSONException catch and the list is never set.
                            JSONArray spinnerarray = response.getJSONArray("Get_MessagefromHeadofficeResult");
                            // The display list is cleared on each response. The two source arrays
                            // are not cleared, so they keep growing within this activity instance.
                            newarray.clear();
                            for (int i = 0; i < spinnerarray.length(); i++) {
                                JSONObject obj = spinnerarray.getJSONObject(i);
                                headOfficeMessagesTypearray.add(obj.getString("Message"));
                                headOfficeTypearraydate.add(obj.getString("CreatedDate"));
                                String date = obj.getString("CreatedDate");
                                String des = obj.getString("Message");
                                // Each row is built with blank lines around the text. Example:
                                // Message "Closed" with CreatedDate "X" shows as
                                // "\nClosed\n\nDate: X\n".
                                newarray.add("\n" + des + "\n\n" + "Date: " + date + "\n");
                            }
                            Handler pdCanceller = new Handler();
                            // The dialog closes one second after the data arrives, not
                            // immediately.
                            pdCanceller.postDelayed(progressRunnable, 1000);
                            ArrayAdapter newsadapter = new ArrayAdapter(HeadOfficeMessagesActivity.this, android.R.layout.simple_list_item_1, newarray);
                            headOfficeListView.setAdapter(newsadapter);

                            // An empty result adds a full-size placeholder image on top of the
                            // layout.
                            if (headOfficeMessagesTypearray.isEmpty()) {
                                RelativeLayout rv = (RelativeLayout) findViewById(R.id.activity_head_office_messages);

                                ImageView nullImage = new ImageView(getApplicationContext());
                                nullImage.setImageResource(R.drawable.nullimage);
                                nullImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                rv.addView(nullImage);


                                // The same root layout is set again with the placeholder attached.
                                setContentView(rv);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.cancel();
                        }

                    }

                },
                new Response.ErrorListener()

                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Errors are printed and the dialog is closed. The list stays empty and no
                        // placeholder is shown.
                        error.printStackTrace();
                        pDialog.cancel();
                    }
                }) {
        };

        // The request runs on the app-wide Volley queue held by AppController.
        AppController.getInstance().

                addToRequestQueue(newsNeventsRequest);


    }

    @Override
    public void onBackPressed() {
        // This finishes the screen first, then opens a fresh MainActivity instead of only
        // returning to the previous one.
        super.onBackPressed();

        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

}
