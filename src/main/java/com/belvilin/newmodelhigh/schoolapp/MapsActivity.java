/*
 * Shows the school branches as markers on a Google map. onCreate loads the layout and asks the map
 * fragment for its map asynchronously. onMapReady stores the map, requests the branch list and,
 * for each branch, appends its coordinates to the shared lists in GlobalVariables, places a titled
 * marker and moves the camera there. The camera ends on the last branch parsed. The my-location
 * layer is switched on only when fine or coarse location permission has been granted.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Set in onMapReady before the branch request is queued, so the response listener always finds
     * a non-null map.
     */
    private GoogleMap mMap;
    private ArrayList<String> branchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The branch request is not sent until the fragment calls onMapReady on this activity.
        mapFragment.getMapAsync(this);

    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Loads the school branches and adds a marker for each of them.
     */

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        String urlresults= GlobalVariables.schoolService+"Get_Branches";
        JsonObjectRequest resultsrequest = new JsonObjectRequest(Request.Method.GET, urlresults, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.v("newsNevents", response.toString());
                            // Each element needs Latitude, Longitude, BranchName, Address and
                            // Contact. A missing key throws JSONException and stops processing,
                            // but markers already added stay on the map.
                            JSONArray spinnerarray = response.getJSONArray("Get_BranchesResult");

                            for (int i = 0; i < spinnerarray.length(); i++) {
                                JSONObject ob = spinnerarray.getJSONObject(i);

                                // The raw strings go into the app-wide lists before parsing, so an
                                // entry with non-numeric coordinates is still recorded there,
                                // though it gets no marker.
                                GlobalVariables.latitude.add(ob.getString("Latitude"));
                                GlobalVariables.longitude.add(ob.getString("Longitude"));


                                String latitudeText = ob.getString("Latitude");
                                String longitudeText = ob.getString("Longitude");

                                String branchName = ob.getString("BranchName");
                                String areaName = ob.getString("Address");
                                String contactNumber = ob.getString("Contact");
                                // Coordinates arrive as strings. A non-numeric value throws
                                // NumberFormatException, which ends the loop in the handler below
                                // as a missing field does.
                                double lat = Double.parseDouble(latitudeText);
                                double lon = Double.parseDouble(longitudeText);
                                LatLng sydney = new LatLng(lat, lon);
                                // The snippet joins address and contact: address "Main Road" with
                                // contact "12345" gives "Main Road Ph.12345".
                                mMap.addMarker(new MarkerOptions().position(sydney).title(branchName).snippet(areaName+" Ph."+contactNumber));
                                // moveCamera jumps to the branch and animateCamera then targets
                                // the same point. Each branch replaces the previous target, so the
                                // view settles on the last one.
                                mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
                                mMap.animateCamera(CameraUpdateFactory.newLatLng(sydney));
                                // The check passes if either location permission is granted. It
                                // repeats for every branch, although its result does not depend on
                                // the branch.
                                if (ActivityCompat.checkSelfPermission(getApplication(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplication(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    // Without location permission the my-location layer stays off
                                    continue;
                                }
                                mMap.setMyLocationEnabled(true);

                            }
                        } catch (JSONException | NumberFormatException e) {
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
        // The response arrives asynchronously through the shared AppController queue.
        AppController.getInstance().addToRequestQueue(resultsrequest);

    }
}
