/*
 * Tests adding, listing and choosing wards against the replacement service. setUp serves two
 * branches, three classes (11 in branch 1; 21 and 22 in branch 2) and one student, Meena, in
 * branch 2 class 22. Tests that use the add or select screens first load MainActivity, so the
 * shared branch and class globals those screens read are filled. A valid ward is stored with this
 * device's id and messaging token and then shown in the verified list. Wrong details store
 * nothing. Some tests change the served tables inside a block synchronized on the service.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import service.SchoolService;

import static com.belvilin.newmodelhigh.schoolapp.MainScreenTest.BRANCH_1;
import static com.belvilin.newmodelhigh.schoolapp.MainScreenTest.BRANCH_2;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.settle;
import static com.belvilin.newmodelhigh.schoolapp.MainScreenTest.token;
import static com.belvilin.newmodelhigh.schoolapp.MainScreenTest.ward;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.DEVICE;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.data;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.rows;
import static com.belvilin.newmodelhigh.schoolapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WardTest {

    /**
     * Meena's fields match the Students row, so entering admission 2002 and phone 92002 under
     * branch 2, class 22 verifies her.
     */
    static final String MEENA = "{FullName:'Meena Das',BranchId:'2',ClassID:'22',AdmissionNo:'2002',MobileNo:'92002',SectionID:'5',"
            + "ClassName:'Class 2',Section:'B',BranchName:'North'}";

    private SchoolService service;
    private JSONObject data;

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        data = data("Get_Branches", rows(BRANCH_1, BRANCH_2),
                "Get_Classes", rows("{ClassID:'11',ClassName:'Class 1',BranchID:'1'}", "{ClassID:'21',ClassName:'Class 1',BranchID:'2'}",
                        "{ClassID:'22',ClassName:'Class 2',BranchID:'2'}"),
                "Students", rows(MEENA));
        service = TestSupport.service(data);
    }

    /** The main screen loads the branches and classes that Add Your Ward and Select Branch offer. */
    private void mainScreenLoaded() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The add and select screens read the global class list, so loading must finish before
        // they are built.
        waitFor(() -> GlobalVariables.sortedArrayOfDicClasses.size() == 2);
    }

    @After
    public void stop() {
        // setUp always starts the service, so no null check is needed.
        service.stop();
    }

    @Test
    public void addingAVerifiedWardOpensTheVerifiedListWithIt() throws Exception {
        mainScreenLoaded();
        final AddYourWardActivity add = Robolectric.buildActivity(AddYourWardActivity.class).setup().get();
        Spinner branches = add.findViewById(R.id.selectbranchspinner);
        // Index 1 is the second branch, "North", whose id is 2.
        assertEquals("North", branches.getAdapter().getItem(1));
        branches.setSelection(1);
        // settle lets layout passes run, so the spinner's selection listener fires and updates
        // selectedBranchID.
        settle(() -> "2".equals(add.selectedBranchID));
        Spinner classes = add.findViewById(R.id.selectClassSpinner);
        // Branch 2 has classes 21 and 22, so the class spinner offers exactly two after the branch
        // change.
        assertEquals(2, classes.getAdapter().getCount());
        classes.setSelection(1);
        settle(() -> "22".equals(add.selectedClassID));
        EditText admission = add.findViewById(R.id.addmissionNumberTextField), phone = add.findViewById(R.id.phoneNumberTextField);
        admission.setText("2002");
        phone.setText("92002");

        add.findViewById(R.id.submitButton).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(VerifiedListActivity.class.getName(), next.getComponent().getClassName());
        // A successful add clears the admission field.
        assertEquals("", admission.getText().toString());
        JSONObject stored = service.table("Get_Verified_List").getJSONObject(0);
        assertEquals(DEVICE, stored.getString("DeviceID"));
        // The stored row carries this device's id and the current messaging token.
        assertEquals(token(), stored.getString("RegistrationToken"));

        ListView list = Robolectric.buildActivity(VerifiedListActivity.class, next).setup().get().findViewById(R.id.verifiedWardListView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The list row joins name, class, admission number and branch on separate lines.
        assertEquals("Meena Das\nClass: Class 2\nAdmission No: 2002\nBranch: North", row(list, 0));
    }

    @Test
    public void addYourWardMarksEmptyFieldsAndRefusesWrongDetails() throws Exception {
        mainScreenLoaded();
        final AddYourWardActivity add = Robolectric.buildActivity(AddYourWardActivity.class).setup().get();
        // With no choice made, the first branch and its only class, 11, are selected.
        settle(() -> "11".equals(add.selectedClassID));
        EditText admission = add.findViewById(R.id.addmissionNumberTextField), phone = add.findViewById(R.id.phoneNumberTextField);

        // With both fields empty, each gets its own error and a single toast is shown.
        add.findViewById(R.id.submitButton).performClick();
        assertEquals("Enter Admission Number", String.valueOf(admission.getError()));
        assertEquals("Enter Phone Number", String.valueOf(phone.getError()));
        assertEquals("Please Fill All Fields", ShadowToast.getTextOfLatestToast());

        // Errors are cleared so the next submit shows only what it reports.
        admission.setError(null);
        phone.setError(null);
        admission.setText("2002");
        add.findViewById(R.id.submitButton).performClick();
        assertNull(admission.getError());
        // With only the phone missing, only the phone field is marked.
        assertEquals("Enter Phone Number", String.valueOf(phone.getError()));

        phone.setText("92002"); // Meena's details, but in branch 1, class 11
        add.findViewById(R.id.submitButton).performClick();
        // The check goes to the service, so the test waits for the refusal toast. No screen opens,
        // and nothing is stored.
        waitFor(() -> "Ward Not Verified! Check the Details".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(add).getNextStartedActivity());
        assertEquals(0, service.table("Get_Verified_List").length());
    }

    @Test
    public void selectBranchStoresTheChoiceAndTheMainScreenUsesIt() throws Exception {
        mainScreenLoaded();
        final SelectBranch_ClassActivity select = Robolectric.buildActivity(SelectBranch_ClassActivity.class).setup().get();
        ((Spinner) select.findViewById(R.id.branchspinner)).setSelection(1);
        // Each selection needs a settle before the chosen id is readable.
        settle(() -> "2".equals(select.selectedBranchID));
        ((Spinner) select.findViewById(R.id.classSpinner)).setSelection(1);
        settle(() -> "22".equals(select.selectedClassID));

        select.findViewById(R.id.submitButtonInSelectBranch).performClick();
        // Submitting writes the choice into the globals that MainActivity reads.
        assertEquals("2", GlobalVariables.selectedBranchID);
        assertEquals("22", GlobalVariables.selectedClassID);
        assertEquals("Branch Selected", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.locationBtn).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // The map screen receives the selected branch id, "2", from the globals.
        assertEquals("2", map.getStringExtra("branchID"));
    }

    @Test
    public void verifiedListShowsTheDevicesWards() throws Exception {
        synchronized (service) {
            // The third ward has a different device id, so only the first two should be listed.
            data.put("Get_Verified_List", new JSONArray().put(new JSONObject(ward("Asha Rao", "1", "11", "1001", "3", token())))
                    .put(new JSONObject(ward("Ravi Kumar", "2", "21", "2001", "4", token())))
                    .put(new JSONObject(ward("Other Child", "1", "11", "1002", "3", token()).replace(DEVICE, "999999999999999"))));
        }
        ListView list = Robolectric.buildActivity(VerifiedListActivity.class).setup().get().findViewById(R.id.verifiedWardListView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Rows appear in the order the service returned them.
        assertEquals("Asha Rao\nClass: Class 11\nAdmission No: 1001\nBranch: Branch 1", row(list, 0));
        assertEquals("Ravi Kumar\nClass: Class 21\nAdmission No: 2001\nBranch: Branch 2", row(list, 1));

        final Dialog first = ShadowDialog.getLatestDialog();
        // The first screen's loading dialog must close once the list arrives.
        settle(() -> !first.isShowing());
        // Opened again, it shows the wards it already holds and its loading dialog closes too.
        ListView again = Robolectric.buildActivity(VerifiedListActivity.class).setup().get().findViewById(R.id.verifiedWardListView);
        final Dialog loading = ShadowDialog.getLatestDialog();
        settle(() -> !loading.isShowing());
        assertEquals(2, again.getAdapter().getCount());
    }

    @Test
    public void beforeTheMessagingTokenExistsAWardIsStillAddedListedAndShown() throws Exception {
        synchronized (service) {
            // Asha is added to Students so the add below can verify her.
            data.getJSONArray("Students").put(new JSONObject("{FullName:'Asha Rao',BranchId:'1',ClassID:'11',AdmissionNo:'1001',"
                    + "MobileNo:'91001',SectionID:'3',ClassName:'Class 1',Section:'A',BranchName:'Main'}"));
        }
        // Reflection clears the instance's token field, so the add runs with no messaging token.
        Field token = FirebaseInstanceId.class.getDeclaredField("token");
        token.setAccessible(true);
        Object generated = token.get(FirebaseInstanceId.getInstance());
        token.set(FirebaseInstanceId.getInstance(), null); // as on a first launch
        try {
            mainScreenLoaded();
            final AddYourWardActivity add = Robolectric.buildActivity(AddYourWardActivity.class).setup().get();
            settle(() -> "11".equals(add.selectedClassID));
            ((EditText) add.findViewById(R.id.addmissionNumberTextField)).setText("1001");
            ((EditText) add.findViewById(R.id.phoneNumberTextField)).setText("91001");
            add.findViewById(R.id.submitButton).performClick();
            waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);

            ListView list = Robolectric.buildActivity(VerifiedListActivity.class).setup().get().findViewById(R.id.verifiedWardListView);
            waitFor(() -> list.getAdapter().getCount() == 1);
            // The main screen's ward spinner must still list the ward added without a token.
            Spinner wards = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.studentselectionSpinner);
            waitFor(() -> wards.getAdapter() != null && wards.getAdapter().getCount() == 1);
            assertEquals("Asha Rao", wards.getAdapter().getItem(0));
        } finally {
            // The finally block restores the token so later tests see the generated value.
            token.set(FirebaseInstanceId.getInstance(), generated);
        }
    }

    /**
     * Builds the row view with no view to reuse and reads its text, which assumes the adapter
     * returns a TextView.
     */
    static String row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return ((TextView) adapter.getView(position, null, list)).getText().toString();
    }
}
