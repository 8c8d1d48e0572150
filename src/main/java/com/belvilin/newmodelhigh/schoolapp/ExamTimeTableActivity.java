/*
 * Lists exam timetable PDFs for the branch in the "branchID" intent extra and opens the tapped one
 * in PDFActivity. It zeroes that branch's exam notification counters, logs a selection event,
 * loads a banner ad and fetches all timetable entries with one GET request. For each entry whose
 * BranchId matches, it records the PDF's name and URL and adds a display row in the same pass, so
 * a list position indexes both. A tap copies the URL and name into PDFActivity's static fields and
 * then starts that activity. A progress dialog covers the load, and a placeholder image covers the
 * list when nothing matches.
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

public class ExamTimeTableActivity extends AppCompatActivity {

    /**
     * Cancelled by the delayed runnable after parsing, or directly by the catch block or error
     * listener.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_time_table);
        // Only counters for the selected branch are reset; the badge is hidden once any of them
        // matches.
        for (int i = 0 ; i<FirebaseDataReceiver.examTimeTableNotificationCountArray.size(); i++)
        {
            NotificationCount tmp = FirebaseDataReceiver.examTimeTableNotificationCountArray.get(i);
            // getExtras() returns null without extras, so a launch with no extras throws on this
            // read or on the later one.
            String selectedBranchID = (String) this.getIntent().getExtras().get("branchID");
            if(selectedBranchID.equals(tmp.branchID)) {
                tmp.count = 0;
                MainActivity.examSchedulenotificationtext.setVisibility(View.INVISIBLE);
            }
        }
        setTitle("Exam Timetable");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Exam timetable");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        final ListView examTimetableListView =  (ListView)findViewById(R.id.examtimetableListView);
        final ArrayList<String>examTypearray = new ArrayList<>();
        final ArrayList<String> examTypearraydate = new ArrayList<String>();
        final ArrayList<String> examTypearrayexamname = new ArrayList<String>();
        final ArrayList<String>newarray = new ArrayList<>();
        // pdfFileNames holds file names and pdfURLs URLs; both are filled in the same order as the
        // displayed rows so a tap position indexes all three.
        final ArrayList<String>pdfFileNames = new ArrayList<>();

        final ArrayList<String>pdfURLs = new ArrayList<>();
        final String selectedBranchID = (String) this.getIntent().getExtras().get("branchID");
        final String selectedClassID = (String) this.getIntent().getExtras().get("classID");
        final String selectedAdmissionNumber = (String) this.getIntent().getExtras().get("admissionNumber");
        // The request carries no branch or class, so matching by branch happens in onResponse.
        String urlnewsNevents = GlobalVariables.schoolService+"Get_ExamTimeTable";
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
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
                            JSONArray spinnerarray  = response.getJSONArray("Get_ExamTimeTableResult");
                            for(int i = 0 ; i< spinnerarray.length(); i++)
                            {

                                JSONObject obj = spinnerarray.getJSONObject(i);
                                // The key is spelled "BranchId"; getString on a JSON number
                                // returns its text, so BranchId 7 matches the extra "7".
                                if(selectedBranchID.equals(obj.getString("BranchId"))) {
                                    examTypearray.add(obj.getString("ExamTimeTablePdffile"));
                                    examTypearraydate.add(obj.getString("CreateDate"));
                                    examTypearrayexamname.add(obj.getString("PdffileName"));

                                    String date = obj.getString("CreateDate");
                                    String des = obj.getString("PdffileName");
                                    String url = obj.getString("ExamTimeTablePdffile");
                                    // pdfFileNames, pdfURLs and newarray grow together inside this
                                    // branch, so index n refers to the same entry in all three.
                                    pdfFileNames.add(des);
                                    pdfURLs.add(url);
                                    // Each row shows the PDF name and date, e.g. "Term 1" becomes
                                    // "\nTerm 1\n\nDate: <CreateDate>\n".
                                    newarray.add("\n" + des + "\n" + "\n" + "Date: " + date + "\n");
                                }
                            }
                            // Nothing matched this branch, so a full-size placeholder is added as
                            // the root's last child and draws over the list.
                            if(examTypearray.isEmpty())
                            {
                                RelativeLayout rv= ( RelativeLayout)findViewById(R.id.activity_exam_time_table);
                                ImageView nullImage = new ImageView(getApplicationContext());
                                nullImage.setImageResource(R.drawable.nullimage);
                                nullImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                rv.addView(nullImage);
                                setContentView(rv);
                            }
                            // The Handler binds to the current thread's looper and cancels the
                            // dialog one second after parsing.
                            final Handler h = new Handler();
                            h.postDelayed(r,1000);

                            ArrayAdapter<String> newsadapter = new ArrayAdapter<String> (ExamTimeTableActivity.this, android.R.layout.simple_list_item_1, newarray);
                            examTimetableListView.setAdapter(newsadapter);
                            // The click listener is attached even with zero rows; it can only fire
                            // for rows that exist.
                            examTimetableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The position i from the ListView indexes pdfURLs and
                                    // pdfFileNames directly, which holds because the list has no
                                    // header rows and the lists were filled in lockstep; the URL
                                    // and name are passed as static fields rather than intent
                                    // extras and are set before the activity starts.
                                    PDFActivity.pdfURL = pdfURLs.get(i);
                                    PDFActivity.pdfFileName = pdfFileNames.get(i);
                                    Intent examtimetableIntent = new Intent(ExamTimeTableActivity.this, PDFActivity.class);
                                    startActivity(examtimetableIntent);
                                }
                            });


                        } catch (JSONException e) {
                            // Rows parsed before the failure never reach the list, because the
                            // adapter and click listener are set only after the loop.
                            e.printStackTrace();
                            pDialog.cancel();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On failure, no adapter or click listener is set and no placeholder is shown.
                pDialog.cancel();
            }
        }
        );
        AppController.getInstance().addToRequestQueue(newsNeventsRequest);
    }
    @Override
    public void onBackPressed()
    {
        // Finishes this activity, then brings back the main screen; CLEAR_TOP closes any
        // activities above an existing MainActivity in the task.
        super.onBackPressed();
        Intent i = new Intent(ExamTimeTableActivity.this,MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
