/*
 * Fetches the gallery events for the branch ID passed in the launching intent and lists each
 * distinct event name once. Tapping a name opens SubGalleryActivity with that event's image URLs.
 * onCreate queues one Volley request at its end. Its success listener fills the static name list,
 * then either overlays a placeholder image or binds the list and its click handler. The click
 * handler rescans the same JSON array and fills GlobalVariables.galleryimagesarray, which
 * galleryImageView indexes into, before starting the next screen. Back navigation returns to
 * MainActivity.
 */
package com.belvilin.newmodelhigh.schoolapp.Gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.belvilin.newmodelhigh.schoolapp.AppController;
import com.belvilin.newmodelhigh.schoolapp.GlobalVariables;
import com.belvilin.newmodelhigh.schoolapp.MainActivity;
import com.belvilin.newmodelhigh.schoolapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity {
    /**
     * Distinct event names in first-seen server order, read by both the adapter and the click
     * handler. It is replaced with a fresh list on each successful response and, being static,
     * outlives this activity instance.
     */
    static ArrayList<String> galleryeventnameTypesArray = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setTitle("Gallery");
        // The ads SDK is initialised with the app key before the banner at R.id.adView loads a
        // default request.
        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Declared final because the anonymous response and click listeners use it after onCreate
        // has returned.
        final ListView galleryListView = (ListView) findViewById(R.id.galleryListView);
        ArrayList<String> branchmesagesTypesArray = new ArrayList<String>();
        ArrayList<String> branchdateTypeArray = new ArrayList<String>();

        //data passed in with the intent
        final String selectedBranchID = (String) getIntent().getExtras().get("branchID");
        final String classID = (String) getIntent().getExtras().get("classID");
        final String admissionNumber = (String) getIntent().getExtras().get("admissionNumber");

        //request for gallery events of the branch
        final String urlDailyhomeWorks = GlobalVariables.schoolService + "Get_Gallery" + "/" + selectedBranchID;

        // The branch ID is the last path segment. The response must hold a "Get_GalleryResult"
        // array whose objects carry BranchID, EventName and Images strings. A missing key throws
        // JSONException, which aborts the whole handler, so neither the list nor the placeholder
        // is shown.
        JsonObjectRequest branchrequest = new JsonObjectRequest(Request.Method.GET, urlDailyhomeWorks, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.v("newsNevents", response.toString());
                            // Reset so that names from an earlier response are not carried into
                            // this one.
                            galleryeventnameTypesArray = new ArrayList<String>();
                            JSONArray spinnerarray = response.getJSONArray("Get_GalleryResult");
                            for (int i = 0; i < spinnerarray.length(); i++) {
                                Log.d("array length ",Integer.toString(spinnerarray.length()));
                                JSONObject ob = spinnerarray.getJSONObject(i);
                                Log.v("branch id - ", ob.getString("BranchID"));
                                // Rows are filtered again by BranchID on the client. Example: rows
                                // (5,"Sports"), (5,"Sports"), (7,"Art") with branch "5" yield
                                // ["Sports"].
                                if (selectedBranchID.equals(ob.getString("BranchID"))) {
                                    // The contains check drops repeated names while keeping
                                    // first-seen order. It is a linear scan for each row, so n
                                    // rows cost on the order of n² comparisons.
                                    if (!galleryeventnameTypesArray.contains(ob.getString("EventName")))
                                        galleryeventnameTypesArray.add(ob.getString("EventName"));
                                }
                            }


                            // When no event matches, a full-size placeholder image is added on top
                            // of the layout root instead of binding the list.
                            if (galleryeventnameTypesArray.isEmpty() ){
                                RelativeLayout rv = (RelativeLayout) findViewById(R.id.activity_gallery);
                                ImageView nullImage = new ImageView(getApplicationContext());
                                nullImage.setImageResource(R.drawable.nullimage);
                                nullImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                rv.addView(nullImage);
                                // Sets the root already on screen, now holding the placeholder, as
                                // the content view again.
                                setContentView(rv);

                            }else {
                                // simple_list_item_1 renders each event name as a single text row.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(GalleryActivity.this, android.R.layout.simple_list_item_1, galleryeventnameTypesArray);
                                galleryListView.setAdapter(adapter);

                                galleryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // A new list on every tap drops URLs collected for an
                                        // earlier tapped event before this event's URLs are
                                        // appended.
                                        GlobalVariables.galleryimagesarray = new ArrayList<String>();

                                        try {
                                            // Rows are matched by BranchID and EventName. This
                                            // depends on the name at the tapped position, which
                                            // works because the adapter shows
                                            // galleryeventnameTypesArray unchanged.
                                            for (int i = 0; i < spinnerarray.length(); i++) {
                                                JSONObject ob = spinnerarray.getJSONObject(i);


                                                // Each row matching both branch and tapped name adds
                                                // one URL, in array order, and duplicates are kept.
                                                // Example: tapping "Sports" above collects two
                                                // Images values.
                                                if (selectedBranchID.equals(ob.getString("BranchID")) && galleryeventnameTypesArray.get(position).equals(ob.getString("EventName"))) {
                                                    GlobalVariables.galleryimagesarray.add(ob.getString("Images"));

                                                }
                                            }

                                        } catch (Exception e) {

                                        }
                                        // The activity starts even when the scan threw, carrying
                                        // whatever URLs were collected, possibly none.
                                        Intent intent = new Intent(GalleryActivity.this, SubGalleryActivity.class);

                                        startActivity(intent);
                                    }
                                });

                            }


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
        // The request goes on the app-wide Volley queue, and its listeners run later on the main
        // thread, after onCreate has returned.
        AppController.getInstance().addToRequestQueue(branchrequest);


    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity before MainActivity is started.
        super.onBackPressed();

        Intent i = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are cleared rather than
        // a new copy being stacked on top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

}
