/*
 * Builds one list row per task, showing its order details, a formatted collection date and a
 * colored status badge. Tapping a row creates a TaskFragment with that task's id, stores it in
 * MainActivity's taskFragment field and puts it in the container in place of the list. The
 * transaction is added to the back stack, so Back returns to the list.
 */
package com.norsavia.ninja;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Adapter for all tasks list. **/
public class TaskListAdapter extends ArrayAdapter<Task> {

    private final Activity activity;
    /**
     * The same list is passed to super, so get(position) here and the adapter's count refer to the
     * same items.
     */
    private final ArrayList<Task> tasks;

    public TaskListAdapter(Activity activity, ArrayList<Task> objects) {
        // The resource id is -1 because getView below inflates its own layout and never uses the
        // base adapter's row view.
        super(activity, -1, objects);
        this.activity = activity;
        this.tasks = objects;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Task task = tasks.get(position);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; the recycled view passed in is not reused.
        View rowView = inflater.inflate(R.layout.listitem_task_in_tasks, parent, false);

        // Find views
        TextView orderId = (TextView) rowView.findViewById(R.id.orderId);
        TextView customerName = (TextView) rowView.findViewById(R.id.customerName);
        TextView collectionDate = (TextView) rowView.findViewById(R.id.collectionDate);
        TextView collectionTime = (TextView) rowView.findViewById(R.id.collectionTime);
        TextView address = (TextView) rowView.findViewById(R.id.address);
        TextView phone = (TextView) rowView.findViewById(R.id.phone);
        final TextView taskStatus = (TextView) rowView.findViewById(R.id.taskStatus);

        orderId.setText(task.getOrderId());
        customerName.setText(task.getCustomerName());
        phone.setText(task.getPhone());

        // Parse into human readable date
        String collectionDateStr = task.getCollectionDate();
        collectionDateStr = parseDateHumanReadable(collectionDateStr);
        collectionDate.setText(collectionDateStr);
        collectionTime.setText(task.getCollectionTime());
        address.setText(task.getAddress());

        final String status = task.getTaskStatus();
        // Null, empty, Assigned and any unrecognised status all show as Assigned; JourneyStarted
        // is labelled Started.
        if (status == null || status.isEmpty() || (status != null && status.equalsIgnoreCase("Assigned"))) {
            taskStatus.setText("Assigned");
            taskStatus.setBackgroundResource(R.color.btn_assigned);
        } else if (status != null && status.equalsIgnoreCase("Acknowledged")) {
            taskStatus.setText("Acknowledged");
            taskStatus.setBackgroundResource(R.color.btn_acknowledged);
        } else if (status != null && status.equalsIgnoreCase("JourneyStarted")) {
            taskStatus.setText("Started");
            taskStatus.setBackgroundResource(R.color.btn_started);
        } else if (status != null && status.equalsIgnoreCase("SampleCollected")) {
            taskStatus.setText("Sample Collected");
            taskStatus.setBackgroundResource(R.color.btn_finished);
        } else if (status != null && status.equalsIgnoreCase("Cancelled")) {
            taskStatus.setText("Cancelled");
            taskStatus.setBackgroundResource(R.color.btn_cancelled);
        } else {
            taskStatus.setText("Assigned");
            taskStatus.setBackgroundResource(R.color.btn_assigned);
        }

        rowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) activity).taskFragment = new TaskFragment();
                TaskFragment taskFragment = ((MainActivity) activity).taskFragment;
                Bundle bundle = new Bundle();
                // TaskFragment reads this key to find the task in the application's cached list.
                bundle.putString("taskId", task.getTaskId());
                taskFragment.setArguments(bundle);
                FragmentTransaction ft = ((MainActivity)activity).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.container, taskFragment);
                //Add this transaction to the back stack
                ft.addToBackStack(null);
                ft.commit();

            }
        });
        return rowView;
    }

    private String parseDateHumanReadable(String date) {
        // Turns yyyy-MM-dd into weekday, day, short month and year using the default locale; text
        // that does not parse is returned unchanged.
        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String parsedDate = date;
        try {
            Date myDate = newDateFormat.parse(date);
            newDateFormat.applyPattern("EEEE, d MMM yyyy");
            parsedDate = newDateFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }
}
