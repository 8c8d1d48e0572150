/*
 * Fetches the kids entertainment entries from the server and shows each one as a list row.
 * onCreate logs a select-content analytics event and builds a GET request to the
 * Get_EntertainmentInfo endpoint. It queues the request on the app-wide queue and returns before
 * any rows exist. The response listener turns each returned object into a row with its description
 * and date, and overlays a placeholder image when the array is empty. Pressing back returns to
 * MainActivity instead of only finishing this screen.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.content.Intent;
import android.os.Bundle;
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

public class KidsEntertainmentActivity  extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertainment);
        setTitle("Kids Entertainment");
        // The screen title doubles as the item id, so analytics counts this screen among selected
        // content.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Kids Entertainment");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        ListView kidsEntertaimentListView=(ListView)findViewById(R.id.kidsEntertaimentListView);
        // These lists are filled only inside the response callback, and final lets the anonymous
        // listener add to them. Only newarray feeds the adapter; the other two hold the raw
        // descriptions and dates.
        final ArrayList<String> kidsEntertaimentTypearray =new ArrayList<>();
        final ArrayList<String> kidsEntertaimentTypearraydate =new ArrayList<>();
        final ArrayList<String> newarray = new ArrayList<String>();
        // The endpoint name is appended straight onto the navigationBarServices prefix.
        String urlnewsNevents= GlobalVariables.navigationBarServices+"Get_EntertainmentInfo";
        JsonObjectRequest newsNeventsRequest = new JsonObjectRequest(Request.Method.GET, urlnewsNevents, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.v("NewsandEvents",response.toString());
                            JSONArray spinnerarray=response.getJSONArray("Get_EntertainmentInfoResult");
                            // getString throws JSONException when an object lacks Description or
                            // CreatedDate. That ends the loop and skips the adapter below, so rows
                            // added before the bad entry are not shown.
                            for(int i=0; i<spinnerarray.length(); i++) {
                                JSONObject obj = spinnerarray.getJSONObject(i);
                                kidsEntertaimentTypearray.add(obj.getString("Description"));
                                kidsEntertaimentTypearraydate.add(obj.getString("CreatedDate"));
                                String date=obj.getString("CreatedDate");
                                String des=obj.getString("Description");
                                // Each row reads as a blank line, the description, a blank line,
                                // "Date: " with the date, and a final newline.
                                newarray.add("\n"+des+"\n\nDate: "+date+"\n");
                            }
                            // Checked after the loop, so an empty result shows the placeholder.
                            if(kidsEntertaimentTypearray.isEmpty()){
                                // The placeholder fills its parent; the adapter below is still
                                // set, with the empty list.
                                RelativeLayout rv = (RelativeLayout) findViewById(R.id.activity_health);
                                ImageView nullImage=new ImageView(getApplicationContext());
                                nullImage.setImageResource(R.drawable.nullimage);
                                nullImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                rv.addView(nullImage);
                                setContentView(rv);
                            }
                            ArrayAdapter<String> newsadapter = new ArrayAdapter<String>(KidsEntertainmentActivity.this,
                                    android.R.layout.simple_list_item_1, newarray);
                            kidsEntertaimentListView.setAdapter(newsadapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {
        };

        AppController.getInstance().addToRequestQueue(newsNeventsRequest);

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // CLEAR_TOP closes any activities above an existing MainActivity in the task;
        // super.onBackPressed has already finished this one.
        Intent i = new Intent(KidsEntertainmentActivity.this,MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
