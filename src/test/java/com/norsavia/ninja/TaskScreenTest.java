/*
 * Drives TaskFragment from a list-row click. It checks the task details shown, walks the status
 * button through its steps while the server records each one, cancels with a typed reason, and
 * fires dial and map intents. It also covers refused updates, replies after recreation, and a task
 * missing from the cache. openTask sets the controller and main fields that the helpers reuse, so
 * it must run first in each test.
 */
package com.norsavia.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class TaskScreenTest extends AppTestBase {

    ActivityController<MainActivity> controller;
    MainActivity main;

    /** Opens the task of that row of today's list, as a row click does. */
    TaskFragment openTask(int row) {
        controller = openMain();
        main = controller.get();
        ListView list = (ListView) main.findViewById(R.id.listview);
        // getView builds a fresh row, and its click is expected to open the task, so no on-screen
        // row is needed.
        list.getAdapter().getView(row, null, list).performClick();
        idle();
        // Read after idle(), since the row click's handling is expected to set
        // MainActivity.taskFragment.
        return main.taskFragment;
    }

    Button statusButton() {
        return (Button) main.findViewById(R.id.btnTaskStatus);
    }

    /**
     * Asserts the label only after the reply is delivered, so it checks what the server's answer
     * leads to.
     */
    void press(Button button, String expectedNextLabel) {
        button.performClick();
        idle();
        assertEquals(expectedNextLabel, button.getText().toString());
    }

    @Test
    public void walksStatusesAndTheListShowsTheStoredOne() {
        TaskFragment task = openTask(0);
        assertEquals(task, main.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals("Meera Iyer", CollectionsTest.text(task.getView(), R.id.customerName));
        // The screen is expected to add the age suffix and the prefixes of the tests and total
        // lines.
        assertEquals("34 yrs", CollectionsTest.text(task.getView(), R.id.age));
        assertEquals("Tests: Blood Sugar Fasting, Lipid Profile", CollectionsTest.text(task.getView(), R.id.tests));
        assertEquals("Collect Amount: Rs.750", CollectionsTest.text(task.getView(), R.id.totalPrice));
        assertEquals("Acknowledge", statusButton().getText().toString());

        // Each press posts the next status, and the button is expected to name the step after the
        // stored one.
        press(statusButton(), "Start Journey");
        press(statusButton(), "Sample Collected");
        press(statusButton(), "Collect Feedback");
        // The server stores the status word without spaces, while the button already names the
        // following step.
        assertEquals("SampleCollected", backend.task("T1").get("taskStatus").getAsString());

        // Back pops TaskFragment and the list reloads, so the row shows the status stored on the
        // server.
        main.onBackPressed();
        idle();
        ListView list = (ListView) main.findViewById(R.id.listview);
        CollectionsTest.assertStatus(list.getAdapter().getView(0, null, list), "Sample Collected", R.color.btn_finished);
    }

    @Test
    public void cancelPostsTheTypedReasonAndNoJustCloses() {
        openTask(1);
        main.findViewById(R.id.cancelTaskBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No is expected to dismiss the dialog without a request, so T2 keeps its status.
        dialog.findViewById(R.id.cancelNotOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Acknowledged", backend.task("T2").get("taskStatus").getAsString());

        // The same dialog object is expected to be shown again, hence typing into the earlier
        // reference.
        main.findViewById(R.id.cancelTaskBtn).performClick();
        ((EditText) dialog.findViewById(R.id.cancelReason)).setText("Customer travelling");
        dialog.findViewById(R.id.cancelOk).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Cancelled", backend.task("T2").get("taskStatus").getAsString());
        assertEquals("Customer travelling", backend.task("T2").get("cancellationReason").getAsString());
        // After a cancel, the button is expected to start again from Acknowledge.
        assertEquals("Acknowledge", statusButton().getText().toString());
    }

    @Test
    public void callAndDirectionsUseThePinElseTheEncodedAddress() {
        openTask(0);
        main.findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876543210", dial.getDataString());
        // With a location pin, the map query uses the coordinates, labelled with the customer
        // name.
        main.findViewById(R.id.btnFindDirections).performClick();
        assertEquals("geo:0,0?q=12.9784,77.6408(Meera Iyer)", shadowOf(app).getNextStartedActivity().getDataString());

        openTask(1);
        main.findViewById(R.id.btnFindDirections).performClick();
        // Without a pin, the address is URL-encoded: spaces become plus signs and the comma
        // becomes %2C.
        assertEquals("geo:0,0?q=4+Church+Street%2C+Shivajinagar", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void refusedUpdateShowsTheReasonAndKeepsTheButton() {
        openTask(0);
        // Changed after the task opened, so only the update call is refused.
        app.setAuthCode("expired");
        // The label is unchanged, because a refusal must not advance the button.
        press(statusButton(), "Acknowledge");
        assertEquals("Your session has expired, please sign in again", ShadowToast.getTextOfLatestToast());
        // The Backend checks the auth code before touching the task, so the stored status stays
        // Assigned.
        assertEquals("Assigned", backend.task("T1").get("taskStatus").getAsString());
    }

    @Test
    public void aReplyAfterTheScreenWasRebuiltStillShowsItsMessage() {
        openTask(0);
        // The request fails during the click, and its null result is delivered only after recreate
        // has replaced the fragment's view.
        backend.stop();
        statusButton().performClick();
        controller.recreate();
        idle();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTaskNoLongerCachedOpensEmptyAndBackReloadsTheList() {
        openTask(0);
        // Emptying the cache and then recreating leaves the restored TaskFragment with no task to
        // show.
        app.setTasks(new ArrayList<Task>());
        controller.recreate();
        main = controller.get();
        main.onBackPressed();
        idle();
        // Back must fetch the list from the server rather than read the emptied cache, which gives
        // two rows.
        assertEquals(2, ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
