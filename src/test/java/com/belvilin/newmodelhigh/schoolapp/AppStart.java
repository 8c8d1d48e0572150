/*
 * Runs the app from a plain main method. main passes the data file, and an images folder beside
 * it, to the sandbox as system properties, runs the nested Run class under JUnit, and exits 0 only
 * on success. Run starts the replacement school service on that data, shows SplashScreen, and
 * builds MainActivity from the intent the splash starts. It then runs the main looper until the
 * spinner, drawer and banner have loaded, and prints what each one shows.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import service.SchoolService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app as Android does, under Robolectric, against the
 * replacement school service loaded with a data file (first argument, default the sample), and
 * prints what the main screen shows.
 */
public class AppStart {

    public static void main(String[] args) {
        // Run goes through Robolectric's sandbox, which loads this class again: the file goes in as system properties.
        File data = new File(args.length > 0 ? args[0] : "stubs/service/sample-data.json");
        System.setProperty("appstart.data", data.getPath());
        // The images folder sits beside the data file, so the default gives stubs/service/images.
        // getAbsoluteFile gives a bare file name a parent to resolve against.
        System.setProperty("schoolservice.files", new File(data.getAbsoluteFile().getParentFile(), "images").getPath());
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void start() throws Exception {
            Application app = TestSupport.device();
            SchoolService service = TestSupport.service(new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("appstart.data"))), "UTF-8")));
            System.out.println("School service: " + service.base());

            Robolectric.buildActivity(SplashScreen.class).setup();
            System.out.println("SplashScreen shown with its loading view; waiting 3 s");
            // Robolectric records the splash screen's next activity instead of launching it. The
            // run polls until that start is recorded, then builds MainActivity itself from the
            // recorded intent.
            TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent next = shadowOf(app).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

            final Spinner wards = main.findViewById(R.id.studentselectionSpinner);
            final Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
            final ImageView banner = main.findViewById(R.id.ImageView3_Left);
            // The first drawable is kept so that a later, different drawable shows a banner image
            // has arrived.
            final Drawable logo = banner.getDrawable();
            // Waits until the spinner has an adapter, the drawer has more than five items and the
            // banner has changed. settle gives up after ten seconds without throwing, so the
            // output then shows whatever had loaded.
            settle(() -> wards.getAdapter() != null && drawer.size() > 5 && banner.getDrawable() != logo);

            System.out.println("MainActivity: " + main.getTitle());
            StringBuilder names = new StringBuilder();
            // The adapter null check leaves the list empty if the spinner never got an adapter.
            for (int i = 0; wards.getAdapter() != null && i < wards.getAdapter().getCount(); i++) {
                names.append(i > 0 ? ", " : "").append(wards.getAdapter().getItem(i));
            }
            System.out.println("Student spinner: " + names + " (selected: " + wards.getSelectedItem() + ")");
            System.out.println("Selected ward: branch " + GlobalVariables.selectedBranchID + ", class " + GlobalVariables.selectedClassID
                    + ", admission no " + GlobalVariables.selectedAdmissionNumber);
            System.out.println("Branches: " + GlobalVariables.branchNamearray);
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < drawer.size(); i++) {
                items.append(i > 0 ? ", " : "").append(drawer.getItem(i).getTitle());
            }
            System.out.println("Drawer: " + items);
            // An unchanged banner prints "bannerlogo". Otherwise the cast treats the loaded image
            // as a BitmapDrawable and prints its pixel size.
            BitmapDrawable shown = banner.getDrawable() != logo ? (BitmapDrawable) banner.getDrawable() : null;
            System.out.println("Banner: " + (shown == null ? "bannerlogo" : "image " + shown.getBitmap().getWidth() + "x" + shown.getBitmap().getHeight()
                    + " of " + GlobalVariables.bannerimagesarray));
            StringBuilder buttons = new StringBuilder();
            list(main.findViewById(R.id.drawer_layout), buttons);
            System.out.println("Dashboard: " + buttons);
            service.stop();
        }

        /** Runs the main looper for up to ten seconds, until the condition holds. */
        static void settle(Callable<Boolean> condition) throws Exception {
            // Each round checks the condition, runs the queued main-looper tasks, then sleeps 50
            // ms so background network threads can post results. The final idle runs tasks posted
            // after the last check.
            long end = System.currentTimeMillis() + 10000;
            while (!condition.call() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        /**
         * Walks the view tree depth first. Each ImageButton adds its content description, and each
         * visible TextView whose id name ends in "NotificationText" appends " [badge n]" after the
         * last button written. Views without an id are skipped before getResourceEntryName, which
         * throws for NO_ID.
         */
        static void list(View view, StringBuilder out) {
            if (view instanceof ImageButton) {
                out.append(out.length() > 0 ? ", " : "").append(view.getContentDescription());
            } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE && view.getId() != View.NO_ID
                    && view.getResources().getResourceEntryName(view.getId()).endsWith("NotificationText")) {
                out.append(" [badge ").append(((TextView) view).getText()).append("]");
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    list(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
    }
}
