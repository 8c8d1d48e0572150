/*
 * Lets the user pick a branch and a class from lists already held in GlobalVariables. Choosing
 * branch position i takes the ID at i in branchIDarray and the class group at i in
 * sortedArrayOfDicClasses. It then rebuilds the class spinner from that group's names and IDs.
 * Choosing a class records the ID at the same position. Submit copies both IDs into
 * GlobalVariables and opens MainActivity.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectBranch_ClassActivity extends AppCompatActivity {


    Spinner selectBranchSpinner;
    Spinner selectClassSpinner;

    Button submitButton;

    /**
     * Hold the IDs last reported by the spinners; they stay empty until a selection callback runs,
     * and submit copies whatever they hold.
     */
    String selectedBranchID = "";
    String selectedClassID = "";
    /**
     * Index-aligned class names and IDs for the chosen branch, replaced on every branch selection.
     */
    ArrayList<String> sortedClassNameArray = new ArrayList<>();
    ArrayList<String> sortedClassIDArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_branch__class);

        setTitle("Select Branch/Class List");

        //---FIREBASE ANALYTICS ---------------------------------//
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundles1 = new Bundle();
        bundles1.putString("item_id", "Select Branch/class");
        mFirebaseAnalytics.logEvent("select_content", bundles1);
        //---END FIREBASE ANALYTICS---------------------------------//



        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);
        //Advertisement view:
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


         selectBranchSpinner = (Spinner)findViewById(R.id.branchspinner);

        selectBranchSpinner.setPrompt("Select Branch");

        // Rows come from branchNamearray; position i is used below to index branchIDarray and
        // sortedArrayOfDicClasses, so the three global lists must share order and length.
        ArrayAdapter<String> spinnerAdapter01 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, GlobalVariables.branchNamearray);
        selectBranchSpinner.setAdapter(spinnerAdapter01);

        selectBranchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedBranchID = GlobalVariables.branchIDarray.get(i);
                Log.v("databranch",selectedBranchID);

                //Arrays for classname and class id - reset the arrays
                sortedClassNameArray = new ArrayList<>();
                sortedClassIDArray = new ArrayList<>();

                // Each object contributes its ClassName and ClassID; a read that throws is
                // swallowed and the loop continues with the next object.
                for (JSONObject ob:GlobalVariables.sortedArrayOfDicClasses.get(i))
                {
                    try {
                        sortedClassNameArray.add(ob.getString("ClassName"));
                        sortedClassIDArray.add(ob.getString("ClassID"));
                    }
                    catch (Exception e)
                    {

                    }
                }


                // The class spinner gets a new adapter and listener on each branch change,
                // replacing the previous ones.
                selectClassSpinner = (Spinner) findViewById(R.id.classSpinner);

                selectClassSpinner.setPrompt("Select Class");

                ArrayAdapter<String> spinnerAdapter01 = new ArrayAdapter<String>(SelectBranch_ClassActivity.this, android.R.layout.simple_dropdown_item_1line, sortedClassNameArray);
                selectClassSpinner.setAdapter(spinnerAdapter01);

                selectClassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Same index as the chosen name, so the third class name gives the third
                        // ClassID of this branch.
                        selectedClassID = sortedClassIDArray.get(i);
                    Log.v("databranch",selectedClassID);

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

        submitButton = (Button)findViewById(R.id.submitButtonInSelectBranch);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the choice globally and opens a new MainActivity without extras.
                GlobalVariables.selectedBranchID = selectedBranchID;
                GlobalVariables.selectedClassID = selectedClassID;
                Toast.makeText(getApplicationContext(),"Branch Selected",Toast.LENGTH_LONG).show();
                Intent newintent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(newintent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back also starts a new MainActivity after finishing this one.
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
