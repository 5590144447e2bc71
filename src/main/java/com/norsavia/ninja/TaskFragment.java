/*
 * Shows one cached task, chosen by the "taskId" argument, and lets the user move it through its
 * statuses by posting updates to the server. onCreateView looks the task up in the application's
 * task list, fills the text views, wires up phone dialing, the maps button and the cancel dialog,
 * and sets the status button's label and listener from the task's current status. Each status
 * action builds a JSON body with taskId, orderId and the new status and posts it through
 * PhleboActivityTask. On success, its onPostExecute calls updateTaskFragment, which relabels the
 * button from the status the server reports back. The listeners look the task up again by the
 * stored taskId field at click time.
 */
package com.norsavia.ninja;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class TaskFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and unset before that, so the listeners and
     * reloadTaskFragment depend on the view having been created.
     */
    @Bind(R.id.btnTaskStatus) Button ackBtn;
    @Bind(R.id.btnFindDirections) Button mapBtn;
    @Bind(R.id.cancelTaskBtn) Button cancelBtn;

    /**
     * Set from the arguments in onCreateView and read by every click listener to find the task
     * again when the click happens.
     */
    private String taskId = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rowView = inflater.inflate(R.layout.fragment_task, container, false);
        // Must run before ackBtn, mapBtn and cancelBtn are used below.
        ButterKnife.bind(this, rowView);

        // Get task item
        String taskId = null;
        // Without arguments both the local and the field stay null, and findTask is then called
        // with null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            taskId = bundle.getString("taskId");
            this.taskId = taskId;
        }
        // Null when no cached task has this id, as after the app was restarted; the screen then
        // stays empty and Back reloads the list.
        final Task task = findTask(taskId);
        if (task == null) {
            return rowView;
        }

        // Display task item
        TextView orderId = (TextView) rowView.findViewById(R.id.orderId);
        TextView customerName = (TextView) rowView.findViewById(R.id.customerName);
        TextView gender = (TextView) rowView.findViewById(R.id.gender);
        TextView age = (TextView) rowView.findViewById(R.id.age);
        TextView tests = (TextView) rowView.findViewById(R.id.tests);
        TextView totalPrice = (TextView) rowView.findViewById(R.id.totalPrice);
        TextView collectionDate = (TextView) rowView.findViewById(R.id.collectionDate);
        TextView collectionTime = (TextView) rowView.findViewById(R.id.collectionTime);
        TextView address = (TextView) rowView.findViewById(R.id.address);
        TextView phone = (TextView) rowView.findViewById(R.id.phone);
        TextView city = (TextView) rowView.findViewById(R.id.city);

        orderId.setText(task.getOrderId());
        customerName.setText(task.getCustomerName());
        phone.setText(task.getPhone());
        String collectionDateStr = task.getCollectionDate();
        //Parse into human readable date
        collectionDateStr = parseDateHumanReadable(collectionDateStr);
        collectionDate.setText(collectionDateStr);
        collectionTime.setText(task.getCollectionTime());
        address.setText(task.getAddress());
        city.setText(task.getCity());

        tests.setText("Tests: " + task.getTests());
        totalPrice.setText("Collect Amount: Rs." + task.getTotalPrice());
        gender.setText(task.getGender());
        age.setText(task.getAge() + " yrs");

        // Built once per view creation and reused: cancelBtn shows it, and either dialog button
        // closes it, so typed reason text stays in the EditText between openings.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.cancel_dialog);
        Button cancelOkBtn = (Button) dialog.findViewById(R.id.cancelOk);
        Button cancelNotOkBtn = (Button) dialog.findViewById(R.id.cancelNotOk);

        // Start dialing phone
        phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                callIntent.setData(Uri.parse("tel:" + task.getPhone()));
                startActivity(callIntent);
            }
        });

        // Cancel task
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });

        cancelOkBtn.setOnClickListener(new OnClickListener() { // Cancel Yes button
            @Override
            public void onClick(View view) {
                EditText cancellationReasonView = (EditText) dialog.findViewById(R.id.cancelReason);
                String reason = cancellationReasonView.getText().toString();
                // Uses the stored id rather than the task captured by onCreateView, so the lookup
                // reflects the list at click time.
                Task task = findTask(TaskFragment.this.taskId);
                // The reason may be an empty string if nothing was typed; it is sent as it is.
                cancelTask(TaskFragment.this.taskId, task.getOrderId(), reason);
                Log.e("AppLogs", "Cancel with reason: " + reason);
                dialog.cancel();
            }
        });

        cancelNotOkBtn.setOnClickListener(new OnClickListener() { // Cancel No button
            @Override
            public void onClick(View view) {
                Log.e("AppLogs", "Do no cancel");
                dialog.cancel();
            }
        });

        // Start Maps
        mapBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create a Uri from an intent string. Use the result to create an Intent.
                String locationPin = task.getLocationPin();
                try {
                    Uri gmmIntentUri;
                    // A pin is read as "lat,lng": for pin "12.9,77.6" and customer "Ann" the query
                    // is "geo:0,0?q=12.9,77.6(Ann)", with the name shown as the label. Without a
                    // pin, the address is URL-encoded, so spaces become '+', and is used as a text
                    // search.
                    if (locationPin != null) {
                        String[] pinTokens = locationPin.split(",");
                        gmmIntentUri = Uri.parse("geo:0,0?q=" + pinTokens[0] + "," + pinTokens[1] + "(" + task.getCustomerName() + ")");
                    } else {
                        String address = task.getAddress();
                        address = URLEncoder.encode(address, "UTF-8");
                        gmmIntentUri = Uri.parse("geo:0,0?q=" + address);
                    }
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Make the Intent explicit by setting the Google Maps package
                    mapIntent.setPackage("com.google.android.apps.maps");
                    // Attempt to start an activity that can handle the Intent
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(getActivity().getBaseContext(), "Sorry, Maps are not opening!", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        // Set the status button according to the task state
        if (task.getTaskStatus() == null || task.getTaskStatus().isEmpty()) {
            ackBtn.setText("Acknowledge");
            ackBtn.setOnClickListener(acknowledgeTaskListener);
        } else {
            if (task.getTaskStatus().equalsIgnoreCase("Assigned")) {
                ackBtn.setText("Acknowledge");
                ackBtn.setOnClickListener(acknowledgeTaskListener);
            } else if (task.getTaskStatus().equalsIgnoreCase("Acknowledged")) {
                ackBtn.setText("Start Journey");
                ackBtn.setOnClickListener(startJourneyTaskListener);
            } else if (task.getTaskStatus().equalsIgnoreCase("JourneyStarted")) {
                ackBtn.setText("Sample Collected");
                ackBtn.setOnClickListener(collectSampleTaskListener);
            } else if (task.getTaskStatus().equalsIgnoreCase("Cancelled")) {
                ackBtn.setText("Acknowledge");
                ackBtn.setOnClickListener(acknowledgeTaskListener);
            } else {
                ackBtn.setText("Collect Feedback");
                ackBtn.setOnClickListener(collectFeedbackListener);
            }
        }

        return rowView;
    }

    /** Updates the status button from the task status returned by the server. **/
    private void updateTaskFragment(String returnTask) {
        // An empty reply or "none" is treated as a failed update, and the button is left
        // unchanged.
        if (returnTask == null || returnTask.isEmpty() || returnTask.equalsIgnoreCase("none")) {
            Toast.makeText(getActivity().getBaseContext(), "Something went wrong. Try again!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Follows the same mapping as onCreateView, except that an unrecognised status leaves the
        // button as it is instead of switching to Collect Feedback. The checks are independent
        // ifs, but the values differ, so at most one matches.
        if (returnTask.equalsIgnoreCase("Assigned")) {
            reloadTaskFragment("Acknowledge", acknowledgeTaskListener);
        }
        if (returnTask.equalsIgnoreCase("Acknowledged")) {
            reloadTaskFragment("Start Journey", startJourneyTaskListener);
        }
        if (returnTask.equalsIgnoreCase("JourneyStarted")) {
            reloadTaskFragment("Sample Collected", collectSampleTaskListener);
        }
        if (returnTask.equalsIgnoreCase("SampleCollected")) {
            reloadTaskFragment("Collect Feedback", collectFeedbackListener);
        }
        if (returnTask.equalsIgnoreCase("Cancelled")) {
            reloadTaskFragment("Acknowledge", acknowledgeTaskListener);
        }
    }

    /**
     * Only the button's text and handler change; the other views keep what onCreateView put in
     * them.
     */
    private void  reloadTaskFragment(String taskName, OnClickListener listener) {
        ackBtn.setText(taskName);
        ackBtn.setOnClickListener(listener);
    }

    /**
     * Scans the application's list with a case-insensitive id match and keeps the last match if
     * ids repeat. It returns null when the list is null, empty or has no match.
     */
    public Task findTask(String taskId) {
        Task task = null;
        ArrayList<Task> tasks = ((LabNinjaApplication) getActivity().getApplication()).getTasks();
        if (tasks != null && tasks.size() > 0) {
            for (Task tas : tasks) {
                if (tas.getTaskId().equalsIgnoreCase(taskId)) {
                    task = tas;
                }
            }
        }
        return task;
    }

    /** Ack task. **/
    OnClickListener acknowledgeTaskListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Task task = findTask(TaskFragment.this.taskId);
            acknowledge(TaskFragment.this.taskId, task.getOrderId());
        }
    };

    public void acknowledge(String taskId, String orderId) {
        JSONObject obj = new JSONObject();
        // Any exception from put is swallowed, and the request is still sent with whatever keys
        // were added.
        try{
            obj.put("taskId", taskId);
            obj.put("orderId", orderId);
            obj.put("taskStatus", "Acknowledged");
        } catch(Exception e) {

        }
        // A fresh task object is made for every click. The URL, auth code, activity and progress
        // flag are all set before execute, and onPostExecute uses that activity for its toasts.
        PhleboActivityTask phleboActivityTask = new PhleboActivityTask();
        phleboActivityTask.setURL(getString(R.string.api_endpoint) + "/api/v0/phleboTaskStatus");
        phleboActivityTask.setAuthCode(((LabNinjaApplication) getActivity().getApplication()).getAuthCode());
        phleboActivityTask.setActivity(getActivity());
        phleboActivityTask.showProgDialog(true);
        phleboActivityTask.execute(obj);
    }

    /** Start journey. **/
    OnClickListener startJourneyTaskListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Task task = findTask(TaskFragment.this.taskId);
            startJourney(TaskFragment.this.taskId, task.getOrderId());
        }
    };

    public void startJourney(String taskId, String orderId) {
        // Same request as acknowledge, but with the status JourneyStarted.
        JSONObject obj = new JSONObject();
        try{
            obj.put("taskId", taskId);
            obj.put("orderId", orderId);
            obj.put("taskStatus", "JourneyStarted");
        } catch(Exception e) {}

        PhleboActivityTask phleboActivityTask = new PhleboActivityTask();
        phleboActivityTask.setURL(getString(R.string.api_endpoint) + "/api/v0/phleboTaskStatus");
        phleboActivityTask.setAuthCode(((LabNinjaApplication) getActivity().getApplication()).getAuthCode());
        phleboActivityTask.setActivity(getActivity());
        phleboActivityTask.showProgDialog(true);
        phleboActivityTask.execute(obj);
    }

    /** Sample collected. **/
    OnClickListener collectSampleTaskListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Task task = findTask(TaskFragment.this.taskId);
            collectSample(TaskFragment.this.taskId, task.getOrderId());
        }
    };

    public void collectSample(String taskId, String orderId) {
        // Same request as acknowledge, but with the status SampleCollected.
        JSONObject obj = new JSONObject();
        try{
            obj.put("taskId", taskId);
            obj.put("orderId", orderId);
            obj.put("taskStatus", "SampleCollected");
        } catch(Exception e) {}
        PhleboActivityTask phleboActivityTask = new PhleboActivityTask();
        phleboActivityTask.setURL(getString(R.string.api_endpoint) + "/api/v0/phleboTaskStatus");
        phleboActivityTask.setAuthCode(((LabNinjaApplication) getActivity().getApplication()).getAuthCode());
        phleboActivityTask.setActivity(getActivity());
        phleboActivityTask.showProgDialog(true);
        phleboActivityTask.execute(obj);
    }

    /** Collect feedback. **/
    OnClickListener collectFeedbackListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shows a message only; no request is made.
            Toast.makeText(getActivity().getBaseContext(), "Collect Feedback in the future", Toast.LENGTH_SHORT).show();
        }
    };

    /** Cancel task. **/
    public void cancelTask(String taskId, String orderId, String reason) {
        // Like the other status posts, but it also carries cancellationReason.
        JSONObject obj = new JSONObject();
        try{
            obj.put("taskId", taskId);
            obj.put("orderId", orderId);
            obj.put("taskStatus", "Cancelled");
            obj.put("cancellationReason", reason);
        } catch(Exception e) {
        }
        PhleboActivityTask phleboActivityTask = new PhleboActivityTask();
        phleboActivityTask.setURL(getString(R.string.api_endpoint) + "/api/v0/phleboTaskStatus");
        phleboActivityTask.setAuthCode(((LabNinjaApplication) getActivity().getApplication()).getAuthCode());
        phleboActivityTask.setActivity(getActivity());
        phleboActivityTask.showProgDialog(true);
        phleboActivityTask.execute(obj);
    }

    private String parseDateHumanReadable(String date) {
        // Uses the device's default locale, so weekday and month names follow it. Parsing is
        // lenient by default, so out-of-range fields roll over instead of failing.
        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String parsedDate = date;
        try {
            Date myDate = newDateFormat.parse(date);
            // The same formatter is reused for output once the input has been parsed.
            newDateFormat.applyPattern("EEEE, d MMM yyyy");
            parsedDate = newDateFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /** Post request for Phlebo task status. **/
    class PhleboActivityTask extends HttpPOSTAsyncTask {

        @Override
        protected void onPostExecute(String result){
            // The progress dialog is dismissed first, so it closes whatever the outcome.
            if (showProgDialog){
                progDialog.dismiss();
            }
            // A null result is reported as a connection problem.
            if (result != null) {
                try {
                    // The reply is mapped to LoginResponse. A result of "success" applies
                    // taskUpdated to the button; any other result shows the server's reason; a
                    // mapping error or a missing result falls through to the catch.
                    LoginResponse loginResponse = (LoginResponse) getMappedModel(result, LoginResponse.class);
                    if (loginResponse.getResult().equals("success")) {
                        Toast.makeText(activity.getBaseContext(), "Task updated", Toast.LENGTH_SHORT).show();
                        updateTaskFragment(loginResponse.getTaskUpdated());
                    } else {
                        Toast.makeText(activity.getBaseContext(), loginResponse.getReason(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity.getBaseContext(), "Something went wrong. Try again!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity.getBaseContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
            }
        }
    }
}
