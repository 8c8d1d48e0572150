/*
 * Lists homework PDFs for one class in one branch and opens the chosen one. On creation it resets
 * the matching homework notification counts, hides MainActivity's homework badge, logs analytics,
 * loads a banner ad and shows a loading dialog. It then fetches Get_DailyhomeWorks and keeps only
 * the rows whose BranchID and ClassID match the intent extras. Parallel lists map each row to a
 * file name and URL. A tap passes that pair to PDFActivity through its static fields. With no
 * matches, a placeholder image covers the screen.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class DailyHomeWorkActivity extends AppCompatActivity {
    /**
     * A public static value, readable from anywhere in the app. The methods shown here never read
     * or change it.
     */
    public static String branchID = "1";
    /**
     * These fields are overwritten for each matching row in the response handler, so after parsing
     * they hold the last match's values.
     */
    String date = "";
    String des = "";
    String url = "";
    String data ="";
    /**
     * This screen's own dialog, closed by its delayed cancel or when loading fails.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_home_work);


        //remove count
        for (NotificationCount n : FirebaseDataReceiver.dailyHomeWorkNotificationCountArray) {
            if (((String) getIntent().getExtras().get("branchID")).equals(n.branchID)) {
                if (((String) getIntent().getExtras().get("classID")).equals(n.classID)) {
                    n.count = 0;
                }
                MainActivity.dailyHomeworknotificationtext.setVisibility(View.INVISIBLE);

            }
        }

        setTitle("Daily Homework");
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "home work");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        //admob
        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        ListView dailyHomeWorkListView = (ListView) findViewById(R.id.dailyHomeWorkListView);
        final ArrayList<String> homeworkTypesArray = new ArrayList<>();
        final ArrayList<String> homeworkTypesPDFArray = new ArrayList<>();

        ArrayList<String> newarray = new ArrayList<>();
        final ArrayList<String> pdfFileNames = new ArrayList<>();
        ArrayList<String> pdfURLs = new ArrayList<>();

        final String selectedBranchID = (String) getIntent().getExtras().get("branchID");
        final String selectedClassID = (String) getIntent().getExtras().get("classID");
        final String admissionNumber = (String) getIntent().getExtras().get("admissionNumber");


        // The endpoint name is appended to the shared service base URL and fetched with GET and no
        // body.
        String urlDailyhomeWorks = GlobalVariables.schoolService + "Get_DailyhomeWorks";


        //loading progress dialog
        pDialog = new ProgressDialog(DailyHomeWorkActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        Runnable progressRunnable = new Runnable() {

            @Override
            public void run() {
                pDialog.cancel();


            }
        };

        //working on fetch

        JsonObjectRequest branchrequest = new JsonObjectRequest(Request.Method.GET,
                urlDailyhomeWorks, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            Log.v("newsNevents", response.toString());
                            // If this key is absent or is not an array, the catch block runs,
                            // which closes the dialog and leaves the list with no adapter and no
                            // click handler.
                            JSONArray spinnerarray = (response.getJSONArray("Get_DailyhomeWorksResult"));
                            for (int i = 0; i < spinnerarray.length(); i++) {
                                Log.d("array length ",
                                        Integer.toString(spinnerarray.length()));
                                JSONObject ob = null;


                                ob = spinnerarray.getJSONObject(i);

                                Log.v("branch id - ", ob.getString("BranchID"));

                                // Both IDs must match exactly as strings. Rows for other classes
                                // in the same branch are skipped, though their BranchID is still
                                // logged.
                                if (selectedBranchID.equals(ob.getString("BranchID")) && selectedClassID.equals(ob.getString("ClassID"))) {

                                    // This list is filled only for matching rows. Its emptiness
                                    // after the loop decides whether the placeholder image is
                                    // shown.
                                    homeworkTypesPDFArray.add(ob.getString("HomeworkPdffile"));
                                    homeworkTypesArray.add(ob.getString("CreateDate"));

                                    date = ob.getString("CreateDate");
                                    des = ob.getString("PdffileName");
                                    url = ob.getString("HomeworkPdffile");
                                    // pdfFileNames, pdfURLs and newarray grow together, one entry
                                    // per match, so list position i points to the same homework in
                                    // all three.
                                    pdfFileNames.add(des);
                                    pdfURLs.add(url);
                                    // Example: PdffileName "F" with CreateDate "D" becomes the row
                                    // "\nF\n\nDate: D\n". The row shows the file name, not the
                                    // URL.
                                    newarray.add("\n"+ des + "\n\n" + "Date: " + date + "\n");


                                }

                            }
                            //close progress dialog
                            Handler pdCanceller = new Handler();
                            pdCanceller.postDelayed(progressRunnable,1000);

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(DailyHomeWorkActivity.this, android.R.layout.simple_list_item_1, newarray);
                            dailyHomeWorkListView.setAdapter(adapter);

                            //open the selected homework PDF
                            dailyHomeWorkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                    // The tapped position indexes both lists directly. The URL and
                                    // file name reach PDFActivity through its static fields, which
                                    // are set before the activity is started, rather than through
                                    // intent extras.
                                    PDFActivity.pdfURL = pdfURLs.get(i);
                                    PDFActivity.pdfFileName = pdfFileNames.get(i);
                                    Intent loadPDFController = new Intent(DailyHomeWorkActivity.this, PDFActivity.class);
                                    startActivity(loadPDFController);


                                }
                            });
                            // When no row matched, a placeholder image the full size of the screen
                            // is added on top of the root layout. Calling setContentView with that
                            // same root view then makes it the content view again.
                            if (homeworkTypesPDFArray.isEmpty()) {


                                RelativeLayout rv = (RelativeLayout) DailyHomeWorkActivity.this.findViewById(R.id.activity_daily_home_work);
                                ImageView nullImage = new ImageView(getApplicationContext());
                                nullImage.setImageResource(R.drawable.nullimage);
                                nullImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));


                                rv.addView(nullImage);
                                setContentView(rv);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure closes the dialog at once. Rows collected before the
                            // failure are not shown, because the adapter is set only after the
                            // loop.
                            pDialog.cancel();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network error only closes the dialog. No message is shown and no retry is
                // made.
                pDialog.cancel();
            }
        }) {
        };

        AppController.getInstance().addToRequestQueue(branchrequest);

    }

    @Override
    public void onBackPressed() {
        // This screen finishes, and MainActivity is started with CLEAR_TOP, which closes any
        // activities above an existing MainActivity in the task.
        super.onBackPressed();
        Intent i = new Intent(DailyHomeWorkActivity.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }


}
