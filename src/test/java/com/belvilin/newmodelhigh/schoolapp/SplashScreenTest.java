/*
 * Tests the splash screen's two paths. With every permission granted, it starts MainActivity after
 * a delay of at least 2500 ms, and that screen then lists the device's verified ward. With the
 * phone-state permission denied, it asks for four permissions. If all are granted, it starts
 * MainActivity exactly once and finishes. If any is denied, it starts nothing and still finishes.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import service.SchoolService;

import static com.belvilin.newmodelhigh.schoolapp.TestSupport.data;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.rows;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private SchoolService service;

    @After
    public void stop() {
        if (service != null) service.stop();
    }

    @Test
    public void withPermissionsOpensMainActivityAfterThreeSecondsAndItShowsTheWards() throws Exception {
        final Application app = TestSupport.device();
        // The ward row's DeviceID equals TestSupport.DEVICE, so MainActivity should offer it in
        // the ward spinner.
        service = TestSupport.service(data(
                "Get_Verified_List", rows("{FullName:'Asha Rao',BranchId:'1',ClassID:'11',AdmissionNo:'1001',MobileNo:'900',SectionID:'1',"
                        + "ClassName:'Class 1',Section:'A',BranchName:'Main',DeviceID:'" + TestSupport.DEVICE + "',RegistrationToken:'x'}")));
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Right after setup nothing has been started yet, so the start is delayed rather than
        // immediate.
        assertNull(shadowOf(app).peekNextStartedActivity());

        long start = System.currentTimeMillis();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The wait runs in real time, so at least 2500 ms must pass before MainActivity starts.
        // This leaves some slack under the three seconds in the test name.
        assertEquals(true, System.currentTimeMillis() - start >= 2500);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final Spinner wards = main.findViewById(R.id.studentselectionSpinner);
        // The spinner is filled only after Get_Verified_List is answered, so the test waits for
        // one entry.
        waitFor(() -> wards.getAdapter() != null && wards.getAdapter().getCount() == 1);
        assertEquals("Asha Rao", wards.getAdapter().getItem(0));
    }

    @Test
    public void withoutPermissionsAsksForThemAndOpensMainActivityOnceOnTheAnswer() {
        Application app = TestSupport.device();
        // device() grants all four permissions, so this one is withdrawn to force the splash to
        // ask.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(4, asked.length);

        // The device's own permission state is brought in line with the granted answer passed
        // next.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        splash.onRequestPermissionsResult(123, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Once the permission is granted, the splash records the telephony device id as the global
        // device token.
        assertEquals(TestSupport.DEVICE, GlobalVariables.deviceToken);
        // The first start was consumed above, so zero remaining starts proves MainActivity was
        // opened only once.
        assertEquals(0, mainActivityStarts(app));
        assertTrue(splash.isFinishing());
    }

    /** How many more times MainActivity was started. */
    private static int mainActivityStarts(Application app) {
        // Each getNextStartedActivity call removes an intent, so the loop drains the queue and
        // counts only intents aimed at MainActivity.
        int n = 0;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) n++;
        }
        return n;
    }

    @Test
    public void aDeniedPermissionOpensNothingAndClosesTheSplash() {
        Application app = TestSupport.device();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;

        // A single denied answer among the four is enough to block MainActivity.
        splash.onRequestPermissionsResult(123, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(0, mainActivityStarts(app));
        assertTrue(splash.isFinishing());
    }
}
