/*
 * Sends a free-text feedback message as a GET request. The branch, class and admission number are
 * taken from the intent extras, and the message text is encoded into the URL path. The send button
 * first validates the text and checks that GlobalVariables.selectedWard is set, and only then
 * queues the request. If the reply differs from the "Not Verified" result, a toast confirms
 * sending and the field is cleared. A network failure shows an error toast and leaves the text in
 * place.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

public class FeedBackActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setTitle("FeedBack");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "feed back");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // The extras are read once and captured by the click listener; getExtras() returns null
        // without extras, so a launch with no extras throws here.
        final String selectedBranchID = (String) this.getIntent().getExtras().get("branchID");
        final String selectedClassID = (String) this.getIntent().getExtras().get("classID");
        final String selectedAdmissionNumber = (String) this.getIntent().getExtras().get("admissionNumber");
        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The field is final so the click listener and response listener can read and clear it.
        final EditText messageTextField = (EditText)findViewById(R.id.feedBackMessageTextField);
        Button feedBackSendButton = (Button)findViewById(R.id.feedbackSendButton);
        feedBackSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation order: an empty or blank message is rejected first, then a missing selected
                // ward; only then is the request sent.
                if(messageTextField.getText().toString().trim().isEmpty())
                {
                    messageTextField.setError("Enter Message");
                }
                else if(GlobalVariables.selectedWard==null)
                {
                    Toast.makeText(getApplicationContext(),"Select Ward",Toast.LENGTH_LONG).show();
                }
                else{
                    // The trimmed text is what gets sent; e.g. " Bus late " becomes "Bus late" and
                    // then "Bus@late". Uri.encode leaves '@' as is and percent-encodes reserved
                    // characters such as '/' as %2F, so the message stays one path segment.
                    final String message= messageTextField.getText().toString().trim();
                    // spaces are sent as '@' in the URL path
                    String urlclass = GlobalVariables.schoolService + "Post_FeedBack_Data/"+selectedBranchID+"/"+selectedClassID+"/"+selectedAdmissionNumber
                            +"/"+Uri.encode(message.replace(' ','@'), "@");
                    JsonObjectRequest classrequest = new JsonObjectRequest(Request.Method.GET, urlclass, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    String message = messageTextField.getText().toString().trim();
                                    Log.v("Addyourclass", response.toString());
                                    // The whole serialized reply is compared as text; on a "Not
                                    // Verified" reply nothing is shown and the message stays in
                                    // the field.
                                    if(!response.toString().equals("{\"Post_FeedBack_DataResult\":\"Not Verified\"}"))
                                    {
                                        Toast.makeText(getApplicationContext(),"Feed Back Sent",Toast.LENGTH_LONG).show();
                                        messageTextField.setText("");
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // The typed text is kept, so tapping send again retries the same
                            // message.
                            Toast.makeText(getApplicationContext(), "Network Error! Try Again", Toast.LENGTH_LONG).show();
                        }
                    }
                    );
                    // Queuing returns at once, and further taps while the request is pending queue
                    // more requests.
                    AppController.getInstance().addToRequestQueue(classrequest);

                }
            }
        });


    }
}
