/*
 * Lists the result PDFs of the branch named in the intent. On create it zeroes the matching
 * results counters in FirebaseDataReceiver and hides the results badge on MainActivity, logs
 * analytics and loads a banner ad. It then sends a Volley GET for the results, with no progress
 * dialog. The response listener keeps entries whose BranchId matches and builds a row text plus
 * index-aligned name and address lists for each. Tapping a row copies that name and address into
 * PDFActivity's static fields and starts PDFActivity. An empty result overlays a placeholder
 * image, and Back restarts MainActivity.
 */
package com.belvilin.newmodelhigh.schoolapp;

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
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultsActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_results);

        // Same reset as on the notice board but over the results counters: each entry whose
        // branchID equals the extra is zeroed.
        for (NotificationCount n:FirebaseDataReceiver.resultsNotificationCountArray)
        {
            if ((getIntent().getExtras().get("branchID")).equals(n.branchID))
            {
                n.count = 0;

                MainActivity.resultsnotificationtext.setVisibility(View.INVISIBLE);
            }
        }


        setTitle("Results");

        //---FIREBASE ANALYTICS ---------------------------------//
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundles1 = new Bundle();
        bundles1.putString("item_id", "Results");
        mFirebaseAnalytics.logEvent("select_content", bundles1);

        //admob ads
        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        //getting listview and string arrays
        final ListView resultsListView = (ListView)findViewById(R.id.resultsListView);
      // Final so the response listener can fill them; newarray feeds the rows while pdfFileNames and
      // pdfURLs hold the name and PDF address, all appended together so index i always refers to
      // the same result.
      final ArrayList<String> listviewTypesArray= new ArrayList<String>();
      final ArrayList<String> listviewTypesPDFArray=new ArrayList<String>();
      final ArrayList<String> listviewDateTypesArray= new ArrayList<String>();
      final   ArrayList<String> newarray= new ArrayList<String>();
      final   ArrayList<String> pdfFileNames= new ArrayList<String>();
        final ArrayList<String> pdfURLs= new ArrayList<String>();

        //get info from intent
        final String selectedBranchID = (String) getIntent().getExtras().get("branchID");
        String classID = (String) getIntent().getExtras().get("classID");
        String admissionNumber = (String) getIntent().getExtras().get("admissionNumber");

        // Request URL is the service base plus Get_Results.
        String urlresults = GlobalVariables.schoolService + "Get_Results";

        //----------------Request Starts---------------------------------------------
        // Creating new JSON object request
        JsonObjectRequest resultsrequest= new JsonObjectRequest(Request.Method.GET,urlresults, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            Log.v("newsNevents", response.toString());
                            // The array sits under Get_ResultsResult; a missing key or field
                            // throws JSONException, and the catch below then leaves the list
                            // without an adapter or click handler.
                            JSONArray spinnerarray = response.getJSONArray("Get_ResultsResult");


                            for (int i = 0; i < spinnerarray.length(); i++) {
                                Log.d("array length ", Integer.toString(spinnerarray.length()));

                                JSONObject ob = spinnerarray.getJSONObject(i);
                                Log.v("branch id - ", ob.getString("BranchId"));
                                //compare branchId with selected branch id
                                if(selectedBranchID.equals(ob.getString("BranchId")))
                                {
                                listviewTypesArray.add(ob.getString("PdffileName"));
                                listviewTypesPDFArray.add(ob.getString("ResultPdfFile"));
                                listviewDateTypesArray.add(ob.getString("CreateDate"));
                                String date = ob.getString("CreateDate");
                                String des = ob.getString("PdffileName");
                                String url = ob.getString("ResultPdfFile");
                                pdfFileNames.add(des);
                                pdfURLs.add(url);
                                // Row text for name N and date D: newline, N, blank line, "Date:
                                // D", newline.
                                String finalString2 ="\n"+ des +"\n" +"\n" + "Date: "+ date + "\n" ;
                                newarray.add(finalString2);
                                }
                            }


                            //---NULL VIEW------------------------------------------
                            if(listviewTypesArray.isEmpty())
                            {
                                RelativeLayout rv = (RelativeLayout) findViewById(R.id.activity_results);
                                ImageView nullImage = new ImageView(getApplicationContext());
                                nullImage.setImageResource(R.drawable.nullimage);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                nullImage.setLayoutParams(params);
                                rv.addView(nullImage);
                                setContentView(rv);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ResultsActivity.this, android.R.layout.simple_list_item_1, newarray);
                            resultsListView.setAdapter(adapter);
                            resultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
                                {
                                    //when list item clicked url and filename for pdf url and filename are made equal and activity pdf
                                    //is loaded
                                    PDFActivity.pdfURL = pdfURLs.get(i);
                                    PDFActivity.pdfFileName= pdfFileNames.get(i);
                                    Intent loadPDFController = new Intent(ResultsActivity.this,PDFActivity.class);
                                    startActivity(loadPDFController);
                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only printed to the log; the screen keeps its layout with
                        // no rows or placeholder.
                        error.printStackTrace();


                    }

                })
        {

        };

        // Adding JsonObject request to request queue
        AppController.getInstance().addToRequestQueue(resultsrequest);

        //----------------Request Ends---------------------------------------------


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Restarts MainActivity after super.onBackPressed finishes this one, as on the notice
        // board.
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

}
