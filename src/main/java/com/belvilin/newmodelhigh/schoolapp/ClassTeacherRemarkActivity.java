/*
 * Shows class teacher remarks for one ward, named by the branchID, classID and admissionNumber
 * extras of the launching Intent. On opening, it resets the matching remark notification counter
 * that FirebaseDataReceiver keeps and hides the remark badge on MainActivity. It then logs an
 * analytics event and loads a banner ad. A Volley GET keyed by admission number returns remark
 * records, and each record becomes one formatted ListView entry. The progress dialog opened before
 * the request closes one second after a parsed reply, or immediately on a parse or network
 * failure.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

public class ClassTeacherRemarkActivity extends AppCompatActivity {
    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_teacher_remark);

        //clear notification
        for (NotificationCount n : FirebaseDataReceiver.classTeacherRemarkNotificationCountArray){
            // All three extras must equal the counter's branch, class and admission number; only
            // those counters are zeroed, and other wards keep their counts.
            if (((String)(getIntent().getExtras().get("branchID"))).equals(n.branchID)
                    && ((String)(getIntent().getExtras().get("classID"))).equals(n.classID)
                    && ((String)(getIntent().getExtras().get("admissionNumber"))).equals(n.admissionNumber)){
                n.count = 0;
                // The badge is a static view on MainActivity, and it is hidden on any match even
                // if other wards still have unread remarks.
                MainActivity.teachersRemarknotificationtext.setVisibility(View.INVISIBLE);

            }
        }
        setTitle("Class Teacher Remarks");
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Teacher Remarks");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        final ListView classTeachersRemarkListView = (ListView)findViewById(R.id.classTeacherRemarksListView);
        final ArrayList<String> classTeachersRemarkTypesArray = new ArrayList<String>();
        final ArrayList<String> classTeachersRemarkdateTypesArray = new ArrayList<String>();
        // Holds the formatted rows bound to the adapter; the remarks list above serves the
        // emptiness test, and the dates list is filled alongside it.
        final ArrayList<String> newarray = new ArrayList<String>();
        String branchID = (String)(getIntent().getExtras().get("branchID"));
        String classID = (String)(getIntent().getExtras().get("classID"));
        String selectedAdmissionNumber = (String)(getIntent().getExtras().get("admissionNumber"));
        // The request path uses only the admission number, while branch and class matter only for
        // the notification match.
        String urlresults = GlobalVariables.schoolService+"Get_ClassTeacher_Remark/"+selectedAdmissionNumber;
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        // Runs only through the delayed post after a successful parse; failures cancel the dialog
        // without it.
        final Runnable progressRunnable = new Runnable() {

            @Override
            public void run() {
                pDialog.cancel();
            }
        };

        JsonObjectRequest resultsrequest = new JsonObjectRequest(Request.Method.GET, urlresults, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    Log.v("newsNevents",response.toString());
                    // A missing Get_ClassTeacher_RemarkResult key raises JSONException, so the
                    // catch block closes the dialog before any adapter is set.
                    JSONArray spinnerarray = response.getJSONArray("Get_ClassTeacher_RemarkResult");
                    for (int i = 0; i < spinnerarray.length(); i++) {
                        Log.d("array length ", Integer.toString(spinnerarray.length()));
                        JSONObject ob = spinnerarray.getJSONObject(i);
                        classTeachersRemarkTypesArray.add(ob.getString("Remarks"));
                        classTeachersRemarkdateTypesArray.add(ob.getString("CreateDate"));
                        String date = ob.getString("CreateDate");
                        String des = ob.getString("Remarks");
                        // Remarks Good with CreateDate D becomes a newline, Good, a blank line,
                        // Date: D and a newline, which gives each row padding above and below.
                        newarray.add("\n"+des+"\n\nDate: "+date+"\n");
                    }

                    Handler pdCanceller = new Handler();
                    // Scheduled before the emptiness check, so the dialog closes after one second
                    // for both empty and non-empty results.
                    pdCanceller.postDelayed(progressRunnable, 1000);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(ClassTeacherRemarkActivity.this, android.R.layout.simple_list_item_1, newarray);

                    classTeachersRemarkListView.setAdapter(adapter);
                    // When no remark arrived, a placeholder image sized to match its parent is
                    // added to the root layout, and that root is set as the content view again.
                    if (classTeachersRemarkTypesArray.isEmpty())
                    {
                        RelativeLayout rv = (RelativeLayout)findViewById(R.id.activity_class_teacher_remark);
                        ImageView nullImage = new ImageView(getApplicationContext());
                        nullImage.setImageResource(R.drawable.nullimage);
                        nullImage.setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                        rv.addView(nullImage);
                        setContentView(rv);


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
        AppController.getInstance().addToRequestQueue(resultsrequest);


    }
    @Override
    public void onBackPressed() {
        // After the default back handling finishes this screen, MainActivity is started with
        // FLAG_ACTIVITY_CLEAR_TOP, which removes any activities above an existing MainActivity.
        super.onBackPressed();
        Intent i = new Intent(ClassTeacherRemarkActivity.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }
}
