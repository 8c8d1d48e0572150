/*
 * Shows a Newton's cradle loading animation, then opens MainActivity once four runtime permissions
 * (storage write, phone state, fine and coarse location) are all granted. If they are already
 * granted, a background thread waits three seconds, then starts MainActivity and finishes the
 * splash. Otherwise it asks for them, and onRequestPermissionsResult starts MainActivity only when
 * every result is a grant. Before that it stores the device id in tmDevice and
 * GlobalVariables.deviceToken. In both paths the splash finishes itself, so it never stays in the
 * back stack.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.Window;

import com.victor.loading.newton.NewtonCradleLoading;

public class SplashScreen extends AppCompatActivity {
    static String tmDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature has to be requested before setContentView, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        NewtonCradleLoading newtonCradleLoading = (NewtonCradleLoading) findViewById(R.id.newton_cradle_loading);
        newtonCradleLoading.setLoadingColor(getResources().getColor(R.color.colorAccent));
        newtonCradleLoading.setBackgroundColor(Color.parseColor("#FEFEFE"));
        newtonCradleLoading.start();
        if (hasPermission()) {
            // The delay runs off the UI thread so the animation keeps playing during the
            // three-second sleep.
            Thread myThread = new Thread() {
                public void run() {
                    try {
                        sleep(3000);
                        Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(homeIntent);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            myThread.start();
        } else {
            requestPermissions();
        }
    }

    private static final int PERMISSION_REQUEST_CODE = 123;
    private static final int REQUEST_READ_PHONE_STATE = 0;
    private static final int WRITE_EXTERNAL_STORAGE = 1;
    
    private boolean hasPermission() {
        // Stops at the first permission that is not granted; true only if all four checks return
        // PERMISSION_GRANTED.
        boolean hasAllPermissions = true;
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        for (String perms : permissions) {
            if (PackageManager.PERMISSION_GRANTED != checkCallingOrSelfPermission(perms)) {
                hasAllPermissions = false;
                break;
            }
        }
        return hasAllPermissions;
    }

    private void requestPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // Runtime permission requests exist only from API 23, so on older versions this method
        // asks for nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The result comes back to onRequestPermissionsResult tagged with
            // PERMISSION_REQUEST_CODE (123).
            requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {

        Boolean succes = false;
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                Boolean allowed = true;
                // The results are AND-ed together, so one denial makes allowed false. An empty
                // grantResults array leaves it true.
                for (int res : grantResults) {
                    allowed = allowed && (res == PackageManager.PERMISSION_GRANTED);
                }
                if (allowed) {
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    // Prefixing with "" turns a null device id into the text "null" rather than
                    // leaving the field null.
                    tmDevice = "" + tm.getDeviceId();
                    GlobalVariables.deviceToken = "" + tmDevice;
                    Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(homeIntent);
                }
                // Runs whether or not the permissions were granted, so a denial closes the splash
                // without opening MainActivity.
                finish();
                break;
            }
            default:

                succes = false;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the splash is discarded as soon as another activity covers it,
        // so it is never shown again on return.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
