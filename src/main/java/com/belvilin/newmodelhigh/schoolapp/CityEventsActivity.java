/*
 * Lists city events from the navigation-bar service. A single Volley GET to Get_EventsInfo returns
 * an array, and each element's Description and CreatedDate become one text entry in a ListView. A
 * progress dialog opened before the request is dismissed one second after a parsed reply, or at
 * once on a parse or network error. The screen needs no Intent extras, logs one analytics event
 * and returns to MainActivity on back.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityEventsActivity extends AppCompatActivity {
    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_events);

        setTitle("City Events");

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "CityEvents");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        final ListView cityEventsListView = (ListView)findViewById(R.id.cityEventsListView);
        final ArrayList<String> cityEventsTypearray = new ArrayList<String>();
        final ArrayList<String> cityEventsTypearraydate = new ArrayList<String>();
        final ArrayList<String> newarray = new ArrayList<String>();
        // The base address here is navigationBarServices, not the schoolService used by the
        // per-ward screens.
        String urlnewsNevents = GlobalVariables.navigationBarServices+"Get_EventsInfo";

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        // Posted with a one-second delay after a successful parse; the error paths cancel the
        // dialog directly instead.
        final Runnable progressRunnable = new Runnable() {

            @Override
            public void run() {
                pDialog.cancel();
            }
        };


        JsonObjectRequest newsNeventsRequest = new JsonObjectRequest(Request.Method.GET, urlnewsNevents, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    Log.v("NewsandEvents", response.toString());
                    // A reply without Get_EventsInfoResult throws JSONException, so the catch
                    // block closes the dialog and the list stays unset.
                    JSONArray spinnerarray = response.getJSONArray("Get_EventsInfoResult");
                    for (int i =0;i<spinnerarray.length();i++) {
                        JSONObject obj = spinnerarray.getJSONObject(i);
                        cityEventsTypearray.add(obj.getString("Description"));
                        cityEventsTypearraydate.add(obj.getString("CreatedDate"));

                        String date = obj.getString("CreatedDate");
                        String des = obj.getString("Description");
                        // Description Fair with CreatedDate D renders as a newline, Fair, a blank
                        // line, Date: D and a trailing newline in one list row.
                        newarray.add("\n"+des+"\n\nDate: "+date+"\n");
                    }
                    // An empty array adds a full-size placeholder image to the root layout found
                    // through R.id.activity_health, then sets that root as the content view again.
                    if (cityEventsTypearray.isEmpty())
                    {
                        RelativeLayout rv = (RelativeLayout)findViewById(R.id.activity_health);
                        ImageView nullImage = new ImageView(getApplicationContext());
                        nullImage.setImageResource(R.drawable.nullimage);
                        nullImage.setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        rv.addView(nullImage);
                        setContentView(rv);
                    }
                    {

                        // This block follows the emptiness check without an else, so the delayed
                        // dismissal and the adapter are applied whether or not the array was
                        // empty.
                        Handler pdCanceller = new Handler();
                        pdCanceller.postDelayed(progressRunnable, 1000);

                        ArrayAdapter<String> newsadapter = new ArrayAdapter<String>(CityEventsActivity.this, android.R.layout.simple_list_item_1, newarray);

                        cityEventsListView.setAdapter(newsadapter);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.cancel();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pDialog.cancel();
            }
        }) {
        };
        AppController.getInstance().addToRequestQueue(newsNeventsRequest);


    }
    @Override
    public void onBackPressed() {
        // Finishes this screen and reopens MainActivity; with FLAG_ACTIVITY_CLEAR_TOP, any
        // activities above an existing MainActivity are removed.
        super.onBackPressed();
        Intent i = new Intent(CityEventsActivity.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }
}
