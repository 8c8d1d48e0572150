/*
 * A fragment that lists one class's daily messages. When its view is created, it logs an analytics
 * event and shows a loading dialog on the host activity. It then sends a GET to
 * Get_Dailymessage_Class and keeps only the rows whose BranchID and ClassID match the extras in
 * the host activity's intent. The inflated view is returned at once. The list is filled later,
 * when the response arrives, and the dialog closes a second after a successful parse, or at once
 * on failure.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Daily_Class_Messages extends Fragment {
/**
 * This fragment's own dialog, closed by its delayed cancel or when loading fails.
 */
private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_daily__class__messages, container, false);

        // The event is logged each time the view is created, so recreating the view, for example
        // on a configuration change, logs it again.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "class messages");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        ListView classMessagesListView = (ListView) rootView.findViewById(R.id.classmessageListView);
        final ArrayList<String> classmesagesTypesArray = new ArrayList<>();
        ArrayList<String> classdateTypeArray = new ArrayList<>();
        ArrayList<String> classIDTypeArray = new ArrayList<>();

        ArrayList<String> newarray = new ArrayList<>();
        // The IDs come from the host activity's intent, not from fragment arguments, so any
        // activity hosting this fragment must carry branchID and classID as String extras.
        final String selectedBranchID = (String) getActivity().getIntent().getExtras().get("branchID");
        final String selectedClassID = (String) getActivity().getIntent().getExtras().get("classID");
        final String admissionNumber = (String) getActivity().getIntent().getExtras().get("admissionNumber");

        // This uses the same endpoint as the class-messages activity, built from the shared
        // service base URL and fetched with GET and no body.
        String urlDailyhomeWorks = GlobalVariables.schoolService + "Get_Dailymessage_Class";

        //loading dialog
        pDialog = new ProgressDialog(getActivity());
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
                            // which closes the dialog and sets no adapter.
                            JSONArray spinnerarray = (response.getJSONArray("Get_Dailymessage_ClassResult"));
                            for (int i = 0; i < spinnerarray.length(); i++) {
                                Log.d("array length ", Integer.toString(spinnerarray.length()));
                                JSONObject ob = null;


                                ob = spinnerarray.getJSONObject(i);

                                Log.v("branch id - ", ob.getString("BranchID"));

                                // Both the branch and the class must match exactly. Rows for other
                                // classes are dropped, though every row's BranchID is still
                                // logged.
                                if (selectedBranchID.equals(ob.getString("BranchID"))&&selectedClassID.equals(ob.getString("ClassID"))) {

                                    // The message, class and date lists grow in step, one entry
                                    // per match, but only newarray reaches the adapter.
                                    classmesagesTypesArray.add(ob.getString("Message"));
                                    classIDTypeArray.add(ob.getString("ClassID"));
                                    classdateTypeArray.add(ob.getString("CreateDate"));
                                    String date = ob.getString("CreateDate");
                                    String des = ob.getString("Message");
                                    // Example: Message "M" with CreateDate "D" becomes
                                    // "\nM\n\nDate: D\n", so each list row has blank padding
                                    // lines.
                                    newarray.add("\n"+ des + "\n\n" + "Date: " + date + "\n");

                                }

                            }
                            //close progress dialog
                            Handler pdCanceller = new Handler();
                            pdCanceller.postDelayed(progressRunnable,1000);

                            // The list view's own context stays set after the fragment is
                            // detached, which is possible if the response arrives late.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(classMessagesListView.getContext(), android.R.layout.simple_list_item_1, newarray);
                            classMessagesListView.setAdapter(adapter);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure closes the dialog at once. Rows already collected
                            // are not shown, because the adapter is only set after the loop.
                            pDialog.cancel();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network failure only closes the dialog. No message is shown and no retry is
                // made.
                pDialog.cancel();
            }
        }) {
        };

        AppController.getInstance().addToRequestQueue(branchrequest);






        // The view is returned before the response arrives, so the list is empty at first and
        // fills in when onResponse runs.
        return  rootView;
    }


}
