/*
 * Lets a parent link a ward to this device by choosing a branch and a class from two spinners,
 * entering an admission number and a phone number, and sending them to a school web service for
 * verification. Branch names, branch IDs and per-branch class lists come from GlobalVariables as
 * lists matched by index, so choosing branch i rebuilds the class spinner from the i-th class
 * list. The spinner listeners keep selectedBranchID and selectedClassID current. The submit
 * handler reads them and sends a Volley GET through AppController's shared queue. A Verified reply
 * opens VerifiedListActivity.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddYourWardActivity extends AppCompatActivity {
    EditText addmisionNumberTextField;
    EditText phoneNumberTextField;
    Spinner selectBranchSpinner;
    /**
     * Written by the spinner listeners and empty until something is selected; the submit URL uses
     * whatever they hold at click time.
     */
    String selectedBranchID = "";
    String selectedClassID = "";
    Spinner selectClassSpinner;
    Button submitButton;

    String registrationToken = "xyz";
    /**
     * Parallel lists for the chosen branch, where spinner position k maps to
     * sortedClassIDArray.get(k); a branch change replaces both lists rather than clearing them.
     */
    ArrayList<String> sortedClassNameArray = new ArrayList<>();
    ArrayList<String> sortedClassIDArray = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_your_ward);
        setTitle("Add Your Ward");
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "add ward");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        addmisionNumberTextField = (EditText) findViewById(R.id.addmissionNumberTextField);
        phoneNumberTextField = (EditText) findViewById(R.id.phoneNumberTextField);
        selectBranchSpinner = (Spinner)findViewById(R.id.selectbranchspinner);
        selectBranchSpinner.setPrompt("Select Branch");
        // Positions in this adapter must line up with GlobalVariables.branchIDarray and
        // sortedArrayOfDicClasses, because the listener indexes both with the selected position.
        ArrayAdapter spinnerAdapter01 = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, GlobalVariables.branchNamearray); //selected item will look like a spinner set from XML
        selectBranchSpinner.setAdapter(spinnerAdapter01);


        selectBranchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedBranchID = (GlobalVariables.branchIDarray.get(i));
                Log.v("databranch", selectedBranchID);

                // New lists on each branch selection keep classes from a previously chosen branch
                // out of the new spinner, and the class adapter below is built on these instances.
                sortedClassNameArray = new ArrayList<String>();
                sortedClassIDArray = new ArrayList<String>();
                // Each entry supplies ClassName and ClassID, so entries {ClassName A, ClassID 7}
                // and {ClassName B, ClassID 9} give spinner items A, B and IDs 7, 9 at the same
                // positions.
                for (JSONObject ob : GlobalVariables.sortedArrayOfDicClasses.get(i)){
                    try{
                        sortedClassNameArray.add( (ob.getString("ClassName")));
                        sortedClassIDArray.add( (ob.getString("ClassID")));
                    }catch (Exception e){

                    }
                }
                selectClassSpinner = (Spinner)findViewById(R.id.selectClassSpinner);
                selectClassSpinner.setPrompt("Select Class");
                ArrayAdapter spinnerAdapter01 = new ArrayAdapter(AddYourWardActivity.this, android.R.layout.simple_dropdown_item_1line, sortedClassNameArray); //selected item will look like a spinner set from XML
                selectClassSpinner.setAdapter(spinnerAdapter01);

                // A fresh listener is attached on every branch change, so it reads the
                // sortedClassIDArray built for the current branch.
                selectClassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedClassID = (sortedClassIDArray.get(i));
                        Log.v("databranch", selectedClassID);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // f becomes 1 if either field is empty; both checks run before the decision, so
                // every empty field gets its own error marker.
                int f = 0;

                if (addmisionNumberTextField.getText().toString().isEmpty())
                {
                    addmisionNumberTextField.setError("Enter Admission Number");
                    f = 1;
                }
                if (phoneNumberTextField.getText().toString().isEmpty())
                {
                    phoneNumberTextField.setError("Enter Phone Number");
                    f = 1;
                }

                if (f == 1) {
                    Toast.makeText(getApplicationContext(), "Please Fill All Fields", Toast.LENGTH_LONG).show();
                }else {

                    String addmissionnumber = addmisionNumberTextField.getText().toString().trim();
                    String phonenumber = phoneNumberTextField.getText().toString().trim();

                    // The Firebase messaging token is read at submit time and stored globally, so
                    // other code reading GlobalVariables sees the value that was sent.
                    GlobalVariables.registrationToken = FirebaseInstanceId.getInstance().getToken();
                    // Builds Post_Verifyward_Data/branch/class/admission/phone/deviceToken/token.
                    // Admission and phone numbers are URI-encoded so characters such as '/' or
                    // spaces stay inside one path segment. Every ':' in the token becomes '@', and
                    // a null token becomes the text null through String.valueOf.
                    String urlclass = GlobalVariables.schoolService+"Post_Verifyward_Data/"+ selectedBranchID +"/"+ selectedClassID+"/"+Uri.encode(addmissionnumber)+"/"+Uri.encode(phonenumber)+"/"+GlobalVariables.deviceToken+"/"+ String.valueOf(GlobalVariables.registrationToken).replace(':', '@');

                    JsonObjectRequest classrequest = new JsonObjectRequest(Request.Method.GET, urlclass, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            final String addmissionnumber = addmisionNumberTextField.getText().toString().trim();
                            final String phonenumber = phoneNumberTextField.getText().toString().trim();
                            Log.v("Addyourclass",response.toString());

                            // Verification is a substring test on the serialized reply: a body
                            // whose only field is Post_Verifyward_DataResult with value Verified
                            // matches, while any other value falls through to the toast.
                            if (response.toString().contains("{\"Post_Verifyward_DataResult\":\"Verified\"}")) {

                                Intent i = new Intent(AddYourWardActivity.this, VerifiedListActivity.class);
                                startActivity(i);
                                addmisionNumberTextField.setText("");
                                phoneNumberTextField.setText("");
                                // On success the global flag is set to 1 and verifiedwardlistFlag
                                // is reset to 0 for code that reads them later.
                                GlobalVariables.flag = 1;
                                GlobalVariables.verifiedwardlistFlag = 0;
                            }else {
                                Toast.makeText(getApplicationContext(), "Ward Not Verified! Check the Details", Toast.LENGTH_LONG).show();

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Network Error! Try Again", Toast.LENGTH_LONG).show();

                        }
                    }) {
                    };
                    // The request runs asynchronously, and Volley delivers the listeners above
                    // later on the main thread.
                    AppController.getInstance().addToRequestQueue(classrequest);
                }
            }
        });
    }

    public void submitclicked(View view) {


    }

    /**
     * Goes to MainActivity rather than the previous screen; FLAG_ACTIVITY_CLEAR_TOP removes any
     * activities above an existing MainActivity in the task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(AddYourWardActivity.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }
}
