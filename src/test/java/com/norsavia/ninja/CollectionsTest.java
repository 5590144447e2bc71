/*
 * Checks the collections list on MainActivity against the served data: today's rows, then
 * tomorrow's and a picked date, each row's fields, and the status label with its background
 * colour. It also checks that a refused auth code sends the user back to sign-in, and that a reply
 * arriving after the activity was recreated still produces its toast.
 */
package com.norsavia.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class CollectionsTest extends AppTestBase {

    @Test
    public void listsTodayTomorrowAndPickedDate() {
        MainActivity main = openMain().get();
        ListView list = (ListView) main.findViewById(R.id.listview);
        // Expects two of the signed-in collector's tasks to fall on today after the date shift.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ORD-1001", text(row, R.id.orderId));
        assertEquals("Meera Iyer", text(row, R.id.customerName));
        // The ISO date is expected in a long weekday form; the formatter uses the default locale,
        // as the app's formatting is assumed to.
        assertEquals(TODAY.format(DateTimeFormatter.ofPattern("EEEE, d MMM yyyy")), text(row, R.id.collectionDate));
        assertEquals("07:30 AM", text(row, R.id.collectionTime));
        assertEquals("12 MG Road, Indiranagar", text(row, R.id.address));
        assertEquals("9876543210", text(row, R.id.phone));
        assertStatus(row, "Assigned", R.color.btn_assigned);
        assertStatus(list.getAdapter().getView(1, null, list), "Acknowledged", R.color.btn_acknowledged);

        // Issues a new request. idle() lets its reply refill the same ListView, whose adapter is
        // read again each time.
        main.findViewById(R.id.selectTomorrow).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertStatus(list.getAdapter().getView(0, null, list), "Started", R.color.btn_started);

        main.findViewById(R.id.selectDate).performClick();
        // Four days out, so it is neither today nor tomorrow and only the picker can reach it.
        LocalDate picked = TODAY.plusDays(4);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based while LocalDate's start at 1, hence the minus one.
        picker.updateDate(picked.getYear(), picked.getMonthValue() - 1, picked.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After picking, the button label is expected to become the ISO date in parentheses.
        assertEquals("(" + picked + ")", ((TextView) main.findViewById(R.id.selectDate)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        View pickedRow = list.getAdapter().getView(0, null, list);
        assertEquals("ORD-1004", text(pickedRow, R.id.orderId));
        assertStatus(pickedRow, "Sample Collected", R.color.btn_finished);
    }

    @Test
    public void refusedSessionReturnsToSignIn() {
        // The Backend never issued this code, so it refuses the list request with the session
        // message.
        app.setAuthCode("expired");
        // Built directly without sign-in, so the first list request carries the bad code.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("Your session has expired, please sign in again", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The screen is expected to finish itself, so back cannot return to the refused list.
        assertTrue(main.isFinishing());
    }

    @Test
    public void noReplyForARebuiltScreenStillShowsTheConnectivityMessage() {
        ActivityController<MainActivity> main = openMain();
        // With the server stopped, the click's request fails inside performClick and its null
        // result waits on the main looper.
        backend.stop();
        main.get().findViewById(R.id.selectTomorrow).performClick();
        // The result is delivered only after recreate, to a task whose activity was destroyed; the
        // toast must still appear.
        main.recreate();
        idle();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Resolves the colour resource through the row's own context, so both sides come from the same
     * resources.
     */
    static void assertStatus(View row, String label, int colour) {
        TextView status = (TextView) row.findViewById(R.id.taskStatus);
        assertEquals(label, status.getText().toString());
        // The cast expects the status background to be a plain colour; any other drawable fails
        // with ClassCastException.
        assertEquals(status.getContext().getColor(colour), ((ColorDrawable) status.getBackground()).getColor());
    }
}
