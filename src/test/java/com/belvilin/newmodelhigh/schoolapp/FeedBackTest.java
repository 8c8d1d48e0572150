/*
 * Tests the feedback screen against a replacement service holding one student. An empty or
 * whitespace-only message sets the field error "Enter Message". A real message is sent, confirmed
 * by a toast, clears the field, and is stored as one FeedBack row with that student's admission
 * number.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.widget.Button;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import service.SchoolService;

import static com.belvilin.newmodelhigh.schoolapp.TestSupport.data;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.rows;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** Feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    private SchoolService service;

    @After
    public void stop() {
        // service stays null if the test fails before assigning it, hence the check.
        if (service != null) service.stop();
    }

    @Test
    public void anEmptyMessageIsMarkedAndAMessageIsSentAndTheFieldCleared() throws Exception {
        TestSupport.device();
        service = TestSupport.service(data("Students", rows("{BranchId:'1',ClassID:'11',AdmissionNo:'1001',MobileNo:'900'}")));
        FeedBackActivity screen = (FeedBackActivity) ListScreensTest.start(FeedBackActivity.class);
        final EditText message = screen.findViewById(R.id.feedBackMessageTextField);
        Button send = screen.findViewById(R.id.feedbackSendButton);

        send.performClick();
        assertEquals("Enter Message", String.valueOf(message.getError()));
        // Clearing the error first proves that spaces alone set it again, rather than it being
        // left over from the empty try.
        message.setError(null);
        message.setText("   ");
        send.performClick();
        assertEquals("Enter Message", String.valueOf(message.getError()));

        message.setText("Bus was late today");
        send.performClick();
        // Sending is asynchronous, and the toast marks completion, so the field and the stored row
        // are checked only after it appears.
        waitFor(() -> "Feed Back Sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", message.getText().toString());
        JSONArray sent = service.table("FeedBack");
        assertEquals(1, sent.length());
        assertEquals("1001", sent.getJSONObject(0).getString("AdmissionNo"));
        assertEquals("Bus was late today", sent.getJSONObject(0).getString("Message"));
    }
}
