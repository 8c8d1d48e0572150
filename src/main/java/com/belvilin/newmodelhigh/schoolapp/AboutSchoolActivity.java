/*
 * Shows the school name from GlobalVariables.schoolName and sets every About School unread count
 * to zero as the screen is created. Pressing back returns to MainActivity the same way the other
 * screens do.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the school's name and clears the About School unread count.
 */
public class AboutSchoolActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_school);
        // Entries stay in the list at zero. The main screen's badge is hidden only when the list
        // holds at least one entry.
        for (NotificationCount n : FirebaseDataReceiver.aboutSchoolNotificationCountArray) {
            n.count = 0;
            MainActivity.aboutusnotificationtext.setVisibility(View.INVISIBLE);
        }
        setTitle("About School");
        ((TextView) findViewById(R.id.aboutSchoolTextView)).setText(GlobalVariables.schoolName);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
