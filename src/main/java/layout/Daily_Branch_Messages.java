/*
 * Downloads every branch daily message, keeps those whose BranchID equals the activity's
 * "branchID" extra, and lists each as a multi-line block of message text and date. onCreateView
 * shows a progress dialog, queues the Volley request and returns the inflated view at once. The
 * listeners later bind the adapter and close the dialog. Opening the fragment also logs a Firebase
 * SELECT_CONTENT event and initialises the ads SDK.
 */
package layout;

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
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belvilin.newmodelhigh.schoolapp.AppController;
import com.belvilin.newmodelhigh.schoolapp.GlobalVariables;
import com.belvilin.newmodelhigh.schoolapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Daily_Branch_Messages extends Fragment {

    /**
     * This fragment's own dialog, closed by its delayed cancel or when loading fails.
     */
    private ProgressDialog pDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_daily_branch_messages, container, false);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        // ITEM_ID names this screen, so its opens can be told apart from other content selections
        // in analytics.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Daily Branch Messages");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        MobileAds.initialize(getActivity(), GlobalVariables.admobKey);
        //Branch messages list view
        final ListView branchMessagesListView = (ListView) rootView.findViewById(R.id.branchmessageListView);
        // The first two lists get the raw message and date of each matching row at the same index.
        // newarray gets the formatted text the adapter actually displays.
        ArrayList<String> branchmesagesTypesArray = new ArrayList<String>();
        ArrayList<String> branchdateTypeArray = new ArrayList<String>();

        ArrayList<String> newarray = new ArrayList<String>();

        //data passed in with the activity's intent
        String selectedBranchID = (String) getActivity().getIntent().getExtras().get("branchID");
        String classID = (String) getActivity().getIntent().getExtras().get("classID");
        String admissionNumber = (String) getActivity().getIntent().getExtras().get("admissionNumber");

        //request for branch messages listview
        String urlDailyhomeWorks = GlobalVariables.schoolService + "Get_Dailymessage_Branch";

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Touches outside no longer close the dialog. Back still can, since cancelable is left at
        // its default.
        pDialog.setCanceledOnTouchOutside(false);

        //Cancels the progress dialog when run
        Runnable progressRunnable = new Runnable() {

            @Override
            public void run() {
                pDialog.cancel();
            }
        };

        // The URL carries no branch parameter, so the full list is fetched and filtered in the
        // listener. The response must hold a "Get_Dailymessage_BranchResult" array of objects with
        // BranchID, Message and CreateDate strings.
        JsonObjectRequest branchrequest = new JsonObjectRequest(Request.Method.GET, urlDailyhomeWorks, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.v("newsNevents", response.toString());
                            JSONArray spinnerarray = response.getJSONArray("Get_Dailymessage_BranchResult");
                            for (int i = 0; i < spinnerarray.length(); i++) {
                                Log.d("array length ",Integer.toString(spinnerarray.length()));
                                JSONObject ob = spinnerarray.getJSONObject(i);
                                Log.v("branch id - ", ob.getString("BranchID"));
                                // Only rows for the selected branch are kept. Example: with branch
                                // "3", rows from branches 3, 4 and 3 yield two entries, in server
                                // order.
                                if (selectedBranchID.equals(ob.getString("BranchID"))) {

                                    branchmesagesTypesArray.add(ob.getString("Message"));
                                    branchdateTypeArray.add(ob.getString("CreateDate"));

                                    String date = ob.getString("CreateDate");
                                    String des = ob.getString("Message");

                                    // Leading and trailing newlines pad each row. Example: Message
                                    // "Sports day" with CreateDate d becomes "\nSports
                                    // day\n\nDate: d\n".
                                    newarray.add("\n" + des + "\n" + "\n" + "Date: " + date + "\n");



                                }

                            }

                            //Dismiss the progress dialog after a second
                            Handler pdCanceller = new Handler();
                            // The dialog is closed one second after a successful parse, not right
                            // away. If parsing fails or the request errors, the dialog is
                            // cancelled there instead.
                            pdCanceller.postDelayed(progressRunnable, 1000);


                                // Uses the list view's own context, which stays set after the
                                // fragment is detached, so a late response still builds its adapter.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(branchMessagesListView.getContext(), android.R.layout.simple_list_item_1, newarray);
                                // The adapter wraps newarray directly. With no matching rows the
                                // list is simply empty, with no placeholder.
                                branchMessagesListView.setAdapter(adapter);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse error the dialog closes at once and no adapter is set, so
                            // even rows parsed before the failure are not shown.
                            pDialog.cancel();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // On a network or HTTP failure the dialog also closes at once, and the
                        // list stays empty.
                        pDialog.cancel();
                    }


                }) {

        };
        // The request goes on the app-wide queue, and the view is returned before any response
        // arrives.
        AppController.getInstance().addToRequestQueue(branchrequest);

        return rootView;
    }



}
